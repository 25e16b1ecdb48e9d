/*
 * Works out which asset hosts a given IP may have infected, either within its own logical security
 * zone or in a chosen other zone. For each candidate host it builds traffic elements describing
 * that host's open software services as reached from the source IP. For the same zone these come
 * straight from the service records; for another zone they come through the path-analysis client.
 * The elements are then run through that host's iptables rows in stored order and split into
 * permitted and denied traffic, and a host with any permitted traffic is reported. String helpers
 * turn comma-separated IP, port and protocol strings into range objects, falling back to ANY when
 * blank or empty. matchIptables narrows the caller's traffic list in place, so row order decides
 * which action claims traffic first.
 */
package com.valnevo.totems.risk.event.service.impl;

import com.valnevo.totems.basic.dao.mysql.AssetIptablesMapper;
import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.service.EventAssetHostService;
import com.valnevo.totems.risk.event.vo.EventMayBeInfectedAssetHostVO;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.common.enums.FilterRuleActionEnum;
import com.valnevo.totems.whale.common.utils.Collections3;
import com.valnevo.totems.whale.common.utils.JsonObjectUtils;
import com.valnevo.totems.whale.common.utils.TrafficElementUtil;
import com.valnevo.totems.whale.policy.dto.FilterDTO;
import com.valnevo.totems.whale.policy.dto.PathAnalyzeDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.PathAnalyzeDataRO;
import com.valnevo.totems.whale.policy.ro.PathAnalyzeRO;
import com.valnevo.totems.whale.policy.ro.PathFlowRO;
import com.valnevo.totems.whale.policy.ro.PathInfoRO;
import com.valnevo.totems.whale.policy.service.WhalePathAnalyzeClient;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose collaborators are all injected, so methods that reach a mapper, client or
 * config need a container-built instance.
 */
@Service
public class EventAssetHostServiceImpl extends BaseService implements EventAssetHostService {


    /**
     * Action name used for the fallback allow-all rule; matchIptables compares actions with
     * FilterRuleActionEnum.PERMIT.name(), so this value must stay upper case.
     */
    private static final String PERMIT = "PERMIT";

    private static final String DENY = "DENY";

    /**
     * Reads the iptables rows stored for an asset; their list order is the order in which
     * getSoftwareServiceMatchIPtables applies the rules.
     */
    @Autowired
    private AssetIptablesMapper assetIptablesDao;

    /**
     * Supplies host lookups by IP and the effective hosts of a zone.
     */
    @Resource
    private AssetMapper assetDao;
    /**
     * Lists the software services an asset exposes; each record contributes one protocol and a
     * port string to the traffic being tested.
     */
    @Autowired
    private HostComputerSoftwareService hostComputerSoftwareService;
    /**
     * Maps protocol names to protocol-number strings for getListArrayProtocol.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Path-analysis client used only by the cross-zone check; a failed call is logged and that
     * host is skipped.
     */
    @Resource
    WhalePathAnalyzeClient whalePathAnalyzeClient;
    /**
     * Loads all logical security zones for findLogicZoneByHostIp.
     */
    @Autowired
    private LogicZoneMapper logicZoneDao;

