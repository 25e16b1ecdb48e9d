/*
 * Carries a layer's stored metadata, such as its id, uuid, name, audit fields, default flags,
 * branch level and topology type, as a Lombok bean extending BaseEntity. The fields are protected,
 * so subclasses read them directly.
 */
package com.valnevo.totems.layer.dto;

import com.valnevo.totems.common.web.domain.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * @description: 图层基本信息模型
 */
@ApiModel(value = "图层基本信息模型")
@Data
public class LayerInfoDTO extends BaseEntity {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 8636436435045885440L;

    @ApiModelProperty(value = "图层id")
    protected Integer layerId;

    @ApiModelProperty(value = "图层uuid")
    protected String layerUuid;

    @ApiModelProperty(value = "图层名字")
    protected String layerName;

    @ApiModelProperty(value = "图层描述")
    protected String layerDesc;

    @ApiModelProperty(value = "创建时间")
    protected Date createdTime;

    @ApiModelProperty(value = "创建人")
    protected String createdUser;

    @ApiModelProperty(value = "修改时间")
    protected Date modifiedTime;

    @ApiModelProperty(value = "修改人")
    protected String modifiedUser;

    /**
     * Flags here are Strings, not booleans, so callers must compare them against the exact stored
     * text.
     */
    @ApiModelProperty(value = "是否默认")
    protected String isDefault;

    @ApiModelProperty(value = "组织机构的等级")
    protected String branchLevel;

    @ApiModelProperty(value = "图层类型 0：逻辑拓扑；1：自动拓扑")
    protected Integer layerType;

    @ApiModelProperty(value = "是否为组织机构的默认拓扑")
    protected String isBranchDefault;
}
