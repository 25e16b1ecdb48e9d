/*
 * Holds one path's request fields, the stage status flags, source and destination network objects,
 * RT data and policy recommendations. Lombok @Data generates accessors, equals, hashCode and
 * toString from all fields, so nested objects and lists are included in equality and string
 * output.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
* @Description:    路径信息公有属性
*/
@Data
public class PathInfoTaskDTO {

    @ApiModelProperty(value = "自增主键")
    private Integer id;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    @ApiModelProperty(value = "申请主题（工单号）")
    private String theme;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "方向")
    private String direction;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "动作")
    private String action;

    @ApiModelProperty(value = "协议")
    private String protocol;

    @ApiModelProperty(value = "源newworkid")
    private String srcVnId;

    @ApiModelProperty(value = "目的newworkid")
    private String dstVnId;

    @ApiModelProperty(value = "服务列表")
    private String service;

    /**
     * Status fields are primitive ints, so an unset status reads 0 rather than null; what each
     * value means is not defined here.
     */
    @ApiModelProperty(value = "路径状态")
    private int pathStatus;

    @ApiModelProperty(value = "路径分析状态")
    private int analyzeStatus;

    @ApiModelProperty(value = "生成建议策略状态")
    private int adviceStatus;

    @ApiModelProperty(value = "策略检查状态")
    private int checkStatus;

    @ApiModelProperty(value = "风险分析状态")
    private int riskStatus;

    @ApiModelProperty(value = "下发状态")
    private int pushStatus;

    @ApiModelProperty(value = "路径是否启用")
    private int enablePath;

    /**
     * Both network objects start as empty instances, so callers can fill them without a null check
     * unless a setter replaces them with null.
     */
    @ApiModelProperty(value = "源vn数据对象")
    private NetWorkDTO srcNetWork = new NetWorkDTO();

    @ApiModelProperty(value = "目的vn数据对象")
    private NetWorkDTO dstNetWork = new NetWorkDTO();

    /**
     * The RT dictionaries and both RT lists have no initializer and stay null until set.
     */
    @ApiModelProperty(value = "源RT字典对象")
    private SdnRtDictionary srcRtDictionary;

    @ApiModelProperty(value = "目的RT字典数据对象")
    private SdnRtDictionary dstRtDictionary;

    @ApiModelProperty(value = "路径生成的RT值列表")
    private List<SdnRtInfo> sdnRtInfos;

    @ApiModelProperty(value = "路径生成的有效(应该下发的)RT值列表")
    private List<SdnRtInfo> validSdnRtInfos;

    /**
     * Starts as an empty mutable list so recommendations can be added directly.
     */
    @ApiModelProperty(value = "策略开通建议列表")
    private List<RecommendPolicyDTO> policyList = new ArrayList<>();

}
