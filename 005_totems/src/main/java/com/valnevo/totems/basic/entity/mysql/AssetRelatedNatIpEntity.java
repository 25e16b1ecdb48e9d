/*
 * Holds one host NAT mapping record: the destination IP before and after translation, the device
 * and NAT device uuid lists, each stored as a single String, the stream id, the asset IP, remarks
 * and a creation time. It extends BaseEntity and pairs every field with a plain getter and setter
 * that does no validation or conversion, so readers get back exactly what was set.
 */
package com.valnevo.totems.basic.entity.mysql;

import com.valnevo.totems.common.BaseEntity;

import java.util.Date;

/**
 * @description: 主机NAT映射表
 */
public class AssetRelatedNatIpEntity extends BaseEntity {

    private static final long serialVersionUID = -5635392644980652729L;
    /**
     * Identifier of the record itself; pUuid below is a second identifier stored the same way, and
     * nothing in this class links the two.
     */
    private String uuid;
    private String pUuid;
    private String preDstIp; //映射前ip
    private String postDstIp; //映射后目的ip
    /**
     * Kept as one String rather than a List, so any splitting or joining of the uuids is up to the
     * code that sets or reads it.
     */
    private String deviceUuidArray; //设备uuid列表
    private String natDeviceUuidArray; //NAT设备uuid列表
    private String streamId; //流的唯一id
    private String assetIp; //资产所属ip
    private String remarks;
    private Date createTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The accessor spelling getPUuid/setPUuid, not the field name, decides the property name that
     * bean tooling derives from them.
     */
    public String getPUuid() {
        return pUuid;
    }

    public void setPUuid(String pUuid) {
        this.pUuid = pUuid;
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

    public String getDeviceUuidArray() {
        return deviceUuidArray;
    }

    public void setDeviceUuidArray(String deviceUuidArray) {
        this.deviceUuidArray = deviceUuidArray;
    }

    public String getNatDeviceUuidArray() {
        return natDeviceUuidArray;
    }

    public void setNatDeviceUuidArray(String natDeviceUuidArray) {
        this.natDeviceUuidArray = natDeviceUuidArray;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getAssetIp() {
        return assetIp;
    }

    public void setAssetIp(String assetIp) {
        this.assetIp = assetIp;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the stored Date instance itself, so calling a mutator on the returned object changes
     * this entity's createTime too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
