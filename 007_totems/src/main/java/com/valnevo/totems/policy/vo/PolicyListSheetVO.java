/*
 * Collects policy rules and the objects they reference into one container with a list per kind:
 * six lists of policy details (security, ACL, NAT, policy route, static route, route table), then
 * service, address and time objects, plus predefined services in a display form. Lombok @Data
 * generates the accessors, equals, hashCode and toString, and the Swagger annotations describe
 * each list in the API model.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.ServiceGroupObjectRO;
import com.valnevo.totems.whale.baseapi.ro.TimeObjectRO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * <pre>
 *  策略列表封装对象
 * <p>
 *
 */
@Data
@ApiModel("策略列表封装sheet集合对象")
public class PolicyListSheetVO {

    @ApiModelProperty("安全策略集合")
    List<PolicyDetailVO> safeList;

    @ApiModelProperty("acl策略集合")
    List<PolicyDetailVO> aclList;

    @ApiModelProperty("nat策略集合")
    List<PolicyDetailVO> natList;

    @ApiModelProperty("策略路由集合")
    List<PolicyDetailVO> policyRoutList;

    @ApiModelProperty("静态路由集合")
    List<PolicyDetailVO> staticRoutList;

    @ApiModelProperty("路由表集合")
    List<PolicyDetailVO> routTableList;

    /**
     * Service groups and single services share the ServiceGroupObjectRO type, so only the list
     * they sit in tells them apart; address objects below follow the same pattern.
     */
    @ApiModelProperty("服务组对象集合")
    List<ServiceGroupObjectRO> serviceGroupObjectList;

    @ApiModelProperty("服务对象集合")
    List<ServiceGroupObjectRO> serviceObjectList;

    @ApiModelProperty("地址组对象集合")
    List<NetWorkGroupObjectRO> netWorkGroupObjectList;

    @ApiModelProperty("地址对象集合")
    List<NetWorkGroupObjectRO> netWorkObjectList;

    @ApiModelProperty("时间对象集合")
    List<TimeObjectRO> timeObjectList;

    /**
     * Unlike the other object lists, this one holds ServiceGroupObjectShowVO rather than an RO
     * type.
     */
    @ApiModelProperty("预定义服务对象集合(新)")
    List<ServiceGroupObjectShowVO> preServiceGroupObjectShowVOList;
}
