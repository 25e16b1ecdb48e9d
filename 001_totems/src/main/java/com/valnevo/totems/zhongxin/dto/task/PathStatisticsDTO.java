/*
 * Holds per-task path counts and renders them as a Chinese status summary. Each outcome counter
 * starts at zero so toString(String) can compare them without null checks. The summary lists only
 * non-zero categories, groups three failure counters under one heading and optionally appends an
 * extra message.
 */
package com.valnevo.totems.zhongxin.dto.task;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@ApiModel(value = "路径统计详情")
@Data
public class PathStatisticsDTO {

    @ApiModelProperty(value = "工单主题")
    String theme;
    @ApiModelProperty(value = "任务ID")
    Integer taskId;
    @ApiModelProperty(value = "任务类型")
    Integer taskType;
    @ApiModelProperty(value = "任务状态")
    Integer status;
    @ApiModelProperty(value = "路径总数")
    Integer total;
    /**
     * Counters default to 0, while taskId, taskType, status and total stay null until set.
     */
    @ApiModelProperty(value = "成功路径")
    Integer success=0;
    @ApiModelProperty(value = "未开始路径")
    Integer notStart=0;
    @ApiModelProperty(value = "路径分析出错路径")
    Integer error=0;
    @ApiModelProperty(value = "通路已存在路径")
    Integer access=0;
    @ApiModelProperty(value = "找不到源地址子网路径")
    Integer noSrcSubnet=0;
    @ApiModelProperty(value = "找不到落地子网路径")
    Integer noDstSubnet=0;
    @ApiModelProperty(value = "源目的同一子网")
    Integer srcDstSameSubnet=0;
    @ApiModelProperty(value = "所有开通消息展示信息")
    String allMessageInfo;

    /**
     * An overload beside the Lombok-generated toString(); the caller's message is appended at the
     * end.
     */
    public String toString(String message){
        // 超大工单
        if (this.taskType == 1 && this.status == 0) {
            return "工单为超大工单，已忽略";
        }
        StringBuilder sb = new StringBuilder();
        // Each part is prefixed with a comma, and the leading one is removed at the end.
        if(notStart>0){
            sb.append(",");
            sb.append(String.format("未开始（未开始 %d 条访问路径）",notStart));
        }
        if(success>0){
            sb.append(",");
            sb.append(String.format("开通成功（开通 %d 条路径）",success));
        }
        if(access>0){
            sb.append(",");
            sb.append(String.format("无需开通（已有通路 %d 条）",access));
        }
        // Example: error=1, noSrcSubnet=2 gives "开通失败（系统执行异常 1 条;源地址无对应子网 2 条;)".
        if(error+noSrcSubnet+noDstSubnet>0){
            sb.append(",");
            sb.append("开通失败（");
            if(error>0){
                sb.append(String.format("系统执行异常 %d 条;",error));
            }
            if(noSrcSubnet>0){
                sb.append(String.format("源地址无对应子网 %d 条;",noSrcSubnet));
            }
            if(noDstSubnet>0){
                sb.append(String.format("未找到可达路径 %d 条;",noDstSubnet));
            }
            sb.append(")");
        }
        if(srcDstSameSubnet>0){
            sb.append(",");
            sb.append(String.format("无需开通（源目的同网段 %d 条）",srcDstSameSubnet));
        }

        // With no non-zero counters the builder stays empty, so a non-blank message then comes
        // back with a leading space.
        if(sb.length()>0){
            sb.deleteCharAt(0);
        }

        if(StringUtils.isNotBlank(message)){
            sb.append(" ");
            sb.append(message);
        }

        return sb.toString();

    }

}
