/*
 * Extends AssetGroupEntity with one extra value, the relation level described on groupRelationed,
 * which starts at 0 until a caller sets it.
 */
package com.valnevo.totems.risk.asset.dto;

import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;

public class AssetGroupEntityDto extends AssetGroupEntity {
    /**
     * 资产组级别
     * 0：未关联
     * 1：关联数只有1
     * 2：关联数小于20
     * 3：关联数小于50
     * 4：关联数大于50
     */
    private Integer groupRelationed = 0;

    public Integer getGroupRelationed() {
        return groupRelationed;
    }

    public void setGroupRelationed(Integer groupRelationed) {
        this.groupRelationed = groupRelationed;
    }
}
