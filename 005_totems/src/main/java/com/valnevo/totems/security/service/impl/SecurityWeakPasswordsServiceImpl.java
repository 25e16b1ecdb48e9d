/*
 * Weak-password service that delegates every call to SecurityWeakPasswordsMapper, mapping delete
 * and update row counts onto ReturnT.SUCCESS or FAIL. Two list reads share one query request:
 * findList returns every matching entity without paging, while findListVO returns a PageHelper
 * page of view objects.
 */
package com.valnevo.totems.security.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.dao.mysql.SecurityWeakPasswordsMapper;
import com.valnevo.totems.security.entity.SecurityWeakPasswordsEntity;
import com.valnevo.totems.security.request.SecurityWeakPasswordsQueryRequest;
import com.valnevo.totems.security.service.SecurityWeakPasswordsService;
import com.valnevo.totems.security.vo.SecurityWeakPasswordsVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 弱口令
 *
 */
@Service
public class SecurityWeakPasswordsServiceImpl extends BaseService implements SecurityWeakPasswordsService {

    @Resource
    private SecurityWeakPasswordsMapper securityWeakPasswordsDao;



    @Override
    public ReturnT<String> insert(SecurityWeakPasswordsEntity securityWeakPasswords) {
        // A null entity is refused with code -1 and a missing-parameter message; nothing reaches
        // the mapper.
        if (securityWeakPasswords == null) {
            return new ReturnT<String>(-1, "必要参数缺失");
        }

        // The result of insert is not inspected, so SUCCESS follows any call that does not throw.
        securityWeakPasswordsDao.insert(securityWeakPasswords);

        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> delete(int id) {
        int ret = securityWeakPasswordsDao.delete(id);
        // When no row has the given id, the count is 0 and the result is FAIL.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }


    @Override
    public ReturnT<String> update(SecurityWeakPasswordsEntity securityWeakPasswords) {
        int ret = securityWeakPasswordsDao.update(securityWeakPasswords);
        // An update that changes no rows returns FAIL.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public SecurityWeakPasswordsEntity getById(int id) {
        return securityWeakPasswordsDao.getById(id);
    }

    @Override
    public SecurityWeakPasswordsEntity getByUUID(String uuid) {
        return securityWeakPasswordsDao.getByUUID(uuid);
    }


    @Override
    public List<SecurityWeakPasswordsEntity> findList(SecurityWeakPasswordsQueryRequest queryRequest) {
        // No startPage comes first, so all matching rows are loaded in a single list.
        return securityWeakPasswordsDao.findList(queryRequest);
    }

    @Override
    public PageInfo<SecurityWeakPasswordsVO> findListVO(SecurityWeakPasswordsQueryRequest queryRequest, int pageNum, int pageSize) {
        // startPage applies only to the next query on this thread; pageNum 2 with pageSize 15
        // requests rows 16 to 30.
        PageHelper.startPage(pageNum, pageSize);
        List<SecurityWeakPasswordsVO> list = securityWeakPasswordsDao.findListVO(queryRequest);
        // PageInfo takes the total from the paged list, so the caller sees the full match count,
        // not just this page.
        return new PageInfo<>(list);
    }

}
