package com.valnevo.totems.security.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.entity.SecurityFeatureLibraryEntity;
import com.github.pagehelper.PageInfo;

/**
 * Feature library entries. Write methods report through ReturnT. In the shown implementation,
 * delete and update succeed only when a row is affected. findList applies pageNum and pageSize to
 * the single query behind it.
 */
public interface SecurityFeatureLibraryService {
    
    /**
     * 添加
     *
     * @param securityFeatureLibrary
     */
    ReturnT<String> insert(SecurityFeatureLibraryEntity securityFeatureLibrary);

    /**
     * 删除
     *
     * @param id
     * @return
     */
    ReturnT<String> delete(int id);

    /**
     * 修改
     *
     * @param securityFeatureLibrary
     * @return
     */
    ReturnT<String> update(SecurityFeatureLibraryEntity securityFeatureLibrary);

    /**
     * 查询 根据id
     *
     * @param id
     * @return
     */
    SecurityFeatureLibraryEntity getById(int id);

    /**
     * 查询 根据uuid
     *
     * @param uuid
     * @return
     */
    SecurityFeatureLibraryEntity getByUUID(String uuid);

    /**
     * 分页
     *
     * @param securityFeatureLibrary 条件
     * @param pageNum             页码
     * @param pageSize            页大小
     * @return PageInfo<SecurityFeatureLibraryEntity>
     */
    PageInfo<SecurityFeatureLibraryEntity> findList(SecurityFeatureLibraryEntity securityFeatureLibrary, int pageNum, int pageSize);

}
