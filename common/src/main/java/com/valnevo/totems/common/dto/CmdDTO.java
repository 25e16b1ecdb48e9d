package com.valnevo.totems.common.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Everything a command-line generator needs: the device, the policy, the task and the settings.
 * All four parts exist from the start, so callers fill them in place.
 */
@Data
public class CmdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private DeviceDTO device = new DeviceDTO();
    private PolicyDTO policy = new PolicyDTO();
    private TaskDTO task = new TaskDTO();
    private SettingDTO setting = new SettingDTO();
}
