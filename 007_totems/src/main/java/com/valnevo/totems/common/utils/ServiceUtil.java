package com.valnevo.totems.common.utils;

import org.apache.commons.lang3.StringUtils;

public class ServiceUtil {

    /**
     * The services of a rule as shown in a report cell: the included services, then the
     * excluded ones after "排除:" when there are any.
     */
    public static String getShowService(String services, String excludeServices) {
        String show = services == null ? "" : services;
        if (StringUtils.isNotBlank(excludeServices)) {
            show = show + (show.isEmpty() ? "" : "\n") + "排除:" + excludeServices;
        }
        return show;
    }
}
