package com.valnevo.totems.risk.event.vo;

import lombok.Data;

/**
 * Intrusion events from one source to a destination of one sub event type, summed over a period.
 */
@Data
public class EventIntrusionDetectionVO {
    private String srcIpv4;
    private String dstIpv4;
    private String subEventType;
    private Long count;
}
