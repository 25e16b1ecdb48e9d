/*
 * Request body for adding a policy. Lombok @Data generates accessors, equals, hashCode and
 * toString for the source and destination masks, the record's detail view object and the hit-query
 * filter.
 */
package com.valnevo.totems.combing.hit.dto;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;
import com.valnevo.totems.external.vo.PolicyDetailVO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * @desc 策略添加参数类
 */
@Data
public class PolicyAddDTO implements Serializable {

    @ApiModelProperty("源地址掩码")
    private String srcMask;

    @ApiModelProperty("目的地址掩码")
    private String dstMask;

    @ApiModelProperty("记录基本信息")
    private PolicyDetailVO policyDetailVO;

    @ApiModelProperty("查询条件")
    private PolicyHitEntity policyHitEntity;
}
