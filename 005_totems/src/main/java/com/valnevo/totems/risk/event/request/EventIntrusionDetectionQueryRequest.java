/*
 * Query filters: a start and end time, a destination IPv4 or IPv6, and a source IPv4.
 */
package com.valnevo.totems.risk.event.request;

import lombok.Data;

import java.util.*;

@Data
public class EventIntrusionDetectionQueryRequest {
    private Long startTime;
    private Long endTime;
    private String dstIpv4;
    private String dstIpv6;
    private String srcIpv4;
}
