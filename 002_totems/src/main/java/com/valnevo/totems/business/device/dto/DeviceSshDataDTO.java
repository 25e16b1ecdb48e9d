package com.valnevo.totems.business.device.dto;

import java.io.Serializable;
import lombok.Data;

/**
 * SSH connection parameters of a device as the /sshData endpoints take them.
 */
@Data
public class DeviceSshDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String deviceUuid;
    private String host;
    private Integer port;
    private String username;
    private String password;
    private Integer type;

}
