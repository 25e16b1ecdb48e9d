/*
 * Security-hole service in which CRUD calls go to SecurityHoleMapper and the detail lookup by UUID
 * reads a separate info record through SecurityHoleInfoMapper. Write methods map the mapper's row
 * count onto ReturnT.SUCCESS or FAIL. findListVO pages view objects with PageHelper, whose
 * startPage must come directly before the mapper query on the same thread.
 */
package com.valnevo.totems.security.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.dao.mysql.SecurityHoleInfoMapper;
import com.valnevo.totems.security.dao.mysql.SecurityHoleMapper;
import com.valnevo.totems.security.dao.mysql.SecurityHolePatchAffectBusinessMapper;
import com.valnevo.totems.security.dao.mysql.SecurityHolePatchAssetHostMapper;
import com.valnevo.totems.security.entity.SecurityHoleEntity;
import com.valnevo.totems.security.entity.SecurityHoleInfoEntity;
import com.valnevo.totems.security.request.SecurityHoleQueryRequest;
import com.valnevo.totems.security.service.SecurityHoleService;
import com.valnevo.totems.security.vo.SecurityHoleVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 漏洞列表
 *
 */
@Service
public class SecurityHoleServiceImpl extends BaseService implements SecurityHoleService {
    @Resource
    private SecurityHoleMapper securityHoleDao;
    /**
     * Serves getSecurityHoleInfoByUUID, kept apart from the base rows behind securityHoleDao.
     */
    @Resource
    private SecurityHoleInfoMapper securityHoleInfoDao;
    @Resource
    private SecurityHolePatchAssetHostMapper securityHolePatchAssetHostDao;
    @Resource
    private SecurityHolePatchAffectBusinessMapper securityHolePatchAffectBusinessDao;



    @Override
    public ReturnT<String> insert(SecurityHoleEntity securityHoleList) {
        // A null entity gets code -1 and a missing-parameter message before any mapper call.
        if (securityHoleList == null) {
            return new ReturnT<String>(-1, "必要参数缺失");
        }

        // The row count is discarded, so any insert that does not throw reports SUCCESS.
        securityHoleDao.insert(securityHoleList);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> delete(int id) {
        int ret = securityHoleDao.delete(id);
        // Zero deleted rows, as for an id that does not exist, gives FAIL.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }


    @Override
    public ReturnT<String> update(SecurityHoleEntity securityHoleList) {
        int ret = securityHoleDao.update(securityHoleList);
        // Same rule as delete: an update that changes no row returns FAIL.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public SecurityHoleEntity getById(int id) {
        return securityHoleDao.getById(id);
    }

    @Override
    public SecurityHoleInfoEntity getSecurityHoleInfoByUUID(String uuid) {
        // Yields a SecurityHoleInfoEntity from the info mapper, not the SecurityHoleEntity that
        // getById returns.
        return securityHoleInfoDao.getByUUID(uuid);
    }

    @Override
    public PageInfo<SecurityHoleVO> findListVO(SecurityHoleQueryRequest queryRequest, int pageNum, int pageSize) {
        // Paging set here applies only to the next query; pageNum 3 with pageSize 20 requests rows
        // 41 to 60.
        PageHelper.startPage(pageNum, pageSize);
        List<SecurityHoleVO> list = securityHoleDao.findListVO(queryRequest);
        // The total carried by PageInfo comes from the page PageHelper attached to the list.
        return new PageInfo<>(list);
    }


}
