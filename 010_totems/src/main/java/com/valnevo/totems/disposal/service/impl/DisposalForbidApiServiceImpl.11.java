package com.valnevo.totems.disposal.service.impl;
import com.valnevo.totems.common.entity.NodeEntity;
import com.valnevo.totems.common.enums.DeviceModelNumberEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanStrategyMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskDetailsMapper;
import com.valnevo.totems.disposal.dao.mysql.DisposalBanTaskObjectMapper;
import com.valnevo.totems.disposal.dao.mysql.NodeMapper;
import com.valnevo.totems.disposal.dto.DisposalNodeCredentialDTO;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.valnevo.totems.disposal.enums.BanModelNumberEnum;
import com.valnevo.totems.disposal.enums.DisposalScenesSpecEnum;
import com.valnevo.totems.disposal.service.DisposalForbidApiService;
import com.valnevo.totems.disposal.service.DisposalOrderScenesService;
import com.valnevo.totems.disposal.service.DisposalSendCommandService;
import com.valnevo.totems.push.dto.PushCmdDTO;
import com.valnevo.totems.push.dto.PushForbidDTO;
import com.valnevo.totems.push.dto.PushResultDTO;
import com.valnevo.totems.whale.baseapi.dto.SearchAddressDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.NetWorkGroupObjectRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.github.dozermapper.core.Mapper;
import com.google.common.base.Joiner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DisposalForbidApiServiceImpl implements DisposalForbidApiService {

    private static final Logger log = LoggerFactory.getLogger(DisposalForbidApiServiceImpl.class);

    private static final Integer PERMIT_CODE = 1;

    /**
     * The status given to objects inserted by the sync.
     */
    private static final Integer COMPLETE = 2;

    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private DisposalBanStrategyMapper disposalBanStrategyMapper;

    @Autowired
    private DisposalBanTaskObjectMapper disposalBanTaskObjectMapper;

    @Autowired
    private DisposalBanTaskDetailsMapper disposalBanTaskDetailsMapper;

    @Autowired
    private NodeMapper nodeMapper;

    @Autowired
    private DisposalOrderScenesService disposalOrderScenesService;

    @Autowired
    DisposalSendCommandService sendCommandService;

    @Autowired
    private Mapper dozerMapper;

    /**
     * Returns the members of one group as a comma-joined list, "" when the group has no "address"
     * member, and null when the device's raw config text is blank. It reads only the first data
     * entry and the first raw text, so both lists must be non-empty.
     */
    private String getHuaWeiGroupAddress(String deviceUuId, String searchTest){

        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuId);
        String textRefId = deviceRO.getData().get(0).getRawConfigTextRefId();
        ResultRO<List<DeviceRawTextsRO>> resultRO = whaleDeviceObjectClient.getRawText(deviceUuId, textRefId);
        DeviceRawTextsRO deviceRawTextsRO = resultRO.getData().get(0);
        if(StringUtils.isNotBlank(deviceRawTextsRO.getRawTexts())){
            String rawTest = deviceRawTextsRO.getRawTexts();
            // The block runs from the object name up to the next "#", which ends that object's
            // section in the raw text, so only this object's members are parsed.
            String tempTest = rawTest.substring(rawTest.indexOf(searchTest));
            String addr = tempTest.substring(0, tempTest.indexOf("#"));
            //防止地址对象没有成员的情况
            if(!addr.contains("address")){
                return "";
            }
            //去掉无效代码前面字符
            addr = addr.substring(addr.indexOf("address"));
            String[] addrs = addr.split("address");
            List<String> ipStr = new ArrayList<>();
            for(String s: addrs){
                if(StringUtils.isNotBlank(s)){

                    // This replaces the two-character sequence backslash-n found in the raw text,
                    // not a real line break.
                    s = s.replace("\\n"," ").trim();
                    //常规ipv4格式
                    s = s.replace(" mask ", "/");
                    //IP范围格式
                    if(s.contains("range")){
                        s = s.replace("range ", "");
                        s = new StringBuffer(new StringBuffer(s).reverse().toString().replaceFirst(" ", "-")).reverse().toString();
                        ipStr.add(s);
                    }else{
                        //常规ipv6、4格式
                        if(s.contains(":")){
                            int count = StringUtils.countMatches(s, " ");
                            if(count >= 2){
                                // With two or more spaces, only the last space becomes the prefix
                                // slash, e.g. "0 2001:db8:: 64" becomes "0 2001:db8::/64".
                                s = new StringBuffer(new StringBuffer(s).reverse().toString().replaceFirst(" ", "/")).reverse().toString();
                            }
                        }else{ //只有ipv4格式 第三段为0时去掉末尾的 0
                            String[] ss = s.split(" ");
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
            // An empty search result skips the whole sync, so local rows are neither deleted nor
            // changed when the device returns no objects.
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
                            // contrastIp reports a match in "flag". Otherwise its "srcIp" and
                            // "ipNumber" replace the stored values, and only those fields are set
                            // for the update.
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
                        // For these Huawei models, members are read from the raw config text
                        // instead of the search result's include address.
                        if (modelNumber.equals(DisposalScenesSpecEnum.USG2000.getKey()) ||
                                modelNumber.equals(DisposalScenesSpecEnum.USG6000.getKey()) ||
                                modelNumber.equals(DisposalScenesSpecEnum.USG6000_NO_TOP.getKey())) {
                            ipStr = getHuaWeiGroupAddress(deviceUuid, objectFW.getName());
                        } else {
                            ipStr = objectFW.getIncludeAddress();
                        }
                        objectEntity.setSrcIp(ipStr);
                        objectEntity.setSrcObjectName(objectFW.getName());
                        // The count is the number of comma-separated entries, so an empty string
                        // still counts as 1.
                        objectEntity.setIpNumber(ipStr.split(",").length);
                        objectEntity.setDeviceUuid(deviceUuid);
                        // The id comes from the object name, so a name whose text after the first
                        // "_" is not numeric throws and rolls back the whole sync.
                        objectEntity.setId(getIdByName(objectFW.getName()));
                        objectEntity.setStatus(COMPLETE);
                        if (ipStr.split(",").length != 0) {
                            String ip = ipStr.split(",")[0];
                            //判断是否以区域名称开头的ip
                            if (ip.contains(" ")) {
                                ip = ip.substring(ip.indexOf(" "));
                            }
                            Integer ipType = null;
                            Integer objType = null;
                            // Checks run in this order, so a value accepted by isIP is never
                            // tested as a range or segment. objType is 1 for a single address, 3
                            // for a range and 2 for a segment.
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
                            if (!modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG.getKey()) || !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_NG2.getKey())
                                || !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_005.getKey()) || !modelNumber.equals(DisposalScenesSpecEnum.TOPSEC_TOS_010_020.getKey())) {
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
        // For example, "DenyAddObj_12" gives 12. Text after the first "_" must parse as an
        // integer.
        return Integer.parseInt(name.substring(name.indexOf("_")+1));
    }

    /**
     * 功能描述: 获取策略唯一id并按需下发位移命令
     * @param taskUuid
     */
    private void getUniqueId(String taskUuid){
        List<DisposalBanStrategyEntity> list = disposalBanStrategyMapper.getStrategyAndModelNumber();
        // Collectors.toMap throws IllegalStateException on a repeated key, so strategy names must
        // be unique or no detail of the task is processed.
        Map<String, DisposalBanStrategyEntity> strategyMap = list.stream().collect(Collectors.toMap(DisposalBanStrategyEntity::getName, Function.identity()));
        //用工单号去查询对应的策略
        DisposalBanTaskDetailsEntity pushBanTaskDetailsEntity = new DisposalBanTaskDetailsEntity();
        pushBanTaskDetailsEntity.setBanTaskUuid(taskUuid);
        List<DisposalBanTaskDetailsEntity> detailsList = disposalBanTaskDetailsMapper.findList(pushBanTaskDetailsEntity);
        // Each detail has its own try/catch, so a failure on one device is written into that
        // detail's echo and the loop goes on with the next.
        for (DisposalBanTaskDetailsEntity banTaskDetailsEntity : detailsList) {
            try{
                String modelNumber = banTaskDetailsEntity.getModelNumber();
                //判断是不是需要获取唯一标识id
                if (BanModelNumberEnum.getIsUniqueIDTypeByKey(modelNumber)) {
                    String commandline = banTaskDetailsEntity.getCommandlineEcho();
                    String[] cmds = commandline.split("\\n");
                    Pattern patternName = BanModelNumberEnum.getRuleNameMatchingTypeByKey(modelNumber);
                    Pattern patternId = BanModelNumberEnum.getRuleIdMatchingTypeByKey(modelNumber);
                    Pattern patternZone = BanModelNumberEnum.getRuleZoneMatchingTypeByKey(modelNumber);
                    String policyName = null;
                    String policyZone = null;
                    // The name line must come before or on the id line, because the id match uses
                    // the last name seen. Several id lines in one echo each trigger an update and
                    // a move.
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
                                // The whole echo line that matched the zone pattern is kept and
                                // later put into the move command as it stands.
                                policyZone = s;
                            }
                        }

                        if (matcherId.find()) {
                            // Carriage returns and line feeds from the device echo are removed so
                            // the name matches the stored strategy name.
                            policyName = policyName.replaceAll("\r", "");
                            policyName = policyName.replaceAll("\n", "");
                            DisposalBanStrategyEntity strategy = new DisposalBanStrategyEntity();
                            //获取到策略名称和唯一id
                            strategy.setName(policyName.trim());
                            strategy.setUniqueId(matcherId.group("id"));
                            //更新到数据库
                            disposalBanStrategyMapper.updateUniqueId(strategy);

                            // A name missing from strategyMap gives null here, and using it below
                            // ends in the catch, which records the failure in the echo.
                            DisposalBanStrategyEntity pushBanStrategyEntity = strategyMap.get(policyName.trim());
                            //判断该设备型号是否需要移动策略
                            if (BanModelNumberEnum.getIsMoveTypeByKey(modelNumber)) {
                                StringBuilder sb = new StringBuilder();
                                if (BanModelNumberEnum.H3CV7.getKey().equals(modelNumber) ||
                                        BanModelNumberEnum.H3CV5.getKey().equals(modelNumber) ||
                                        BanModelNumberEnum.H3CV7_OP.getKey().equals(modelNumber)) {

                                    // An ipType equal to PERMIT_CODE (1) enters the IPv4 policy
                                    // view; any other value enters the IPv6 view.
                                    if (PERMIT_CODE.equals(pushBanStrategyEntity.getIpType())) {
                                        sb.append("system-view\n").append("security-policy ip\n");
                                    } else {
                                        sb.append("system-view\n").append("security-policy ipv6\n");
                                    }

                                    if (BanModelNumberEnum.H3CV5.getKey().equals(modelNumber)) {
                                        sb.append(policyZone);
                                    }
                                    sb.append(String.format("move rule %s %s %s\n", matcherId.group("id"),
                                            pushBanStrategyEntity.getPositionType(), pushBanStrategyEntity.getPosition()));
                                    sb.append("quit\n");

                                } else if (BanModelNumberEnum.USG2000.getKey().equals(modelNumber)) {
                                    sb.append("system-view\n").append("security-policy ip\n");
                                    sb.append(policyZone);
                                    sb.append(String.format("policy move %s %s %s\n", matcherId.group("id"), 
                                            pushBanStrategyEntity.getPositionType(), pushBanStrategyEntity.getPosition()));
                                    sb.append("quit\n");
                                }
                                //下发移位命令行
                                if (StringUtils.isNotBlank(sb)) {
                                    pushMove(banTaskDetailsEntity, sb);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                //出现异常时只在回显中追加失败信息
                banTaskDetailsEntity.setCommandlineEcho(banTaskDetailsEntity.getCommandlineEcho()+"#位移命令生成失败#\n"+e.getMessage());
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

        String deviceUuid = pushBanTaskDetailsEntity.getDeviceUuid();
        NodeEntity node = nodeMapper.getTheNodeByUuid(deviceUuid);
        if(node == null) {
            throw new Exception("根据设备uuid查询返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
        }
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        if(deviceRO == null || !deviceRO.getSuccess()) {
            throw new Exception("根据设备uuid查询mongoDB返回空，可能是设备已删除,uuid:{" + deviceUuid + "}");
        }

        // Only the first data entry is used for the vsys fields.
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
        // The move command is sent in append mode.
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
        // A non-zero result means failure. Both branches append to the existing echo and save the
        // detail.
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
