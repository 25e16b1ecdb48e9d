/*
 * Holds one row of a policy export as name/content string pairs for source, destination and
 * service, repeated for the address translation before and after; Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 策略导出新增参数模型
 */
@Data
@ApiModel("策略导出新增明细")
public class PolicyExportAddPO {
    @ApiModelProperty("源IP")
    String srcName;
    /**
     * Each content field pairs with the name field above it; only the name fields carry a Swagger
     * description.
     */
    String srcContent;
    @ApiModelProperty("目的IP")
    String dstName;
    String dstContent;
    @ApiModelProperty("服务")
    String serviceName;
    String serviceContent;

    /**
     * The fields have no access modifier, so code outside this package reaches them only through
     * the generated accessors.
     */
    @ApiModelProperty("转换前源IP")
    String preSrcName;
    String preSrcContent;
    @ApiModelProperty("转换前目的IP")
    String preDstName;
    String preDstContent;
    @ApiModelProperty("转换前服务")
    String preServiceName;
    String preServiceContent;

    @ApiModelProperty("转换后源IP")
    String postSrcName;
    String postSrcContent;
    @ApiModelProperty("转换后目的IP")
    String postDstName;
    String postDstContent;
    @ApiModelProperty("转换后服务")
    String postServiceName;
    String postServiceContent;
}
