/*
 * Lombok @Data node with an id, grade and name, plus deleted and center flags.
 */
package com.valnevo.totems.risk.asset.vo;

import lombok.Data;

import java.util.*;

@Data
public class AssetGroupNodeVo {
    private String id;
    private Integer grade;
    private String name;
    private Boolean deleted;
    private Boolean center;
}
