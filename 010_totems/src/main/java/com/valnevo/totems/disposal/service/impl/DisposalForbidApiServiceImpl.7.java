package com.valnevo.totems.disposal.service.impl;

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
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanObjectGroupMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalBanApiDTO;
import com.valnevo.totems.disposal.dto.DisposalBanCmdDTO;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.dto.DisposalScenesNodeDTO;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanTypeEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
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
import com.google.common.base.Joiner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds and pushes the commands that release banned IPs on a single disposal device.
 */
@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {

    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);

    /**
     * Same value as the pushStatus set when the device reports a failed push. The catch block
     * compares against it so that this status is not overwritten.
     */
    private static final Integer COMPLETE = 2;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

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

    /**
     * Removes the given IPs from this device's recorded address objects and groups, regenerates a
     * deny command for all of the device's pending objects, pushes it, and publishes a details
     * record in every case. Any exception rolls the transaction back.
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
            // This filter map is reused for every IP. srcIp is overwritten on each pass. For a
            // two-way ban strategyType is never put, so those queries are not filtered by it.
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            map.put("banObjType", pushBanTaskEntity.getBanType());
            map.put("deviceUuid", deviceUuid);
            // When the task's ban type is 2, banType is left out of the filter and only banObjType
            // restricts the result.
            if (!pushBanTaskEntity.getBanType().equals(2)) {
                map.put("banType", pushBanTaskEntity.getBanType());
            }
            // Set as soon as any object or group was returned for any IP, even if none of their
            // entries matched. Only when every IP matched nothing does the method abort below.
            boolean needGenerateCommandLine = false;
            for (String  ipStr : ipList){
                //有地址/地址组对象包含该IP时需要删除对应的源地址IP地址组或者地址/地址组对象
                map.put("srcIp", ipStr);
                if (banApiDTO.getBanType().equals(BanTypeEnum.SRCBAN.getType())) {
                    map.put("strategyType", BanTypeEnum.SRCBAN.getType());
                } else if (banApiDTO.getBanType().equals(BanTypeEnum.DSTBAN.getType())) {
                    map.put("strategyType", BanTypeEnum.DSTBAN.getType());
                } else if (banApiDTO.getBanType().equals(BanTypeEnum.TWOWAYBAN.getType())) {
                    //双向封禁
                }
                List<DisposalBanTaskObjectEntity> objectList = disposalBanTaskObjectMapper.getListByStrategyType(map);
                List<DisposalBanObjectGroupEntity> groupList = disposalBanObjectGroupMapper.getListByStrategyType(map);
                // An IP with no matching object or group produces no command and no update.
                if (CollectionUtils.isEmpty(objectList) && CollectionUtils.isEmpty(groupList) ){
                    //未找到对应的地址对象和地址组对象，不生成命令行
                    log.info("ip:{} 未找到对应的地址对象和地址组对象",ipStr);
                    continue;
                }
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
                        for (int i = 0; i < strList.size(); i++) {
                            if (StringUtils.isNotBlank(strList.get(i))) {
                                // The text after the first space is compared with the IP. For an
                                // entry without a space the whole entry is compared.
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
                        banObjectGroup.setStatus(3);
                        // deleteIp accumulates a comma-separated history across calls. An empty or
                        // null value starts a new list, with no leading comma.
                        if (banObjectGroup.getDeleteIp() != null && !"".equals(banObjectGroup.getDeleteIp())){
                            banObjectGroup.setDeleteIp(banObjectGroup.getDeleteIp() + "," + tempDeleteIpNumber);
                        }else {
                            banObjectGroup.setDeleteIp(tempDeleteIpNumber);
                        }
                        // The object is written back only when an entry matched this IP. Otherwise
                        // the in-memory changes above, including the decremented count and the
                        // status, are never persisted.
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
                        String tempIpStr = getListIntersection(ipStr, banObject.getSrcIp());
                        // Commas are wrapped around the list so that only whole entries are
                        // removed. Example: ",a,b," with "b" becomes ",a,", which trims to "a". If
                        // the last entry is removed the string becomes ",", which is stored as "".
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
                        // This is true whenever deleteIp already held earlier values, so the
                        // object can be written back even when this IP added nothing.
                        if (StringUtils.isNotBlank(banObject.getDeleteIp())) {
                            disposalBanTaskObjectMapper.update(banObject);
                        }
                        needGenerateCommandLine = true;
                    }
                    //处理地址组对象
                    for (DisposalBanObjectGroupEntity banObjectGroup : groupList){
                        String tempIpStr = getListIntersection(ipStr, banObjectGroup.getSrcIp());
                        // Removes "ip," and then ",ip". Example: "a,b" with "b" leaves "a" from
                        // the second replace. A single-entry list that equals the IP is left as it
                        // is.
                        String temp = banObjectGroup.getSrcIp().replaceAll(tempIpStr + ",", "");
                        temp = temp.replaceAll("," + tempIpStr, "");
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
            if (!needGenerateCommandLine){
                throw new RuntimeException("未找到已经的封堵IP");
            }
            DisposalBanTaskObjectEntity pushBanTaskObjectEntity = new DisposalBanTaskObjectEntity();
            //查询状态为待下发的的地址对象
            pushBanTaskObjectEntity.setDeviceUuid(deviceUuid);
            // The queue holds every pending object on this device, not only those touched above.
            // Commands are generated from shallow property copies of them.
            List<DisposalBanTaskObjectEntity> banObjectIssuedList = disposalBanTaskObjectMapper.queryToBeIssued(pushBanTaskObjectEntity);
            log.info("待下发的对象banObjectIssuedList：{}",banObjectIssuedList.toString());
            //地址对象待下发队列
            List<DisposalBanTaskObjectEntity> objectCmdList = new ArrayList<>();
            for (DisposalBanTaskObjectEntity banTaskObjectEntity : banObjectIssuedList) {
                DisposalBanTaskObjectEntity pushBanTaskObjectEntityTemp = new DisposalBanTaskObjectEntity();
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

            // A single "any"-port service with protocol "0" is used for the generated deny policy.
            List<ServiceDTO> anyServiceList = new ArrayList<>();
            ServiceDTO serviceDTO = new ServiceDTO();
            serviceDTO.setProtocol("0");
            serviceDTO.setDstPorts("any");
            serviceDTO.setSrcPorts("any");
            anyServiceList.add(serviceDTO);
            // The device must exist both in the node table and in the whale device service. Either
            // lookup failing aborts the push.
            NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
            //通过node uuid 查询mongodb 中设备信息 转成DeviceDataRO
            if (node == null) {
                throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
            } else {
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                if (deviceRO == null || !deviceRO.getSuccess()) {
                    throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
                }
                PolicyEnum policyEnum = PolicyEnum.BAN_TASK_PERMIT;
                //--------------处理多vsys 开始-----------------
                DeviceDataRO deviceDataRO = (DeviceDataRO) deviceRO.getData().get(0);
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
                // hasVsys is always false, even when the device is marked as vsys.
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
                String command = getCommandLine(objectCmdList, objectGroupCmdList, null, device, policyDTO);
                log.info("生成的命令行信息:" + command);
                // A null command aborts the push. The details are still published by the catch
                // block with pushStatus 3.
                if (command == null) {
                    throw new Exception("命令行为空");
                }
                banTaskDetails.setCommandType(policyEnum.getKey());
                banTaskDetails.setCommandline(command);

                String deviceUuidArray[] = {deviceUuid};
                List<DisposalNodeCredentialDTO> nodeCredentialList = disposalOrderScenesService.findNodeCredentialDtoList(deviceUuidArray);
                if (nodeCredentialList == null || nodeCredentialList.isEmpty()) {
                    throw new Exception("执行封禁工单号：" + pushBanTaskEntity.getSerialNumber() + " 未找到下发设备的ssh连接凭证！");
                }
                // Keyed by device uuid, so a duplicate credential overwrites the earlier one. Only
                // the entry for this device is used.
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
                pushCmdDTO.setTaskType(11);

                // A send that throws is turned into result 104 with SYSTEM_ERROR. The non-zero
                // check below then handles it the same way as a failure reported by the device.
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
                // Any non-zero result is a failure. The echo and the error message are joined with
                // a newline, stored on the details, and thrown so that the catch block publishes
                // them.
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
                // On success the details go out with pushStatus 1, the device echo and the push
                // time.
                kafkaTemplate.send("topic-ban-task-details",banTaskDetails);
            }
        }catch (Exception e){
            // The task is marked with status 2 on every failure path.
            pushBanTaskEntity.setStatus(2);
            log.error(disposalScenesNode.getName() +  ":下发错误",e);
            banTaskDetails.setPushTime(new Date());
            // The failed-send branch sets pushStatus 2, which equals COMPLETE, so that value is
            // kept here. Any other failure gets pushStatus 3.
            if (!COMPLETE.equals(banTaskDetails.getPushStatus())){
                banTaskDetails.setPushStatus(3);
            }
            banTaskDetails.setCommandlineEcho(e.getMessage());
            kafkaTemplate.send("topic-ban-task-details",banTaskDetails);
            // The original exception is not attached. Its message survives only in the log and in
            // the commandline echo of the published details. Throwing here makes Spring roll back
            // the mapper updates made above, after the details message has already been handed to
            // Kafka.
            throw new RuntimeException();
        }
    }
}
