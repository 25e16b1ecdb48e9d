package com.valnevo.totems.vmsdn.vmware.vo;

import lombok.Data;

import java.util.List;

/**
 * Where a recommended rule applies ("applied to"): its scope, the VMs and addresses, the groups.
 */
@Data
public class SDNRuleApplicationVO {

    private String scope;

    private boolean anyScope;

    private List<String> ipList;

    private List<VirtualMachineVo> vmList;

    private List<VmwareSdnNameVO> groupList;
}
