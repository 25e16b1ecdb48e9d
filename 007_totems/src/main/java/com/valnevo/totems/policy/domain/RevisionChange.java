/*
 * Describes one device configuration change as a tree node: each node carries device, change and
 * object identity plus the config text before and after, and nests further changes in its own
 * list. Every field is reached through plain getter/setter pairs with no validation or derived
 * state.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 配置改变明细
 */
@ApiModel("配置改变明细")
public class RevisionChange {
    @ApiModelProperty("设备版本ID")
    private String id;
    @ApiModelProperty("变更号")
    private String changeId;
    @ApiModelProperty("设备uuid")
    private String deviceUuid;
    @ApiModelProperty("设备名称")
    private String deviceName;
    /**
     * Stored as free text; the setter accepts any string, so the three values named in the
     * annotation are a convention the class does not enforce.
     */
    @ApiModelProperty("变更类型ADDED/UPDATED/DELETED")
    private String changeType;
    @ApiModelProperty("版本变更时间")
    private Long revisionTime;
    /**
     * The field name starts with a capital letter, but the accessors getObjectType/setObjectType
     * still expose a bean property named objectType.
     */
    @ApiModelProperty("变更对象类型")
    private String ObjectType;
    @ApiModelProperty("对象名称")
    private String objectName;
    @ApiModelProperty("对象uuid")
    private String objectUuid;
    /**
     * Accessed through getParent/setParent, so bean tools see a property named parent; as a
     * Boolean it can be null, which callers must handle apart from false.
     */
    @ApiModelProperty("是否父节点")
    private Boolean isParent;
    /**
     * Starts as an empty list, so children can be added through getRevisionChanges on a new node
     * without calling the setter; setRevisionChanges replaces this list and may set it to null.
     */
    @ApiModelProperty("配置改变项list")
    private List<RevisionChange> revisionChanges = new ArrayList<>();
    @ApiModelProperty("变更前配置文本")
    private String[] preConfigText;
    @ApiModelProperty("变更后配置文本")
    private String[] configText;

    public String getChangeId() {
        return changeId;
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public Long getRevisionTime() {
        return revisionTime;
    }

    public void setRevisionTime(Long revisionTime) {
        this.revisionTime = revisionTime;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements alter this
     * object.
     */
    public String[] getPreConfigText() {
        return preConfigText;
    }

    public void setPreConfigText(String[] preConfigText) {
        this.preConfigText = preConfigText;
    }

    public String[] getConfigText() {
        return configText;
    }

    public void setConfigText(String[] configText) {
        this.configText = configText;
    }

    public String getObjectUuid() {
        return objectUuid;
    }

    public void setObjectUuid(String objectUuid) {
        this.objectUuid = objectUuid;
    }

    public Boolean getParent() {
        return isParent;
    }

    public void setParent(Boolean parent) {
        isParent = parent;
    }

    public List<RevisionChange> getRevisionChanges() {
        return revisionChanges;
    }

    public void setRevisionChanges(List<RevisionChange> revisionChanges) {
        this.revisionChanges = revisionChanges;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
