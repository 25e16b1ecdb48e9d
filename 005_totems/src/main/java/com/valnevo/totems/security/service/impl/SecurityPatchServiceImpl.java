/*
 * Security-patch service that sends writes to SecurityPatchMapper and maps the row count onto
 * ReturnT. The UUID detail lookup goes to SecurityPatchInfoMapper. findListVO pages patch view
 * objects. findListAffectBusinessVO pages affected-business records through
 * SecurityHolePatchAffectBusinessMapper, using the hole, patch, PID and name conditions of its
 * request. Each paged method calls startPage right before its single mapper query, since the page
 * setting applies only to the next query on the thread.
 */
package com.valnevo.totems.security.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.dao.mysql.SecurityHolePatchAffectBusinessMapper;
import com.valnevo.totems.security.dao.mysql.SecurityHolePatchAssetHostMapper;
import com.valnevo.totems.security.dao.mysql.SecurityPatchInfoMapper;
import com.valnevo.totems.security.dao.mysql.SecurityPatchMapper;
import com.valnevo.totems.security.entity.SecurityPatchEntity;
import com.valnevo.totems.security.entity.SecurityPatchInfoEntity;
import com.valnevo.totems.security.request.SecurityHolePatchAffectBusinessQueryRequest;
import com.valnevo.totems.security.request.SecurityPatchQueryRequest;
import com.valnevo.totems.security.service.SecurityPatchService;
import com.valnevo.totems.security.vo.SecurityHolePatchAffectBusinessVO;
import com.valnevo.totems.security.vo.SecurityPatchVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 安全补丁列表
 *
 */
@Service
public class SecurityPatchServiceImpl extends BaseService implements SecurityPatchService {

    @Resource
    private SecurityPatchMapper securityPatchDao;
    @Resource
    private SecurityPatchInfoMapper securityPatchInfoDao;
    @Resource
    private SecurityHolePatchAssetHostMapper securityHolePatchAssetHostDao;
    /**
     * Source of the affected-business list returned by findListAffectBusinessVO.
     */
    @Resource
    private SecurityHolePatchAffectBusinessMapper securityHolePatchAffectBusinessDao;



    @Override
    public ReturnT<String> insert(SecurityPatchEntity securityPatch) {
        // Only a null patch is turned away, with code -1 and a missing-parameter message.
        if (securityPatch == null) {
            return new ReturnT<String>(-1, "必要参数缺失");
        }

        // No row count is checked, so this path always ends in SUCCESS unless the mapper throws.
        securityPatchDao.insert(securityPatch);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> delete(int id) {
        int ret = securityPatchDao.delete(id);
        // A positive count gives SUCCESS; 0 rows, for an unknown id, gives FAIL.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }


    @Override
    public ReturnT<String> update(SecurityPatchEntity securityPatch) {
        int ret = securityPatchDao.update(securityPatch);
        // An update touching no rows reports FAIL rather than throwing.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }


    @Override
    public SecurityPatchInfoEntity getSecurityPatchInfoByUUID(String uuid) {
        // Reads the detail record from the info mapper rather than the base patch mapper.
        return securityPatchInfoDao.getByUUID(uuid);
    }

    @Override
    public PageInfo<SecurityPatchVO> findListVO(SecurityPatchQueryRequest queryRequest, int pageNum, int pageSize) {
        // pageNum 1 with pageSize 10 limits the following query to its first 10 rows.
        PageHelper.startPage(pageNum, pageSize);
        List<SecurityPatchVO> list = securityPatchDao.findListVO(queryRequest);
        return new PageInfo<>(list);
    }

    @Override
    public PageInfo<SecurityHolePatchAffectBusinessVO> findListAffectBusinessVO(SecurityHolePatchAffectBusinessQueryRequest queryRequest, int pageNum, int pageSize) {
        // Must directly precede the affected-business query below, or the paging would attach to a
        // different query.
        PageHelper.startPage(pageNum, pageSize);
        List<SecurityHolePatchAffectBusinessVO> list = securityHolePatchAffectBusinessDao.findListVO(queryRequest);
        // Wraps the paged result so callers receive the total count along with the current page.
        return new PageInfo<>(list);
    }
}
