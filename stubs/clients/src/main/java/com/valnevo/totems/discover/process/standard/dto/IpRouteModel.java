package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one IP route row.
 */
public class IpRouteModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dest;
    private String mask;
    private Integer ifIndex;
    private String ifDescr;
    private String nextHop;
    private Integer type;
    private Integer proto;
    private String apiProto;
    private String acquisitionType;

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public Integer getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex) {
        this.ifIndex = ifIndex;
    }

    public String getIfDescr() {
        return ifDescr;
    }

    public void setIfDescr(String ifDescr) {
        this.ifDescr = ifDescr;
    }

    public String getNextHop() {
        return nextHop;
    }

    public void setNextHop(String nextHop) {
        this.nextHop = nextHop;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getProto() {
        return proto;
    }

    public void setProto(Integer proto) {
        this.proto = proto;
    }

    public String getApiProto() {
        return apiProto;
    }

    public void setApiProto(String apiProto) {
        this.apiProto = apiProto;
    }

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    @Override
    public String toString() {
        return "IpRouteModel{" + "dest=" + dest + ", " + "mask=" + mask + ", " + "ifIndex=" + ifIndex + ", " + "ifDescr=" + ifDescr + ", " + "nextHop=" + nextHop + ", " + "type=" + type + ", " + "proto=" + proto + ", " + "apiProto=" + apiProto + ", " + "acquisitionType=" + acquisitionType + "}";
    }
}
