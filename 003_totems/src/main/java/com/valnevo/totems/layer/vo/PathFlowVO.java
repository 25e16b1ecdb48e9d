/*
 * Extends the inherited flow fields with a string form of the protocol ranges for API responses.
 * Lombok generates the accessors.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.PathFlowRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "通过或者不通过的数据流对象 VO")
public class PathFlowVO extends PathFlowRO {
    @ApiModelProperty(value = "协议范围")
    private List<SrcDstStringDTO> protocolsToString;
}
