/*
 * Carries one device node's configuration between layers: address, vendor and plugin identifiers,
 * interface, type flag, character set, HA membership, log-centre settings and virtual-system data.
 * Each field has only a plain getter and setter, so the class holds no rules of its own. A node
 * nests its virtual systems in vsysNodeList, whose entries are the same type. A virtual-system
 * entry names its root device by rootDeviceUuid, which is a string, not an object reference.
 */
package com.valnevo.totems.combing.hit.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class NodeDevConfigDto implements Serializable {
    private String ip;
    private String deviceName;
    /**
     * A Byte wrapper, so an unset origin stays null and is distinct from 0.
     */
    private Byte origin;
    private String vendorId;
    private String pluginId;
    private String modelNumber;
    private String devId;
    private String interfaceName;
    private String interfaceIp;
    private String typeId;
    /**
     * A Boolean wrapper with three states. PolicyDevConfigMapper.getDevIds takes typeStatus as an
     * int, so a caller passing this value must convert it and decide what null means.
     */
    private Boolean typeStatus;
    private Date updateDate;
    private String characterSet;
    /** 如果是HA：存储HA所有设备 */
    private String haDevIds;
    /** 是否是HA */
    private Boolean haEnabled;
    private String logCenterIp;
    private String logCenterUniqueName;
    private Boolean logCenterEnabled;
    /** 是否是虚拟系统  */
    private Boolean isVsys = null;
    /** 虚拟系统名称  */
    private String vSysName;
    /** 所属根设备uuid  */
    private String rootDeviceUuid;
    /** 所属根设备下的虚拟系统列表  */
    private List<NodeDevConfigDto> vsysNodeList;

    /**
     * Fixed explicitly, so the stream identifier does not change on recompilation. Fields added or
     * removed later are then defaulted or ignored on deserialization rather than rejected.
     */
    private static final long serialVersionUID = 1L;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Byte getOrigin() {
        return origin;
    }

    public void setOrigin(Byte origin) {
        this.origin = origin;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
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

    public Boolean getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(Boolean typeStatus) {
        this.typeStatus = typeStatus;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Named getIsVsys rather than isVsys, so bean introspection sees a property called isVsys,
     * matching the field name.
     */
    public Boolean getIsVsys() {
        return isVsys;
    }

    public void setIsVsys(Boolean vsys) {
        isVsys = vsys;
    }

    /**
     * The lowercase v after get keeps the introspected property name as vSysName, matching the
     * field.
     */
    public String getvSysName() {
        return vSysName;
    }

    public void setvSysName(String vSysName) {
        this.vSysName = vSysName;
    }

    public String getRootDeviceUuid() {
        return rootDeviceUuid;
    }

    public void setRootDeviceUuid(String rootDeviceUuid) {
        this.rootDeviceUuid = rootDeviceUuid;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes nodes changes this object's
     * list.
     */
    public List<NodeDevConfigDto> getVsysNodeList() {
        return vsysNodeList;
    }

    /**
     * Stores the given reference without copying; null is accepted and later returned as is.
     */
    public void setVsysNodeList(List<NodeDevConfigDto> vsysNodeList) {
        this.vsysNodeList = vsysNodeList;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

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
}
