package com.valnevo.totems.disposal.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A device with the credential its command lines are pushed with; copied by Dozer (same field
 * names) into the PushCmdDTO.
 */
@Data
public class DisposalNodeCredentialDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid;
    private String deviceName;
    private String deviceManagerIp;
    private Integer port;
    private String username;
    private String password;
    private String enableUsername;
    private String enablePassword;
    private String controllerId;
    private String modelNumber;
    private String charset;
}
