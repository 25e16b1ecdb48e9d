/*
 * Implements the user-info service by passing each call straight to the MyBatis mapper. It returns
 * the mapper's result unchanged, with no extra checks or transactions of its own.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.totems.basic.dao.mysql.UserOtherMapper;
import com.valnevo.totems.basic.entity.mysql.UserOtherEntity;
import com.valnevo.totems.basic.service.UserInfoService;
import com.valnevo.totems.common.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserInfoServiceImpl extends BaseService implements UserInfoService {

    @Autowired
    private UserOtherMapper userOtherDao;

    @Override
    public UserOtherEntity getUserOtherByUserName(String userName) {
        return userOtherDao.getByUserName(userName);
    }

    @Override
    public int updateUserOtherByUserName(UserOtherEntity userOtherEntity) {
        // The returned int is the mapper's update result, passed back unchanged.
        return userOtherDao.updateByUserName(userOtherEntity);
    }

    @Override
    public int insertUserOther(UserOtherEntity userOtherEntity) {
        return userOtherDao.insert(userOtherEntity);
    }
}
