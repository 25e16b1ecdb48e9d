// Stand-in for the whale engine client library reply shape RuleCheckObjectRO.
package com.valnevo.totems.whale.policyoptimize.ro;

import com.valnevo.totems.whale.baseapi.ro.ObjectItemRO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RuleCheckObjectRO extends ObjectItemRO {
    private String bpcCode;
    private String idleTimeout;
}
