/*
 * Stores and reads per-device ARP records in MongoDB through the injected MongoTemplate, each
 * record tied to its device by the deviceUuid field. Callers can insert a record, look one up by
 * device, or delete every record of a device.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.po.DeviceArpPO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DeviceArpDao {

    private static final Logger log = LoggerFactory.getLogger(DeviceArpDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    //添加arp
    public DeviceArpPO insert(DeviceArpPO deviceArp){
        // A plain insert, not an upsert: a document whose id is already stored raises a
        // duplicate-key error instead of being replaced.
        return mongoTemplate.insert(deviceArp);
    }

    /**
     * 删除arp
     * @param deviceUuid
     * @return
     */
    public int delByDeviceUuid(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria),DeviceArpPO.class);
        // Returns 1 whatever was removed, even when no document matched.
        return 1;
    }

    /**
     * 根据设备id获取ARP
     * @param deviceUuid
     * @return DeviceArpPO
     */
    public DeviceArpPO findOne(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Yields null when the device has no record; if several share the deviceUuid, only the
        // first found is returned.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DeviceArpPO.class);
    }

}
