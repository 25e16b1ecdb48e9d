package com.valnevo.totems.common.dto;

import java.io.Serializable;

import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import lombok.Data;

/**
 * The device a command line is generated for: its uuid, model, whether it is (or hosts) a virtual
 * system, and the topology node it was read from (the caller's node entity).
 */
@Data
public class DeviceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid;
    private DeviceModelNumberEnum modelNumber;
    private boolean vsys;
    private String vsysName;
    private boolean hasVsys;
    private Object nodeEntity;
}
