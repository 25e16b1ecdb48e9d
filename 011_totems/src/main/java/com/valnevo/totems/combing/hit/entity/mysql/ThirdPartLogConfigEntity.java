/*
 * Holds one configuration row for collecting logs from a third-party device: its source category,
 * the device's ID, name and management IP, the interface name and IP, type, enabled status, config
 * file and character set, vendor, log type, remark and last update time. It is a plain mutable
 * bean with no validation or defaults, so every field may be null, the Boolean status included.
 * ThirdPartLogConfigService accepts and returns it, and toString prints every field.
 */
package com.valnevo.totems.combing.hit.entity.mysql;

import java.io.Serializable;
import java.util.Date;

public class ThirdPartLogConfigEntity implements Serializable {
    /**
     * Fixed so serialized instances stay readable; changing the value makes earlier serialized
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 4668837951606515044L;
    /**
     * 主键
     */
    private String id;

    /**
     * 来源分类
     */
    private String sourceClassification;

    /**
     * 设备ID(设备表)
     */
    private String devId;

    /**
     * 设备名称(设备表)
     */
    private String devName;

    /**
     * 管理IP(设备表)
     */
    private String managementIp;

    /**
     * 接口名称
     */
    private String interfaceName;

    /**
     * 接口IP
     */
    private String interfaceIp;

    /**
     * 设备类型
     */
    private String typeId;

    /**
     * 状态
     */
    private Boolean statusEnabled;

    /**
     * 配置文件
     */
    private String xmlPath;

    /**
     * 字符集
     */
    private String characterSet;

    /**
     * 厂商ID(厂商表)
     */
    private String vendorId;

    /**
     * 修改时间
     */
    private Date updateDate;

    /**
     * 日志类型
     */
    private String logType;

    /**
     * 备注
     */
    private String remark;

    /**
     * ThirdPartLogConfigService uses this id for getById and deleteById; devId is a separate key,
     * and findListByDevId returns a list for it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceClassification() {
        return sourceClassification;
    }

    public void setSourceClassification(String sourceClassification) {
        this.sourceClassification = sourceClassification;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceIp() {
        return interfaceIp;
    }

    public void setInterfaceIp(String interfaceIp) {
        this.interfaceIp = interfaceIp;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Boolean wrapper: null, false and true are three different states, and unboxing null throws.
     */
    public Boolean getStatusEnabled() {
        return statusEnabled;
    }

    public void setStatusEnabled(Boolean statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Returns the stored Date instance itself, so a caller that changes it changes this entity.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Keeps the caller's Date reference without copying, so later changes to that object show
     * through here.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Builds a one-line dump of every field in declaration order; null references print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // No hashCode override, so this is Object's identity hash and differs between entities
        // with equal fields; equality is likewise by reference.
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", sourceClassification=").append(sourceClassification);
        sb.append(", devId=").append(devId);
        sb.append(", devName=").append(devName);
        sb.append(", managementIp=").append(managementIp);
        sb.append(", interfaceName=").append(interfaceName);
        sb.append(", interfaceIp=").append(interfaceIp);
        sb.append(", typeId=").append(typeId);
        sb.append(", statusEnabled=").append(statusEnabled);
        sb.append(", xmlPath=").append(xmlPath);
        sb.append(", characterSet=").append(characterSet);
        sb.append(", vendorId=").append(vendorId);
        // Uses Date.toString, which formats in the JVM's default time zone.
        sb.append(", updateDate=").append(updateDate);
        sb.append(", logType=").append(logType);
        sb.append(", remark=").append(remark);
        // serialVersionUID is static, so this part is identical for every instance.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
