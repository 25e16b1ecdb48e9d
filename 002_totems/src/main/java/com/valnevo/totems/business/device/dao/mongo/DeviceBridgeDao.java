/*
 * Keeps bridge records for devices in MongoDB via MongoTemplate, each linked to its device by
 * deviceUuid. Records can be inserted, fetched one per device, or deleted all at once for a
 * device.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.po.DeviceBridgePO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DeviceBridgeDao {
    private static final Logger log = LoggerFactory.getLogger(DeviceBridgeDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DeviceBridgePO insert(DeviceBridgePO deviceBridge){
        // Insert only, so an id that is already stored causes a duplicate-key error rather than an
        // overwrite.
        return mongoTemplate.insert(deviceBridge);
    }

    public int delByDeviceUuid(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Every bridge document with this deviceUuid is removed, not just one; the 1 returned does
        // not reflect the count.
        mongoTemplate.remove(new Query().addCriteria(criteria),DeviceBridgePO.class);
        return 1;
    }

    /**
     * 根据设备id获取桥
     * @param deviceUuid
     * @return DeviceBridgePO
     */
    public DeviceBridgePO findDeviceBridge(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Null is returned when no bridge record exists for the device.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DeviceBridgePO.class);
    }
}
