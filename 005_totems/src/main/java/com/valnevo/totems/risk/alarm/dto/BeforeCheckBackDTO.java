/*
 * Describes one rule row as source and destination zone, address, destination port, protocol,
 * remark and rule type as both code and name. Lombok supplies the accessors, builder and both
 * constructors, while equals and hashCode are written by hand over the same nine fields, so rows
 * with identical values collapse together in sets and map keys.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Objects;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BeforeCheckBackDTO implements Serializable {

    @ApiModelProperty(value = "源域")
    private String srcZoneName;

    @ApiModelProperty(value = "目的域")
    private String dstZoneName;

    /**
     * 源地址
     */
    @ApiModelProperty(value = "源地址")
    private String srcIp;

    /**
     * 目的地址
     */
    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    /**
     * 目的端口
     */
    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    /**
     * 协议
     */
    @ApiModelProperty(value = "协议")
    private String protocol;

    /**
     *  备注
     */
    @ApiModelProperty(value = "备注")
    private String remark;

    /**
     * 规则类型
     */
    @ApiModelProperty(value = "规则类型")
    private Integer ruleType;

    /**
     * 规则类型
     */
    @ApiModelProperty(value = "规则类型")
    private String ruleTypeName;

    /**
     * Matches any BeforeCheckBackDTO, including a subclass instance since instanceof is used,
     * whose nine fields all match; Objects.equals counts two nulls as equal, so two rows built
     * with no fields set compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeforeCheckBackDTO)) {
            return false;
        }
        BeforeCheckBackDTO person = (BeforeCheckBackDTO) o;
        return Objects.equals(getSrcZoneName(), person.getSrcZoneName())
                && Objects.equals(getDstZoneName(), person.getDstZoneName())
                && Objects.equals(getSrcIp(), person.getSrcIp()) && Objects.equals(getDstIp(), person.getDstIp())
                && Objects.equals(getDstPort(), person.getDstPort())
                && Objects.equals(getProtocol(), person.getProtocol())
                && Objects.equals(getRemark(), person.getRemark())
                && Objects.equals(getRuleType(), person.getRuleType())
                && Objects.equals(getRuleTypeName(), person.getRuleTypeName());
    }

    /**
     * Hashes exactly the fields equals compares, so equal rows share a hash; changing a field
     * after the row sits in a HashSet or HashMap changes its hash and the collection no longer
     * finds it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSrcZoneName(), getDstZoneName(), getSrcIp(), getDstIp(), getDstPort(), getProtocol(),
                getRemark(), getRuleType(), getRuleTypeName());
    }
}
