/*
 * Mongo document for one controller policy rule keyed by uuid, with action, protocol, direction,
 * addresses, ports and description as strings.
 */
package com.valnevo.totems.vmsdn.juniper.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import java.io.Serializable;

/**
 * A rule (network_policy_entries.policy_rule) of a controller policy.
 */
@Data
@Document(collection = "SDN_JUNIPER_RULE")
public class SdnJuniperRule implements Serializable {

    @Id
    private String uuid;

    private String action;

    private String protocol;

    private String srcIp;

    private String srcPort;

    private String direction;

    private String dstIp;

    private String dstPort;

    private String description;
}
