package com.valnevo.totems.risk.event.entity.clickhouse;

import lombok.Data;

/**
 * Intrusion events of one source to destination pair and sub event type in one statistics period
 * (an hour or a day): the period start (epoch seconds) and how many events it saw.
 */
@Data
public class EventIntrusionDetectionEntity {
    private Long statisticsTime;
    private String srcIpv4;
    private String srcIpv6;
    private String dstIpv4;
    private String dstIpv6;
    private String subEventType;
    private Long count;
}
