/*
 * Input for creating a change notice, where each text field is validated only for length and the
 * target devices arrive as an array of UUIDs.
 */
package com.valnevo.totems.legal.change.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@ApiModel("新增变更通知")
public class SaveChangeNoticeDTO implements Serializable {

    @Length(max = 100, message = "通知名称长度不能超过100")
    @ApiModelProperty("通知名称")
    private String noticeName;

    /**
     * All addresses share this single string and its 500-character limit; no address format is
     * checked.
     */
    @Length(max = 500, message = "邮件地址长度不能超过500")
    @ApiModelProperty("邮件地址")
    private String email;

    @Length(max = 100, message = "创建人名称长度不能超过100")
    @ApiModelProperty("创建人")
    private String createUser;

    @Length(max = 100, message = "最后修改人名称长度不能超过100")
    @ApiModelProperty("最后修改人")
    private String lastUpdateUser;

    @Length(max = 500, message = "描述长度不能超过500")
    @ApiModelProperty("描述")
    private String noticeDesc;

    /**
     * No constraint applies, so a null or empty array passes validation.
     */
    @ApiModelProperty("设备UUIDs")
    private String[] deviceUuids;
}
