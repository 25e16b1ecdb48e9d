/*
 * Handles LLDP records per device in MongoDB via MongoTemplate, keyed by deviceUuid. A record is
 * inserted, fetched singly by device, or all records of a device are deleted.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.po.DeviceLldpPO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DeviceLldpDao {
    private static final Logger log = LoggerFactory.getLogger(DeviceLldpDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    public DeviceLldpPO insert(DeviceLldpPO deviceLldp) {
        // An existing document with the same id is not replaced; insert raises a duplicate-key
        // error instead.
        return mongoTemplate.insert(deviceLldp);
    }

    public int delByDeviceUuid(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Deletes every LLDP document for the device; the method then returns 1 regardless of how
        // many were removed.
        mongoTemplate.remove(new Query().addCriteria(criteria), DeviceLldpPO.class);
        return 1;
    }

    /**
     * 根据设备id获取LLDP
     *
     * @param deviceUuid
     * @return DeviceLldpPO
     */
    public DeviceLldpPO findDeviceLldp(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Null if the device has no LLDP record; otherwise the first matching document.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DeviceLldpPO.class);
    }
}
