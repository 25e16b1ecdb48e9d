/*
 * Holds the outcome of generating configuration commands for one device: the command line, its
 * rollback command line, a status flag and the push and task ids; Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.api.anhui.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "设备生成结果")
public class DeviceGenerateResultVO {
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    /**
     * The type is kept as a string code, so values outside one to six are not rejected by this
     * class.
     */
    @ApiModelProperty(value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表")
    private String type;

    @ApiModelProperty(value = "命令行")
    private String commandline;

    @ApiModelProperty(value = "回滚命令行")
    private String commandlineRevert;

    @ApiModelProperty(value = "是否有命令行f：没有，新建的返回，T，有返回空的命令行")
    private Boolean resultStatus;

    @ApiModelProperty(value = "下发id")
    private Integer pushId;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;
}
