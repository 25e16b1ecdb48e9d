/*
 * Holds one routing-table entry of a device as a mutable bean: destination, outgoing interface by
 * index and description, next hop, and both the route type and the learning protocol, each as a
 * numeric code and as a display string. Nothing here derives typeStr from type or protoStr from
 * proto, so whoever fills the object must set both halves and keep them consistent. equals,
 * hashCode and toString read all eight fields through their getters.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("路由表信息")
public class DeviceRouteDTO {
    @ApiModelProperty("目的地址")
    private String dest;
    @ApiModelProperty("端口号")
    private Integer ifIndex;

    @ApiModelProperty("端口名称")
    private String ifDescr;
    @ApiModelProperty("下一跳")
    private String nextHop;

    /**
     * Kept as an Integer, so an absent code stays null rather than defaulting to 0. The setter
     * accepts any number, not only the four listed in the annotation's example.
     */
    @ApiModelProperty(value = "类型", example = " other(1),invalid(2),direct(3),indirect(4)")
    private Integer  type;

    @ApiModelProperty("类型")
    private String  typeStr;

    /**
     * The annotation lists codes 1 through 14, but the field takes any Integer. The matching
     * protoStr is a separate field and is not filled from this value.
     */
    @ApiModelProperty(value = "路由是通过哪种路由协议学习到的", example = "other(1),local(2),netmgmt(3),icmp(4),egp(5),ggp(6),hello(7),rip(8),is-is(9),es-is(10),ciscoIgrp(11),bbnSpfIgp(12),ospf(13),bgp(14)")
    private Integer  proto;

    @ApiModelProperty("发现协议")
    private String  protoStr;

    public String getDest() {
        return dest;
    }

    public Integer getIfIndex() {
        return ifIndex;
    }

    public String getIfDescr() {
        return ifDescr;
    }

    public String getNextHop() {
        return nextHop;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public Integer getProto() {
        return proto;
    }

    public String getProtoStr() {
        return protoStr;
    }

    public void setDest(final String dest) {
        this.dest = dest;
    }

    public void setIfIndex(final Integer ifIndex) {
        this.ifIndex = ifIndex;
    }

    public void setIfDescr(final String ifDescr) {
        this.ifDescr = ifDescr;
    }

    public void setNextHop(final String nextHop) {
        this.nextHop = nextHop;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setTypeStr(final String typeStr) {
        this.typeStr = typeStr;
    }

    public void setProto(final Integer proto) {
        this.proto = proto;
    }

    public void setProtoStr(final String protoStr) {
        this.protoStr = protoStr;
    }

    /**
     * Null-safe, field-by-field comparison that stops at the first differing field. Code and text
     * are compared separately, so two entries with the same type code but different typeStr are
     * not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceRouteDTO)) return false;
        final DeviceRouteDTO other = (DeviceRouteDTO) o;
        // Lets a subclass refuse equality through canEqual, so a.equals(b) and b.equals(a) give
        // the same answer.
        if (!other.canEqual(this)) return false;
        final Object this$dest = this.getDest();
        final Object other$dest = other.getDest();
        if (this$dest == null ? other$dest != null : !this$dest.equals(other$dest)) return false;
        final Object this$ifIndex = this.getIfIndex();
        final Object other$ifIndex = other.getIfIndex();
        if (this$ifIndex == null ? other$ifIndex != null : !this$ifIndex.equals(other$ifIndex)) return false;
        final Object this$ifDescr = this.getIfDescr();
        final Object other$ifDescr = other.getIfDescr();
        if (this$ifDescr == null ? other$ifDescr != null : !this$ifDescr.equals(other$ifDescr)) return false;
        final Object this$nextHop = this.getNextHop();
        final Object other$nextHop = other.getNextHop();
        if (this$nextHop == null ? other$nextHop != null : !this$nextHop.equals(other$nextHop)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$typeStr = this.getTypeStr();
        final Object other$typeStr = other.getTypeStr();
        if (this$typeStr == null ? other$typeStr != null : !this$typeStr.equals(other$typeStr)) return false;
        final Object this$proto = this.getProto();
        final Object other$proto = other.getProto();
        if (this$proto == null ? other$proto != null : !this$proto.equals(other$proto)) return false;
        final Object this$protoStr = this.getProtoStr();
        final Object other$protoStr = other.getProtoStr();
        if (this$protoStr == null ? other$protoStr != null : !this$protoStr.equals(other$protoStr)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DeviceRouteDTO;
    }

    /**
     * Walks the fields in the same order as equals. It multiplies the running value by 59 and adds
     * each field's hash, or 43 for null. Example for an entry with only ifIndex set to 3: start at
     * 1; dest is null, giving 1*59+43 = 102; ifIndex then gives 102*59+3 = 6021; each remaining
     * null field multiplies by 59 and adds 43, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $dest = this.getDest();
        result = result * PRIME + ($dest == null ? 43 : $dest.hashCode());
        final Object $ifIndex = this.getIfIndex();
        result = result * PRIME + ($ifIndex == null ? 43 : $ifIndex.hashCode());
        final Object $ifDescr = this.getIfDescr();
        result = result * PRIME + ($ifDescr == null ? 43 : $ifDescr.hashCode());
        final Object $nextHop = this.getNextHop();
        result = result * PRIME + ($nextHop == null ? 43 : $nextHop.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $typeStr = this.getTypeStr();
        result = result * PRIME + ($typeStr == null ? 43 : $typeStr.hashCode());
        final Object $proto = this.getProto();
        result = result * PRIME + ($proto == null ? 43 : $proto.hashCode());
        final Object $protoStr = this.getProtoStr();
        result = result * PRIME + ($protoStr == null ? 43 : $protoStr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints unset fields as "null", so a partly filled entry can be logged without a null
        // check.
        return "DeviceRouteDTO(dest=" + this.getDest() + ", ifIndex=" + this.getIfIndex() + ", ifDescr=" + this.getIfDescr() + ", nextHop=" + this.getNextHop() + ", type=" + this.getType() + ", typeStr=" + this.getTypeStr() + ", proto=" + this.getProto() + ", protoStr=" + this.getProtoStr() + ")";
    }
}
