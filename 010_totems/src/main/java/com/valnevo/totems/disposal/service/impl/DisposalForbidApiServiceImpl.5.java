package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyObjectEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.enums.BanTypeEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.AdvancedSettingService;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description: 封堵接口service
 */
@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {

    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);

    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Autowired
    private AdvancedSettingService advancedSettingService;

    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    @Autowired
    private DisposalBanStrategyObjectMapper disposalBanStrategyObjectMapper;

    /**
     * 生成策略下发时的策略信息
     */
    void generationPolicy(String deviceUuid, DisposalBanModelRuleEntity modelRule, DisposalBanTaskEntity disposalBanTaskEntity, List<DisposalBanDeviceZoneEntity> zoneList) {
        Integer ipType = disposalBanTaskEntity.getIpType();
        Integer banType = null;
        // 封禁类型为2时不按封禁类型过滤策略
        if (disposalBanTaskEntity.getBanType().intValue() != 2) {
            banType = disposalBanTaskEntity.getBanType();
        }

        List<DisposalBanStrategyEntity> list = disposalBanStrategyMapper.getNewestStrategyByDeviceUuid(deviceUuid, ipType, banType);
        // Keeps one strategy per zone id. When a zone has several, the first returned wins instead
        // of throwing on the duplicate key.
        Map<Integer, DisposalBanStrategyEntity> strategyMap = list.stream().
                collect(Collectors.toMap(DisposalBanStrategyEntity::getDeviceZoneId, Function.identity(), (v1, v2) -> v1));

        for (DisposalBanDeviceZoneEntity zoneEntity : zoneList) {
            DisposalBanStrategyEntity strategy = strategyMap.get(zoneEntity.getId());
            // A zone that already has a persisted strategy gets no new one. Only zones without a
            // strategy get fresh inserts.
            if (strategy != null && strategy.getId() != null) {
                continue;
            }

            // A two-way ban is stored as two strategies on the same zone, one SRCBAN and one
            // DSTBAN, and each gets its own uuid and unique id.
            if (BanTypeEnum.TWOWAYBAN.getType().equals(zoneEntity.getBanType())) {
                strategy = new DisposalBanStrategyEntity();
                strategy.setDeviceUuid(deviceUuid);
                strategy.setGroupNumber(0);
                strategy.setObjectNumber(0);
                strategy.setStatus(0);
                strategy.setDeviceZoneId(zoneEntity.getId());
                strategy.setStrategyType(BanTypeEnum.SRCBAN.getType());
                strategy.setUuid(getUuid());
                strategy.setIpType(ipType);
                // Must run before insert so that uniqueId is stored with the row.
                getValnevoNewId(strategy, modelRule);
                disposalBanStrategyMapper.insert(strategy);
                // Newly inserted strategies join list so that the binding loop below also fills
                // them, not just the existing ones.
                list.add(strategy);

                strategy = new DisposalBanStrategyEntity();
                strategy.setDeviceUuid(deviceUuid);
                strategy.setGroupNumber(0);
                strategy.setObjectNumber(0);
                strategy.setStatus(0);
                strategy.setDeviceZoneId(zoneEntity.getId());
                strategy.setStrategyType(BanTypeEnum.DSTBAN.getType());
                strategy.setUuid(getUuid());
                strategy.setIpType(ipType);
                getValnevoNewId(strategy, modelRule);
                disposalBanStrategyMapper.insert(strategy);
                list.add(strategy);
            } else {
                strategy = new DisposalBanStrategyEntity();
                strategy.setDeviceUuid(deviceUuid);
                strategy.setGroupNumber(0);
                strategy.setObjectNumber(0);
                strategy.setStatus(0);
                strategy.setDeviceZoneId(zoneEntity.getId());
                strategy.setUuid(getUuid());
                strategy.setStrategyType(zoneEntity.getBanType());
                strategy.setIpType(ipType);
                getValnevoNewId(strategy, modelRule);
                disposalBanStrategyMapper.insert(strategy);
                list.add(strategy);
            }
        }

        // Each strategy in list, old or new, gets its own binding rows for the same device-wide
        // object or group list. If the node rule matches none of the three branches, nothing is
        // bound.
        for (DisposalBanStrategyEntity pushBanStrategyEntity : list) {
            if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(modelRule.getBanNodeRule())) {
                // 当前设备封禁的对象
                DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
                pushBanTaskObjectEntity.setStatus(0);
                pushBanTaskObjectEntity.setDeviceUuid(deviceUuid);
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.findList(pushBanTaskObjectEntity);
                // Free slots left in this strategy. Example: capacity 100 and objectNumber 30 give
                // 70. With 150 objects, 70 go here and the other 80 fill one new strategy.
                // objectNumber must not exceed capacity, or the subList below gets a negative
                // bound.
                int surplusNumber = modelRule.getObjectCapacity() - pushBanStrategyEntity.getObjectNumber();
                if (objectList.size() <= surplusNumber) {
                    for (DisposalBanTaskObjectEntity banTaskObjectEntity : objectList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setObjectUuid(banTaskObjectEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                } else {
                    // subList returns a view of objectList, and the two slices together cover
                    // every object exactly once.
                    List<DisposalBanTaskObjectEntity> tempIpList = objectList.subList(0, surplusNumber);
                    for (DisposalBanTaskObjectEntity banTaskObjectEntity : tempIpList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setObjectUuid(banTaskObjectEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                    // 剩余objectlist分区
                    List<DisposalBanTaskObjectEntity> tempList = objectList.subList(surplusNumber, objectList.size());
                    // Splits the overflow into chunks of objectCapacity, and the last chunk may be
                    // smaller. Guava rejects a capacity of zero or less here.
                    List<List<DisposalBanTaskObjectEntity>> otherObjectList = Lists.partition(tempList, modelRule.getObjectCapacity());

                    for (List<DisposalBanTaskObjectEntity> pushBanTaskObjectEntities : otherObjectList) {
                        // An overflow strategy copies the zone and strategy type of the one it
                        // spills from. It is not added to list, so the outer loop never revisits
                        // it. Its objectNumber stays 0 even though objects are bound to it.
                        DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                        strategy.setDeviceUuid(deviceUuid);
                        strategy.setGroupNumber(0);
                        strategy.setObjectNumber(0);
                        strategy.setStatus(0);
                        strategy.setDeviceZoneId(pushBanStrategyEntity.getDeviceZoneId());
                        strategy.setStrategyType(pushBanStrategyEntity.getStrategyType());
                        strategy.setUuid(getUuid());
                        strategy.setIpType(ipType);
                        getValnevoNewId(strategy, modelRule);
                        disposalBanStrategyMapper.insert(strategy);
                        for (DisposalBanTaskObjectEntity banTaskObjectEntity : pushBanTaskObjectEntities) {
                            DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                            pushBanStrategyObjectEntity.setStrategyUuid(strategy.getUuid());
                            pushBanStrategyObjectEntity.setObjectUuid(banTaskObjectEntity.getUuid());
                            disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                        }
                    }
                }
            } else if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(modelRule.getBanNodeRule())) {
                // 当前设备封禁的对象组
                DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                pushBanObjectGroupEntity.setStatus(0);
                pushBanObjectGroupEntity.setDeviceUuid(deviceUuid);
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(pushBanObjectGroupEntity);
                // The group branches use objectGroupCapacity and groupNumber in place of the
                // object counts, and otherwise follow the same fill-then-partition steps.
                int surplusNumber = modelRule.getObjectGroupCapacity() - pushBanStrategyEntity.getGroupNumber();
                if (groupList.size() <= surplusNumber) {
                    for (DisposalBanObjectGroupEntity banTaskGroupEntity : groupList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                } else {
                    List<DisposalBanObjectGroupEntity> tempIpList = groupList.subList(0, surplusNumber);
                    for (DisposalBanObjectGroupEntity banTaskGroupEntity : tempIpList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                    // 剩余objectlist分区
                    List<DisposalBanObjectGroupEntity> tempList = groupList.subList(surplusNumber, groupList.size());
                    List<List<DisposalBanObjectGroupEntity>> otherObjectList = Lists.partition(tempList, modelRule.getObjectGroupCapacity());

                    for (List<DisposalBanObjectGroupEntity> pushBanTaskObjectEntities : otherObjectList) {
                        DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                        strategy.setDeviceUuid(deviceUuid);
                        strategy.setGroupNumber(0);
                        strategy.setObjectNumber(0);
                        strategy.setStatus(0);
                        strategy.setDeviceZoneId(pushBanStrategyEntity.getDeviceZoneId());
                        strategy.setStrategyType(pushBanStrategyEntity.getStrategyType());
                        strategy.setUuid(getUuid());
                        strategy.setIpType(ipType);
                        getValnevoNewId(strategy, modelRule);
                        disposalBanStrategyMapper.insert(strategy);
                        for (DisposalBanObjectGroupEntity banTaskGroupEntity : pushBanTaskObjectEntities) {
                            DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                            pushBanStrategyObjectEntity.setStrategyUuid(strategy.getUuid());
                            pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                            disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                        }
                    }
                }
            } else if (BanNodeRuleEnum.WHOLE.getType().equals(modelRule.getBanNodeRule())) {
                // WHOLE binds object groups exactly as OBJECT_GROUP_ONLY does.
                DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                pushBanObjectGroupEntity.setStatus(0);
                pushBanObjectGroupEntity.setDeviceUuid(deviceUuid);
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(pushBanObjectGroupEntity);
                int surplusNumber = modelRule.getObjectGroupCapacity() - pushBanStrategyEntity.getGroupNumber();
                if (groupList.size() <= surplusNumber) {
                    for (DisposalBanObjectGroupEntity banTaskGroupEntity : groupList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                } else {
                    List<DisposalBanObjectGroupEntity> tempIpList = groupList.subList(0, surplusNumber);
                    for (DisposalBanObjectGroupEntity banTaskGroupEntity : tempIpList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                    // 剩余objectlist分区
                    List<DisposalBanObjectGroupEntity> tempList = groupList.subList(surplusNumber, groupList.size());
                    List<List<DisposalBanObjectGroupEntity>> otherObjectList = Lists.partition(tempList, modelRule.getObjectGroupCapacity());

                    for (List<DisposalBanObjectGroupEntity> pushBanTaskObjectEntities : otherObjectList) {
                        DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                        strategy.setDeviceUuid(deviceUuid);
                        strategy.setGroupNumber(0);
                        strategy.setObjectNumber(0);
                        strategy.setStatus(0);
                        strategy.setDeviceZoneId(pushBanStrategyEntity.getDeviceZoneId());
                        strategy.setStrategyType(pushBanStrategyEntity.getStrategyType());
                        strategy.setUuid(getUuid());
                        strategy.setIpType(ipType);
                        getValnevoNewId(strategy, modelRule);
                        disposalBanStrategyMapper.insert(strategy);
                        for (DisposalBanObjectGroupEntity banTaskGroupEntity : pushBanTaskObjectEntities) {
                            DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                            pushBanStrategyObjectEntity.setStrategyUuid(strategy.getUuid());
                            pushBanStrategyObjectEntity.setGroupUuid(banTaskGroupEntity.getUuid());
                            disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only runs for VALNEVO models. It assigns uniqueId as the larger of the device's highest
     * numeric rule id and the stored counter, plus one, then saves that value back as the counter.
     * Example: device max 15 and stored counter 20 give uniqueId "21" and a counter of 21. The
     * next call then yields 22, so every strategy must pass through here before its insert.
     */
    private void getValnevoNewId(DisposalBanStrategyEntity policyEntity, DisposalBanModelRuleEntity modelRule) {
        if (modelRule.getModelNumber().equals(BanModelNumberEnum.VALNEVO.getKey())) {
            String deviceUuid = policyEntity.getDeviceUuid();

            ResultRO<List<DeviceFilterlistRO>> resultRO = whaleDevicePolicyClient.getDevicePolicyFilterlist(deviceUuid);
            // Stays empty when no filter list matches the ip type, and then getCurrentPolicyId
            // returns 0 so only the stored counter decides. If several lists match, the last one
            // wins.
            String ruleListUuid = "";
            for (DeviceFilterlistRO ro : resultRO.getData()) {
                // ipType 2 matches the IP6_ONLY filter list and ipType 1 matches IP4_ONLY.
                if ("IP6_ONLY".equals(ro.getOption()) && policyEntity.getIpType() == 2) {
                    ruleListUuid = ro.getUuid();
                }
                if ("IP4_ONLY".equals(ro.getOption()) && policyEntity.getIpType() == 1) {
                    ruleListUuid = ro.getUuid();
                }
            }


            int maxId = getCurrentPolicyId(deviceUuid, ruleListUuid);
            int currentId = 0;
            //获取节点高级配置的策略信息
            if (policyEntity.getIpType() == 1) {
                currentId = advancedSettingService.getValnevoPolicyId(deviceUuid);
            } else {
                currentId = advancedSettingService.getValnevoPolicy6Id(deviceUuid);
            }
            if (maxId < currentId) {
                maxId = currentId;
            }
            // The counter is saved right away, so the next strategy on this device starts above
            // the id just given out.
            int newMaxId = maxId + 1;
            policyEntity.setUniqueId(newMaxId + "");
            if (policyEntity.getIpType() == 1) {
                advancedSettingService.setValnevoPolicyId(deviceUuid, newMaxId);
            } else {
                advancedSettingService.setValnevoPolicy6Id(deviceUuid, newMaxId);
            }
        }
    }

    /**
     * 查询设备策略集中当前最大的策略id
     */
    Integer getCurrentPolicyId(String deviceUuid, String ruleListUuid) {
        // Returns 0 when the device or rule list is unknown, so the caller falls back to the
        // stored counter.
        if (AliStringUtils.isEmpty(deviceUuid) || AliStringUtils.isEmpty(ruleListUuid)) {
            return 0;
        }

        ResultRO<List<DeviceFilterRuleListRO>> resultRO = whaleDevicePolicyClient.getFilterRuleList(deviceUuid, ruleListUuid);
        log.debug(String.format("设备(%s)策略集(%s)相关策略数据为：\n-----------------------------------\n", deviceUuid, ruleListUuid) + JSONObject.toJSONString(resultRO) + "\n-----------------------------------");
        // A missing response counts as no rules, so the result is 0.
        if (resultRO == null) {
            return 0;
        }
        List<DeviceFilterRuleListRO> list = resultRO.getData();
        Integer id = 0;
        String name = null;
        if (list != null && list.size() > 0) {
            for (DeviceFilterRuleListRO ruleListRO : list) {
                log.debug("找到策略:" + ruleListRO.getRuleId());
                name = ruleListRO.getRuleId();
                if (AliStringUtils.isEmpty(name)) {
                    log.debug("策略名为空！");
                    continue;
                }
                // Default rules carry no numeric id and are left out of the maximum.
                if (name.startsWith("Default")) {
                    log.debug("Default策略，跳过获取id");
                    continue;
                }

                // Only names that parse as integers after trimming count, and other names are
                // logged and skipped. The result is never below 0. Example: "3", "12 ",
                // "Default-x" and "abc" give 12.
                try {
                    Integer policyId = Integer.valueOf(name.trim());
                    if (policyId > id) {
                        id = policyId;
                    }
                } catch (Exception e) {
                    log.debug("解析策略名称出错。。。", e);
                }
            }
        }
        return id;
    }

    /**
     * Only USG2000, USG6000 and USG6000_NO_TOP get numbered entries, and other models get a plain
     * comma-joined list. deviceModelNumber must not be null.
     */
    private String getIpStr(String ipStr, List<String> ipList, String deviceModelNumber) {
        //USG2000/USG6000 特殊处理
        if (deviceModelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) ||
                deviceModelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey()) ||
                deviceModelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {

            return numberToIpSplicing(ipStr, ipList);
        }

        return Joiner.on(",").join(ipList);
    }

    /**
     * 将下发的对象IP拼接上序号
     */
    private String numberToIpSplicing(String ipStr, List<String> ipList) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotBlank(ipStr)) {
            String[] ipStrs = ipStr.split(",");
            ipStr = ipStrs[ipStrs.length - 1];
            int currentNumber = Integer.parseInt(ipStr.substring(0, ipStr.indexOf(" ")));

            for (String str : ipList) {
                list.add((++currentNumber) + " " + str);
            }
        } else {
            // With no earlier entries the numbering starts at 0. Example: [a, b] gives "0 a,1 b".
            int num = 0;
            for (String str : ipList) {
                list.add(num + " " + str);
                num++;
            }
        }

        return Joiner.on(",").join(list);
    }

}
