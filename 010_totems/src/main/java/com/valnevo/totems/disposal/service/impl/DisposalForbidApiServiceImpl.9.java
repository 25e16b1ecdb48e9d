package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.common.entity.NodeEntity;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.SendErrorEnum;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.disposal.common.executor.ExecutorDto;
import com.valnevo.totems.disposal.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanModelRuleMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskDetailsMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanNodeRuleEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushForbidDTO;
import com.valnevo.totems.push.dto.PushResultDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.github.dozermapper.core.Mapper;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

@Service
@Slf4j
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {


    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;


    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;

    @Autowired
    private DisposalBanModelRuleMapper disposalBanModelRuleMapper;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Autowired
    private DisposalBanTaskDetailsMapper disposalBanTaskDetailsMapper;

    @Autowired
    private DisposalBanTaskMapper disposalBanTaskMapper;


    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;

    @Autowired
    private DisposalBanStrategyObjectMapper disposalBanStrategyObjectMapper;

    @Autowired
    private DisposalOrderScenesService disposalOrderScenesService;


    @Qualifier("forbidExecutor")
    @Autowired
    private Executor forbidExecutor;



    /**
     * 封堵任务（封禁实际下发任务)
     */
    @Qualifier("banTaskExecutor")
    @Autowired
    private Executor banTaskExecutor;

    @Autowired
    DisposalSendCommandService sendCommandService;



    @Autowired
    private Mapper dozerMapper;



    /**
     * Re-sends the stored command line of each given detail row for one ban task. The task is set
     * to status 0 before returning, and the sends run later on forbidExecutor, one child per row
     * on banTaskExecutor. The task's final status is written only after every child has finished.
     */
    @Override
    public void restartCmd(List<DisposalBanTaskDetailsEntity> restartList, Integer ordBanTaskId) {
        DisposalBanTaskEntity pushBanTaskEntity = new DisposalBanTaskEntity();
        pushBanTaskEntity.setStatus(0);
        pushBanTaskEntity.setId(ordBanTaskId);
        disposalBanTaskMapper.update(pushBanTaskEntity);
        forbidExecutor.execute(() ->{
            try {
                // Status starts at 1 and a child only ever moves it to 2. A single failing row
                // therefore marks the whole task as failed.
                pushBanTaskEntity.setStatus(1);
                // One count per detail row. An empty list gives a zero count, so await returns at
                // once and the task is written with status 1.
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
                                // The device must exist both in the node table and in the device
                                // service. Otherwise only this row fails.
                                if (node == null) {
                                    throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                                }
                                //查询设备信息
                                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                                if (deviceRO == null || !deviceRO.getSuccess()) {
                                    throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                                }
                                //判断源设备中是否为虚墙
                                DeviceDataRO deviceDataRO = (DeviceDataRO) deviceRO.getData().get(0);
                                Boolean isVsys = deviceDataRO.getIsVsys();

                                String[] deviceUuidArray = new String[]{deviceUuid};
                                //获取设备的登录凭证
                                List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);
                                if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                                    throw new Exception("执行封禁工单号：" + pushBanTaskDetailsEntity.getBanTaskUuid() + " 未找到下发设备的ssh连接凭证！");
                                }//查询执行任务的设备凭证
                                // Credentials are keyed by device uuid and looked up with the
                                // requested uuid, so an entry for another device is never used.
                                // For duplicate uuids the last entry wins.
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
                                // The manager IP and both passwords come from this copy and are
                                // rewritten below.
                                dozerMapper.map(nodeCredentialDTO, pushCmdDTO);
                                pushCmdDTO.setPolicyFlag(pushBanTaskDetailsEntity.getDeviceName());
                                PushForbidDTO pushForbidDTO = new PushForbidDTO();
                                pushForbidDTO.setIsAppendCommandLine(true);
                                pushCmdDTO.setPushForbidDTO(pushForbidDTO);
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
                                // Any controller id containing "ssh" selects ssh and every other
                                // id falls back to telnet. The controller id must not be null.
                                if (nodeCredentialDTO.getControllerId().contains("ssh")) {
                                    pushCmdDTO.setExecutorType("ssh");
                                } else {
                                    pushCmdDTO.setExecutorType("telnet");
                                }
                                log.info("下发器类型：" + pushCmdDTO.getExecutorType());
                                pushCmdDTO.setCharset(node.getCharset());
                                //下发命令行
                                PushResultDTO pushResultDTO = null;
                                // A send that throws is turned into result 104 with SYSTEM_ERROR,
                                // so the failure branch below records its message as the echo.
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
                                // Any result other than 0 is treated as a failure. The row gets
                                // pushStatus 2 and the task is marked 2; on success only the row
                                // is updated.
                                if (pushResultDTO.getResult() != 0) {
                                    pushBanTaskDetailsEntity.setPushStatus(2);
                                    // The failure echo is the command echo, a newline, then the
                                    // error enum's message, so getSendErrorEnum must not be null.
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
                                log.error("重新下发命令行异常", e);
                                pushBanTaskDetailsEntity.setPushStatus(2);
                                pushBanTaskEntity.setStatus(2);
                                disposalBanTaskDetailsMapper.update(pushBanTaskDetailsEntity);
                            }
                        }
                    });
                }
                // An interrupted wait is logged and the task status is still written with whatever
                // value it has reached.
                try {
                    countDownLatch.await();
                } catch (Exception e) {
                    log.error("封禁任务子线程完成异常", e);
                }
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }catch (Exception e) {
                log.error("重新下发历史命令行报错", e);
                disposalBanTaskMapper.update(pushBanTaskEntity);
            }
        });
    }


    @Override
    public void syncData() {

        List<String> list= disposalBanStrategyMapper.findStrategyDevice();

        for (String s :list) {
            RestTemplate restTemplate=new RestTemplate();

        }
    }

    /**
     * Rebuilds this device's ban data by deleting its strategy links, strategies, groups and
     * objects, then reloading them according to the model's rule. The missing-device and
     * missing-rule checks run after the deletes. Any exception is rethrown as a checked Exception,
     * and rollbackFor covers it, so the deletes are undone in those cases too.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void syncPolicyReachMysql(String deviceUuid) throws Exception {
        try {
            disposalBanStrategyObjectMapper.deleteStrategyObjectByDeviceUuid(deviceUuid);
            disposalBanStrategyMapper.deleteStrategyByDeviceUuid(deviceUuid);
            disposalBanObjectGroupMapper.deleteGroupByDeviceUuid(deviceUuid);
            disposalBanTaskObjectMapper.deleteObjectByDeviceUuid(deviceUuid);

            // 校验设备下的模板
            NodeEntity nodeEntity = nodeMapper.getTheNodeByUuid(deviceUuid);
            if (nodeEntity == null) {
                throw new Exception("设备不存在");
            }
            DisposalBanModelRuleEntity modelRuleEntity = new DisposalBanModelRuleEntity();
            modelRuleEntity.setModelNumber(nodeEntity.getModelNumber());
            List<DisposalBanModelRuleEntity> modelRuleList = disposalBanModelRuleMapper.selectList(modelRuleEntity);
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
            // The rethrown exception carries only the message; the full cause is the one logged
            // just above.
            throw new Exception("地址封禁与防火墙同步报错:"+ e.getMessage());
        }
    }


    /**
     * Sets banObjType from the strategy types that reference each object or group. Type 0 is
     * source and type 1 is destination, giving 0 for source only, 1 for destination only and 2 for
     * both. For example, one type-0 and one type-1 strategy give 2. A row referenced by no
     * strategy of type 0 or 1 is left unchanged.
     */
    void syncBanObjType(String deviceUuid,Integer nodeRule) {
        //获取地址表，判断地址表是否作为源地址和目的地址，进行封禁地址的地址类型填充
        if (BanNodeRuleEnum.OBJECT_ONLY.getType().equals(nodeRule)) {
            DisposalBanTaskObjectEntity entity = new DisposalBanTaskObjectEntity();
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.findList(entity);
            for (DisposalBanTaskObjectEntity pushBanTaskObjectEntity : objectList) {
                List<DisposalBanStrategyEntity> objList= disposalBanStrategyMapper.getObjectBanObjType(pushBanTaskObjectEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : objList) {
                        // getStrategyType must not be null here, or the equals call throws. Other
                        // values set neither flag.
                        if (pushBanStrategyEntity.getStrategyType().equals(0)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(1)){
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

                // The update entity carries only the id and banObjType.
                DisposalBanTaskObjectEntity objectEntity =new DisposalBanTaskObjectEntity();
                objectEntity.setId(pushBanTaskObjectEntity.getId());
                objectEntity.setBanObjType(banObjType);
                disposalBanTaskObjectMapper.update(objectEntity);
            }
        } else if (BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType().equals(nodeRule)) {
            //获取地址组，判断地址组是否作为源地址和目的地址，进行封禁地址的地址类型填充
            DisposalBanObjectGroupEntity entity = new DisposalBanObjectGroupEntity();
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity);
            for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                List<DisposalBanStrategyEntity> groupStrategyList = disposalBanStrategyMapper.getGroupBanObjType(pushBanObjectGroupEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : groupStrategyList) {
                        if (pushBanStrategyEntity.getStrategyType().equals(0)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(1)){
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
            entity.setDeviceUuid(deviceUuid);
            List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.findList(entity);
            for (DisposalBanObjectGroupEntity pushBanObjectGroupEntity : groupList) {
                List<DisposalBanStrategyEntity> groupStrategyList = disposalBanStrategyMapper.getGroupBanObjType(pushBanObjectGroupEntity.getUuid());
                    boolean srcFlag=false;
                    boolean dstFlag=false;
                    for (DisposalBanStrategyEntity pushBanStrategyEntity : groupStrategyList) {
                        if (pushBanStrategyEntity.getStrategyType().equals(0)){
                            srcFlag=true;
                        }
                        if (pushBanStrategyEntity.getStrategyType().equals(1)){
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
                disposalBanTaskObjectMapper.updateBanObjTypeByGroupUuid(objectEntity);
            }
        }
    }

}
