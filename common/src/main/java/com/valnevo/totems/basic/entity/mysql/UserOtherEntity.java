package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

/**
 * A user's own settings, keyed by user name: menuModel is the index of the user's home page in server.index-path.
 */
@Data
public class UserOtherEntity {

    private Integer id;

    private String userName;

    private String menuModel;
}
