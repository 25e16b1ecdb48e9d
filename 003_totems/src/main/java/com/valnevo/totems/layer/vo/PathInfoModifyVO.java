/*
 * Describes one analyzed path between two segments: its status, type, IP version and message, the
 * flows at its start and end, and per-hop details. The details are split into device, host, edr
 * and arp lists. All four lists use PathDetailModifyVO, so every hop entry carries its device node
 * and interface objects.
 */
package com.valnevo.totems.layer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "修改的路径信息 VO")
public class PathInfoModifyVO {
    @ApiModelProperty(value = "路径状态，可能的值有 FULLY_CLOSED, FULLY_OPEN （没有PARTIALLY_OPEN的路径）")
    private String pathStatus;

    @ApiModelProperty(value = "路径类型，可能的值有 CUSTOM_PATH, ACCESS_PATH, NO_PATH")
    private String pathType;

    @ApiModelProperty(value = "源网段对象UUID")
    private String srcNodeId;

    @ApiModelProperty(value = "目的网段对象UUID")
    private String dstNodeId;

    @ApiModelProperty(value = "起始数据流")
    private List<PathFlowVO> beginFlow;

    /**
     * Per its description, this stays empty when the final flow equals beginFlow.
     */
    @ApiModelProperty(value = "最终数据流，如果与``beginFlow``一样则为空")
    private List<PathFlowVO> endFlow;

    @ApiModelProperty(value = "设备详情，描述数据流走过这个设备时 设备如何处理包的详情信息")
    private List<PathDetailModifyVO> deviceDetails;

    @ApiModelProperty(value = "主机详情，描述数据流走过这个设备时 设备如何处理包的详情信息")
    private List<PathDetailModifyVO> hostDetails;

    @ApiModelProperty(value = "edr详情，描述数据流走过这个设备时 设备如何处理包的详情信息")
    private List<PathDetailModifyVO> edrDetails;

    @ApiModelProperty(value = "arp详情，描述数据流走过这个设备时 设备如何处理包的详情信息")
    private List<PathDetailModifyVO> arpDetails;

    @ApiModelProperty(value = "路径IP类型，可能的值有：IP4或IP6")
    private String ipType;

    @ApiModelProperty(value = "路径信息，无路径时返回原因")
    private String msg;
}
