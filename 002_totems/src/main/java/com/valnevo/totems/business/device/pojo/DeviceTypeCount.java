package com.valnevo.totems.business.device.pojo;

import java.io.Serializable;
import lombok.Data;

/**
 * Number of discovered devices of one device type.
 */
@Data
public class DeviceTypeCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceType;
    private Integer count;

}
