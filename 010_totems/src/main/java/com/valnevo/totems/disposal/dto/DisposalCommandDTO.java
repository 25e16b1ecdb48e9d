package com.valnevo.totems.disposal.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * The command line generated for one device of an order (no caller in this part).
 */
@Data
public class DisposalCommandDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid;
    private String commandline;
}
