/*
 * Searches and generates security, static NAT and ACL policies on remote services through an
 * OAuth2 REST template. Both search methods turn the request's PrepareIpTermsDTO into a JSON
 * filter of address ranges, services, zones, time group or NAT addresses. They URL-encode the
 * filter into a form parameter and pass it to remoteRuleSearch, which adds device, type and paging
 * fields, posts to the policy server's rule-list-search endpoint and returns the response's "data"
 * array. The three generate methods each convert a DTO to a JSONObject and post it to a
 * push-server endpoint, returning the response body. Each remote call logs an error and returns
 * null when the response is null or its status is not 200.
 */
package com.valnevo.totems.api.service.impl;

import com.valnevo.totems.api.anhui.dto.DeviceIpTermsSearchDTO;
import com.valnevo.totems.api.anhui.dto.DstPortsDTO;
import com.valnevo.totems.api.anhui.dto.IpTermsExtendDTO;
import com.valnevo.totems.api.anhui.dto.JsonQueryExtendDTO;
import com.valnevo.totems.api.anhui.dto.NewPolicyPushDTO;
import com.valnevo.totems.api.anhui.dto.PrepareIpTermsDTO;
import com.valnevo.totems.api.anhui.dto.ProtocolsDTO;
import com.valnevo.totems.api.anhui.dto.ServicesDTO;
import com.valnevo.totems.api.anhui.dto.StaticNatPolicyDTO;
import com.valnevo.totems.api.service.RemotePolicyGenerateService;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.PortUtils;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.zhongxin.dto.commandline.ServiceDTO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nimbusds.oauth2.sdk.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Spring service bean whose remote calls all go through the one injected template, so they share
 * its credentials and configuration.
 */
