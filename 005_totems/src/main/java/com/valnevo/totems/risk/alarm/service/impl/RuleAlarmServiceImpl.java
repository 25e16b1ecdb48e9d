/*
 * Reads risk alarm records from ClickHouse a page at a time and enriches them for display. The two
 * detail listings add zone details from the MySQL zone mapper. findPolicyList adds policy details
 * from the policy clients and device IPs from the node mapper. Each listing pages the alarm query,
 * builds view objects from the results, and copies the alarm page's total, page number, page size
 * and size onto a new PageInfo, because the view list is a plain list without paging data.
 * batchAddRuleAlarm splits lists longer than 1000 into several inserts.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.NodeMapper;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.risk.alarm.dao.clickhouse.RuleAlarmMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleInfoMapper;
import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.risk.alarm.service.RuleAlarmService;
import com.valnevo.totems.risk.alarm.vo.PolicyDataVo;
import com.valnevo.totems.risk.alarm.vo.RuleAlarmZoneAccessVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policy.service.WhalePolicyClient;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * @Description 风险告警规则
 */
@Service
public class RuleAlarmServiceImpl extends BaseService implements RuleAlarmService {

    @Resource
    private RuleAlarmMapper ruleAlarmDao;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private RuleInfoMapper ruleInfoDao;

    @Resource
    private NodeMapper nodeDao;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    WhalePolicyClient whalePolicyClient;

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Value("${topology.topology-server-prefix}")
    private String topologyServerUrl;