    /**
     * Builds a real-time, path-only IPv4 analysis request with one begin-flow filter per software
     * service. Each filter holds a single source address, a single destination address, the
     * service protocol as a one-value range, and the service's parsed destination ports. A service
     * on protocol 6 with ports "80,8000-8080" gives protocol [6,6] and ports [80,80] and
     * [8000,8080]. An empty service list yields a request with no begin flows.
     */
    public PathAnalyzeDTO createPathAnalyzeDTO(String srcIp,String dstIp, List<HostComputerSoftwareEntity> softwareEntityList){
        PathAnalyzeDTO analyzeDTO = new PathAnalyzeDTO();
        analyzeDTO.setIpType("IP4");
        analyzeDTO.setIsPathOnly(true);
        analyzeDTO.setRequestType("REAL_TIME");
        List<FilterDTO> beginFlow = new ArrayList<>();

        for (HostComputerSoftwareEntity softwareEntity:softwareEntityList) {
            FilterDTO filterDTO = new FilterDTO();
            String ipType = "IP4";
            List<SrcDstIntegerDTO> protocols = new ArrayList<>();
            SrcDstIntegerDTO protocol =  new SrcDstIntegerDTO();
            protocol.setStart(softwareEntity.getProtocol());
            protocol.setEnd(softwareEntity.getProtocol());
            protocols.add(protocol);
            List<SrcDstIntegerDTO> dstPorts = new ArrayList<>();
            // A blank port string comes back as the single ANY range, whose start and end are
            // copied into the filter like any other range.
            PortRangePO[] dstPortsArray = getPortRangePOArray(softwareEntity.getPort());
            for (PortRangePO portRangePO:dstPortsArray) {
                SrcDstIntegerDTO dstPort =  new SrcDstIntegerDTO();
                dstPort.setStart(portRangePO.getStart());
                dstPort.setEnd(portRangePO.getEnd());
                dstPorts.add(dstPort);
            }
            List<SrcDstStringDTO> ip4SrcAddresses = new ArrayList<>();
            SrcDstStringDTO srcStringDTO = new SrcDstStringDTO();
            srcStringDTO.setStart(srcIp);
            srcStringDTO.setEnd(srcIp);
            ip4SrcAddresses.add(srcStringDTO);

            List<SrcDstStringDTO> ip4DstAddresses = new ArrayList<>();
            SrcDstStringDTO dstStringDTO = new SrcDstStringDTO();
            dstStringDTO.setStart(dstIp);
            dstStringDTO.setEnd(dstIp);
            ip4DstAddresses.add(dstStringDTO);

            filterDTO.setIpType(ipType);
            filterDTO.setProtocols(protocols);
            filterDTO.setIp4SrcAddresses(ip4SrcAddresses);
            filterDTO.setIp4DstAddresses(ip4DstAddresses);
            filterDTO.setDstPorts(dstPorts);

            beginFlow.add(filterDTO);
        }
        analyzeDTO.setBeginFlow(beginFlow);
        return analyzeDTO;
    }


    @Override
    public ReturnT findLogicZoneByHostIp(String ip) {

        // Requires exactly one host record for the IP. Zero records, several records, or a host
        // with no zone each end with code -1 and a message.
        List<AssetIpInfoDto> ipInfoDtoList = findHostDtoByIp(ip);
        if(ipInfoDtoList == null || ipInfoDtoList.size() == 0){
            return new ReturnT<>(-1,String.format("参数：%s 未查询到资产主机！",ip));
        }

        if(ipInfoDtoList.size() > 1){
            return new ReturnT<>(-1,String.format("参数：%s 查询资产主机条数异常，条数为：%s！",ip,ipInfoDtoList.size()));
        }
        String zoneUuid = ipInfoDtoList.get(0).getZoneUuid();
        if(StringUtils.isBlank(zoneUuid)){
            return new ReturnT<>(-1,String.format("参数：%s 未查询该资产主机关联的逻辑安全域！",ip));
        }

        // Loads every zone with an empty search filter, then scans for the host's zone by UUID. A
        // zone UUID missing from that list returns -1.
        List<LogicZoneDto> list = logicZoneDao.findLogicZone(new LogicZoneSearchDto());
        Integer index = null;
        for (int i = 0; i < list.size(); i++) {
            if(zoneUuid.equals(list.get(i).getZoneUuid())){
                index = i;
                break;
            }
        }
        if(index == null){
            return new ReturnT<>(-1,String.format("参数：%s 逻辑安全域匹配排序失败！",ip));
        }
        // Swaps rather than moves: the host's zone goes first and the previous first zone takes
        // its old slot. For zones [A, B, C] with the host in C, the result is [C, B, A]; a zone
        // already first leaves the list unchanged.
        Collections.swap(list,index,0);

        return new ReturnT<>(list);
    }

