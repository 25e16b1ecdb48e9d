package com.valnevo.totems.security.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.security.entity.SecurityPatchEntity;
import com.valnevo.totems.security.entity.SecurityPatchInfoEntity;
import com.valnevo.totems.security.request.SecurityHolePatchAffectBusinessQueryRequest;
import com.valnevo.totems.security.request.SecurityPatchQueryRequest;
import com.valnevo.totems.security.vo.SecurityHolePatchAffectBusinessVO;
import com.valnevo.totems.security.vo.SecurityPatchVO;
import com.github.pagehelper.PageInfo;

/**
 * Security patches. Unlike the other services, this one has no getById: lookup is only by uuid and
 * returns SecurityPatchInfoEntity. findListAffectBusinessVO pages the affected-business view,
 * filtered by hole UUID, patch UUID, PID or process name.
 */
public interface SecurityPatchService {

    /**
     * 添加
     *
     * @param securityPatch
     */
    ReturnT<String> insert(SecurityPatchEntity securityPatch);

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
     * @param securityPatch
     * @return
     */
    ReturnT<String> update(SecurityPatchEntity securityPatch);


    /**
     * 查询 根据uuid
     *
     * @param uuid
     * @return
     */
    SecurityPatchInfoEntity getSecurityPatchInfoByUUID(String uuid);

    /**
     * 安全补丁分页
     * @param queryRequest
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<SecurityPatchVO> findListVO(SecurityPatchQueryRequest queryRequest, int pageNum, int pageSize);

    /**
     * 受影响的业务与安全漏洞分页
     * @param queryRequest
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<SecurityHolePatchAffectBusinessVO> findListAffectBusinessVO(SecurityHolePatchAffectBusinessQueryRequest queryRequest, int pageNum, int pageSize);

}
