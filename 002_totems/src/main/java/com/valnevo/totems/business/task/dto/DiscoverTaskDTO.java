/*
 * Carries a discovery task's settings, schedule and status as one serializable object that Swagger
 * documents for the API. Lombok's @Data generates the accessors, equals, hashCode and toString,
 * and there is no logic beyond that.
 */
package com.valnevo.totems.business.task.dto;

import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
* @Name: DiscoverTaskDTO 
* @Description: 发现任务信息
*/
@Data
@ApiModel("发现任务信息")
public class DiscoverTaskDTO implements Serializable {

    /**
     * A fixed id keeps serialized instances compatible across recompiles, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1658142792687625703L;

    @ApiModelProperty(value = "主键id")
    private Integer id;

    @ApiModelProperty(value = "uuid")
    private String uuid;

    @ApiModelProperty(value = "任务名称")
    private String taskName;

    @ApiModelProperty(value = "地址范围")
    private String addressRange;

    @ApiModelProperty(value = "种子设备IP")
    private String seedDeviceIp;

    @ApiModelProperty(value = "种子设备名称")
    private String seedDeviceName;

    /**
     * Boxed fields such as this one may be null when a request omits them, so check them before
     * unboxing.
     */
    @ApiModelProperty(value = "任务类型", example = "1-种子发现， 2-范围发现")
    private Integer discoverType;

    @ApiModelProperty(value = "发现方法")
    private String discoverMethod;

    /**
     * Since this is a wrapper Boolean, Lombok names the accessors getIsEnableAgent and
     * setIsEnableAgent rather than dropping the "is" prefix.
     */
    @ApiModelProperty(value = "是否启用代理")
    private Boolean isEnableAgent;

    @ApiModelProperty(value = "代理地址")
    private String agentAddress;

    @ApiModelProperty(value = "链路协议")
    private String linkProtocol;

    @ApiModelProperty(value = "备注")
    private String remark;

    @ApiModelProperty(value = "扫描日志")
    private String file;

    /**
     * Lombok's accessors store and return this list reference directly, so callers share its
     * contents.
     */
    @ApiModelProperty(value = "SNMP参数配置")
    private List<DiscoverSnmpParam> snmpParamList;

    /**
     * Date is mutable and is also held by reference, so changing a returned Date changes this
     * object.
     */
    @ApiModelProperty(value = "生效周期范围开始时间")
    private Date effectStartDate;

    @ApiModelProperty(value = "生效周期范围结束时间")
    private Date effectEndDate;

    @ApiModelProperty(value = "类型",example = "0周期性订阅、1一次性报表")
    private Integer type;

    @ApiModelProperty(value = "探测周期详细参数")
    private TaskScheduleDTO taskScheduleDto;

    @ApiModelProperty(value = "探测周期，根据taskScheduleDto填充")
    private Integer cycle;

    @ApiModelProperty(value = "cron表达式，根据taskScheduleDto填充")
    private String cron;

    @ApiModelProperty(value = "是否生效状态")
    private Integer status;

    @ApiModelProperty(value = "执行状态")
    private Integer executingStatus;

    @ApiModelProperty(value = "创建时间")
    private Date createDate;

    @ApiModelProperty(value = "创建人员")
    private String createUser;

}
