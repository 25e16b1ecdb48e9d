package com.valnevo.totems.policy.dto;

import lombok.Data;

/**
 * The mail server settings stored as system parameters of group "mailServer".
 */
@Data
public class MailServerConfDTO {
    private String host;
    private Integer port;
    private String username;
    private String password;
    private String fromAddress;
    private Boolean ssl;
}
