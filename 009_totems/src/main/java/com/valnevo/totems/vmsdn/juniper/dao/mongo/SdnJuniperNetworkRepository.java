package com.valnevo.totems.vmsdn.juniper.dao.mongo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Mongodb数据库操作
 */
public interface SdnJuniperNetworkRepository extends MongoRepository<SdnJuniperNetwork, String> {

}
