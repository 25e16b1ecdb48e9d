/*
 * Carries one blacklist request for a device: the device's ip and port, whether to add, delete or
 * search, what kind of value is blocked and the value itself, how many seconds the block lasts,
 * and paging for searches. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.disposal.blacklist.dto;

import com.valnevo.totems.disposal.blacklist.enums.BlacklistTypeEnums;
import com.valnevo.totems.disposal.blacklist.enums.BlacklistValueTypeEnums;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class BlacklistParamDTO {

    @ApiModelProperty(value = "设备ip")
    private String deviceIp;

    @ApiModelProperty(value = "设备端口")
    private Integer port;

    @ApiModelProperty(value = "类型")
    private BlacklistTypeEnums typeEnums;

    @ApiModelProperty(value = "地址值类型")
    private BlacklistValueTypeEnums valueTypeEnums;

    @ApiModelProperty(value = "封禁地址值")
    private String blacklistValue;

    @ApiModelProperty(value = "封禁时间(秒)")
    private Integer time;
    @ApiModelProperty(value = "页数")
    private Integer page;
    @ApiModelProperty(value = "每页条数")
    private Integer limit;

}
