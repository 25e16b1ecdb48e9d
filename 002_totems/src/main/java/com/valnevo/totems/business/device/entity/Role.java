package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of table ums_role: a role a user holds (ums_user_role).
 */
@Data
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String roleName;
    private String roleDesc;

}
