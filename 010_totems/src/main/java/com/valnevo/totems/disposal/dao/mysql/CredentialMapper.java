/*
 * Looks up a single credential record through MyBatis, by uuid or by name; with a single-object
 * return, more than one matching row makes MyBatis throw.
 */
package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.CredentialEntity;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CredentialMapper {

    /**
     * 根据uuid查询凭证
     * @param uuid
     * @return
     */
    CredentialEntity getByUuid(String uuid);

    /**
     * 根据名称查询凭证
     * @param name
     * @return
     */
    CredentialEntity getByName(String name);
}
