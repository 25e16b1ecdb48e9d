/*
 * Persists and queries LLDP links in MongoDB through MongoTemplate. Device-pair lookups use
 * LinkCriteria to match either stored direction, while single-device queries and deletes key on
 * the local device only. findDirectDeviceUuid combines both directions into a set of neighbours.
 * Write methods return a constant 1, not a count.
 */
package com.valnevo.totems.business.link.dao.mongo;

import com.valnevo.totems.business.link.dao.common.LinkCriteria;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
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
public class DiscoverLldpLinkDao {

    private static final Logger log = LoggerFactory.getLogger(DiscoverLldpLinkDao.class);
    @Autowired
    private MongoTemplate mongoTemplate;

    public DiscoverLldpLink insert(DiscoverLldpLink lldpLink) {
        return mongoTemplate.insert(lldpLink);
    }

    public int insertList(List<DiscoverLldpLink> lldpLinkList) {
        mongoTemplate.insert(lldpLinkList, DiscoverLldpLink.class);
        return 1;
    }


    public int delByDeviceUuid(String locDeviceUuid) {
        // Criteria.where builds the same single-field match that the other methods assemble with
        // new Criteria().and.
        Query query = Query.query(
                Criteria.where("locDeviceUuid").is(locDeviceUuid)
        );
        mongoTemplate.remove(query, DiscoverLldpLink.class);
        return 1;
    }

    /**
     * 根据多个本端设备id和一个远端设备id批量删除lldp链路
     * @param locDeviceUuidList 本端设备id列表
     * @param remDeviceUuid 远端设备id
     * @return
     */
    public int delByDeviceUuidList(List<String> locDeviceUuidList, String remDeviceUuid){
        // The two conditions are ANDed, so a link is removed only if its local end is in the list
        // and its remote end is the given device; e.g. list [A, B] with remote C removes A→C and
        // B→C but not A→D or C→A.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").in(locDeviceUuidList);
        criteria.and("remDeviceUuid").is(remDeviceUuid);
        mongoTemplate.remove(new Query().addCriteria(criteria), DiscoverLldpLink.class);

        return 1;
    }

    /**
     * 拓扑查询与指定设备关联的lldp链路
     *
     * @return 链路
     */
    public List<DiscoverLldpLink> findLldpLinks(String locDeviceUuid) {
        // Returns only links stored with this device as the local end.
        Criteria criteria = new Criteria();
        criteria.and("locDeviceUuid").is(locDeviceUuid);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverLldpLink.class);
    }

    public List<DiscoverLldpLink> findLinkByLocDeviceUuidAndRemDeviceUuid(String deviceUuid1, String deviceUuid2) {
        // Passing null ports disables port matching, so all links between the two devices are
        // returned in either direction.
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, null, deviceUuid2, null);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverLldpLink.class);
    }

    public List<DiscoverLldpLink> findLinkByLocAndRem(String deviceUuid1, String portName1, String deviceUuid2, String portName2) {
        // Ports are compared only if both names are non-empty; otherwise this behaves like
        // findLinkByLocDeviceUuidAndRemDeviceUuid.
        Criteria criteria = LinkCriteria.getPortLinkCriteria(deviceUuid1, portName1, deviceUuid2, portName2);
        return mongoTemplate.find(new Query().addCriteria(criteria), DiscoverLldpLink.class);
    }

    /**
     * 根据lldp链路信息，查询直连的设备id
     * @param deviceUuid
     * @return
     */
    public Set<String> findDirectDeviceUuid(String deviceUuid) {
        // Neighbours come from remDeviceUuid of links where the device is local and from
        // locDeviceUuid of links where it is remote. Both are merged into one HashSet, so a
        // neighbour seen in both directions appears once.
        Criteria locCriteria = new Criteria();
        locCriteria.and("locDeviceUuid").is(deviceUuid);
        List<DiscoverLldpLink> lldpLinkList1 = mongoTemplate.find(new Query().addCriteria(locCriteria), DiscoverLldpLink.class);
        Set<String> directDeviceUuidSet1 = lldpLinkList1.stream().map(DiscoverLinkInfo::getRemDeviceUuid).collect(Collectors.toSet());

        Criteria remCriteria = new Criteria();
        remCriteria.and("remDeviceUuid").is(deviceUuid);
        List<DiscoverLldpLink> lldpLinkList2 = mongoTemplate.find(new Query().addCriteria(remCriteria), DiscoverLldpLink.class);
        Set<String> directDeviceUuidSet2 = lldpLinkList2.stream().map(DiscoverLinkInfo::getLocDeviceUuid).collect(Collectors.toSet());

        Set<String> resultSet = new HashSet<>();
        resultSet.addAll(directDeviceUuidSet1);
        resultSet.addAll(directDeviceUuidSet2);

        return resultSet;
    }
}
