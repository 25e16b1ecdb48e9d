/*
 * JPA entity named "topo_node" that holds one device node: its identity, how it is collected, its
 * vendor, its probe binding and its task fields. It also has @Transient fields that are never
 * saved and are filled by callers for display. Most members are plain getter/setter pairs.
 * getStateDesc is the exception: it derives a text label from state on each call and stores it in
 * stateDesc. Constructor-time defaults are createdTime set to now, version "0", gatherType 0,
 * state 0, nodeGroup -1, changeFlog 0, and historyId and nodeGroupName set to "". The audit
 * accessors inherited from BaseEntity are overridden to use Node's own fields.
 */
package com.valnevo.totems.patrol.pc.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity(name="topo_node")
public class Node extends BaseEntity {
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized Node objects
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy =GenerationType.IDENTITY)
    private String id;
    @Column
    private String ip;
    @Column
    private String uuid;
    @Column
    private String type;
    @Column
    private String deviceName;
    @Column
    private String deviceTemplateId;
    @Column
    private String importedName;
    @Column
    private String hostname;
    /**
     * Set when the object is constructed, not when it is inserted, so a Node built well before it
     * is saved keeps the construction time; loading a row overwrites it with the stored value.
     */
    @Column
    private Date createdTime = new Date();
    @Column
    private String createdUser;
    @Column
    private Date modifiedTime;
    @Column
    private String pluginId;
    @Column
    private String modifiedUser;
    @Column
    private String credentialUuid;
    @Column
    private String gatherId;
    @Column
    private String deviceLogUuid;
    /**
     * Stored as text, with the string "0" as its default, so any comparison must be on strings,
     * not numbers.
     */
    @Column
    private String version = "0";
    @Column
    private String controllerId;
    @Column
    private Integer portNumber;
    @Column
    private Integer timeout;
    /**
     * Defaults to 0 so a new node saves a non-null value unless a caller sets null explicitly.
     */
    @Column
    private Integer gatherType = 0;
    @Column
    private String gatherCycle;
    @Column
    private String customPythonPath;
    //厂商id
    @Column
    private String vendorId;
    //厂商Name
    @Column
    private String vendorName;
    /**
     * 节点来源
     */
    @Column
    private Integer origin;
    /**
     * 状态，0：无，1：成功，2：失败，-1：采集中，-2：解析中
     */
    @Column
    private Integer state = 0;

    /**
     * Plain string column with no default, so it stays null until set.
     */
    @Column
    private String filePath;

    /**
     * 节点分组
     */
    @Column
    private Integer nodeGroup = -1;

    @Column
    private String modelNumber;
    @Column
    private String description;
    @Column
    private Boolean includeRouting;

    /**
     * Exists only in memory: JPA neither writes nor reads it, so every loaded Node starts with 0
     * here.
     */
    @Transient
    private Integer changeFlog = 0;

    /**
     * Defaults to "" rather than null, so callers can call string methods on it without a null
     * check until someone sets null.
     */
    @Transient
    private String historyId = "";
    /**
     * 展示设备的webVisitUrl
     */
    @Column
    private String webUrl;

    @Column
    private String branchLevel;

    /**
     * Boxed Integer, so a row with no account loads as null rather than 0.
     */
    @Column
    private Integer accountId;

    /**
     * 本设备所在的探针的IP
     * */
    @Column
    private String probeIp;

    /**
     * 本设备绑定的探针的标识码
     * */
    @Column
    private String probeToken;

    /**
     * 网络自动化任务标识
     */
    @Column
    private String taskType;

    /**
     * 任务uuid，用来区分同一个任务的中的节点列表
     */
    @Column
    private String taskUuid;

    /**
     * Stored as a string, not a Boolean, so its values are whatever text callers write.
     */
    @Column
    private String skipAnalysis;

    /**
     * 到相同的入端口
     */
    @Column
    private String toSameInbound;

    /**
     * 检查结果是否修改过
     */
    @Column
    private Integer isChangeWarn;

    /**
     * Boxed Integer with no default, so it is null until a caller sets it.
     */
    @Column
    private Integer checkStatus;

    /**
     * Not persisted; holds an error text for the current in-memory object only.
     */
    @Transient
    private String errorMess;

    /**
     * Has no setter; getStateDesc overwrites it on each call, except when state is null, where it
     * is left as it was.
     */
    @Transient
    private String stateDesc;

    /**
     * A fastjson JSONObject kept only in memory; it is not mapped to any column.
     */
    @Transient
    private JSONObject changeItem;

    /**
     * Not persisted; it must be filled by the caller after loading, or it stays null.
     */
    @Transient
    private String branchName;

    public String getErrorMess() {
        return errorMess;
    }

    public void setErrorMess(String errorMess) {
        this.errorMess = errorMess;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * Reads the transient nodeGroupName declared just below, which defaults to "".
     */
    public String getNodeGroupName() {
        return nodeGroupName;
    }

    public void setNodeGroupName(String nodeGroupName) {
        this.nodeGroupName = nodeGroupName;
    }

    /**
     * Declared after its accessors but initialised at construction like the others; it is not
     * persisted, so every loaded Node shows "" until a caller sets it.
     */
    @Transient
    private String nodeGroupName = "";

    @Transient
    private String logConfigStatus;

    /**
     * Three states: null means not set, which is distinct from false, so callers must null-check
     * before unboxing.
     */
    @Transient
    private Boolean isVsys=null;

    /**
     * Its accessors are getvSysName and setvSysName, with a lowercase v after get and set, so bean
     * tools see a property spelled vSysName.
     */
    @Transient
    private String vSysName;

    /**
     * Transient, so it is filled in memory only and is null on a freshly loaded Node.
     */
    @Transient
    private String rootDeviceUuid;

    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the boxed Integer fields.
     */
    @Transient
    private int changeStatus;

    public String getRootDeviceUuid() {
        return rootDeviceUuid;
    }

    public void setRootDeviceUuid(String rootDeviceUuid) {
        this.rootDeviceUuid = rootDeviceUuid;
    }

    public String getvSysName() {
        return vSysName;
    }

    public void setvSysName(String vSysName) {
        this.vSysName = vSysName;
    }

    public Boolean getIsVsys() {
        return isVsys;
    }

    public void setIsVsys(Boolean isVsys) {
        this.isVsys = isVsys;
    }

    public String getLogConfigStatus() {
        return logConfigStatus;
    }

    public void setLogConfigStatus(String logConfigStatus) {
        this.logConfigStatus = logConfigStatus;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImportedName() {
        return importedName;
    }

    public void setImportedName(String importedName) {
        this.importedName = importedName;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Returns Node's own createdTime field, so callers see the construction-time default or the
     * loaded value.
     */
    @Override
    public Date getCreatedTime() {
        return createdTime;
    }

    @Override
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String getCreatedUser() {
        return createdUser;
    }

    @Override
    public void setCreatedUser(String createdUser) {
        this.createdUser = createdUser;
    }

    /**
     * No default, so this is null until a caller sets it.
     */
    @Override
    public Date getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String getModifiedUser() {
        return modifiedUser;
    }

    @Override
    public void setModifiedUser(String modifiedUser) {
        this.modifiedUser = modifiedUser;
    }

    public String getCredentialUuid() {
        return credentialUuid;
    }

    public void setCredentialUuid(String credentialUuid) {
        this.credentialUuid = credentialUuid;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    /**
     * Can return null if a caller set null, even though the field starts at 0.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns 0 for a new node unless it has been changed.
     */
    public Integer getGatherType() {
        return gatherType;
    }

    public void setGatherType(Integer gatherType) {
        this.gatherType = gatherType;
    }

    public String getCustomPythonPath() {
        return customPythonPath;
    }

    public void setCustomPythonPath(String customPythonPath) {
        this.customPythonPath = customPythonPath;
    }

    public Integer getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(Integer portNumber) {
        this.portNumber = portNumber;
    }

    public String getGatherCycle() {
        return gatherCycle;
    }

    public void setGatherCycle(String gatherCycle) {
        this.gatherCycle = gatherCycle;
    }

    public String getGatherId() {
        return gatherId;
    }

    public void setGatherId(String gatherId) {
        this.gatherId = gatherId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getDeviceTemplateId() {
        return deviceTemplateId;
    }

    public void setDeviceTemplateId(String deviceTemplateId) {
        this.deviceTemplateId = deviceTemplateId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Always 0 after a load, because the field is transient.
     */
    public Integer getChangeFlog() {
        return changeFlog;
    }

    public void setChangeFlog(Integer changeFlog) {
        this.changeFlog = changeFlog;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    /**
     * Returns -1 for a node that has never been given a group, because of the field default.
     */
    public Integer getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(Integer nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIncludeRouting() {
        return includeRouting;
    }

    public void setIncludeRouting(Boolean includeRouting) {
        this.includeRouting = includeRouting;
    }

    public String getProbeIp() {
        return probeIp;
    }

    public void setProbeIp(String probeIp) {
        this.probeIp = probeIp;
    }

    public String getProbeToken() {
        return probeToken;
    }

    public void setProbeToken(String probeToken) {
        this.probeToken = probeToken;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getBranchLevel() {
        return branchLevel;
    }

    public void setBranchLevel(String branchLevel) {
        this.branchLevel = branchLevel;
    }

    /**
     * Maps the numeric state code to a Chinese label. For example, state -2 gives "解析中" and state
     * 1 gives "成功". Any code outside 0, 1, 2, -1 and -2, such as 3, keeps desc as "" and stores ""
     * in stateDesc.
     */
    public String getStateDesc() {
        String desc = "";
        // The check must come first: the comparisons below unbox state to int, and unboxing null
        // would throw a NullPointerException. This early return leaves stateDesc unchanged.
        if (state == null) {
            return desc;
        }

        // Because state is unboxed here, == compares numeric values, not Integer object identity.
        if (state == 0) {
            desc = "无状态";
        } else if (state == 1) {
            desc = "成功";
        } else if (state == 2) {
            desc = "失败";
        } else if (state == -1) {
            desc = "采集中";
        } else if (state == -2) {
            desc = "解析中";
        }
        // Stores the result in the transient field, so it matches the current state only right
        // after this call.
        stateDesc = desc;
        return stateDesc;
    }

    public JSONObject getChangeItem() {
        return changeItem;
    }

    /**
     * Keeps the reference passed in; it is not persisted.
     */
    public void setChangeItem(JSONObject changeItem) {
        this.changeItem = changeItem;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getDeviceLogUuid() {
        return deviceLogUuid;
    }

    public void setDeviceLogUuid(String deviceLogUuid) {
        this.deviceLogUuid = deviceLogUuid;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getSkipAnalysis() {
        return skipAnalysis;
    }

    public void setSkipAnalysis(String skipAnalysis) {
        this.skipAnalysis = skipAnalysis;
    }

    /**
     * Boxed Integer, so null means never set.
     */
    public Integer getIsChangeWarn() {
        return isChangeWarn;
    }

    public void setIsChangeWarn(Integer isChangeWarn) {
        this.isChangeWarn = isChangeWarn;
    }

    public String getToSameInbound() {
        return toSameInbound;
    }

    public void setToSameInbound(String toSameInbound) {
        this.toSameInbound = toSameInbound;
    }

    /**
     * May return null, because checkStatus has no default.
     */
    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }
}
