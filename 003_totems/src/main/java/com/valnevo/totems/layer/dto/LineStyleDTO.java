/*
 * Holds seven string-valued style attributes for a connection line (visibility, description, path
 * points, color, width, category and line message) as a plain bean with getters and setters, and
 * defines value equality over all seven. equals, canEqual and hashCode agree with each other: two
 * instances are equal exactly when every field is pairwise equal or both null, and equal instances
 * hash the same. Instances can therefore serve as set members or map keys, provided no field is
 * changed while stored. No field is validated or converted.
 */
package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 连线样式信息
 */
@ApiModel("连线样式信息")
public class LineStyleDTO {
    @ApiModelProperty("是否可视")
    protected String isVisible; //是否可视
    @ApiModelProperty("连线描述")
    protected String description; //连线描述
    @ApiModelProperty("连线折线信息")
    protected String pathPoints; //连线折线信息
    @ApiModelProperty("颜色")
    protected String color;  //颜色
    @ApiModelProperty("宽度")
    protected String width;  //宽度
    @ApiModelProperty("种类")
    protected String category;  //种类
    @ApiModelProperty("线条信息")
    protected String lineMessage;  //线条信息

    public String getIsVisible() {
        return isVisible;
    }

    public String getDescription() {
        return description;
    }

    public String getPathPoints() {
        return pathPoints;
    }

    public String getColor() {
        return color;
    }

    public String getWidth() {
        return width;
    }

    public String getCategory() {
        return category;
    }

    public String getLineMessage() {
        return lineMessage;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPathPoints(String pathPoints) {
        this.pathPoints = pathPoints;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLineMessage(String lineMessage) {
        this.lineMessage = lineMessage;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LineStyleDTO)) return false;
        final LineStyleDTO other = (LineStyleDTO) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain LineStyleDTO, which keeps equals symmetric across the hierarchy.
        if (!other.canEqual(this)) return false;
        final Object this$isVisible = this.getIsVisible();
        final Object other$isVisible = other.getIsVisible();
        if (this$isVisible == null ? other$isVisible != null : !this$isVisible.equals(other$isVisible))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$pathPoints = this.getPathPoints();
        final Object other$pathPoints = other.getPathPoints();
        if (this$pathPoints == null ? other$pathPoints != null : !this$pathPoints.equals(other$pathPoints))
            return false;
        final Object this$color = this.getColor();
        final Object other$color = other.getColor();
        if (this$color == null ? other$color != null : !this$color.equals(other$color)) return false;
        final Object this$width = this.getWidth();
        final Object other$width = other.getWidth();
        if (this$width == null ? other$width != null : !this$width.equals(other$width)) return false;
        final Object this$category = this.getCategory();
        final Object other$category = other.getCategory();
        if (this$category == null ? other$category != null : !this$category.equals(other$category)) return false;
        final Object this$lineMessage = this.getLineMessage();
        final Object other$lineMessage = other.getLineMessage();
        if (this$lineMessage == null ? other$lineMessage != null : !this$lineMessage.equals(other$lineMessage))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields to equals should override this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LineStyleDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isVisible = this.getIsVisible();
        result = result * PRIME + ($isVisible == null ? 43 : $isVisible.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $pathPoints = this.getPathPoints();
        result = result * PRIME + ($pathPoints == null ? 43 : $pathPoints.hashCode());
        final Object $color = this.getColor();
        result = result * PRIME + ($color == null ? 43 : $color.hashCode());
        final Object $width = this.getWidth();
        result = result * PRIME + ($width == null ? 43 : $width.hashCode());
        final Object $category = this.getCategory();
        result = result * PRIME + ($category == null ? 43 : $category.hashCode());
        final Object $lineMessage = this.getLineMessage();
        result = result * PRIME + ($lineMessage == null ? 43 : $lineMessage.hashCode());
        return result;
    }

    /**
     * Null fields print as "null"; pathPoints and lineMessage are printed in full, so log lines
     * may be long.
     */
    public String toString() {
        return "LineStyleDTO(isVisible=" + this.getIsVisible() + ", description=" + this.getDescription() + ", pathPoints=" + this.getPathPoints() + ", color=" + this.getColor() + ", width=" + this.getWidth() + ", category=" + this.getCategory() + ", lineMessage=" + this.getLineMessage() + ")";
    }
}
