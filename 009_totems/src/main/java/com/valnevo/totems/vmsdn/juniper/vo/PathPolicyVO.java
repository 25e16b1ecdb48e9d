/*
 * Pairs a policy's uuid, name, network name and description with its rules, held both as uuid
 * strings and as rule entities; Lombok @Data generates accessors.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;

import io.swagger.annotations.ApiModel;

import lombok.Data;

import java.util.List;

@ApiModel("PathPolicyVO")
@Data
public class PathPolicyVO {
    private String uuid;
    private String policyName;
    private String networkName;
    private List<String> ruleUuids;
    private String description;
    private List<SdnJuniperRule> sdnJuniperRules;
}
