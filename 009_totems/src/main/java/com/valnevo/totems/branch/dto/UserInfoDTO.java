package com.valnevo.totems.branch.dto;

import lombok.Data;

/**
 * A user as the branch service answers it.
 */
@Data
public class UserInfoDTO {

    private String id;

    private String name;

    private String branchLevel;
}
