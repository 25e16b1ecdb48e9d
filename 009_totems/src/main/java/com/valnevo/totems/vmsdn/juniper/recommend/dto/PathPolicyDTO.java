/*
 * Groups a policy's identifiers, network, description, rule uuids and rule objects; @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import lombok.Data;

import java.util.List;

@Data
public class PathPolicyDTO {
    private String uuid;
    private String policyName;
    private String networkUuid;
    private String networkName;
    private List<String> ruleUuids;
    private String description;
    private List<SdnJuniperRule> sdnJuniperRules;
}
