package com.valnevo.totems.basic.vo;

import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

/**
 * An asset host as listed: the host, its group name and its addresses, each written
 * "type:ip@@@ipUuid[@ip@]" and joined by ",".
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssetHostVO extends AssetEntity {
    private String assetGroupName;
    private String assetIpInfo;
    private Map<String,String> ipCorrespondUUIdMap;
}
