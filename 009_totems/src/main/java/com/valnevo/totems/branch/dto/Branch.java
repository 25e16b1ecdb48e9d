package com.valnevo.totems.branch.dto;

import lombok.Data;

/**
 * A branch (organisation unit) as the branch service answers it.
 */
@Data
public class Branch {

    private String branchCode;

    private String branchName;

    private String branchLevel;
}
