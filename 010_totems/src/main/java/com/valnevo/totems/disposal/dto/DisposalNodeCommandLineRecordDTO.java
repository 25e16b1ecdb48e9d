package com.valnevo.totems.disposal.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A device and the command line recorded for it (no caller in this part).
 */
@Data
public class DisposalNodeCommandLineRecordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid;
    private String deviceName;
    private String commandline;
    private Boolean success;
}
