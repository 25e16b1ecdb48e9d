/*
 * Builds, sends and records deny (block) and permit (unblock) tasks for the firewall devices of a
 * scene, and rebuilds the local block records from a device's own configuration. A task row is
 * stored first. A send method then loads the devices of the task's first scene and starts one
 * banTaskExecutor worker per device, each calling back through the disposalForbidApiService proxy
 * so that the per-device method runs in its own transaction. A deny worker packs the IPs into
 * address objects or groups within the model rule's capacities and adds strategies. It then turns
 * the device's pending rows into one command through a generator class, pushes it over ssh or
 * telnet, and publishes a detail row to Kafka. All workers of one task share and change the same
 * task entity, whose status 1 becomes 2 on any device failure and is written by a listener (deny)
 * or directly after the latch (permit).
 */
package com.valnevo.totems.disposal.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valnevo.totems.command.line.abs.OverAllGeneratorAbstractBean;
import com.valnevo.totems.command.line.dto.InterfaceParamDTO;
import com.valnevo.totems.command.line.dto.IpAddressParamDTO;
import com.valnevo.totems.command.line.dto.ZoneParamDTO;
import com.valnevo.totems.command.line.enums.DeviceModelNumberEnumExtended;
import com.valnevo.totems.command.line.enums.MoveSeatEnum;
import com.valnevo.totems.command.line.enums.RuleIPTypeEnum;
import com.valnevo.totems.command.line.enums.StatusTypeEnum;
import com.valnevo.totems.common.dto.CmdDTO;
import com.valnevo.totems.common.dto.DeviceDTO;
import com.valnevo.totems.common.dto.PolicyDTO;
import com.valnevo.totems.common.dto.SettingDTO;
import com.valnevo.totems.common.dto.TaskDTO;
import com.valnevo.totems.common.dto.commandline.ServiceDTO;
import com.valnevo.totems.common.entity.NodeEntity;
import com.valnevo.totems.common.enums.ActionEnum;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.PolicyEnum;
import com.valnevo.totems.common.enums.SendErrorEnum;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.Param4CommandLineUtils;
import com.valnevo.totems.disposal.common.executor.ExecutorDto;
import com.valnevo.totems.disposal.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanDeviceZoneMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanModelRuleMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskDetailsMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalOrderScenesMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalScenesNodeMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalBanCmdDTO;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyObjectEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.entity.DisposalOrderScenesEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.enums.BanObjectTypeEnum;
import com.valnevo.totems.disposal.enums.BanTypeEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.AdvancedSettingService;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.issued.dto.MoveParamDTO;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushForbidDTO;
import com.valnevo.totems.push.dto.PushResultDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * A Spring singleton whose fields hold only injected collaborators and constants; all per-task
 * state travels in the entities and DTOs passed between methods and worker threads, so the same
 * task entity object is read and written by several threads at once during a send.
 */