    @Override
    public ReturnT findDifferentZoneMayBeInfectedHostList(String ip,String zoneUuid) {
        List<EventMayBeInfectedAssetHostVO> list = new ArrayList<>();
        try {
            // Groups the target zone's effective hosts by IP, and only the first record of each
            // group is used. The default HashMap grouping leaves result order unspecified, and
            // groupingBy throws on a null IP, which the outer catch turns into ReturnT.FAIL.
            List<EffectiveAssetHostDto> hostDtoList = findEffectiveListByZoneUuid(zoneUuid);
            Map<String,List<EffectiveAssetHostDto>> map =
                    hostDtoList.stream().collect(Collectors.groupingBy(EffectiveAssetHostDto::getIp));

            logger.debug(String.format("IP地址 %s 目的域下主机数量为：%s",ip,map.size()));

            // Each destination IP gets its own path-analysis request covering all of its host's
            // software services, with the given IP as sender.
            for (String key_ip:map.keySet()) {

                List<EffectiveAssetHostDto> effectiveAssetHostDtos = map.get(key_ip);
                EffectiveAssetHostDto assetHost = effectiveAssetHostDtos.get(0);

                List<HostComputerSoftwareEntity> softwareEntityList = hostComputerSoftwareService.findListByAssetId(assetHost.getAssetUuid());
                PathAnalyzeDTO analyzeDTO =  createPathAnalyzeDTO(ip,key_ip,softwareEntityList);

                PathAnalyzeRO pathAnalyzeRO = null;
                // A failed analysis call leaves pathAnalyzeRO null. The check below then skips
                // this host, so one bad call does not fail the whole request.
                try {
                    pathAnalyzeRO = whalePathAnalyzeClient.getDetailPathObject(analyzeDTO);
                } catch (Exception e) {
                    logger.error("",e);
                }

                List<TrafficElement> trafficElementList = new ArrayList<>();
                if(pathAnalyzeRO != null && pathAnalyzeRO.getData() != null){
                    for (PathAnalyzeDataRO pathAnalyzeDataRO:pathAnalyzeRO.getData()) {
                        if(pathAnalyzeDataRO.getPathList() != null && pathAnalyzeDataRO.getPathList().size() > 0){
                            for (PathInfoRO pathInfoRO:pathAnalyzeDataRO.getPathList()) {

                                // Prefers the flows at the path end, falling back to the begin
                                // flows when the end list is null or empty.
                                List<PathFlowRO> pathFlowROList = pathInfoRO.getEndFlow();
                                if(pathFlowROList == null || pathFlowROList.size() == 0){
                                    pathFlowROList = pathInfoRO.getBeginFlow();
                                }
                                for (PathFlowRO pathFlowRO:pathFlowROList) {

                                    // Converts each path flow to a TrafficElement by a JSON round
                                    // trip, so only fields whose JSON names TrafficElement also
                                    // has are carried over.
                                    String text = JSON.toJSONString(pathFlowRO);
                                    logger.info("pathFlowRO >>>>> " + text);
                                    TrafficElement tmp = JsonObjectUtils.jsonToBean(text, TrafficElement.class);
                                    trafficElementList.add(tmp);
                                }
                            }
                        }
                    }

                    // Runs once per host after all paths are collected. If the analysis returned
                    // no paths the list is empty, nothing can reach the permit list, and the host
                    // is not reported.
                    Map<String,List<TrafficElement>> resultMap = getSoftwareServiceMatchIPtables(assetHost.getAssetUuid(), trafficElementList);
                    List<TrafficElement> permitTrafficElementList = resultMap.get("permit");
                    // A host is reported only when some traffic lands under a PERMIT rule;
                    // deny-matched traffic is attached alongside but never causes a report by
                    // itself.
                    if (permitTrafficElementList != null && permitTrafficElementList.size() > 0) {
                        // 匹配到iptables未禁止流量，表示ip已经互访,可能感染ip
                        List<TrafficElement> denyTrafficElementList = resultMap.get("deny");
                        EventMayBeInfectedAssetHostVO vo = new EventMayBeInfectedAssetHostVO(assetHost,permitTrafficElementList,denyTrafficElementList);
                        list.add(vo);
                    }
                }
            }


        } catch (Exception e) {
            // An exception outside the per-host analysis call discards the hosts found so far and
            // returns ReturnT.FAIL.
            logger.error("", e);
            return ReturnT.FAIL;
        }
        return new ReturnT<>(list);
    }


