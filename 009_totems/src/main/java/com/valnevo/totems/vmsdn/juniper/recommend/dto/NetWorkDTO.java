/*
 * Lombok-generated data holder for one network's identifiers, subnet details, route-target result
 * and linked recommended policies; the three list fields start as empty lists, so callers can
 * append without null checks.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class NetWorkDTO {
    @ApiModelProperty(value = "自增主键")
    private Integer id;
    @ApiModelProperty(value = "uuid")
    private String vnId;
    private String networkName;
    private List<String> fqName;
    @ApiModelProperty(value = "子网信息")
    private String ip;
    @ApiModelProperty(value = "RT结果集")
    private RtDTO rtDTO;
    @ApiModelProperty(value = "子网列表信息")
    private List<SubnetRO> subnetROS = new ArrayList<>();
    @ApiModelProperty(value = "源vn策略数据对象")
    List<RecommendPolicyDTO> policyList = new ArrayList<>();
    @ApiModelProperty(value = "vn关联策略名称")
    List<String> policyNameRefs = new ArrayList<>();
    // 匹配地址
    private String matchIp;

}
