/*
 * Lombok @Data bean for a branch, with its level and its parent's level as strings.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class BranchEntity {
    private String parentLevel;
    private Integer id;
    private String branchName;
    private String level;
    private String branchDesc;
}
