package com.valnevo.totems.vmsdn.juniper.push.dto;

import lombok.Data;

import java.util.List;

/**
 * One network_policy_refs entry of a virtual network update: the policy's fq_name and the attr.
 */
@Data
public class PushNetWorkPolicyRefsDTO {

    private List<String> to;

    private PushNetWorkAttrDTO attr;
}
