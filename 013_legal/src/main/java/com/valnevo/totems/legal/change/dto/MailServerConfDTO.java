package com.valnevo.totems.legal.change.dto;

import lombok.Data;

/**
 * Mail server settings, read from system_param rows of group "mailServer".
 */
@Data
public class MailServerConfDTO {
    private String host;
    private Integer port;
    private String username;
    private String password;
    private String fromAddress;
}
