/*
 * Lombok @Data bean for an asset group, holding both the parent's id in parentid and, optionally,
 * the parent group object itself.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class AssetGroupEntity {
    protected Integer id;
    protected Integer parentid;
    protected AssetGroupEntity parentAssetGroupEntity;
    protected Integer grade;
    protected String name;
    protected Date createTime;
    protected String createId;
    protected String type;
    protected String description;
}
