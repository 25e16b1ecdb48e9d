/*
 * Carries one node of a tree of asset NAT IP records: branchList holds child nodes of the same
 * type, so a caller can nest instances to any depth. The class only stores values through getters
 * and setters, with no validation or derived fields.
 */
package com.valnevo.totems.basic.vo;

import java.util.Date;
import java.util.List;

public class AssetRelatedNatIpTreeVO {

    private String uuid;

    /**
     * Under JavaBeans introspection, getpUuid and setpUuid map to the property name pUuid,
     * matching the field; renaming them getPUuid would change the property name to PUuid.
     */
    private String pUuid;

    private String preDstIp;

    private String postDstIp;

    /**
     * Both device uuid fields are typed as a single String, not a collection.
     */
    private String deviceUuidArray;

    private String natDeviceUuidArray;

    /**
     * 导流id
     */
    private String streamId;

    /**
     * 资产ip
     */
    private String assetIp;

    /**
     * 备注
     */
    private String remarks;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * Null until set; the getter returns the stored list itself, so changes a caller makes to it
     * alter this node's children.
     */
    private List<AssetRelatedNatIpTreeVO> branchList;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getpUuid() {
        return pUuid;
    }

    public void setpUuid(String pUuid) {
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

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date reference, and the getter hands the same object back, so mutating
     * it afterwards changes this value too.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<AssetRelatedNatIpTreeVO> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<AssetRelatedNatIpTreeVO> branchList) {
        this.branchList = branchList;
    }
}
