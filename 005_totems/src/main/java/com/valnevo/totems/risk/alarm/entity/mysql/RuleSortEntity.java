/*
 * Lombok @Data rule sort node, linked to another sort through parentId.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class RuleSortEntity {
    private String sortName;
    private Integer id;
    private Integer parentId;
    private Integer type;
    private Integer level;
}
