package com.valnevo.totems.layer.domain;

import lombok.Data;

/**
 * An organisation branch a layer belongs to.
 */
@Data
public class TopoBranchDO {

    private Integer id;

    private String branchName;

    private String branchLevel;
}
