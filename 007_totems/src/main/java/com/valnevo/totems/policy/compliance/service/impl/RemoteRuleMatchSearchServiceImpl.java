/*
 * Builds a rule search request from a compliance rule's address and service conditions, runs it
 * against one device through the policy client, and returns the matching rules as detail views.
 * ruleListConditionSearch turns source and destination strings into IP ranges with srcDstIpCheck,
 * and the service string into protocol and port terms with unfastenService. formatIpAndService
 * then attaches the device's name-reference maps before the search. Results are parsed by
 * PolicyService and labelled with rule list names read from the same device; the class holds no
 * state besides its injected clients.
 */
package com.valnevo.totems.policy.compliance.service.impl;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.utils.IpUtils;
import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.policy.compliance.service.RemoteRuleMatchSearchService;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.enums.ProtocolEnum;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RemoteRuleMatchSearchServiceImpl implements RemoteRuleMatchSearchService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteRuleMatchSearchServiceImpl.class);

    /**
     * Used for both remote calls on policy data: the filtered rule search and the device's rule
     * list (filter list) lookup.
     */
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;
    @Autowired
    WhaleDeviceObjectClient whaleDeviceObjectClient;
    /**
     * Turns the raw remote search result into PolicyDetailVO entries.
     */
    @Resource
	PolicyService policyService;

    /**
     * Supplies the per-device time, IP and service name maps that are attached to the search
     * request.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;
    @Override
    public List<PolicyDetailVO> ruleListConditionSearch(Node node, ComplianceRules2DetailsDTO ipTerms, String policyType) {
        FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
        String deviceUuid = node.getUuid();
        searchDTO.setDeviceUuid(deviceUuid);
        if (ipTerms != null) {
            int dstCheckType = ipTerms.getDstCheckType();
            int srcCheckType = ipTerms.getSrcCheckType();
            int serviceCheckType = ipTerms.getServiceCheckType();
            String dstAddress = ipTerms.getDstAddress();
            String srcAddress = ipTerms.getSrcAddress();
            String services = ipTerms.getServices();
            String[] srcAddresses;
            String[] dstAddresses;
            String excludeAfterService = ipTerms.getExcludeAfterService();
            String excludeDstAfterAddress = ipTerms.getExcludeDstAfterAddress();
            String excludeSrcAfterAddress = ipTerms.getExcludeSrcAfterAddress();
            List<IpTermsDTO> ipTermsList = new ArrayList<>();
            IpTermsDTO ipTermsDTO = new IpTermsDTO();
            List<CommonRangeStringDTO> ip4SrcAddresses;
            // The source condition is set only for check types 0 and 2; any other value leaves the
            // source fields of the term unset.
            if (srcCheckType == 0 || srcCheckType == 2) {
                if (ProtocolEnum.ANY.getDesc().equalsIgnoreCase(srcAddress)) {
                    ipTermsDTO.setSrcAddressAny(true);
                } else {
                    // The address list that remains after exclusions takes priority over the raw
                    // address string when it is non-empty. Both are ';'-separated entries whose
                    // addresses sit inside parentheses.
                    if (StringUtils.isNotEmpty(excludeSrcAfterAddress)) {
                        srcAddresses = excludeSrcAfterAddress.split(";");
                    } else {
                        srcAddresses = srcAddress.split(";");
                    }
                    ip4SrcAddresses = srcDstIpCheck(srcAddresses);
                    ipTermsDTO.setIp4SrcAddresses(ip4SrcAddresses);
                    ipTermsDTO.setSrcAddressAny(false);
                }
            }

            List<CommonRangeStringDTO> ip4DstAddresses;
            // Mirrors the source handling above for the destination side, with the same check
            // types and exclusion priority.
            if (dstCheckType == 0 || dstCheckType == 2) {
                if (ProtocolEnum.ANY.getDesc().equalsIgnoreCase(dstAddress)) {
                    ipTermsDTO.setDstAddressAny(true);
                } else {
                    if (StringUtils.isNotEmpty(excludeDstAfterAddress)) {
                        dstAddresses = excludeDstAfterAddress.split(";");
                    } else {
                        dstAddresses = dstAddress.split(";");
                    }
                    ip4DstAddresses = srcDstIpCheck(dstAddresses);
                    ipTermsDTO.setIp4DstAddresses(ip4DstAddresses);
                    ipTermsDTO.setDstAddressAny(false);
                }

            }

            if (ipTermsDTO != null) {
                // The same object is added before the service fields are set, so the protocol and
                // port settings below still reach this list entry by reference.
                ipTermsList.add(ipTermsDTO);
            }

            if (serviceCheckType == 0) {
                // The "any" match ignores case. It marks both protocol and destination port as
                // unrestricted, with no explicit ranges.
                if (ProtocolEnum.ANY.getDesc().equalsIgnoreCase(services)) {
                    ipTermsDTO.setProtocolAny(true);
                    ipTermsDTO.setDstPortAny(true);
                } else if ("all".equalsIgnoreCase(services)) {
                    // For "all", the protocol and port ranges come already computed from the rule
                    // DTO, with exclusions applied, instead of being parsed from the service
                    // string.
                    List<CommonRangeIntegerDTO> protocols = ipTerms.getProtocolsAfterExclude();
                    List<CommonRangeIntegerDTO> dstPort = ipTerms.getDstPortsAfterExclude();
                    ipTermsDTO.setProtocols(protocols);
                    ipTermsDTO.setProtocolAny(false);
                    ipTermsDTO.setDstPorts(dstPort);
                    ipTermsDTO.setProtocolAny(false);
                } else {
                    String[] newServiceObject;
                    if (StringUtils.isNotEmpty(excludeAfterService)) {
                        // As with addresses, the post-exclusion service string is used when it is
                        // non-empty.
                        newServiceObject = unfastenService(excludeAfterService);
                    } else {
                        newServiceObject = unfastenService(services);
                    }
                    if (newServiceObject != null && newServiceObject.length > 0) {
                        // The generic term added earlier is discarded, so each parsed service
                        // becomes its own term instead. Every one of these terms carries the
                        // shared address settings.
                        ipTermsList.clear();
                        for (String service : newServiceObject) {
                            // Each parenthesised service part is parsed as a JSON array of
                            // DredgeServiceDTO. One part can therefore yield several terms, one
                            // per protocol/port entry.
                            List<DredgeServiceDTO> dredgeServiceDTOS = JSONArray.parseArray(service, DredgeServiceDTO.class);
                            if (CollectionUtils.isNotEmpty(dredgeServiceDTOS)) {
                                for (DredgeServiceDTO dredgeServiceDTO : dredgeServiceDTOS) {
                                    IpTermsDTO ipTermsDTO1 = new IpTermsDTO();
                                    // Spring's copyProperties copies the address fields by getter
                                    // and setter, so list fields are shared by reference with the
                                    // template term, not duplicated.
                                    BeanUtils.copyProperties(ipTermsDTO, ipTermsDTO1);
                                    List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                                    List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                                    // The protocol must be a numeric string, or parseInt throws
                                    // NumberFormatException. For example, "6" becomes the
                                    // single-value range [6, 6].
                                    Integer protocol = Integer.parseInt(dredgeServiceDTO.getProtocol());
                                    CommonRangeIntegerDTO commonRangeStringDTO = new CommonRangeIntegerDTO(protocol, protocol);
                                    protocols.add(commonRangeStringDTO);
                                    String dstPorts = dredgeServiceDTO.getDstPorts();
                                    if (!StringUtils.isEmpty(dstPorts)) {
                                        // Ports are comma-separated. A hyphen marks a range, so
                                        // "80,8000-8080" yields [80, 80] and [8000, 8080]. An
                                        // empty port string leaves the term without destination
                                        // ports.
                                        String[] dstPortArray = StringUtils.split(dstPorts, ",");
                                        for (String port : dstPortArray) {
                                            if (port.contains("-")) {
                                                String[] ports = StringUtils.split(port, "-");
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
                                                dstPort.add(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(Integer.parseInt(port), Integer.parseInt(port));
                                                dstPort.add(commonRangeIntegerDTO);
                                            }
                                        }
                                    }
                                    if (CollectionUtils.isNotEmpty(protocols)) {
                                        ipTermsDTO1.setProtocols(protocols);
                                        ipTermsDTO1.setProtocolAny(false);
                                    }
                                    if (CollectionUtils.isNotEmpty(dstPort)) {
                                        ipTermsDTO1.setDstPorts(dstPort);
                                        ipTermsDTO1.setProtocolAny(false);
                                    }
                                    if (ipTermsDTO1 != null) {
                                        ipTermsList.add(ipTermsDTO1);
                                    }
                                }
                            }
                        }
                    } else {
                        if (ipTermsDTO != null) {
                            ipTermsList.add(ipTermsDTO);
                        }
                    }


                }
            }

            if (!AliStringUtils.isEmpty(policyType)) {
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                Map<String, String[]> filterListType = new HashMap<>();
                // A comma-separated policy type such as "A,B" becomes an "$in" filter on the rule
                // list type. The action filter is fixed to PERMIT. With no policy type, no JSON
                // query is attached.
                filterListType.put("$in", policyType.split(","));
                jsonQueryDTO.setFilterListType(filterListType);

                Map<String, String[]> action = new HashMap<>();
                action.put("$in", "PERMIT".split(","));
                jsonQueryDTO.setAction(action);
                searchDTO.setJsonQuery(jsonQueryDTO);
            }
            if (CollectionUtils.isNotEmpty(ipTermsList)) {
                // Removes entries equal to a freshly constructed IpTermsDTO, as judged by that
                // class's equals, before the term list is set on the request.
                ipTermsList.removeAll(Collections.singleton(new IpTermsDTO()));
            }
            searchDTO.setIpTerms(ipTermsList);
            List<PolicyDetailVO> resultRO = new ArrayList<>();
            // The name-reference maps have to be on the request before the remote search is sent.
            formatIpAndService(true, deviceUuid, searchDTO);
            LOGGER.info("策略搜索,传递的条件,copySearchDto:{}", JSON.toJSONString(searchDTO, SerializerFeature.DisableCircularReferenceDetect));

            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO,null);
            if(totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null){
                return resultRO;
            }

            // Maps each rule list UUID to its name for the labelling loop below. If the lookup
            // fails or is empty, the map stays empty and every rule's list name becomes null,
            // while the rules are still returned.
            Map<String, String> ruleListUuidMap = new HashMap<>(8);
            ResultRO<List<DeviceFilterlistRO>> listResultRO = whaleDevicePolicyClient.getDevicePolicyFilterlist(node.getUuid());
            if(listResultRO == null || !listResultRO.getSuccess() || listResultRO.getData() == null || listResultRO.getData().isEmpty()){
                LOGGER.debug("设备{}，查询策略集为空",JSONObject.toJSONString(node));
            } else {
                for(DeviceFilterlistRO filterlistRO : listResultRO.getData()){
                    ruleListUuidMap.put(filterlistRO.getUuid(), filterlistRO.getName());
                }
            }

            DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
            //将远程获取数据进行解析得到策略列表
            resultRO = policyService.parseRuleListRO(totalDataResultRO,PolicyTypeEnum.SYSTEM__POLICY_1,deviceUuid,deviceRO);
            for (PolicyDetailVO policyDetailVO : resultRO){
                policyDetailVO.setRuleListName(ruleListUuidMap.get(policyDetailVO.getRuleListUuid()));
            }
            return resultRO;
        } else {
            LOGGER.info("没有规则对应，就不检查");
            return null;
        }

    }

    // Collects the parenthesised part of each ';'-separated service entry
    private String[] unfastenService(String services) {
        // For example, "a([{...}]);b([{...}])" yields the two bracketed JSON parts. Entries
        // without "(" contribute nothing, and each part ends at the first ")" after its start.
        String[] serviceObject = services.split(";");
        StringBuffer newServiceName = new StringBuffer();

        for (String serviceName : serviceObject) {
            if (serviceName.contains("(")) {
                String dstSrcIp = serviceName.substring(serviceName.indexOf("(") + 1, serviceName.indexOf(")"));
                newServiceName.append(dstSrcIp).append("#");
            }
        }
        // The trailing "#" separator is removed before splitting, so there is no empty last
        // element.
        return (newServiceName.deleteCharAt(newServiceName.lastIndexOf("#"))).toString().split("#");
    }

    private void formatIpAndService(boolean isFormat, String deviceUuid, FilterListsRuleSearchDTO searchDTO) {
        // The maps are queried only when isFormat is true; this class always passes true.
        if (isFormat) {
            Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
            Map<String, String> ipNameRefMap = ipServiceNameRefClient.queryIp(deviceUuid);
            Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
            searchDTO.setIpNameRefMap(ipNameRefMap);
            searchDTO.setServieNameRefMap(serviceNameRefMap);
            searchDTO.setTimeNameRefMap(timeNameRefMap);
        }
    }

    // Extracts the parenthesised addresses and turns each one (range, segment or single IP) into a start/end range
    private List<CommonRangeStringDTO> srcDstIpCheck(String[] addresses) {
        List<CommonRangeStringDTO> ip4SrcAddresses = new ArrayList<>();
        StringBuffer newDstOrSrcIp = new StringBuffer();

        for (String dstOrSrcIp : addresses) {
            if (dstOrSrcIp.contains("(")) {
                String dstSrcIp = dstOrSrcIp.substring(dstOrSrcIp.indexOf("(") + 1, dstOrSrcIp.indexOf(")"));
                newDstOrSrcIp.append(dstSrcIp).append(",");
            }
        }
        String[] srcAddresses = (newDstOrSrcIp.deleteCharAt(newDstOrSrcIp.lastIndexOf(","))).toString().split(",");

        for (String dstOrSrcIp : srcAddresses) {
            CommonRangeStringDTO commonRangeStringDTO = new CommonRangeStringDTO();
            if (IpUtils.isIPRange(dstOrSrcIp)) {
                String[] ipSegment = dstOrSrcIp.trim().split("-");
                commonRangeStringDTO.setStart(ipSegment[0]);
                commonRangeStringDTO.setEnd(ipSegment[1]);
                ip4SrcAddresses.add(commonRangeStringDTO);
            } else if (IpUtils.isIPSegment(dstOrSrcIp)) {
                String startIp = IpUtils.getStartIp(dstOrSrcIp);
                String endIp = IpUtils.getEndIp(dstOrSrcIp);
                commonRangeStringDTO.setStart(startIp);
                commonRangeStringDTO.setEnd(endIp);
                ip4SrcAddresses.add(commonRangeStringDTO);
            }  else if (IpUtils.isIP(dstOrSrcIp)) {
                commonRangeStringDTO.setStart(dstOrSrcIp);
                commonRangeStringDTO.setEnd(dstOrSrcIp);
                ip4SrcAddresses.add(commonRangeStringDTO);
            } else {
                LOGGER.error("不支持这种类型{}", dstOrSrcIp);
                // Any value matching none of the three forms aborts the whole search with
                // IllegalArgumentException, not just this one address.
                throw new IllegalArgumentException("不支持其它类型的ip" + dstOrSrcIp + "输入");
            }
        }
        return ip4SrcAddresses;
    }
}