@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);
    private static final String STR_DENY = "deny";
    private static final String STR_PERMIT = "permit";
    /**
     * Values of a strategy's strategyType: SRC_DENY (0) puts object and group names on the source
     * side of a generated rule and DST_DENY (1) on the destination side; syncBanObjType turns a
     * mix of both into banObjType 2.
     */
    private static final Integer SRC_DENY = 0;
    private static final Integer DST_DENY = 1;
    /**
     * Values of a task's banTaskType: PERMIT_CODE (1) selects the Dpermit serial prefix and the
     * permit send path in insertBanTaskApi, and any other value, DENY_CODE included, selects the
     * deny prefix and path.
     */
    private static final Integer DENY_CODE = 0;
    private static final Integer PERMIT_CODE = 1;
    /**
     * Row status codes shared by objects, groups and strategies: NEWLY_BUILD (0) makes
     * getCommandLine send the full srcIp, MODIFY (1) only newIp, and the sync code stores COMPLETE
     * (2) for rows read back from a device. The permit path writes 3, which falls to the deleteIp
     * branch. A detail's pushStatus reuses 2 for a failed push, so the error handlers compare it
     * with COMPLETE.
     */
    private static final Integer NEWLY_BUILD = 0;
    private static final Integer MODIFY = 1;
    private static final Integer COMPLETE = 2;
    private static final String ID = "id";
    private static final String IP6_ONLY = "IP6_ONLY";
    private static final String IP4_ONLY = "IP4_ONLY";
    private static final String NAME = "name";
    /**
     * ipType codes stored on tasks, objects, groups and strategies; getCommandLine treats 2 as
     * IPv6 and every other value, null included, as IPv4.
     */
    private static final Integer IPV4 = 1;
    private static final Integer IPV6 = 2;
    /**
     * Topic for whole task entities: generateDenyCommandAndSend publishes here and
     * listen(DisposalBanTaskEntity) writes the row. The detail topic name is written out as a
     * literal in the send methods and on its listener, and has the same text as the second
     * constant.
     */
    private static final String STRING_TOPIC_BAN_TASK = "topic-ban-task";
    private static final String STRING_TOPIC_BAN_TASK_DETAILS = "topic-ban-task-details";
    /**
     * Reads device rule data: filter lists and rule lists when a numeric rule id is allocated, and
     * searches for active DENY rules when stored strategies are reconciled with a device.
     */
    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;
    /**
     * Reads device records (vsys flag and name, raw-config reference), raw config text and address
     * searches; every push path in this class stops with an error unless getDeviceROByUuid reports
     * success.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
    @Autowired
    private DisposalScenesNodeMapper disposalScenesNodeMapper;
    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;
    @Autowired
    private DisposalBanModelRuleMapper disposalBanModelRuleMapper;
    @Autowired
    private DisposalBanDeviceZoneMapper disposalBanDeviceZoneMapper;
    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;
    @Autowired
    private DisposalBanTaskDetailsMapper disposalBanTaskDetailsMapper;
    /**
     * Holds the per-device counters for IPv4 and IPv6 rule ids, which getValnevoNewId reads,
     * compares with the device's own highest id and then advances.
     */
    @Autowired
    private AdvancedSettingService advancedSettingService;
    @Autowired
    private DisposalBanTaskMapper disposalBanTaskMapper;
    @Autowired
    private NodeMapper nodeMapper;
    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;
    @Autowired
    private DisposalOrderScenesMapper disposalOrderScenesMapper;
    @Autowired
    private DisposalBanStrategyObjectMapper disposalBanStrategyObjectMapper;
    @Autowired
    private DisposalOrderScenesService disposalOrderScenesService;
    /**
     * Runs the outer restartCmd job, so restartCmd returns to its caller before any device has
     * been resent.
     */
    @Qualifier("forbidExecutor")
    @Autowired
    private Executor forbidExecutor;
    /**
     * Runs one worker per device for deny, permit and resend; in each case the dispatching thread
     * blocks on a CountDownLatch sized to the number of workers.
     */
    @Qualifier("banTaskExecutor")
    @Autowired
    private Executor banTaskExecutor;
    @Autowired
    DisposalSendCommandService sendCommandService;
    /**
     * Copies a device credential DTO into PushCmdDTO by matching properties; the manager IP, both
     * passwords and the other connection values read afterwards come from this mapping.
     */
    @Autowired
    private Mapper dozerMapper;
    /**
     * Raw-typed template used to publish whole DisposalBanTaskEntity and
     * DisposalBanTaskDetailsEntity objects, which the two listen methods here receive back as
     * typed parameters.
     */
    @Autowired
    private KafkaTemplate kafkaTemplate;
    // this bean's proxy, so that each device's syncPolicyReachMysql runs in its own transaction
    @Lazy
    @Autowired
    private DisposalForbidApiService disposalForbidApiService;

    /**
     * Stores a new task with status 0, a fresh dashless UUID and a serial number built from a type
     * prefix, today's date as yyyyMMdd and the suffix _0, then stores one scene-link row per scene
     * listed in scenesUuid. The whole method runs in one transaction that rolls back on any
     * exception.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void insertBanTask(DisposalBanTaskEntity disposalBanTaskEntity, boolean isApi, Map<String, Object> deviceIpMap) {
        // Every exception is logged and rethrown, so the caller learns when the task or its scene
        // links were not stored; the rollback leaves no status-0 task behind to block later ones.
        try {
            disposalBanTaskEntity.setCreateDate(new Date());
            disposalBanTaskEntity.setStatus(0);
            disposalBanTaskEntity.setUuid(getUuid());
            // The serial number holds only the prefix, the date and a fixed _0, so every task of
            // one type created on the same day gets the same text, for example Ddeny followed by
            // the eight date digits and _0.
            String ymd = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            // banTaskType is compared with equals on PERMIT_CODE, so 1 gives the Dpermit prefix
            // and 0 or any other value the Ddeny prefix; a null banTaskType throws
            // NullPointerException here, which the catch below logs, wraps and rethrows.
            if(disposalBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)){
                disposalBanTaskEntity.setSerialNumber("Dpermit" + ymd + "_0");
            }else{
                disposalBanTaskEntity.setSerialNumber("Ddeny" + ymd + "_0");
            }

            // The task is inserted before its scene links because every link stores the task UUID
            // set above as its centerUuid.
            disposalBanTaskMapper.insert(disposalBanTaskEntity);

            // One link row per comma-separated scene UUID: "s1,s2" gives two rows. String.split
            // drops trailing empty strings, so "s1," also gives one row for s1 only.
            String[] tempScenes = disposalBanTaskEntity.getScenesUuid().split(",");
            for(String tempScene : tempScenes){
                DisposalOrderScenesEntity disposalOrderScenesEntity = new DisposalOrderScenesEntity();
                disposalOrderScenesEntity.setScenesUuid(tempScene);
                disposalOrderScenesEntity.setCenterUuid(disposalBanTaskEntity.getUuid());
                disposalOrderScenesMapper.insert(disposalOrderScenesEntity);
            }
        } catch (Exception e) {
            log.error("新增封禁任务报错：", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Sends a deny task to the devices of its first scene. The task is marked status 1 in memory,
     * the device rows are de-duplicated and kept only when deviceIpMap holds IPs for them, and
     * each kept device goes to a banTaskExecutor worker that calls generateDenyCommandAndSendMain
     * through the proxy with its own copy of banApiDTO. Once every worker has finished, the task
     * entity, now 1 or 2, is published to topic-ban-task and written by the listener, not here.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateDenyCommandAndSend(DisposalBanApiDTO banApiDTO, DisposalBanTaskEntity disposalBanTaskEntity, Map<String, Object> deviceIpMap) throws RuntimeException {
        // Status 1 exists only on this shared entity until the Kafka listener writes it; a worker
        // that fails sets 2 on the same object, and that value is what gets published.
        disposalBanTaskEntity.setStatus(1);

        try{
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            // Only the first scene UUID is used to find devices: "s1,s2" sends to the devices of
            // s1, while the link for s2 stays as stored by insertBanTask.
            String[] tempScenes = disposalBanTaskEntity.getScenesUuid().split(",");
            log.info("需要下发的场景：{}", tempScenes);
            try {
                scenesNodeList = getNodeListByUuid(tempScenes[0]);
            }catch (Exception e){
                log.error("查询场景异常", e);
                disposalBanTaskEntity.setStatus(2);
                disposalBanTaskMapper.update(disposalBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            // distinct() relies on DisposalScenesNodeDTO's equals and hashCode to drop repeated
            // device rows before the workers are counted.
            scenesNodeList = scenesNodeList.stream().distinct()
                    .collect(Collectors.toList());

            log.info("去重之后，设备数：" + scenesNodeList.size());
            List<DisposalScenesNodeDTO> tempScenesNodeList = new ArrayList<>();
            for(DisposalScenesNodeDTO disposalScenesNodeDTO : scenesNodeList){
                // A device is kept only when deviceIpMap holds a value for its UUID that is
                // neither null nor an empty string: {A=[ip1], B=""} keeps A and drops B, and a
                // device missing from the map is dropped as well.
                if(deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()) != null
                        && !"".equals(deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()))){
                    tempScenesNodeList.add(disposalScenesNodeDTO);
                }
            }
            log.info("去非法ip之后，设备数：" + tempScenesNodeList.size());

            // The latch count equals the number of kept devices, so with no device kept await()
            // returns at once and the task is published with status 1 unless the lookup set 2.
            CountDownLatch latch = new CountDownLatch(tempScenesNodeList.size());
            // 遍历所有节点，每个节点启动一个线程
            for (DisposalScenesNodeDTO disposalScenesNode : tempScenesNodeList) {
                // The id joins "banTask_", the device UUID and a fresh UUID, so two workers for
                // the same device still carry different ids in their ExecutorDto and in the
                // worker's first log line.
                String executorDtoId = "banTask_" + disposalScenesNode.getDeviceUuid() + "_" + getUuid();
                DisposalBanApiDTO deviceBanApiDTO = new DisposalBanApiDTO();
                // copyProperties is a shallow property copy; replacing the IP list right after
                // gives each worker its own device's addresses while the remaining values are
                // shared with banApiDTO.
                BeanUtils.copyProperties(banApiDTO, deviceBanApiDTO);
                deviceBanApiDTO.setIpList((List) deviceIpMap.get(disposalScenesNode.getDeviceUuid()));
                // Every worker captures the same disposalBanTaskEntity and the shared latch; the
                // await below returns only once the latch has been counted down for each of them.
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),latch) {
                    @Override
                    protected void start() throws InterruptedException,Exception{
                        log.info("----------------------进入封禁任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        // Called through the injected proxy, not this, so Spring opens the
                        // @Transactional boundary of generateDenyCommandAndSendMain on the worker
                        // thread; a rollback for one device therefore leaves other devices' rows
                        // in place.
                        disposalForbidApiService.generateDenyCommandAndSendMain(disposalScenesNode, deviceBanApiDTO, disposalBanTaskEntity);
                    }
                });
            }

            try{
                // Blocks the calling thread until all workers finish. An interrupt publishes
                // status 2 and throws, and that exception is then caught by the outer handler,
                // which publishes status 2 a second time and marks the transaction for rollback.
                latch.await();
            }catch (Exception e){
                log.error("封禁任务子线程完成异常", e);
                disposalBanTaskEntity.setStatus(2);
                kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);
                throw new RuntimeException();
            }

            // Sent only after every worker has finished, so the status reflects all devices: 1
            // when none failed, otherwise 2.
            kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);

        }catch (Exception e){
            log.error("下发失败", e);
            disposalBanTaskEntity.setStatus(2);
            kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);
            // Marks the current transaction for rollback before the rethrow; the Kafka sends above
            // have already been issued by then.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw new RuntimeException();
        }

    }

    /**
     * Consumes task entities published to topic-ban-task, so the row's final status 1 or 2 is
     * written on the listener thread after the sending method has returned, and the mapper update
     * receives the entity's whole state as it was when published.
     */
    @Override
    @KafkaListener(topics = STRING_TOPIC_BAN_TASK)
    public void listen(DisposalBanTaskEntity disposalBanTaskEntity) {
        try {

            // The three renumbering calls run before the task update; any failure stops the rest
            // and is logged and rethrown.
            disposalBanStrategyMapper.toStrategyNumber();

            disposalBanTaskObjectMapper.toObjectNumber();

            disposalBanObjectGroupMapper.toGroupNumber();

            disposalBanTaskMapper.update(disposalBanTaskEntity);
        }catch(Exception e) {
            log.error("======================地址封禁任务消费失败===========================UUID="+disposalBanTaskEntity.getUuid(), e);
            throw new RuntimeException(e);
        }
    }
    /**
     * Does the deny work for one device inside its own transaction. It reads the model rule and
     * zone rows, stores the new IPs in address objects or groups within capacity, and makes sure
     * each zone has a strategy. It then builds one command from the rows that queryToBeIssued
     * returns for this device and IP type and pushes it. The outcome goes to
     * topic-ban-task-details; any failure sets the shared task status to 2, publishes a detail
     * with the error text and throws, so this transaction's row changes roll back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateDenyCommandAndSendMain(DisposalScenesNodeDTO disposalScenesNode, DisposalBanApiDTO disposalApiDTO, DisposalBanTaskEntity disposalBanTaskEntity) {
        //取出设备uuid
        String deviceUuid = disposalScenesNode.getDeviceUuid();
        // The detail is created before the try so the catch can still publish it with the device
        // and task UUID already set.
        DisposalBanTaskDetailsEntity banTaskDetails = new DisposalBanTaskDetailsEntity();
        banTaskDetails.setDeviceUuid(deviceUuid);
        banTaskDetails.setBanTaskUuid(disposalBanTaskEntity.getUuid());
        try {
            String deviceModelNumber = disposalScenesNode.getModelNumber();

            // 查询设备规则配置
            DisposalBanModelRuleEntity entity = new DisposalBanModelRuleEntity();
            entity.setModelNumber(deviceModelNumber);
            // Rule rows are looked up by the device's model number and only the first one is used
            // below; an empty result ends this device with an error before any row is written.
            List<DisposalBanModelRuleEntity> modelRuleList = disposalBanModelRuleMapper.selectList(entity);
            if (CollectionUtils.isEmpty(modelRuleList)){
                throw new RuntimeException(String.format("[%s]设备规则配置为空", deviceModelNumber));
            }
            // 查询设备策略配置
            DisposalBanDeviceZoneEntity zoneEntity = new DisposalBanDeviceZoneEntity();
            zoneEntity.setDeviceUuid(deviceUuid);
            // A task banType of 2 leaves banType unset on the filter, so every zone row of the
            // device matches; 0 or 1 selects only the zones of that type.
            if (disposalBanTaskEntity.getBanType() != 2) {
                zoneEntity.setBanType(disposalBanTaskEntity.getBanType());
            }
            List<DisposalBanDeviceZoneEntity> zoneList = disposalBanDeviceZoneMapper.selectList(zoneEntity);
            if (CollectionUtils.isEmpty(zoneList)){
                throw new RuntimeException(String.format("[%s]设备配置为空", deviceModelNumber));
            }

            // 生成命令行
            DisposalBanModelRuleEntity modelRule = modelRuleList.get(0);
            // The rule entity taken just above is passed to addOrUpdateObject and then to
            // generationPolicy, so a change made to it in the first call, such as the node mode
            // forced for one model, also applies in the second.
            List<String> ipList = disposalApiDTO.getIpList();
            Integer banObjType = disposalBanTaskEntity.getBanType();
            // For the four model keys listed, the IPs are split by kind so that single IPs,
            // segments and ranges go into separate objects with their own objType; every other
            // model stores the whole list together with objType 0.
            if (deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_NG.getKey()) || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_NG2.getKey())
                    || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_TOS_005.getKey()) || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_TOS_010_020.getKey())) {
                List<String> isIpList = new ArrayList<>();
                List<String> isIpSegmentList = new ArrayList<>();
                List<String> isIpRange = new ArrayList<>();
                // Checks run in the order isIP, isIPSegment, isIPRange, so a string accepted by an
                // earlier check counts as that kind, and a string accepted by none of the three is
                // dropped and reaches no object.
                for (String s : ipList) {
                    if (IpUtils.isIP(s)) {
                        isIpList.add(s);
                    } else if (IpUtils.isIPSegment(s)) {
                        isIpSegmentList.add(s);
                    } else {
                        if (IpUtils.isIPRange(s)) {
                            isIpRange.add(s);
                        }
                    }
                }
                // An empty kind is skipped, so no empty object or group is created for it.
                if(!isIpList.isEmpty()){
                    addOrUpdateObject(modelRule, deviceUuid, BanObjectTypeEnum.IP.getType(), isIpList, deviceModelNumber, disposalBanTaskEntity.getIpType(), banObjType);
                }
                if(!isIpSegmentList.isEmpty()){
                    addOrUpdateObject(modelRule, deviceUuid, BanObjectTypeEnum.SEGMENT.getType(), isIpSegmentList, deviceModelNumber, disposalBanTaskEntity.getIpType(), banObjType);
                }
                if(!isIpRange.isEmpty()){
                    addOrUpdateObject(modelRule, deviceUuid, BanObjectTypeEnum.RANGE.getType(), isIpRange, deviceModelNumber, disposalBanTaskEntity.getIpType(), banObjType);
                }
            }else {
                addOrUpdateObject(modelRule, deviceUuid, 0, ipList, deviceModelNumber, disposalBanTaskEntity.getIpType(), banObjType);
            }
            // Runs after the objects are stored, so its lookup of status-0 objects and groups for
            // this device already includes the ones just created.
            generationPolicy(deviceUuid, modelRule, disposalBanTaskEntity, zoneList);

            //接口下发生成的命令行
            //查询待下发的数据
            DisposalBanStrategyEntity disposalBanStrategyEntity = new DisposalBanStrategyEntity();
            disposalBanStrategyEntity.setDeviceUuid(deviceUuid);
            disposalBanStrategyEntity.setIpType(disposalBanTaskEntity.getIpType());
            // The three pending-row queries carry only the device UUID and the task's IP type,
            // with no reference to this task, so their result is whatever the mappers return as
            // pending for the device.
            List<DisposalBanStrategyEntity> strategyCmdList = disposalBanStrategyMapper.queryToBeIssued(disposalBanStrategyEntity);

            DisposalBanTaskObjectEntity disposalBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
            disposalBanTaskObjectEntity.setDeviceUuid(deviceUuid);
            // The object filter takes its IP type from the strategy filter set just above, which
            // is the task's ipType.
            disposalBanTaskObjectEntity.setIpType(disposalBanStrategyEntity.getIpType());
            List<DisposalBanTaskObjectEntity> objectCmdList = disposalBanTaskObjectMapper.queryToBeIssued(disposalBanTaskObjectEntity);

            DisposalBanObjectGroupEntity disposalBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
            disposalBanObjectGroupEntity.setDeviceUuid(deviceUuid);
            disposalBanObjectGroupEntity.setIpType(disposalBanTaskEntity.getIpType());
            List<DisposalBanObjectGroupEntity> objectGroupCmdList = disposalBanObjectGroupMapper.queryToBeIssued(disposalBanObjectGroupEntity);

            //根据uuid获取设备信息、在mongoDB中查询设备信息
            NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
            // Both the node row and a successful device record are required; either missing ends
            // this device before any command is built.
            if (node == null){
                throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{"+deviceUuid+"}");
            }
            DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
            //判断是否查询到设备信息
            if (deviceRO == null || !deviceRO.getSuccess()) {
                throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{"+deviceUuid+"}");
            }
            // BAN_TASK_DENY makes getCommandLine keep StatusTypeEnum.ADD for every object and
            // group line.
            PolicyEnum policyEnum = PolicyEnum.BAN_TASK_DENY;

            // Only the first data entry of the device record is read for the vsys flag and vsys
            // name.
            DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
            //判断设备是否是虚墙
            Boolean isVsys = deviceDataRO.getIsVsys();

            CmdDTO cmdDTO = new CmdDTO();
            DisposalBanCmdDTO banCmdDTO = new DisposalBanCmdDTO();
            banCmdDTO.setStrategyCmdList(strategyCmdList);
            banCmdDTO.setObjectCmdList(objectCmdList);
            banCmdDTO.setObjectGroupCmdList(objectGroupCmdList);

            //设置下发设备参数
            DeviceDTO device = cmdDTO.getDevice();
            device.setDeviceUuid(deviceUuid);
            //设置是否是虚墙
            if(isVsys != null && isVsys){
                device.setVsys(true);
                device.setVsysName(deviceDataRO.getVsysName());
            }
            // A null vsys flag leaves vsys unset; hasVsys is set to false in every case on this
            // path.
            device.setHasVsys(false);

            // fromString maps the node's model number to the enum whose key getCommandLine uses to
            // choose a generator; a model without an extended generator makes getCommandLine
            // throw.
            device.setModelNumber(DeviceModelNumberEnum.fromString(node.getModelNumber()));

            //设置设备节点
            device.setNodeEntity(node);

            PolicyDTO policyDTO = cmdDTO.getPolicy();
            policyDTO.setType(policyEnum);
            policyDTO.setAction(ActionEnum.DENY);

            TaskDTO taskDTO = cmdDTO.getTask();
            //设置工单号
            taskDTO.setTheme(disposalBanTaskEntity.getUuid());

            // The command is built from pre-commands, object lines, group lines, strategy lines
            // and post-commands in that order; getCommandLine decides which of the middle parts
            // appear.
            String command = getCommandLine(objectCmdList, objectGroupCmdList, strategyCmdList, device, policyDTO);
            log.info("生成的命令行信息:" + command);
            // A blank command ends this device with an error before any credential lookup or push.
            if (StringUtils.isBlank(command)) {
                throw new Exception("命令行为空");
            }
            banTaskDetails.setCommandline(command);
            banTaskDetails.setPushTime(new Date());
            // commandType records the key of BAN_TASK_DENY on the detail.
            banTaskDetails.setCommandType(policyEnum.getKey());

            //设置下发信息，获取下发参数
            String[] deviceUuidArray = {deviceUuid};
            // Credentials are requested for this one device only and then matched by UUID below.
            List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);

            //判断下发信息 是否返回空
            if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                throw new Exception("执行封禁工单号：" + disposalBanTaskEntity.getSerialNumber() + " 未找到下发设备的ssh连接凭证！");
            }

            // When two credentials share a device UUID, the later one in the list replaces the
            // earlier.
            Map<String, DisposalNodeCredentialDTO> credentialMap = new HashMap<>();
            for (DisposalNodeCredentialDTO dto : nodeCredentialList) {
                credentialMap.put(dto.getDeviceUuid(), dto);
            }

            DisposalNodeCredentialDTO nodeCredentialDTO = credentialMap.get(deviceUuid);
            if (nodeCredentialDTO == null) {
                throw new Exception("执行封禁工单号：" + disposalBanTaskEntity.getSerialNumber() + "取设备凭证返回空, deviceUuid:" + deviceUuid);
            }

            //转换下发设备凭证信息
            PushCmdDTO pushCmdDTO = new PushCmdDTO();
            // Dozer fills PushCmdDTO from the credential, so the manager IP, both passwords and
            // the other connection fields read below are the credential's values.
            dozerMapper.map(nodeCredentialDTO, pushCmdDTO);

            PushForbidDTO pushForbidDTO = new PushForbidDTO();
            //设置命令行是否追加
            pushForbidDTO.setIsAppendCommandLine(true);

            //设置策略下发参数对象
            pushCmdDTO.setPushForbidDTO(pushForbidDTO);

            //添加命令行
            pushCmdDTO.setCommandline(banTaskDetails.getCommandline());

            //设置设备型号
            pushCmdDTO.setDeviceModelNumberEnum(DeviceModelNumberEnum.fromString(node.getModelNumber()));

            //设置ip地址信息  转换ip地址去除括号及括号内的数据
            if (pushCmdDTO.getDeviceManagerIp().contains("(")) {
                // Keeps the text before the first "(", so "hostA(standby)" becomes "hostA"; a
                // value without "(" is left unchanged.
                String tmpIp = pushCmdDTO.getDeviceManagerIp().substring(0, pushCmdDTO.getDeviceManagerIp().indexOf("("));
                pushCmdDTO.setDeviceManagerIp(tmpIp);
            }

            //设置设备是否是虚墙
            pushCmdDTO.setIsVSys(isVsys);
            pushCmdDTO.setVSysName(deviceDataRO.getVsysName());
            // 密码需要解密
            pushCmdDTO.setPassword(Encodes.decodeBase64Key(pushCmdDTO.getPassword()));
            pushCmdDTO.setEnablePassword(Encodes.decodeBase64Key(pushCmdDTO.getEnablePassword()));
            pushCmdDTO.setMoveParamDTO(new MoveParamDTO());
            // Any controllerId containing "ssh" anywhere selects the ssh executor; every other
            // value selects telnet, and a null controllerId throws.
            if ( nodeCredentialDTO.getControllerId().contains("ssh")) {
                pushCmdDTO.setExecutorType("ssh");

            } else {
                pushCmdDTO.setExecutorType("telnet");
            }
            log.info("下发器类型：" + pushCmdDTO.getExecutorType());
            pushCmdDTO.setCharset(node.getCharset());
            // Deny pushes use task type 10, the permit path uses 11 and the resend path sets none.
            PushResultDTO disposalResultDTO = null;
            //设置任务类型
            pushCmdDTO.setTaskType(10);
            try {
                // A thrown exception is turned into a result with code 104 and SYSTEM_ERROR, so
                // the single check below handles both a failed call and a non-zero result.
                disposalResultDTO = sendCommandService.routeNewOrOldExecuteByRegular(pushCmdDTO);
            } catch (Exception e) {
                log.error("封堵命令行下发异常", e);
                //捕获异常设置默认值结果值，避免产生空指针
                if (disposalResultDTO == null) {
                    disposalResultDTO = new PushResultDTO();
                    disposalResultDTO.setResult(104);
                    disposalResultDTO.setCmdEcho("下发报错：" + e.getMessage());
                    disposalResultDTO.setSendErrorEnum(SendErrorEnum.SYSTEM_ERROR);
                }
            }

            // Any result other than 0 is a failed push: pushStatus becomes 2, the echo plus the
            // error message is stored, and the thrown exception reaches the catch, which keeps
            // pushStatus 2.
            if (disposalResultDTO.getResult() != 0) {
                banTaskDetails.setPushStatus(2);
                StringBuffer stringBuffer = new StringBuffer(disposalResultDTO.getCmdEcho()).append("\n").append(disposalResultDTO.getSendErrorEnum().getMessage());
                banTaskDetails.setCommandlineEcho(stringBuffer.toString());
                log.info("命令行下发失败disposalResultDTO:{}", stringBuffer.toString());
                throw new Exception("命令行下发失败：" + stringBuffer.toString());
            }
            // On success pushStatus is 1 with the device's echo, and pushTime is taken again after
            // the push has returned.
            banTaskDetails.setPushStatus(1);
            banTaskDetails.setCommandlineEcho(disposalResultDTO.getCmdEcho());
            log.info("命令行下发成功disposalResultDTO:{}", disposalResultDTO.toString());
            banTaskDetails.setPushTime(new Date());
            // The detail is published rather than inserted here, so the detail listener writes it
            // outside this transaction.
            kafkaTemplate.send("topic-ban-task-details", banTaskDetails);
        } catch (Exception e) {
            log.error("命令行下发错误{}", e);
            disposalBanTaskEntity.setStatus(2);
            // pushStatus 2 from a failed push is kept; any other failure, including one before the
            // push while pushStatus is still null, becomes 3.
            if (!COMPLETE.equals(banTaskDetails.getPushStatus())) {
                banTaskDetails.setPushStatus(3);
            }
            // The echo is replaced by the exception message, which for a failed push already holds
            // the device echo and the error text.
            banTaskDetails.setCommandlineEcho(e.getMessage());
            banTaskDetails.setPushTime(new Date());
            kafkaTemplate.send("topic-ban-task-details", banTaskDetails);
            // Rethrown without a cause so the worker sees a failure and Spring rolls back the
            // object, group and strategy rows written for this device; the detail message has
            // already been handed to Kafka.
            throw new RuntimeException();
        }

    }
    /**
     * The detail row is inserted here on the consumer side, outside the sending method's
     * transaction. An insert exception is logged and rethrown to the listener container.
     */
    @KafkaListener(topics = "topic-ban-task-details")
    public void listen(DisposalBanTaskDetailsEntity banTaskDetails) {
        try {
            disposalBanTaskDetailsMapper.insert(banTaskDetails);
        } catch (Exception e) {
            log.error("封禁任务详情保存失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取设备命令行
     *
     * @param objectCmdList 地址对象列表
     * @param objectGroupCmdList 地址对象组列表
     * @param strategyCmdList 安全策略列表
     * @param device 设备信息
     * @param policyDTO 策略任务信息
     * @return 命令行内容
     */
    private String getCommandLine(List<DisposalBanTaskObjectEntity> objectCmdList,
                                  List<DisposalBanObjectGroupEntity> objectGroupCmdList,
                                  List<DisposalBanStrategyEntity> strategyCmdList, DeviceDTO device, PolicyDTO policyDTO) throws Exception {
        // The model enum decides both the status used for objects and groups and which generator
        // class builds the text.
        DeviceModelNumberEnum modelNumberEnum = device.getModelNumber();

        PolicyEnum policyType = policyDTO.getType();

        // Default ADD; for a BAN_TASK_PERMIT policy the four model keys below use MODIFY and every
        // other model DELETE. This single value applies to every object and group line of the
        // command, while strategies choose their own further down.
        StatusTypeEnum statusTypeEnum = StatusTypeEnum.ADD;
        if (policyType != null && policyType.name().equals(PolicyEnum.BAN_TASK_PERMIT.name())) {
            if (modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_NG.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_NG2.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_TOS_005.getKey())
                    || modelNumberEnum.getKey().equals(BanModelNumberEnum.TOPSEC_TOS_010_020.getKey())) {
                statusTypeEnum = StatusTypeEnum.MODIFY;
            } else {
                statusTypeEnum = StatusTypeEnum.DELETE;
            }
        }

        // The extended enum is looked up by the model key; a null result means no generator class
        // exists for the model and the command cannot be built.
        DeviceModelNumberEnumExtended deviceModelNumberEnumExtended = DeviceModelNumberEnumExtended.fromString(modelNumberEnum.getKey());

        if (deviceModelNumberEnumExtended == null) {
            throw new Exception("无法生成该设备的命令行，生成器不存在，型号, model:{" + device.getModelNumber() + "}");
        }

        // invokeConstructor calls the generator class's public no-argument constructor, so each
        // command gets a fresh generator and concurrent workers share none.
        OverAllGeneratorAbstractBean generatorBean = (OverAllGeneratorAbstractBean) ConstructorUtils
                .invokeConstructor(deviceModelNumberEnumExtended.getSecurityClass());

        StringBuffer stringBuffer = new StringBuffer();

        // The pre-commands receive the vsys flag and name set on the device DTO by the caller.
        stringBuffer.append(generatorBean.generatePreCommandline(device.isVsys(), device.getVsysName(), null, null));

        // objectFlag turns on group output and flag turns on strategy output. One new object and
        // no groups: both end true. Only modified objects: both stay false and only object lines
        // are written. No objects and one new group: both end true. No objects and only modified
        // groups: group lines are written but no strategy lines.
        boolean objectFlag = false;
        boolean flag = false;

        if (CollectionUtils.isNotEmpty(objectCmdList)) {
            for (DisposalBanTaskObjectEntity objectEntity : objectCmdList) {
                String ipStr = null;
                String addressName = objectEntity.getSrcObjectName();
                // Status 0 sends the whole srcIp, status 1 only newIp (the IPs added by the last
                // addOrUpdateObject call), and any other status, including the permit path's 3,
                // sends deleteIp.
                if (NEWLY_BUILD.equals(objectEntity.getStatus())) {
                    objectFlag = true;
                    ipStr = objectEntity.getSrcIp();
                } else if (MODIFY.equals(objectEntity.getStatus())) {
                    ipStr = objectEntity.getNewIp();
                } else {
                    ipStr = objectEntity.getDeleteIp();
                }

                // ipType 2 selects IPv6 syntax; 1, null or any other value selects IPv4.
                RuleIPTypeEnum ruleIPTypeEnum = RuleIPTypeEnum.IP4;
                if (IPV6.equals(objectEntity.getIpType())) {
                    ruleIPTypeEnum = RuleIPTypeEnum.IP6;
                }

                // An object whose chosen IP string is blank produces no line, for example a
                // modified object whose newIp is empty.
                if (StringUtils.isNotBlank(ipStr)) {
                    // The comma-joined string is split into the single, range, subnet and host
                    // arrays that the generator takes as separate arguments.
                    IpAddressParamDTO ipAddressParamDTO = Param4CommandLineUtils.buildIpAddressParamDTO(ipStr);
                    // For these three model keys, whose stored entries carry a running number from
                    // numberToIpSplicing, the single-IP array is replaced by the host array.
                    if (modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG2000.getKey())
                            || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000.getKey())
                            || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                        // USG的地址对象所有ip全放在单Ip中
                        ipAddressParamDTO.setSingleIpArray(ipAddressParamDTO.getHosts());
                    }
                    // Arguments are positional: status, IP family, object name, then the address
                    // arrays and hosts, with the remaining slots passed as null; the order must
                    // match the generator's signature.
                    String addressObjectCl = generatorBean.generateIpAddressObjectCommandLine(statusTypeEnum, ruleIPTypeEnum,
                            addressName, null, ipAddressParamDTO.getSingleIpArray(), ipAddressParamDTO.getRangIpArray(),
                            ipAddressParamDTO.getSubnetIntIpArray(), ipAddressParamDTO.getSubnetStrIpArray(),
                            null, ipAddressParamDTO.getHosts(), null, null, null, null, null, null);

                    stringBuffer.append(addressObjectCl);
                }
            }
        }

        // 在没有地址对象且有地址对象组的时候
        if (CollectionUtils.isEmpty(objectCmdList) && CollectionUtils.isNotEmpty(objectGroupCmdList)) {
            // Groups without any object rows still get their lines written, and the group loop
            // below can then enable strategies.
            objectFlag = true;
        }

        if (objectFlag) {
            if (CollectionUtils.isNotEmpty(objectGroupCmdList)) {
                for (DisposalBanObjectGroupEntity objectGroupEntity : objectGroupCmdList) {
                    // Any new group enables strategy lines, even when the objects were only
                    // modified.
                    if (objectGroupEntity.getStatus().equals(NEWLY_BUILD)) {
                        flag = true;
                    }
                    RuleIPTypeEnum ruleIPTypeEnum = RuleIPTypeEnum.IP4;
                    if (IPV6.equals(objectGroupEntity.getIpType())) {
                        ruleIPTypeEnum = RuleIPTypeEnum.IP6;
                    }
                    String ipStr = null;
                    if (NEWLY_BUILD.equals(objectGroupEntity.getStatus())) {
                        objectFlag = true;
                        ipStr = objectGroupEntity.getSrcIp();
                    } else if (MODIFY.equals(objectGroupEntity.getStatus())) {
                        ipStr = objectGroupEntity.getNewIp();
                    } else {
                        ipStr = objectGroupEntity.getDeleteIp();
                    }

                    // With a blank IP string the group line is built from an empty parameter
                    // object, so it carries only the group name and its member names.
                    IpAddressParamDTO ipAddressParamDTO = new IpAddressParamDTO();
                    if (TotemsStringUtils.isNotBlank(ipStr)) {
                        ipAddressParamDTO = Param4CommandLineUtils.buildIpAddressParamDTO(ipStr);
                        if (modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG2000.getKey())
                                || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000.getKey())
                                || modelNumberEnum.getKey().equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                            // USG的地址对象所有ip全放在单Ip中
                            ipAddressParamDTO.setSingleIpArray(ipAddressParamDTO.getHosts());
                        }
                    }

                    String objectGroupName = objectGroupEntity.getGroupName();

                    String[] nameArr = null;
                    // objectNames is a comma list of member object names, so "o1,o2" becomes two
                    // members; a blank value leaves the member array null.
                    if (TotemsStringUtils.isNotBlank(objectGroupEntity.getObjectNames())) {
                        nameArr = objectGroupEntity.getObjectNames().split(",");
                    }

                    String addressObjectGroupCl = generatorBean.generateIpAddressObjectGroupCommandLine(statusTypeEnum, ruleIPTypeEnum,
                            objectGroupName, null, ipAddressParamDTO.getSingleIpArray(),  ipAddressParamDTO.getRangIpArray(),
                            ipAddressParamDTO.getSubnetIntIpArray(),  ipAddressParamDTO.getSubnetStrIpArray(),
                            null, ipAddressParamDTO.getHosts(), nameArr, null, null, null, null, null, null);

                    stringBuffer.append(addressObjectGroupCl);
                }
            } else {
                // With objectFlag set but no groups at all, strategies are enabled directly.
                flag = true;
            }
        }

        // Strategy lines need both flag and a non-empty list; the permit path passes null here and
        // so its commands carry no strategy lines.
        if (flag && CollectionUtils.isNotEmpty(strategyCmdList)) {
            for (DisposalBanStrategyEntity banStrategyEntity : strategyCmdList) {
                MoveSeatEnum moveSeatEnum = null;
                String swapRuleNameId = null;
                // Only new strategies get a position. The default is FIRST; "after" or "before",
                // with both positionType and position set, selects AFTER or BEFORE with position
                // as the reference rule, and any other positionType keeps FIRST while still
                // passing the position.
                if (NEWLY_BUILD.equals(banStrategyEntity.getStatus())) {
                    moveSeatEnum  = MoveSeatEnum.FIRST;
                    if (StringUtils.isNotBlank(banStrategyEntity.getPositionType()) && StringUtils.isNotBlank(banStrategyEntity.getPosition())) {
                        String positionType = banStrategyEntity.getPositionType();
                        if ("after".equals(positionType)) {
                            moveSeatEnum = MoveSeatEnum.AFTER;
                        } else if ("before".equals(positionType)) {
                            moveSeatEnum = MoveSeatEnum.BEFORE;
                        }
                        swapRuleNameId = banStrategyEntity.getPosition();
                    }
                }

                String[] srcObjectNameArr = null;
                String[] dstObjectNameArr = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getObjectName())) {
                    // strategyType 0 (SRC_DENY) puts the object names on the source side; 1 or any
                    // other value puts them on the destination side. Group names below follow the
                    // same split.
                    if (banStrategyEntity.getStrategyType().equals(SRC_DENY)) {
                        srcObjectNameArr = banStrategyEntity.getObjectName().split(",");
                    } else {
                        dstObjectNameArr = banStrategyEntity.getObjectName().split(",");
                    }
                }

                String[] srcGroupNameArr = null;
                String[] dstGroupNameArr = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getGroupName())) {
                    if (banStrategyEntity.getStrategyType().equals(SRC_DENY)) {
                        srcGroupNameArr = banStrategyEntity.getGroupName().split(",");
                    } else {
                        dstGroupNameArr = banStrategyEntity.getGroupName().split(",");
                    }
                }

                // Zone and interface parameters are created only for non-blank values and stay
                // null otherwise, which the generator receives as absent.
                ZoneParamDTO srcZone = null;
                InterfaceParamDTO srcInterface = null;
                ZoneParamDTO dstZone = null;
                InterfaceParamDTO dstInterface = null;
                if (StringUtils.isNotBlank(banStrategyEntity.getSrcZone())) {
                    srcZone = new ZoneParamDTO(banStrategyEntity.getSrcZone());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getSrcInterfaceName())) {
                    srcInterface = new InterfaceParamDTO(banStrategyEntity.getSrcInterfaceName());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getDstZone())) {
                    dstZone = new ZoneParamDTO(banStrategyEntity.getDstZone());
                }
                if (StringUtils.isNotBlank(banStrategyEntity.getDstInterfaceName())) {
                    dstInterface = new InterfaceParamDTO(banStrategyEntity.getDstInterfaceName());
                }

                // 设置是新建还是编辑任务
                StatusTypeEnum statusTypeEnum1 = StatusTypeEnum.ADD;

                //ABTNETWORKS设备：非新建任务为编辑，接口名作为域使用
                if(modelNumberEnum.getKey().equals(BanModelNumberEnum.VALNEVO.getKey())) {
                    // On this model an existing strategy is sent as MODIFY; on every other model
                    // each strategy line uses ADD whatever its status.
                    if (!banStrategyEntity.getStatus().equals(NEWLY_BUILD)) {
                        statusTypeEnum1 = StatusTypeEnum.MODIFY;
                    }
                    // On VALNEVO an interface name replaces any configured zone, while the
                    // interface parameter is still passed as well.
                    if(StringUtils.isNotEmpty(banStrategyEntity.getSrcInterfaceName())) {
                        srcZone = new ZoneParamDTO(banStrategyEntity.getSrcInterfaceName());
                    }
                    if(StringUtils.isNotEmpty(banStrategyEntity.getDstInterfaceName())){
                        dstZone = new ZoneParamDTO(banStrategyEntity.getDstInterfaceName());
                    }
                }

                // Positional call: status, rule name, uniqueId, the action "deny", the move
                // position and reference rule, then zones, interfaces and the four name arrays;
                // uniqueId is the number set by getValnevoNewId or a device rule id stored by
                // syncPolicy.
                String securityPolicyCl = generatorBean.generateSecurityPolicyCommandLine(statusTypeEnum1, null, banStrategyEntity.getName(),
                        banStrategyEntity.getUniqueId(), "deny", null, null, null, null, moveSeatEnum, swapRuleNameId, null,
                        null, null, null, null, srcZone, dstZone, srcInterface, dstInterface, srcObjectNameArr, srcGroupNameArr, dstObjectNameArr,
                        dstGroupNameArr, null, null, null, null, null);

                stringBuffer.append(securityPolicyCl);
            }
        }

        // Post-commands are appended even when no object, group or strategy line was produced.
        stringBuffer.append(generatorBean.generatePostCommandline(null, null));

        return stringBuffer.toString();
    }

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
        // For the model key tested here the rule is forced to group-only packing on the shared
        // rule entity, which generationPolicy and any later call for another IP kind on the same
        // device then also see.
        if (deviceModelNumber.equals(BanModelNumberEnum.H3CV7.getKey())) {
            // H3C V7 只按对象组封堵，对象组容量未配置时沿用对象容量
            if (modelRule.getObjectGroupCapacity() == 0 || modelRule.getObjectGroupIpCapacity() == 0) {
                // If either group capacity is 0, both are copied from the object capacities:
                // objectCapacity 100 and ipCapacity 50 with a group IP capacity of 0 give a group
                // capacity of 100 and a group IP capacity of 50.
                modelRule.setObjectGroupCapacity(modelRule.getObjectCapacity());
                modelRule.setObjectGroupIpCapacity(modelRule.getIpCapacity());
            }
            modelRule.setBanNodeRule(BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType());
        }
        // Packing follows the rule's node mode: objects only, groups only, or WHOLE (objects
        // inside groups); any other value stores nothing.
        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(modelRule.getBanNodeRule())) {
            // The newest object of this device with the same objType, ipType and banObjType is
            // filled first; when none exists an empty status-0 object is inserted so the code
            // below can append to it.
            DisposalBanTaskObjectEntity banTaskObject = disposalBanTaskObjectMapper.getNewestObjectByDeviceUuid(deviceUuid, objType, ipType, banObjType);
            if (banTaskObject == null) {
                banTaskObject = new DisposalBanTaskObjectEntity();
                banTaskObject.setIpNumber(0);
                banTaskObject.setUuid(getUuid());
                banTaskObject.setDeviceUuid(deviceUuid);
                banTaskObject.setStatus(NEWLY_BUILD);
                banTaskObject.setObjType(objType);
                banTaskObject.setIpType(ipType);
                banTaskObject.setBanObjType(banObjType);
                disposalBanTaskObjectMapper.insert(banTaskObject);
            }
            // Free room in that object. Example: ipCapacity 10, the object holds 7 and 5 IPs
            // arrive, so surplus is 3; three IPs are appended to it and the remaining two become
            // one new object.
            int surplusNumber = modelRule.getIpCapacity() - banTaskObject.getIpNumber();
            // Everything fits: srcIp gets the new entries appended, ipNumber grows by the list
            // size, an existing object moves to MODIFY while a new one stays 0, and newIp holds
            // only this call's entries, which is what a modified object sends.
            if (ipList.size() <= surplusNumber) {
                // ip 放得进 规则模板容量，只需将 ip 放入已有的 对象中
                String tempIpStr = getIpStr(banTaskObject.getSrcIp(), ipList, deviceModelNumber);
                // The existing srcIp was passed to getIpStr so that numbered models continue
                // counting from its last entry.
                if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                    banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                } else {
                    banTaskObject.setSrcIp(tempIpStr);
                }
                banTaskObject.setIpNumber(banTaskObject.getIpNumber() + ipList.size());
                if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                    banTaskObject.setStatus(MODIFY);
                }
                banTaskObject.setNewIp(tempIpStr);
                disposalBanTaskObjectMapper.update(banTaskObject);
            } else {
                // ip 放不进 规则模板容量，有多少放多少 其余的放入其他的 对象当中
                if (surplusNumber > 0) {
                    // With no room left the existing object is untouched and every IP goes into
                    // new objects.
                    List<String> tempIpList = ipList.subList(0, surplusNumber);
                    String tempIpStr = getIpStr(banTaskObject.getSrcIp(), tempIpList, deviceModelNumber);
                    if (StringUtils.isNotEmpty(banTaskObject.getSrcIp())) {
                        banTaskObject.setSrcIp(banTaskObject.getSrcIp() + "," + tempIpStr);
                    } else {
                        banTaskObject.setSrcIp(tempIpStr);
                    }
                    banTaskObject.setIpNumber(banTaskObject.getIpNumber() + tempIpList.size());
                    if (!banTaskObject.getStatus().equals(NEWLY_BUILD)) {
                        banTaskObject.setStatus(MODIFY);
                    }
                    banTaskObject.setNewIp(tempIpStr);
                    disposalBanTaskObjectMapper.update(banTaskObject);
                }
                // The rest of the list starts at surplus, which relies on ipNumber never exceeding
                // ipCapacity; a negative surplus would be rejected by subList.
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                // Guava's partition cuts the rest into chunks of ipCapacity, which must be
                // positive: 7 IPs with capacity 3 give chunks of 3, 3 and 1, so three status-0
                // objects are inserted.
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    List<String> insertIpList = otherIpList.get(i);
                    // Numbering for every new chunk starts from the last entry of the existing
                    // object's srcIp, which already includes any IPs appended above.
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
            // Group mode packs IPs directly into groups; the helper inserts an empty group when
            // the device has none with matching types.
            DisposalBanObjectGroupEntity banObjectGroup = getBanObjectGroupByDeviceUuid(deviceUuid, objType, ipType, banObjType);
            // Room is objectGroupIpCapacity minus groupIpNumber; a group just created by the
            // helper starts at 0.
            int surplusNumber = modelRule.getObjectGroupIpCapacity() - banObjectGroup.getGroupIpNumber();
            if (ipList.size() <= surplusNumber) {
                String tempIpStr = getIpStr(banObjectGroup.getSrcIp(), ipList, deviceModelNumber);
                if (StringUtils.isNotEmpty(banObjectGroup.getSrcIp())) {
                    banObjectGroup.setSrcIp(banObjectGroup.getSrcIp() + "," + tempIpStr);
                } else {
                    banObjectGroup.setSrcIp(tempIpStr);
                }
                // groupIpNumber grows by the number of comma entries in the joined string, which
                // equals the list size as long as no entry contains a comma.
                banObjectGroup.setGroupIpNumber(banObjectGroup.getGroupIpNumber() + tempIpStr.split(",").length);
                if (!banObjectGroup.getStatus().equals(NEWLY_BUILD)) {
                    banObjectGroup.setStatus(MODIFY);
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
                        banObjectGroup.setStatus(MODIFY);
                    }
                    banObjectGroup.setNewIp(tempIpStr);
                    disposalBanObjectGroupMapper.update(banObjectGroup);
                }
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                // Partition size is the group IP capacity: 5 remaining IPs with capacity 2 give
                // three new groups holding 2, 2 and 1.
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getObjectGroupIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    List<String> insertIpList = otherIpList.get(i);
                    DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                    // A new group has no srcIp yet, so numbered models restart their count at 0 in
                    // each new group.
                    String tempIpStr = getIpStr(pushBanObjectGroupEntity.getSrcIp(), insertIpList, deviceModelNumber);
                    pushBanObjectGroupEntity.setSrcIp(tempIpStr);
                    pushBanObjectGroupEntity.setGroupIpNumber(insertIpList.size());
                    // groupObjectNumber stays 0 because these groups hold IPs, not member objects.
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
            // WHOLE mode takes the newest group of the device with objType passed as null, then
            // the newest object inside that group, creating either one when missing.
            DisposalBanObjectGroupEntity banObjectGroup = getBanObjectGroupByDeviceUuid(deviceUuid, null, ipType, banObjType);
            DisposalBanTaskObjectEntity banTaskObject = getBanObjectByGroup(banObjectGroup.getUuid(), deviceUuid, banObjectGroup.getGroupName(), objType, ipType, banObjType);
            // Room here is measured in IPs per object; room in the group is measured in objects
            // per group further down.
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
                    banTaskObject.setStatus(MODIFY);
                } else {
                    // The group's object count goes up the first time a still-new object receives
                    // IPs; this count lives on the in-memory group and feeds the new-group check
                    // below.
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
                        banTaskObject.setStatus(MODIFY);
                    } else {
                        banObjectGroup.setGroupObjectNumber(banObjectGroup.getGroupObjectNumber() + 1);
                    }
                    banTaskObject.setNewIp(tempIpStr);
                    disposalBanTaskObjectMapper.update(banTaskObject);
                }
                List<String> tempList = ipList.subList(surplusNumber, ipList.size());
                List<List<String>> otherIpList = Lists.partition(tempList, modelRule.getIpCapacity());
                for (int i = 0; i < otherIpList.size(); i++) {
                    // Before each new object a fresh status-0 group is inserted when the current
                    // group already holds objectCapacity objects and the first object is full.
                    // Example: objectCapacity 2, the group counts 2 objects and the object holds
                    // ipCapacity IPs, so the next chunk goes into a new group.
                    if (banObjectGroup.getGroupObjectNumber().equals(modelRule.getObjectCapacity()) && banTaskObject.getIpNumber().equals(modelRule.getIpCapacity())) {
                        banObjectGroup = new DisposalBanObjectGroupEntity();
                        banObjectGroup.setGroupObjectNumber(0);
                        banObjectGroup.setGroupIpNumber(0);
                        banObjectGroup.setDeviceUuid(deviceUuid);
                        banObjectGroup.setStatus(NEWLY_BUILD);
                        banObjectGroup.setUuid(getUuid());
                        banObjectGroup.setIpType(ipType);
                        banObjectGroup.setBanObjType(banObjType);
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
                    // Counts the inserted object toward the current group so the check above opens
                    // another group once objectCapacity is reached.
                    banObjectGroup.setGroupObjectNumber(banObjectGroup.getGroupObjectNumber() + 1);
                }
            }
        }
    }

    /**
     * 生成策略下发时的策略信息
     */
    void generationPolicy(String deviceUuid, DisposalBanModelRuleEntity modelRule, DisposalBanTaskEntity disposalBanTaskEntity, List<DisposalBanDeviceZoneEntity> zoneList) {
        // Makes sure each zone of the device has a strategy and then binds the pending objects or
        // groups to strategies within capacity; ipType and the ban-type filter come from the task.
        Integer ipType = disposalBanTaskEntity.getIpType();
        // banType stays null for a task banType of 2, so the strategy lookup is not limited by ban
        // type.
        Integer banType = null;
        // 封禁类型为2时不按封禁类型过滤策略
        if (disposalBanTaskEntity.getBanType().intValue() != 2) {
            banType = disposalBanTaskEntity.getBanType();
        }

        // Existing strategies are keyed by zone id; when several share a zone the first one
        // returned is kept.
        List<DisposalBanStrategyEntity> list = disposalBanStrategyMapper.getNewestStrategyByDeviceUuid(deviceUuid, ipType, banType);
        Map<Integer, DisposalBanStrategyEntity> strategyMap = list.stream().
                collect(Collectors.toMap(DisposalBanStrategyEntity::getDeviceZoneId, Function.identity(), (v1, v2) -> v1));

        // A zone whose mapped strategy has an id is left alone; a zone without one gets new
        // strategies, each with a fresh UUID, zero counts, status 0 and a number from
        // getValnevoNewId before its insert.
        for (DisposalBanDeviceZoneEntity zoneEntity : zoneList) {
            DisposalBanStrategyEntity strategy = strategyMap.get(zoneEntity.getId());
            if (strategy != null && strategy.getId() != null) {
                continue;
            }

            // A two-way zone gets two strategies, one of the source type and one of the
            // destination type; any other zone gets one strategy of the zone's own banType.
            if (BanTypeEnum.TWOWAYBAN.getType().equals(zoneEntity.getBanType())) {
                strategy = new DisposalBanStrategyEntity();
                strategy.setDeviceUuid(deviceUuid);
                strategy.setGroupNumber(0);
                strategy.setObjectNumber(0);
                strategy.setStatus(NEWLY_BUILD);
                strategy.setDeviceZoneId(zoneEntity.getId());
                strategy.setStrategyType(BanTypeEnum.SRCBAN.getType());
                strategy.setUuid(getUuid());
                strategy.setIpType(ipType);
                getValnevoNewId(strategy, modelRule);
                disposalBanStrategyMapper.insert(strategy);
                // New strategies are added to list so the binding loop below covers them together
                // with the existing ones.
                list.add(strategy);

                strategy = new DisposalBanStrategyEntity();
                strategy.setDeviceUuid(deviceUuid);
                strategy.setGroupNumber(0);
                strategy.setObjectNumber(0);
                strategy.setStatus(NEWLY_BUILD);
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
                strategy.setStatus(NEWLY_BUILD);
                strategy.setDeviceZoneId(zoneEntity.getId());
                strategy.setUuid(getUuid());
                strategy.setStrategyType(zoneEntity.getBanType());
                strategy.setIpType(ipType);
                getValnevoNewId(strategy, modelRule);
                disposalBanStrategyMapper.insert(strategy);
                list.add(strategy);
            }
        }

        // Every strategy in list, old or new, runs the same status-0 query for this device, so a
        // two-way zone binds the same rows on both its source and destination strategy.
        for (DisposalBanStrategyEntity pushBanStrategyEntity : list) {
            if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(modelRule.getBanNodeRule())) {
                // 当前设备封禁的对象
                DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
                pushBanTaskObjectEntity.setStatus(NEWLY_BUILD);
                pushBanTaskObjectEntity.setDeviceUuid(deviceUuid);
                // The filter sets only status 0 and the device, so objects of every ipType and
                // banObjType are bound.
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.findList(pushBanTaskObjectEntity);
                // Room is objectCapacity minus the strategy's objectNumber. Example: capacity 5,
                // objectNumber 0 and 12 new objects; 5 bind to this strategy and the other 7 split
                // into 5 and 2, creating two more strategies in the same zone.
                int surplusNumber = modelRule.getObjectCapacity() - pushBanStrategyEntity.getObjectNumber();
                if (objectList.size() <= surplusNumber) {
                    for (DisposalBanTaskObjectEntity banTaskObjectEntity : objectList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setObjectUuid(banTaskObjectEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                } else {
                    // The first surplus rows fill this strategy; this relies on objectNumber not
                    // exceeding objectCapacity, since a negative surplus would be rejected by
                    // subList.
                    List<DisposalBanTaskObjectEntity> tempIpList = objectList.subList(0, surplusNumber);
                    for (DisposalBanTaskObjectEntity banTaskObjectEntity : tempIpList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        pushBanStrategyObjectEntity.setObjectUuid(banTaskObjectEntity.getUuid());
                        disposalBanStrategyObjectMapper.insert(pushBanStrategyObjectEntity);
                    }
                    // 剩余objectlist分区
                    List<DisposalBanTaskObjectEntity> tempList = objectList.subList(surplusNumber, objectList.size());
                    // Partition size is the object capacity, which must be positive; each chunk
                    // gets one extra strategy below.
                    List<List<DisposalBanTaskObjectEntity>> otherObjectList = Lists.partition(tempList, modelRule.getObjectCapacity());

                    for (List<DisposalBanTaskObjectEntity> pushBanTaskObjectEntities : otherObjectList) {
                        // Each extra strategy copies the zone and type of the strategy being
                        // filled and gets its own number from getValnevoNewId; it is inserted but
                        // not added to list, so the outer loop does not visit it.
                        DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                        strategy.setDeviceUuid(deviceUuid);
                        strategy.setGroupNumber(0);
                        strategy.setObjectNumber(0);
                        strategy.setStatus(NEWLY_BUILD);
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
                pushBanObjectGroupEntity.setStatus(NEWLY_BUILD);
                pushBanObjectGroupEntity.setDeviceUuid(deviceUuid);
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(pushBanObjectGroupEntity);
                // Group mode uses objectGroupCapacity and the strategy's groupNumber the same way:
                // capacity 3, groupNumber 1 and 4 new groups give 2 bound here and 2 bound to one
                // new strategy.
                int surplusNumber = modelRule.getObjectGroupCapacity() - pushBanStrategyEntity.getGroupNumber();
                if (groupList.size() <= surplusNumber) {
                    for (DisposalBanObjectGroupEntity banTaskGroupEntity : groupList) {
                        DisposalBanStrategyObjectEntity pushBanStrategyObjectEntity = new DisposalBanStrategyObjectEntity();
                        pushBanStrategyObjectEntity.setStrategyUuid(pushBanStrategyEntity.getUuid());
                        // Group bindings set groupUuid instead of objectUuid on the link row.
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
                        strategy.setStatus(NEWLY_BUILD);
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
                // WHOLE mode binds groups, not objects, to strategies, with the same steps as
                // group-only mode; its objects are reached through the group they belong to.
                DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                pushBanObjectGroupEntity.setStatus(NEWLY_BUILD);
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
                        strategy.setStatus(NEWLY_BUILD);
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

            // The filter lists are scanned for the one whose option matches the strategy's IP
            // type, IP6_ONLY for 2 and IP4_ONLY for 1; when several match, the last one in the
            // list wins.
            ResultRO<List<DeviceFilterlistRO>> resultRO = whaleDevicePolicyClient.getDevicePolicyFilterlist(deviceUuid);
            String ruleListUuid = "";
            for (DeviceFilterlistRO ro : resultRO.getData()) {
                if ("IP6_ONLY".equals(ro.getOption()) && policyEntity.getIpType() == 2) {
                    ruleListUuid = ro.getUuid();
                }
                if ("IP4_ONLY".equals(ro.getOption()) && policyEntity.getIpType() == 1) {
                    ruleListUuid = ro.getUuid();
                }
            }


            // The device's highest numeric rule id in that list is then compared with the stored
            // counter of the same IP family.
            int maxId = getCurrentPolicyId(deviceUuid, ruleListUuid);
            // ipType 1 reads the IPv4 counter and any other value reads the IPv6 counter; the same
            // choice decides which counter is written back below.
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
        // An empty device UUID or rule-list UUID returns 0 without a remote call.
        if (AliStringUtils.isEmpty(deviceUuid) || AliStringUtils.isEmpty(ruleListUuid)) {
            return 0;
        }

        ResultRO<List<DeviceFilterRuleListRO>> resultRO = whaleDevicePolicyClient.getFilterRuleList(deviceUuid, ruleListUuid);
        log.debug(String.format("设备(%s)策略集(%s)相关策略数据为：\n-----------------------------------\n", deviceUuid, ruleListUuid) + JSONObject.toJSONString(resultRO) + "\n-----------------------------------");
        // A null result counts as no rules and gives 0.
        if (resultRO == null) {
            return 0;
        }
        List<DeviceFilterRuleListRO> list = resultRO.getData();
        Integer id = 0;
        String name = null;
        if (list != null && list.size() > 0) {
            // Takes the largest ruleId that parses as an integer after trimming; blank ids, ids
            // starting with "Default" and non-numeric ids are skipped, so "Default", " 3 ", "x"
            // and "12" give 12, and a list with no numeric id gives 0.
            for (DeviceFilterRuleListRO ruleListRO : list) {
                log.debug("找到策略:" + ruleListRO.getRuleId());
                name = ruleListRO.getRuleId();
                if (AliStringUtils.isEmpty(name)) {
                    log.debug("策略名为空！");
                    continue;
                }
                if (name.startsWith("Default")) {
                    log.debug("Default策略，跳过获取id");
                    continue;
                }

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
     * Joins new IPs for storage: for the three numbered model keys each IP gets a running number
     * through numberToIpSplicing, so an existing "0 a,1 b" with new ["c"] gives "2 c", while other
     * models get a plain join, ["a","b"] giving "a,b". Only the new entries are returned; callers
     * append them to srcIp themselves.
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
        // Takes the number before the first space in the last existing entry and counts up from
        // it, so "0 a,1 b" with ["c","d"] yields "2 c,3 d"; with no existing entries the count
        // starts at 0 and ["c","d"] yields "0 c,1 d". The last entry must begin with a number
        // followed by a space, or parsing fails.
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotBlank(ipStr)) {
            String[] ipStrs = ipStr.split(",");
            ipStr = ipStrs[ipStrs.length - 1];
            int currentNumber = Integer.parseInt(ipStr.substring(0, ipStr.indexOf(" ")));

            for (String str : ipList) {
                list.add((++currentNumber) + " " + str);
            }
        } else {
            int num = 0;
            for (String str : ipList) {
                list.add(num + " " + str);
                num++;
            }
        }

        return Joiner.on(",").join(list);
    }



    /**
     * 获取地址组下最新的封禁对象，没有则新建并保存
     */
    private DisposalBanTaskObjectEntity getBanObjectByGroup(String groupUuid, String deviceUuid, String groupName, Integer objType, Integer ipType, Integer banObjType){
        // The newest object inside the group with matching types is reused; a new one takes the
        // group's UUID and name so it is stored under that group.
        DisposalBanTaskObjectEntity banTaskObject = disposalBanTaskObjectMapper.getNewestObjectByGroupUuid(groupUuid, objType, ipType, banObjType);
        if(banTaskObject == null){
            banTaskObject = new DisposalBanTaskObjectEntity();
            banTaskObject.setDeviceUuid(deviceUuid);
            banTaskObject.setUuid(getUuid());
            banTaskObject.setIpNumber(0);
            banTaskObject.setGroupName(groupName);
            banTaskObject.setGroupUuid(groupUuid);
            banTaskObject.setStatus(NEWLY_BUILD);
            banTaskObject.setObjType(objType);
            banTaskObject.setIpType(ipType);
            banTaskObject.setBanObjType(banObjType);

            disposalBanTaskObjectMapper.insert(banTaskObject);
        }

        return banTaskObject;
    }

    /**
     * 获取设备最新的封禁对象组，没有则新建并保存
     * @param uuid        deviceUuid
     * @param objType     对象类型
     * @param ipType      IP类型
     * @param banObjType  封禁对象类型
     */
    private DisposalBanObjectGroupEntity getBanObjectGroupByDeviceUuid(String uuid, Integer objType, Integer ipType, Integer banObjType){
        DisposalBanObjectGroupEntity banObjectGroup = disposalBanObjectGroupMapper.getNewestGroupByDeviceUuid(uuid,objType, ipType, banObjType);

        // A new group starts with zero object and IP counts, which callers subtract from
        // capacities straight away.
        if(banObjectGroup == null){
            banObjectGroup = new DisposalBanObjectGroupEntity();
            banObjectGroup.setGroupObjectNumber(0);
            banObjectGroup.setGroupIpNumber(0);
            banObjectGroup.setDeviceUuid(uuid);
            banObjectGroup.setStatus(NEWLY_BUILD);
            banObjectGroup.setUuid(getUuid());
            banObjectGroup.setObjType(objType);
            banObjectGroup.setIpType(ipType);
            banObjectGroup.setBanObjType(banObjType);
            disposalBanObjectGroupMapper.insert(banObjectGroup);
        }
        return banObjectGroup;
    }

    /**
     * 当设备型号是USG2000的时候，以 number+6 更新阻断策略的id
     */
    void usg2000UpdateId(Integer number,String deviceModelNumber){
        if(deviceModelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey())){
            disposalBanStrategyMapper.usg2000UpdateId(number+6);
        }
    }

    @Override
    public List<DisposalScenesNodeDTO> getNodeListByUuid(String uuid) {
        // Any exception is logged and rethrown, so callers get either the list or an exception.
        try{
            log.info("uuid:{}",uuid);
            // The mapper receives one scene UUID and returns that scene's device rows.
            List<DisposalScenesNodeDTO>disposalScenesDTOList = disposalScenesNodeMapper.findScenesAndNodeBySceneUuidList(uuid);
            log.info("disposalScenesList:{}",uuid);
            return disposalScenesDTOList;
        }catch(Exception e){
            log.error("查询设备错误", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Does the permit work for one device in its own transaction. For each IP it finds the stored
     * objects and groups the filter map matches, removes the IP from their srcIp, lowers their
     * count, marks them status 3 and records what to delete in deleteIp. It then sends the
     * device's pending rows as delete or modify lines with no strategy lines and publishes the
     * detail. Any failure sets the shared task to 2, publishes a detail with the error and throws,
     * rolling back the removals.
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void generatePermitCommandAndSendMain(DisposalBanApiDTO banApiDTO, DisposalBanTaskEntity pushBanTaskEntity, DisposalScenesNodeDTO disposalScenesNode) {
        DisposalBanTaskDetailsEntity banTaskDetails = new DisposalBanTaskDetailsEntity();
        try {
            List<String> ipList = banApiDTO.getIpList();
            String deviceUuid = disposalScenesNode.getDeviceUuid();
            //写入设备uuid
            banTaskDetails.setDeviceUuid(deviceUuid);
            banTaskDetails.setBanTaskUuid(pushBanTaskEntity.getUuid());
            // Filter keys: status 2, banObjType from the task's banType and the device; banType is
            // added only when the task's banType is not 2, and srcIp and strategyType are added
            // per IP below.
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            map.put("banObjType", pushBanTaskEntity.getBanType());
            map.put("deviceUuid", deviceUuid);
            if (!pushBanTaskEntity.getBanType().equals(2)) {
                map.put("banType", pushBanTaskEntity.getBanType());
            }
            boolean needGenerateCommandLine = false;
            // The same map is reused for every IP, so srcIp is overwritten on each pass while the
            // other keys stay as set.
            for (String  ipStr : ipList){
                //有地址/地址组对象包含该IP时需要删除对应的源地址IP地址组或者地址/地址组对象
                map.put("srcIp", ipStr);
                // A source or destination ban adds the matching strategyType; a two-way ban adds
                // none, so rows of either direction match.
                if (banApiDTO.getBanType().equals(BanTypeEnum.SRCBAN.getType())) {
                    map.put("strategyType", BanTypeEnum.SRCBAN.getType());
                } else if (banApiDTO.getBanType().equals(BanTypeEnum.DSTBAN.getType())) {
                    map.put("strategyType", BanTypeEnum.DSTBAN.getType());
                } else if (banApiDTO.getBanType().equals(BanTypeEnum.TWOWAYBAN.getType())) {
                    //双向封禁
                }
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.getListByStrategyType(map);
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.getListByStrategyType(map);
                // An IP held by no stored object or group is skipped; when that is true for every
                // IP, the exception after the loop ends this device.
                if (CollectionUtils.isEmpty(objectList) && CollectionUtils.isEmpty(groupList) ){
                    //未找到对应的地址对象和地址组对象，不生成命令行
                    log.info("ip:{} 未找到对应的地址对象和地址组对象",ipStr);
                    continue;
                }
                // For the three numbered model keys each stored entry is a number, a space and the
                // IP, so entries are compared by the text after the first space and the number is
                // what gets recorded for deletion.
                if (disposalScenesNode.getModelNumber().equals(DisposalScenesSpecEnum.USG2000.getKey())
                        || disposalScenesNode.getModelNumber().equals(DisposalScenesSpecEnum.USG6000.getKey())
                        || disposalScenesNode.getModelNumber().equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())){
                    //USG设备创建的有备注字段，ip需要单独处理
                    //处理地址组对象
                    for (DisposalBanObjectGroupEntity banObjectGroup : groupList){
                        String[] temp = banObjectGroup.getSrcIp().split(",");
                        List<String> strList = Arrays.asList(temp);
                        String tempDeleteIpNumber = "";
                        List<String> srcList = new ArrayList<>();
                        // Example: srcIp "0 a,1 b,2 c" and IP "b" keep "0 a,2 c" and record "1";
                        // blank entries are dropped, and when several entries match, the last
                        // number wins.
                        for (int i = 0; i < strList.size(); i++) {
                            if (StringUtils.isNotBlank(strList.get(i))) {
                                String temp1 = strList.get(i).substring(strList.get(i).indexOf(" ") + 1);
                                if (temp1.equals(ipStr)) {
                                    tempDeleteIpNumber = strList.get(i).substring(0, strList.get(i).indexOf(" "));
                                } else {
                                    srcList.add(strList.get(i));
                                }
                            }
                        }
                        if (srcList.size()!=0) {
                            banObjectGroup.setSrcIp(Joiner.on(",").join(srcList));
                        }else{
                            banObjectGroup.setSrcIp("");
                        }
                        //删除对象后包含的IP数减1
                        banObjectGroup.setGroupIpNumber(banObjectGroup.getGroupIpNumber() - 1);
                        // The count drops by one and status becomes 3 on every returned row, but
                        // the row is written only when a matching number was found.
                        banObjectGroup.setStatus(3);
                        if (banObjectGroup.getDeleteIp() != null && !"".equals(banObjectGroup.getDeleteIp())){
                            // deleteIp accumulates across IPs: with "1" already stored, removing
                            // number 4 makes it "1,4".
                            banObjectGroup.setDeleteIp(banObjectGroup.getDeleteIp() + "," + tempDeleteIpNumber);
                        }else {
                            banObjectGroup.setDeleteIp(tempDeleteIpNumber);
                        }
                        if (!"".equals(tempDeleteIpNumber)) {
                            disposalBanObjectGroupMapper.update(banObjectGroup);
                        }
                        needGenerateCommandLine = true;
                    }
                    //处理地址对象
                    for (DisposalBanTaskObjectEntity banObject : objectList){
                        String[] temp = banObject.getSrcIp().split(",");
                        List<String> strList = Arrays.asList(temp);
                        String tempDeleteIpNumber = "";
                        List<String> srcList = new ArrayList<>();
                        for (int i = 0; i < strList.size(); i++) {
                            if (StringUtils.isNotBlank(strList.get(i))) {
                                String temp1 = strList.get(i).substring(strList.get(i).indexOf(" ") + 1);
                                if (temp1.equals(ipStr)) {
                                    tempDeleteIpNumber = strList.get(i).substring(0, strList.get(i).indexOf(" "));
                                } else {
                                    srcList.add(strList.get(i));
                                }
                            }
                        }
                        if (srcList.size()!=0) {
                            banObject.setSrcIp(Joiner.on(",").join(srcList));
                        }else{
                            banObject.setSrcIp("");
                        }
                        //删除地址对象后包含IP数量减1
                        banObject.setIpNumber(banObject.getIpNumber() - 1);
                        banObject.setStatus(3);
                        if (banObject.getDeleteIp() != null && !"".equals(banObject.getDeleteIp())){
                            banObject.setDeleteIp(banObject.getDeleteIp() + "," + tempDeleteIpNumber);
                        }else {
                            banObject.setDeleteIp(tempDeleteIpNumber);
                        }
                        if (!"".equals(tempDeleteIpNumber)) {
                            disposalBanTaskObjectMapper.update(banObject);
                        }
                        needGenerateCommandLine = true;
                    }
                }else{
                    //处理地址对象
                    for (DisposalBanTaskObjectEntity banObject : objectList){
                        // Other models store plain IPs: the match is the intersection of this IP
                        // with srcIp, so srcIp "a,b,c" and IP "b" give "b", srcIp becomes "a,c"
                        // and "b" is added to deleteIp.
                        String tempIpStr = getListIntersection(ipStr, banObject.getSrcIp());
                        String temp = "," + banObject.getSrcIp() + ",";
                        temp = temp.replaceAll("," + tempIpStr + ",", ",");
                        if (!",".equals(temp)) {
                            temp = temp.substring(1, temp.length() - 1);
                        } else {
                            temp = "";
                        }
                        banObject.setSrcIp(temp);
                        //删除地址对象后包含IP数量减1
                        banObject.setIpNumber(banObject.getIpNumber() - 1);
                        banObject.setStatus(3);
                        if (banObject.getDeleteIp() != null && !"".equals(banObject.getDeleteIp())){
                            banObject.setDeleteIp(banObject.getDeleteIp() + "," + tempIpStr);
                        }else {
                            banObject.setDeleteIp(tempIpStr);
                        }
                        // The row is written whenever deleteIp is non-blank, which is also the
                        // case when it only holds entries from an earlier IP.
                        if (StringUtils.isNotBlank(banObject.getDeleteIp())) {
                            disposalBanTaskObjectMapper.update(banObject);
                        }
                        needGenerateCommandLine = true;
                    }
                    //处理地址组对象
                    for (DisposalBanObjectGroupEntity banObjectGroup : groupList){
                        String tempIpStr = getListIntersection(ipStr, banObjectGroup.getSrcIp());
                        // Commas are wrapped around the list so that only whole entries are
                        // removed. Example: "a,b" with "b" leaves "a", and a single-entry list
                        // that equals the IP becomes "".
                        String temp = ("," + banObjectGroup.getSrcIp() + ",").replace("," + tempIpStr + ",", ",");
                        temp = ",".equals(temp) ? "" : temp.substring(1, temp.length() - 1);
                        banObjectGroup.setSrcIp(temp);
                        //删除对象后包含的IP数减1
                        banObjectGroup.setGroupIpNumber(banObjectGroup.getGroupIpNumber() - 1);
                        banObjectGroup.setStatus(3);
                        if (banObjectGroup.getDeleteIp() != null && !"".equals(banObjectGroup.getDeleteIp())){
                            banObjectGroup.setDeleteIp(banObjectGroup.getDeleteIp() + "," + tempIpStr);
                        }else {
                            banObjectGroup.setDeleteIp(tempIpStr);
                        }
                        if (StringUtils.isNotBlank(banObjectGroup.getDeleteIp())) {
                            disposalBanObjectGroupMapper.update(banObjectGroup);
                        }
                        needGenerateCommandLine = true;
                    }
                }
            }
            // Set when at least one object or group matched any IP; without one there is nothing
            // to remove on this device.
            if (!needGenerateCommandLine){
                throw new RuntimeException("未找到已经的封堵IP");
            }
            DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
            //查询状态为待下发的的地址对象
            pushBanTaskObjectEntity.setDeviceUuid(deviceUuid);
            // The filter sets only the device, so rows of every IP type that queryToBeIssued
            // returns for it are sent.
            List<DisposalBanTaskObjectEntity> banObjectIssuedList = disposalBanTaskObjectMapper.queryToBeIssued(pushBanTaskObjectEntity);
            log.info("待下发的对象banObjectIssuedList：{}",banObjectIssuedList.toString());
            //地址对象待下发队列
            List<DisposalBanTaskObjectEntity> objectCmdList = new ArrayList<>();
            for (DisposalBanTaskObjectEntity banTaskObjectEntity : banObjectIssuedList) {
                DisposalBanTaskObjectEntity pushBanTaskObjectEntityTemp = new DisposalBanTaskObjectEntity();
                // Each pending row is shallow-copied into a fresh entity before command building.
                BeanUtils.copyProperties(banTaskObjectEntity, pushBanTaskObjectEntityTemp);
                objectCmdList.add(pushBanTaskObjectEntityTemp);
            }
            DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
            //查询状态为待下发的的地址组对象
            pushBanObjectGroupEntity.setDeviceUuid(deviceUuid);
            List<DisposalBanObjectGroupEntity> banObjectGroupIssuedList = disposalBanObjectGroupMapper.queryToBeIssued(pushBanObjectGroupEntity);
            //地址组对象待下发队列
            List<DisposalBanObjectGroupEntity> objectGroupCmdList = new ArrayList<>();
            for (DisposalBanObjectGroupEntity banObjectGroupEntity : banObjectGroupIssuedList){
                DisposalBanObjectGroupEntity pushBanObjectGroupEntityTemp = new DisposalBanObjectGroupEntity();
                BeanUtils.copyProperties(banObjectGroupEntity, pushBanObjectGroupEntityTemp);
                objectGroupCmdList.add(pushBanObjectGroupEntityTemp);
            }

            List<ServiceDTO> anyServiceList = new ArrayList<>();
            ServiceDTO serviceDTO = new ServiceDTO();
            serviceDTO.setProtocol("0");
            serviceDTO.setDstPorts("any");
            serviceDTO.setSrcPorts("any");
            anyServiceList.add(serviceDTO);
            NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
            //通过node uuid 查询mongodb 中设备信息 转成DeviceDataRO
            if (node == null) {
                throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
            } else {
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                if (deviceRO == null || !deviceRO.getSuccess()) {
                    throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                }
                // BAN_TASK_PERMIT makes getCommandLine use MODIFY for the four model keys listed
                // there and DELETE for others, while status-3 rows supply their deleteIp.
                PolicyEnum policyEnum = PolicyEnum.BAN_TASK_PERMIT;
                //--------------处理多vsys 开始-----------------
                DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
                Boolean isVsys = deviceDataRO.getIsVsys();


                //--------------处理多vsys 结束-----------------

                CmdDTO cmdDTO = new CmdDTO();
                DisposalBanCmdDTO banCmdDTO = new DisposalBanCmdDTO();
                banCmdDTO.setObjectCmdList(objectCmdList);
                banCmdDTO.setObjectGroupCmdList(objectGroupCmdList);
                DeviceDTO device = cmdDTO.getDevice();
                device.setDeviceUuid(deviceUuid);
                if (isVsys != null && isVsys){
                    device.setVsys(true);
                    device.setVsysName(deviceDataRO.getVsysName());
                }
                device.setHasVsys(false);
                device.setModelNumber(DeviceModelNumberEnum.fromString(node.getModelNumber()));
                device.setNodeEntity(node);
                PolicyDTO policyDTO = cmdDTO.getPolicy();
                policyDTO.setType(policyEnum);
                policyDTO.setServiceList(anyServiceList);
                policyDTO.setAction(ActionEnum.DENY);
                TaskDTO taskDTO = cmdDTO.getTask();
                taskDTO.setTheme(pushBanTaskEntity.getUuid());
                SettingDTO settingDTO = cmdDTO.getSetting();
                settingDTO.setMoveSeatEnum(com.valnevo.totems.common.enums.MoveSeatEnum.FIRST);
                settingDTO.setCreateObject(true);
                // With no strategy list the command holds only pre-commands, object lines, group
                // lines and post-commands; group lines appear only when there are no object rows
                // or at least one object row is new.
                String command = getCommandLine(objectCmdList, objectGroupCmdList, null, device, policyDTO);
                log.info("生成的命令行信息:" + command);
                if (command == null) {
                    throw new Exception("命令行为空");
                }
                // commandType records the key of BAN_TASK_PERMIT on the detail.
                banTaskDetails.setCommandType(policyEnum.getKey());
                banTaskDetails.setCommandline(command);

                String deviceUuidArray[] = {deviceUuid};
                List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);
                if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                    throw new Exception("执行封禁工单号：" + pushBanTaskEntity.getSerialNumber() + " 未找到下发设备的ssh连接凭证！");
                }
                Map<String, DisposalNodeCredentialDTO> credentialMap = new HashMap<>();
                for (DisposalNodeCredentialDTO dto : nodeCredentialList) {
                    credentialMap.put(dto.getDeviceUuid(), dto);
                }

                DisposalNodeCredentialDTO nodeCredentialDTO = credentialMap.get(deviceUuid);
                if (nodeCredentialDTO == null) {
                    throw new Exception("执行封禁工单号：" + pushBanTaskEntity.getSerialNumber()  + "取设备凭证返回空, deviceUuid:" + deviceUuid);
                }

                PushCmdDTO pushCmdDTO = new PushCmdDTO();
                dozerMapper.map(nodeCredentialDTO,pushCmdDTO);

                new MoveParamDTO();
                PushForbidDTO pushForbidDTO = new PushForbidDTO();
                pushForbidDTO.setIsAppendCommandLine(true);
                pushCmdDTO.setPushForbidDTO(pushForbidDTO);
                pushCmdDTO.setCommandline(banTaskDetails.getCommandline());
                pushCmdDTO.setDeviceModelNumberEnum(DeviceModelNumberEnum.fromString(node.getModelNumber()));
                //如果返回结果地址带有“（”，只取前面IP
                if(pushCmdDTO.getDeviceManagerIp().contains("(")){
                    String tmpIp = pushCmdDTO.getDeviceManagerIp().substring(0,pushCmdDTO.getDeviceManagerIp().indexOf("("));
                    pushCmdDTO.setDeviceManagerIp(tmpIp);
                }
                //将多vsys 标识取出放到pushCmdDTO中
                pushCmdDTO.setIsVSys(isVsys);
                pushCmdDTO.setVSysName(deviceDataRO.getVsysName());

                // 命令行下发时基础信息解密
                pushCmdDTO.setPassword(Encodes.decodeBase64Key(pushCmdDTO.getPassword()));
                pushCmdDTO.setEnablePassword(Encodes.decodeBase64Key(pushCmdDTO.getEnablePassword()));

                // 分离执行器类型，ssh或telnet
                if (nodeCredentialDTO.getControllerId().contains("ssh")) {
                    pushCmdDTO.setExecutorType("ssh");
                } else {
                    pushCmdDTO.setExecutorType("telnet");
                }
                log.info("下发器类型：" + pushCmdDTO.getExecutorType());
                pushCmdDTO.setCharset(node.getCharset());
                // Permit pushes use task type 11.
                pushCmdDTO.setTaskType(11);

                PushResultDTO pushResultDTO = null;
                try{
                    pushResultDTO = sendCommandService.routeNewOrOldExecuteByRegular(pushCmdDTO);
                }catch (Exception e){
                    log.error("封堵命令行下发异常",e);
                    if (pushResultDTO == null){
                        pushResultDTO = new PushResultDTO();
                        pushResultDTO.setResult(104);
                        pushResultDTO.setCmdEcho("下发报错：" + e.getMessage());
                        pushResultDTO.setSendErrorEnum(SendErrorEnum.SYSTEM_ERROR);
                    }
                }
                // A non-zero result sets pushStatus 2 and task status 2 before throwing, so the
                // catch keeps pushStatus 2 and replaces the echo with the exception message, which
                // contains it.
                if (pushResultDTO.getResult() != 0) {
                    StringBuffer stringBuffer = new StringBuffer(pushResultDTO.getCmdEcho()).append("\n").append(pushResultDTO.getSendErrorEnum().getMessage());
                    banTaskDetails.setCommandlineEcho(stringBuffer.toString());
                    banTaskDetails.setPushStatus(2);
                    log.info("命令行下发失败pushResultDTO:{}", stringBuffer.toString());
                    pushBanTaskEntity.setStatus(2);
                    throw new Exception("命令行下发失败："+ stringBuffer.toString());
                }
                banTaskDetails.setPushStatus(1);
                banTaskDetails.setCommandlineEcho(pushResultDTO.getCmdEcho());
                log.info("命令行下发成功pushResultDTO:{}", pushResultDTO.toString());
                banTaskDetails.setPushTime(new Date());
                kafkaTemplate.send("topic-ban-task-details",banTaskDetails);
            }
        }catch (Exception e){
            // Every failure, the no-match case included, marks the shared task 2; pushStatus 2 is
            // kept and anything else becomes 3, and the detail is published before the rethrow
            // rolls back the removals made above.
            pushBanTaskEntity.setStatus(2);
            log.error(disposalScenesNode.getName() +  ":下发错误",e);
            banTaskDetails.setPushTime(new Date());
            if (!COMPLETE.equals(banTaskDetails.getPushStatus())){
                banTaskDetails.setPushStatus(3);
            }
            banTaskDetails.setCommandlineEcho(e.getMessage());
            kafkaTemplate.send("topic-ban-task-details",banTaskDetails);
            throw new RuntimeException();
        }
    }

    /**
     * Returns the entries of the first comma list that also occur in the second, in the first
     * list's order and joined by commas: "a,b" with "b,c" gives "b", and "b,b" with "b" gives
     * "b,b".
     */
    public String getListIntersection(String ipStr1, String ipStr2) {
        List<String> list1 = new ArrayList<>(Arrays.asList(ipStr1.split(",")));
        List<String> list2 = new ArrayList<>(Arrays.asList(ipStr2.split(",")));
        list1.retainAll(list2);
        return Joiner.on(",").join(list1);
    }

    /**
     * Sends a permit task to every device of its first scene, one banTaskExecutor worker each, all
     * sharing banApiDTO and the task entity. Unlike the deny path it writes the task row itself
     * after the latch, together with the two renumbering calls, and its failure status is 3
     * instead of a Kafka message.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generatePermitCommandAndSend(DisposalBanApiDTO banApiDTO, DisposalBanTaskEntity pushBanTaskEntity) {
        pushBanTaskEntity.setStatus(1);
        try {
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            try {
                String tempScenes[] = pushBanTaskEntity.getScenesUuid().split(",");
                scenesNodeList = getNodeListByUuid(tempScenes[0]);
            } catch (Exception e) {
                log.error("查询场景设备异常", e);
                pushBanTaskEntity.setStatus(2);
                // A failed lookup writes status 2 at once and leaves no devices, so the latch
                // count is zero and the update below stores status 2 again.
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            scenesNodeList = scenesNodeList.stream().distinct().collect(Collectors.toList());
            log.info("去重之后，设备数：" + scenesNodeList.size());

            // No IP filter is applied on this path, so every de-duplicated device gets a worker.
            CountDownLatch latch = new CountDownLatch(scenesNodeList.size());

            for (DisposalScenesNodeDTO disposalScenesNode : scenesNodeList) {

                String executorDtoId = "banPermitTask_" + disposalScenesNode.getDeviceUuid() + "_" + getUuid();
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),
                        latch) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        log.info("----------------------进入解封任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        // Called through the proxy so each device runs in its own transaction;
                        // every worker receives the same banApiDTO and therefore the same IP list.
                        disposalForbidApiService.generatePermitCommandAndSendMain(banApiDTO, pushBanTaskEntity, disposalScenesNode);
                    }
                });

            }
            try {
                // An interrupt sets status 3 and writes it, then execution continues to the normal
                // renumbering and update below, which write status 3 again.
                latch.await();
            } catch (Exception e) {
                log.error("解封任务子线程完成异常", e);
                pushBanTaskEntity.setStatus(3);
                disposalBanTaskObjectMapper.toObjectNumber();
                disposalBanObjectGroupMapper.toGroupNumber();
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }

            // Runs after all workers, so the stored status is 1 unless the lookup or a worker set
            // 2.
            disposalBanTaskObjectMapper.toObjectNumber();
            disposalBanObjectGroupMapper.toGroupNumber();
            disposalBanTaskMapper.update(pushBanTaskEntity);

        } catch (Exception e) {
            log.error("命令行下发报错", e);
            // Any other failure stores status 3 after the same renumbering calls.
            pushBanTaskEntity.setStatus(3);

            disposalBanTaskObjectMapper.toObjectNumber();
            disposalBanObjectGroupMapper.toGroupNumber();
            disposalBanTaskMapper.update(pushBanTaskEntity);
        }
    }

    /**
     * Collects, for each device of the first scene in map's scenesUuid, the distinct IPs of its
     * stored objects and groups that match the caller's filter map; the result maps device UUID to
     * a List of strings, the shape generateDenyCommandAndSend reads from deviceIpMap. The caller's
     * map is changed: its deviceUuid key is left holding the last device.
     */
    @Override
    public Map<String, Object> getIpMapByBanType(Map<String, Object> map) {
        Map<String, Object> outMap = new HashMap<>();
        try {
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            String tempScenes[] = String.valueOf(map.get("scenesUuid")).split(",");
            try {
                scenesNodeList = getNodeListByUuid(tempScenes[0]);//取第一个场景的设备
            } catch (Exception e) {
                // A failed lookup leaves the device list empty, so an empty map is returned.
                log.error("查询场景异常", e);
            }

            for (DisposalScenesNodeDTO tempNode : scenesNodeList) {
                map.put("deviceUuid", tempNode.getDeviceUuid());
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.getListByStrategyType(map);
                List<String> outList = new ArrayList<>();
                for (DisposalBanTaskObjectEntity banTaskObjectEntity : objectList) {
                    // Object srcIp values are split without a blank check, while group values
                    // below are checked first; an object "a,b" and a group "b,c" give [a, b, c].
                    List<String> asList = new ArrayList<>(Arrays.asList(banTaskObjectEntity.getSrcIp().split(",")));
                    outList.addAll(asList);
                }
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.getListByStrategyType(map);
                for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                    if (StringUtils.isNotBlank(pushBanObjectGroupEntity.getSrcIp())) {
                        List<String> asList = new ArrayList<>(Arrays.asList(pushBanObjectGroupEntity.getSrcIp().split(",")));
                        outList.addAll(asList);
                    }
                }
                // distinct keeps each IP once, in first-seen order.
                outMap.put(tempNode.getDeviceUuid(), outList.stream().distinct().collect(Collectors.toList()));
            }
            return outMap;
        } catch (Exception e) {
            // Any failure returns whatever devices were collected before it.
            log.error("封禁任务新增查询历史", e);
            return outMap;
        }

    }

    @Override
    public List<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity pushBanTaskEntity) {
        return disposalBanTaskMapper.selectList(pushBanTaskEntity);
    }

    /**
     * Stores the task and its scene links the same way insertBanTask does, but without a
     * try/catch, then builds the IP list from the task's srcIp and sends straight away: permit
     * tasks go to generatePermitCommandAndSend and all others to generateDenyCommandAndSend with
     * deviceIpMap.
     */
    @Override
    public void insertBanTaskApi(DisposalBanTaskEntity pushBanTaskEntity, Map<String, Object> deviceIpMap) {

        pushBanTaskEntity.setCreateDate(new Date());
        pushBanTaskEntity.setStatus(0);
        pushBanTaskEntity.setUuid(getUuid());

        String ymd = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        if (pushBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)) {
            pushBanTaskEntity.setSerialNumber("Dpermit" + ymd + "_0");
        } else {
            pushBanTaskEntity.setSerialNumber("Ddeny" + ymd + "_0");
        }
        disposalBanTaskMapper.insert(pushBanTaskEntity);
        String tempScenes[] = pushBanTaskEntity.getScenesUuid().split(",");
        for (String tempScene : tempScenes) {
            DisposalOrderScenesEntity disposalOrderScenesEntity = new DisposalOrderScenesEntity();
            disposalOrderScenesEntity.setScenesUuid(tempScene);
            disposalOrderScenesEntity.setCenterUuid(pushBanTaskEntity.getUuid());
            disposalOrderScenesMapper.insert(disposalOrderScenesEntity);
        }
        DisposalBanApiDTO banApiDTO = new DisposalBanApiDTO();
        banApiDTO.setBanType(pushBanTaskEntity.getBanType());
        // Arrays.asList gives a fixed-size list over the split, so "a,b" becomes [a, b]; a null
        // srcIp throws here, after the task and links have been inserted.
        banApiDTO.setIpList(Arrays.asList(pushBanTaskEntity.getSrcIp().split(",")));
        if (pushBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)) {
            generatePermitCommandAndSend(banApiDTO, pushBanTaskEntity);
        } else {
            generateDenyCommandAndSend(banApiDTO, pushBanTaskEntity, deviceIpMap);
        }
    }

    /**
     * Flattens the comma-separated srcIp of every task the mapper returns for the time window into
     * one list; blank values are skipped and duplicates kept, so tasks "a,b" and "b" give [a, b,
     * b].
     */
    @Override
    public List<String> queryToDaysIps(String startTime, String endTime) {
        List<DisposalBanTaskEntity> list = disposalBanTaskMapper.queryToDaysIps(startTime, endTime);
        List<String> ipList = new ArrayList<>();
        for (DisposalBanTaskEntity pushBanTaskEntity : list) {
            if (StringUtils.isNotBlank(pushBanTaskEntity.getSrcIp())) {
                ipList.addAll(Arrays.asList(pushBanTaskEntity.getSrcIp().split(",")));
            }
        }
        return ipList;
    }

    /**
     * Wraps data in a JSON object with status, data, errcode and errmsg keys; a blank status is
     * stored as "0" and the other values are stored as given, null included.
     */
    public <T> JSONObject returnJSON(String status, T data, String errcode, String errmsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", StringUtils.isBlank(status) ? "0" : status);
        jsonObject.put("data", data);
        jsonObject.put("errcode", errcode);
        jsonObject.put("errmsg", errmsg);
        return jsonObject;
    }

    /**
     * Random UUID with its dashes removed, giving 32 hex characters; used for every task, row and
     * executor id created in this class.
     */
    private String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void main(String[] args) {
        if (BanModelNumberEnum.HILLSTONE.getKey().equals("HillstoneStoneOS")) {
            System.out.println("哈哈哈");
        }
        Pattern pattern = Pattern.compile("Rule\\sid\\s(?<id>\\d*)\\sis\\screated");
        Matcher matcher = pattern.matcher(" Rule id 465 is created");
        if (matcher.find()) {
            System.out.println(matcher.group("id"));
        }
    }



    /**
     * Resends stored detail commands. It writes status 0 to the task row by id at once, then
     * returns while forbidExecutor runs one banTaskExecutor worker per detail. Each worker pushes
     * the detail's saved commandline unchanged and updates the detail row directly; after all
     * finish, the task row gets status 1, or 2 if any worker failed.
     */
    @Override
    public void restartCmd(List<DisposalBanTaskDetailsEntity> restartList, Integer ordBanTaskId) {
        DisposalBanTaskEntity pushBanTaskEntity = new DisposalBanTaskEntity();
        pushBanTaskEntity.setStatus(0);
        pushBanTaskEntity.setId(ordBanTaskId);
        disposalBanTaskMapper.update(pushBanTaskEntity);
        // restartList and the task entity are read and changed on other threads after this method
        // has returned.
        forbidExecutor.execute(() ->{
            try {
                // Status 1 is held in memory only and written by the update after the latch.
                pushBanTaskEntity.setStatus(1);
                CountDownLatch countDownLatch = new CountDownLatch(restartList.size());
                for (DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity : restartList) {

                    String executorDtoId = "banTask_" + pushBanTaskDetailsEntity.getDeviceUuid() + "_" + getUuid();
                    //要全量下发命令行，开启子线程
                    banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()), countDownLatch) {
                        @Override
                        protected void start() throws InterruptedException, Exception {

                            try {
                                log.info("----------------------进入封禁任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                                String deviceUuid = pushBanTaskDetailsEntity.getDeviceUuid();
                                NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
                                if (node == null) {
                                    throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                                }
                                //查询设备信息
                                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                                if (deviceRO == null || !deviceRO.getSuccess()) {
                                    throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                                }
                                //判断源设备中是否为虚墙
                                DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
                                Boolean isVsys = deviceDataRO.getIsVsys();

                                String[] deviceUuidArray = new String[]{deviceUuid};
                                //获取设备的登录凭证
                                List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);
                                if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                                    throw new Exception("执行封禁工单号：" + pushBanTaskDetailsEntity.getBanTaskUuid() + " 未找到下发设备的ssh连接凭证！");
                                }//查询执行任务的设备凭证
                                Map<String, DisposalNodeCredentialDTO> map = new HashMap<>();
                                for (DisposalNodeCredentialDTO disposalNodeCredentialDTO : nodeCredentialList) {
                                    map.put(disposalNodeCredentialDTO.getDeviceUuid(), disposalNodeCredentialDTO);
                                }
                                DisposalNodeCredentialDTO nodeCredentialDTO = map.get(deviceUuid);
                                if (nodeCredentialDTO == null) {
                                    throw new Exception("执行封禁工单号：" + pushBanTaskDetailsEntity.getBanTaskUuid() + "取设备凭证返回空, deviceUuid:" + deviceUuid);
                                }
                                //装配数据
                                PushCmdDTO pushCmdDTO = new PushCmdDTO();
                                dozerMapper.map(nodeCredentialDTO, pushCmdDTO);
                                // The detail's device name is passed as the policy flag.
                                pushCmdDTO.setPolicyFlag(pushBanTaskDetailsEntity.getDeviceName());
                                PushForbidDTO pushForbidDTO = new PushForbidDTO();
                                pushForbidDTO.setIsAppendCommandLine(true);
                                pushCmdDTO.setPushForbidDTO(pushForbidDTO);
                                // The saved commandline is reused as it is, so nothing is
                                // regenerated and no object, group or strategy row changes on this
                                // path.
                                pushCmdDTO.setCommandline(pushBanTaskDetailsEntity.getCommandline());
                                pushCmdDTO.setDeviceModelNumberEnum(DeviceModelNumberEnum.fromString(node.getModelNumber()));
                                //去掉管理IP中"("之后的部分
                                if (pushCmdDTO.getDeviceManagerIp().contains("(")) {
                                    String tmpIp = pushCmdDTO.getDeviceManagerIp().substring(0, pushCmdDTO.getDeviceManagerIp().indexOf("("));
                                    pushCmdDTO.setDeviceManagerIp(tmpIp);
                                }
                                //设置虚墙是否存在和虚墙名称
                                pushCmdDTO.setIsVSys(isVsys);
                                pushCmdDTO.setVSysName(deviceDataRO.getVsysName());
                                pushCmdDTO.setPassword(Encodes.decodeBase64Key(pushCmdDTO.getPassword()));
                                pushCmdDTO.setEnablePassword(Encodes.decodeBase64Key(pushCmdDTO.getEnablePassword()));
                                if (nodeCredentialDTO.getControllerId().contains("ssh")) {
                                    pushCmdDTO.setExecutorType("ssh");
                                } else {
                                    pushCmdDTO.setExecutorType("telnet");
                                }
                                log.info("下发器类型：" + pushCmdDTO.getExecutorType());
                                pushCmdDTO.setCharset(node.getCharset());
                                //下发命令行
                                PushResultDTO pushResultDTO = null;
                                try {
                                    pushResultDTO = sendCommandService.routeNewOrOldExecuteByRegular(pushCmdDTO);
                                } catch (Exception e) {
                                    log.error("封堵命令行下发异常", e);
                                    if (pushResultDTO == null) {
                                        pushResultDTO = new PushResultDTO();
                                        pushResultDTO.setResult(104);
                                        pushResultDTO.setCmdEcho("下发报错：" + e.getMessage());
                                        pushResultDTO.setSendErrorEnum(SendErrorEnum.SYSTEM_ERROR);
                                    }
                                }
                                // A failed push records pushStatus 2 on the detail and marks the
                                // shared task 2 without throwing, so the other devices still run.
                                if (pushResultDTO.getResult() != 0) {
                                    pushBanTaskDetailsEntity.setPushStatus(2);
                                    StringBuffer stringBuffer = new StringBuffer(pushResultDTO.getCmdEcho()).append("\n").append(pushResultDTO.getSendErrorEnum().getMessage());
                                    pushBanTaskDetailsEntity.setCommandlineEcho(stringBuffer.toString());
                                    log.info("命令行下发失败pushResultDTO:{}", stringBuffer.toString());
                                    disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
                                    pushBanTaskEntity.setStatus(2);
                                } else {
                                    pushBanTaskDetailsEntity.setPushStatus(1);
                                    pushBanTaskDetailsEntity.setCommandlineEcho(pushResultDTO.getCmdEcho());
                                    log.info("命令行下发成功pushResultDTO:{}", pushResultDTO.toString());
                                    disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
                                }
                            } catch (Exception e) {
                                // Failures before the push, such as a missing node or credential,
                                // are recorded on the detail and task the same way.
                                log.error("重新下发命令行异常", e);
                                pushBanTaskDetailsEntity.setPushStatus(2);
                                pushBanTaskEntity.setStatus(2);
                                disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
                            }
                        }
                    });
                }
                try {
                    // Waits on the forbidExecutor thread; an interrupt is logged and the task row
                    // is still updated below.
                    countDownLatch.await();
                } catch (Exception e) {
                    log.error("封禁任务子线程完成异常", e);
                }
                // The task entity carries only its id and the final status.
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }catch (Exception e) {
                log.error("重新下发历史命令行报错", e);
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }
        });
    }


    /**
     * Rebuilds the local block records of each device the strategy mapper lists; a failure for one
     * device is logged with its message only and the loop moves on to the next device.
     */
    @Override
    public void syncData() {

        List<String> list= disposalBanStrategyMapper.findStrategyDevice();

        for (String s :list) {
            try {
                disposalForbidApiService.syncPolicyReachMysql(s);
            } catch (Exception e) {
                log.error("设备{}同步失败：{}", s, e.getMessage());
            }
        }
    }

    /**
     * Replaces a device's local strategies, links, groups and objects with what is read from the
     * device. The four deletes run first, then the node and its first model rule decide the steps:
     * object-only mode syncs objects then strategies, group-only mode groups then strategies, and
     * WHOLE mode objects, groups and strategies. syncBanObjType then fills in each row's
     * direction. Any failure is rethrown as a new Exception with the message, which through the
     * proxy rolls the deletes back.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncPolicyReachMysql(String deviceUuid) throws Exception {
        try {
            // Links are removed before the strategies, groups and objects of this device.
            disposalBanStrategyObjectMapper.deleteStrategyObjectByDeviceUuid(deviceUuid);
            disposalBanStrategyMapper.deleteStrategyByDeviceUuid(deviceUuid);
            disposalBanObjectGroupMapper.deleteGroupByDeviceUuid(deviceUuid);
            disposalBanTaskObjectMapper.deleteObjectByDeviceUuid(deviceUuid);

            // 校验设备下的模板
            NodeEntity nodeEntity = nodeMapper.getTheNodeByUuid(deviceUuid);
            // A device without a node row fails here, after the deletes, so the rollback also
            // restores the deleted rows.
            if (nodeEntity == null) {
                throw new Exception("设备不存在");
            }
            DisposalBanModelRuleEntity modelRuleEntity = new DisposalBanModelRuleEntity();
            modelRuleEntity.setModelNumber(nodeEntity.getModelNumber());
            List<DisposalBanModelRuleEntity> modelRuleList = disposalBanModelRuleMapper.selectList(modelRuleEntity);
            // Only the first rule row for the node's model number is used to choose the sync mode.
            if (modelRuleList == null || modelRuleList.size() == 0) {
                throw new Exception("设备无规则");
            }

            // 根据规则，查询设备下的所有数据
            DisposalBanModelRuleEntity modelRule = modelRuleList.get(0);

            //同步对象地址
            if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(modelRule.getBanNodeRule())) {
                // 地址
                syncObject(nodeEntity.getModelNumber(), deviceUuid);
                // 策略
                syncPolicy(deviceUuid, modelRule.getBanNodeRule());
            } else if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(modelRule.getBanNodeRule())) {
                // 地址组
                syncGroup(modelRule.getBanNodeRule(), nodeEntity.getModelNumber(), deviceUuid);
                // 策略
                syncPolicy(deviceUuid, modelRule.getBanNodeRule());
            } else if (BanNodeRuleEnum.WHOLE.getType().equals(modelRule.getBanNodeRule())) {
                // 地址
                syncObject(nodeEntity.getModelNumber(), deviceUuid);
                // 地址组
                syncGroup(modelRule.getBanNodeRule(), nodeEntity.getModelNumber(), deviceUuid);
                // 策略
                syncPolicy(deviceUuid, modelRule.getBanNodeRule());
            }
            //同步封禁起始地址类型
            syncBanObjType(deviceUuid,modelRule.getBanNodeRule());
        } catch (Exception e) {
            log.error("地址封禁与防火墙同步报错", e);
            // The new exception carries only the message text; rollbackFor covers Exception, so it
            // still triggers the rollback.
            throw new Exception("地址封禁与防火墙同步报错:"+ e.getMessage());
        }
    }


    /**
     * Derives each stored row's banObjType from the strategies linked to it: source only gives 0,
     * destination only 1, both 2, and rows with no linked strategy are left as they are.
     * Object-only mode updates objects, the two group modes update groups, and WHOLE mode also
     * copies each group's value to the objects inside it.
     */
    void syncBanObjType(String deviceUuid,Integer nodeRule) {
        //获取地址表，判断地址表是否作为源地址和目的地址，进行封禁地址的地址类型填充
        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(nodeRule)) {
            // The lookup reads every object of the device, whatever its status.
            DisposalBanTaskObjectEntity entity = new DisposalBanTaskObjectEntity();
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.findList(entity);
            for (DisposalBanTaskObjectEntity pushBanTaskObjectEntity : objectList) {
                List<DisposalBanStrategyEntity> objList= disposalBanStrategyMapper.getObjectBanObjType(pushBanTaskObjectEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : objList) {
                        if (pushBanStrategyEntity.getStrategyType().equals(SRC_DENY)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(DST_DENY)){
                            dstFlag=true;
                        }
                    }
                    Integer banObjType =null;
                    if (dstFlag&&srcFlag){
                        banObjType=2;
                    }else if (dstFlag){
                        banObjType=1;
                    }else if (srcFlag){
                        banObjType=0;
                    }
                    if (banObjType==null) {
                        continue;
                    }

                // The update entity carries only id and banObjType, leaving the other columns to
                // the mapper.
                DisposalBanTaskObjectEntity objectEntity =new DisposalBanTaskObjectEntity();
                objectEntity.setId(pushBanTaskObjectEntity.getId());
                objectEntity.setBanObjType(banObjType);
                disposalBanTaskObjectMapper.update(objectEntity);
            }
        } else if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(nodeRule)) {
            //获取地址组，判断地址组是否作为源地址和目的地址，进行封禁地址的地址类型填充
            DisposalBanObjectGroupEntity entity = new DisposalBanObjectGroupEntity();
            // Group-only mode applies the same rule to groups using the strategies linked to each
            // group.
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity);
            for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                List<DisposalBanStrategyEntity> groupStrategyList = disposalBanStrategyMapper.getGroupBanObjType(pushBanObjectGroupEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : groupStrategyList) {
                        if (pushBanStrategyEntity.getStrategyType().equals(SRC_DENY)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(DST_DENY)){
                            dstFlag=true;
                        }
                    }
                    Integer banObjType =null;
                    if (dstFlag&&srcFlag){
                        banObjType=2;
                    }else if (dstFlag){
                        banObjType=1;
                    }else if (srcFlag){
                        banObjType=0;
                    }
                    if (banObjType==null) {
                        continue;
                    }

                DisposalBanObjectGroupEntity groupEntity =new DisposalBanObjectGroupEntity();
                groupEntity.setId(pushBanObjectGroupEntity.getId());
                groupEntity.setBanObjType(banObjType);
                disposalBanObjectGroupMapper.update(groupEntity);
            }
        } else if (BanNodeRuleEnum.WHOLE.getType().equals(nodeRule)) {
            //获取地址组，判断地址组是否作为源地址和目的地址，进行封禁地址的地址类型填充
            //填充到地址组内部地址表中
            DisposalBanObjectGroupEntity entity = new DisposalBanObjectGroupEntity();
            // WHOLE mode works on groups and then pushes each group's value down to its objects.
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity);
            for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                List<DisposalBanStrategyEntity> groupStrategyList = disposalBanStrategyMapper.getGroupBanObjType(pushBanObjectGroupEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : groupStrategyList) {
                        if (pushBanStrategyEntity.getStrategyType().equals(SRC_DENY)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(DST_DENY)){
                            dstFlag=true;
                        }
                    }
                    Integer banObjType =null;
                    if (dstFlag&&srcFlag){
                        banObjType=2;
                    }else if (dstFlag){
                        banObjType=1;
                    }else if (srcFlag){
                        banObjType=0;
                    }
                    if (banObjType==null) {
                        continue;
                    }
                DisposalBanObjectGroupEntity groupEntity =new DisposalBanObjectGroupEntity();
                groupEntity.setId(pushBanObjectGroupEntity.getId());
                groupEntity.setBanObjType(banObjType);
                disposalBanObjectGroupMapper.update(groupEntity);
                //填充到整体地址表中
                DisposalBanTaskObjectEntity objectEntity =new DisposalBanTaskObjectEntity();
                objectEntity.setGroupUuid(pushBanObjectGroupEntity.getUuid());
                //设置封禁对象类型
                objectEntity.setBanObjType(groupEntity.getBanObjType());
                // Objects inside the group receive the same value through their group UUID.
                disposalBanTaskObjectMapper.updateBanObjTypeByGroupUuid(objectEntity);
            }
        }
    }

    /**
     * Reconciles stored strategies with the device's active DENY rules whose source or destination
     * matches "Deny". A stored strategy is kept, with its links rebuilt, when some compared rule's
     * names contain or are contained in its own without being equal; otherwise it is deleted. A
     * device rule whose names relate to every compared strategy is inserted as a new COMPLETE
     * strategy when exactly one zone row fits it.
     */
    @Transactional(rollbackFor = Exception.class)
    void syncPolicy(String deviceUuid , Integer banRule) throws Exception {
        String action = "DENY";
        FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
        JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
        Map<String ,String> map = new HashMap<>();
        // The maps are query operators for the remote search: $regex "Deny" on the address field,
        // $in on the action list, which holds only "DENY", and $ne true on inactive, so inactive
        // rules are left out.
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
        ResultRO<List<DeviceFilterRuleListRO>> srcPolicyResult = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
        // The same DTO is reused: srcIp is cleared and dstIp gets the pattern, so the second call
        // returns the destination matches, and a rule matching both appears twice in policyList.
        jsonQueryDTO.setSrcIp(null);
        jsonQueryDTO.setDstIp(map);
        ResultRO<List<DeviceFilterRuleListRO>> dstPolicyResult = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
        List<DeviceFilterRuleListRO> policyList = new ArrayList<>();
        policyList.addAll(srcPolicyResult.getData());
        policyList.addAll(dstPolicyResult.getData());

        DisposalBanStrategyEntity entity = new DisposalBanStrategyEntity();
        entity.setDeviceUuid(deviceUuid);
        List<DisposalBanStrategyEntity> strategyList = disposalBanStrategyMapper.pageStrategyList(entity);
        // With no matching device rules nothing changes locally, not even deletions.
        if(policyList.size() != 0) {
            for(DisposalBanStrategyEntity bse: strategyList) {
                boolean flag = true;
                for(DeviceFilterRuleListRO policy: policyList) {
                    String ipName = null;
                    Integer ipType = null;
                    // A rule's direction: a dstIp clause whose first entry has a type other than
                    // "ANY4" makes it a destination rule (1) read from dstIp; an "ANY4" first
                    // entry or no dstIp clause makes it a source rule (0) read from srcIp.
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
                    // Only rules whose derived direction differs from the strategy's strategyType
                    // are compared; rules with the same value are passed over.
                    if (ipType.equals(bse.getStrategyType())) {
                        continue;
                    } else {
                        // The member type looked for is "OBJECT_GROUP" in both modes; the local
                        // names come from groupName, or from objectName in object-only mode.
                        String type = "OBJECT_GROUP";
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
                                // nameRef values have "()" removed before comparison, so "G_1()"
                                // becomes "G_1".
                                objectListFw.add(String.valueOf(json.get("nameRef")).replace("()",""));
                            }
                        }
                        // Both lists are sorted in place; containsAll and isListEqual ignore
                        // order, so sorting does not change the outcome.
                        Collections.sort(objectListFw);
                        Collections.sort(objectList);
                        // Example: local [a, b] and device [a, b, c] are related but not equal, so
                        // the strategy is kept and its links are rebuilt to a, b and c; equal
                        // lists or unrelated lists leave flag unchanged.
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
                // A strategy that no compared rule kept is deleted together with its links.
                if(flag == true) {
                    DisposalBanStrategyEntity delStrategyEntity = new DisposalBanStrategyEntity();
                    delStrategyEntity.setId(bse.getId());
                    disposalBanStrategyMapper.delete(delStrategyEntity);
                    disposalBanStrategyObjectMapper.deleteByStrategyUuid(bse.getUuid());
                }
            }

            // Second pass: a device rule is imported only when, for every stored strategy whose
            // strategyType differs from the rule's direction, the name lists are related or equal;
            // a single unrelated strategy blocks the import.
            for(DeviceFilterRuleListRO  policy : policyList) {

                boolean flag = true;
                String ipName = null;
                Integer strategyType = null;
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
                    if (strategyType.equals(bse.getStrategyType())) {
                        continue;
                    } else {
                        objectList = Arrays.asList(bse.getGroupName().split(","));
                        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(banRule)) {
                            objectList = Arrays.asList(bse.getObjectName().split(","));
                        }
                        Collections.sort(objectListFw);
                        Collections.sort(objectList);
                        if ((objectListFw.containsAll(objectList) || objectList.containsAll(objectListFw)) || isListEqual(objectListFw,objectList)) {
                            continue;
                        } else {
                            flag = false;
                        }
                    }
                }

                if(flag) {
                    DisposalBanDeviceZoneEntity zoneEntity = new DisposalBanDeviceZoneEntity();
                    // The zone lookup uses the first inbound and outbound interface-group
                    // references when present, plus the device and the direction.
                    if(policy.getInInterfaceGroupRefs().size() != 0) {
                        zoneEntity.setSrcZone(policy.getInInterfaceGroupRefs().get(0));
                    }
                    if(policy.getOutInterfaceGroupRefs().size() != 0) {
                        zoneEntity.setDstZone(policy.getOutInterfaceGroupRefs().get(0));
                    }
                    zoneEntity.setDeviceUuid(deviceUuid);
                    zoneEntity.setBanType(strategyType);
                    List<DisposalBanDeviceZoneEntity> zoneList = disposalBanDeviceZoneMapper.getZoneByWhale(zoneEntity);
                    // Exactly one matching zone row is required; none or several skip the rule
                    // with only a log line.
                    if(zoneList.size() == 1) {
                        DisposalBanStrategyEntity strategyEntity = new DisposalBanStrategyEntity();
                        strategyEntity.setName(policy.getName());
                        strategyEntity.setUuid(getUuid());
                        strategyEntity.setDeviceUuid(deviceUuid);
                        String IP4 = "IP4";
                        String IP6 = "IP6";
                        if(IP4.equals(policy.getIpType())) {
                            strategyEntity.setIpType(IPV4);
                        } else if(IP6.equals(policy.getIpType())) {
                            strategyEntity.setIpType(IPV6);
                        }
                        strategyEntity.setStrategyType(strategyType);
                        // Imported strategies are COMPLETE and take the device's ruleId as
                        // uniqueId; ipType is set only for "IP4" or "IP6".
                        strategyEntity.setStatus(COMPLETE);
                        strategyEntity.setDeviceZoneId(zoneList.get(0).getId());
                        strategyEntity.setUniqueId(policy.getRuleId());
                        disposalBanStrategyMapper.insert(strategyEntity);
                        // The link delete runs for the freshly generated UUID before links are
                        // added from the device's names; no links are added when that list is
                        // empty.
                        disposalBanStrategyObjectMapper.deleteByStrategyUuid(strategyEntity.getUuid());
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
     * Order-insensitive comparison: the same reference, or null against an empty list, counts as
     * equal; otherwise sizes must match and list1 must contain every element of list2, so [a, a,
     * b] and [a, b, b] compare equal. A null list against a non-empty one throws
     * NullPointerException at size().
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
     * Reconciles stored groups with the device's network groups found by a text search for
     * "DenyGroup_0". Stored groups missing on the device are deleted, matching ones get their IPs
     * (group-only mode) or members (WHOLE mode) brought in line, and device groups missing locally
     * are inserted with status COMPLETE and an id taken from their name.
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
        // Local groups are read once, before any delete or insert, and both passes below compare
        // against this snapshot.
        List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity1);
        if(groupResult != null) {
            List<NetWorkGroupObjectShowVO> objectFWList = NetWorkGroupObjectShowVO.formatByList(groupResult.getData());
            // An empty device result changes nothing locally.
            if(objectFWList.size() != 0) {
                for(DisposalBanObjectGroupEntity group : groupList) {
                    boolean flag = true;
                    for(NetWorkGroupObjectShowVO GroupFW: objectFWList) {
                        // Device groups whose non-null name lacks "DenyGroup_0" are ignored; a
                        // group with a null name is compared like the rest.
                        if (GroupFW.getName() != null && !GroupFW.getName().contains("DenyGroup_0")) {
                            continue;
                        }
                        if(group.getGroupName().equals(GroupFW.getName())) {
                            flag = false;
                            if(BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(banNodeRule)) {
                                Map<String, Object> map = contrastIp(GroupFW.getIncludeAddress(), group.getSrcIp(), modelNumber, group.getGroupName(), deviceUuid);
                                // A false flag from contrastIp means the address sets differ, so
                                // the stored group takes the device's address string and count.
                                if (!map.get("flag").equals(true)) {
                                    DisposalBanObjectGroupEntity obj = new DisposalBanObjectGroupEntity();
                                    obj.setId(group.getId());
                                    obj.setSrcIp(String.valueOf(map.get("srcIp")));
                                    obj.setGroupIpNumber(Integer.parseInt(map.get("ipNumber").toString()));
                                    disposalBanObjectGroupMapper.update(obj);
                                }
                            } else {
                                // WHOLE mode compares member names; members present on the device
                                // but not in objectNames are attached to this group by name,
                                // joined with "','" so [o3, o4] reaches the mapper as o3','o4.
                                List<String> list = Arrays.asList(group.getObjectNames().split(","));
                                List<String> fwList =  new ArrayList<>(Arrays.asList(GroupFW.getIncludeAddress().split(",")));
                                if(!isListEqual(list,fwList)) {
                                    fwList.removeAll(list);
                                    if(fwList.size() != 0) {
                                        disposalBanTaskObjectMapper.updateGroupUuidByName(Joiner.on("','").join(fwList),group.getUuid());
                                    }
                                }
                            }
                        }
                    }
                    // A stored group whose name matched no device group is deleted by id.
                    if(flag) {
                        DisposalBanObjectGroupEntity pushBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
                        pushBanObjectGroupEntity.setId(group.getId());
                        disposalBanObjectGroupMapper.delete(pushBanObjectGroupEntity);
                    }
                }
                for(NetWorkGroupObjectShowVO objectFW :objectFWList) {
                    // Same name filter as the first pass, written the other way round.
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
                            // The row id is parsed from the name, so the text after the first
                            // underscore must be numeric: "G_17" gives 17.
                            objectEntity.setId(getIdByName(objectFW.getName()));
                            objectEntity.setStatus(COMPLETE);
                            if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(banNodeRule)) {
                                String ipStr = null;
                                if (modelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) || modelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey())
                                        || modelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                                    ipStr = getHuaWeiGroupAddress(deviceUuid, objectFW.getName());
                                } else {
                                    ipStr = objectFW.getIncludeAddress();
                                }
                                // The first address decides the row's types: a prefix before a
                                // space is cut off, then an IP gives objType 1, a range 3 and a
                                // segment 2, all with ipType 1, and an IPv6 address gives ipType 2
                                // with objType 1.
                                if(ipStr.split(",").length != 0) {
                                    String ip = ipStr.split(",")[0];
                                    if(ip.contains(" ")) {
                                        ip = ip.substring(ip.indexOf(" ") + 1);
                                    }
                                    Integer ipType = null;
                                    Integer objType = null;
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
                                    // For models other than the four listed, ipType is then set to
                                    // 1 whatever the address was.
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
                                // WHOLE groups count their members instead of IPs and take ipType
                                // from the stored object named by the first member, or IPV4 when
                                // none is found.
                                String objStr = objectFW.getIncludeAddress();
                                objectEntity.setGroupIpNumber(0);
                                objectEntity.setGroupObjectNumber(objStr.split(",").length);
                                DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
                                pushBanTaskObjectEntity.setSrcObjectName(objStr.split(",")[0]);
                                List<DisposalBanTaskObjectEntity> list = disposalBanTaskObjectMapper.findList(pushBanTaskObjectEntity);
                                if(list.size() != 0) {
                                    objectEntity.setIpType(list.get(0).getIpType());
                                } else {
                                    objectEntity.setIpType(IPV4);
                                }
                            }

                            // syncInsert stores the row with the explicit id parsed from its name.
                            disposalBanObjectGroupMapper.syncInsert(objectEntity);
                            // Each member name, split on commas, is linked to the new group's
                            // UUID.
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
     * Compares a device address string with a stored one as sets of comma entries; for the three
     * numbered model keys the device string is first re-read from raw config. The map returns the
     * device string, its entry count and flag: true when either side is null (count 0) or the
     * sorted arrays are equal. "b,a" against "a,b" gives true and 2, while "b,a" against "a" gives
     * false.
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
        if(fwAddress == null || localAddress == null) {
            return map;
        }
        if(fwAddress.trim().equals(localAddress.trim())) {
            map.put("flag",true);
        }
        String[] objectArrFW=fwAddress.split(",");
        Arrays.sort(objectArrFW);//排序
        String[] objectArrLocal=localAddress.split(",");
        Arrays.sort(objectArrLocal);//排序
        map.put("ipNumber",objectArrFW.length);
        map.put("srcIp",fwAddress);
        map.put("flag",Arrays.equals(objectArrFW,objectArrLocal));
        return map;
    }

    /**
     * Reads the device's raw config text and returns the addresses listed after the first
     * occurrence of searchTest, up to the next "#", normalised and joined with commas. It returns
     * an empty string when that block has no "address" keyword and null when the raw text is
     * blank; searchTest and a following "#" must both be present, or substring throws.
     */
    private String getHuaWeiGroupAddress(String deviceUuId, String searchTest){

        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuId);
        String textRefId = deviceRO.getData().get(0).getRawConfigTextRefId();
        ResultRO<List<DeviceRawTextsRO>> resultRO = whaleDeviceObjectClient.getRawText(deviceUuId, textRefId);
        DeviceRawTextsRO deviceRawTextsRO = resultRO.getData().get(0);
        if(StringUtils.isNotBlank(deviceRawTextsRO.getRawTexts())){
            String rawTest = deviceRawTextsRO.getRawTexts();
            String tempTest = rawTest.substring(rawTest.indexOf(searchTest));
            String addr = tempTest.substring(0, tempTest.indexOf("#"));
            //防止地址对象没有成员的情况
            if(!addr.contains("address")){
                return "";
            }
            //去掉无效代码前面字符
            addr = addr.substring(addr.indexOf("address"));
            // Splitting on the word "address" gives one piece per address line; blank pieces are
            // skipped.
            String[] addrs = addr.split("address");
            List<String> ipStr = new ArrayList<>();
            for(String s: addrs){
                if(StringUtils.isNotBlank(s)){

                    // Replaces the two-character text backslash-n, not a newline, with a space and
                    // trims; the next step turns " mask " into "/", so "0 x mask y" becomes "0
                    // x/y".
                    s = s.replace("\\n"," ").trim();
                    //常规ipv4格式
                    s = s.replace(" mask ", "/");
                    //IP范围格式
                    if(s.contains("range")){
                        // Range entries lose the word range and have their last space turned into
                        // "-", so "0 x y" becomes "0 x-y".
                        s = s.replace("range ", "");
                        s = new StringBuffer(new StringBuffer(s).reverse().toString().replaceFirst(" ", "-")).reverse().toString();
                        ipStr.add(s);
                    }else{
                        //常规ipv6、4格式
                        if(s.contains(":")){
                            // Entries with a colon and at least two spaces have their last space
                            // turned into "/", so "0 p 64" becomes "0 p/64".
                            int count = StringUtils.countMatches(s, " ");
                            if(count >= 2){
                                s = new StringBuffer(new StringBuffer(s).reverse().toString().replaceFirst(" ", "/")).reverse().toString();
                            }
                        }else{ //只有ipv4格式 第三段为0时去掉末尾的 0
                            String[] ss = s.split(" ");
                            // Three-part entries ending in "0" lose their last two characters, so
                            // "0 x 0" becomes "0 x".
                            if(ss.length == 3 && "0".equals(ss[2])){
                                s = s.substring(0, s.length() - 2);
                            }
                        }
                        ipStr.add(s);
                    }
                }
            }

            return Joiner.on(",").join(ipStr);
        }
        return null;
    }

    /**
     * 同步地址对象到本地
     * @param modelNumber
     * @param deviceUuid
     */
    @Transactional(rollbackFor = Exception.class)
    void syncObject(String modelNumber, String deviceUuid){
        // Reconciles stored objects with the device's network objects found by a text search for
        // "DenyAddObj_0". Unlike syncGroup, every object the search returns is compared, with no
        // name filter, and the local objects are read once before any change.
        SearchAddressDTO searchDTO = new SearchAddressDTO();
        String content = "DenyAddObj_0";
        String searchType = "TEXT";
        String objectType = "NETWORK_OBJECT";
        content = content.trim();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setSearchType(searchType);
        searchDTO.setObjectType(objectType);
        searchDTO.setQuickSearchText(content);
        ResultRO<List<NetWorkGroupObjectRO>> objectResult = whaleDeviceObjectClient.searchAddress(searchDTO, null);
        DisposalBanTaskObjectEntity entity2 = new DisposalBanTaskObjectEntity();
        entity2.setDeviceUuid(deviceUuid);
        List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.findList(entity2);
        if (objectResult != null) {
            List<NetWorkGroupObjectShowVO> objectFWList = NetWorkGroupObjectShowVO.formatByList(objectResult.getData());
            // An empty device result changes nothing locally.
            if(objectFWList.size() != 0){
                //web数据库中有的对象但是墙上的对象没有，那么就要在web数据库中删除该对象的ip
                for (DisposalBanTaskObjectEntity object : objectList) {
                    boolean flag = true;
                    for (NetWorkGroupObjectShowVO objectFW : objectFWList) {
                        //遍历所有对象名称，判断墙上的对象名称是否存在
                        if(object.getSrcObjectName().equals(objectFW.getName())){
                            flag = false;
                            //对象名称存在的情况下，判断墙上对象下的ip和数据库中的ip是否一致
                            //如果不一致则覆盖数据库中的值
                            Map<String,Object> map = contrastIp(objectFW.getIncludeAddress(),object.getSrcIp(),modelNumber,object.getSrcObjectName(),deviceUuid);
                            // A differing address set replaces the stored srcIp and ipNumber with
                            // the device's values.
                            if(!map.get("flag").equals(true)){
                                DisposalBanTaskObjectEntity obj = new DisposalBanTaskObjectEntity();
                                obj.setId(object.getId());
                                obj.setSrcIp(String.valueOf(map.get("srcIp")));
                                obj.setIpNumber(Integer.parseInt(map.get("ipNumber").toString()));
                                disposalBanTaskObjectMapper.update(obj);
                            }
                        }
                    }
                    //在防火墙上没有找到该对象名称，删除该数据
                    if(flag){
                        DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
                        pushBanTaskObjectEntity.setId(object.getId());
                        disposalBanTaskObjectMapper.delete(pushBanTaskObjectEntity);
                    }
                }

                //在所有遍历完成后，判断防火墙上的对象在数据库中是否存在
                //不存在则插入
                for (NetWorkGroupObjectShowVO objectFW: objectFWList) {
                    boolean flag = true;
                    //遍历记录数据库中对象名称是否存在于防火墙对象
                    for (DisposalBanTaskObjectEntity object : objectList) {
                        //如果对象名称存在
                        if(object.getSrcObjectName().equals(objectFW.getName())){
                            flag = false;
                        }
                    }
                    //在web数据库中没有找到该对象名称，在web数据库中插入该数据
                    if(flag == true){
                        // 导入id
                        DisposalBanTaskObjectEntity objectEntity = new DisposalBanTaskObjectEntity();
                        objectEntity.setUuid(getUuid());
                        String ipStr = null;
                        if (modelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) ||
                                modelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey()) ||
                                modelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                            ipStr = getHuaWeiGroupAddress(deviceUuid, objectFW.getName());
                        } else {
                            ipStr = objectFW.getIncludeAddress();
                        }
                        objectEntity.setSrcIp(ipStr);
                        objectEntity.setSrcObjectName(objectFW.getName());
                        // ipNumber is the number of comma entries, and the id is parsed from the
                        // name as in syncGroup.
                        objectEntity.setIpNumber(ipStr.split(",").length);
                        objectEntity.setDeviceUuid(deviceUuid);
                        objectEntity.setId(getIdByName(objectFW.getName()));
                        objectEntity.setStatus(COMPLETE);
                        // Types come from the first address in the same way as in syncGroup,
                        // including ipType 1 for models other than the four listed.
                        if (ipStr.split(",").length != 0) {
                            String ip = ipStr.split(",")[0];
                            //判断是否以区域名称开头的ip
                            if (ip.contains(" ")) {
                                ip = ip.substring(ip.indexOf(" ") + 1);
                            }
                            Integer ipType = null;
                            Integer objType = null;
                            if (IpUtils.isIP(ip)) {
                                ipType = 1;
                                objType = 1;
                            } else if (IpUtils.isIPRange(ip)) {
                                ipType = 1;
                                objType = 3;
                            } else if (IpUtils.isIPSegment(ip)) {
                                ipType = 1;
                                objType = 2;
                            } else if (IpUtils.isIPv6(ip)){
                                ipType = 2;
                                objType = 1;
                            } else if (IpUtils.isIPRange(ip)) {
                                ipType = 2;
                                objType = 3;
                            } else if (IpUtils.isIPSegment(ip)) {
                                ipType = 2;
                                objType = 2;
                            }
                            if (!modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG.getKey()) && !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG2.getKey())
                                && !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_005.getKey()) && !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_010_020.getKey())) {
                                ipType = 1;
                            }
                            objectEntity.setIpType(ipType);
                            objectEntity.setObjType(objType);
                        }
                        disposalBanTaskObjectMapper.syncInsert(objectEntity);
                    }
                }
            }
        }
    }
    //截取对象名称中的id
    private Integer getIdByName(String name){
        // Parses the text after the first underscore: "X_12" gives 12; a name without an
        // underscore is parsed whole, and non-numeric text throws NumberFormatException.
        return Integer.parseInt(name.substring(name.indexOf("_")+1));
    }

    /**
     * 功能描述: 获取策略唯一id并按需下发位移命令
     * @param taskUuid
     */
    private void getUniqueId(String taskUuid){
        // Reads device rule ids back from the push echoes of one task and, for models that need
        // it, pushes a move command. The name map uses Collectors.toMap without a merge function,
        // so two strategies with the same name throw IllegalStateException before any detail is
        // read.
        List<DisposalBanStrategyEntity> list = disposalBanStrategyMapper.getStrategyAndModelNumber();
        Map<String, DisposalBanStrategyEntity> strategyMap = list.stream().collect(Collectors.toMap(DisposalBanStrategyEntity::getName, Function.identity()));
        //用工单号去查询对应的策略
        DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity = new DisposalBanTaskDetailsEntity();
        pushBanTaskDetailsEntity.setBanTaskUuid(taskUuid);
        // Each detail of the task is handled separately, and an exception is caught per detail.
        List<DisposalBanTaskDetailsEntity> detailsList = disposalBanTaskDetailsMapper.findList(pushBanTaskDetailsEntity);
        for (DisposalBanTaskDetailsEntity banTaskDetailsEntity : detailsList) {
            try{
                String modelNumber = banTaskDetailsEntity.getModelNumber();
                //判断是不是需要获取唯一标识id
                if (BanModelNumberEnum.getIsUniqueIDTypeByKey(modelNumber)) {
                    // The echo is split into lines: the name pattern updates policyName, the zone
                    // pattern stores the whole matching line, and each id match writes that id to
                    // the strategy with the current name.
                    String commandline = banTaskDetailsEntity.getCommandlineEcho();
                    String[] cmds = commandline.split("\\n");
                    Pattern patternName = BanModelNumberEnum.getRuleNameMatchingTypeByKey(modelNumber);
                    Pattern patternId = BanModelNumberEnum.getRuleIdMatchingTypeByKey(modelNumber);
                    Pattern patternZone = BanModelNumberEnum.getRuleZoneMatchingTypeByKey(modelNumber);
                    String policyName = null;
                    String policyZone = null;
                    for (String s : cmds) {
                        Matcher matcherName = patternName.matcher(s);
                        Matcher matcherId = patternId.matcher(s);
                        if (matcherName.find()) {
                            policyName = matcherName.group("name");
                        }
                        //判断是否有安全域
                        if (patternZone != null) {
                            Matcher matcherZone =  patternZone.matcher(s);
                            if (matcherZone.find()) {
                                policyZone = s;
                            }
                        }

                        if (matcherId.find()) {
                            // policyName comes from an earlier line; an id line before any name
                            // line leaves it null, and that exception is caught below.
                            policyName = policyName.replaceAll("\r", "");
                            policyName = policyName.replaceAll("\n", "");
                            DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                            //获取到策略名称和唯一id
                            strategy.setName(policyName.trim());
                            strategy.setUniqueId(matcherId.group("id"));
                            //更新到数据库
                            disposalBanStrategyMapper.updateUniqueId(strategy);

                            // The strategy is looked up by the trimmed name in the map built at
                            // the start, and the move text uses its positionType and position.
                            DisposalBanStrategyEntity pushBanStrategyEntity = strategyMap.get(policyName.trim());
                            //判断该设备型号是否需要移动策略
                            if (BanModelNumberEnum.getIsMoveTypeByKey(modelNumber)) {
                                StringBuilder sb = new StringBuilder();
                                if (BanModelNumberEnum.H3CV7.getKey().equals(modelNumber) ||
                                        BanModelNumberEnum.H3CV5.getKey().equals(modelNumber) ||
                                        BanModelNumberEnum.H3CV7_OP.getKey().equals(modelNumber)) {

                                    // An ipType equal to IPV4 (1) enters the IPv4 policy
                                    // view; any other value enters the IPv6 view.
                                    if (IPV4.equals(pushBanStrategyEntity.getIpType())) {
                                        sb.append("system-view\n").append("security-policy ip\n");
                                    } else {
                                        sb.append("system-view\n").append("security-policy ipv6\n");
                                    }

                                    if (BanModelNumberEnum.H3CV5.getKey().equals(modelNumber)) {
                                        sb.append(policyZone);
                                    }
                                    // With id 465, positionType "after" and position R9 the line
                                    // reads "move rule 465 after R9", followed by quit.
                                    sb.append(String.format("move rule %s %s %s\n", matcherId.group("id"),
                                            pushBanStrategyEntity.getPositionType(), pushBanStrategyEntity.getPosition()));
                                    sb.append("quit\n");

                                } else if (BanModelNumberEnum.USG2000.getKey().equals(modelNumber)) {
                                    // This model key enters the IPv4 view, adds the stored zone
                                    // line and uses "policy move" with the same three values.
                                    sb.append("system-view\n").append("security-policy ip\n");
                                    sb.append(policyZone);
                                    sb.append(String.format("policy move %s %s %s\n", matcherId.group("id"), 
                                            pushBanStrategyEntity.getPositionType(), pushBanStrategyEntity.getPosition()));
                                    sb.append("quit\n");
                                }
                                //下发移位命令行
                                if (StringUtils.isNotBlank(sb)) {
                                    // Only a non-blank command is pushed; models outside these
                                    // branches build nothing.
                                    pushMove(banTaskDetailsEntity, sb);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                //出现异常时只在回显中追加失败信息
                banTaskDetailsEntity.setCommandlineEcho(banTaskDetailsEntity.getCommandlineEcho()+"#位移命令生成失败#\n"+e.getMessage());
                // A failure appends a marker and the message to the echo and stores it; the rules
                // already pushed stay as they are.
                disposalBanTaskDetailsMapper.update(banTaskDetailsEntity);
            }
        }
    }

    /**
     * 功能描述: 下发命令行
     * @param pushBanTaskDetailsEntity
     * @param sb
     */
    private void pushMove(DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity, StringBuilder sb) throws Exception {

        // Pushes the move text with the same connection setup as the send paths: node and device
        // record checks, the credential for this device, the manager IP cut at "(", vsys values,
        // converted passwords, and ssh or telnet chosen by controllerId. The outcome is appended
        // to the detail's echo with a success or failure marker and saved; exceptions are not
        // caught here and reach getUniqueId's handler.
        String deviceUuid = pushBanTaskDetailsEntity.getDeviceUuid();
        NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
        if(node == null) {
            throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
        }
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        if(deviceRO == null || !deviceRO.getSuccess()) {
            throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
        }

        DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
        Boolean isVsys = deviceDataRO.getIsVsys();

        // 取 ssh 连接凭证
        String[] deviceUuidArray = {deviceUuid};
        List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);
        if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
            throw new Exception("执行封禁工单号：" + pushBanTaskDetailsEntity.getBanTaskUuid() + " 未找到下发设备的ssh连接凭证！");
        }

        // 返回值转成 map
        Map<String, DisposalNodeCredentialDTO> credentialMap = new HashMap<>();
        for (DisposalNodeCredentialDTO dto : nodeCredentialList) {
            credentialMap.put(dto.getDeviceUuid(), dto);
        }

        DisposalNodeCredentialDTO nodeCredentialDTO = credentialMap.get(deviceUuid);
        if (nodeCredentialDTO == null) {
            throw new Exception("执行封禁工单号：" + pushBanTaskDetailsEntity.getBanTaskUuid() + "取设备凭证返回空, deviceUuid:" + deviceUuid);
        }

        PushCmdDTO pushCmdDTO = new PushCmdDTO();
        /*********************拼装设备通用命令行对象*********************/
        dozerMapper.map(nodeCredentialDTO, pushCmdDTO);
        /*********************拼装设备通用命令行对象*********************/

        // 设备名称作为策略标识
        pushCmdDTO.setPolicyFlag(pushBanTaskDetailsEntity.getDeviceName());

        // 命令行配置封装对象
        PushForbidDTO pushForbidDTO = new PushForbidDTO();
        pushForbidDTO.setIsAppendCommandLine(true);
        pushCmdDTO.setPushForbidDTO(pushForbidDTO);
        // 放策略命令行
        pushCmdDTO.setCommandline(sb.toString());
        pushCmdDTO.setDeviceModelNumberEnum(DeviceModelNumberEnum.fromString(node.getModelNumber()));
        if (pushCmdDTO.getDeviceManagerIp().contains("(")) {
            String tmpIp = pushCmdDTO.getDeviceManagerIp().substring(0,pushCmdDTO.getDeviceManagerIp().indexOf("("));
            pushCmdDTO.setDeviceManagerIp(tmpIp);
        }
        pushCmdDTO.setIsVSys(isVsys);
        pushCmdDTO.setVSysName(deviceDataRO.getVsysName());

        // 数据解密
        pushCmdDTO.setPassword(Encodes.decodeBase64Key(pushCmdDTO.getPassword()));
        pushCmdDTO.setEnablePassword(Encodes.decodeBase64Key(pushCmdDTO.getEnablePassword()));

        // 按控制器类型选择下发器
        if (nodeCredentialDTO.getControllerId().contains("ssh")) {
            pushCmdDTO.setExecutorType("ssh");
        } else {
            pushCmdDTO.setExecutorType("telnet");
        }
        log.info("下发器类型："+pushCmdDTO.getExecutorType());
        pushCmdDTO.setCharset(node.getCharset());

        //按常规方式下发位移命令
        PushResultDTO pushResultDTO = sendCommandService.routeNewOrOldExecuteByRegular(pushCmdDTO);
        // No task type is set and pushStatus is left unchanged; only the echo records the result
        // of the move.
        if (pushResultDTO.getResult() != 0) {
            StringBuffer stringBuffer = new StringBuffer(pushResultDTO.getCmdEcho()).append("\n").append(pushResultDTO.getSendErrorEnum().getMessage());
            pushBanTaskDetailsEntity.setCommandlineEcho(pushBanTaskDetailsEntity.getCommandlineEcho()+"\n#位移命令下发失败#\n" + stringBuffer.toString());
            log.info("位移命令行下发失败pushResultDTO:{}", pushResultDTO.toString());
            disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
        } else {
            pushBanTaskDetailsEntity.setCommandlineEcho(pushBanTaskDetailsEntity.getCommandlineEcho()+"\n#位移命令下发成功#\n" + pushResultDTO.getCmdEcho());
            log.info("位移命令行下发成功pushResultDTO:{}", pushResultDTO.toString());
            disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
        }
    }
}
