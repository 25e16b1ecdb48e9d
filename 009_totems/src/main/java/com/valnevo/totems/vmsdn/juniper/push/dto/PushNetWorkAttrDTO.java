package com.valnevo.totems.vmsdn.juniper.push.dto;

import lombok.Data;

/**
 * attr of a network_policy_refs entry: its sequence.
 */
@Data
public class PushNetWorkAttrDTO {

    private PushNetWorkAttrSequenceDTO sequence;
}
