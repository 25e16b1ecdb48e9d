package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.Date;

/**
 * An asset host: name, kind, importance, vendor and model, the asset group it belongs to, its
 * system and description, and who created and changed it.
 */
@Data
public class AssetEntity {
    private String uuid;
    private String name;
    private Integer typeId;
    private Integer importanceLevel;
    private Integer manufacturerId;
    private String productModel;
    private String assetGroup;
    private String os;
    private String assetDesc;
    private String createdUser;
    private Date createdTime;
    private String modifiedUser;
    private Date modifiedTime;
}
