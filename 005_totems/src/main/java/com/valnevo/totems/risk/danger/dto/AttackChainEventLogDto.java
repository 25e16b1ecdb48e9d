/*
 * Lombok data holder for an event aggregate between a source and a destination (IPv4 and IPv6),
 * with type, sub type, level, count, and statistics, start and end times as longs.
 */
package com.valnevo.totems.risk.danger.dto;

import lombok.Data;

@Data
public class AttackChainEventLogDto {
    private Long statisticsTime;
    private String srcIpv4;
    private String srcIpv6;
    private String dstIpv4;
    private String dstIpv6;
    private String eventType;
    private String subEventType;
    private String categoryLevel;
    private Long count;
    private Long startTime;
    private Long endTime;
}
