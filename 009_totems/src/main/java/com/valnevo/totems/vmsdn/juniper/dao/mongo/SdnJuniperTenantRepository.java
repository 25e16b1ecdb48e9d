package com.valnevo.totems.vmsdn.juniper.dao.mongo;

import com.valnevo.totems.vmsdn.juniper.api.entity.resp.Tenant;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Mongodb数据库操作
 */
public interface SdnJuniperTenantRepository extends MongoRepository<Tenant, String> {
}
