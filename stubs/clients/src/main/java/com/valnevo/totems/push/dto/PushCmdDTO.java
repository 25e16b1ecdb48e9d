// Stand-in for the push server's API types (com.valnevo.totems.push / issued library), used by issued.send.IssuedEntranceService.
package com.valnevo.totems.push.dto;

import java.io.Serializable;

import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.issued.dto.MoveParamDTO;

import lombok.Data;

/**
 * A command line to push to one device: where (address, port, credential, executor ssh/telnet),
 * what (command line, model) and how.
 */
@Data
public class PushCmdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceUuid;
    private String deviceName;
    private String deviceManagerIp;
    private Integer port;
    private String username;
    private String password;
    private String enableUsername;
    private String enablePassword;
    private String executorType;
    private String charset;
    private String commandline;
    private DeviceModelNumberEnum deviceModelNumberEnum;
    private Boolean isVSys;
    private String vSysName;
    private Integer taskType;
    private String policyFlag;
    private PushForbidDTO pushForbidDTO;
    private MoveParamDTO moveParamDTO;
}
