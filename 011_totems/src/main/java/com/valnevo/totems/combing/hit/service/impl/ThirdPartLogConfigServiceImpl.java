/*
 * Stores and reads third-party log source receiving configurations through
 * ThirdPartLogConfigMapper. Most methods pass straight through to the mapper. findListByDevId
 * builds a query entity and reuses findList. saveOrUpdate fills in a default character set, then
 * updates or inserts depending on whether the id is empty.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.dao.mysql.ThirdPartLogConfigMapper;
import com.valnevo.totems.combing.hit.entity.mysql.ThirdPartLogConfigEntity;
import com.valnevo.totems.combing.hit.service.ThirdPartLogConfigService;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IdGen;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 第三方日志源接收配置实现类
 */
@Service
public class ThirdPartLogConfigServiceImpl implements ThirdPartLogConfigService {

    @Autowired
    private ThirdPartLogConfigMapper thirdPartLogConfigDao;

    @Override
    public List<ThirdPartLogConfigEntity> findByGroupIp() {
        return thirdPartLogConfigDao.findByGroupIp();
    }

    @Override
    public List<ThirdPartLogConfigEntity> findList(ThirdPartLogConfigEntity entity) {
        return thirdPartLogConfigDao.findList(entity);
    }

    @Override
    public List<ThirdPartLogConfigEntity> findListByDevId(String devId) {
        // Only devId is set on the query entity, so device lookups go through the same findList
        // query as general searches, with every other field left at its default.
        ThirdPartLogConfigEntity query = new ThirdPartLogConfigEntity();
        query.setDevId(devId);
        return thirdPartLogConfigDao.findList(query);
    }

    @Override
    public ThirdPartLogConfigEntity getById(String id) {
        return thirdPartLogConfigDao.getById(id);
    }

    @Override
    public int saveOrUpdate(ThirdPartLogConfigEntity entity) {
        // The UTF-8 default is applied before the branch, so both updates and inserts get it.
        if (AliStringUtils.isEmpty(entity.getCharacterSet())) {
            entity.setCharacterSet("UTF-8");
        }
        // A non-empty id updates by id with a fresh update date. An empty id gets a new uuid and
        // is inserted. Unlike the policy device config save, no fields are checked for null before
        // the insert, so any entity reaching this branch is passed to the mapper.
        if (!AliStringUtils.isEmpty(entity.getId())) {
            entity.setUpdateDate(new Date());
            return thirdPartLogConfigDao.updateByIdSelective(entity);
        } else {
            entity.setId(IdGen.uuid());
            entity.setUpdateDate(new Date());
            return thirdPartLogConfigDao.insert(entity);
        }
    }

    @Override
    public int deleteById(String id) {
        return thirdPartLogConfigDao.deleteById(id);
    }

    @Override
    public int deleteByDevId(String devId) {
        // Removes all third-party log configurations tied to the device id, and returns the
        // mapper's result unchanged.
        return thirdPartLogConfigDao.deleteByDevId(devId);
    }

    @Override
    public long count(ThirdPartLogConfigEntity entity) {
        return thirdPartLogConfigDao.count(entity);
    }
}
