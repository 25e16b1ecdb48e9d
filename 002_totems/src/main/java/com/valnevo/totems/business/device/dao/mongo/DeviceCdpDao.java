/*
 * Saves and reads per-device CDP records in MongoDB through MongoTemplate, matching on the
 * deviceUuid field. A device's records can be added, read back one at a time, or removed together.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.po.DeviceCdpPO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DeviceCdpDao {

    private static final Logger log = LoggerFactory.getLogger(DeviceCdpDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;


    //添加cdp
    public DeviceCdpPO insert(DeviceCdpPO deviceCdp){
        // Uses insert, so storing a record whose id already exists fails with a duplicate-key
        // error instead of updating it.
        return mongoTemplate.insert(deviceCdp);
    }

    /**
     * 删除cdp
     * @param deviceUuid
     * @return
     */
    public int delByDeviceUuid(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria),DeviceCdpPO.class);
        // The fixed 1 is returned even when nothing matched; all CDP documents for the device are
        // gone after the remove.
        return 1;
    }

    /**
     * 根据设备id获取cdp
     * @param deviceUuid
     * @return DeviceCdpPO
     */
    public DeviceCdpPO findOne(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        // Null when nothing matches; with several matching documents only the first is returned.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DeviceCdpPO.class);
    }
}
