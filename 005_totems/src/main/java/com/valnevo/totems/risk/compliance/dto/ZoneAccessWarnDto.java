/*
 * Holds one zone-access warning record: source and destination security zone, subnet and numeric
 * IP range, the destination port and protocol ranges, creation time and rule details. Lombok
 * generates accessors, equality, toString, a builder and both constructors, and toCSVString
 * flattens the record into one comma-separated line.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@ToString
@Setter
@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ZoneAccessWarnDto implements Serializable{

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -7771308129364620517L;

    private String recordId;
    /**
     * 安全域UUID
     */
    private String srcZoneUuid;
    /**
     * 安全域下子网UUID
     */
    private String srcSubnetUuid;

    /**
     * 源ip关联组的起始ip
     */
    private Long srcIpStart;
    /**
     * 源ip关联组的结束ip
     */
    private Long srcIpEnd;

    /**
     * 安全域UUID
     */
    private String dstZoneUuid;
    /**
     * 安全域下子网UUID
     */
    private String dstSubnetUuid;

    /**
     * 目的ip关联组的起始ip
     */
    private Long dstIpStart;
    /**
     * 目的ip关联组的结束ip
     */
    private Long dstIpEnd;

    /**
     * 关联端口组起始端口
     */
    private Integer dstPortStart;
    /**
     * 关联端口组结束端口
     */
    private Integer dstPortEnd;

    /**
     * 关联协议组起始协议号
     */
    private Integer protocolStart;
    /**
     * 关联协议组结束协议号
     */
    private Integer protocolEnd;

    private Long createdTime;

    private String createdDate;

    private String ruleName;

    private String ruleType;

    /**
     * Writes fifteen fields in a fixed order with no header, quoting or escaping; ruleName and
     * ruleType are left out, and a comma inside a string field would shift the columns after it.
     * Other null fields print as the text null.
     */
    public String toCSVString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.recordId);
        sb.append(",").append(this.srcZoneUuid);
        sb.append(",").append(this.srcSubnetUuid);
        sb.append(",").append(this.srcIpStart);
        sb.append(",").append(this.srcIpEnd);
        sb.append(",").append(this.dstZoneUuid);
        sb.append(",").append(this.dstSubnetUuid);
        sb.append(",").append(this.dstIpStart);
        sb.append(",").append(this.dstIpEnd);
        // A null port or protocol bound becomes 0/65535 or 0/255, so an unset range reads as the
        // full range; for example, a null start and an end of 443 give ",0,443".
        sb.append(",").append(this.dstPortStart == null ? "0" : this.dstPortStart);
        sb.append(",").append(this.dstPortEnd == null ? "65535" : this.dstPortEnd);
        sb.append(",").append(this.protocolStart == null ? "0" : this.protocolStart);
        sb.append(",").append(this.protocolEnd == null ? "255" : this.protocolEnd);
        sb.append(",").append(this.createdTime);
        sb.append(",").append(this.createdDate);
        return sb.toString();
    }

}
