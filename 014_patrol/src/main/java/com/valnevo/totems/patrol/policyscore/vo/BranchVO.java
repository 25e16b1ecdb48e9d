/*
 * Carries one organisation's score for API responses; Lombok generates accessors, and Jackson
 * writes scoreDate as yyyy-MM-dd HH:mm:ss in GMT+8 whatever the server's zone.
 */
package com.valnevo.totems.patrol.policyscore.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

@Data
@ApiModel(value = "机构分值",description = "机构分值")
public class BranchVO {

    @ApiModelProperty("机构标示")
    private String level;

    @ApiModelProperty("机构名称")
    private String branchName;

    @ApiModelProperty("机构得分")
    private Double score;

    @ApiModelProperty("计算时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date scoreDate;

}
