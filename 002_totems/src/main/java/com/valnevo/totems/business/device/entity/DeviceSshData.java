package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table device_ssh_data: SSH connection parameters of a device (type 1 = low-privilege user).
 */
@Data
public class DeviceSshData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String deviceUuid;
    private String host;
    private Integer port;
    private String username;
    private String password;
    private Integer type;
    private Date createTime;

}
