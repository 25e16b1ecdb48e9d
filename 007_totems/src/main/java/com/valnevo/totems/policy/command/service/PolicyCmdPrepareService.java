/*
 * Turns a device node into the parameter object that policy commands need.
 */
package com.valnevo.totems.policy.command.service;

import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.domain.Node;

public interface PolicyCmdPrepareService {

    /**
     * 准备命令DTO
     * @param nodeEntity 设备实体类
     */
    PolicyCmdDTO prepareCmdDTO(Node nodeEntity);
}
