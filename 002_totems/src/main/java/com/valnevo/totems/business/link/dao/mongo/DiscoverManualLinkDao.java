/*
 * Persists and queries manual links in MongoDB through MongoTemplate. Pair lookups go through
 * LinkCriteria and so ignore which device was stored as local, and findLinkByLocRemAndType adds a
 * linkType filter on top. Deletes work by local device or by uuid list, and findDirectDeviceUuid
 * gathers neighbours from both link directions. Write methods return a constant 1.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.dao.common.LinkCriteria;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class DiscoverManualLinkDao {
    private static final Logger log = LoggerFactory.getLogger(DiscoverManualLinkDao.class);
    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Inserts the whole list in one batch call; the 1 returned does not reflect how many links
     * were written.
     */
    public int insertList(List<DiscoverManualLink> manualLinkList) {

        mongoTemplate.insert(manualLinkList, DiscoverManualLink.class);
        return 1;
    }

    public List<DiscoverManualLink> findLinkByLocDeviceUuidAndRemDeviceUuid(String deviceUuid1, String deviceUuid2) {
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, null, deviceUuid2, null);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverManualLink.class);
    }

    public List<DiscoverManualLink> findLinkByLocAndRem(String deviceUuid1, String portName1, String deviceUuid2, String portName2) {
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, portName1, deviceUuid2, portName2);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverManualLink.class);
    }

    public List<DiscoverManualLink> findLinkByLocRemAndType(String deviceUuid1, String portName1, String deviceUuid2, String portName2, Integer linkType) {
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, portName1, deviceUuid2, portName2);
        // The linkType condition is chained onto the $or criteria, so it applies to both direction
        // branches: a stored A→B link of another type is excluded, and so is a B→A one.
        criteria.and("linkType").is(linkType);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverManualLink.class);
    }

    /**
     * Only links whose local end is this device are removed.
     */
    public int delByDeviceUuid(String locDeviceUuid){
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverManualLink.class);
        return 1;
    }

    /**
     * 根据uuid批量删除手工链路
     * @param uuidList uuid列表
     * @return
     */
    public int batchDelManualLink(List<String> uuidList){
        // Under $in, uuids with no matching document are ignored, and an empty list removes
        // nothing.
        Criteria criteria = new Criteria();
        criteria.and("uuid").in(uuidList);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverManualLink.class);
        return 1;
    }

    /**
     * 获取直连的设备id
     * @param deviceUuid
     * @return
     */
    public Set<String> findDirectDeviceUuid(String deviceUuid){
        // Runs one query per direction because the neighbour field differs: the remote UUID where
        // the device is local, the local UUID where it is remote. E.g. links A→B and C→A give {B,
        // C} for A.
        Criteria locCriteria = new Criteria();
        locCriteria.and("locDeviceUuid").is(deviceUuid);
        List<DiscoverManualLink> lldpLinkList1 = mongoTemplate.find(new Query().addCriteria(locCriteria), DiscoverManualLink.class);
        Set<String> directDeviceUuidSet1 = lldpLinkList1.stream().map(DiscoverLinkInfo::getRemDeviceUuid).collect(Collectors.toSet());

        Criteria remCriteria = new Criteria();
        remCriteria.and("remDeviceUuid").is(deviceUuid);
        List<DiscoverManualLink> lldpLinkList2 = mongoTemplate.find(new Query().addCriteria(remCriteria), DiscoverManualLink.class);
        Set<String> directDeviceUuidSet2 = lldpLinkList2.stream().map(DiscoverLinkInfo::getLocDeviceUuid).collect(Collectors.toSet());

        // The HashSet merge removes neighbours found by both queries.
        Set<String> resultSet = new HashSet<>();
        resultSet.addAll(directDeviceUuidSet1);
        resultSet.addAll(directDeviceUuidSet2);

        return resultSet;
    }

    /**
     * Returns only documents whose uuid is in the list; the result order is not tied to the order
     * of the list.
     */
    public List<DiscoverManualLink> findByUuidList(List<String> uuidList) {
        Criteria criteria = new Criteria();
        criteria.and("uuid").in(uuidList);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverManualLink.class);
    }
}
