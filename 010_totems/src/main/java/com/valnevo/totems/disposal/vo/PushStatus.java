/*
 * Lombok data holder, documented for Swagger, carrying a push task count and type with their push
 * and rollback status codes.
 */
package com.valnevo.totems.disposal.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Desc  下发状态集合
 **/
@ApiModel("下发状态")
@Data
public class PushStatus {

    @ApiModelProperty("下发任务数量")
    Integer count;

    @ApiModelProperty("下发任务类型")
    Integer taskType;

    @ApiModelProperty("下发状态")
    Integer pushStatus;

    @ApiModelProperty("回滚状态")
    Integer revertStatus;
}
