/*
 * Stores and reads bridge-table links in MongoDB through an injected MongoTemplate, keyed by the
 * local device UUID: callers insert one or many links, fetch a device's links, or remove all of
 * them together.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

/**
 * @Description 桥表链路
 */
@Component
public class DiscoverBridgeLinkDao {
    private static final Logger log = LoggerFactory.getLogger(DiscoverBridgeLinkDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DiscoverBridgeLinkPO insert(DiscoverBridgeLinkPO bridgeLinkPO) {
        return mongoTemplate.insert(bridgeLinkPO);
    }

    /**
     * Inserts the whole list in one call; the returned 1 is a constant, not a count of written
     * documents.
     */
    public int insertList(List<DiscoverBridgeLinkPO> bridgeLinkPOList) {
        mongoTemplate.insert(bridgeLinkPOList, DiscoverBridgeLinkPO.class);
        return 1;
    }

    /**
     * Matches on locDeviceUuid only, so links where this device is stored only as the remote end
     * stay in the collection.
     */
    public int delByLocDeviceUuid(String locDeviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverBridgeLinkPO.class);

        return 1;
    }

    /**
     * 拓扑查询与指定设备关联的桥表链路
     *
     * @return 链路
     */
    public List<DiscoverBridgeLinkPO> findBridgeLinks(String locDeviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverBridgeLinkPO.class);
    }
}
