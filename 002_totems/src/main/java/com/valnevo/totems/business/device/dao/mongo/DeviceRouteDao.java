/*
 * Holds per-device route records in MongoDB through MongoTemplate, each keyed by deviceUuid.
 * Routes are inserted, read one per device, or cleared for a whole device.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.po.DeviceRoutePO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DeviceRouteDao {
    private static final Logger log = LoggerFactory.getLogger(DeviceRouteDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DeviceRoutePO insert(DeviceRoutePO deviceRoute) {
        // Plain insert; reusing an id that is already stored fails with a duplicate-key error.
        return mongoTemplate.insert(deviceRoute);
    }

    public int delByDeviceUuid(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // All route documents with this deviceUuid are removed in one call; the result is a fixed
        // 1, not a count.
        mongoTemplate.remove(new Query().addCriteria(criteria), DeviceRoutePO.class);
        return 1;
    }

    /**
     * 根据设备id获取路由
     *
     * @param deviceUuid
     * @return DeviceRoutePO
     */
    public DeviceRoutePO findDeviceRoute(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Returns null when no route record exists; if there are several, only the first found.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DeviceRoutePO.class);
    }
}
