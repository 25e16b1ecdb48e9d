/*
 * Carries a destination IP as it looks before and after routing, with a device uuid and the
 * object-group value matched on each side. It is filled through the setters or the two-argument
 * constructor and only holds and prints these values.
 */
package com.valnevo.totems.risk.danger.dto;

public class RelatedDstIpDto {
    private String preDstIp; // 路由前目的ip
    private String postDstIp; // 路由后目的ip
    private String deviceUuid; // 设备uuid
    private String preDstIpObjectValue;// 路由前目的ip对象值(对象组中)
    private String postDstIpObjectValue;// 路由后目的ip对象值(对象组中)

    public RelatedDstIpDto() {
    }

    /**
     * Sets only the two addresses; deviceUuid and both object values stay null until their setters
     * run, and toString then prints them as null.
     */
    public RelatedDstIpDto(String preDstIp, String postDstIp) {
        this.preDstIp = preDstIp;
        this.postDstIp = postDstIp;
    }

    public String getPreDstIp() {
        return preDstIp;
    }

    public void setPreDstIp(String preDstIp) {
        this.preDstIp = preDstIp;
    }

    public String getPostDstIp() {
        return postDstIp;
    }

    public void setPostDstIp(String postDstIp) {
        this.postDstIp = postDstIp;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getPreDstIpObjectValue() {
        return preDstIpObjectValue;
    }

    public void setPreDstIpObjectValue(String preDstIpObjectValue) {
        this.preDstIpObjectValue = preDstIpObjectValue;
    }

    public String getPostDstIpObjectValue() {
        return postDstIpObjectValue;
    }

    public void setPostDstIpObjectValue(String postDstIpObjectValue) {
        this.postDstIpObjectValue = postDstIpObjectValue;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so a null field shows as 'null' in this text.
        return "RelatedDstIpDto{" +
                "preDstIp='" + preDstIp + '\'' +
                ", postDstIp='" + postDstIp + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", preDstIpObjectValue='" + preDstIpObjectValue + '\'' +
                ", postDstIpObjectValue='" + postDstIpObjectValue + '\'' +
                '}';
    }
}
