package com.valnevo.totems.vmsdn.juniper.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A network policy of the SDN controller, with its rules and the networks that use it.
 */
@Data
@Document(collection = "SDN_JUNIPER_POLICY")
public class SdnJuniperPolicy implements Serializable {

    @Id
    private String uuid;

    private String policyName;

    private List<String> fqName;

    private String tenantUuid;

    /** The raw network_policy_entries. */
    private Map<String, Object> policyRules;

    private List<SdnJuniperRule> sdnJuniperRules = new ArrayList<>();

    private List<SdnJuniperNetwork> sdnJuniperNetworks;
}
