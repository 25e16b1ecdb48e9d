/*
 * Stores and reads route-table links in MongoDB through MongoTemplate, keyed by local device UUID:
 * single or batch insert, lookup of a device's links, and removal of all of them.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DiscoverRouteLinkDao {
    private static final Logger log = LoggerFactory.getLogger(DiscoverRouteLinkDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DiscoverRouteLinkPO insert(DiscoverRouteLinkPO routeLinkPO) {
        return mongoTemplate.insert(routeLinkPO);
    }

    /**
     * Inserts the list in one batch; the returned 1 is fixed and is not a count of inserted
     * documents.
     */
    public int insertList(List<DiscoverRouteLinkPO> routeLinkPOList) {
        mongoTemplate.insert(routeLinkPOList, DiscoverRouteLinkPO.class);
        return 1;
    }

    /**
     * Removes every document whose local end is this device; links where it appears only as the
     * remote end are not touched.
     */
    public int delByLocDeviceUuid(String locDeviceUuid){
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverRouteLinkPO.class);

        return 1;
    }

    /**
     * 拓扑查询与指定设备关联的路由表链路
     *
     * @return 链路
     */
    public List<DiscoverRouteLinkPO> findRouteLinks(String locDeviceUuid) {
        // Finds links by their local end only, the same match the delete above uses.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverRouteLinkPO.class);
    }
}
