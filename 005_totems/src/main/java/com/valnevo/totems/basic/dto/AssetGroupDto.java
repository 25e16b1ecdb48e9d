package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An asset group with its assets and their number.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssetGroupDto extends AssetGroupEntity {
    protected String assets;
    protected Integer assetNum;
}
