package com.valnevo.totems.layer.vo;

import lombok.Data;

/**
 * Basic data of a device matched after a subnet split.
 */
@Data
public class DeviceDataVO {

    private String uuid;

    private String name;

    private String ip;

    private String vendorName;
}
