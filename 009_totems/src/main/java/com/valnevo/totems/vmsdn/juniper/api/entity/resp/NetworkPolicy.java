/*
 * Binds a network policy JSON object to a Lombok bean; fastjson field names map snake_case keys
 * onto renamed fields, while the rule entries stay an untyped map that callers must walk
 * themselves.
 */
package com.valnevo.totems.vmsdn.juniper.api.entity.resp;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 代表网络策略
 *
 */
@Data
public class NetworkPolicy {

    @JSONField(name = "uuid")
    private String uuid;

    @JSONField(name = "name")
    private String policyName;

    @JSONField(name = "parent_uuid")
    private String tenantUuid;

    @JSONField(name = "fq_name")
    private List<String> fqName;

    // key: network_policy_entries  value: map
    @JSONField(name = "network_policy_entries")
    private Map<String,Object> policyRules;
}
