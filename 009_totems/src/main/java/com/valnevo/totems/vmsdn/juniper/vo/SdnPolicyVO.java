/*
 * Lombok-generated accessors carry a controller policy's uuid, name, fully qualified name parts,
 * owning tenant uuid and its rules to the policy list.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A controller policy for the policy list.
 */
@Data
public class SdnPolicyVO implements Serializable {

    private String uuid;

    private String policyName;

    private List<String> fqName;

    private String tenantUuid;

    private List<SdnJuniperRule> sdnJuniperRules;
}
