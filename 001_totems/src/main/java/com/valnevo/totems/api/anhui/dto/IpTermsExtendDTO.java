/*
 * Extends IpTermsDTO with a service list, a jsonQuery carrying domain and time data, a nullable
 * skip-any flag and a policy type code.
 */
package com.valnevo.totems.api.anhui.dto;

import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@ApiModel(value = "设备五元组信息")
@Data
public class IpTermsExtendDTO extends IpTermsDTO {

    @ApiModelProperty(value = "服务组装")
    private List<ServicesDTO> services;

    @ApiModelProperty(value = "jsonQuery中域的，时间对象")
    private JsonQueryDTO jsonQuery;

    @ApiModelProperty(value = "是否跳过any")
    private Boolean skipAny;

    /**
     * Per the annotation, the value 4 selects ACL policy lookup.
     */
    @ApiModelProperty(value = "策略查询类型，4是acl策略")
    private Integer policyType;

}
