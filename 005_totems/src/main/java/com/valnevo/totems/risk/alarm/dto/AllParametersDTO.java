/*
 * Serializable Lombok holder that carries a stream id, three string-to-string maps for zones,
 * services and addresses, and two separate lists of compliance rule entities.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class AllParametersDTO implements Serializable {
    private String streamId;

    private Map<String,String> zoneMap;

    private Map<String,String> serviceMap;

    private Map<String,String> addressMap;
    
    private List<RiskComplianceRulesEntity> riskComplianceRulesEntityList;

    private List<RiskComplianceRulesEntity> zoneRulelist;
}
