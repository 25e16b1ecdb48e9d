package com.valnevo.totems.combing.hit.entity;

import lombok.Data;

/**
 * User row of UserDao.
 */
@Data
public class UserDomain {

    private Integer uid;

    private String username;

    private String password;
}
