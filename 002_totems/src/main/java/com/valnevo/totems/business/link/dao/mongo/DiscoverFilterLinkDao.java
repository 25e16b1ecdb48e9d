/*
 * Persists and queries filter links in MongoDB through MongoTemplate. Lookups go three ways: by a
 * list of link uuids, by local device (optionally with linkType), and by a device pair through
 * LinkCriteria, which matches either stored direction. Deletes use the same keys, and
 * findDirectDeviceUuid merges both link directions to list a device's neighbours. Every write
 * method returns a constant 1 instead of an affected count.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.dao.common.LinkCriteria;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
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
public class DiscoverFilterLinkDao {

    private static final Logger log = LoggerFactory.getLogger(DiscoverFilterLinkDao.class);
    @Autowired
    private MongoTemplate mongoTemplate;

    public DiscoverFilterLink insert(DiscoverFilterLink filterLink) {
        return mongoTemplate.insert(filterLink);
    }

    /**
     * 根据链路uuid列表匹配
     * @param linkUuidList
     * @return
     */
    public List<DiscoverFilterLink> findLinkByUuidList(List<String> linkUuidList){
        // An empty list matches no documents under MongoDB's $in, so the result is then an empty
        // list.
        Criteria criteria = new Criteria();
        criteria.and("uuid").in(linkUuidList);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverFilterLink.class);
    }


    public int insertList(List<DiscoverFilterLink> filterLinkList) {
        mongoTemplate.insert(filterLinkList, DiscoverFilterLink.class);
        return 1;
    }

    /**
     * 依设备id删除链路
     * @param locDeviceUuid
     * @return
     */
    public int delByDeviceUuid(String locDeviceUuid){
        // Removes only documents where the device is the local end; links recorded from the other
        // device's side remain.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverFilterLink.class);

        return 1;
    }

    /**
     * 根据链路uuid列表批量删除
     * @param uuidList
     * @return
     */
    public int delByUuidList(List<String> uuidList){
        // Same $in behaviour as findLinkByUuidList: uuids with no document are skipped, and an
        // empty list deletes nothing.
        Criteria criteria = new Criteria();
        criteria.and("uuid").in(uuidList);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverFilterLink.class);

        return 1;
    }

    /**
     * 依设备id和链路来源删除链路
     * @param locDeviceUuid
     * @param linkType
     * @return
     */
    public int delByDeviceUuidAndLinkType(String locDeviceUuid,Integer linkType){
        // Both fields must match, so links of other types for the same device are kept.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        criteria.and("linkType").is(linkType);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverFilterLink.class);

        return 1;
    }

    public int delByLocAndRem(String deviceUuid1, String portName1, String deviceUuid2, String portName2){

        // Deletes every link between the two devices in either direction; when either port name is
        // empty, all links between the pair go, whatever their ports.
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, portName1, deviceUuid2, portName2);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverFilterLink.class);

        return 1;
    }

    /**
     * 查询与指定设备关联的计算表链路
     *
     * @return 链路
     */
    public List<DiscoverFilterLink> findFilterLinks(String locDeviceUuid) {
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverFilterLink.class);
    }

    public List<DiscoverFilterLink> findLinkByLocDeviceUuidAndRemDeviceUuid(String deviceUuid1, String deviceUuid2) {
        // Null port names make LinkCriteria skip port matching, so every link between the pair is
        // returned, whichever device was stored as local.
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, null, deviceUuid2, null);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverFilterLink.class);
    }

    public List<DiscoverFilterLink> findLinkByLocAndRem(String deviceUuid1, String portName1, String deviceUuid2, String portName2) {
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, portName1, deviceUuid2, portName2);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverFilterLink.class);
    }

    /**
     * 获取直连的设备id
     * @param deviceUuid
     * @return
     */
    public Set<String> findDirectDeviceUuid(String deviceUuid) {
        // Uses two single-field queries rather than one $or, because the neighbour is read from a
        // different field in each: remDeviceUuid when the device is local, locDeviceUuid when it
        // is remote.
        Criteria locCriteria = new Criteria();
        locCriteria.and("locDeviceUuid").is(deviceUuid);
        List<DiscoverFilterLink> lldpLinkList1 = mongoTemplate.find(new Query().addCriteria(locCriteria), DiscoverFilterLink.class);
        Set<String> directDeviceUuidSet1 = lldpLinkList1.stream().map(DiscoverLinkInfo::getRemDeviceUuid).collect(Collectors.toSet());

        Criteria remCriteria = new Criteria();
        remCriteria.and("remDeviceUuid").is(deviceUuid);
        List<DiscoverFilterLink> lldpLinkList2 = mongoTemplate.find(new Query().addCriteria(remCriteria), DiscoverFilterLink.class);
        Set<String> directDeviceUuidSet2 = lldpLinkList2.stream().map(DiscoverLinkInfo::getLocDeviceUuid).collect(Collectors.toSet());

        // The union drops duplicates: for links A→B and C→A, querying A gives {B, C}, and a pair
        // stored as both A→B and B→A yields B once.
        Set<String> resultSet = new HashSet<>();
        resultSet.addAll(directDeviceUuidSet1);
        resultSet.addAll(directDeviceUuidSet2);

        return resultSet;
    }

    /**
     * Uses the same filter as delByDeviceUuidAndLinkType, so it returns exactly the documents that
     * delete would remove.
     */
    public List<DiscoverFilterLink> getByDeviceUuidAndLinkType(String deviceUuid, Integer type) {
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(deviceUuid);
        criteria.and("linkType").is(type);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverFilterLink.class);
    }
}
