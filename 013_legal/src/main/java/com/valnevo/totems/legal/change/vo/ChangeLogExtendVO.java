package com.valnevo.totems.legal.change.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 变更日志扩展
 */
@ApiModel("变更日志扩展信息")
@Data
public class ChangeLogExtendVO extends ChangeLogVO {

    /**
     * 前一次历史表主键id,如果为空，说明不存在前一次采集
     */
    @ApiModelProperty(value = "前一次历史表主键id,如果为空，说明不存在前一次采集")
    private Integer preHistoryId;

    /**
     * 前一次历史表采集时间
     */
    @ApiModelProperty(value = "前一次采集时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date preCreatedTime;

}
