/*
 * Holds one row of a discovery-task list as a data holder with no logic. Lombok's @Data generates
 * its accessors, equals, hashCode and toString, and the Swagger annotations document each field.
 */
package com.valnevo.totems.business.task.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@ApiModel("发现任务列表DTO")
@Data
public class DiscoverTaskListDTO implements Serializable {
    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -6665264977075305108L;

    @ApiModelProperty("主键id")
    private Integer id;
    @ApiModelProperty("uuid")
    private String uuid;
    @ApiModelProperty("任务名称")
    private String taskName;
    @ApiModelProperty("地址范围")
    private String addressRange;
    @ApiModelProperty("种子设备IP")
    private String seedDeviceIp;
    @ApiModelProperty("种子设备名称")
    private String seedDeviceName;
    /**
     * 1 is seed discovery and 2 is range discovery; nothing here rejects other values.
     */
    @ApiModelProperty(value = "任务类型",example = "1-种子发现， 2-范围发现")
    private Integer discoverType;
    @ApiModelProperty("代理地址")
    private String agentAddress;
    @ApiModelProperty("链路协议")
    private String linkProtocol;
    @ApiModelProperty(value = "报表类型",example = "0周期性订阅、1一次性报表(立即)")
    private Integer type;
    @ApiModelProperty("探测周期描述")
    private String cycleDesc;
    /**
     * status (0 enabled, 1 disabled, 2 expired) is separate from executingStatus (0 waiting, 1
     * scanning, 2 done).
     */
    @ApiModelProperty(value = "是否生效状态",example = "0启用、1禁用、2已失效")
    private Integer status;
    @ApiModelProperty(value = "执行状态",example = "0等待、1扫描中、2完成")
    private Integer executingStatus;
    /**
     * Scan times are Long values while lastRunTime is a Date, so the two time forms differ.
     */
    @ApiModelProperty("扫描开始时间")
    private Long scanStartTime;
    @ApiModelProperty("扫描结束时间")
    private Long scanEndTime;
    @ApiModelProperty("发现新设备")
    private Integer newDiscoverCount;
    @ApiModelProperty("设备数量")
    private Integer deviceCount;
    @ApiModelProperty("最近一次任务运行开始时间")
    private Date lastRunTime;
}
