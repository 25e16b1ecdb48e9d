/*
 * Response shape for a ranking: the caller's score and rank, the highest score, and a list of
 * BranchVO entries for the top units; rank is held as text.
 */
package com.valnevo.totems.patrol.policyscore.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
@ApiModel(value = "计算排名展示vo",description = "计算排名展示vo")
public class DeptSortVO {

    @ApiModelProperty("得分")
    private Double score;

    @ApiModelProperty("排名")
    private  String rank;

    @ApiModelProperty("最高得分")
    private Double  firstScore;

    @ApiModelProperty("最高得分单位top")
    private List<BranchVO> deptScore;

}
