package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanDeviceZoneMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    
    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);

    /**
     * This status value is written on every strategy and group created by the sync.
     */
    private static final Integer COMPLETE = 2;

    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;

    @Autowired
    private DisposalBanDeviceZoneMapper disposalBanDeviceZoneMapper;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    @Autowired
    private DisposalBanStrategyObjectMapper disposalBanStrategyObjectMapper;

    @Transactional(rollbackFor = Exception.class)
    void syncPolicy(String deviceUuid , Integer banRule) throws Exception {
        String action = "DENY";
        FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
        JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
        Map<String ,String> map = new HashMap<>();
        map.put("$regex","Deny");
        map.put("$options", "");
        jsonQueryDTO.setSrcIp(map);
        searchDTO.setJsonQuery(jsonQueryDTO);
        searchDTO.setDeviceUuid(deviceUuid);
        Map<String,String[]> actions=new HashMap<>();
        actions.put("$in",action.split(","));
        jsonQueryDTO.setAction(actions);
        Map<String, Boolean> activeMap = new HashMap<>();
        activeMap.put("$ne", true);
        jsonQueryDTO.setInactive(activeMap);
        searchDTO.setJsonQuery(jsonQueryDTO);
        // Two searches run for active DENY rules, one whose source matches the regex "Deny" and
        // one whose destination does.
        ResultRO<List<DeviceFilterRuleListRO>> srcPolicyResult = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
        // The query object is reused. Clearing srcIp before setting dstIp keeps the second search
        // from also filtering on source.
        jsonQueryDTO.setSrcIp(null);
        jsonQueryDTO.setDstIp(map);
        ResultRO<List<DeviceFilterRuleListRO>> dstPolicyResult = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
        List<DeviceFilterRuleListRO> policyList = new ArrayList<>();
        // Both results must carry a non-null data list, or addAll throws and the transaction rolls
        // back.
        policyList.addAll(srcPolicyResult.getData());
        policyList.addAll(dstPolicyResult.getData());

        DisposalBanStrategyEntity entity = new DisposalBanStrategyEntity();
        entity.setDeviceUuid(deviceUuid);
        List<DisposalBanStrategyEntity> strategyList = disposalBanStrategyMapper.pageStrategyList(entity);
        // When the firewall returns no deny policy, local strategies are left untouched.
        if(policyList.size() != 0) {
            for(DisposalBanStrategyEntity bse: strategyList) {
                boolean flag = true;
                for(DeviceFilterRuleListRO policy: policyList) {
                    String ipName = null;
                    Integer ipType = null;
                    // The direction comes from the first dstIp entry. Anything other than ANY4
                    // means a destination ban (1). ANY4 or no dstIp key means a source ban (0).
                    if(policy.getMatchClause().containsKey("dstIp")) {
                        JSONArray array = policy.getMatchClause().getJSONArray("dstIp");
                        JSONObject json = (JSONObject) JSONObject.toJSON(array.get(0));
                        if(!"ANY4".equals(json.get("type"))) {
                            ipName = "dstIp";
                            ipType = 1;
                        } else {
                            ipName = "srcIp";
                            ipType = 0;
                        }
                    } else {
                        ipName = "srcIp";
                        ipType = 0;
                    }
                    if (ipType.equals(bse.getStrategyType())) {
                        continue;
                    } else {
                        String type = "OBJECT_GROUP";
                        // By default the comparison uses the comma-separated group names.
                        // OBJECT_ONLY switches it to object names. The firewall side is always
                        // read from OBJECT_GROUP entries.
                        List<String> objectList = Arrays.asList(bse.getGroupName().split(","));
                        if(BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                            type = "OBJECT_GROUP";
                            objectList = Arrays.asList(bse.getObjectName().split(","));
                        }
                        JSONArray array =  policy.getMatchClause().getJSONArray(ipName);
                        List<String> objectListFw = new ArrayList<>();
                        for (Object obj : array) {
                            JSONObject json = (JSONObject) JSONObject.toJSON(obj);
                            if(json.get("type").equals(type)) {
                                // The nameRef has "()" removed before comparing, for example
                                // "g1()" becomes "g1".
                                objectListFw.add(String.valueOf(json.get("nameRef")).replace("()",""));
                            }
                        }
                        Collections.sort(objectListFw);
                        Collections.sort(objectList);
                        // A strategy is kept and its object rows are replaced by the firewall's
                        // names only when one list contains the other but they are not equal.
                        // Clearing flag here is the only thing that saves the strategy from
                        // deletion below.
                        if (((objectListFw.containsAll(objectList) || objectList.containsAll(objectListFw)) && !(isListEqual(objectListFw,objectList)))) {
                            flag = false;
                            disposalBanStrategyObjectMapper.deleteByStrategyUuid(bse.getUuid());
                            if(BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                                disposalBanStrategyObjectMapper.goToFWCompletionObject(bse.getUuid(), objectListFw);
                            } else {
                                disposalBanStrategyObjectMapper.goToFWCompletionGroup(bse.getUuid(), objectListFw);
                            }
                        }
                    }
                }
                // A strategy that no policy cleared the flag for is deleted together with its
                // object rows. With no policies at all this loop is never reached.
                if(flag == true) {
                    DisposalBanStrategyEntity delStrategyEntity = new DisposalBanStrategyEntity();
                    delStrategyEntity.setId(bse.getId());
                    disposalBanStrategyMapper.delete(delStrategyEntity);
                    disposalBanStrategyObjectMapper.deleteByStrategyUuid(bse.getUuid());
                }
            }

            for(DeviceFilterRuleListRO  policy : policyList) {

                boolean flag = true;
                String ipName = null;
                Integer strategyType = null;
                // Same direction rule as in the first loop: 1 for dstIp, 0 for srcIp.
                if(policy.getMatchClause().containsKey("dstIp")) {
                    JSONArray array = policy.getMatchClause().getJSONArray("dstIp");
                    JSONObject json = (JSONObject) JSONObject.toJSON(array.get(0));
                    if(!"ANY4".equals(json.get("type"))) {
                        ipName = "dstIp";
                        strategyType = 1;
                    } else {
                        ipName = "srcIp";
                        strategyType = 0;
                    }
                } else {
                    ipName = "srcIp";
                    strategyType = 0;
                }

                List<String> objectListFw = new ArrayList<>();
                List<String> objectList = new ArrayList<>();
                String type = "OBJECT_GROUP";
                if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                    type = "OBJECT_GROUP";
                }

                JSONArray array = policy.getMatchClause().getJSONArray(ipName);
                objectListFw = new ArrayList<>();
                for (Object obj : array) {
                    JSONObject json = (JSONObject) JSONObject.toJSON(obj);
                    if (json.get("type").equals(type)) {
                        objectListFw.add(String.valueOf(json.get("nameRef")).replace("()", ""));
                    }
                }

                for(DisposalBanStrategyEntity bse: strategyList) {
                    // Only strategies whose type differs from this policy's are compared. Those of
                    // the same type are skipped.
                    if (strategyType.equals(bse.getStrategyType())) {
                        continue;
                    } else {
                        objectList = Arrays.asList(bse.getGroupName().split(","));
                        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                            objectList = Arrays.asList(bse.getObjectName().split(","));
                        }
                        Collections.sort(objectListFw);
                        Collections.sort(objectList);
                        // A policy stays a candidate only while every strategy of the other type
                        // either contains or is contained by its object list. A single unrelated
                        // strategy clears the flag and the policy is not imported.
                        if ((objectListFw.containsAll(objectList) || objectList.containsAll(objectListFw)) || isListEqual(objectListFw,objectList)) {
                            continue;
                        } else {
                            flag = false;
                        }
                    }
                }

                if(flag) {
                    DisposalBanDeviceZoneEntity zoneEntity = new DisposalBanDeviceZoneEntity();
                    // The first in and out interface group refs become the zones. An empty list
                    // leaves that zone unset in the lookup.
                    if(policy.getInInterfaceGroupRefs().size() != 0) {
                        zoneEntity.setSrcZone(policy.getInInterfaceGroupRefs().get(0));
                    }
                    if(policy.getOutInterfaceGroupRefs().size() != 0) {
                        zoneEntity.setDstZone(policy.getOutInterfaceGroupRefs().get(0));
                    }
                    zoneEntity.setDeviceUuid(deviceUuid);
                    zoneEntity.setBanType(strategyType);
                    List<DisposalBanDeviceZoneEntity> zoneList = disposalBanDeviceZoneMapper.getZoneByWhale(zoneEntity);
                    // A strategy is created only when exactly one zone matches. Zero matches also
                    // fall through to the log line.
                    if(zoneList.size() == 1) {
                        DisposalBanStrategyEntity strategyEntity = new DisposalBanStrategyEntity();
                        strategyEntity.setName(policy.getName());
                        strategyEntity.setUuid(getUuid());
                        strategyEntity.setDeviceUuid(deviceUuid);
                        String IP4 = "IP4";
                        String IP6 = "IP6";
                        // IP4 maps to 1 and IP6 maps to 2. Any other value leaves ipType unset.
                        if(IP4.equals(policy.getIpType())) {
                            strategyEntity.setIpType(1);
                        } else if(IP6.equals(policy.getIpType())) {
                            strategyEntity.setIpType(2);
                        }
                        strategyEntity.setStrategyType(strategyType);
                        strategyEntity.setStatus(COMPLETE);
                        strategyEntity.setDeviceZoneId(zoneList.get(0).getId());
                        strategyEntity.setUniqueId(policy.getRuleId());
                        disposalBanStrategyMapper.insert(strategyEntity);
                        disposalBanStrategyObjectMapper.deleteByStrategyUuid(strategyEntity.getUuid());
                        // An empty firewall object list inserts the strategy with no object rows.
                        if(objectListFw.size() !=0) {
                            if(BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                                disposalBanStrategyObjectMapper.goToFWCompletionObject(strategyEntity.getUuid(), objectListFw);
                            } else {
                                disposalBanStrategyObjectMapper.goToFWCompletionGroup(strategyEntity.getUuid(), objectListFw);
                            }
                        }
                    } else {
                        log.info("-----------------------------策略寻找安全域多于一条，跳出循环");
                    }
                }
            }
        }
    }

    /**
     * Order is ignored. Lists count as equal when they have the same size and list1 contains every
     * element of list2, so duplicates are not counted. A null list counts as equal to an empty
     * one.
     */
    public <E>boolean isListEqual(List<E> list1, List<E> list2) {
        if(list1==list2) {
            return true;
        }else if((((list1 == null && list2 != null) && (list2 != null && list2.size() == 0)) ||
                (list2 == null && list1 != null) && (list1 != null && list1.size() == 0))){
            return true;
        }
        if(list1.size() != list2.size()){
            return false;
        }
        if (!list1.containsAll(list2)) {
            return false;
        }
        return true;
    }

    /**
     * This reconciles local ban groups with firewall address groups found by the text
     * "DenyGroup_0". Unmatched local groups are deleted and unmatched firewall groups are
     * inserted.
     */
    @Transactional(rollbackFor = Exception.class)
    void syncGroup(Integer banNodeRule, String modelNumber, String deviceUuid) throws Exception {
        SearchAddressDTO searchDTO = new SearchAddressDTO();
        String content = "DenyGroup_0";
        String searchType = "TEXT";
        String objectType = "NETWORK_GROUP_OBJECT";
        content = content.trim();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setSearchType(searchType);
        searchDTO.setObjectType(objectType);
        searchDTO.setQuickSearchText(content);
        ResultRO<List<NetWorkGroupObjectRO>> groupResult = whaleDeviceObjectClient.searchAddress(searchDTO, null);
        DisposalBanObjectGroupEntity entity1 = new DisposalBanObjectGroupEntity();
        entity1.setDeviceUuid(deviceUuid);
        List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity1);
        // A null search result or an empty group list skips both deletion and insertion.
        if(groupResult != null) {
            List<NetWorkGroupObjectShowVO> objectFWList = NetWorkGroupObjectShowVO.formatByList(groupResult.getData());
            if(objectFWList.size() != 0) {
                for(DisposalBanObjectGroupEntity group : groupList) {
                    boolean flag = true;
                    for(NetWorkGroupObjectShowVO GroupFW: objectFWList) {
                        // Firewall groups whose name lacks "DenyGroup_0" are ignored. A null name
                        // is not skipped here.
                        if (GroupFW.getName() != null && !GroupFW.getName().contains("DenyGroup_0")) {
                            continue;
                        }
                        if(group.getGroupName().equals(GroupFW.getName())) {
                            flag = false;
                            if(BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(banNodeRule)) {
                                Map<String, Object> map = contrastIp(GroupFW.getIncludeAddress(), group.getSrcIp(), modelNumber, group.getGroupName(), deviceUuid);
                                // The row is updated only when contrastIp reports a difference.
                                // The stored addresses and count are then taken from the firewall.
                                if (!map.get("flag").equals(true)) {
                                    DisposalBanObjectGroupEntity obj = new DisposalBanObjectGroupEntity();
                                    obj.setId(group.getId());
                                    obj.setSrcIp(String.valueOf(map.get("srcIp")));
                                    obj.setGroupIpNumber(Integer.parseInt(map.get("ipNumber").toString()));
                                    disposalBanObjectGroupMapper.update(obj);
                                }
                            } else {
                                List<String> list = Arrays.asList(group.getObjectNames().split(","));
                                List<String> fwList =  new ArrayList<>(Arrays.asList(GroupFW.getIncludeAddress().split(",")));
                                if(!isListEqual(list,fwList)) {
                                    // Object names present on the firewall but not locally are
                                    // reassigned to this group. For example, ["a","b"] is joined
                                    // as "a','b".
                                    fwList.removeAll(list);
                                    if(fwList.size() != 0) {
                                        disposalBanTaskObjectMapper.updateGroupUuidByName(Joiner.on("','").join(fwList),group.getUuid());
                                    }
                                }
                            }
                        }
                    }
                    // A local group with no same-named firewall group is deleted.
                    if(flag) {
                        DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                        pushBanObjectGroupEntity.setId(group.getId());
                        disposalBanObjectGroupMapper.delete(pushBanObjectGroupEntity);
                    }
                }
                for(NetWorkGroupObjectShowVO objectFW :objectFWList) {
                    // Firewall groups with no same-named local row are inserted. The same name
                    // filter applies as in the deletion loop.
                    if(objectFW.getName() == null || objectFW.getName().contains("DenyGroup_0")) {
                        boolean flag = true;
                        for(DisposalBanObjectGroupEntity object: groupList) {
                            if (object.getGroupName().equals(objectFW.getName())) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            DisposalBanObjectGroupEntity objectEntity = new DisposalBanObjectGroupEntity();
                            objectEntity.setUuid(getUuid());
                            objectEntity.setDeviceUuid(deviceUuid);
                            objectEntity.setGroupName(objectFW.getName());
                            objectEntity.setId(getIdByName(objectFW.getName()));
                            objectEntity.setStatus(COMPLETE);
                            if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(banNodeRule)) {
                                String ipStr = null;
                                // For the USG2000 and USG6000 models, addresses come from
                                // getHuaWeiGroupAddress instead of the search result.
                                if (modelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) || modelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey())
                                        || modelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                                    ipStr = getHuaWeiGroupAddress(deviceUuid, objectFW.getName());
                                } else {
                                    ipStr = objectFW.getIncludeAddress();
                                }
                                // The length is 0 only when ipStr consists only of commas. An
                                // empty string still yields one element.
                                if(ipStr.split(",").length != 0) {
                                    // Only the first address decides the group's ipType and
                                    // objType.
                                    String ip = ipStr.split(",")[0];
                                    if(ip.contains(" ")) {
                                        ip = ip.substring(ip.indexOf(" "));
                                    }
                                    Integer ipType = null;
                                    Integer objType = null;
                                    // ipType 1 is IPv4 and 2 is IPv6. objType 1 is a single
                                    // address, 2 is a segment and 3 is a range. A range is tested
                                    // before a segment.
                                    if(IpUtils.isIP(ip)) {
                                        ipType = 1;
                                        objType = 1;
                                    } else if (IpUtils.isIPRange(ip)) {
                                        ipType = 1;
                                        objType = 3;
                                    } else if (IpUtils.isIPSegment(ip)) {
                                        ipType = 1;
                                        objType = 2;
                                    } else if (IpUtils.isIPv6(ip)) {
                                        ipType = 2;
                                        objType = 1;
                                    } else if (IpUtils.isIPRange(ip)) {
                                        ipType = 2;
                                        objType = 3;
                                    } else if (IpUtils.isIPSegment(ip)) {
                                        ipType = 2;
                                        objType = 2;
                                    } 
                                    // Every model except the four TOPSEC ones is stored as ipType
                                    // 1, whatever the address looked like.
                                    if(!modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG.getKey()) && !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG2.getKey()) && 
                                            !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_005.getKey()) && !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_010_020.getKey())) {
                                        ipType = 1;
                                    }
                                    objectEntity.setIpType(ipType);
                                    objectEntity.setObjType(objType);
                                }
                                objectEntity.setSrcIp(ipStr);
                                objectEntity.setGroupIpNumber(ipStr.split(",").length);
                                objectEntity.setGroupObjectNumber(0);
                            } else {
                                String objStr = objectFW.getIncludeAddress();
                                objectEntity.setGroupIpNumber(0);
                                objectEntity.setGroupObjectNumber(objStr.split(",").length);
                                DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
                                // The group's ipType is taken from the first task object with the
                                // group's first object name. It falls back to 1 when none is
                                // found.
                                pushBanTaskObjectEntity.setSrcObjectName(objStr.split(",")[0]);
                                List<DisposalBanTaskObjectEntity> list = disposalBanTaskObjectMapper.findList(pushBanTaskObjectEntity);
                                if(list.size() != 0) {
                                    objectEntity.setIpType(list.get(0).getIpType());
                                } else {
                                    objectEntity.setIpType(1);
                                }
                            }

                            disposalBanObjectGroupMapper.syncInsert(objectEntity);
                            // Each listed object name is linked to the new group's uuid one call
                            // at a time.
                            if(objectFW.getIncludeAddress() != null) {
                                String[] objs = objectFW.getIncludeAddress().split(",");
                                if(objs.length != 0) {
                                    for (String obj: objs) {
                                        disposalBanTaskObjectMapper.updateGroupUuidByName(obj, objectEntity.getUuid());
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * This returns flag (true when the address sets match), srcIp (the firewall addresses) and
     * ipNumber (the firewall entry count). USG models first reload the firewall addresses by group
     * name.
     */
    private Map<String, Object> contrastIp(String fwAddress , String localAddress, String modelNumber, String name, String deviceUuid) {
        if (modelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) || modelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey())
                || modelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
            fwAddress = getHuaWeiGroupAddress(deviceUuid, name);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ipNumber",0);
        map.put("srcIp",fwAddress);
        map.put("flag",true);
        // If either side is null, flag stays true and ipNumber stays 0, so the caller makes no
        // update.
        if(fwAddress == null || localAddress == null) {
            return map;
        }
        if(fwAddress.trim().equals(localAddress.trim())) {
            map.put("flag",true);
        }
        // Both sides are split on commas and sorted, so order does not matter but duplicates and
        // surrounding spaces do. For example, "b,a" vs "a,b" gives flag true and ipNumber 2, while
        // "a, b" vs "a,b" gives false.
        String[] objectArrFW=fwAddress.split(",");
        Arrays.sort(objectArrFW);//排序
        String[] objectArrLocal=localAddress.split(",");
        Arrays.sort(objectArrLocal);//排序
        map.put("ipNumber",objectArrFW.length);
        map.put("srcIp",fwAddress);
        map.put("flag",Arrays.equals(objectArrFW,objectArrLocal));
        return map;
    }


}
