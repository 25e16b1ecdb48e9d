/*
 * Query parameters for finding host groups by group id or by name, built on BaseDto with plain
 * accessors.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.BaseDto;

/**
 * AssetGroupQueryRequest
 *
 */
public class AssetGroupQueryRequest extends BaseDto {

    /**
     * Both fields start null; the class itself applies no default or check.
     */
    private String assetGroupId;
    private String name;

    /**
     * 主机组id
     *
     */
    public String getAssetGroupId() {
        return assetGroupId;
    }

    public void setAssetGroupId(String assetGroupId) {
        this.assetGroupId = assetGroupId;
    }

    /**
     * 主机组名称
     *
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
