package com.valnevo.totems.disposal.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A device login credential (table device_credential); the password is stored Base64-encoded.
 */
@Data
public class CredentialEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String name;
    private String loginName;
    private String loginPassword;
    private String enableUserName;
    private String enablePassword;
    private Date createTime;
}
