package com.valnevo.totems.security.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.entity.SecurityHoleEntity;
import com.valnevo.totems.security.entity.SecurityHoleInfoEntity;
import com.valnevo.totems.security.request.SecurityHoleQueryRequest;
import com.valnevo.totems.security.vo.SecurityHoleVO;
import com.github.pagehelper.PageInfo;

/**
 * Security holes. A read by id returns SecurityHoleEntity, while the uuid lookup returns a
 * different type, SecurityHoleInfoEntity, read through its own mapper. findListVO pages over
 * SecurityHoleVO rows rather than entities.
 */
public interface SecurityHoleService {

    /**
     * 添加
     *
     * @param securityHoleList
     */
    ReturnT<String> insert(SecurityHoleEntity securityHoleList);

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
     * @param securityHoleList
     * @return
     */
    ReturnT<String> update(SecurityHoleEntity securityHoleList);

    /**
     * 查询 根据id
     *
     * @param id
     * @return
     */
    SecurityHoleEntity getById(int id);

    /**
     * 查询 根据uuid
     *
     * @param uuid
     * @return
     */
    SecurityHoleInfoEntity getSecurityHoleInfoByUUID(String uuid);

    /**
     * 安全漏洞分页
     * @param queryRequest
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<SecurityHoleVO> findListVO( SecurityHoleQueryRequest queryRequest, int pageNum, int pageSize);
}
