package com.valnevo.totems.risk.event.vo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * One source to destination edge of an intrusion chain with its event type and count; childList
 * holds the edges that continue from this destination.
 */
@Data
@NoArgsConstructor
public class EventIntrusionDetectionTreeVO {
    private String srcIpv4;
    private String srcIpv6;
    private String dstIpv4;
    private String dstIpv6;
    private String subEventType;
    private Integer count;
    private List<EventIntrusionDetectionTreeVO> childList;

    public EventIntrusionDetectionTreeVO(String srcIpv4, String srcIpv6, String dstIpv4, String dstIpv6, String subEventType, Integer count) {
        this.srcIpv4 = srcIpv4;
        this.srcIpv6 = srcIpv6;
        this.dstIpv4 = dstIpv4;
        this.dstIpv6 = dstIpv6;
        this.subEventType = subEventType;
        this.count = count;
    }
}
