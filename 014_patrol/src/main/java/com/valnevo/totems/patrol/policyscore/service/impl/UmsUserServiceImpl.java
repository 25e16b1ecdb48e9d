/*
 * Looks up a single user by its string id, passing the call straight to the user mapper and
 * returning its result unchanged.
 */
package com.valnevo.totems.patrol.policyscore.service.impl;

import com.valnevo.totems.patrol.policyscore.dao.UmsUserMapper;
import com.valnevo.totems.patrol.policyscore.entity.UmsUserEntity;
import com.valnevo.totems.patrol.policyscore.service.UmsUserService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UmsUserServiceImpl implements UmsUserService {

    @Resource
    private UmsUserMapper umsUserDao;

    @Override
    public UmsUserEntity getById(String id) {
        return umsUserDao.getById(id);
    }
}
