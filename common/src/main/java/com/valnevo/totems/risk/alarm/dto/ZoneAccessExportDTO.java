/*
 * Groups zone pairs for one export with a list type, creation time and a count; the pair list
 * starts empty, not null, so it can be appended to at once.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class ZoneAccessExportDTO implements Serializable {
    /**
     * 域间list
     */
    @ApiModelProperty(value = "域间")
    private List<ZoneAccessDTO> zoneAccessDtoList = new ArrayList<>();
    /**
     * 列表类型（0白名单，1黑名单，默认0）
     */
    @ApiModelProperty(value = "列表类型（0白名单，1黑名单，默认0）")
    private Integer listType;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    private String createDate;

    /**
     * Primitive int, so it defaults to 0 and is never null, unlike the boxed listType.
     */
    @ApiModelProperty(value = "次数")
    private int index;
}
