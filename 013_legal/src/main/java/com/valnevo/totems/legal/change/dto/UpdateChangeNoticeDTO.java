package com.valnevo.totems.legal.change.dto;


import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A changed change notice: the saved fields plus the notice's uuid. */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateChangeNoticeDTO extends SaveChangeNoticeDTO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "uuid", required = true)
    private String uuid;
}
