package com.valnevo.totems.disposal.service.impl;

import com.valnevo.totems.common.dto.CmdDTO;
import com.valnevo.totems.common.dto.DeviceDTO;
import com.valnevo.totems.common.dto.PolicyDTO;
import com.valnevo.totems.common.dto.TaskDTO;
import com.valnevo.totems.common.entity.NodeEntity;
import com.valnevo.totems.common.enums.ActionEnum;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.enums.PolicyEnum;
import com.valnevo.totems.common.enums.SendErrorEnum;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanDeviceZoneMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanModelRuleMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskDetailsMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalBanCmdDTO;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.BanObjectTypeEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.issued.dto.MoveParamDTO;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushForbidDTO;
import com.valnevo.totems.push.dto.PushResultDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.github.dozermapper.core.Mapper;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {
    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);
    /**
     * Compared with the detail's push status in the failure handler. It equals the status given
     * when the device reports a non-zero result.
     */
    private static final Integer COMPLETE = 2;
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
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
    private NodeMapper nodeMapper;
    @Autowired
    private DisposalBanObjectGroupMapper disposalBanObjectGroupMapper;
    @Autowired
    private DisposalOrderScenesService disposalOrderScenesService;
    @Autowired
    DisposalSendCommandService sendCommandService;
    @Autowired
    private Mapper dozerMapper;
    @Autowired
    private KafkaTemplate kafkaTemplate;
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateDenyCommandAndSendMain(DisposalScenesNodeDTO disposalScenesNode, DisposalBanApiDTO disposalApiDTO, DisposalBanTaskEntity disposalBanTaskEntity) {
        //取出设备uuid
        String deviceUuid = disposalScenesNode.getDeviceUuid();
        DisposalBanTaskDetailsEntity banTaskDetails = new DisposalBanTaskDetailsEntity();
        banTaskDetails.setDeviceUuid(deviceUuid);
        banTaskDetails.setBanTaskUuid(disposalBanTaskEntity.getUuid());
        try {
            String deviceModelNumber = disposalScenesNode.getModelNumber();

            // 查询设备规则配置
            DisposalBanModelRuleEntity entity = new DisposalBanModelRuleEntity();
            entity.setModelNumber(deviceModelNumber);
            List<DisposalBanModelRuleEntity> modelRuleList = disposalBanModelRuleMapper.selectList(entity);
            if (CollectionUtils.isEmpty(modelRuleList)){
                throw new RuntimeException(String.format("[%s]设备规则配置为空", deviceModelNumber));
            }
            // 查询设备策略配置
            DisposalBanDeviceZoneEntity zoneEntity = new DisposalBanDeviceZoneEntity();
            zoneEntity.setDeviceUuid(deviceUuid);
            // Ban type 2 leaves the filter unset and matches zones of every ban type. Any other
            // value restricts zones to that type. A null ban type throws on unboxing and ends in
            // the failure path.
            if (disposalBanTaskEntity.getBanType() != 2) {
                zoneEntity.setBanType(disposalBanTaskEntity.getBanType());
            }
            List<DisposalBanDeviceZoneEntity> zoneList = disposalBanDeviceZoneMapper.selectList(zoneEntity);
            if (CollectionUtils.isEmpty(zoneList)){
                throw new RuntimeException(String.format("[%s]设备配置为空", deviceModelNumber));
            }

            // 生成命令行
            DisposalBanModelRuleEntity modelRule = modelRuleList.get(0);
            List<String> ipList = disposalApiDTO.getIpList();
            Integer banObjType = disposalBanTaskEntity.getBanType();
            // For these models the addresses are split by form: single IP, segment, then range. An
            // entry matching none of the three is dropped without error. Other models get the
            // whole list with object type 0.
            if (deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_NG.getKey()) || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_NG2.getKey())
                    || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_TOS_005.getKey()) || deviceModelNumber.equals(BanModelNumberEnum.TOPSEC_TOS_010_020.getKey())) {
                List<String> isIpList = new ArrayList<>();
                List<String> isIpSegmentList = new ArrayList<>();
                List<String> isIpRange = new ArrayList<>();
                // A null IP list throws here and goes to the failure path.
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
            // Objects and policies are written first. The three queries below then read back
            // everything pending for this device and IP type.
            generationPolicy(deviceUuid, modelRule, disposalBanTaskEntity, zoneList);

            //接口下发生成的命令行
            //查询待下发的数据
            DisposalBanStrategyEntity disposalBanStrategyEntity = new DisposalBanStrategyEntity();
            disposalBanStrategyEntity.setDeviceUuid(deviceUuid);
            disposalBanStrategyEntity.setIpType(disposalBanTaskEntity.getIpType());
            List<DisposalBanStrategyEntity> strategyCmdList = disposalBanStrategyMapper.queryToBeIssued(disposalBanStrategyEntity);

            DisposalBanTaskObjectEntity disposalBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
            disposalBanTaskObjectEntity.setDeviceUuid(deviceUuid);
            // This reads the IP type back from the strategy filter, which holds the same value as
            // the task's IP type.
            disposalBanTaskObjectEntity.setIpType(disposalBanStrategyEntity.getIpType());
            List<DisposalBanTaskObjectEntity> objectCmdList = disposalBanTaskObjectMapper.queryToBeIssued(disposalBanTaskObjectEntity);

            DisposalBanObjectGroupEntity disposalBanObjectGroupEntity = new DisposalBanObjectGroupEntity();
            disposalBanObjectGroupEntity.setDeviceUuid(deviceUuid);
            disposalBanObjectGroupEntity.setIpType(disposalBanTaskEntity.getIpType());
            List<DisposalBanObjectGroupEntity> objectGroupCmdList = disposalBanObjectGroupMapper.queryToBeIssued(disposalBanObjectGroupEntity);

            //根据uuid获取设备信息、在mongoDB中查询设备信息
            NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
            if (node == null){
                throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{"+deviceUuid+"}");
            }
            DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
            //判断是否查询到设备信息
            if (deviceRO == null || !deviceRO.getSuccess()) {
                throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{"+deviceUuid+"}");
            }
            PolicyEnum policyEnum = PolicyEnum.BAN_TASK_DENY;

            // Only the first data entry is used. An empty list throws and goes to the failure
            // path.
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
            // This is always false, even when the device is a virtual system.
            device.setHasVsys(false);

            device.setModelNumber(DeviceModelNumberEnum.fromString(node.getModelNumber()));

            //设置设备节点
            device.setNodeEntity(node);

            PolicyDTO policyDTO = cmdDTO.getPolicy();
            policyDTO.setType(policyEnum);
            policyDTO.setAction(ActionEnum.DENY);

            TaskDTO taskDTO = cmdDTO.getTask();
            //设置工单号
            taskDTO.setTheme(disposalBanTaskEntity.getUuid());

            String command = getCommandLine(objectCmdList, objectGroupCmdList, strategyCmdList, device, policyDTO);
            log.info("生成的命令行信息:" + command);
            // A blank command fails the task before any device connection is opened.
            if (StringUtils.isBlank(command)) {
                throw new Exception("命令行为空");
            }
            banTaskDetails.setCommandline(command);
            // The push time is set again once the push succeeds or fails.
            banTaskDetails.setPushTime(new Date());
            banTaskDetails.setCommandType(policyEnum.getKey());

            //设置下发信息，获取下发参数
            String[] deviceUuidArray = {deviceUuid};
            List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);

            //判断下发信息 是否返回空
            if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                throw new Exception("执行封禁工单号：" + disposalBanTaskEntity.getSerialNumber() + " 未找到下发设备的ssh连接凭证！");
            }

            // Credentials are keyed by device uuid. For a duplicate uuid the later entry wins.
            Map<String, DisposalNodeCredentialDTO> credentialMap = new HashMap<>();
            for (DisposalNodeCredentialDTO dto : nodeCredentialList) {
                credentialMap.put(dto.getDeviceUuid(), dto);
            }

            // The list can be non-empty and still hold no entry for this uuid.
            DisposalNodeCredentialDTO nodeCredentialDTO = credentialMap.get(deviceUuid);
            if (nodeCredentialDTO == null) {
                throw new Exception("执行封禁工单号：" + disposalBanTaskEntity.getSerialNumber() + "取设备凭证返回空, deviceUuid:" + deviceUuid);
            }

            //转换下发设备凭证信息
            PushCmdDTO pushCmdDTO = new PushCmdDTO();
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
            // Any controller id containing "ssh" anywhere selects ssh. Every other id falls back
            // to telnet.
            if ( nodeCredentialDTO.getControllerId().contains("ssh")) {
                pushCmdDTO.setExecutorType("ssh");

            } else {
                pushCmdDTO.setExecutorType("telnet");
            }
            log.info("下发器类型：" + pushCmdDTO.getExecutorType());
            pushCmdDTO.setCharset(node.getCharset());
            PushResultDTO disposalResultDTO = null;
            //设置任务类型
            pushCmdDTO.setTaskType(10);
            try {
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

            // Any result other than 0 counts as a failed push.
            if (disposalResultDTO.getResult() != 0) {
                banTaskDetails.setPushStatus(2);
                StringBuffer stringBuffer = new StringBuffer(disposalResultDTO.getCmdEcho()).append("\n").append(disposalResultDTO.getSendErrorEnum().getMessage());
                banTaskDetails.setCommandlineEcho(stringBuffer.toString());
                log.info("命令行下发失败disposalResultDTO:{}", stringBuffer.toString());
                throw new Exception("命令行下发失败：" + stringBuffer.toString());
            }
            banTaskDetails.setPushStatus(1);
            banTaskDetails.setCommandlineEcho(disposalResultDTO.getCmdEcho());
            log.info("命令行下发成功disposalResultDTO:{}", disposalResultDTO.toString());
            banTaskDetails.setPushTime(new Date());
            // Only the success record is published here. The push time is reset to the moment the
            // device answered.
            kafkaTemplate.send("topic-ban-task-details", banTaskDetails);
        } catch (Exception e) {
            log.error("命令行下发错误{}", e);
            // The caller's task entity is marked failed even though the exception is rethrown.
            disposalBanTaskEntity.setStatus(2);
            // Push status 2 is the value set when the device returned a non-zero result. It is
            // kept here, so a device-side failure stays distinct from any other failure, which is
            // recorded as 3.
            if (!COMPLETE.equals(banTaskDetails.getPushStatus())) {
                banTaskDetails.setPushStatus(3);
            }
            // This replaces any device echo set earlier. For a device-side failure the thrown
            // message already contains that echo.
            banTaskDetails.setCommandlineEcho(e.getMessage());
            banTaskDetails.setPushTime(new Date());
            kafkaTemplate.send("topic-ban-task-details", banTaskDetails);
            // The caller gets no message or cause. The failure text travels only in the published
            // detail record.
            throw new RuntimeException();
        }

    }
    /**
     * The detail row is inserted here on the consumer side, outside the sending method's
     * transaction. An insert exception is swallowed without logging, so the listener returns
     * normally for that record.
     */
    @KafkaListener(topics = "topic-ban-task-details")
    public void listen(DisposalBanTaskDetailsEntity banTaskDetails) {
        try {
            disposalBanTaskDetailsMapper.insert(banTaskDetails);
        } catch (Exception ignored) {
        }
    }
}
