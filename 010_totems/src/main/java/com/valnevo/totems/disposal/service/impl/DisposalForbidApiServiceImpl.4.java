package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.google.common.collect.Lists;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {

    private final static Integer NEWLY_BUILD = 0;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    /**
     * 新建或编辑对象
     * @param modelRule 模板规则
     * @param deviceUuid 设备id
     * @param objType 对象类型
     * @param ipList ip集合
     * @param deviceModelNumber 设备型号
     * @param ipType ip类型
     * @param banObjType 操作类型
     */
    void addOrUpdateObject(DisposalBanModelRuleEntity modelRule, String deviceUuid, Integer objType, List<String> ipList, String deviceModelNumber, Integer ipType, Integer banObjType) {
        // A null deviceModelNumber throws here, because equals is called on it.
        if (deviceModelNumber.equals(BanModelNumberEnum.H3CV7.getKey())) {
            // H3C V7 只按对象组封堵，对象组容量未配置时沿用对象容量
            if (modelRule.getObjectGroupCapacity() == 0 || modelRule.getObjectGroupIpCapacity() == 0) {
                modelRule.setObjectGroupCapacity(modelRule.getObjectCapacity());
                modelRule.setObjectGroupIpCapacity(modelRule.getIpCapacity());
            }
            // This changes the caller's modelRule: every H3C V7 call takes the object-group branch
            // whatever rule was configured.
            modelRule.setBanNodeRule(BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType());
        }
        // If banNodeRule matches none of the three rules, the method returns without storing
        // anything.
        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(modelRule.getBanNodeRule())) {
            // Only the newest object for this device, objType, ipType and banObjType is topped up;
            // older ones are never refilled.
            DisposalBanTaskObjectEntity banTaskObject = disposalBanTaskObjectMapper.getNewestObjectByDeviceUuid(deviceUuid, objType, ipType, banObjType);
            if (banTaskObject == null) {
                banTaskObject = new DisposalBanTaskObjectEntity();
                // A fresh object starts at 0 IPs, so surplusNumber below equals the full
                // ipCapacity.
                banTaskObject.setIpNumber(0);
                banTaskObject.setUuid(getUuid());
                banTaskObject.setDeviceUuid(deviceUuid);
                banTaskObject.setStatus(NEWLY_BUILD);
                banTaskObject.setObjType(objType);
                banTaskObject.setIpType(ipType);
                banTaskObject.setBanObjType(banObjType);
                disposalBanTaskObjectMapper.insert(banTaskObject);
            }
            // Worked example: capacity 100, 95 stored and 12 incoming gives surplus 5. Those 5 are
            // appended here and the other 7 go into one new object. The stored count must not
            // exceed capacity: a negative surplus makes subList below throw.
            int surplusNumber = modelRule.getIpCapacity() - banTaskObject.getIpNumber();
            if (ipList.size() <= surplusNumber) {
                // ip 放得进 规则模板容量，只需将 ip 放入已有的 对象中
                String tempIpStr = getIpStr(banTaskObject.getSrcIp(), ipList, deviceModelNumber);
                // srcIp holds every IP accumulated so far, while newIp holds only this call's
                // batch.
                if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                    banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                } else {
                    banTaskObject.setSrcIp(tempIpStr);
                }
                banTaskObject.setIpNumber(banTaskObject.getIpNumber() + ipList.size());
                // A record still at NEWLY_BUILD keeps that status; any other status is overwritten
                // with 1.
                if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                    banTaskObject.setStatus(1);
                }
                banTaskObject.setNewIp(tempIpStr);
                disposalBanTaskObjectMapper.update(banTaskObject);
            } else {
                // ip 放不进 规则模板容量，有多少放多少 其余的放入其他的 对象当中
                if (surplusNumber > 0) {
                    // subList is a view over ipList, so ipList must not be structurally modified
                    // while these slices are in use.
                    List<String> tempIpList = ipList.subList(0, surplusNumber);
                    String tempIpStr = getIpStr(banTaskObject.getSrcIp(), tempIpList, deviceModelNumber);
                    if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                        banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                    } else {
                        banTaskObject.setSrcIp(tempIpStr);
                    }
                    banTaskObject.setIpNumber(banTaskObject.getIpNumber() + tempIpList.size());
                    if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                        banTaskObject.setStatus(1);
                    }
                    banTaskObject.setNewIp(tempIpStr);
                    disposalBanTaskObjectMapper.update(banTaskObject);
                }
                // When surplusNumber is 0, the whole list goes into new records.
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                // Each partition becomes one new object. For example, 250 leftover IPs with
                // capacity 100 give objects of 100, 100 and 50. Lists.partition rejects a capacity
                // of 0 or less.
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    List<String> insertIpList = otherIpList.get(i);
                    String tempIpStr = getIpStr(banTaskObject.getSrcIp(), insertIpList, deviceModelNumber);
                    DisposalBanTaskObjectEntity insertBanTaskObject = new DisposalBanTaskObjectEntity();
                    insertBanTaskObject.setIpNumber(insertIpList.size());
                    insertBanTaskObject.setSrcIp(tempIpStr);
                    insertBanTaskObject.setUuid(getUuid());
                    insertBanTaskObject.setDeviceUuid(deviceUuid);
                    insertBanTaskObject.setStatus(NEWLY_BUILD);
                    insertBanTaskObject.setNewIp(tempIpStr);
                    insertBanTaskObject.setObjType(objType);
                    insertBanTaskObject.setIpType(ipType);
                    insertBanTaskObject.setBanObjType(banObjType);
                    disposalBanTaskObjectMapper.insert(insertBanTaskObject);
                }
            }
        } else if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(modelRule.getBanNodeRule())) {
            DisposalBanObjectGroupEntity banObjectGroup = getBanObjectGroupByDeviceUuid(deviceUuid, objType, ipType, banObjType);
            // Same capacity arithmetic as the object branch, but against objectGroupIpCapacity and
            // the group's IP count.
            int surplusNumber = modelRule.getObjectGroupIpCapacity() - banObjectGroup.getGroupIpNumber();
            if (ipList.size() <= surplusNumber) {
                String tempIpStr = getIpStr(banObjectGroup.getSrcIp(), ipList, deviceModelNumber);
                if (StringUtils.isNotEmpty(banObjectGroup.getSrcIp())) {
                    banObjectGroup.setSrcIp(banObjectGroup.getSrcIp() + "," + tempIpStr);
                } else {
                    banObjectGroup.setSrcIp(tempIpStr);
                }
                // The count is added from the comma-split formatted string rather than from
                // ipList.size(), so it follows what getIpStr produces.
                banObjectGroup.setGroupIpNumber(banObjectGroup.getGroupIpNumber() + tempIpStr.split(",").length);
                if (!banObjectGroup.getStatus().equals(NEWLY_BUILD)) {
                    banObjectGroup.setStatus(1);
                }
                banObjectGroup.setNewIp(tempIpStr);
                disposalBanObjectGroupMapper.update(banObjectGroup);
            } else {
                if (surplusNumber > 0) {
                    List<String> tempIpList = ipList.subList(0, surplusNumber);
                    String tempIpStr = getIpStr(banObjectGroup.getSrcIp(), tempIpList, deviceModelNumber);
                    if (StringUtils.isNotEmpty(banObjectGroup.getSrcIp())) {
                        banObjectGroup.setSrcIp(banObjectGroup.getSrcIp() + "," + tempIpStr);
                    } else {
                        banObjectGroup.setSrcIp(tempIpStr);
                    }
                    banObjectGroup.setGroupIpNumber(banObjectGroup.getGroupIpNumber() + tempIpStr.split(",").length);
                    if (!banObjectGroup.getStatus().equals(NEWLY_BUILD)) {
                        banObjectGroup.setStatus(1);
                    }
                    banObjectGroup.setNewIp(tempIpStr);
                    disposalBanObjectGroupMapper.update(banObjectGroup);
                }
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                // Each leftover partition becomes a new group with no member objects
                // (groupObjectNumber 0).
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getObjectGroupIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    List<String> insertIpList = otherIpList.get(i);
                    DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                    String tempIpStr = getIpStr(pushBanObjectGroupEntity.getSrcIp(), insertIpList, deviceModelNumber);
                    pushBanObjectGroupEntity.setSrcIp(tempIpStr);
                    pushBanObjectGroupEntity.setGroupIpNumber(insertIpList.size());
                    pushBanObjectGroupEntity.setGroupObjectNumber(0);
                    pushBanObjectGroupEntity.setUuid(getUuid());
                    pushBanObjectGroupEntity.setDeviceUuid(deviceUuid);
                    pushBanObjectGroupEntity.setStatus(NEWLY_BUILD);
                    pushBanObjectGroupEntity.setNewIp(tempIpStr);
                    pushBanObjectGroupEntity.setObjType(objType);
                    pushBanObjectGroupEntity.setIpType(ipType);
                    pushBanObjectGroupEntity.setBanObjType(banObjType);
                    disposalBanObjectGroupMapper.insert(pushBanObjectGroupEntity);
                }
            }
        } else if (BanNodeRuleEnum.WHOLE.getType().equals(modelRule.getBanNodeRule())) {
            // objType is passed as null here, so the group lookup ignores the object type.
            DisposalBanObjectGroupEntity banObjectGroup = getBanObjectGroupByDeviceUuid(deviceUuid, null, ipType, banObjType);
            // In WHOLE mode, IPs go into an object that belongs to the group found above.
            DisposalBanTaskObjectEntity banTaskObject = getBanObjectByGroup(banObjectGroup.getUuid(), deviceUuid, banObjectGroup.getGroupName(), objType, ipType, banObjType);
            int surplusNumber = modelRule.getIpCapacity() - banTaskObject.getIpNumber();
            if (ipList.size() <= surplusNumber) {
                String tempIpStr = getIpStr(banTaskObject.getSrcIp(), ipList, deviceModelNumber);
                if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                    banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                } else {
                    banTaskObject.setSrcIp(tempIpStr);
                }
                banTaskObject.setIpNumber(banTaskObject.getIpNumber() + ipList.size());
                if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                    banTaskObject.setStatus(1);
                } else {
                    // The first fill of an object still at NEWLY_BUILD counts it as one more
                    // member of the group. This change is made on the in-memory group only.
                    banObjectGroup.setGroupObjectNumber(banObjectGroup.getGroupObjectNumber() + 1);
                }
                banTaskObject.setNewIp(tempIpStr);
                disposalBanTaskObjectMapper.update(banTaskObject);
            } else {
                if (surplusNumber > 0) {
                    List<String> tempIpList = ipList.subList(0, surplusNumber);
                    String tempIpStr = getIpStr(banTaskObject.getSrcIp(), tempIpList, deviceModelNumber);
                    if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                        banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                    } else {
                        banTaskObject.setSrcIp(tempIpStr);
                    }
                    banTaskObject.setIpNumber(banTaskObject.getIpNumber() + tempIpList.size());
                    if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                        banTaskObject.setStatus(1);
                    } else {
                        banObjectGroup.setGroupObjectNumber(banObjectGroup.getGroupObjectNumber() + 1);
                    }
                    banTaskObject.setNewIp(tempIpStr);
                    disposalBanTaskObjectMapper.update(banTaskObject);
                }
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    // A new group is opened only when the current group has exactly objectCapacity
                    // members and the tracked object holds exactly ipCapacity IPs. Otherwise the
                    // new objects keep joining the current group.
                    if (banObjectGroup.getGroupObjectNumber().equals(modelRule.getObjectCapacity()) && banTaskObject.getIpNumber().equals(modelRule.getIpCapacity())) {
                        banObjectGroup = new DisposalBanObjectGroupEntity();
                        banObjectGroup.setGroupObjectNumber(0);
                        banObjectGroup.setGroupIpNumber(0);
                        banObjectGroup.setDeviceUuid(deviceUuid);
                        banObjectGroup.setStatus(NEWLY_BUILD);
                        banObjectGroup.setUuid(getUuid());
                        banObjectGroup.setIpType(ipType);
                        banObjectGroup.setBanObjType(banObjType);
                        // The new group is inserted before its objects so their groupUuid
                        // references an existing row. Its groupName is never set here, so the
                        // objects created under it copy whatever getGroupName returns.
                        disposalBanObjectGroupMapper.insert(banObjectGroup);
                    }
                    List<String> insertIpList = otherIpList.get(i);
                    String tempIpStr = getIpStr(banTaskObject.getSrcIp(), insertIpList, deviceModelNumber);
                    DisposalBanTaskObjectEntity insertBanTaskObject = new DisposalBanTaskObjectEntity();
                    insertBanTaskObject.setIpNumber(insertIpList.size());
                    insertBanTaskObject.setSrcIp(tempIpStr);
                    insertBanTaskObject.setGroupUuid(banObjectGroup.getUuid());
                    insertBanTaskObject.setGroupName(banObjectGroup.getGroupName());
                    insertBanTaskObject.setUuid(getUuid());
                    insertBanTaskObject.setDeviceUuid(deviceUuid);
                    insertBanTaskObject.setStatus(NEWLY_BUILD);
                    insertBanTaskObject.setNewIp(tempIpStr);
                    insertBanTaskObject.setObjType(objType);
                    insertBanTaskObject.setIpType(ipType);
                    insertBanTaskObject.setBanObjType(banObjType);
                    disposalBanTaskObjectMapper.insert(insertBanTaskObject);
                    // The member count is raised in memory after each insert and is checked on the
                    // next loop pass.
                    banObjectGroup.setGroupObjectNumber(banObjectGroup.getGroupObjectNumber() + 1);
                }
            }
        }
    }

}
