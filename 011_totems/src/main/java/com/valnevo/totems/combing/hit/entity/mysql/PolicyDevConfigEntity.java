/*
 * Holds one row of device log-collection settings: which device and interface it applies to, the
 * device type and its status flag, the config file path, the character set, primary/standby and
 * log-center options, the vendor and the last update time. It is a plain mutable bean, and nothing
 * here validates or defaults a field, so any of them can be null, the Boolean flags included.
 * PolicyDevConfigService takes and returns it through these getters and setters, and toString
 * prints every field.
 */
package com.valnevo.totems.combing.hit.entity.mysql;

import java.io.Serializable;
import java.util.Date;

public class PolicyDevConfigEntity implements Serializable {
    /**
     * Fixed so the serialized form stays compatible; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -4179060755128032906L;
    /**
     * Row identifier, distinct from devId: one device can own several rows, which is why
     * findListByDevId in the config service returns a list.
     */
    private String id;

    /**
     * 设备ID
     */
    private String devId;

    /**
     * 接口名称
     */
    private String interfaceName;

    /**
     * 接口IP
     */
    private String interfaceIp;

    /**
     * 设备类型ID
     */
    private String typeId;

    /**
     * 设备类型状态
     */
    private Boolean typeStatus;

    /**
     * 配置文件
     */
    private String xmlPath;

    /**
     * 修改时间
     */
    private Date updateDate;

    /**
     * 字符集
     */
    private String characterSet;

    /**
     * 主备设备ID
     */
    private String haDevIds;

    /**
     * 是否启用主备日志
     */
    private Boolean haEnabled;

    /**
     * 日志中心IP
     */
    private String logCenterIp;

    /**
     * 日志中心名称
     */
    private String logCenterUniqueName;

    /**
     * 是否启用日志中心
     */
    private Boolean logCenterEnabled;

    /**
     * 厂商ID
     */
    private String vendorId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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
     * Returns the wrapper, so a caller that unboxes it into a boolean gets a NullPointerException
     * when it was never set.
     */
    public Boolean getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(Boolean typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getXmlPath() {
        return xmlPath;
    }

    public void setXmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    /**
     * Hands out the stored Date itself, not a copy, so mutating it changes this entity.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    /**
     * The IDs come back as one String exactly as stored; splitting them is up to the caller.
     */
    public String getHaDevIds() {
        return haDevIds;
    }

    public void setHaDevIds(String haDevIds) {
        this.haDevIds = haDevIds;
    }

    public Boolean getHaEnabled() {
        return haEnabled;
    }

    public void setHaEnabled(Boolean haEnabled) {
        this.haEnabled = haEnabled;
    }

    public String getLogCenterIp() {
        return logCenterIp;
    }

    public void setLogCenterIp(String logCenterIp) {
        this.logCenterIp = logCenterIp;
    }

    public String getLogCenterUniqueName() {
        return logCenterUniqueName;
    }

    public void setLogCenterUniqueName(String logCenterUniqueName) {
        this.logCenterUniqueName = logCenterUniqueName;
    }

    public Boolean getLogCenterEnabled() {
        return logCenterEnabled;
    }

    public void setLogCenterEnabled(Boolean logCenterEnabled) {
        this.logCenterEnabled = logCenterEnabled;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Builds a one-line dump of all fields; null fields print as "null" because
     * StringBuilder.append writes that text for a null reference.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // hashCode is not overridden, so this is the identity hash: two entities with identical
        // fields print different values.
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", devId=").append(devId);
        sb.append(", interfaceName=").append(interfaceName);
        sb.append(", interfaceIp=").append(interfaceIp);
        sb.append(", typeId=").append(typeId);
        sb.append(", typeStatus=").append(typeStatus);
        sb.append(", xmlPath=").append(xmlPath);
        // Date.toString renders updateDate in the JVM's default time zone.
        sb.append(", updateDate=").append(updateDate);
        sb.append(", characterSet=").append(characterSet);
        sb.append(", haDevIds=").append(haDevIds);
        sb.append(", haEnabled=").append(haEnabled);
        sb.append(", logCenterIp=").append(logCenterIp);
        sb.append(", logCenterUniqueName=").append(logCenterUniqueName);
        sb.append(", logCenterEnabled=").append(logCenterEnabled);
        sb.append(", vendorId=").append(vendorId);
        // Static constant, so every instance prints the same value.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
