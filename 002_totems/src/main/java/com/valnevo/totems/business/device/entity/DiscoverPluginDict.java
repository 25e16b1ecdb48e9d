package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of table discover_plugin_dict: the SSH parser plugins, grouped by vendor (pluginId is vendor-type, e.g. huawei-switch).
 */
@Data
public class DiscoverPluginDict implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String vendor;
    private String deviceType;
    private String pluginId;
    private String pluginName;

}
