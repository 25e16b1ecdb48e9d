/*
 * Lombok @Data summary of a source and destination asset group pair, with the counts in each
 * direction kept as strings.
 */
package com.valnevo.totems.risk.asset.vo;

import lombok.Data;

import java.util.*;

@Data
public class RelationAssetInfoVo {
    private String uuid;
    private String srcDstNum;
    private String dstSrcNum;
    private String assetGroupIdSrc;
    private String assetGroupNameSrc;
    private String assetGroupIdDst;
    private String assetGroupNameDst;
}
