/*
 * Lombok @Data result holding node, line and asset info lists as untyped Object lists, plus a
 * total.
 */
package com.valnevo.totems.risk.asset.vo;

import lombok.Data;

import java.util.*;

@Data
public class AssetGroupRelationDataVo {
    private List<Object> assetGroupNodeVos;
    private List<Object> assetGroupLineVoList;
    private List<Object> relationAssetInfoVoList;
    private Long total;
}
