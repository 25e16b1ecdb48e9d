/*
 * Reads and writes gather configuration documents in the "VmwareSdnGather" Mongo collection.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mongo;

import com.valnevo.totems.vmsdn.vmware.po.VmwareSdnGatherPo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class VmwareSdnGatherDao {

    @Autowired
    private MongoTemplate mongoTemplate;

    public void saveGather(VmwareSdnGatherPo gatherPo){
        // Every save overwrites the config name with the fixed key "SDN_SYNC_CONFIG_KEY", whatever
        // the caller set.
        gatherPo.setConfigName("SDN_SYNC_CONFIG_KEY");
        mongoTemplate.save(gatherPo, "VmwareSdnGather");
    }


    public void findAll(){
        mongoTemplate.findAll(VmwareSdnGatherPo.class);
    }

    public List<VmwareSdnGatherPo> findByConfigName(String configName){
        Criteria criteria = new Criteria();
        // Looks up the config name against _id in the explicitly named collection.
        criteria.and("_id").is(configName);
        return mongoTemplate.find(new Query(criteria), VmwareSdnGatherPo.class, "VmwareSdnGather");
    }

    public void deleteGather(VmwareSdnGatherPo gatherPo){
        // Removes the document matching the given object's id from "VmwareSdnGather".
        mongoTemplate.remove(gatherPo, "VmwareSdnGather");
    }


}
