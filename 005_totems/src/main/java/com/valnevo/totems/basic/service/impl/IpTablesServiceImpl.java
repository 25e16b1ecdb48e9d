/*
 * Runs an on-demand policy check, either on chosen rules of a device or on host iptables records,
 * and groups the findings by check type for display. adhocCheck picks the mode by whether a device
 * uuid is given. With one, it sends the rule uuids plus the device's ip, service and time name
 * maps. Without one, it loads iptables records and turns each into a simple rule through
 * getIPRangeByContent and getPortRangeByContent. Both modes end in one call to the rule-check
 * client, whose results are sorted by check type and converted by PolicyCheckCommonUtil, using the
 * device's policy list as a uuid lookup when one was fetched.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.totems.basic.dto.AdhocCheckParamDto;
import com.valnevo.totems.basic.dto.AdhocCheckResultDto;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.request.IPtablesQueryRequest;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.service.IpTablesService;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.enums.RuleCheckAdhocTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.external.utils.PolicyCheckCommonUtil;
import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.external.vo.PolicyCheckListVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policyoptimize.dto.AdhocServiceDTO;
import com.valnevo.totems.whale.policyoptimize.dto.AdhocSimpleRuleDTO;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckAdhocDTO;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckSearchDTO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;
import com.valnevo.totems.whale.policyoptimize.service.WhaleRuleCheckClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IpTablesServiceImpl implements IpTablesService {
    private static final Logger log = LoggerFactory.getLogger(IpTablesServiceImpl.class);
    /**
     * Runs the check itself in adhocCheck, taking the assembled request together with the format
     * data.
     */
    @Autowired
    private WhaleRuleCheckClient whaleRuleCheckClient;

    /**
     * Loads the iptables records for the no-device branch, matched by asset uuid, host ip or
     * record uuids.
     */
    @Autowired
    private AssetHostService assetHostService;

    /**
     * Supplies the device's policy filter list, which becomes the uuid-keyed lookup passed to
     * every result conversion.
     */
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    /**
     * Returns a device's name-reference maps for ip, service and time objects; it is queried only
     * when a device uuid is given.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    /**
     * 及时策略检查入口
     * @param adhocDTO
     * @return
     */
    @Override
    public ResultRO<AdhocCheckResultDto> adhocCheck(AdhocCheckParamDto adhocDTO) {
        if (adhocDTO == null) {
            return new ResultRO<>(false, "参数错误");
        }

        log.info("及时策略检查，入参dto:{}", JSONObject.toJSONString(adhocDTO));

        // formatDTO stays empty in the iptables branch; only the device branch fills it with the
        // device uuid and name maps.
        RuleCheckSearchDTO formatDTO = new RuleCheckSearchDTO();
        RuleCheckAdhocDTO checkAdhocDTO = new RuleCheckAdhocDTO();
        //传入了设备uuid，表示相关策略检查
        if(StringUtils.isNotBlank(adhocDTO.getDeviceUuid())){
            // In device mode the rule uuid list is the scope of the check, so an empty list is
            // rejected rather than checking nothing.
            if(adhocDTO.getRuleUuidList()==null || adhocDTO.getRuleUuidList().isEmpty()){
                return new ResultRO<>(false, "参数错误，相关策略检查时，策略uuid集合为空");
            }
            String deviceUuid = adhocDTO.getDeviceUuid();
            checkAdhocDTO.setType(RuleCheckAdhocTypeEnum.RULE_UUID.getCode());
            checkAdhocDTO.setDeviceUuid(deviceUuid);
            checkAdhocDTO.setRuleUuidList(adhocDTO.getRuleUuidList());

            formatDTO.setDeviceUuid(deviceUuid);
            // The three maps are fetched separately and stored on formatDTO, which is later passed
            // to the check client alongside the request.
            Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
            Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
            Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
            formatDTO.setIpNameRefMap(ipNameRefMap);
            formatDTO.setServieNameRefMap(serviceNameRefMap);
            formatDTO.setTimeNameRefMap(timeNameRefMap);
        }else{
            //没传设备uuid，表示IPTables检查
            if(StringUtils.isAllBlank(adhocDTO.getAssetUuid(), adhocDTO.getIp()) && (adhocDTO.getUuidList()==null || adhocDTO.getUuidList().isEmpty())){
                return new ResultRO<>(false, "参数错误，IPTables检查时，资产uuid、主机ip、IPTables的uuid集合，三者不能同时为空");
            }
            IPtablesQueryRequest queryRequest = new IPtablesQueryRequest();
            if(StringUtils.isNotBlank(adhocDTO.getAssetUuid())){
                queryRequest.setAssetUuid(adhocDTO.getAssetUuid());
            }
            if(StringUtils.isNotBlank(adhocDTO.getIp())){
                queryRequest.setIp(adhocDTO.getIp());
            }
            // A non-null uuid list is copied even when empty, giving a zero-length array on the
            // query.
            if(adhocDTO.getUuidList()!=null){
               queryRequest.setUuidList(adhocDTO.getUuidList().toArray(new String[adhocDTO.getUuidList().size()]));
            }

            PageInfo<AssetIptablesEntity> pageInfo = assetHostService.findPageIptablesEntityByAssetUuid(queryRequest, 0, 0);
            List<AssetIptablesEntity> iptablesList = null;
            if(pageInfo!=null && pageInfo.getList()!=null){
                iptablesList = pageInfo.getList();
            }
            // No matching records is not treated as a failure: a success result without data is
            // returned and no check request is sent.
            if(iptablesList==null || iptablesList.isEmpty()){
                log.info("参数错误，IPTables检查时，根据参数资产uuid、主机ip、iptables的uuid集合未查询到相关iptables记录");
                return new ResultRO<>(true);
            }
            checkAdhocDTO.setType(RuleCheckAdhocTypeEnum.SIMPLE_RULE.getCode());
            List<AdhocSimpleRuleDTO> simpleRuleList = new ArrayList<>();
            // Every record yields one rule, even when all its fields are blank; a field whose
            // parsing gives no ranges is left unset instead of set to an empty list.
            for(AssetIptablesEntity iptablesEntity : iptablesList){
                AdhocSimpleRuleDTO ruleDTO = new AdhocSimpleRuleDTO();
                if(StringUtils.isNotBlank(iptablesEntity.getSrcIp())){
                    // getIPRangeByContent needs non-blank text, which this guard ensures; an "any"
                    // value parses to an empty list, so the address field stays unset.
                    List<CommonRangeStringDTO> ip4SrcAddresses = getIPRangeByContent(iptablesEntity.getSrcIp());
                    if(ip4SrcAddresses!=null && !ip4SrcAddresses.isEmpty()){
                        ruleDTO.setIp4SrcAddresses(ip4SrcAddresses);
                    }
                }
                if(StringUtils.isNotBlank(iptablesEntity.getDstIp())){
                    List<CommonRangeStringDTO> ipDstAddresses = getIPRangeByContent(iptablesEntity.getDstIp());
                    if(ipDstAddresses!=null && !ipDstAddresses.isEmpty()){
                        ruleDTO.setIp4DstAddresses(ipDstAddresses);
                    }
                }
                if(StringUtils.isNotBlank(iptablesEntity.getAction())){
                    String action = iptablesEntity.getAction();
                    // Matching ignores case, so "Accept" or "log" become PERMIT and "Drop" becomes
                    // DENY.
                    if(action.equalsIgnoreCase("log") || action.equalsIgnoreCase("accept") || 
                            action.equalsIgnoreCase("允许") || action.equalsIgnoreCase("permit")){
                        action = "PERMIT";
                    }else if(action.equalsIgnoreCase("reject") || action.equalsIgnoreCase("drop") || 
                            action.equalsIgnoreCase("拒绝") || action.equalsIgnoreCase("deny")){
                        action = "DENY";
                    }else{
                        // An unrecognised action is logged but still sent, upper-cased, so "mark"
                        // goes out as "MARK".
                        log.error("未知动作 action:{}", action);
                    }
                    ruleDTO.setAction(action.toUpperCase());
                }
                if(StringUtils.isNotBlank(iptablesEntity.getProtocol())){
                    List<AdhocServiceDTO> services = new ArrayList<>();
                    AdhocServiceDTO serviceDTO = new AdhocServiceDTO();
                    // protocolName starts blank so that an unrecognised protocol leaves it blank;
                    // 6 or tcp map to TCP, 17 or udp to UDP, 1 or icmp to ICMP, and any to ANY.
                    String protocolName = "";
                    String protocol = iptablesEntity.getProtocol();
                    if(protocol.equals("6") || protocol.equalsIgnoreCase("tcp")){
                        protocolName = "TCP";
                    }else if(protocol.equals("17") || protocol.equalsIgnoreCase("udp")){
                        protocolName = "UDP";
                    }else if(protocol.equals("1") || protocol.equalsIgnoreCase("icmp")){
                        protocolName = "ICMP";
                    }else if(protocol.equalsIgnoreCase("any")){
                        protocolName = "ANY";
                    }else{
                        log.error("协议未知,protocol:{}", protocol);
                    }
                    protocolName = protocolName.toUpperCase();
                    // ANY is not set as a protocol name, so such a rule ends up with no services,
                    // the same as a blank or unknown protocol.
                    if(StringUtils.isNotBlank(protocolName) && (protocolName.equals("TCP") || 
                            protocolName.equals("UDP") || protocolName.equals("ICMP"))){
                        serviceDTO.setProtocolName(protocolName);
                    }
                    // Ports are read only for TCP and UDP; an ICMP service carries just its
                    // protocol name.
                    if(protocolName.equals("TCP") || protocolName.equals("UDP")){
                        if(StringUtils.isNotBlank(iptablesEntity.getSrcPort())){
                            List<CommonRangeIntegerDTO> srcPorts = getPortRangeByContent(iptablesEntity.getSrcPort());
                            if(srcPorts!=null && !srcPorts.isEmpty()){
                                serviceDTO.setSrcPorts(srcPorts);
                            }
                        }
                        if(StringUtils.isNotBlank(iptablesEntity.getDstPort())){
                            List<CommonRangeIntegerDTO> dstPorts = getPortRangeByContent(iptablesEntity.getDstPort());
                            if(dstPorts!=null && !dstPorts.isEmpty()){
                                serviceDTO.setDstPorts(dstPorts);
                            }
                        }
                    }
                    // The service list is attached only when a protocol name was set, so ports are
                    // never sent without a protocol.
                    if(StringUtils.isNotBlank(serviceDTO.getProtocolName())){
                        services.add(serviceDTO);
                        ruleDTO.setServices(services);
                    }
                }
                simpleRuleList.add(ruleDTO);
            }
            checkAdhocDTO.setSimpleRuleList(simpleRuleList);
        }

        //根据deviceUuid，查询该设备下所有策略，返回map，key：ruleUuid,value:策略信息
        Map<String, DeviceFilterlistRO> ruleListTypeMap=null;
        // The policy lookup is built only in device mode and only when the fetch succeeds with
        // data; otherwise ruleListTypeMap stays null for the conversions below. A duplicate uuid
        // keeps the last entry.
        if(StringUtils.isNotBlank(adhocDTO.getDeviceUuid())) {
            ResultRO<List<DeviceFilterlistRO>> policyFilterlist = whaleDevicePolicyClient.getDevicePolicyFilterlist(adhocDTO.getDeviceUuid());
            if(policyFilterlist!=null && policyFilterlist.getSuccess() && policyFilterlist.getData()!=null && !policyFilterlist.getData().isEmpty()){
                ruleListTypeMap = new HashMap<String, DeviceFilterlistRO>();
                for(DeviceFilterlistRO filterlistRO : policyFilterlist.getData()){
                    ruleListTypeMap.put(filterlistRO.getUuid(), filterlistRO);
                }
            }
        }
        // Created before the call so that an empty or failed response can be returned as success
        // without data.
        ResultRO<AdhocCheckResultDto> resultRO = new ResultRO<>(true);
        //调用及时策略检查接口
        ResultRO<List<RuleCheckResultDataRO>> checkResultRO = whaleRuleCheckClient.adhocCheck(checkAdhocDTO, formatDTO);
        //返回结果
        if(checkResultRO==null || !checkResultRO.getSuccess() || checkResultRO.getData()==null || checkResultRO.getData().isEmpty()){
            return resultRO;
        }

        AdhocCheckResultDto resultDto = new AdhocCheckResultDto();
        //按检查类型分组
        List<RuleCheckResultDataRO> dataList = checkResultRO.getData();
        List<RuleCheckResultDataRO> hiddenResult = new ArrayList<>();
        List<RuleCheckResultDataRO> redundancyResult = new ArrayList<>();
        List<RuleCheckResultDataRO> emptyResult = new ArrayList<>();
        List<RuleCheckResultDataRO> expiredResult = new ArrayList<>();
        List<RuleCheckResultDataRO> megreResult = new ArrayList<>();
        // Codes are compared ignoring case; hidden gathers three codes and redundancy two, while
        // an unrecognised code is logged and dropped from all lists.
        for(RuleCheckResultDataRO dataRO : dataList){
            String bpcCode = dataRO.getBpcCode();
            if(bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.HIDDEN.getCode()) ||
                    bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.HIDDEN_SAME.getCode()) ||
                    bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.HIDDEN_CONFLICT.getCode())){
                hiddenResult.add(dataRO);
            } else if(bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.REDUNDANCY.getCode()) || 
                    bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.REDUNDANT_RULE_2.getCode())){
                redundancyResult.add(dataRO);
            } else if(bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.EMPTY.getCode())){
                emptyResult.add(dataRO);
            } else if(bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.EXPIRED.getCode())){
                expiredResult.add(dataRO);
            } else if (bpcCode.equalsIgnoreCase(PolicyCheckTypeEnum.MERGE.getCode())) {
                megreResult.add(dataRO);
            } else{
                log.error("未知检查类型,bpcCode:{}", bpcCode);
            }
        }
        List<PolicyCheckDetailVO> hide_safe_list = new ArrayList<>();
        List<PolicyCheckDetailVO> hide_nat_list = new ArrayList<>();
        List<PolicyCheckDetailVO> empty_safe_list = new ArrayList<>();
        List<PolicyCheckDetailVO> empty_nat_list = new ArrayList<>();
        // Hidden and empty results are split into safe and NAT lists, which the util fills in
        // place; redundancy, expired and merge results each go into one list returned by the util.
        PolicyCheckCommonUtil.getSafeNatPageShowData(hiddenResult, hide_safe_list, hide_nat_list, PolicyCheckTypeEnum.HIDDEN, ruleListTypeMap);
        resultDto.setHideSafeList(hide_safe_list);
        resultDto.setHideNatList(hide_nat_list);

        List<PolicyCheckDetailVO> redundancy_list = PolicyCheckCommonUtil.getPageShowData(redundancyResult, PolicyCheckTypeEnum.REDUNDANCY, ruleListTypeMap);
        resultDto.setRedundancyList(redundancy_list);

        PolicyCheckCommonUtil.getSafeNatPageShowData(emptyResult, empty_safe_list, empty_nat_list, PolicyCheckTypeEnum.EMPTY, ruleListTypeMap);
        resultDto.setEmptySafeList(empty_safe_list);
        resultDto.setEmptyNatList(empty_nat_list);

        List<PolicyCheckDetailVO> expired_list = PolicyCheckCommonUtil.getPageShowData(expiredResult, PolicyCheckTypeEnum.EXPIRED, ruleListTypeMap);
        resultDto.setExpiredList(expired_list);

        //策略合并
        List<PolicyCheckDetailVO>  merge_list = PolicyCheckCommonUtil.getPageShowData(megreResult, PolicyCheckTypeEnum.MERGE, ruleListTypeMap);
        resultDto.setMergeList(merge_list);

        resultRO.setData(resultDto);
        return resultRO;
    }

    /**
     * 根据传入的文本返回ip范围集合
     * @param contentText 待解析文本，英文逗号分隔的IP或IP范围或ip掩码地址
     * @return 解析后的ip集合
     */
    private List<CommonRangeStringDTO> getIPRangeByContent(String contentText){
        List<CommonRangeStringDTO> addressRanges = new ArrayList<>();
        if(StringUtils.isNotBlank(contentText) && contentText.equalsIgnoreCase("any")){
            return addressRanges;
        }
        // Callers pass only non-blank text, which split needs.
        String[] contentArr = contentText.split(",");
        for(String content : contentArr){
            content = content.trim();
            if(IPUtil.isIP(content) || IPUtil.isIPRange(content) || IPUtil.isIPSegment(content)){
                CommonRangeStringDTO dto = new CommonRangeStringDTO();
                if(IPUtil.isIP(content)==true){
                    dto.setStart(content);
                    dto.setEnd(content);
                }else if(IPUtil.isIPRange(content)==true){
                    String startIp = IPUtil.getStartIpFromRange(content);
                    String endIp = IPUtil.getEndIpFromRange(content);
                    dto.setStart(startIp);
                    dto.setEnd(endIp);
                }else if(IPUtil.isIPSegment(content)==true){
                    String ip = IPUtil.getIpFromIpSegment(content);
                    String maskBit = IPUtil.getMaskBitFromIpSegment(content);
                    //long类型的起始ip地址和结束ip地址
                    long[] ipArr = IPUtil.getIpStartEndBySubnetMask(ip, maskBit);
                    String startIp = IPUtil.longToIP(ipArr[0]);
                    String endIp = IPUtil.longToIP(ipArr[1]);
                    dto.setStart(startIp);
                    dto.setEnd(endIp);
                }
                addressRanges.add(dto);
            }
        }
        return addressRanges;
    }
    /**
     * 根据传入的文本返回端口范围集合
     * @param contentText 待解析文本，英文逗号分隔的端口或端口范围
     * @return 解析后的端口集合
     */
    private List<CommonRangeIntegerDTO> getPortRangeByContent(String contentText){
        // Example: "80, 8000-8080, abc" gives the ranges 80-80 and 8000-8080, and "abc" is logged
        // and skipped; whole text "any" in any case gives an empty list.
        List<CommonRangeIntegerDTO> portRanges = new ArrayList<>();
        if(StringUtils.isNotBlank(contentText) && contentText.equalsIgnoreCase("any")){
            return portRanges;
        }
        String[] contentArr = contentText.split(",");
        for(String content : contentArr){
            content = content.trim();
            CommonRangeIntegerDTO dto = new CommonRangeIntegerDTO();
            try{
            // A token with a hyphen is read as start and end from its first two parts; without
            // one, start and end are the same number.
            if(content.indexOf("-")!=-1){
                String[] arr = content.split("-");
                dto.setStart(Integer.valueOf(arr[0]));
                dto.setEnd(Integer.valueOf(arr[1]));
            }else{
                dto.setStart(Integer.valueOf(content));
                dto.setEnd(dto.getStart());
            }
            }catch(NumberFormatException e){
                log.error("端口格式无法解析,port:{}", content);
                continue;
            }
            portRanges.add(dto);
        }
        return portRanges;
    }

    /**
     * 对检查结果格式化数据
     * @param resultMap
     * @param dataROList
     * @param checkTypeEnum
     * @param ruleListTypeMap
     */
    private void formatData(Map<String, List<PolicyCheckListVO>> resultMap, List<RuleCheckResultDataRO> dataROList,
                            PolicyCheckTypeEnum checkTypeEnum, Map<String, DeviceFilterlistRO> ruleListTypeMap){
        // An empty list adds no key to resultMap. Otherwise the list is wrapped in a successful
        // ResultRO because getCheckList takes a result object, and the converted list is stored
        // under the check type's code, replacing any earlier entry for that code.
        if(dataROList.size()==0){
            return;
        }
        ResultRO<List<RuleCheckResultDataRO>> formatResult = new ResultRO<>(true);
        formatResult.setData(dataROList);
        List<PolicyCheckListVO> data = PolicyCheckCommonUtil.getCheckList(formatResult, checkTypeEnum, ruleListTypeMap);
        resultMap.put(checkTypeEnum.getCode(), data);
    }
}
