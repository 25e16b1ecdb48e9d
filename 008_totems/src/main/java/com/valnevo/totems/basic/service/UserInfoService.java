/*
 * Service contract for reading, updating and inserting a user's extra record by user name.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.entity.mysql.UserOtherEntity;

public interface UserInfoService {

    public UserOtherEntity getUserOtherByUserName(String userName);

    public int updateUserOtherByUserName(UserOtherEntity userOther);

    public int insertUserOther(UserOtherEntity userOther);
}
