/*
 * Stores and reads subnet links in MongoDB through MongoTemplate, keyed by local device UUID: one
 * or many links can be inserted, and a device's links can be listed or removed together.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DiscoverSubnetLinkDao {
    private static final Logger log = LoggerFactory.getLogger(DiscoverSubnetLinkDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DiscoverSubnetLinkPO insert(DiscoverSubnetLinkPO subnetLinkPO) {
        return mongoTemplate.insert(subnetLinkPO);
    }

    /**
     * Inserts the list in one batch; 1 is returned whatever the list holds.
     */
    public int insertList(List<DiscoverSubnetLinkPO> subnetLinkPOList) {
        mongoTemplate.insert(subnetLinkPOList, DiscoverSubnetLinkPO.class);
        return 1;
    }

    /**
     * The match is on locDeviceUuid alone, so a link recorded from the peer's side, with this
     * device as remote, survives.
     */
    public int delByLocDeviceUuid(String locDeviceUuid){
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverSubnetLinkPO.class);

        return 1;
    }

    /**
     * 查询与指定设备关联的子网链路
     *
     * @return 链路
     */
    public List<DiscoverSubnetLinkPO> findSubnetLinks(String locDeviceUuid) {
        // Uses the same local-device match as delByLocDeviceUuid, so it lists exactly what that
        // delete removes.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverSubnetLinkPO.class);
    }
}