@Service
public class RemotePolicyGenerateServiceImpl implements RemotePolicyGenerateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemotePolicyGenerateServiceImpl.class);

    /**
     * Selects the client-credentials template bean by name, so requests carry a token obtained for
     * this application rather than for an end user.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;

    /**
     * Base address of the policy server, concatenated directly with relative paths such as
     * "policy/rule-list-search", so it must end with its own separator.
     */
    @Value("${topology.policy-server-prefix}")
    private String policyServerPrefix;

    /**
     * Base address of the push server, joined to the three generate endpoints the same way as
     * policyServerPrefix.
     */
    @Value("${topology.push-server-prefix}")
    private String pushServerPrefix;


    /**
     *  通过条件查询出策略 policyServerPrefix
     * @param deviceIpTermsSearchDTO
     * @param whalePolicyType
     * @return
     */
    @Override
    public JSONArray remotePolicyDetailByIpTerms(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO,String whalePolicyType) throws UnsupportedEncodingException {

        // The nested PrepareIpTermsDTO holds every search condition and is read without a null
        // check, so callers must supply it.
        PrepareIpTermsDTO prepareIpTermsDTO = deviceIpTermsSearchDTO.getIpTermsDTO();

        // Address and service conditions come from getIpTermsDTO; the zone and time filters below
        // go into the separate jsonQuery object.
        IpTermsExtendDTO ipTermsDTO = getIpTermsDTO(prepareIpTermsDTO);
        JsonQueryExtendDTO jsonQuery = new JsonQueryExtendDTO();

        Map<String,String[]> filterListType = new HashMap<String,String[]>();
        // The comma-separated types become an $in list, e.g. "A,B" gives ["A","B"], so policies of
        // any listed type match; remotePolicyDetailByText does not split and sends its argument as
        // a single element.
        filterListType.put("$in", whalePolicyType.split(","));
        jsonQuery.setFilterListType(filterListType);

        // Here the policy type sits on the ip-terms object, whereas the text search puts it inside
        // jsonQuery.
        ipTermsDTO.setPolicyType(deviceIpTermsSearchDTO.getType());

        // Each optional text condition is added only when non-empty, as a MongoDB-style $regex
        // with option "i": a case-insensitive pattern match, so a partial value also matches and
        // regex metacharacters in the input keep their meaning.
        if(StringUtils.isNotEmpty(prepareIpTermsDTO.getFilterTimeGroupName())) {
            Map<String,String> filterTimeGroupNameMap = new HashMap<String,String>();
            filterTimeGroupNameMap.put("$regex",prepareIpTermsDTO.getFilterTimeGroupName());
            filterTimeGroupNameMap.put("$options","i");
            jsonQuery.setFilterTimeGroupName(filterTimeGroupNameMap);
        }
        if(StringUtils.isNotEmpty(prepareIpTermsDTO.getSrcZone())) {
            Map<String,String> srcZoneMap = new HashMap<String,String>();
            srcZoneMap.put("$regex",prepareIpTermsDTO.getSrcZone());
            srcZoneMap.put("$options","i");
            jsonQuery.setSrcZone(srcZoneMap);
        }
        if(StringUtils.isNotEmpty(prepareIpTermsDTO.getDstZone())) {
            Map<String,String> dstZoneMap = new HashMap<String,String>();
            dstZoneMap.put("$regex",prepareIpTermsDTO.getDstZone());
            dstZoneMap.put("$options","i");
            jsonQuery.setDstZone(dstZoneMap);
        }

        // Nesting jsonQuery inside the ip-terms object lets all conditions travel in the single
        // "ipTerms" parameter.
        ipTermsDTO.setJsonQuery(jsonQuery);

        MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();
        // The whole condition object is serialized by fastjson and URL-encoded as UTF-8; this call
        // is why the method declares UnsupportedEncodingException.
        String encode = URLEncoder.encode(JSONObject.toJSONString(ipTermsDTO), "UTF-8");
        param.put("ipTerms", Collections.singletonList(encode));
        param.put("skipAny", Collections.singletonList(ipTermsDTO.getSkipAny()));
        return remoteRuleSearch(param, deviceIpTermsSearchDTO);
    }

    /**
     * 策略查询
     * @param prepareIpTermsDTO
     * @return
     */
    private IpTermsExtendDTO getIpTermsDTO(PrepareIpTermsDTO prepareIpTermsDTO) {
        // An empty source or destination string leaves that address list unset, so that side of
        // the rule is not filtered at all.
        String srcIp = prepareIpTermsDTO.getSrcIp();
        IpTermsExtendDTO ipTermsDTO = new IpTermsExtendDTO();
        if (!StringUtils.isEmpty(srcIp)) {
            List<CommonRangeStringDTO> srcIps = this.checkConversionParam(srcIp);
            ipTermsDTO.setIp4SrcAddresses(srcIps);
        }
        String dstIp = prepareIpTermsDTO.getDstIp();
        if (!StringUtils.isEmpty(dstIp)) {
            List<CommonRangeStringDTO> dstIps = this.checkConversionParam(dstIp);
            ipTermsDTO.setIp4DstAddresses(dstIps);
        }

        // The services list is set only when the input has entries; with no services it stays
        // unset rather than becoming an empty list.
        List<ServiceDTO> services = prepareIpTermsDTO.getServices();
        List<ServicesDTO> servicesDTOS = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(services)) {
            for (ServiceDTO serviceDTO: services) {
                ServicesDTO servicesDTO=new ServicesDTO();
                // A protocol is sent as a one-value range, e.g. protocol "P" becomes start "P",
                // end "P".
                if (StringUtils.isNotEmpty(serviceDTO.getProtocol())){
                    ProtocolsDTO protocols = new ProtocolsDTO();
                    protocols.setEnd(serviceDTO.getProtocol());
                    protocols.setStart(serviceDTO.getProtocol());
                    servicesDTO.setProtocols(protocols);
                }
                if (StringUtils.isNotEmpty(serviceDTO.getDstPorts())){
                    DstPortsDTO dstPortsDTO=new DstPortsDTO();
                    // A port range is split into bounds by PortUtils; a single port such as "80"
                    // becomes start "80", end "80".
                    if (PortUtils.isPortRange(serviceDTO.getDstPorts())){
                        String startPort = PortUtils.getStartPort(serviceDTO.getDstPorts());
                        String endPort = PortUtils.getEndPort(serviceDTO.getDstPorts());
                        dstPortsDTO.setStart(startPort);
                        dstPortsDTO.setEnd(endPort);
                    }else{
                        dstPortsDTO.setEnd(serviceDTO.getDstPorts());
                        dstPortsDTO.setStart(serviceDTO.getDstPorts());
                    }
                    servicesDTO.setDstPorts(dstPortsDTO);
                }
                // An entry is added even when both protocol and port are empty, giving an empty
                // ServicesDTO that places no condition on that service.
                servicesDTOS.add(servicesDTO);
            }
            ipTermsDTO.setServices(servicesDTOS);
        }

        return ipTermsDTO;
    }

    /**
     * 定义ip规范
     *
     * @param ip
     * @return
     */
    private List<CommonRangeStringDTO> checkConversionParam(String ip) {
        String[] ip4Addresses = ip.split(",");
        List<CommonRangeStringDTO> ip4AddressList = new LinkedList<>();
        for (String ip4 : ip4Addresses) {
            CommonRangeStringDTO commonRangeStringDTO = new CommonRangeStringDTO();
            if (IpUtils.isIPRange(ip4)) {
                // Only the range form is trimmed before splitting on "-"; its first two parts
                // become start and end.
                String[] ipSegment = ip4.trim().split("-");
                commonRangeStringDTO.setStart(ipSegment[0]);
                commonRangeStringDTO.setEnd(ipSegment[1]);
                ip4AddressList.add(commonRangeStringDTO);
            } else if (IpUtils.isIPSegment(ip4)) {
                // The segment's first and last addresses are computed by IpUtils, so the result is
                // still a start/end pair like the other forms.
                String startIp = IpUtils.getStartIp(ip4);
                String endIp = IpUtils.getEndIp(ip4);
                commonRangeStringDTO.setStart(startIp);
                commonRangeStringDTO.setEnd(endIp);
                ip4AddressList.add(commonRangeStringDTO);
            } else if (IpUtils.isIP(ip4)) {
                commonRangeStringDTO.setStart(ip4);
                commonRangeStringDTO.setEnd(ip4);
                ip4AddressList.add(commonRangeStringDTO);
            } else {
                LOGGER.error("不支持这种类型{}", ip4);
                throw new IllegalArgumentException("不支持其它类型的ip" + ip4 + "输入");
            }
        }
        return ip4AddressList;
    }

    /**
     * 远程调用policy/rule-list-search接口
     * @param param
     * @param deviceIpTermsSearchDTO
     * @return
     */
    private JSONArray remoteRuleSearch(MultiValueMap<String, Object> param, DeviceIpTermsSearchDTO deviceIpTermsSearchDTO) {
        // The fields common to both searches are added here; put replaces any list already stored
        // under the same key, so this skipAny value is the one sent.
        param.put("deviceUuid", Collections.singletonList(deviceIpTermsSearchDTO.getDeviceUuid()));
        param.put("type", Collections.singletonList(deviceIpTermsSearchDTO.getType()));
        // Fixed paging values are sent with every search; callers cannot choose a page.
        param.put("pageSize", Collections.singletonList("-1"));
        param.put("currentPage", Collections.singletonList("0"));
        param.put("skipAny", Collections.singletonList(deviceIpTermsSearchDTO.getIpTermsDTO().getSkipAny()));
        String path = policyServerPrefix + "policy/rule-list-search";


        // Stays null unless the call returns status 200, so callers must handle a null result as
        // well as an empty array.
        JSONArray jsonArray = null;
        LOGGER.debug("查询安全策略和静态nat策略有公共方法中入参{}", JSONObject.toJSONString(param));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用policy/rule-list-search接口返回为null，异常失败设备id{}", deviceIpTermsSearchDTO.getDeviceUuid());
        } else if(200 != responseEntity.getStatusCodeValue()){
            LOGGER.error("远程调用policy/rule-list-search接口返回为状态非200，检查异常失败设备id{}", deviceIpTermsSearchDTO.getDeviceUuid());
        } else {
            JSONObject jsonObject = responseEntity.getBody();
            // With a 200 response, the result is whatever the "data" key holds in the body.
            jsonArray = jsonObject.getJSONArray("data");
        }
        return jsonArray;
    }

    /**
     * 远程调用生成命令
     * @param newPolicyPushVO
     * @return
     */
    @Override
    public JSONObject remoteGenerateSafeCommandByTerms(NewPolicyPushDTO newPolicyPushVO){
        // New-policy push endpoint on the push server.
        String path = pushServerPrefix + "push/task/new-policy-push";
        // Serializing and reparsing with fastjson turns the DTO into a plain JSONObject, so the
        // request body follows fastjson's field naming.
        JSONObject jsonObjectPushVO = JSONObject.parseObject(JSONObject.toJSONString(newPolicyPushVO));
        LOGGER.debug("生成安全策略入参{}",jsonObjectPushVO);
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, jsonObjectPushVO, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用task/new-policy-push接口返回为null，异常失败设备id{}", JSONObject.toJSONString(newPolicyPushVO));
        } else if(200 != responseEntity.getStatusCodeValue()){
            LOGGER.error("远程调用policy/rule-list-search接口返回为状态非200，检查异常失败设备id{}", JSONObject.toJSONString(newPolicyPushVO));
        } else {
            JSONObject jsonObject = responseEntity.getBody();
            return jsonObject;
        }
        // Reached only after a null response or a non-200 status, both already logged.
        return null;
    }

    @Override
    public JSONArray remotePolicyDetailByText(DeviceIpTermsSearchDTO deviceIpTermsSearchDTO, String whalePolicyType) throws UnsupportedEncodingException {
        // The text search builds only jsonQuery: no address ranges or services. It sends just the
        // "jsonQuery" parameter plus the fields remoteRuleSearch adds.
        JsonQueryExtendDTO jsonQuery = new JsonQueryExtendDTO();
        PrepareIpTermsDTO ipTermsDTO = deviceIpTermsSearchDTO.getIpTermsDTO();

        Map<String, String[]> filterListType = new HashMap<String,String[]>();
        String[] whalePolicyTypes = {whalePolicyType};
        filterListType.put("$in", whalePolicyTypes);
        jsonQuery.setFilterListType(filterListType);
        // Unlike the ip-terms search, the policy type goes inside jsonQuery.
        jsonQuery.setPolicyType(deviceIpTermsSearchDTO.getType());
        if(StringUtils.isNotEmpty(ipTermsDTO.getDstZone())) {
            Map<String,String> dstZoneMap = new HashMap<String,String>();
            dstZoneMap.put("$regex",ipTermsDTO.getDstZone());
            dstZoneMap.put("$options","i");
            jsonQuery.setDstZone(dstZoneMap);
        }
        // NAT addresses before and after translation are matched as case-insensitive regexes, so a
        // fragment such as a prefix of an address also matches.
        if(StringUtils.isNotEmpty(ipTermsDTO.getPreIpAddress())) {
            Map<String,String> preDstIpMap = new HashMap<String,String>();
            preDstIpMap.put("$regex",ipTermsDTO.getPreIpAddress());
            preDstIpMap.put("$options","i");
            jsonQuery.setNatPreDstIp(preDstIpMap);
        }
        if(StringUtils.isNotEmpty(ipTermsDTO.getPostIpAddress())) {
            Map<String,String> postDstIpMap = new HashMap<String,String>();
            postDstIpMap.put("$regex",ipTermsDTO.getPostIpAddress());
            postDstIpMap.put("$options","i");
            jsonQuery.setNatPostDstIp(postDstIpMap);
        }

        if(StringUtils.isNotEmpty(ipTermsDTO.getFilterTimeGroupName())) {
            Map<String,String> filterTimeGroupNameMap = new HashMap<String,String>();
            filterTimeGroupNameMap.put("$regex",ipTermsDTO.getFilterTimeGroupName());
            filterTimeGroupNameMap.put("$options","i");
            jsonQuery.setFilterTimeGroupName(filterTimeGroupNameMap);
        }

        if(StringUtils.isNotEmpty(ipTermsDTO.getSrcZone())) {
            Map<String,String> srcZoneMap = new HashMap<String,String>();
            srcZoneMap.put("$regex",ipTermsDTO.getSrcZone());
            srcZoneMap.put("$options","i");
            jsonQuery.setSrcZone(srcZoneMap);
        }

        MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();
        // Encoded the same way as the ip-terms search, but the filter object itself is the
        // parameter value.
        String encode = URLEncoder.encode(JSONObject.toJSONString(jsonQuery), "UTF-8");
        param.put("jsonQuery", Collections.singletonList(encode));
        return remoteRuleSearch(param, deviceIpTermsSearchDTO);
    }

    /**
     * 远程调用静态nat生成命令
     * @param staticNatPolicyDTO
     * @return
     */
    @Override
    public JSONObject remoteGenerateStaticNatCommandByTerms(StaticNatPolicyDTO staticNatPolicyDTO){
        // Static NAT generation endpoint on the push server; the result handling matches
        // remoteGenerateSafeCommandByTerms.
        String path = pushServerPrefix + "push/recommend/task/addstaticnatpolicy";
        JSONObject staticJSONObjectNatPolicyDTO = JSONObject.parseObject(JSONObject.toJSONString(staticNatPolicyDTO));
        LOGGER.debug("生成静态nat策略入参{}",staticJSONObjectNatPolicyDTO);
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, staticJSONObjectNatPolicyDTO, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用task/addstaticnatpolicy接口返回为null，异常失败设备id{}", JSONObject.toJSONString(staticJSONObjectNatPolicyDTO));
        } else if(200 != responseEntity.getStatusCodeValue()){
            LOGGER.error("远程调用policy/addstaticnatpolicy 接口返回为状态非200，检查异常失败设备id{}", JSONObject.toJSONString(staticJSONObjectNatPolicyDTO));
        } else {
            // The body is returned as is on status 200; every other outcome yields null.
            return responseEntity.getBody();
        }
        return null;
    }

    /**
     * 远程调用生成命令
     * @param newPolicyPushVO
     * @return
     */
    @Override
    public JSONObject remoteGenerateAclCommandByTerms(NewPolicyPushDTO newPolicyPushVO){
        // ACL generation endpoint; it takes the same NewPolicyPushDTO as the security-policy push
        // but posts to a different path.
        String path = pushServerPrefix + "push/recommend/api/task/addAclPolicy";
        // Converted through fastjson like the other generate methods, so the body uses fastjson's
        // field naming.
        JSONObject jsonAclPolicyDTO = JSONObject.parseObject(JSONObject.toJSONString(newPolicyPushVO));
        LOGGER.debug("生成acl策略入参{}",JSONObject.toJSONString(newPolicyPushVO));
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, jsonAclPolicyDTO, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用task/addAclPolicy，异常失败设备id{}", JSONObject.toJSONString(jsonAclPolicyDTO));
        } else if(200 != responseEntity.getStatusCodeValue()){
            LOGGER.error("远程调用policy/addAclPolicy 接口返回为状态非200，检查异常失败设备id{}", JSONObject.toJSONString(jsonAclPolicyDTO));
        } else {
            return responseEntity.getBody();
        }
        return null;
    }

    /**
     * Standalone entry point, not called by the service, that URL-decodes a fixed encoded string
     * with UTF-8 and prints it.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        String s = "%7B%22jsonQuery%22:%7B%22filterListType%22:%7B%22$in%22:%5B%22SYSTEM__POLICY_2%22,%22SYSTEM__POLICY_1%22%5D%7D%7D,%22skipAny%22:false,%22policyType%22:2,%22services%22:%5B%7B%22protocols%22:%7B%22start%22:%226%22,%22end%22:%226%22%7D,%22dstPorts%22:%7B%22start%22:%221%22,%22end%22:%222%22%7D%7D%5D%7D";
        String jsonQuery = URLDecoder.decode(s, "UTF-8");

        System.out.println(jsonQuery);
    }



}
