/*
 * Holds a service description as a protocol number with a destination port given either as a
 * single value or as a start and end range. All four are nullable Long values with no checks
 * linking them.
 */
package com.valnevo.totems.combing.suggest.entity;

public class ServiceModel {
    private Long protocol;

    private Long dstPort;

    private Long dstPortStart;

    private Long dstPortEnd;

    public Long getProtocol() {
        return protocol;
    }

    public void setProtocol(Long protocol) {
        this.protocol = protocol;
    }

    public Long getDstPort() {
        return dstPort;
    }

    public void setDstPort(Long dstPort) {
        this.dstPort = dstPort;
    }

    public Long getDstPortStart() {
        return dstPortStart;
    }

    public void setDstPortStart(Long dstPortStart) {
        this.dstPortStart = dstPortStart;
    }

    public Long getDstPortEnd() {
        return dstPortEnd;
    }

    public void setDstPortEnd(Long dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }
}
