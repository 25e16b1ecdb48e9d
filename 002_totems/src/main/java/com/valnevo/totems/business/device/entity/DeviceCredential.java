package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table device_credential: a login credential a device refers to by its credentialUuid; the password is stored Base64.
 */
@Data
public class DeviceCredential implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String name;
    private String loginName;
    private String loginPassword;
    private Date createTime;

}
