package com.valnevo.totems.common.dto.commandline;

import com.valnevo.totems.common.enums.ActionEnum;
import com.valnevo.totems.common.enums.MoveSeatEnum;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * What a generator writes one policy's command lines from: the device's virtual system, the policy's name,
 * action, addresses and services, and where the policy goes.
 */
@Data
public class CommandlineDTO {

    private boolean vsys;

    private String vsysName;

    private String name;

    private ActionEnum action;

    private String srcIp;

    private String dstIp;

    private List<ServiceDTO> serviceList = new ArrayList<>();

    private String description;

    private MoveSeatEnum moveSeatEnum;

    private String swapRuleNameId;
}
