/*
 * Holds one filter rule as a plain data object: identifiers tying it to a device and to a rule
 * list, then object lists for the matched, excluded, pre-translation and post-translation
 * addresses, services and protocols. Lombok's @Data generates the accessors, equals, hashCode and
 * toString, and the Swagger annotations label each field for API documentation.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc : 策略条目基本对象
 */
@Data
@ApiModel("策略內部对象信息")
public class FilterRuleInternalPO {
    private static final Logger log = LoggerFactory.getLogger(FilterRuleInternalPO.class);
    @ApiModelProperty("策略uuid")
    private String filterRuleUuid;
    @ApiModelProperty("设备uuid")
    private String deviceUuid;
    /**
     * Links the rule to its parent rule list; filterListType gives that list's kind as a string.
     */
    @ApiModelProperty("策略集uuid")
    private String filterListUuid;
    @ApiModelProperty("策略集类型")
    private String filterListType;
    @ApiModelProperty("策略ID")
    private String ruleId;
    @ApiModelProperty("策略名字")
    private String name;
    /**
     * Each criterion is a list of ObjectInternalPO, so one rule can match several objects per
     * field.
     */
    @ApiModelProperty("源IP")
    private List<ObjectInternalPO> srcIp;
    @ApiModelProperty("目的IP")
    private List<ObjectInternalPO> dstIp;
    @ApiModelProperty("服务")
    private List<ObjectInternalPO> service;
    @ApiModelProperty("协议")
    private List<ObjectInternalPO> protocol;
    /**
     * Exclusion lists mirror the four match criteria above.
     */
    @ApiModelProperty("排除的源IP")
    private List<ObjectInternalPO> excludeSrcIp;
    @ApiModelProperty("排除的目的IP")
    private List<ObjectInternalPO> excludeDstIp;
    @ApiModelProperty("排除服务")
    private List<ObjectInternalPO> excludeService;
    @ApiModelProperty("排除协议")
    private List<ObjectInternalPO> excludeProtocol;
    /**
     * On the pre-translation side, service is the only criterion with an exclusion list.
     */
    @ApiModelProperty("转换前源IP")
    private List<ObjectInternalPO> natPreSrcIp;
    @ApiModelProperty("转换前目的IP")
    private List<ObjectInternalPO> natPreDstIp;
    @ApiModelProperty("转换前服务")
    private List<ObjectInternalPO> natPreService;
    @ApiModelProperty("转换前-排除服务")
    private List<ObjectInternalPO> natPreExcludeService;
    @ApiModelProperty("转换前协议")
    private List<ObjectInternalPO> natPreProtocol;
    /**
     * Post-translation values pair with the natPre fields above.
     */
    @ApiModelProperty("转换后源IP")
    private List<ObjectInternalPO> natPostSrcIp;
    @ApiModelProperty("转换后目的IP")
    private List<ObjectInternalPO> natPostDstIp;
    @ApiModelProperty("转换后服务")
    private List<ObjectInternalPO> natPostService;
    @ApiModelProperty("转换后协议")
    private List<ObjectInternalPO> natPostProtocol;




}
