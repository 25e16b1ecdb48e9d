/*
 * MyBatis mapper for user records: it reads one UserDomain by id or by username and password, and
 * updates from a UserDomain, returning an affected-row count.
 */
package com.valnevo.totems.combing.hit.dao.mysql;

import com.valnevo.totems.combing.hit.entity.UserDomain;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UserDao {


    int updateUserInfo(UserDomain userDomain);

    UserDomain getUserInfoById(@Param("uid") Integer uid);

    // 通过用户名得到用户信息
    public UserDomain getUserInfoByCond(@Param( "username" ) String name, @Param( "password" ) String pwd);
}
