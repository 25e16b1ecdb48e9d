/*
 * Carries the match criteria for one device rule query: source and destination address, a list of
 * services, an action, a time group, zones, a policy type code, and the NAT before/after address,
 * port and protocol. It is a mutable bean whose Swagger annotations describe each field for the
 * API docs. Every field starts null and is filled through its setter. equals, hashCode and
 * toString all cover the same fifteen fields. Two instances therefore work as map keys or set
 * members only while none of their fields, including the services list, changes.
 */
package com.valnevo.totems.api.anhui.dto;

import com.valnevo.totems.zhongxin.dto.commandline.ServiceDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("设备五元组信息")
public class PrepareIpTermsDTO {
    @ApiModelProperty(value = "源地址")
    private String srcIp;
    @ApiModelProperty(value = "目的地址")
    private String dstIp;
    @ApiModelProperty(value = "服务")
    private List<ServiceDTO> services;
    @ApiModelProperty(value = "动作")
    private String action;
    @ApiModelProperty(value = "时间对象名")
    private String filterTimeGroupName;
    @ApiModelProperty(value = "源域")
    private String srcZone;
    @ApiModelProperty(value = "目的域")
    private String dstZone;
    /**
     * Boxed, so it has three states. equals treats null as different from false, and nothing in
     * this class turns null into a default.
     */
    @ApiModelProperty(value = "是否跳过any")
    private Boolean skipAny;
    /**
     * The Swagger note says callers need not send this field. It still takes full part in equals,
     * hashCode and toString, so two otherwise identical criteria with different jsonQuery values
     * compare unequal.
     */
    @ApiModelProperty(value = "组装参数的字段，不需要传参")
    private JsonQueryExtendDTO jsonQuery;
    /**
     * Kept as a raw Integer. The class accepts any value, including null or numbers outside the
     * codes listed in the annotation, and does no range check of its own.
     */
    @ApiModelProperty(value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表")
    private Integer policyType;
    @ApiModelProperty(value = "nat转换前目的地址")
    private String preIpAddress;
    @ApiModelProperty(value = "nat转换后目的地址")
    private String postIpAddress;
    /**
     * Ports and protocol are plain strings, so equality is textual: "80" and "080" count as
     * different values.
     */
    @ApiModelProperty(value = "nat转换前端口")
    private String prePort;
    @ApiModelProperty(value = "nat转换后端口")
    private String postPort;
    @ApiModelProperty(value = "nat指定协议")
    private String protocol;

    public String getSrcIp() {
        return srcIp;
    }

    public String getDstIp() {
        return dstIp;
    }

    public List<ServiceDTO> getServices() {
        return services;
    }

    public String getAction() {
        return action;
    }

    public String getFilterTimeGroupName() {
        return filterTimeGroupName;
    }

    public String getSrcZone() {
        return srcZone;
    }

    public String getDstZone() {
        return dstZone;
    }

    public Boolean getSkipAny() {
        return skipAny;
    }

    public JsonQueryExtendDTO getJsonQuery() {
        return jsonQuery;
    }

    public Integer getPolicyType() {
        return policyType;
    }

    public String getPreIpAddress() {
        return preIpAddress;
    }

    public String getPostIpAddress() {
        return postIpAddress;
    }

    public String getPrePort() {
        return prePort;
    }

    public String getPostPort() {
        return postPort;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getServices,
     * equals and hashCode. Changing the list while the object sits in a hash-based collection can
     * make the entry unreachable.
     */
    public void setServices(List<ServiceDTO> services) {
        this.services = services;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFilterTimeGroupName(String filterTimeGroupName) {
        this.filterTimeGroupName = filterTimeGroupName;
    }

    public void setSrcZone(String srcZone) {
        this.srcZone = srcZone;
    }

    public void setDstZone(String dstZone) {
        this.dstZone = dstZone;
    }

    public void setSkipAny(Boolean skipAny) {
        this.skipAny = skipAny;
    }

    public void setJsonQuery(JsonQueryExtendDTO jsonQuery) {
        this.jsonQuery = jsonQuery;
    }

    public void setPolicyType(Integer policyType) {
        this.policyType = policyType;
    }

    public void setPreIpAddress(String preIpAddress) {
        this.preIpAddress = preIpAddress;
    }

    public void setPostIpAddress(String postIpAddress) {
        this.postIpAddress = postIpAddress;
    }

    public void setPrePort(String prePort) {
        this.prePort = prePort;
    }

    public void setPostPort(String postPort) {
        this.postPort = postPort;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Fields are compared in the same order hashCode folds them in. Any field added to the class
     * must go into both methods, or equal objects could hash differently.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // Also rejects null, since instanceof is false for a null reference.
        if (!(o instanceof PrepareIpTermsDTO)) return false;
        final PrepareIpTermsDTO other = (PrepareIpTermsDTO) o;
        // Asks the other object whether it accepts this type. A subclass that overrides canEqual
        // can then refuse base instances, and equals stays symmetric in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$srcIp = this.getSrcIp();
        final Object other$srcIp = other.getSrcIp();
        // Null-safe check: two nulls count as equal, while one null and one value do not.
        if (this$srcIp == null ? other$srcIp != null : !this$srcIp.equals(other$srcIp)) return false;
        final Object this$dstIp = this.getDstIp();
        final Object other$dstIp = other.getDstIp();
        if (this$dstIp == null ? other$dstIp != null : !this$dstIp.equals(other$dstIp)) return false;
        final Object this$services = this.getServices();
        final Object other$services = other.getServices();
        // Delegates to List.equals, which is order-sensitive: the same services in a different
        // order make the objects unequal.
        if (this$services == null ? other$services != null : !this$services.equals(other$services)) return false;
        final Object this$action = this.getAction();
        final Object other$action = other.getAction();
        if (this$action == null ? other$action != null : !this$action.equals(other$action)) return false;
        final Object this$filterTimeGroupName = this.getFilterTimeGroupName();
        final Object other$filterTimeGroupName = other.getFilterTimeGroupName();
        if (this$filterTimeGroupName == null ? other$filterTimeGroupName != null : !this$filterTimeGroupName.equals(other$filterTimeGroupName))
            return false;
        final Object this$srcZone = this.getSrcZone();
        final Object other$srcZone = other.getSrcZone();
        if (this$srcZone == null ? other$srcZone != null : !this$srcZone.equals(other$srcZone)) return false;
        final Object this$dstZone = this.getDstZone();
        final Object other$dstZone = other.getDstZone();
        if (this$dstZone == null ? other$dstZone != null : !this$dstZone.equals(other$dstZone)) return false;
        final Object this$skipAny = this.getSkipAny();
        final Object other$skipAny = other.getSkipAny();
        if (this$skipAny == null ? other$skipAny != null : !this$skipAny.equals(other$skipAny)) return false;
        final Object this$jsonQuery = this.getJsonQuery();
        final Object other$jsonQuery = other.getJsonQuery();
        if (this$jsonQuery == null ? other$jsonQuery != null : !this$jsonQuery.equals(other$jsonQuery)) return false;
        final Object this$policyType = this.getPolicyType();
        final Object other$policyType = other.getPolicyType();
        if (this$policyType == null ? other$policyType != null : !this$policyType.equals(other$policyType))
            return false;
        final Object this$preIpAddress = this.getPreIpAddress();
        final Object other$preIpAddress = other.getPreIpAddress();
        if (this$preIpAddress == null ? other$preIpAddress != null : !this$preIpAddress.equals(other$preIpAddress))
            return false;
        final Object this$postIpAddress = this.getPostIpAddress();
        final Object other$postIpAddress = other.getPostIpAddress();
        if (this$postIpAddress == null ? other$postIpAddress != null : !this$postIpAddress.equals(other$postIpAddress))
            return false;
        final Object this$prePort = this.getPrePort();
        final Object other$prePort = other.getPrePort();
        if (this$prePort == null ? other$prePort != null : !this$prePort.equals(other$prePort)) return false;
        final Object this$postPort = this.getPostPort();
        final Object other$postPort = other.getPostPort();
        if (this$postPort == null ? other$postPort != null : !this$postPort.equals(other$postPort)) return false;
        final Object this$protocol = this.getProtocol();
        final Object other$protocol = other.getProtocol();
        if (this$protocol == null ? other$protocol != null : !this$protocol.equals(other$protocol)) return false;
        return true;
    }

    /**
     * Overridden together with equals in any subclass that adds fields, so that a base instance
     * and a subclass instance never report each other equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PrepareIpTermsDTO;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 59 plus its hash, with 43 used for null. With
        // srcIp and dstIp both null, the first two steps give 1*59+43 = 102, then 102*59+43 =
        // 6061. Later steps overflow int and wrap around, which only changes the hash value.
        final int PRIME = 59;
        int result = 1;
        final Object $srcIp = this.getSrcIp();
        result = result * PRIME + ($srcIp == null ? 43 : $srcIp.hashCode());
        final Object $dstIp = this.getDstIp();
        result = result * PRIME + ($dstIp == null ? 43 : $dstIp.hashCode());
        final Object $services = this.getServices();
        result = result * PRIME + ($services == null ? 43 : $services.hashCode());
        final Object $action = this.getAction();
        result = result * PRIME + ($action == null ? 43 : $action.hashCode());
        final Object $filterTimeGroupName = this.getFilterTimeGroupName();
        result = result * PRIME + ($filterTimeGroupName == null ? 43 : $filterTimeGroupName.hashCode());
        final Object $srcZone = this.getSrcZone();
        result = result * PRIME + ($srcZone == null ? 43 : $srcZone.hashCode());
        final Object $dstZone = this.getDstZone();
        result = result * PRIME + ($dstZone == null ? 43 : $dstZone.hashCode());
        final Object $skipAny = this.getSkipAny();
        result = result * PRIME + ($skipAny == null ? 43 : $skipAny.hashCode());
        final Object $jsonQuery = this.getJsonQuery();
        result = result * PRIME + ($jsonQuery == null ? 43 : $jsonQuery.hashCode());
        final Object $policyType = this.getPolicyType();
        result = result * PRIME + ($policyType == null ? 43 : $policyType.hashCode());
        final Object $preIpAddress = this.getPreIpAddress();
        result = result * PRIME + ($preIpAddress == null ? 43 : $preIpAddress.hashCode());
        final Object $postIpAddress = this.getPostIpAddress();
        result = result * PRIME + ($postIpAddress == null ? 43 : $postIpAddress.hashCode());
        final Object $prePort = this.getPrePort();
        result = result * PRIME + ($prePort == null ? 43 : $prePort.hashCode());
        final Object $postPort = this.getPostPort();
        result = result * PRIME + ($postPort == null ? 43 : $postPort.hashCode());
        final Object $protocol = this.getProtocol();
        result = result * PRIME + ($protocol == null ? 43 : $protocol.hashCode());
        return result;
    }

    /**
     * Prints every field, rendering the services list and jsonQuery through their own toString, so
     * the output grows with the number of services.
     */
    @Override
    public String toString() {
        return "PrepareIpTermsDTO(srcIp=" + this.getSrcIp() + ", dstIp=" + this.getDstIp() + ", services=" + this.getServices() + ", action=" + this.getAction() + ", filterTimeGroupName=" + this.getFilterTimeGroupName() + ", srcZone=" + this.getSrcZone() + ", dstZone=" + this.getDstZone() + ", skipAny=" + this.getSkipAny() + ", jsonQuery=" + this.getJsonQuery() + ", policyType=" + this.getPolicyType() + ", preIpAddress=" + this.getPreIpAddress() + ", postIpAddress=" + this.getPostIpAddress() + ", prePort=" + this.getPrePort() + ", postPort=" + this.getPostPort() + ", protocol=" + this.getProtocol() + ")";
    }
}
