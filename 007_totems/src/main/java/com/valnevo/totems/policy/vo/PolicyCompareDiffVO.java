/*
 * Holds one row of a policy comparison result as a plain serializable bean: a task id, two device
 * identifiers, and the policy or route attributes recorded for that row. Every attribute is read
 * and written only through its getter and setter. equals, hashCode and toString all read through
 * the getters rather than the fields, so all three see the same 23 values in the same order. Two
 * instances are equal when each of the 23 pairs is equal or both null, and hashCode mixes exactly
 * those values, which keeps the two methods consistent.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * The name given here is the model name the Swagger documentation shows for this type, in place of
 * the class name.
 */
@ApiModel("policy_compare_diff")
public class PolicyCompareDiffVO  implements Serializable {
    /**
     * The explicit value lets Java serialization read streams written before fields were added or
     * removed. Added fields come back null and dropped ones are ignored, as long as this number is
     * left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Id and taskId are the only Integer members. equals compares them with Integer.equals, so 5
     * and 5 match even when they are distinct boxed objects.
     */
    @ApiModelProperty("id")
    private Integer id;

    @ApiModelProperty("任务id")
    private Integer taskId;

    @ApiModelProperty("源设备uuid")
    private String masterDeviceUuid;

    @ApiModelProperty("设备uuid")
    private String deviceUuid;

    @ApiModelProperty("策略uuid")
    private String policyUuid;

    @ApiModelProperty("策略id")
    private String policyId;

    @ApiModelProperty("策略类型")
    private String policyType;

    @ApiModelProperty("策略名称")
    private String policyName;

    @ApiModelProperty("变更类型")
    private String optType;

    /**
     * Kept as text, so equality is exact string comparison: "7" and "07" count as different rows.
     */
    @ApiModelProperty("行号")
    private String lineNum;

    @ApiModelProperty("源域")
    private String srcDomain;

    @ApiModelProperty("目的域")
    private String dstDomain;

    @ApiModelProperty("源ip")
    private String srcIp;

    @ApiModelProperty("dst_ip")
    private String dstIp;

    @ApiModelProperty("service")
    private String service;

    /**
     * Stored as an unparsed string; no format is checked on set or compare.
     */
    @ApiModelProperty("时间")
    private String time;

    @ApiModelProperty("动作")
    private String action;

    /**
     * A String rather than a boolean, so any text is accepted, and "true" and "TRUE" are unequal
     * under equals.
     */
    @ApiModelProperty("生效")
    private String isAble;

    @ApiModelProperty("路由表uuid")
    private String routeTableUuid;

    /**
     * Also text, so two numerically equal priorities such as "10" and "10.0" compare unequal.
     */
    @ApiModelProperty("优先级")
    private String distance;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("出接口")
    private String netDoor;

    @ApiModelProperty("下一跳")
    private String nextStep;

