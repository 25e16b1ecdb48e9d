package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 图标样式公共类
 */
@ApiModel(value = "图标样式公共类")
@Data
public class IconStyleDTO {
    /**
     * x轴
     */
    @ApiModelProperty(value = "x轴")
    protected String x;

    /**
     * y轴
     */
    @ApiModelProperty(value = "y轴")
    protected String y;

    /**
     * 字体大小
     */
    @ApiModelProperty(value = "字体大小")
    protected String fontSize;

    /**
     * 图标大小
     */
    @ApiModelProperty(value = "图标大小")
    protected String iconImageSize;

    /**
     * 图标索引
     */
    @ApiModelProperty(value = "图标索引")
    protected String iconIndex;

    /**
     * 图标类型
     */
    @ApiModelProperty(value = "图标类型")
    protected String iconType;

    /**
     * 是否属于域
     */
    @ApiModelProperty(value = "是否属于域")
    protected String isGroup;

    /**
     * 显示名称
     */
    @ApiModelProperty(value = "显示名称")
    protected String showName;

    /**
     * 默认文本
     */
    @ApiModelProperty(value = "默认文本")
    protected String defaultText;

    /**
     * 背景颜色
     */
    @ApiModelProperty(value = "背景颜色")
    protected String backgroundColor;

    /**
     * 边框颜色
     */
    @ApiModelProperty(value = "边框颜色")
    protected String borderStyle;

    /**
     * 文字描述的位置
     */
    @ApiModelProperty(value = "文字描述的位置")
    protected String titleLoc;

    /**
     * 域的形状
     */
    @ApiModelProperty(value = "域的形状")
    protected String zoneShape;

    /**
     * 类型
     */
    @ApiModelProperty(value = "类型")
    protected String category;

}
