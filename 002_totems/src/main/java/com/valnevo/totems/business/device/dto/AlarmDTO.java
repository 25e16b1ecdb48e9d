/*
 * Carries one alarm record between layers and out through the Swagger-documented API: who raised
 * it, where, how severe, when it occurred and was cleared, and link or remote-device details.
 * Every field is a plain mutable property reached through a getter and setter pair, with no
 * validation, so the documented ranges and codes are only conventions that callers must keep.
 * equals, hashCode and toString each walk the same twenty fields in the same order through the
 * getters. Adding a field therefore means updating all three, plus its accessors, to keep them
 * consistent with each other.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@ApiModel(value = "告警信息")
public class AlarmDTO {

    @ApiModelProperty(value = "告警uuid")
    private String alarmUuid;

    @ApiModelProperty(value = "产生告警的设备uuid")
    private String deviceUuid;

    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    @ApiModelProperty(value = "设备管理地址")
    private String ipAddress;

    @ApiModelProperty(value = "告警标题")
    private String title;

    @ApiModelProperty(value = "告警详情")
    private String alarmDetails;

    /**
     * Nothing here enforces the 1 to 5 range: setLevel accepts null, zero or any other Integer,
     * and equals compares the value as given.
     */
    @ApiModelProperty(value = "告警级别 1-5")
    private Integer level;

    @ApiModelProperty(value = "告警产生时间")
    private Date occurTime;

    @ApiModelProperty(value = "告警处理时间")
    private Date clearTime;

    @ApiModelProperty(value = "告警处理人")
    private String clearUser;

    /**
     * Status, type and source are stored as raw Integer codes, not enums. An unknown code passes
     * through the setters, equality and toString unchanged, and only consumers give it a meaning.
     */
    @ApiModelProperty(value = "告警状态：1-未处理（新产生）2-已处理")
    private Integer activeStatus;

    @ApiModelProperty(value = "告警类型  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他 7-未知设备 8-未知服务器 ")
    private Integer type;

    /**
     * Held as an unparsed JSON string, so two DTOs whose JSON differs only in key order or
     * whitespace compare unequal in equals and usually hash differently.
     */
    @ApiModelProperty(value = "链路详情json")
    private String discoverLinkInfo;

    @ApiModelProperty(value = "告警来源 1-本系统 2-第三方")
    private Integer sourceType;

    @ApiModelProperty(value = "设备所属分支")
    private String branchLevel;

    @ApiModelProperty(value = "设备所属分支名称")
    private String branchLevelName;

    /**
     * The list is kept by reference: setLayerUuid stores the caller's list and getLayerUuid hands
     * the same object back. Changes made through either side show up in this DTO, in equals and in
     * hashCode.
     */
    @ApiModelProperty(value = "设备所属图层集合")
    private List<String> layerUuid;

    @ApiModelProperty(value = "产生告警设备接口")
    private String deviceInterface;

    @ApiModelProperty(value = "远端未知设备Ip")
    private String remDeviceIp;

    /**
     * The remote-device fields stay null unless a setter fills them. equals treats two nulls as a
     * match, and hashCode folds a null in as the constant 43.
     */
    @ApiModelProperty(value = "远端未知设备机架ID")
    private String remDeviceChassisMac;

    public String getAlarmUuid() {
        return alarmUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getAlarmDetails() {
        return alarmDetails;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Date is mutable and is stored and returned by reference. Calling setTime on a Date obtained
     * from a getter changes this DTO without any setter call.
     */
    public Date getOccurTime() {
        return occurTime;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public String getClearUser() {
        return clearUser;
    }

    public Integer getActiveStatus() {
        return activeStatus;
    }

    public Integer getType() {
        return type;
    }

    public String getDiscoverLinkInfo() {
        return discoverLinkInfo;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getBranchLevel() {
        return branchLevel;
    }

    public String getBranchLevelName() {
        return branchLevelName;
    }

    public List<String> getLayerUuid() {
        return layerUuid;
    }

    public String getDeviceInterface() {
        return deviceInterface;
    }

    public String getRemDeviceIp() {
        return remDeviceIp;
    }

    public String getRemDeviceChassisMac() {
        return remDeviceChassisMac;
    }

    /**
     * Setters assign without checks or defensive copies, and passing null simply clears the field.
     */
    public void setAlarmUuid(final String alarmUuid) {
        this.alarmUuid = alarmUuid;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setAlarmDetails(final String alarmDetails) {
        this.alarmDetails = alarmDetails;
    }

    public void setLevel(final Integer level) {
        this.level = level;
    }

    public void setOccurTime(final Date occurTime) {
        this.occurTime = occurTime;
    }

    public void setClearTime(final Date clearTime) {
        this.clearTime = clearTime;
    }

    public void setClearUser(final String clearUser) {
        this.clearUser = clearUser;
    }

    public void setActiveStatus(final Integer activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setDiscoverLinkInfo(final String discoverLinkInfo) {
        this.discoverLinkInfo = discoverLinkInfo;
    }

    public void setSourceType(final Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setBranchLevel(final String branchLevel) {
        this.branchLevel = branchLevel;
    }

    public void setBranchLevelName(final String branchLevelName) {
        this.branchLevelName = branchLevelName;
    }

    public void setLayerUuid(final List<String> layerUuid) {
        this.layerUuid = layerUuid;
    }

    public void setDeviceInterface(final String deviceInterface) {
        this.deviceInterface = deviceInterface;
    }

    public void setRemDeviceIp(final String remDeviceIp) {
        this.remDeviceIp = remDeviceIp;
    }

    public void setRemDeviceChassisMac(final String remDeviceChassisMac) {
        this.remDeviceChassisMac = remDeviceChassisMac;
    }

    /**
     * Two alarms are equal only when all twenty fields match, including title, details and both
     * timestamps. This is value equality over the whole record, not identity by alarmUuid, so
     * snapshots of the same alarm taken before and after clearing compare unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false before any getter is called.
        if (!(o instanceof AlarmDTO)) {
            return false;
        }
        final AlarmDTO other = (AlarmDTO) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse to
        // equal a plain AlarmDTO. This keeps the relation symmetric whichever side equals is
        // called on.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$alarmUuid = this.getAlarmUuid();
        final Object other$alarmUuid = other.getAlarmUuid();
        // Null-safe comparison: both null counts as a match, one null as a mismatch, and otherwise
        // the value's own equals decides. Every later field repeats this pattern.
        if (this$alarmUuid == null ? other$alarmUuid != null : !this$alarmUuid.equals(other$alarmUuid)) {
            return false;
        }
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid)) {
            return false;
        }
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName)) {
            return false;
        }
        final Object this$ipAddress = this.getIpAddress();
        final Object other$ipAddress = other.getIpAddress();
        if (this$ipAddress == null ? other$ipAddress != null : !this$ipAddress.equals(other$ipAddress)) {
            return false;
        }
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
            return false;
        }
        final Object this$alarmDetails = this.getAlarmDetails();
        final Object other$alarmDetails = other.getAlarmDetails();
        if (this$alarmDetails == null ? other$alarmDetails != null : !this$alarmDetails.equals(other$alarmDetails)) {
            return false;
        }
        final Object this$level = this.getLevel();
        final Object other$level = other.getLevel();
        if (this$level == null ? other$level != null : !this$level.equals(other$level)) {
            return false;
        }
        // Date.equals compares the millisecond instant, so two distinct Date objects for the same
        // moment match.
        final Object this$occurTime = this.getOccurTime();
        final Object other$occurTime = other.getOccurTime();
        if (this$occurTime == null ? other$occurTime != null : !this$occurTime.equals(other$occurTime)) {
            return false;
        }
        final Object this$clearTime = this.getClearTime();
        final Object other$clearTime = other.getClearTime();
        if (this$clearTime == null ? other$clearTime != null : !this$clearTime.equals(other$clearTime)) {
            return false;
        }
        final Object this$clearUser = this.getClearUser();
        final Object other$clearUser = other.getClearUser();
        if (this$clearUser == null ? other$clearUser != null : !this$clearUser.equals(other$clearUser)) {
            return false;
        }
        final Object this$activeStatus = this.getActiveStatus();
        final Object other$activeStatus = other.getActiveStatus();
        if (this$activeStatus == null ? other$activeStatus != null : !this$activeStatus.equals(other$activeStatus)) {
            return false;
        }
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
            return false;
        }
        final Object this$discoverLinkInfo = this.getDiscoverLinkInfo();
        final Object other$discoverLinkInfo = other.getDiscoverLinkInfo();
        if (this$discoverLinkInfo == null ? other$discoverLinkInfo != null : !this$discoverLinkInfo.equals(other$discoverLinkInfo)) {
            return false;
        }
        final Object this$sourceType = this.getSourceType();
        final Object other$sourceType = other.getSourceType();
        if (this$sourceType == null ? other$sourceType != null : !this$sourceType.equals(other$sourceType)) {
            return false;
        }
        final Object this$branchLevel = this.getBranchLevel();
        final Object other$branchLevel = other.getBranchLevel();
        if (this$branchLevel == null ? other$branchLevel != null : !this$branchLevel.equals(other$branchLevel)) {
            return false;
        }
        final Object this$branchLevelName = this.getBranchLevelName();
        final Object other$branchLevelName = other.getBranchLevelName();
        if (this$branchLevelName == null ? other$branchLevelName != null : !this$branchLevelName.equals(other$branchLevelName)) {
            return false;
        }
        // List.equals compares element by element in order, so the same layer ids in a different
        // order make the alarms unequal.
        final Object this$layerUuid = this.getLayerUuid();
        final Object other$layerUuid = other.getLayerUuid();
        if (this$layerUuid == null ? other$layerUuid != null : !this$layerUuid.equals(other$layerUuid)) {
            return false;
        }
        final Object this$deviceInterface = this.getDeviceInterface();
        final Object other$deviceInterface = other.getDeviceInterface();
        if (this$deviceInterface == null ? other$deviceInterface != null : !this$deviceInterface.equals(other$deviceInterface)) {
            return false;
        }
        final Object this$remDeviceIp = this.getRemDeviceIp();
        final Object other$remDeviceIp = other.getRemDeviceIp();
        if (this$remDeviceIp == null ? other$remDeviceIp != null : !this$remDeviceIp.equals(other$remDeviceIp)) {
            return false;
        }
        final Object this$remDeviceChassisMac = this.getRemDeviceChassisMac();
        final Object other$remDeviceChassisMac = other.getRemDeviceChassisMac();
        if (this$remDeviceChassisMac == null ? other$remDeviceChassisMac != null : !this$remDeviceChassisMac.equals(other$remDeviceChassisMac)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds state should override this to accept only its own type. Otherwise it
     * could equal a base AlarmDTO that lacks its extra fields.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AlarmDTO;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in the same order, so equal objects always get equal
        // hashes. The result changes whenever a field is set, so an instance mutated while stored
        // in a HashSet, or used as a HashMap key, can no longer be found there.
        final int PRIME = 59;
        int result = 1;
        final Object $alarmUuid = this.getAlarmUuid();
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null.
        // With alarmUuid and deviceUuid both null the value goes 1*59+43 = 102, then 102*59+43 =
        // 6061. Int overflow on later steps wraps silently, which does no harm to hashing.
        result = result * PRIME + ($alarmUuid == null ? 43 : $alarmUuid.hashCode());
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $ipAddress = this.getIpAddress();
        result = result * PRIME + ($ipAddress == null ? 43 : $ipAddress.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $alarmDetails = this.getAlarmDetails();
        result = result * PRIME + ($alarmDetails == null ? 43 : $alarmDetails.hashCode());
        final Object $level = this.getLevel();
        result = result * PRIME + ($level == null ? 43 : $level.hashCode());
        final Object $occurTime = this.getOccurTime();
        result = result * PRIME + ($occurTime == null ? 43 : $occurTime.hashCode());
        final Object $clearTime = this.getClearTime();
        result = result * PRIME + ($clearTime == null ? 43 : $clearTime.hashCode());
        final Object $clearUser = this.getClearUser();
        result = result * PRIME + ($clearUser == null ? 43 : $clearUser.hashCode());
        final Object $activeStatus = this.getActiveStatus();
        result = result * PRIME + ($activeStatus == null ? 43 : $activeStatus.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $discoverLinkInfo = this.getDiscoverLinkInfo();
        result = result * PRIME + ($discoverLinkInfo == null ? 43 : $discoverLinkInfo.hashCode());
        final Object $sourceType = this.getSourceType();
        result = result * PRIME + ($sourceType == null ? 43 : $sourceType.hashCode());
        final Object $branchLevel = this.getBranchLevel();
        result = result * PRIME + ($branchLevel == null ? 43 : $branchLevel.hashCode());
        final Object $branchLevelName = this.getBranchLevelName();
        result = result * PRIME + ($branchLevelName == null ? 43 : $branchLevelName.hashCode());
        final Object $layerUuid = this.getLayerUuid();
        result = result * PRIME + ($layerUuid == null ? 43 : $layerUuid.hashCode());
        final Object $deviceInterface = this.getDeviceInterface();
        result = result * PRIME + ($deviceInterface == null ? 43 : $deviceInterface.hashCode());
        final Object $remDeviceIp = this.getRemDeviceIp();
        result = result * PRIME + ($remDeviceIp == null ? 43 : $remDeviceIp.hashCode());
        final Object $remDeviceChassisMac = this.getRemDeviceChassisMac();
        result = result * PRIME + ($remDeviceChassisMac == null ? 43 : $remDeviceChassisMac.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including the full alarm details and link JSON. Nulls appear as the
        // text null, Dates use Date.toString and the layer list uses the list's own toString.
        return "AlarmDTO(alarmUuid=" + this.getAlarmUuid() + ", deviceUuid=" + this.getDeviceUuid() + ", deviceName=" + this.getDeviceName() + ", ipAddress=" + this.getIpAddress() + ", title=" + this.getTitle() + ", alarmDetails=" + this.getAlarmDetails() + ", level=" + this.getLevel() + ", occurTime=" + this.getOccurTime() + ", clearTime=" + this.getClearTime() + ", clearUser=" + this.getClearUser() + ", activeStatus=" + this.getActiveStatus() + ", type=" + this.getType() + ", discoverLinkInfo=" + this.getDiscoverLinkInfo() + ", sourceType=" + this.getSourceType() + ", branchLevel=" + this.getBranchLevel() + ", branchLevelName=" + this.getBranchLevelName() + ", layerUuid=" + this.getLayerUuid() + ", deviceInterface=" + this.getDeviceInterface() + ", remDeviceIp=" + this.getRemDeviceIp() + ", remDeviceChassisMac=" + this.getRemDeviceChassisMac() + ")";
    }
}
