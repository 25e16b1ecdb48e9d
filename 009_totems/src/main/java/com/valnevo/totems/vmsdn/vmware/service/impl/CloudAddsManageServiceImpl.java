/*
 * Stores cloud address ranges in MongoDB, each tagged with a scope, and checks source and
 * destination IP lists against them. save rejects a range that overlaps any stored range of the
 * same scope, delete removes entries by exact scope and address, and getCloudAddsList returns a
 * filtered, named and paged list. getCloudAddsContainResult loads every stored range once and
 * groups it by scope through getCloudRangePOMap. It then runs getIE on each side to sort entries
 * into contained and not-contained lists while collecting the matched scopes, and derives the
 * contain types and the multiple-cloud flag from these. TrafficElementFactory turns address
 * strings into numeric ranges throughout.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.branch.service.RemoteBranchService;
import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.common.utils.PageUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.common.utils.VaildParamUtils;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dto.CloudAddsContainResult;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnCloudAdds;
import com.valnevo.totems.vmsdn.vmware.enums.ContainType;
import com.valnevo.totems.vmsdn.vmware.enums.SdnCloudEnum;
import com.valnevo.totems.vmsdn.vmware.service.CloudAddsManageService;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class CloudAddsManageServiceImpl implements CloudAddsManageService {

    @Autowired
    private MongoClientService mongoClientService;

    @Autowired
    TrafficElementFactory trafficElementFactory;

    @Autowired
    private MongoTemplate mongoTemplate;
    @Autowired
    RemoteBranchService remoteBranchService;

    @Override
    public void save(SdnCloudAdds entity, Authentication auth) {
        // The overlap check runs before any field is set, so a rejected entity is neither stamped
        // nor saved, and the caller gets a RuntimeException.
        if (checkExists(entity)) {
            throw new RuntimeException("该IP与云内地址存在重复部分，请修改/删除后重新添加");
        }
        // With no authentication the create user stays as the caller left it, and only the create
        // time is always set.
        if (auth != null) {
            entity.setCreateUser(auth.getName());
        }
        entity.setCreateTime(new Date());
        mongoClientService.save(entity);
    }

    /**
     * Returns true when the entity's range shares at least one address with a stored range of the
     * same scope. Ranges in other scopes never count, and stored entries with an empty address are
     * skipped.
     */
    public boolean checkExists(SdnCloudAdds entity) {
        IP4AddressRangePO rangePo = trafficElementFactory.getIp4AddressRangePo(entity.getIpAddress().trim());
        Query query = new Query(Criteria.where("scope").is(entity.getScope()));
        List<SdnCloudAdds> list = mongoTemplate.find(query, SdnCloudAdds.class);
        if (CollectionUtils.isNotEmpty(list)) {
            for (SdnCloudAdds adds : list) {
                if (!StringUtils.isEmpty(adds.getIpAddress())) {
                    IP4AddressRangePO tmpRangePo = trafficElementFactory.getIp4AddressRangePo(adds.getIpAddress().trim());
                    // Closed-interval overlap test: ranges [100,200] and [150,300] give 100 <= 300
                    // and 150 <= 200, so they overlap. Ranges [100,200] and [201,300] fail the
                    // second test because 201 > 200.
                    if (tmpRangePo.getStartAsLong() <= rangePo.getEndAsLong() &&
                            rangePo.getStartAsLong() <= tmpRangePo.getEndAsLong()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void delete(List<SdnCloudAdds> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (SdnCloudAdds entity : list) {
            Query query = new Query(Criteria.where("scope").is(entity.getScope()).and("ipAddress").is(entity.getIpAddress()));
            mongoTemplate.remove(query, SdnCloudAdds.class);
        }
    }

    public CloudAddsContainResult getCloudAddsContainResult2(List<IP4AddressRangePO> excludeList, List<IP4AddressRangePO> includeList,List<IP4AddressRangePO> cloudAddsList){

        for (IP4AddressRangePO adds : excludeList){
            for (IP4AddressRangePO cloudAdds : cloudAddsList){
                Map<String,List<IP4AddressRangePO>> map = getExcludeRangPOs(adds, cloudAdds);
                if (CollectionUtils.isNotEmpty(map.get("exclude"))){

                }
            }
        }



        List<SdnCloudAdds> cloudAdds = mongoClientService.queryAll(SdnCloudAdds.class);
        getCloudRangePOMap(cloudAdds);
        return new CloudAddsContainResult();
    }

    /**
     * Map keys used by getExcludeRangPOs for the part of a range inside the cloud range and the
     * part outside it.
     */
    final String INCLUDE_KEY = "include";
    final String EXCLUDE_KEY = "exclude";
    /**
     * Splits adds against one cloud range into the inside part (include) and the outside parts
     * (exclude). Both lists are always present in the map, and either may be empty.
     */
    public Map<String,List<IP4AddressRangePO>> getExcludeRangPOs(IP4AddressRangePO adds, IP4AddressRangePO cloudAdds){
        Map<String,List<IP4AddressRangePO>> result = new HashMap<>();
        List<IP4AddressRangePO> excludeList = new ArrayList<>();
        List<IP4AddressRangePO> includeList = new ArrayList<>();
        result.put(INCLUDE_KEY,includeList);
        result.put(EXCLUDE_KEY,excludeList);
        // Case 1, adds lies wholly inside: adds [25,35] in cloud [20,40] gives include [25,35] and
        // no exclude.
        if (adds.getStartAsLong() >= cloudAdds.getStartAsLong() && adds.getEndAsLong() <= cloudAdds.getEndAsLong()){
            includeList.add(adds);
        }else if (adds.getEndAsLong()>= cloudAdds.getStartAsLong() && adds.getStartAsLong() < cloudAdds.getStartAsLong() && adds.getEndAsLong() <= cloudAdds.getEndAsLong()){
            excludeList.add(IP4AddressRangePO.create(adds.getStartAsLong(),cloudAdds.getStartAsLong() - 1));
            includeList.add(IP4AddressRangePO.create(cloudAdds.getStartAsLong(),adds.getEndAsLong()));
        }else if (cloudAdds.getEndAsLong() >= adds.getStartAsLong() && cloudAdds.getEndAsLong() < adds.getEndAsLong() && adds.getStartAsLong() >= cloudAdds.getStartAsLong()){
            excludeList.add(IP4AddressRangePO.create(cloudAdds.getEndAsLong() + 1,adds.getEndAsLong()));
            includeList.add(IP4AddressRangePO.create(adds.getStartAsLong(),cloudAdds.getEndAsLong()));
        }else if (adds.getStartAsLong() < cloudAdds.getStartAsLong() && adds.getEndAsLong() > cloudAdds.getEndAsLong()){
            excludeList.add(IP4AddressRangePO.create(adds.getStartAsLong(),cloudAdds.getStartAsLong() - 1));
            excludeList.add(IP4AddressRangePO.create(cloudAdds.getEndAsLong() + 1,adds.getEndAsLong()));
            includeList.add(IP4AddressRangePO.create(cloudAdds.getStartAsLong(),cloudAdds.getEndAsLong()));
        }else {
            excludeList.add(IP4AddressRangePO.create(adds.getStartAsLong(),adds.getEndAsLong()));
        }

        return result;
    }

    @Override
    public CloudAddsContainResult getCloudAddsContainResult(String srcIps, String dstIps) {
        // Both arguments must be non-null. Each is a comma-separated list that getIE splits.
        srcIps = srcIps.trim();
        dstIps = dstIps.trim();
        // Stored ranges are loaded and grouped once and then shared by the source and destination
        // passes.
        List<SdnCloudAdds> cloudAdds = mongoClientService.queryAll(SdnCloudAdds.class);
        Map<Integer, List<IP4AddressRangePO>> cloudRangePOMap = getCloudRangePOMap(cloudAdds);
        CloudAddsContainResult result = new CloudAddsContainResult();
        List<String> srcExcludeIps = new ArrayList<>();
        Set<Integer> srcScopeSet = new HashSet<>();
        List<String> srcIncludeIps = getIE(cloudRangePOMap, srcIps, srcExcludeIps, srcScopeSet);

        List<String> dstExcludeIps = new ArrayList<>();
        Set<Integer> dstScopeSet = new HashSet<>();
        List<String> dstIncludeIps = getIE(cloudRangePOMap, dstIps, dstExcludeIps, dstScopeSet);

        // Equal sizes together with retainAll reporting no change mean the source scopes are a
        // subset of the destination scopes of the same size, so the two sets are equal. For
        // example, {1} and {1} give false, while {1} and {2} give true. The call may shrink
        // srcScopeSet, which is not read again after this.
        if (srcScopeSet.size() == dstScopeSet.size() && !srcScopeSet.retainAll(dstScopeSet)) {
            result.setMultipleCloud(false);
        } else {
            result.setMultipleCloud(true);
        }
        result.setSrcIncludeIps(srcIncludeIps);
        result.setSrcExcludeIps(srcExcludeIps);
        result.setSrcContainType(getContainTypeByIE(srcIncludeIps, srcExcludeIps));
        result.setDstIncludeIps(dstIncludeIps);
        result.setDstExcludeIps(dstExcludeIps);
        result.setDstContainType(getContainTypeByIE(dstIncludeIps, dstExcludeIps));
        return result;
    }

    @Override
    public PageInfo getCloudAddsList(SearchDTO searchDTO) {
        List<SdnCloudAdds> list= new ArrayList<>();
        Query query = new Query();
                // Without a task id every stored entry is listed. With one, the id is matched
                // against the scope field.
                if(null !=searchDTO.getTaskId()){
                    query.addCriteria(Criteria.where("scope").is(searchDTO.getTaskId()));
                }
                list = mongoTemplate.find(query, SdnCloudAdds.class);
                if (!CollectionUtils.isEmpty(list)){
                    for(SdnCloudAdds add:list){
                        // Each entry's name is set to the description of the first enum constant
                        // whose code equals its scope. Entries with no matching constant keep
                        // their current name.
                        for(SdnCloudEnum sdnCloudEnum:SdnCloudEnum.values()){
                            if(add.getScope().intValue() == sdnCloudEnum.code){
                                add.setName(sdnCloudEnum.desc);
                                break;
                            }
                        }
                    }
                }
        List<SdnCloudAdds> adds= PageUtils.getPage(list,searchDTO.getCurrentPage(),searchDTO.getPageSize());
        PageInfo pageInfo = new PageInfo();
        pageInfo.setList(adds);
        pageInfo.setTotal(list.size());
        if (!CollectionUtils.isEmpty(list)) {
            // The page count is the ceiling of total over page size: 25 entries with page size 10
            // give 2 remainder 5, so 3 pages. The page size must be nonzero whenever the list is
            // non-empty.
            pageInfo.setPages(list.size() % searchDTO.getPageSize() == 0 ? list.size() / searchDTO.getPageSize() : list.size() / searchDTO.getPageSize() + 1);
        }
        return pageInfo;
    }

    /**
     * Any included entry together with any excluded one gives PART_CONTAIN, and included entries
     * alone give FULL_CONTAIN. No included entries give EXCLUSIVENESS, even when both lists are
     * empty.
     */
    ContainType getContainTypeByIE(List<String> includeIps, List<String> excludeIps) {
        if (!CollectionUtils.isEmpty(includeIps)) {
            if (!CollectionUtils.isEmpty(excludeIps)) {
                return ContainType.PART_CONTAIN;
            } else {
                return ContainType.FULL_CONTAIN;
            }
        } else {
            return ContainType.EXCLUSIVENESS;
        }
    }

    /**
     * Returns the entries of srcIps that lie wholly inside some stored range, and appends the
     * other entries to excludeIps when it is non-null. Each matched scope is added to scopeSet.
     */
    List<String> getIE(Map<Integer, List<IP4AddressRangePO>> cloudRangePOMap, String srcIps, List<String> excludeIps, Set<Integer> scopeSet) {
        List<String> includeIps = new ArrayList<>();
        for (String ip : srcIps.split(",")) {
            if (!VaildParamUtils.vaildIp(ip) && !"any".equalsIgnoreCase(ip)) {
                // domain name: resolve it and check its first IPv4 address
                List<String> ipStrs = IPUtil.converDomainToIp(ip, IPTypeEnum.IP4);
                // A name that resolves to nothing is put in neither list. The recursive call
                // passes a null exclude list, which is why the exclude step below checks for null.
                if (CollectionUtils.isNotEmpty(ipStrs)) {
                    Set<Integer> scopeSetTmp = new HashSet<>();
                    List<String> includeIpTmpList = getIE(cloudRangePOMap, ipStrs.get(0), null, scopeSetTmp);
                    if (CollectionUtils.isNotEmpty(includeIpTmpList)) {
                        // The original name, not its resolved address, is recorded, and the
                        // matched scopes are copied into the caller's set only on a match.
                        includeIps.add(ip);
                        scopeSet.addAll(scopeSetTmp);
                    } else {
                        excludeIps.add(ip);
                    }
                }
            } else {
                IP4AddressRangePO rangePO = trafficElementFactory.getIp4AddressRangePo(ip);
                boolean notFound = true;
                // The notFound flag skips the remaining scopes after the first match, because
                // break only leaves the inner loop. An address inside ranges of two scopes
                // therefore records only one of them, and which one depends on HashMap iteration
                // order.
                for (Integer scope : cloudRangePOMap.keySet()) {
                    if (notFound) {
                        for (IP4AddressRangePO rangePO1 : cloudRangePOMap.get(scope)) {
                            // Containment, not overlap, is required: [25,35] is inside [20,40],
                            // but [15,35] matches no single stored range and is excluded.
                            if (rangePO.getStartAsLong() >= rangePO1.getStartAsLong() && rangePO.getEndAsLong() <= rangePO1.getEndAsLong()) {
                                includeIps.add(ip);
                                scopeSet.add(scope);
                                notFound = false;
                                break;
                            }
                        }
                    }
                }
                if (notFound && excludeIps != null) {
                    excludeIps.add(ip);
                }
            }
        }
        return includeIps;
    }

    /**
     * Groups parsed ranges by scope, creating each scope's list on first use. Entries whose
     * address is empty or only spaces are skipped, so a null or empty input gives an empty map,
     * and getIE then excludes every address.
     */
    Map<Integer, List<IP4AddressRangePO>> getCloudRangePOMap(List<SdnCloudAdds> cloudAdds) {
        Map<Integer, List<IP4AddressRangePO>> cloudRangePOMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(cloudAdds)) {
            for (SdnCloudAdds adds : cloudAdds) {
                if (!StringUtils.isEmptyOrSpace(adds.getIpAddress())) {
                    IP4AddressRangePO rangePo = trafficElementFactory.getIp4AddressRangePo(adds.getIpAddress().trim());
                    List<IP4AddressRangePO> list = cloudRangePOMap.get(adds.getScope());
                    if (list == null) {
                        list = new ArrayList<>();
                        cloudRangePOMap.put(adds.getScope(), list);
                    }
                    list.add(rangePo);
                }
            }
        }
        return cloudRangePOMap;
    }
}
