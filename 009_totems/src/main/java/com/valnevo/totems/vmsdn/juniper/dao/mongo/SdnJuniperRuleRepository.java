package com.valnevo.totems.vmsdn.juniper.dao.mongo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Mongodb数据库操作
 */
public interface SdnJuniperRuleRepository extends MongoRepository<SdnJuniperRule, String> {
}
