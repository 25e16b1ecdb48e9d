/*
 * Carries one per-check summary for a device: the check record it belongs to, the check status, a
 * score, four hit counts, a report location, stored comparison text, and create and update times.
 * It is a plain Serializable bean whose paired getters and setters store and return values
 * unchanged. There is no validation, default or derived value, so every field reads as null until
 * it is set.
 */
package com.valnevo.totems.patrol.entity;

import java.io.Serializable;
import java.util.Date;

public class PatrolAlarmSummaryEntity  implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after recompiling as long as field
     * changes stay compatible; changing it makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 6346207989121982485L;

    /**
     * 主键id
     */
    private Long id;

    /**
     * 节点id
     */
    private String deviceUuid;

    /**
     * 检测记录id,和record表一致
     */
    private String recordId;

    /**
     * 检测状态
     */
    private Integer checkStatus;

    /**
     * 策略命中数量
     */
    private Integer policyFallNum;


    /**
     * 地址对象命中数量
     */
    private Integer objectFallNum;

    /**
     * 宽松策略命中数量
     */
    private Integer looseFallNum;

    /**
     * 端口命中数量
     */
    private Integer portFallNum;


    /**
     * 检测报告url地址
     */
    private String statementUrl;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 分数
     */
    private Integer score;


    /**
     * 存储比较结果
     */
    private String recordJson;


    /**
     * Returns the comparison text exactly as stored; nothing here parses or checks it as JSON.
     */
    public String getRecordJson() {
        return recordJson;
}

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * The counts and the score are boxed Integer, so null (never set) stays distinct from a real
     * count of zero; callers that unbox them must handle null.
     */
    public Integer getObjectFallNum() {
        return objectFallNum;
    }

    public void setObjectFallNum(Integer objectFallNum) {
        this.objectFallNum = objectFallNum;
    }

    public Integer getLooseFallNum() {
        return looseFallNum;
    }

    public void setLooseFallNum(Integer looseFallNum) {
        this.looseFallNum = looseFallNum;
    }

    public Integer getPortFallNum() {
        return portFallNum;
    }

    public void setPortFallNum(Integer portFallNum) {
        this.portFallNum = portFallNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public Integer getPolicyFallNum() {
        return policyFallNum;
    }

    public void setPolicyFallNum(Integer policyFallNum) {
        this.policyFallNum = policyFallNum;
    }

    public String getStatementUrl() {
        return statementUrl;
    }

    public void setStatementUrl(String statementUrl) {
        this.statementUrl = statementUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Delegates to Object's toString, which gives the class name and identity hash, so logged
     * instances show no field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
