/*
 * Carries the list of rule uuids to delete and, when validated, requires that list to be present
 * and non-empty.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@ApiModel("删除的规则")
public class DeleteRuleDTO {

    @ApiModelProperty(value = "删除的规则uuid集合", required = true)
    @Size(min = 1, message = "删除的规则uuid大小不能小于1")
    @NotNull(message = "删除的规则uuid不能为空")
    private List<String> uuidList;

    public List<String> getUuidList() {
        return this.uuidList;
    }

    public void setUuidList(final List<String> uuidList) {
        this.uuidList = uuidList;
    }

    /**
     * Delegates to List.equals, so lists holding the same elements in the same order are equal
     * whatever list implementation each uses.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeleteRuleDTO)) return false;
        final DeleteRuleDTO other = (DeleteRuleDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$uuidList = this.getUuidList();
        final Object other$uuidList = other.getUuidList();
        if (this$uuidList == null ? other$uuidList != null : !this$uuidList.equals(other$uuidList)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DeleteRuleDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $uuidList = this.getUuidList();
        result = result * PRIME + ($uuidList == null ? 43 : $uuidList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DeleteRuleDTO(uuidList=" + this.getUuidList() + ")";
    }
}
