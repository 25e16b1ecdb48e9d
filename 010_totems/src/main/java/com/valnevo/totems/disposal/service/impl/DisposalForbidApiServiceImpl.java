package com.valnevo.totems.disposal.service.impl;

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
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalOrderScenesEntity;
import com.valnevo.totems.disposal.service.AdvancedSettingService;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.github.dozermapper.core.Mapper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);
    private static final String STR_DENY = "deny";
    private static final String STR_PERMIT = "permit";
    private static final Integer SRC_DENY = 0;
    private static final Integer DST_DENY = 1;
    private static final Integer DENY_CODE = 0;
    private static final Integer PERMIT_CODE = 1;
    private static final Integer NEWLY_BUILD = 0;
    private static final Integer MODIFY = 1;
    private static final Integer COMPLETE = 2;
    private static final String ID = "id";
    private static final String IP6_ONLY = "IP6_ONLY";
    private static final String IP4_ONLY = "IP4_ONLY";
    private static final String NAME = "name";
    private static final Integer IPV4 = 1;
    private static final Integer IPV6 = 2;
    private static final String STRING_TOPIC_BAN_TASK = "topic-ban-task";
    private static final String STRING_TOPIC_BAN_TASK_DETAILS = "topic-ban-task-details";
    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;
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
    @Qualifier("forbidExecutor")
    @Autowired
    private Executor forbidExecutor;
    @Qualifier("banTaskExecutor")
    @Autowired
    private Executor banTaskExecutor;
    @Autowired
    DisposalSendCommandService sendCommandService;
    @Autowired
    private Mapper dozerMapper;
    @Autowired
    private KafkaTemplate kafkaTemplate;

    @Override
    public void insertBanTask(DisposalBanTaskEntity disposalBanTaskEntity, boolean isApi, Map<String, Object> deviceIpMap) {
        // Every exception is logged and swallowed, so the caller cannot tell whether the task or
        // its scene links were stored.
        try {
            disposalBanTaskEntity.setCreateDate(new Date());
            disposalBanTaskEntity.setStatus(0);
            disposalBanTaskEntity.setUuid(getUuid());
            // The serial number is the prefix, the eight-digit date and "_0", for example "Ddeny"
            // plus the date plus "_0".
            String ymd = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            // Any type other than PERMIT_CODE, including DENY_CODE, gets the deny prefix; a null
            // type throws here and nothing is inserted.
            if(disposalBanTaskEntity.getBanTaskType().equals(PERMIT_CODE)){
                disposalBanTaskEntity.setSerialNumber("Dpermit" + ymd + "_0");
            }else{
                disposalBanTaskEntity.setSerialNumber("Ddeny" + ymd + "_0");
            }

            disposalBanTaskMapper.insert(disposalBanTaskEntity);

            // One scene link row per comma-separated entry; a repeated entry gives repeated rows.
            String[] tempScenes = disposalBanTaskEntity.getScenesUuid().split(",");
            for(String tempScene : tempScenes){
                DisposalOrderScenesEntity disposalOrderScenesEntity = new DisposalOrderScenesEntity();
                disposalOrderScenesEntity.setScenesUuid(tempScene);
                disposalOrderScenesEntity.setCenterUuid(disposalBanTaskEntity.getUuid());
                disposalOrderScenesMapper.insert(disposalOrderScenesEntity);
            }
        } catch (Exception e) {
            log.error("新增封禁任务报错：", e);
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateDenyCommandAndSend(DisposalBanApiDTO banApiDTO, DisposalBanTaskEntity disposalBanTaskEntity, Map<String, Object> deviceIpMap) throws RuntimeException {
        // Status 1 marks the task as sending; every failure path below sets 2 before publishing.
        disposalBanTaskEntity.setStatus(1);

        try{
            List<DisposalScenesNodeDTO> scenesNodeList = new ArrayList<>();
            String[] tempScenes = disposalBanTaskEntity.getScenesUuid().split(",");
            log.info("需要下发的场景：{}", tempScenes);
            try {
                // Only the first comma-separated scene is used to look up nodes, although
                // insertBanTask links every listed scene to the task.
                scenesNodeList = getNodeListByUuid(tempScenes[0]);
            }catch (Exception e){
                log.error("查询场景异常", e);
                disposalBanTaskEntity.setStatus(2);
                disposalBanTaskMapper.update(disposalBanTaskEntity);
            }
            log.info("去重之前，设备数：" + scenesNodeList.size());
            // Duplicates are removed using DisposalScenesNodeDTO equality, so two nodes count as
            // one only when that equality says so.
            scenesNodeList = scenesNodeList.stream().distinct()
                    .collect(Collectors.toList());

            log.info("去重之后，设备数：" + scenesNodeList.size());
            List<DisposalScenesNodeDTO> tempScenesNodeList = new ArrayList<>();
            // A node is kept only if its device uuid maps to a non-null value other than the empty
            // string in deviceIpMap.
            for(DisposalScenesNodeDTO disposalScenesNodeDTO : scenesNodeList){
                if(deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()) != null
                        && !"".equals(deviceIpMap.get(disposalScenesNodeDTO.getDeviceUuid()))){
                    tempScenesNodeList.add(disposalScenesNodeDTO);
                }
            }
            log.info("去非法ip之后，设备数：" + tempScenesNodeList.size());

            // Sized to the filtered list, so await blocks until one countdown per submitted task
            // has happened; an empty list never blocks.
            CountDownLatch latch = new CountDownLatch(tempScenesNodeList.size());
            // 遍历所有节点，每个节点启动一个线程
            for (DisposalScenesNodeDTO disposalScenesNode : tempScenesNodeList) {
                // The fresh uuid keeps ids distinct when the same device appears more than once.
                String executorDtoId = "banTask_" + disposalScenesNode.getDeviceUuid() + "_" + getUuid();
                banApiDTO.setIpList((List) deviceIpMap.get(disposalScenesNode.getDeviceUuid()));
                banTaskExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()),latch) {
                    @Override
                    protected void start() throws InterruptedException,Exception{
                        log.info("----------------------进入封禁任务子线程 executorDtoId = " + executorDtoId + "---------------------------------");
                        generateDenyCommandAndSendMain(disposalScenesNode, banApiDTO, disposalBanTaskEntity);
                    }
                });
            }

            try{
                latch.await();
            }catch (Exception e){
                log.error("封禁任务子线程完成异常", e);
                disposalBanTaskEntity.setStatus(2);
                kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);
                throw new RuntimeException();
            }

            // The entity is published with whatever status it holds at this point.
            kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);

        }catch (Exception e){
            log.error("下发失败", e);
            disposalBanTaskEntity.setStatus(2);
            kafkaTemplate.send(STRING_TOPIC_BAN_TASK, disposalBanTaskEntity);
            // Marks the surrounding transaction for rollback before the rethrow; the failure
            // status has already gone to Kafka by then.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw new RuntimeException();
        }

    }

    @Override
    public void listen(DisposalBanTaskEntity disposalBanTaskEntity) {
        try {

            // The three renumbering calls run before the task update; any failure stops the rest
            // and is only logged at info level.
            disposalBanStrategyMapper.toStrategyNumber();

            disposalBanTaskObjectMapper.toObjectNumber();

            disposalBanObjectGroupMapper.toGroupNumber();

            disposalBanTaskMapper.update(disposalBanTaskEntity);
        }catch(Exception e) {
            log.info("======================地址封禁任务消费失败===========================UUID="+disposalBanTaskEntity.getUuid()+"{}",e.getMessage());
        }
    }

}
