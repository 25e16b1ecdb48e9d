/*
 * Feature-library service that forwards each call to SecurityFeatureLibraryMapper. Write methods
 * turn the mapper's row count into ReturnT.SUCCESS or FAIL, and reads return the mapper's entity
 * or list as is. findList pages through PageHelper.
 */
package com.valnevo.totems.security.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.dao.mysql.SecurityFeatureLibraryMapper;
import com.valnevo.totems.security.entity.SecurityFeatureLibraryEntity;
import com.valnevo.totems.security.service.SecurityFeatureLibraryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 特征库
 *
 */
@Service
public class SecurityFeatureLibraryServiceImpl extends BaseService implements SecurityFeatureLibraryService {

    /**
     * Every method of this class delegates to this injected mapper.
     */
    @Resource
    private SecurityFeatureLibraryMapper securityFeatureLibraryDao;



    @Override
    public ReturnT<String> insert(SecurityFeatureLibraryEntity securityFeatureLibrary) {
        // Only a null entity is rejected, with code -1 and a missing-parameter message; field
        // contents are not checked here.
        if (securityFeatureLibrary == null) {
            return new ReturnT<String>(-1, "必要参数缺失");
        }

        // The insert row count is ignored, so SUCCESS comes back whenever the mapper call does not
        // throw.
        securityFeatureLibraryDao.insert(securityFeatureLibrary);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> delete(int id) {
        int ret = securityFeatureLibraryDao.delete(id);
        // A count of 0, for example delete(42) when no row has id 42, yields FAIL; any positive
        // count yields SUCCESS.
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }


    @Override
    public ReturnT<String> update(SecurityFeatureLibraryEntity securityFeatureLibrary) {
        int ret = securityFeatureLibraryDao.update(securityFeatureLibrary);
        return (ret > 0) ? ReturnT.SUCCESS : ReturnT.FAIL;
    }

    @Override
    public SecurityFeatureLibraryEntity getById(int id) {
        return securityFeatureLibraryDao.getById(id);
    }

    @Override
    public SecurityFeatureLibraryEntity getByUUID(String uuid) {
        return securityFeatureLibraryDao.getByUUID(uuid);
    }

    @Override
    public PageInfo<SecurityFeatureLibraryEntity> findList( SecurityFeatureLibraryEntity securityFeatureLibrary, int pageNum, int pageSize) {
        // startPage stores the page in a thread-local that applies only to the next query on this
        // thread; pageNum 2 with pageSize 10 asks for rows 11 to 20. A query placed between these
        // two lines would take the paging instead.
        PageHelper.startPage(pageNum, pageSize);
        List<SecurityFeatureLibraryEntity> list = securityFeatureLibraryDao.findList(securityFeatureLibrary);
        // PageInfo takes the total and page numbers from the paged list the mapper returns, not
        // just from the list's size.
        return new PageInfo<>(list);
    }


}
