package com.valnevo.totems.security.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.entity.SecurityWeakPasswordsEntity;
import com.valnevo.totems.security.request.SecurityWeakPasswordsQueryRequest;
import com.valnevo.totems.security.vo.SecurityWeakPasswordsVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Weak passwords. Two list queries share one request type. findList returns every matching entity
 * without paging, so its size grows with the data. findListVO returns one page of VO rows, with
 * totals in PageInfo.
 */
public interface SecurityWeakPasswordsService {

    /**
     * 添加
     *
     * @param securityWeakPasswords
     */
    ReturnT<String> insert(SecurityWeakPasswordsEntity securityWeakPasswords);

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
     * @param securityWeakPasswords
     * @return
     */
    ReturnT<String> update(SecurityWeakPasswordsEntity securityWeakPasswords);

    /**
     * 查询 根据id
     *
     * @param id
     * @return
     */
    SecurityWeakPasswordsEntity getById(int id);

    /**
     * 查询 根据uuid
     *
     * @param uuid
     * @return
     */
    SecurityWeakPasswordsEntity getByUUID(String uuid);

    /**
     * 不分页查询数据
     * @param queryRequest
     * @return
     */
    List<SecurityWeakPasswordsEntity> findList( SecurityWeakPasswordsQueryRequest queryRequest);


    /**
     * 弱口令分页
     * @param queryRequest
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<SecurityWeakPasswordsVO> findListVO(SecurityWeakPasswordsQueryRequest queryRequest, int pageNum, int pageSize);
}
