package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of table ums_user: a signed-in user (id = the login name) and the group (branch level) the user belongs to.
 */
@Data
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String branchLevel;

}
