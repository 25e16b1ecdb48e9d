package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessListEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A zone-access list rule split for checking: one protocol range and numeric address bounds.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZoneAccessListDto extends ZoneAccessListEntity {
    private String protocolStart;
    private String protocolEnd;
    private Long srcIpStart;
    private Long srcIpEnd;
    private Long dstIpStart;
    private Long dstIpEnd;
}
