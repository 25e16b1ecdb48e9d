/*
 * Describes one ban or unban request for a source IP within a scene, with its creator, creation
 * time and overall push status. Lombok generates the accessors, equality, toString and both
 * constructors. Bean Validation checks srcIp and scenesUuid only when a validator is run against
 * the object. The transient scenesName lets the scene's name travel with the record without being
 * stored.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DisposalBanTaskEntity extends BaseEntity {

    /**
     * 序列化值
     */
    private static final long serialVersionUID = 6126359349628549540L;

    @ApiModelProperty(value = "主键id")
    private Integer id;

    @ApiModelProperty(value = "uuid")
    private String uuid;

    @ApiModelProperty(value = "序列号")
    private String serialNumber;

    @ApiModelProperty(value = "任务IP")
    @NotNull(message = "任务IP不能为空")
    private String srcIp;

    /**
     * Uses the same four status codes as the per-command pushStatus: 0 pushing, 1 success, 2
     * failure and 3 generation failed.
     */
    @ApiModelProperty(value = "状态（0：下发中；1：下发成功；2：下发失败；3：命令行生成失败）")
    private Integer status;

    @ApiModelProperty(value = "创建人")
    private String createUser;

    @ApiModelProperty(value = "创建时间")
    private Date createDate;

    @ApiModelProperty(value = "场景uuid")
    @NotNull(message = "场景不能为空")
    private String scenesUuid;

    /**
     * 0 bans the source, 1 bans the destination and 2 bans both directions.
     */
    @ApiModelProperty(value = "封禁类型 0源封禁 1目的封禁 2双向封禁")
    private Integer banType;

    @ApiModelProperty(value = "任务类型 0封禁 1解封")
    private Integer banTaskType;

    @ApiModelProperty(value = "场景名称")
    @Transient
    private String scenesName;

    @ApiModelProperty(value = "任务类型 0封禁 1解封")
    private Integer ipType;
}
