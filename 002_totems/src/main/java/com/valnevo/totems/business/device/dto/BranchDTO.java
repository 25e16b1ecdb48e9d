/*
 * Describes one group record for the API: its id, its own level string, the level and name of its
 * parent, descriptive text, timestamps and a list of attached property DTOs. Fields are plain
 * mutable properties with getters and setters and no validation. equals, hashCode and toString all
 * walk the same nine fields in the same order through the getters.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

@ApiModel(value = "分组")
public class BranchDTO {

    @ApiModelProperty(value = "分组id")
    private Integer id;

    /**
     * level and parentLevel are free-form Strings. Nothing here checks that parentLevel names an
     * existing group or that it differs from level.
     */
    @ApiModelProperty(value = "分组等级")
    private String level;

    @ApiModelProperty(value = "分组父级")
    private String parentLevel;

    @ApiModelProperty(value = "父级名称")
    private String parentBranchName;

    @ApiModelProperty(value = "分组名称")
    private String branchName;

    @ApiModelProperty(value = "描述")
    private String branchDesc;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "修改时间")
    private Date updateTime;

    /**
     * Unlike the other fields, this one has no private modifier, so code in the same package can
     * read or replace it without the accessors. The list is stored and returned by reference, with
     * no copy.
     */
    @ApiModelProperty(value = "分组属性")
    List<BranchValueDTO> branchValueDTOList;

    public Integer getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getParentLevel() {
        return parentLevel;
    }

    public String getParentBranchName() {
        return parentBranchName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchDesc() {
        return branchDesc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public List<BranchValueDTO> getBranchValueDTOList() {
        return branchValueDTOList;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    public void setParentLevel(final String parentLevel) {
        this.parentLevel = parentLevel;
    }

    public void setParentBranchName(final String parentBranchName) {
        this.parentBranchName = parentBranchName;
    }

    public void setBranchName(final String branchName) {
        this.branchName = branchName;
    }

    public void setBranchDesc(final String branchDesc) {
        this.branchDesc = branchDesc;
    }

    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to that list appear in
     * this DTO, its equality and its hash.
     */
    public void setBranchValueDTOList(final List<BranchValueDTO> branchValueDTOList) {
        this.branchValueDTOList = branchValueDTOList;
    }

    /**
     * Equality covers all nine fields: id, every descriptive field, both timestamps and the
     * property list. Two copies of the same group therefore differ once updateTime or any property
     * changes.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BranchDTO)) {
            return false;
        }
        final BranchDTO other = (BranchDTO) o;
        // Consulting the other side's canEqual keeps equality symmetric if a subclass narrows what
        // it will equal.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$level = this.getLevel();
        final Object other$level = other.getLevel();
        if (this$level == null ? other$level != null : !this$level.equals(other$level)) {
            return false;
        }
        final Object this$parentLevel = this.getParentLevel();
        final Object other$parentLevel = other.getParentLevel();
        if (this$parentLevel == null ? other$parentLevel != null : !this$parentLevel.equals(other$parentLevel)) {
            return false;
        }
        final Object this$parentBranchName = this.getParentBranchName();
        final Object other$parentBranchName = other.getParentBranchName();
        if (this$parentBranchName == null ? other$parentBranchName != null : !this$parentBranchName.equals(other$parentBranchName)) {
            return false;
        }
        final Object this$branchName = this.getBranchName();
        final Object other$branchName = other.getBranchName();
        if (this$branchName == null ? other$branchName != null : !this$branchName.equals(other$branchName)) {
            return false;
        }
        final Object this$branchDesc = this.getBranchDesc();
        final Object other$branchDesc = other.getBranchDesc();
        if (this$branchDesc == null ? other$branchDesc != null : !this$branchDesc.equals(other$branchDesc)) {
            return false;
        }
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) {
            return false;
        }
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime)) {
            return false;
        }
        final Object this$branchValueDTOList = this.getBranchValueDTOList();
        final Object other$branchValueDTOList = other.getBranchValueDTOList();
        // Comparing the property lists uses List.equals, which is order-sensitive and defers to
        // BranchValueDTO's own equals for each element. Two lists holding the same items in a
        // different order do not match.
        if (this$branchValueDTOList == null ? other$branchValueDTOList != null : !this$branchValueDTOList.equals(other$branchValueDTOList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof BranchDTO;
    }

    @Override
    public int hashCode() {
        // Uses the same 59 multiplier and 43-for-null scheme over the equality fields, in the same
        // order. With every field null the value runs 1, 102, 6061, 357642 and onward, wrapping on
        // int overflow. An instance mutated while used as a HashMap key or HashSet element is lost
        // to lookups, because its hash moves.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $level = this.getLevel();
        result = result * PRIME + ($level == null ? 43 : $level.hashCode());
        final Object $parentLevel = this.getParentLevel();
        result = result * PRIME + ($parentLevel == null ? 43 : $parentLevel.hashCode());
        final Object $parentBranchName = this.getParentBranchName();
        result = result * PRIME + ($parentBranchName == null ? 43 : $parentBranchName.hashCode());
        final Object $branchName = this.getBranchName();
        result = result * PRIME + ($branchName == null ? 43 : $branchName.hashCode());
        final Object $branchDesc = this.getBranchDesc();
        result = result * PRIME + ($branchDesc == null ? 43 : $branchDesc.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $branchValueDTOList = this.getBranchValueDTOList();
        result = result * PRIME + ($branchValueDTOList == null ? 43 : $branchValueDTOList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Includes the nested list, so the output grows with the number of property entries, each
        // rendered by BranchValueDTO's toString.
        return "BranchDTO(id=" + this.getId() + ", level=" + this.getLevel() + ", parentLevel=" + this.getParentLevel() + ", parentBranchName=" + this.getParentBranchName() + ", branchName=" + this.getBranchName() + ", branchDesc=" + this.getBranchDesc() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", branchValueDTOList=" + this.getBranchValueDTOList() + ")";
    }
}
