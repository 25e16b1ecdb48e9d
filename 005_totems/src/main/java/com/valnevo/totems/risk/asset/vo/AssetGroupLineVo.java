/*
 * Lombok @Data link between two nodes, given by source and target ids, with a value and the node
 * names.
 */
package com.valnevo.totems.risk.asset.vo;

import lombok.Data;

import java.util.*;

@Data
public class AssetGroupLineVo {
    private String source;
    private String target;
    private String value;
    private String sourceName;
    private String targetName;
}
