/*
 * Implements BranchService as a Spring service that forwards each call to the injected
 * BranchMapper. insert and replaceInto reject a null entity with code -1. delete and update turn
 * an affected-row count above zero into SUCCESS and zero into FAIL. findList pages its results
 * through PageHelper.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.totems.basic.dao.mysql.BranchMapper;
import com.valnevo.totems.basic.entity.mysql.BranchEntity;
import com.valnevo.totems.basic.service.BranchService;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BranchServiceImpl extends BaseService implements BranchService{

    @Resource
    private BranchMapper branchDao;

    @Override
    public ReturnT<String> insert(BranchEntity branchEntity) {
        // The mapper result is not examined afterwards, so any call that passes this check and
        // does not throw returns SUCCESS.
        if(null == branchEntity){
            return new ReturnT<String>(-1, "必要参数缺失");
        }
        branchDao.insert(branchEntity);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> replaceInto(BranchEntity branchEntity) {
        if(null == branchEntity){
            return new ReturnT<String>(-1, "必要参数缺失");
        }
        branchDao.replaceInto(branchEntity);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> delete(int id) {
        // For example, an id with no matching row gives ret 0, and the method returns FAIL rather
        // than throwing.
        int ret = branchDao.delete(id);
        return (ret > 0)?ReturnT.SUCCESS:ReturnT.FAIL;
    }

    @Override
    public ReturnT<String> update(BranchEntity branchEntity) {
        // ret counts the rows the mapper changed: 1 gives SUCCESS, 0 gives FAIL.
        int ret = branchDao.update(branchEntity);
        return (ret > 0)?ReturnT.SUCCESS:ReturnT.FAIL;
    }

    @Override
    public BranchEntity getById(int id) {
        return branchDao.getById(id);
    }

    @Override
    public List<BranchEntity> findListByBranchEntity(BranchEntity branchEntity) {
        return branchDao.findListByBranchEntity(branchEntity);
    }

    @Override
    public PageInfo<BranchEntity> findList(BranchEntity condition, int pageNum, int pageSize) {
        // startPage must run immediately before the mapper query, because PageHelper binds the
        // page to the current thread and applies it only to the next query. Putting another query
        // between them would page the wrong one.
        PageHelper.startPage(pageNum, pageSize);
        List<BranchEntity> list = branchDao.findList(condition);
        // PageInfo reads the page number, size and total from the list that PageHelper returned.
        return new PageInfo<BranchEntity>(list);
    }
}
