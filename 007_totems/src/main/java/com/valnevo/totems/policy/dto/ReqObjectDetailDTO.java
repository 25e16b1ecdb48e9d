/*
 * Request for object details on one device. name may carry several ';'-separated, URL-encoded
 * names, and type selects address, service or time.
 */
package com.valnevo.totems.policy.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "根据对象名查询对象详情")
public class ReqObjectDetailDTO {
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;
    @ApiModelProperty(value = "对象名称，多个用;分隔，引用名以()结尾，URL编码")
    private String name;
    @ApiModelProperty(value = "1 地址 2 服务 3 时间")
    private Integer type;
}
