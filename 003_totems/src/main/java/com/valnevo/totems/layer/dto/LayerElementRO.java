package com.valnevo.totems.layer.dto;

import com.valnevo.totems.whale.topo.dto.IfIdGroupDTO;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.util.List;

/**
 * @Description 图层元素RO
 *
 */
@Data
@ApiModel(value = "拆分网段线 RO")
public class LayerElementRO {

    /**
     * 拆分网段线的IfIdGroup对象
     */
    private List<IfIdGroupDTO> ifIdGroup;

    /**
     * 拆分网段线的IfMatchGroup对象
     */
    private List<LayerIfMatchGroupRO> ifMatchGroup;

}
