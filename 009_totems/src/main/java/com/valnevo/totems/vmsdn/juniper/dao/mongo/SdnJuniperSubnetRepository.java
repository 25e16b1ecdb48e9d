package com.valnevo.totems.vmsdn.juniper.dao.mongo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperSubnet;

import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * Mongodb数据库操作
 */
public interface SdnJuniperSubnetRepository extends MongoRepository<SdnJuniperSubnet, String> {

}
