/*
 * Holds one rule from a device rule list: identity and audit fields, IP family, inbound and
 * outbound zone lists, action, line number, match and NAT clauses kept as raw fastjson
 * JSONObjects, device and virtual-system details, schedule, idle timeout, state, description, next
 * hop and other actions. It also carries objJson as text and a list of ObjectDetailRO. The
 * four-argument constructor fills only device uuid, rule uuid, name and objJson. objJson is the
 * only field whose accessors alter values; every other accessor passes values and references
 * through unchanged.
 */
package com.valnevo.totems.patrol.dto;

import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;
import com.valnevo.totems.whale.policybasic.ro.NextHopRO;
import com.valnevo.totems.whale.policybasic.ro.OtherActionRO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("设备策略集下的规则信息")
public class DataPortAndPolicyDTO {

    /**
     * objJson and dataObjectDetailDTOList carry no ApiModelProperty, so generated docs give them
     * no label, yet they remain ordinary getter/setter properties.
     */
    private String objJson;
    private List<ObjectDetailRO> dataObjectDetailDTOList;

    @ApiModelProperty("规则id")
    private String id;

    @ApiModelProperty("ruleId")
    private String ruleId;

    @ApiModelProperty("创建时间")
    private String createdTime;

    @ApiModelProperty("最后一次修改时间")
    private String lastModifiedTime;

    @ApiModelProperty("版本号")
    private Integer version;

    @ApiModelProperty("规则uuid")
    private String uuid;

    @ApiModelProperty("地址对象类型，可能的值有：IP4或IP6")
    private String ipType;

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("设备uuid")
    private String deviceUuid;

    @ApiModelProperty("策略集uuid")
    private String ruleListUuid;

    @ApiModelProperty("源域列表")
    private List<String> inInterfaceGroupRefs;

    @ApiModelProperty("目的域列表")
    private List<String> outInterfaceGroupRefs;

    @ApiModelProperty("动作")
    private String action;

    /**
     * A primitive boolean, so an unset value reads as false and cannot be told apart from an
     * explicit false, unlike the Boolean isVsys below, which reads null when unset.
     */
    @ApiModelProperty("是否隐藏")
    private boolean isImplicit;

    @ApiModelProperty("规则所在行号")
    private String lineNumbers;

    /**
     * Both clauses stay untyped JSONObjects: readers fetch keys by name and get null for an absent
     * key, so a renamed key shows up as missing data rather than as a compile error.
     */
    @ApiModelProperty("匹配条款模型")
    private JSONObject matchClause;

    @ApiModelProperty("nat策略条款模型")
    private JSONObject natClause;

    @ApiModelProperty("主墙设备uuid")
    private String rootDeviceUuid;

    @ApiModelProperty("是否虚拟设备")
    private Boolean isVsys;

    @ApiModelProperty("虚拟设备名称")
    private String vsysName;

    @ApiModelProperty("时间")
    private String filterTimeGroupName;

    @ApiModelProperty("老化时间")
    private String idleTimeout;

    @ApiModelProperty("是否生效")
    private String inactive;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("下一跳")
    private NextHopRO nextHop;

    @ApiModelProperty("其他动作")
    private OtherActionRO otherAction;

    public DataPortAndPolicyDTO(){}


    /**
     * Sets only these four fields, and objJson is stored as passed, without the trim that
     * setObjJson applies, so surrounding blanks survive this path.
     */
    public DataPortAndPolicyDTO(String deviceUuid, String uuid, String name, String objJson){
        this.deviceUuid = deviceUuid;
        this.uuid = uuid;
        this.name = name;
        this.objJson = objJson;
    }

    /**
     * Never returns null: a null objJson reads as "", so callers can use string methods directly
     * but cannot tell unset from empty.
     */
    public String getObjJson() {
        return objJson == null ? "" : objJson;
    }

    /**
     * Trims surrounding whitespace before storing, e.g. "  {\"a\":1}\n" becomes "{\"a\":1}"; null
     * is kept as null and later reads back as "" through the getter.
     */
    public void setObjJson(String objJson) {
        this.objJson = objJson == null ? null : objJson.trim();
    }

    public List<ObjectDetailRO> getDataObjectDetailDTOList() {
        return dataObjectDetailDTOList;
    }

    public void setDataObjectDetailDTOList(List<ObjectDetailRO> dataObjectDetailDTOList) {
        this.dataObjectDetailDTOList = dataObjectDetailDTOList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getRuleListUuid() {
        return ruleListUuid;
    }

    public void setRuleListUuid(String ruleListUuid) {
        this.ruleListUuid = ruleListUuid;
    }

    public List<String> getInInterfaceGroupRefs() {
        return inInterfaceGroupRefs;
    }

    public void setInInterfaceGroupRefs(List<String> inInterfaceGroupRefs) {
        this.inInterfaceGroupRefs = inInterfaceGroupRefs;
    }

    public List<String> getOutInterfaceGroupRefs() {
        return outInterfaceGroupRefs;
    }

    public void setOutInterfaceGroupRefs(List<String> outInterfaceGroupRefs) {
        this.outInterfaceGroupRefs = outInterfaceGroupRefs;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Accessor-based mappers derive the property name implicit from isImplicit()/setImplicit, not
     * isImplicit, so JSON produced from the accessors uses that name.
     */
    public boolean isImplicit() {
        return isImplicit;
    }

    public void setImplicit(boolean implicit) {
        isImplicit = implicit;
    }

    public String getLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(String lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public JSONObject getMatchClause() {
        return matchClause;
    }

    public void setMatchClause(JSONObject matchClause) {
        this.matchClause = matchClause;
    }

    public JSONObject getNatClause() {
        return natClause;
    }

    public void setNatClause(JSONObject natClause) {
        this.natClause = natClause;
    }

    public String getRootDeviceUuid() {
        return rootDeviceUuid;
    }

    public void setRootDeviceUuid(String rootDeviceUuid) {
        this.rootDeviceUuid = rootDeviceUuid;
    }

    /**
     * Likewise getVsys/setVsys give the property name vsys, and getVsys returns null while the
     * flag is unset.
     */
    public Boolean getVsys() {
        return isVsys;
    }

    public void setVsys(Boolean vsys) {
        isVsys = vsys;
    }

    public String getVsysName() {
        return vsysName;
    }

    public void setVsysName(String vsysName) {
        this.vsysName = vsysName;
    }

    public String getFilterTimeGroupName() {
        return filterTimeGroupName;
    }

    public void setFilterTimeGroupName(String filterTimeGroupName) {
        this.filterTimeGroupName = filterTimeGroupName;
    }

    public String getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(String idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public NextHopRO getNextHop() {
        return nextHop;
    }

    public void setNextHop(NextHopRO nextHop) {
        this.nextHop = nextHop;
    }

    public OtherActionRO getOtherAction() {
        return otherAction;
    }

    public void setOtherAction(OtherActionRO otherAction) {
        this.otherAction = otherAction;
    }

    /**
     * Returns Object's identity form, so no rule content appears in logs.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