    @Override
    public PageInfo<RuleAlarmZoneAccessVO> listRuleAlarmDetail(String recordId, String ruleId, int pageNum, int pageSize) {
        // Paging applies to the alarm query that follows. That query is filtered by record and
        // rule id, with the device argument left null.
        PageHelper.startPage(pageNum, pageSize);
        List<RuleAlarmEntity> list = ruleAlarmDao.listRuleAlarmDetail(recordId, ruleId, null);

        PageInfo<RuleAlarmEntity> RuleAlarmPageInfo = new PageInfo<>(list);
        List<RuleAlarmZoneAccessVO> ruleAlarmZoneAccessList = new ArrayList<>();
        if (!Collections3.isEmpty(list)) {
            // The source and destination zone ids of the whole page are gathered into a set, so
            // zone details come from one lookup rather than one per row, and a repeated id is
            // looked up once.
            Set<String> zoneUuids = new HashSet<>();
            for (RuleAlarmEntity ruleAlarm : list) {//拼接所有域Uuid去获取域详情
                zoneUuids.add(ruleAlarm.getSrcZoneUuid());
                zoneUuids.add(ruleAlarm.getDstZoneUuid());
            }
            Map<String, LogicZoneDto> logicZoneDtoMap = logicZoneDao.getLogicZoneDtoMapByZoneUuids(zoneUuids);
            for (RuleAlarmEntity ruleAlarmEntity : list) {
                RuleAlarmZoneAccessVO ruleAlarmZoneAccessVO = dozerMapper.map(ruleAlarmEntity, RuleAlarmZoneAccessVO.class);
                //设置域详情
                if (logicZoneDtoMap != null) {
                    if (logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getSrcZoneUuid()) != null) {
                        ruleAlarmZoneAccessVO.setSrcZoneDetail(logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getSrcZoneUuid()).getZoneDetail());
                    }
                    if (logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getDstZoneUuid()) != null) {
                        ruleAlarmZoneAccessVO.setDstZoneDetail(logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getDstZoneUuid()).getZoneDetail());
                    }
                    ruleAlarmZoneAccessList.add(ruleAlarmZoneAccessVO);
                }
            }
        }
        PageInfo<RuleAlarmZoneAccessVO> pageInfo = new PageInfo<>(ruleAlarmZoneAccessList);
        // Example: page 2 of size 10 over 35 alarms gives total 35, pageNum 2, pageSize 10 and
        // size 10. These values are taken from the alarm page, not recomputed from the view list.
        pageInfo.setTotal(RuleAlarmPageInfo.getTotal());
        pageInfo.setPageNum(RuleAlarmPageInfo.getPageNum());
        pageInfo.setPageSize(RuleAlarmPageInfo.getPageSize());
        pageInfo.setSize(RuleAlarmPageInfo.getSize());
        return pageInfo;
    }

    @Override
    public PageInfo<RuleAlarmZoneAccessVO> listRuleAlarmDetail(String recordId, String srcZoneUuid, String dstZoneUuid, Integer level, int pageNum, int pageSize) {

        // Rule ids are fetched before startPage, so the paging applies to the alarm query and not
        // to this lookup.
        List<String> ruleIdList = ruleInfoDao.getRuleIdByLevel(1, 3, level);

        PageHelper.startPage(pageNum, pageSize);
        // Alarms are filtered by record, zone pair and the rule ids found for the level. The rest
        // of this method mirrors the first overload.
        List<RuleAlarmEntity> list = ruleAlarmDao.listRuleAlarmDetailByZoneAccess(recordId, srcZoneUuid, dstZoneUuid, ruleIdList);

        PageInfo<RuleAlarmEntity> RuleAlarmPageInfo = new PageInfo<>(list);
        List<RuleAlarmZoneAccessVO> ruleAlarmZoneAccessList = new ArrayList<>();
        if (!Collections3.isEmpty(list)) {
            Set<String> zoneUuids = new HashSet<>();
            for (RuleAlarmEntity ruleAlarm : list) {//拼接所有域Uuid去获取域详情
                zoneUuids.add(ruleAlarm.getSrcZoneUuid());
                zoneUuids.add(ruleAlarm.getDstZoneUuid());
            }
            Map<String, LogicZoneDto> logicZoneDtoMap = logicZoneDao.getLogicZoneDtoMapByZoneUuids(zoneUuids);
            for (RuleAlarmEntity ruleAlarmEntity : list) {
                RuleAlarmZoneAccessVO ruleAlarmZoneAccessVO = dozerMapper.map(ruleAlarmEntity, RuleAlarmZoneAccessVO.class);
                //设置域详情
                if (logicZoneDtoMap != null) {
                    if (logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getSrcZoneUuid()) != null) {
                        ruleAlarmZoneAccessVO.setSrcZoneDetail(logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getSrcZoneUuid()).getZoneDetail());
                    }
                    if (logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getDstZoneUuid()) != null) {
                        ruleAlarmZoneAccessVO.setDstZoneDetail(logicZoneDtoMap.get(ruleAlarmZoneAccessVO.getDstZoneUuid()).getZoneDetail());
                    }
                    ruleAlarmZoneAccessList.add(ruleAlarmZoneAccessVO);
                }
            }
        }
        PageInfo<RuleAlarmZoneAccessVO> pageInfo = new PageInfo<>(ruleAlarmZoneAccessList);
        pageInfo.setTotal(RuleAlarmPageInfo.getTotal());
        pageInfo.setPageNum(RuleAlarmPageInfo.getPageNum());
        pageInfo.setPageSize(RuleAlarmPageInfo.getPageSize());
        pageInfo.setSize(RuleAlarmPageInfo.getSize());
        return pageInfo;
    }

    @Override
    public void batchAddRuleAlarm(List<RuleAlarmEntity> ruleAlarmList) {
        // Lists of 1000 or fewer go in one call. Longer lists are sent in pieces: the buffer is
        // flushed whenever the index is a multiple of 1000, and whatever remains after the loop is
        // sent last.
        if (ruleAlarmList.size() > 1000) {
            List<RuleAlarmEntity> subRuleAlarmList = new ArrayList();
            for (int i = 0; i < ruleAlarmList.size(); i++) {
                subRuleAlarmList.add(ruleAlarmList.get(i));
                if (i % 1000 == 0) {
                    ruleAlarmDao.batchAddRuleAlarm(subRuleAlarmList);
                    subRuleAlarmList.clear();
                }
            }
            if (subRuleAlarmList.size() > 0) {
                ruleAlarmDao.batchAddRuleAlarm(subRuleAlarmList);
                subRuleAlarmList.clear();
            }
        } else {
            ruleAlarmDao.batchAddRuleAlarm(ruleAlarmList);
        }
    }

    @Override
    public PageInfo<PolicyDataVo> findPolicyList(String recordId, String ruleId,String deviceUuid, int pageNum, int pageSize) {

        // The alarm query is paged and, when deviceUuid is given, limited to that device.
        PageHelper.startPage(pageNum, pageSize);
        List<RuleAlarmEntity> list = ruleAlarmDao.listRuleAlarmDetail(recordId,ruleId,deviceUuid);
        PageInfo<RuleAlarmEntity> ruleAlarmEntityPageInfo = new PageInfo<>(list);

        Set<String> deviceUuidSet = new HashSet();
        // With a device given, only that device is used. Otherwise each alarm's objJson is parsed
        // and its deviceUuid field is collected, so several alarms on one device yield one entry.
        if(!AliStringUtils.isEmpty(deviceUuid)){
            deviceUuidSet.add(deviceUuid);
        }else {
            for (RuleAlarmEntity ruleAlarmEntity : list) {
                JSONObject jsonObject = JSONObject.parseObject(ruleAlarmEntity.getObjJson());
                String uuid = jsonObject.getString("deviceUuid");
                deviceUuidSet.add(uuid);
            }
        }
        //取出所有防火墙的策略组列表
        Map<String,String> ruleListUuidMap = new HashMap();
        // Both maps stay empty when no device uuid is found, for example on an empty page, and
        // every later lookup in them then misses.
        Map<String,NodeEntity> deviceIpMap = new HashMap<>();

        if(!Collections3.isEmpty(deviceUuidSet)){
            for (String s : deviceUuidSet) {
                // One remote call is made per device. Filter list uuid-to-name pairs from all
                // devices go into one map, and a repeated uuid keeps the last name. A device with
                // no filter lists is only logged.
                ResultRO<List<DeviceFilterlistRO>> deviceFilterlist = whaleDevicePolicyClient.getDevicePolicyFilterlist(s);
                if(deviceFilterlist.getData() != null && deviceFilterlist.getData().size()>0){
                    for (DeviceFilterlistRO deviceFilterlistRO : deviceFilterlist.getData()) {
                        ruleListUuidMap.put(deviceFilterlistRO.getUuid(),deviceFilterlistRO.getName());
                    }
                }else{
                    logger.info("getDevicePolicyFilterlist 通过设备UUID获取设备策略集的基础信息:"+s);
                }
            }
            // The IPs of all collected devices come from one query, keyed by device uuid.
            deviceIpMap = nodeDao.getDeviceIpMapByUuids(new ArrayList<>(deviceUuidSet));
        }

        List<PolicyDataVo> voList = new ArrayList<>();

        //风险告警查策略关联
        for (RuleAlarmEntity ruleAlarmEntity : list) {
            System.out.println(System.currentTimeMillis());
            // Each alarm's objJson is parsed again and passed with the combined filter list map,
            // so this makes one client call per alarm on the page.
            PolicyDetailVO policyDetailVO = whalePolicyClient.getPolicyDetailVO(JSONObject.parseObject(ruleAlarmEntity.getObjJson()),ruleListUuidMap);
            System.out.println(System.currentTimeMillis());
            PolicyDataVo policyDataVo = dozerMapper.map(policyDetailVO, PolicyDataVo.class);
            policyDataVo.setDeviceUuid(ruleAlarmEntity.getDeviceId());
            policyDataVo.setDeviceName(ruleAlarmEntity.getDeviceName());
            // The IP is looked up by the alarm's device id, not by the deviceUuid parsed from
            // objJson, and is left unset when that id has no node entry.
            if(deviceIpMap.get(ruleAlarmEntity.getDeviceId()) != null) policyDataVo.setDeviceIp(deviceIpMap.get(ruleAlarmEntity.getDeviceId()).getIp());
            voList.add(policyDataVo);
        }

        PageInfo<PolicyDataVo> pageInfo = new PageInfo<>(voList);
        // The paging data comes from the alarm page, as in the two detail listings.
        pageInfo.setTotal(ruleAlarmEntityPageInfo.getTotal());
        pageInfo.setPageNum(ruleAlarmEntityPageInfo.getPageNum());
        pageInfo.setPageSize(ruleAlarmEntityPageInfo.getPageSize());
        pageInfo.setSize(ruleAlarmEntityPageInfo.getSize());
        return pageInfo;
    }





}