    /**
     * Getters return the stored reference without checks. Because equals, hashCode and toString go
     * through them, a subclass overriding a getter changes all three together.
     */
    public Integer getId() {
        return id;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public String getMasterDeviceUuid() {
        return masterDeviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getPolicyUuid() {
        return policyUuid;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getPolicyType() {
        return policyType;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getOptType() {
        return optType;
    }

    public String getLineNum() {
        return lineNum;
    }

    public String getSrcDomain() {
        return srcDomain;
    }

    public String getDstDomain() {
        return dstDomain;
    }

    public String getSrcIp() {
        return srcIp;
    }

    public String getDstIp() {
        return dstIp;
    }

    public String getService() {
        return service;
    }

    public String getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }

    public String getIsAble() {
        return isAble;
    }

    public String getRouteTableUuid() {
        return routeTableUuid;
    }

    public String getDistance() {
        return distance;
    }

    public String getDescription() {
        return description;
    }

    public String getNetDoor() {
        return netDoor;
    }

    public String getNextStep() {
        return nextStep;
    }

    /**
     * Setters accept null and any text. hashCode depends on every field, so changing one while the
     * instance is a HashMap key or HashSet element strands it in the wrong bucket, where lookups
     * no longer find it.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTaskId(final Integer taskId) {
        this.taskId = taskId;
    }

    public void setMasterDeviceUuid(final String masterDeviceUuid) {
        this.masterDeviceUuid = masterDeviceUuid;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setPolicyUuid(final String policyUuid) {
        this.policyUuid = policyUuid;
    }

    public void setPolicyId(final String policyId) {
        this.policyId = policyId;
    }

    public void setPolicyType(final String policyType) {
        this.policyType = policyType;
    }

    public void setPolicyName(final String policyName) {
        this.policyName = policyName;
    }

    public void setOptType(final String optType) {
        this.optType = optType;
    }

    public void setLineNum(final String lineNum) {
        this.lineNum = lineNum;
    }

    public void setSrcDomain(final String srcDomain) {
        this.srcDomain = srcDomain;
    }

    public void setDstDomain(final String dstDomain) {
        this.dstDomain = dstDomain;
    }

    public void setSrcIp(final String srcIp) {
        this.srcIp = srcIp;
    }

    public void setDstIp(final String dstIp) {
        this.dstIp = dstIp;
    }

    public void setService(final String service) {
        this.service = service;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setIsAble(final String isAble) {
        this.isAble = isAble;
    }

    public void setRouteTableUuid(final String routeTableUuid) {
        this.routeTableUuid = routeTableUuid;
    }

    public void setDistance(final String distance) {
        this.distance = distance;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setNetDoor(final String netDoor) {
        this.netDoor = netDoor;
    }

    public void setNextStep(final String nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * Compares all 23 properties with null-safe equality and returns false at the first mismatch,
     * so later getters are not called once a difference is found.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut: an instance always equals itself without reading any field.
        if (o == this) return true;
        // Rejects null and unrelated types; instanceof is false for null, so no null check is
        // needed.
        if (!(o instanceof PolicyCompareDiffVO)) return false;
        final PolicyCompareDiffVO other = (PolicyCompareDiffVO) o;
        // Asks the other side whether it accepts this type. A subclass that overrides canEqual to
        // require its own type then refuses a base instance from both directions, keeping equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // The pattern used for every field: both null counts as equal, one null counts as
        // different, otherwise the values' own equals decides. For example, null and null pass,
        // while null and "" fail.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$masterDeviceUuid = this.getMasterDeviceUuid();
        final Object other$masterDeviceUuid = other.getMasterDeviceUuid();
        if (this$masterDeviceUuid == null ? other$masterDeviceUuid != null : !this$masterDeviceUuid.equals(other$masterDeviceUuid))
            return false;
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final Object this$policyUuid = this.getPolicyUuid();
        final Object other$policyUuid = other.getPolicyUuid();
        if (this$policyUuid == null ? other$policyUuid != null : !this$policyUuid.equals(other$policyUuid))
            return false;
        final Object this$policyId = this.getPolicyId();
        final Object other$policyId = other.getPolicyId();
        if (this$policyId == null ? other$policyId != null : !this$policyId.equals(other$policyId)) return false;
        final Object this$policyType = this.getPolicyType();
        final Object other$policyType = other.getPolicyType();
        if (this$policyType == null ? other$policyType != null : !this$policyType.equals(other$policyType))
            return false;
        final Object this$policyName = this.getPolicyName();
        final Object other$policyName = other.getPolicyName();
        if (this$policyName == null ? other$policyName != null : !this$policyName.equals(other$policyName))
            return false;
        final Object this$optType = this.getOptType();
        final Object other$optType = other.getOptType();
        if (this$optType == null ? other$optType != null : !this$optType.equals(other$optType)) return false;
        final Object this$lineNum = this.getLineNum();
        final Object other$lineNum = other.getLineNum();
        if (this$lineNum == null ? other$lineNum != null : !this$lineNum.equals(other$lineNum)) return false;
        final Object this$srcDomain = this.getSrcDomain();
        final Object other$srcDomain = other.getSrcDomain();
        if (this$srcDomain == null ? other$srcDomain != null : !this$srcDomain.equals(other$srcDomain)) return false;
        final Object this$dstDomain = this.getDstDomain();
        final Object other$dstDomain = other.getDstDomain();
        if (this$dstDomain == null ? other$dstDomain != null : !this$dstDomain.equals(other$dstDomain)) return false;
        final Object this$srcIp = this.getSrcIp();
        final Object other$srcIp = other.getSrcIp();
        if (this$srcIp == null ? other$srcIp != null : !this$srcIp.equals(other$srcIp)) return false;
        final Object this$dstIp = this.getDstIp();
        final Object other$dstIp = other.getDstIp();
        if (this$dstIp == null ? other$dstIp != null : !this$dstIp.equals(other$dstIp)) return false;
        final Object this$service = this.getService();
        final Object other$service = other.getService();
        if (this$service == null ? other$service != null : !this$service.equals(other$service)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        final Object this$action = this.getAction();
        final Object other$action = other.getAction();
        if (this$action == null ? other$action != null : !this$action.equals(other$action)) return false;
        final Object this$isAble = this.getIsAble();
        final Object other$isAble = other.getIsAble();
        if (this$isAble == null ? other$isAble != null : !this$isAble.equals(other$isAble)) return false;
        final Object this$routeTableUuid = this.getRouteTableUuid();
        final Object other$routeTableUuid = other.getRouteTableUuid();
        if (this$routeTableUuid == null ? other$routeTableUuid != null : !this$routeTableUuid.equals(other$routeTableUuid))
            return false;
        final Object this$distance = this.getDistance();
        final Object other$distance = other.getDistance();
        if (this$distance == null ? other$distance != null : !this$distance.equals(other$distance)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$netDoor = this.getNetDoor();
        final Object other$netDoor = other.getNetDoor();
        if (this$netDoor == null ? other$netDoor != null : !this$netDoor.equals(other$netDoor)) return false;
        final Object this$nextStep = this.getNextStep();
        final Object other$nextStep = other.getNextStep();
        // The last field checked; reaching the final return means all 23 pairs matched.
        if (this$nextStep == null ? other$nextStep != null : !this$nextStep.equals(other$nextStep)) return false;
        return true;
    }

    /**
     * Hook for the symmetry check in equals. A subclass that adds state to equality should
     * override it to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PolicyCompareDiffVO;
    }

    @Override
    public int hashCode() {
        // Each field shifts the running value by multiplying by 59 before adding its own hash. A
        // null field adds 43, so a null and a field whose hash is 0 still differ.
        final int PRIME = 59;
        // Worked case with every field null: after id the result is 1*59+43=102, after taskId
        // 102*59+43=6061. The same step repeats for the remaining 21 fields, wrapping silently on
        // int overflow.
        int result = 1;
        final Object $id = this.getId();
        // Order matters: swapping the values of srcIp and dstIp changes the result, even though
        // the same strings are involved.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $masterDeviceUuid = this.getMasterDeviceUuid();
        result = result * PRIME + ($masterDeviceUuid == null ? 43 : $masterDeviceUuid.hashCode());
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $policyUuid = this.getPolicyUuid();
        result = result * PRIME + ($policyUuid == null ? 43 : $policyUuid.hashCode());
        final Object $policyId = this.getPolicyId();
        result = result * PRIME + ($policyId == null ? 43 : $policyId.hashCode());
        final Object $policyType = this.getPolicyType();
        result = result * PRIME + ($policyType == null ? 43 : $policyType.hashCode());
        final Object $policyName = this.getPolicyName();
        result = result * PRIME + ($policyName == null ? 43 : $policyName.hashCode());
        final Object $optType = this.getOptType();
        result = result * PRIME + ($optType == null ? 43 : $optType.hashCode());
        final Object $lineNum = this.getLineNum();
        result = result * PRIME + ($lineNum == null ? 43 : $lineNum.hashCode());
        final Object $srcDomain = this.getSrcDomain();
        result = result * PRIME + ($srcDomain == null ? 43 : $srcDomain.hashCode());
        final Object $dstDomain = this.getDstDomain();
        result = result * PRIME + ($dstDomain == null ? 43 : $dstDomain.hashCode());
        final Object $srcIp = this.getSrcIp();
        result = result * PRIME + ($srcIp == null ? 43 : $srcIp.hashCode());
        final Object $dstIp = this.getDstIp();
        result = result * PRIME + ($dstIp == null ? 43 : $dstIp.hashCode());
        final Object $service = this.getService();
        result = result * PRIME + ($service == null ? 43 : $service.hashCode());
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        final Object $action = this.getAction();
        result = result * PRIME + ($action == null ? 43 : $action.hashCode());
        final Object $isAble = this.getIsAble();
        result = result * PRIME + ($isAble == null ? 43 : $isAble.hashCode());
        final Object $routeTableUuid = this.getRouteTableUuid();
        result = result * PRIME + ($routeTableUuid == null ? 43 : $routeTableUuid.hashCode());
        final Object $distance = this.getDistance();
        result = result * PRIME + ($distance == null ? 43 : $distance.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $netDoor = this.getNetDoor();
        result = result * PRIME + ($netDoor == null ? 43 : $netDoor.hashCode());
        final Object $nextStep = this.getNextStep();
        result = result * PRIME + ($nextStep == null ? 43 : $nextStep.hashCode());
        // Equal objects give equal results because both methods use the same 23 getters. Unequal
        // objects may still collide.
        return result;
    }

    @Override
    public String toString() {
        // Nulls print as the text "null", and string values are concatenated without quoting or
        // escaping. A description containing ", srcIp=" makes the output ambiguous to parse.
        return "PolicyCompareDiffVO(id=" + this.getId() + ", taskId=" + this.getTaskId() + ", masterDeviceUuid=" + this.getMasterDeviceUuid() + ", deviceUuid=" + this.getDeviceUuid() + ", policyUuid=" + this.getPolicyUuid() + ", policyId=" + this.getPolicyId() + ", policyType=" + this.getPolicyType() + ", policyName=" + this.getPolicyName() + ", optType=" + this.getOptType() + ", lineNum=" + this.getLineNum() + ", srcDomain=" + this.getSrcDomain() + ", dstDomain=" + this.getDstDomain() + ", srcIp=" + this.getSrcIp() + ", dstIp=" + this.getDstIp() + ", service=" + this.getService() + ", time=" + this.getTime() + ", action=" + this.getAction() + ", isAble=" + this.getIsAble() + ", routeTableUuid=" + this.getRouteTableUuid() + ", distance=" + this.getDistance() + ", description=" + this.getDescription() + ", netDoor=" + this.getNetDoor() + ", nextStep=" + this.getNextStep() + ")";
    }
}
