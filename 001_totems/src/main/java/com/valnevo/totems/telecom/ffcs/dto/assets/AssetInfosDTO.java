/*
 * Carries one host asset record as plain fields: identifiers, the operation type, ownership,
 * operating system, addresses per network kind, open ports, network cards and firewall rule text.
 * Every field starts null and changes only through its setter. Each getter returns exactly what
 * was last set, with no conversion or checks. Port and card details are arrays of their own record
 * types, held by reference. DockingAssetHostInfoDTO in the same package gathers these records into
 * an array.
 */
package com.valnevo.totems.telecom.ffcs.dto.assets;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("资产主机信息")
public class AssetInfosDTO {

    @ApiModelProperty("资产编号（SOC平台资产标识）")
    private String assetId;

    @ApiModelProperty("采集程序编号")
    private String agentId;

    /**
     * Kept as text, so callers compare it against the string codes in the annotation rather than
     * against numbers. Any other value, or null, passes through unchanged.
     */
    @ApiModelProperty("操作类型（0：添加/修改，1：删除）")
    private String opType;

    @ApiModelProperty("资产名称")
    private String assetName;

    /**
     * Held as a String here, while BusinessInfosDTO keeps its business system ID as an Integer, so
     * matching a host to a business record needs a conversion on one side.
     */
    @ApiModelProperty("业务系统编号（业务系统ID）")
    private String businessId;

    @ApiModelProperty("业务系统名称")
    private String businessName;

    @ApiModelProperty("公网ip")
    private String outIp;

    @ApiModelProperty("Dcnip（电信内网）")
    private String dcnIp;

    @ApiModelProperty("Cn2ip（政企专线）")
    private String cn2Ip;

    @ApiModelProperty("私网ip")
    private String innerIp;

    @ApiModelProperty("其他ip")
    private String otherIp;

    @ApiModelProperty("所属单位")
    private String company;

    @ApiModelProperty("所属部门")
    private String depart;

    @ApiModelProperty("操作系统类型")
    private String ostype;

    @ApiModelProperty("操作系统版本")
    private String osversion;

    /**
     * Null until set, which is not the same as an empty array. Code that loops over ports must
     * check for null first.
     */
    @ApiModelProperty("主机开放端口")
    private HostPortBeansDTO[] hostPortBeans;

    @ApiModelProperty("网卡信息")
    private EthBeansDTO[] ethBeans;

    /**
     * Held as one string, not split into separate rules.
     */
    @ApiModelProperty("IPtables")
    private String iptables;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOutIp() {
        return outIp;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }

    public String getDcnIp() {
        return dcnIp;
    }

    public void setDcnIp(String dcnIp) {
        this.dcnIp = dcnIp;
    }

    public String getCn2Ip() {
        return cn2Ip;
    }

    public void setCn2Ip(String cn2Ip) {
        this.cn2Ip = cn2Ip;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public String getOtherIp() {
        return otherIp;
    }

    public void setOtherIp(String otherIp) {
        this.otherIp = otherIp;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    /**
     * Returns the stored array itself, so writing into its elements also changes this record.
     */
    public HostPortBeansDTO[] getHostPortBeans() {
        return hostPortBeans;
    }

    /**
     * Stores the caller's array reference without copying it, so later changes to that array are
     * seen through getHostPortBeans.
     */
    public void setHostPortBeans(HostPortBeansDTO[] hostPortBeans) {
        this.hostPortBeans = hostPortBeans;
    }

    public EthBeansDTO[] getEthBeans() {
        return ethBeans;
    }

    public void setEthBeans(EthBeansDTO[] ethBeans) {
        this.ethBeans = ethBeans;
    }

    public String getIptables() {
        return iptables;
    }

    public void setIptables(String iptables) {
        this.iptables = iptables;
    }
}
