/*
 * Persists discovered devices in MongoDB, each document carrying its own interfaces array, and
 * looks them up by device id, LLDP chassis id, branch level or interface. Simple reads and writes
 * go through MongoTemplate with the collection taken from DiscoverDevicePO. The port lookup
 * instead runs an aggregation pipeline on a named collection and maps the single matching array
 * element to DeviceInterface.
 */
package com.valnevo.totems.business.device.dao.mongo;

import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.MatchOperation;
import org.springframework.data.mongodb.core.aggregation.ProjectionOperation;
import org.springframework.data.mongodb.core.aggregation.UnwindOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class DiscoverDeviceDao {

    private static final Logger log = LoggerFactory.getLogger(DiscoverDeviceDao.class);

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * 保存设备信息
     * @param device
     * @return
     */
    public DiscoverDevicePO insert(DiscoverDevicePO device){
        // Insert only: a document whose id is already stored causes a duplicate-key error, so
        // existing devices go through update.
        return mongoTemplate.insert(device);
    }

    public DiscoverDevicePO update(DiscoverDevicePO device){
        // save replaces the whole stored document with the same id, or inserts it when the id is
        // not yet stored, so any interfaces missing from the passed object are dropped from the
        // database.
        return mongoTemplate.save(device);
    }

    public DiscoverDevicePO findOne(String deviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DiscoverDevicePO.class);
    }
    public DiscoverDevicePO findOneByChassisId(String lldpChassisId){
        Criteria criteria = new Criteria();
        criteria.and("lldpChassisId").is(lldpChassisId);
        // Returns the first device with this chassis id, or null; any further devices with the
        // same id are ignored.
        return mongoTemplate.findOne(new Query().addCriteria(criteria), DiscoverDevicePO.class);
    }

    public List<DiscoverDevicePO> findDevices(String branchLevel, List<String> deviceUuidList){
        Criteria criteria = new Criteria();
        // Each filter is added only when it is given. With an empty branchLevel and a null or
        // empty list, the criteria stays empty and every device is returned; with a branchLevel
        // and two ids, only those two devices at that level match.
        if (!StringUtils.isEmpty(branchLevel)){
            criteria.and("branchLevel").is(branchLevel);
        }
        if (null != deviceUuidList && !deviceUuidList.isEmpty()){
            criteria.and("deviceUuid").in(deviceUuidList);
        }

        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverDevicePO.class);
    }

    public int deleteByUuid(String deviceUuid){
        Criteria criteria = new Criteria();
        criteria.and("deviceUuid").is(deviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverDevicePO.class);
        // Removes all documents with this deviceUuid, and the returned 1 is fixed.
        return 1;
    }

    /**
     * 根据接口UUID获取所属设备
     * @param interfaceUuid
     * @return
     */
    public DiscoverDevicePO findInterfaceByUuid(String interfaceUuid) {
        Criteria criteria = new Criteria();
        // Dot notation reaches into the interfaces array, so the whole owning device is returned,
        // not the interface itself.
        criteria.and("interfaces.interfaceUuid").is(interfaceUuid);
        return mongoTemplate.findOne(new Query().addCriteria(criteria),DiscoverDevicePO.class);
    }

    /**
     * 根据设备名称以及端口获取接口详情
     *
     * @param deviceName
     * @param ifDescr
     * @return
     */
    public DeviceInterface findInterfaceByDeviceNameAndPortName(String deviceName, String ifDescr) {

        DeviceInterface deviceInterface = null;
        List<AggregationOperation> commonOperations = new ArrayList<>();

        MatchOperation match = Aggregation.match(Criteria.where("deviceName").is(deviceName));
        commonOperations.add(match);

        // Keeps only the interfaces array (plus _id), so the later stages carry less data.
        ProjectionOperation project = Aggregation.project("interfaces");
        commonOperations.add(project);

        // Unwind turns a device with, say, three interfaces into three documents, each holding one
        // interface object under "interfaces".
        UnwindOperation unwind = Aggregation.unwind("interfaces");
        commonOperations.add(unwind);


        // This second match filters those single-interface documents by port description; matching
        // before the unwind would return whole devices with all their ports.
        MatchOperation match2 = Aggregation.match(Criteria.where("interfaces.ifDescr").is(ifDescr));
        commonOperations.add(match2);
        Aggregation aggregation = Aggregation.newAggregation(commonOperations);

        // The collection name is given here as a literal, while the other methods derive it from
        // DiscoverDevicePO.class.
        AggregationResults<JSONObject> reminds = mongoTemplate.aggregate(aggregation, "DISCOVER_DEVICE", JSONObject.class);

        List<JSONObject> mappedResults = reminds.getMappedResults();
        if (null != mappedResults && mappedResults.size() > 0) {
            // Only the first matching interface is used; if several devices share the name or
            // several ports share a description, the rest are dropped. Null is returned when
            // nothing matches.
            deviceInterface = JSONObject.parseObject(mappedResults.get(0).getJSONObject("interfaces").toJSONString() , DeviceInterface.class);
        }
        return deviceInterface;
    }

}
