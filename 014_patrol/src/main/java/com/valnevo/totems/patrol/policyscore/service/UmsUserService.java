package com.valnevo.totems.patrol.policyscore.service;

import com.valnevo.totems.patrol.policyscore.entity.UmsUserEntity;

/**
 *
 * 用户管理 Service
 *
 */
public interface UmsUserService {

    /**
     * getById
     * @param id
     * @return
     */
    UmsUserEntity getById(String id);
}
