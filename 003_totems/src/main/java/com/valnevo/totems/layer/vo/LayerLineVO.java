/*
 * Reuses every LayerLineDTO field unchanged as the layer line response type.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.layer.dto.LayerLineDTO;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@Data
@ApiModel(value = "图层连接状态信息")
public class LayerLineVO extends LayerLineDTO {

}
