/*
 * Holds a destination IPv4 string and a separate Long dstIpv4Long; nothing here converts one to
 * the other, so the caller sets both.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

public class EventIntrusionDetectionBySubEventTypeListDTO extends BaseDto {
    private String dstIpv4;
    private Long dstIpv4Long;

    public String getDstIpv4() {
        return dstIpv4;
    }

    public void setDstIpv4(String dstIpv4) {
        this.dstIpv4 = dstIpv4;
    }

    public Long getDstIpv4Long() {
        return dstIpv4Long;
    }

    public void setDstIpv4Long(Long dstIpv4Long) {
        this.dstIpv4Long = dstIpv4Long;
    }
}
