package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.disposal.common.executor.ExecutorDto;
import com.valnevo.totems.disposal.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalOrderScenesMapper;
import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.entity.DisposalOrderScenesEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {

    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);

    private final static Integer PERMIT_CODE = 1;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;
    @Autowired
    private DisposalBanTaskMapper disposalBanTaskMapper;
    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;
    @Autowired
    private DisposalOrderScenesMapper disposalOrderScenesMapper;
    @Autowired
    @Qualifier("banTaskExecutor")
    private Executor banTaskExecutor;

    /**
     * Order and duplicates come from ipStr1. For example, "a,b,b,c" and "b,c" give "b,b,c". A null
     * argument throws.
     */
    public String getListIntersection(String ipStr1, String ipStr2) {
        List<String> list1 = new ArrayList<>(Arrays.asList(ipStr1.split(",")));
        List<String> list2 = new ArrayList<>(Arrays.asList(ipStr2.split(",")));
        list1.retainAll(list2);
        return Joiner.on(",").join(list1);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generatePermitCommandAndSend(DisposalBanApiDTO banApiDTO, DisposalBanTaskEntity pushBanTaskEntity) {
        // This status is only held in memory here. It is written by the later update calls.
        pushBanTaskEntity.setStatus(1);
        try {
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            // Only the first comma-separated scene is used to look up devices. If the lookup
            // fails, status 2 is saved, and the method goes on with an empty node list.
            try {
                String tempScenes[] = pushBanTaskEntity.getScenesUuid().split(",");
                scenesNodeList = getNodeListByUuid(tempScenes[0]);
            } catch (Exception e) {
                log.error("查询场景设备异常", e);
                pushBanTaskEntity.setStatus(2);
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            // Runs before the latch is created, so each node counted by the latch gets exactly one
            // task.
            scenesNodeList = scenesNodeList.stream().distinct().collect(Collectors.toList());
            log.info("去重之后，设备数：" + scenesNodeList.size());

            // The latch is sized after de-duplication so that it matches the number of tasks
            // submitted below. If the list is empty, the count is zero and await returns at once.
            CountDownLatch latch = new CountDownLatch(scenesNodeList.size());

            for (DisposalScenesNodeDTO disposalScenesNode : scenesNodeList) {

                // The random suffix keeps the id unique even when the same device is submitted
                // twice.
                String executorDtoId = "banPermitTask_" + disposalScenesNode.getDeviceUuid() + "_" + getUuid();
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),
                        latch) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        log.info("----------------------进入解封任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        // Every device task receives the same banApiDTO and pushBanTaskEntity
                        // instances.
                        generatePermitCommandAndSendMain(banApiDTO, pushBanTaskEntity, disposalScenesNode);
                    }
                });

            }
            try {
                latch.await();
            } catch (Exception e) {
                log.error("解封任务子线程完成异常", e);
                pushBanTaskEntity.setStatus(3);
                disposalBanTaskObjectMapper.toObjectNumber();
                disposalBanObjectGroupMapper.toGroupNumber();
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }

            // Object and group numbers are recomputed only after all device tasks have counted the
            // latch down.
            disposalBanTaskObjectMapper.toObjectNumber();
            disposalBanObjectGroupMapper.toGroupNumber();
            disposalBanTaskMapper.update(pushBanTaskEntity);

        } catch (Exception e) {
            log.error("命令行下发报错", e);
            pushBanTaskEntity.setStatus(3);

            disposalBanTaskObjectMapper.toObjectNumber();
            disposalBanObjectGroupMapper.toGroupNumber();
            disposalBanTaskMapper.update(pushBanTaskEntity);
        }
    }

    @Override
    public Map<String, Object> getIpMapByBanType(Map<String, Object> map) {
        Map<String, Object> outMap = new HashMap<>();
        try {
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            // A missing scenesUuid becomes the text "null" before it is split.
            String tempScenes[] = String.valueOf(map.get("scenesUuid")).split(",");
            try {
                scenesNodeList = getNodeListByUuid(tempScenes[0]);//取第一个场景的设备
            } catch (Exception e) {
                log.error("查询场景异常", e);
            }

            for (DisposalScenesNodeDTO tempNode : scenesNodeList) {
                // This writes into the caller's map, which is then used as the query filter for
                // each device.
                map.put("deviceUuid", tempNode.getDeviceUuid());
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.getListByStrategyType(map);
                List<String> outList = new ArrayList<>();
                for (DisposalBanTaskObjectEntity banTaskObjectEntity : objectList) {
                    List<String> asList = new ArrayList<>(Arrays.asList(banTaskObjectEntity.getSrcIp().split(",")));
                    outList.addAll(asList);
                }
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.getListByStrategyType(map);
                for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                    // Groups with a blank srcIp are skipped. Task-object rows are split without
                    // this check.
                    if (StringUtils.isNotBlank(pushBanObjectGroupEntity.getSrcIp())) {
                        List<String> asList = new ArrayList<>(Arrays.asList(pushBanObjectGroupEntity.getSrcIp().split(",")));
                        outList.addAll(asList);
                    }
                }
                // Each device uuid maps to its de-duplicated source IPs. On an error, whatever was
                // built so far is returned.
                outMap.put(tempNode.getDeviceUuid(), outList.stream().distinct().collect(Collectors.toList()));
            }
            return outMap;
        } catch (Exception e) {
            log.error("封禁任务新增查询历史", e);
            return outMap;
        }

    }

    @Override
    public List<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity pushBanTaskEntity) {
        return disposalBanTaskMapper.selectList(pushBanTaskEntity);
    }

    @Override
    public void insertBanTaskApi(DisposalBanTaskEntity pushBanTaskEntity, Map<String, Object> deviceIpMap) {

        pushBanTaskEntity.setCreateDate(new Date());
        pushBanTaskEntity.setStatus(0);
        pushBanTaskEntity.setUuid(getUuid());

        // The date part of the serial number is eight digits (yyyyMMdd). The suffix is always
        // "_0".
        String ymd = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // A banTaskType equal to PERMIT_CODE selects the permit path, and any other value selects
        // deny. A null type throws.
        if (pushBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)) {
            pushBanTaskEntity.setSerialNumber("Dpermit" + ymd + "_0");
        } else {
            pushBanTaskEntity.setSerialNumber("Ddeny" + ymd + "_0");
        }
        disposalBanTaskMapper.insert(pushBanTaskEntity);
        // Each comma-separated scene gets its own link row, keyed by the task uuid set above.
        String tempScenes[] = pushBanTaskEntity.getScenesUuid().split(",");
        for (String tempScene : tempScenes) {
            DisposalOrderScenesEntity disposalOrderScenesEntity = new DisposalOrderScenesEntity();
            disposalOrderScenesEntity.setScenesUuid(tempScene);
            disposalOrderScenesEntity.setCenterUuid(pushBanTaskEntity.getUuid());
            disposalOrderScenesMapper.insert(disposalOrderScenesEntity);
        }
        DisposalBanApiDTO banApiDTO = new DisposalBanApiDTO();
        banApiDTO.setBanType(pushBanTaskEntity.getBanType());
        banApiDTO.setIpList(Arrays.asList(pushBanTaskEntity.getSrcIp().split(",")));
        // The permit path ignores deviceIpMap.
        if (pushBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)) {
            generatePermitCommandAndSend(banApiDTO, pushBanTaskEntity);
        } else {
            generateDenyCommandAndSend(banApiDTO, pushBanTaskEntity, deviceIpMap);
        }
    }

    @Override
    public List<String> queryToDaysIps(String startTime, String endTime) {
        // IPs from all matching tasks are concatenated, so duplicates are kept.
        List<DisposalBanTaskEntity> list = disposalBanTaskMapper.queryToDaysIps(startTime, endTime);
        List<String> ipList = new ArrayList<>();
        for (DisposalBanTaskEntity pushBanTaskEntity : list) {
            if (StringUtils.isNotBlank(pushBanTaskEntity.getSrcIp())) {
                ipList.addAll(Arrays.asList(pushBanTaskEntity.getSrcIp().split(",")));
            }
        }
        return ipList;
    }

    public <T> JSONObject returnJSON(String status, T data, String errcode, String errmsg) {
        JSONObject jsonObject = new JSONObject();
        // A null or blank status is reported as "0".
        jsonObject.put("status", StringUtils.isBlank(status) ? "0" : status);
        jsonObject.put("data", data);
        jsonObject.put("errcode", errcode);
        jsonObject.put("errmsg", errmsg);
        return jsonObject;
    }

    private String getUuid() {
        // Removing the dashes leaves a 32-character hex string.
        String str = UUID.randomUUID().toString().replace("-", "");
        return str;
    }

    public static void main(String[] args) {
        if (BanModelNumberEnum.HILLSTONE.getKey().equals("HillstoneStoneOS")) {
            System.out.println("哈哈哈");
        }
        // The named group captures the digits, so " Rule id 465 is created" prints 465.
        Pattern aa = Pattern.compile("Rule\\sid\\s(?<id>\\d*)\\sis\\screated");
        Matcher bb = aa.matcher(" Rule id 465 is created");
        if (bb.find()) {
            System.out.println(bb.group("id"));
        }
    }

}
