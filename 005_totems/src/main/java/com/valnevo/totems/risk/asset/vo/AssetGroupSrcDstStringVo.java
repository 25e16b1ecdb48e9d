/*
 * Lombok @Data start and end pair, both kept as strings.
 */
package com.valnevo.totems.risk.asset.vo;

import lombok.Data;

import java.util.*;

@Data
public class AssetGroupSrcDstStringVo {
    private String start;
    private String end;
}
