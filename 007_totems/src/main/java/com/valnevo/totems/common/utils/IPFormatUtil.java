package com.valnevo.totems.common.utils;

import org.apache.commons.lang3.StringUtils;

public class IPFormatUtil {

    /**
     * The addresses of a rule as shown in a report cell: the included addresses, then the
     * excluded ones after "排除:" when there are any.
     */
    public static String getShowIps(String ips, String excludeIps) {
        String show = ips == null ? "" : ips;
        if (StringUtils.isNotBlank(excludeIps)) {
            show = show + (show.isEmpty() ? "" : "\n") + "排除:" + excludeIps;
        }
        return show;
    }
}