    @Override
    public ReturnT findSameZoneMayBeInfectedHostList(String ip) {
        List<EventMayBeInfectedAssetHostVO> list = new ArrayList<>();
        try {
            // Same single-host and zone checks as findLogicZoneByHostIp, done inside the try so a
            // lookup exception also yields ReturnT.FAIL.
            List<AssetIpInfoDto> ipInfoDtoList = findHostDtoByIp(ip);
            if(ipInfoDtoList == null || ipInfoDtoList.size() == 0){
                return new ReturnT<>(-1,String.format("参数：%s 未查询资产主机！",ip));
            }

            if(ipInfoDtoList.size() > 1){
                return new ReturnT<>(-1,String.format("参数：%s 查询资产主机条数异常，条数为：%s！",ip,ipInfoDtoList.size()));
            }
            String zoneUuid = ipInfoDtoList.get(0).getZoneUuid();
            if(StringUtils.isBlank(zoneUuid)){
                return new ReturnT<>(-1,String.format("参数：%s 未查询该资产主机关联的逻辑安全域！",ip));
            }

            List<EffectiveAssetHostDto> hostDtoList = findEffectiveListByZoneUuid(zoneUuid);
            Map<String,List<EffectiveAssetHostDto>> map =
                    hostDtoList.stream().collect(Collectors.groupingBy(EffectiveAssetHostDto::getIp));
            logger.debug(String.format("IP地址 %s 同域下主机数量为：%s",ip,map.size()));

            // The lambda only appends to the captured result list; an exception thrown inside it
            // leaves forEach and reaches the outer catch.
            map.forEach((key_ip,effectiveAssetHostDtos) ->{

                // Skips the source host itself. Other hosts are tested with traffic built directly
                // from their service records, so no network path is consulted in the same-zone
                // check.
                if(!ip.equals(key_ip)){
                    EffectiveAssetHostDto assetHost = effectiveAssetHostDtos.get(0);
                    List<TrafficElement> trafficElementList = getSoftwareService(assetHost.getAssetUuid(),ip,key_ip);
                    Map<String,List<TrafficElement>> resultMap = getSoftwareServiceMatchIPtables(assetHost.getAssetUuid(), trafficElementList);
                    List<TrafficElement> permitTrafficElementList = resultMap.get("permit");
                    if (permitTrafficElementList != null && permitTrafficElementList.size() > 0) {
                        // 匹配到iptables未禁止流量，表示ip已经互访,可能感染ip
                        List<TrafficElement> denyTrafficElementList = resultMap.get("deny");
                        EventMayBeInfectedAssetHostVO vo = new EventMayBeInfectedAssetHostVO(assetHost,permitTrafficElementList,denyTrafficElementList);
                        list.add(vo);
                    }
                }

            });

        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
        return new ReturnT<>(list);
    }

    @Override
    public List<EffectiveAssetHostDto> findEffectiveListByZoneUuid(String zoneUuid) {
        return assetDao.findEffectiveList(null,null,zoneUuid);
    }

    @Override
    public List<AssetIpInfoDto> findHostDtoByIp(String ip) {
        HostInfoQueryRequest queryRequest = new HostInfoQueryRequest();
        // Wraps the single IP in a one-element list for the host query; callers decide what
        // several matches mean.
        queryRequest.setQueryHostIpList(Arrays.asList(ip));
        return assetDao.findHostListDto(queryRequest);
    }

    public static void main(String[] args) {
        EventAssetHostServiceImpl service = new EventAssetHostServiceImpl();
        PortRangePO[] srcPorts = service.getPortRangePOArray("12,34-50,89");
        System.out.println(JSON.toJSONString(srcPorts));
    }

    /**
     * Builds one TrafficElement per software service of the asset: that service's protocol and
     * destination ports, any source port, and the given source and destination IPs. A null or
     * empty service list gives an empty result. The two address arrays are parsed once and shared
     * by every element built here.
     */
    public List<TrafficElement> getSoftwareService(String assetUuid,String srcIp,String dstIp) {
        // source IP
        IP4AddressRangePO[] ip4SrcAddresses = getIP4AddressRangePOArray(srcIp);
        // target IP
        IP4AddressRangePO[] ip4DstAddresses = getIP4AddressRangePOArray(dstIp);

        List<TrafficElement> trafficElementList = new ArrayList<>();
        // 查询主机开放软件服务
        List<HostComputerSoftwareEntity> softwareEntityList = hostComputerSoftwareService.findListByAssetId(assetUuid);
        if (softwareEntityList != null && softwareEntityList.size() != 0) {
            for (HostComputerSoftwareEntity softwareEntity : softwareEntityList) {
                // The protocol value is stringified and parsed the same way as an iptables
                // protocol field, so a service protocol of 6 becomes the range [6,6].
                ProtocolRangePO[] protocols = getProtocolRangePOArray(String.valueOf(softwareEntity.getProtocol()));
                // target port
                PortRangePO[] dstPorts = getPortRangePOArray(softwareEntity.getPort());
                PortRangePO[] srcPorts = new PortRangePO[]{PortRangePO.ANY};

                TrafficElement trafficElement = new TrafficElement(protocols, srcPorts, ip4SrcAddresses, dstPorts,ip4DstAddresses, null, null);
                trafficElementList.add(trafficElement);
            }
        }

        return trafficElementList;
    }

    /**
     * Applies the asset's iptables rows in list order to the traffic list and returns a map whose
     * "permit" and "deny" keys are always present, possibly with empty lists. matchIptables
     * removes matched traffic from trafficElementList, so an earlier row claims traffic before a
     * later one can. The caller's list ends up holding only the traffic no row matched.
     */
    public  Map<String,List<TrafficElement>> getSoftwareServiceMatchIPtables(String assetUuid,List<TrafficElement> trafficElementList){

        List<TrafficElement> devicePermitTrafficElementList = new ArrayList<>();
        List<TrafficElement> deviceDenyTrafficElementList = new ArrayList<>();

        // 查询主机iptables
        List<AssetIptablesEntity> iptablesEntityList = assetIptablesDao.findByAssetUuid(assetUuid);
        if(iptablesEntityList != null && iptablesEntityList.size() > 0){
            for (AssetIptablesEntity entity:iptablesEntityList) {
                ProtocolRangePO[] protocols = getProtocolRangePOArray(entity.getProtocol());
                // source port
                PortRangePO[] srcPorts = getPortRangePOArray(entity.getSrcPort());
                // source IP
                IP4AddressRangePO[] ip4SrcAddresses = getIP4AddressRangePOArray(entity.getSrcIp());
                // target port
                PortRangePO[] dstPorts = getPortRangePOArray(entity.getDstPort());
                // target IP
                IP4AddressRangePO[] ip4DstAddresses = getIP4AddressRangePOArray(entity.getDstIp());

                // One rule element is built per protocol range, all sharing the same ports and
                // addresses. A row with protocols "6,17" gives two elements, [6,6] and [17,17],
                // which together form one policy.
                TrafficElement[] ruleTraffics = new TrafficElement[protocols.length];
                // 生产iptables的所有规则组合
                for (int i = 0; i < protocols.length; i++) {

                    ProtocolRangePO[] rangePOS = {protocols[i]};
                    TrafficElement trafficElement = new TrafficElement(rangePOS, srcPorts, ip4SrcAddresses, dstPorts,ip4DstAddresses, null, null);
                    ruleTraffics[i] = trafficElement;
                }
                // The action is upper-cased because matchIptables compares it with the exact enum
                // names. An action other than PERMIT or DENY still consumes the traffic it matches
                // but files it in neither list.
                matchIptables(entity.getRuleName(),entity.getAction().toUpperCase(),ruleTraffics,trafficElementList,devicePermitTrafficElementList,deviceDenyTrafficElementList);
            }
        }else{

            // 未查询到防护软件，判断所有流量为放过
            ProtocolRangePO[] default_protocols = {ProtocolRangePO.ANY};
            PortRangePO[] default_srcPorts = {PortRangePO.ANY};
            IP4AddressRangePO[] default_ip4SrcAddresses = {IP4AddressRangePO.ANY};
            PortRangePO[] default_dstPorts = {PortRangePO.ANY};
            IP4AddressRangePO[] default_ip4DstAddresses = {IP4AddressRangePO.ANY};

            // With no iptables rows the host is treated as unfiltered: one rule with ANY in all
            // five fields is applied as PERMIT, so traffic it matches goes to the permit list.
            TrafficElement default_trafficElement = new TrafficElement(default_protocols,default_srcPorts,default_ip4SrcAddresses,default_dstPorts,default_ip4DstAddresses,null,null);
            TrafficElement[] default_trafficElement_array = {default_trafficElement};
            matchIptables("default_trafficElement",PERMIT,default_trafficElement_array,trafficElementList,devicePermitTrafficElementList,deviceDenyTrafficElementList);
        }
        Map<String,List<TrafficElement>> resultMap = new HashMap<String, List<TrafficElement>>();
        resultMap.put("permit",devicePermitTrafficElementList);
        resultMap.put("deny",deviceDenyTrafficElementList);
        return resultMap;
    }

    /**
     *  内容：根据策略（内含多条trafficElement），返回匹配出的集合和不匹配的集合：
     *  如策略trafficElement内容为：
     *  [ANY,ANY,
     *  {subnet:[{start:"192.168.0.1",type:"IP_ADDRESS"},{start:"192.168.0.2",type:"IP_ADDRESS"}],type:"IP_ADDRESS_SET"},
     *  {start:100,end:200,type:"INTEGER_RANGE"},
     *  {subnet:[{start:"192.168.0.3",type:"IP_ADDRESS"},{start:"192.168.0.4",type:"IP_ADDRESS"}],type:"IP_ADDRESS_SET"},
     *  {start:500,end:800,type:"INTEGER_RANGE"}
     *  ]
     *
     * 待匹配集合trafficElementList为：
     * [
     * [ANY,ANY,192.168.0.1,{end:55,start:1000},192.168.0.3,{end:500,start:400}],
     * [TCP,ANY,192.168.0.2,{end:100,start:100},192.168.0.3,{end:600,start:100}]
     * [TCP,ANY,192.168.0.2,{end:200,start:150},192.168.0.3,{end:600,start:150}],
     * ]
     *  *
     * 去除匹配到策略后的集合为：
     * [
     * [ANY,ANY,192.168.0.1,{end:55,start:1000},192.168.0.3,{end:500,start:400}],
     * [TCP,ANY,192.168.0.2,{end:100,start:100},192.168.0.3,{end:600,start:100}]
     * ]
     * @param name iptables策略名称
     * @param action 策略匹配的动作
     * @param ruleTraffics iptables策略规则列表，每条策略的内容含多条
     * @param devicePermitTrafficElementList 已匹配出设备允许通过流量
     * @param trafficElementList   流量集合:防护软件服务器主机开放的服务
     */
    @Override
    public void matchIptables(String name, String action, TrafficElement[] ruleTraffics, List<TrafficElement> trafficElementList,
                                        List<TrafficElement> devicePermitTrafficElementList,List<TrafficElement> deviceDenyTrafficElementList) {
        // 安全策略匹配后仍未匹配到的流量列表
        List<TrafficElement> ruleRestTrafficElementList = new ArrayList<>();
        // 安全策略已匹配到的流量列表
        List<TrafficElement> ruleMatchTrafficElementList = new ArrayList<>();
        // Each element that overlaps the policy as a whole is carved up rule by rule. The first
        // matching rule splits it into a matched part and a rest, and every later rule is tried
        // only on the remaining pieces. Elements that overlap no rule go unchanged to the rest
        // list.
        for (TrafficElement trafficElement : trafficElementList) {
            if (TrafficElementUtil.isMatchPolicy(trafficElement, ruleTraffics)) {

                // 分别匹配每一个放行策略，获取匹配 和 不匹配的流量列表
                List<TrafficElement> tmpTrafficList = new ArrayList<>();
                List<TrafficElement> tmpTrafficList2 = new ArrayList<>();

                for (TrafficElement ruleTraffic : ruleTraffics) {
                    // Once pieces exist, each is either split again by this rule or carried
                    // forward untouched into tmpTrafficList2. That list then replaces
                    // tmpTrafficList before the next rule.
                    if (!Collections3.isEmpty(tmpTrafficList)) {
                        for (TrafficElement element : tmpTrafficList) {
                            if(TrafficElementUtil.isMatchPolicy(element, new TrafficElement[]{ruleTraffic})){
                                // 策略匹配到流量
                                Map<String, List<TrafficElement>> resultTrafficMap = TrafficElementUtil.excludeQuintetByPolicy(element, ruleTraffic);
                                ruleMatchTrafficElementList.addAll(resultTrafficMap.get("match"));
                                if (resultTrafficMap.get("rest") != null) {
                                    tmpTrafficList2.addAll(resultTrafficMap.get("rest"));
                                }
                            }else {
                                tmpTrafficList2.add(element);
                            }
                        }
                        // When a rule consumes every remaining piece the element is fully matched;
                        // clearing tmpTrafficList keeps any piece from being counted as rest.
                        if (Collections3.isEmpty(tmpTrafficList2)) {
                            tmpTrafficList.clear();
                            break;
                        }
                        tmpTrafficList.clear();
                        tmpTrafficList.addAll(tmpTrafficList2);
                        tmpTrafficList2.clear();
                    } else {
                        // Until some rule matches, the whole original element is tested. A match
                        // whose rest is empty means the element was fully covered, so the rule
                        // loop stops and nothing of it is left as rest.
                        if(TrafficElementUtil.isMatchPolicy(trafficElement, new TrafficElement[]{ruleTraffic})){
                            Map<String, List<TrafficElement>> resultTrafficMap = TrafficElementUtil.excludeQuintetByPolicy(trafficElement, ruleTraffic);
                            ruleMatchTrafficElementList.addAll(resultTrafficMap.get("match"));
                            if (Collections3.isEmpty(resultTrafficMap.get("rest"))) {
                                break;
                            }
                            tmpTrafficList.addAll(resultTrafficMap.get("rest"));
                        }
                    }
                }
                // Whatever pieces survive all rules become rest traffic for the next iptables row.
                ruleRestTrafficElementList.addAll(tmpTrafficList);
            } else {
                ruleRestTrafficElementList.add(trafficElement);
            }

        }
        // trafficElementList changes only when this policy matched something; otherwise the full
        // list passes unchanged to the next row.
        if (!Collections3.isEmpty(ruleMatchTrafficElementList)) {
            // 安全策略已经匹配到安全设备对应ip访问
            if(FilterRuleActionEnum.PERMIT.name().equals(action)){
                // 安全策略动作为PERMIT;表示有安全设备未过滤出已经互通的流量
                devicePermitTrafficElementList.addAll(ruleMatchTrafficElementList);
            }else if(FilterRuleActionEnum.DENY.name().equals(action)){
                deviceDenyTrafficElementList.addAll(ruleMatchTrafficElementList);
            }else {
                logger.info("安全策略匹配：策略("+name+")action不为Permit或Deny");
            }

            ruleMatchTrafficElementList.clear();
            // The success log is written for any matched rule, including one whose action was
            // neither PERMIT nor DENY.
            logger.info("安全策略匹配：策略("+name+")匹配成功");

            if (Collections3.isEmpty(ruleRestTrafficElementList)) {
                // 所有流量均被匹配完，可跳出循环
                trafficElementList.clear();
                return;
            }
            // Replaces the caller's list in place with the unmatched rest, which is how
            // getSoftwareServiceMatchIPtables hands leftover traffic to the next iptables row.
            trafficElementList.clear();
            trafficElementList.addAll(ruleRestTrafficElementList);
        }
    }


    /**
     * @Description //将IP字符串转成安全策略源目的IP类型
     * 参数: 单个IP、IP范围(start-end)或网段(CIDR)，以逗号分隔
     * @Param [ip]
     * @return com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO[]
     **/
    @Override
    public IP4AddressRangePO[] getIP4AddressRangePOArray(String ip){
        // A blank string, or one that yields no ranges, becomes the single ANY range, so a rule
        // with an empty address field stands for any address.
        IP4AddressRangePO[] ip4Addresses;
        if(StringUtils.isNotBlank(ip)){
            List<IP4AddressRangePO> list = new ArrayList<>();
            List<long[]> listArrayIp =  getListArrayIp(ip);
            if(listArrayIp != null && listArrayIp.size() != 0){
                for (long[] arr : listArrayIp) {
                    list.add(IP4AddressRangePO.create(arr[0],arr[1]));
                }
            }

            if(list.size() != 0){
                ip4Addresses = list.toArray(new IP4AddressRangePO[list.size()]);
            }else {
                ip4Addresses = new IP4AddressRangePO[]{IP4AddressRangePO.ANY};
            }
        }else {
            ip4Addresses = new IP4AddressRangePO[]{IP4AddressRangePO.ANY};
        }

        return ip4Addresses;
    }

    /**
     * @Description //将IP字符串转成数组List
     * 参数: 单个IP、IP范围(start-end)或网段(CIDR)，以逗号分隔
     * 结果: 每项为[起始IP数值,结束IP数值]
     * @Param [str]
     * @return java.util.List<long[]>
     **/
    public List<long[]> getListArrayIp(String str){
        List<long[]> list = new ArrayList<>();
        String[] arrStr = StringUtils.split(str,",");
        for (String val : arrStr) {
            long s_val;
            long e_val;
            if(val.contains("-")){
                String[] range = StringUtils.split(val,"-");
                s_val = IpUtils.IPv4StringToNum(range[0]);
                e_val = IpUtils.IPv4StringToNum(range[1]);
            }else if(val.contains("/")){
                String start = IpUtils.getStartIp(val);
                String end = IpUtils.getEndIp(val);
                s_val = IpUtils.IPv4StringToNum(start);
                e_val = IpUtils.IPv4StringToNum(end);
            }else {
                s_val = IpUtils.IPv4StringToNum(val);
                e_val = IpUtils.IPv4StringToNum(val);
            }
            long[] arr = {s_val,e_val};
            list.add(arr);
        }

        return list;
    }


    /**
     * @Description //将端口字符串转成目的端口类型集合
     *  字符串内容为：70,80,2123,4400-5000,8080
     * 结果：
     *  [
     *  {end:70,start:70},
     *  {end:80,start:80},
     *  {end:2123,start:2123}，
     *  {end:5000,start:4400},
     *  {end:8080,start:8080}
     *  ]
     *
     * @Param [port]
     * @return com.valnevo.totems.whale.common.domain.obj.PortRangePO[]
     **/
    @Override
    public PortRangePO[] getPortRangePOArray(String port){
        // Blank input, or parsing that produces nothing, falls back to the single ANY range; rules
        // and services without a port string therefore cover all ports.
        PortRangePO[] ports;
        if(StringUtils.isNotBlank(port)){
            List<PortRangePO> list = new ArrayList<>();
            // Each [start,end] pair becomes one PortRangePO. A parse error in getListArrayPort
            // propagates as NumberFormatException instead of falling back to ANY.
            List<Integer[]> listArrayPort =  getListArrayPort(port);
            if(listArrayPort != null && listArrayPort.size() != 0){
                for (Integer[] arr : listArrayPort) {
                    list.add(PortRangePO.create(arr[0],arr[1]));
                }
            }

            if(list.size() != 0){
                ports = list.toArray(new PortRangePO[list.size()]);
            }else {
                ports = new PortRangePO[]{PortRangePO.ANY};
            }
        }else {
            ports = new PortRangePO[]{PortRangePO.ANY};
        }

        return ports;
    }

    /**
     * @Description //将协议字符串转成源信道类型集合
     * 参数：6
     * 结果：
     * [{end:6,start:6}]
     * 参数：202
     * 结果：
     * [{end:202,start:202}]
     *
     * @Param [protocol]
     * @return com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO[]
     **/
    @Override
    public ProtocolRangePO[] getProtocolRangePOArray(String protocol){
        // Falls back to ANY for a blank string, and also when every token was an unmapped name and
        // got skipped. So an entry such as "XYZ" with no mapping is treated as ANY protocol.
        ProtocolRangePO[] protocols;
        if(StringUtils.isNotBlank(protocol)){
            List<ProtocolRangePO> list = new ArrayList<>();
            List<Integer[]> listArrayProtocol =  getListArrayProtocol(protocol);
            if(listArrayProtocol != null && listArrayProtocol.size() != 0){
                for (Integer[] arr : listArrayProtocol) {
                    list.add(ProtocolRangePO.create(arr[0],arr[1]));
                }
            }

            if(list.size() != 0){
                protocols = list.toArray(new ProtocolRangePO[list.size()]);
            }else {
                protocols = new ProtocolRangePO[]{ProtocolRangePO.ANY};
            }
        }else {
            protocols = new ProtocolRangePO[]{ProtocolRangePO.ANY};
        }

        return protocols;
    }


    /**
     * @Description //将协议字符串转成数组List
     * 非数字的协议名称通过协议映射配置转换为协议号，未配置的名称被跳过
     * @Param [str]
     * @return java.util.List<Integer[]>
     **/
    public List<Integer[]> getListArrayProtocol(String str){

        // Numeric tokens are parsed directly; otherwise both ends of the token are looked up by
        // name in the configured map, whose values must parse as integers. Both ends are checked
        // together, so in "6-TCP" the "6" must itself be a map key. A token whose start or end
        // name is missing from the map is skipped without error, while "6,17" gives [6,6] and
        // [17,17].
        Map<String,String> protocolMap = protocolMapConfig.getStrMap();

        List<Integer[]> list = new ArrayList<>();
        String[] arrStr = StringUtils.split(str,",");
        for (String val : arrStr) {
            int s_val;
            int e_val;
            String start;
            String end;
            if(val.contains("-")){
                String[] range = StringUtils.split(val,"-");
                 start = range[0];
                 end = range[1];
            }else {
                 start = val;
                 end = val;
            }
            if(StringUtils.isNumeric(start) && StringUtils.isNumeric(end)){
                s_val = Integer.parseInt(start);
                e_val = Integer.parseInt(end);
            }else {

                if(protocolMap.containsKey(start)){
                    s_val = Integer.parseInt(protocolMap.get(start));
                }else {
                    continue;
                }

                if(protocolMap.containsKey(end)){
                    e_val = Integer.parseInt(protocolMap.get(end));
                }else {
                    continue;
                }
            }
            Integer[] arr = {s_val,e_val};
            list.add(arr);
        }

        return list;
    }

    /**
     * @Description //将端口字符串转成数组List
     *  字符串内容为：70,80,2123,4400-5000,8080
     * 结果：
     *  [
     *  [70,70],
     *  [80,80],
     *  [2123,2123]，
     *  [4400,5000],
     *  [8080,8080]
     *  ]
     *
     * @Param [str]
     * @return java.util.List<Integer[]>
     **/
    public List<Integer[]> getListArrayPort(String str){
        // Each comma token is either one port, giving equal start and end, or a dash range;
        // "12,34-50,89" gives [12,12], [34,50] and [89,89]. Integer.parseInt throws
        // NumberFormatException on any non-numeric token, such as a service name.
        List<Integer[]> list = new ArrayList<>();
        String[] arrStr = StringUtils.split(str,",");
        for (String val : arrStr) {
            int s_val;
            int e_val;
            if(val.contains("-")){
                String[] range = StringUtils.split(val,"-");
                s_val = Integer.parseInt(range[0]);
                e_val = Integer.parseInt(range[1]);
            }else {
                s_val = Integer.parseInt(val);
                e_val = Integer.parseInt(val);
            }
            Integer[] arr = {s_val,e_val};
            list.add(arr);
        }

        return list;
    }
}
