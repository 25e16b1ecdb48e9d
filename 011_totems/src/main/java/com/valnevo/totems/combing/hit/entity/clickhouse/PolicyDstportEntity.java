/*
 * Statistics row grouped by protocol and destination port. protocolStr is a separate field that a
 * caller must set; nothing here derives it from protocol.
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

/**
 * @desc  根据目的端口统计
 */

public class PolicyDstportEntity extends DataEntity {
    /**
     * 协议,对应log表的protocol字段
     */
    private Integer protocol;
    /**
     * 目的端口,对应log表的dst_port字段
     */
    private Integer dstPort;

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public Integer getDstPort() {
        return dstPort;
    }

    public void setDstPort(Integer dstPort) {
        this.dstPort = dstPort;
    }

    // 协议转字符串
    private String protocolStr;

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
    }
}
