/*
 * Holds one log record with its vendor, log type and subtype, version, level, event type and
 * sub-event type, and action. It also carries protocol, addresses and ports, source and
 * destination geography, a tag, free-text details and a JSON text payload. Unlike the statistics
 * rows it declares no constructor, so it is built with the implicit no-argument constructor and
 * every field starts null. It is then filled field by field through setters. Each accessor reads
 * or writes one field with no conversion, so any parsing of addresses, times or JSON happens in
 * the code that uses this class.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

public class EventLogEntity  extends DataEntity {
    /**
     * ldpTimestamp is a Long while ldpLogTime and insertTime are Dates; the three are set
     * separately and nothing here keeps them in step.
     */
    private Long ldpTimestamp;
    private String ldpVendor;
    private String ldpLogType;
    private String ldpLogSubtype;
    private String ldpVersion;
    /**
     * The host, source and destination addresses are each held in two forms: as a Long in
     * ldpHostIp, ldpSrcIp and ldpDstIp, and as a String in the matching Ipv6 fields further down.
     * The two forms are independent, so code that fills one must fill the other itself if both are
     * to be present.
     */
    private Long ldpHostIp;
    private Date ldpLogTime;
    private String ldpLevel;
    private String ldpEventType;
    private String ldpSubEventType;
    private String ldpAction;
    private Long ldpSrcIp;
    /**
     * Ports are Integer wrappers, so an absent port reads null; the setters store whatever value
     * they are given.
     */
    private Integer ldpSrcPort;
    private Long ldpDstIp;
    private Integer ldpDstPort;
    private String ldpProtocol;
    /**
     * ldpCountNum is carried with the record as given; this class does not sum, default or adjust
     * it.
     */
    private Long ldpCountNum;
    private String ldpSrcCountry;
    private String ldpSrcRegion;
    private String ldpSrcCity;
    /**
     * Longitude and latitude are Double wrappers kept apart from the country, region and city
     * strings; nothing here checks that a coordinate pair lies in range or matches its place
     * names.
     */
    private Double ldpSrcLon;
    private Double ldpSrcLat;
    private String ldpDstCountry;
    private String ldpDstCity;
    private String ldpDstRegion;
    private Double ldpDstLon;
    private Double ldpDstLat;
    private String ldpTag;
    /**
     * details and objJson are plain strings that this class never parses, so whatever text is set
     * is returned unchanged.
     */
    private String details;
    private Date insertTime;
    private String ldpHostIpv6;
    private String ldpSrcIpv6;
    private String ldpDstIpv6;
    /**
     * devAlias and devIp are stored apart from ldpHostIp and ldpHostIpv6; nothing here links or
     * compares them.
     */
    private String devAlias;
    private Long devIp;
    private String objJson;

    public Long getLdpTimestamp() {
        return ldpTimestamp;
    }

    public void setLdpTimestamp(Long ldpTimestamp) {
        this.ldpTimestamp = ldpTimestamp;
    }

    public String getLdpVendor() {
        return ldpVendor;
    }

    public void setLdpVendor(String ldpVendor) {
        this.ldpVendor = ldpVendor;
    }

    public String getLdpLogType() {
        return ldpLogType;
    }

    public void setLdpLogType(String ldpLogType) {
        this.ldpLogType = ldpLogType;
    }

    public String getLdpLogSubtype() {
        return ldpLogSubtype;
    }

    public void setLdpLogSubtype(String ldpLogSubtype) {
        this.ldpLogSubtype = ldpLogSubtype;
    }

    public String getLdpVersion() {
        return ldpVersion;
    }

    public void setLdpVersion(String ldpVersion) {
        this.ldpVersion = ldpVersion;
    }

    public Long getLdpHostIp() {
        return ldpHostIp;
    }

    public void setLdpHostIp(Long ldpHostIp) {
        this.ldpHostIp = ldpHostIp;
    }

    public Date getLdpLogTime() {
        // Returns the stored Date object itself, so mutating the result changes this record.
        return ldpLogTime;
    }

    public void setLdpLogTime(Date ldpLogTime) {
        // Keeps the caller's Date reference, so later changes to that object are visible through
        // getLdpLogTime.
        this.ldpLogTime = ldpLogTime;
    }

    public String getLdpLevel() {
        return ldpLevel;
    }

    public void setLdpLevel(String ldpLevel) {
        this.ldpLevel = ldpLevel;
    }

    public String getLdpEventType() {
        return ldpEventType;
    }

    public void setLdpEventType(String ldpEventType) {
        this.ldpEventType = ldpEventType;
    }

    public String getLdpSubEventType() {
        return ldpSubEventType;
    }

    public void setLdpSubEventType(String ldpSubEventType) {
        this.ldpSubEventType = ldpSubEventType;
    }

    public String getLdpAction() {
        return ldpAction;
    }

    public void setLdpAction(String ldpAction) {
        this.ldpAction = ldpAction;
    }

    public Long getLdpSrcIp() {
        return ldpSrcIp;
    }

    public void setLdpSrcIp(Long ldpSrcIp) {
        this.ldpSrcIp = ldpSrcIp;
    }

    public Integer getLdpSrcPort() {
        return ldpSrcPort;
    }

    public void setLdpSrcPort(Integer ldpSrcPort) {
        // Accepts any Integer, including null, without a range check.
        this.ldpSrcPort = ldpSrcPort;
    }

    public Long getLdpDstIp() {
        return ldpDstIp;
    }

    public void setLdpDstIp(Long ldpDstIp) {
        this.ldpDstIp = ldpDstIp;
    }

    public Integer getLdpDstPort() {
        return ldpDstPort;
    }

    public void setLdpDstPort(Integer ldpDstPort) {
        this.ldpDstPort = ldpDstPort;
    }

    public String getLdpProtocol() {
        return ldpProtocol;
    }

    public void setLdpProtocol(String ldpProtocol) {
        this.ldpProtocol = ldpProtocol;
    }

    public Long getLdpCountNum() {
        return ldpCountNum;
    }

    public void setLdpCountNum(Long ldpCountNum) {
        this.ldpCountNum = ldpCountNum;
    }

    public String getLdpSrcCountry() {
        return ldpSrcCountry;
    }

    public void setLdpSrcCountry(String ldpSrcCountry) {
        this.ldpSrcCountry = ldpSrcCountry;
    }

    public String getLdpSrcRegion() {
        return ldpSrcRegion;
    }

    public void setLdpSrcRegion(String ldpSrcRegion) {
        this.ldpSrcRegion = ldpSrcRegion;
    }

    public String getLdpSrcCity() {
        return ldpSrcCity;
    }

    public void setLdpSrcCity(String ldpSrcCity) {
        this.ldpSrcCity = ldpSrcCity;
    }

    public Double getLdpSrcLon() {
        return ldpSrcLon;
    }

    public void setLdpSrcLon(Double ldpSrcLon) {
        // Stores the coordinate as given; a null means no value was set.
        this.ldpSrcLon = ldpSrcLon;
    }

    public Double getLdpSrcLat() {
        return ldpSrcLat;
    }

    public void setLdpSrcLat(Double ldpSrcLat) {
        this.ldpSrcLat = ldpSrcLat;
    }

    public String getLdpDstCountry() {
        return ldpDstCountry;
    }

    public void setLdpDstCountry(String ldpDstCountry) {
        this.ldpDstCountry = ldpDstCountry;
    }

    public String getLdpDstCity() {
        return ldpDstCity;
    }

    public void setLdpDstCity(String ldpDstCity) {
        this.ldpDstCity = ldpDstCity;
    }

    public String getLdpDstRegion() {
        return ldpDstRegion;
    }

    public void setLdpDstRegion(String ldpDstRegion) {
        this.ldpDstRegion = ldpDstRegion;
    }

    public Double getLdpDstLon() {
        return ldpDstLon;
    }

    public void setLdpDstLon(Double ldpDstLon) {
        this.ldpDstLon = ldpDstLon;
    }

    public Double getLdpDstLat() {
        return ldpDstLat;
    }

    public void setLdpDstLat(Double ldpDstLat) {
        this.ldpDstLat = ldpDstLat;
    }

    public String getLdpTag() {
        return ldpTag;
    }

    public void setLdpTag(String ldpTag) {
        this.ldpTag = ldpTag;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        // insertTime is set only through this setter; nothing in this class fills it
        // automatically.
        this.insertTime = insertTime;
    }

    public String getLdpHostIpv6() {
        return ldpHostIpv6;
    }

    public void setLdpHostIpv6(String ldpHostIpv6) {
        // Stores the string as given, with no parsing or format check.
        this.ldpHostIpv6 = ldpHostIpv6;
    }

    public String getLdpSrcIpv6() {
        return ldpSrcIpv6;
    }

    public void setLdpSrcIpv6(String ldpSrcIpv6) {
        this.ldpSrcIpv6 = ldpSrcIpv6;
    }

    public String getLdpDstIpv6() {
        return ldpDstIpv6;
    }

    public void setLdpDstIpv6(String ldpDstIpv6) {
        this.ldpDstIpv6 = ldpDstIpv6;
    }

    public String getDevAlias() {
        return devAlias;
    }

    public void setDevAlias(String devAlias) {
        this.devAlias = devAlias;
    }

    public Long getDevIp() {
        return devIp;
    }

    public void setDevIp(Long devIp) {
        // Stores the Long as given; no link to the ldpHostIp value is maintained.
        this.devIp = devIp;
    }

    public String getObjJson() {
        return objJson;
    }

    public void setObjJson(String objJson) {
        // Stores the text as given; the JSON is not parsed or checked here, so null or malformed
        // text is kept until read.
        this.objJson = objJson;
    }
}
