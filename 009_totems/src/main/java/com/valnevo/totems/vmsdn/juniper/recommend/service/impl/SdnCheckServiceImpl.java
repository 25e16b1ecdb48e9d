/*
 * Checks a path-analysis task between a source and a destination virtual network for missing route
 * pairs and for policy coverage of the task's five-tuple, and records recommended routes, policies
 * and rules through the task manager. checkRtByPathInfo keeps each task route entry that is not
 * among its network's own import/export combinations, stores those entries with one deny policy
 * per network, and then maps a result code to a path status. checkPolicyByPathInfo builds one
 * recommendation per endpoint. It turns the task and each existing rule into TrafficElement
 * objects and splits the task traffic into matched and remaining parts with TrafficElementUtil.
 * Both methods change the task passed in: they set its valid route list and append to its policy
 * list, which must therefore be non-null and mutable.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.common.constants.ReturnCode;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RtDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.SubnetRO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnCheckService;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.common.utils.TrafficElementUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-task state; every method works on the task passed in and writes through
 * recommendTaskManager.
 */
@Service
public class SdnCheckServiceImpl implements SdnCheckService {

    private static Logger logger = LoggerFactory
            .getLogger(SdnCheckServiceImpl.class);

    /**
     * Receives every write made here: routes, policies, policy rules, path policies and both kinds
     * of status update.
     */
    @Autowired
    SdnRecommendTaskManager recommendTaskManager;
    
    /**
     * 路由检查
     * @param task
     * @return
     */
    @Override
    public int checkRtByPathInfo(PathInfoTaskDTO task){
        // The task's raw route entries; getNoExistRt filters them by vnId, so entries belonging to
        // networks other than the two endpoints never become valid.
        List<SdnRtInfo> sdnRtInfos = task.getSdnRtInfos();
        //1.校验是否需要路由
        List<SdnRtInfo> validSdnRtInfos = getValidSdnRtInfo(task,sdnRtInfos);
        // The task keeps the list before deduplication, which holds an entry twice when source and
        // destination share a vnId, since each side filters the same input.
        task.setValidSdnRtInfos(validSdnRtInfos);
        // Stays 0 unless no route is needed; saveStatus turns 0 into path analyze status 1 and 33
        // into status 4, and both return 0.
        int result = 0;
        //2.赋路由表,保存检查状态
        if (ObjectUtils.isEmpty(validSdnRtInfos)){
            result = 33;// 不需要配置路由表，已完成
        }else {
            // distinct uses SdnRtInfo.equals, so it removes entries counted twice when both
            // endpoints share a vnId, as well as any entries that compare equal.
            validSdnRtInfos = validSdnRtInfos.stream().distinct().collect(Collectors.toList());
            // Routes are stored first, and the deny-policy loop below works on this deduplicated
            // list rather than on the list kept in the task.
            recommendTaskManager.addRtList(validSdnRtInfos);

            // 手动建立路径分析的结果默认加deny策略
            List<String> vnIdList = validSdnRtInfos.stream().map(rt -> rt.getVnId()).distinct().collect(Collectors.toList());
            // One deny policy is saved for each distinct vnId among the deduplicated routes.
            for (String vnId: vnIdList){
                // Each call stores a policy and one rule and appends the policy to the task's
                // policy list. The rule's subnets come from the task's two endpoints and not from
                // vnId, so two vnIds give two deny policies with the same addresses.
                saveDenyPolicy(vnId,task);
            }

        }
        // This method returns whatever saveStatus returns; with result limited to 0 or 33 here,
        // that is 0 in both cases, after status 1 or 4 is set.
        return saveStatus(task.getTaskId(),task.getTheme(),task.getId(),result );
    }

    /**
     * 策略检查
     * @param task
     * @return
     */
    @Override
    public int checkPolicyByPathInfo(PathInfoTaskDTO task){
        // Receives exactly two entries, one per endpoint, even when a side needs nothing new; such
        // a side contributes a DTO with none of its fields set by this class.
        List<RecommendPolicyDTO> sdnRecommendPolicies = new ArrayList<>();
        NetWorkDTO srcNetWork = task.getSrcNetWork();
        // Each side is checked against the same task tuple; each call may store a recommended
        // policy for the remaining traffic and a path policy for the matched traffic.
        RecommendPolicyDTO srcRecommendPolicyDTO = getRecommendPolicy(srcNetWork,task);
        sdnRecommendPolicies.add(srcRecommendPolicyDTO);
        NetWorkDTO dstNetWork = task.getDstNetWork();
        RecommendPolicyDTO dstRecommendPolicyDTO = getRecommendPolicy(dstNetWork,task);
        sdnRecommendPolicies.add(dstRecommendPolicyDTO);
        // Appends to the task's list, which already holds the deny policies from checkRtByPathInfo
        // if that method ran first on the same task.
        task.getPolicyList().addAll(sdnRecommendPolicies);
        if(ObjectUtils.isEmpty(sdnRecommendPolicies)){
           recommendTaskManager.updatePathCheckStatus(task.getId(),3,1,1);
        }else {
           recommendTaskManager.updatePathCheckStatus(task.getId(),1,1,1);
        }
        // Returns 0 on both branches; the outcome is visible only through the path check status
        // written above.
        return 0;
    }

    /**
     * 获取需要添加的路由
     * @param task
     * @param sdnRtInfos
     * @return
     */
    private List<SdnRtInfo> getValidSdnRtInfo(PathInfoTaskDTO task,List<SdnRtInfo> sdnRtInfos){
        // Source results come first, then destination results.
        List<SdnRtInfo> validSdnRtInfos= new ArrayList<>();
        NetWorkDTO srcNetWork = task.getSrcNetWork();

        List<SdnRtInfo> srcValidSdnRtInfos = getNoExistRt(srcNetWork,sdnRtInfos);

        validSdnRtInfos.addAll(srcValidSdnRtInfos);

        NetWorkDTO dstNetWork = task.getDstNetWork();

        List<SdnRtInfo> dstValidSdnRtInfos = getNoExistRt(dstNetWork,sdnRtInfos);
        validSdnRtInfos.addAll(dstValidSdnRtInfos);

        return validSdnRtInfos;
    }

    /**
     * 获取当前网络中尚不存在的路由
     * @param netWork
     * @param sdnRtInfos
     * @return
     */
    private List<SdnRtInfo> getNoExistRt(NetWorkDTO netWork, List<SdnRtInfo> sdnRtInfos){
        // Keeps only entries whose vnId equals this network's; each entry's getVnId() must be
        // non-null, or equals throws NullPointerException.
        sdnRtInfos = sdnRtInfos.stream().filter(s->s.getVnId().equals(netWork.getVnId())).collect(Collectors.toList());

        List<SdnRtInfo> validSdnRtInfos= new ArrayList<>();

        // The network's RtDTO must be non-null; its import and export lists may be null or empty.
        RtDTO rtDTO = netWork.getRtDTO();
        List<String> rtImValues =rtDTO.getRtImValues();
        List<String> rtExValues =rtDTO.getRtExValues();
        //当前网络中合法路由列表
        List<SdnRtInfo> vnSdnRtInfos= new ArrayList<>();
        //合法路由列表生成
        if(ObjectUtils.isNotEmpty(rtImValues) && ObjectUtils.isNotEmpty(rtExValues)){
          // Builds the cross product of import and export values: imports [a, b] with exports [x]
          // give the pairs (a, x) and (b, x). If either list is empty no pair is built, so every
          // filtered entry is returned as missing.
          for(String im : rtImValues){
              for(String ex : rtExValues){
                  SdnRtInfo rt = new SdnRtInfo();
                  rt.setRtIm(im);
                  rt.setRtEx(ex);
                  vnSdnRtInfos.add(rt);
              }
          }
        }

        // Each entry is kept only when no generated pair matches both its import and its export
        // value exactly. For example, with pairs (a, x) only, entries (a, x) and (a, y) give [(a,
        // y)]. The entry's import and export must be non-null.
        for(SdnRtInfo sdnRtInfo:sdnRtInfos){
            Boolean hasValid = false;
            for(SdnRtInfo rt:vnSdnRtInfos){
                //判断是否存在
                if(sdnRtInfo.getRtIm().equals(rt.getRtIm()) && sdnRtInfo.getRtEx().equals(rt.getRtEx())){
                    hasValid = true;
                    break;
                }
            }
            if(!hasValid){
                validSdnRtInfos.add(sdnRtInfo);
            }
        }
        return validSdnRtInfos;
    }

    /**
     * 获取当前网络已经存在的策略，及对应规则是否有效
     * @param netWork
     * @param task
     * @return
     */
    private RecommendPolicyDTO getRecommendPolicy(NetWorkDTO netWork,PathInfoTaskDTO task){
        // The returned DTO is filled only by addRecommendPolicyByTrafficElement, so when existing
        // policies match all the traffic it comes back with no fields set here.
        RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
        List<RecommendPolicyDTO> policyList = netWork.getPolicyList();
        List<PathPolicyDTO> pathPolicys = new ArrayList<>();
        // Becomes true as soon as any existing policy matches part of the task traffic, and
        // decides whether the matched parts are stored as an SdnPathPolicy.
        Boolean hasRestPolicy = false;
        List<TrafficElement> taskTrafficList = new ArrayList<>();
        // 转换为具体地址类型
        TrafficElement trafficElement = getTrafficElement(task.getSrcIp(),task.getDstIp(),task.getSrcPort(),task.getDstPort(),task.getProtocol());
        taskTrafficList.add(trafficElement);

        //如果没有规则需要全部添加
        if (ObjectUtils.isEmpty(policyList)){
            // A network with no existing policies gets the whole task tuple as one new recommended
            // policy, and no path policy is written.
            addRecommendPolicyByTrafficElement(task,policyDTO,netWork,taskTrafficList);
            return policyDTO;
        }

        //如果存在一个规则匹配不完全也需要全部添加
        List<TrafficElement> restTrafficeElement = null;
        // Each existing policy is compared with the full task traffic on its own, not with
        // whatever earlier policies left over.
        for (RecommendPolicyDTO policy:policyList){
            List<PolicyRuleDTO> policyRules = policy.getPolicyRuleDTOs();
            List<TrafficElement> netWorkTrafficList = new ArrayList<>();

            //比较筛选
            for(PolicyRuleDTO rule:policyRules){
                // A rule is skipped unless both its source and its destination pass the IPv4
                // check, since getTrafficElement builds IPv4 address ranges only.
                if (!(IpUtils.isIPV4Strs(rule.getSrcIp()) && (IpUtils.isIPV4Strs(rule.getDstIp())))){
                    continue;
                }
                TrafficElement ruleTafficElement = getTrafficElement(rule.getSrcIp(),rule.getDstIp(),rule.getSrcPort(),rule.getDstPort(),rule.getProtocol());
                netWorkTrafficList.add(ruleTafficElement);
            }

            // This method treats the "match" list as task traffic the policy's rules already cover
            // and the "rest" list as traffic that still needs a rule.
            Map<String, List<TrafficElement>> stringListMap = TrafficElementUtil.excludeQuintetTrafficList(taskTrafficList, netWorkTrafficList);
            if(ObjectUtils.isNotEmpty(stringListMap.get("match"))){
                PathPolicyDTO pathPolicy = new PathPolicyDTO();
                hasRestPolicy = true;
                List<SdnJuniperRule> rules = new ArrayList<>();
                List<TrafficElement> matchTrafficeElement = stringListMap.get("match");
                for(TrafficElement match:matchTrafficeElement){
                    SdnJuniperRule rule = new SdnJuniperRule();
                    List<String> splitMatchList = getSplitTrafficElement(match);
                    // The action comes from the task, and the task's direction is stored in the
                    // rule's description field.
                    rule.setAction(task.getAction());
                    rule.setDescription(task.getDirection());
                    // Indexes 0 to 4 follow the fixed order of getSplitTrafficElement: source IP,
                    // destination IP, source port, destination port, protocol.
                    rule.setSrcIp(splitMatchList.get(0));
                    rule.setDstIp(splitMatchList.get(1));
                    rule.setSrcPort(splitMatchList.get(2));
                    rule.setDstPort(splitMatchList.get(3));
                    rule.setProtocol(splitMatchList.get(4));
                    rules.add(rule);
                }
                pathPolicy.setSdnJuniperRules(rules);
                pathPolicy.setNetworkUuid(netWork.getVnId());
                // The uuid and name tie the matched rules to the existing policy that covers them.
                pathPolicy.setUuid(policy.getUuid());
                pathPolicy.setPolicyName(policy.getPolicyName());
                pathPolicys.add(pathPolicy);
            }
            // Later rest lists are ignored: if policy P1 leaves r1 and P2 leaves r2, only r1
            // becomes a recommendation.
            if(restTrafficeElement == null && ObjectUtils.isNotEmpty(stringListMap.get("rest"))){
                 // The traffic left uncovered by the first policy that leaves some is stored once,
                 // in one policy record.
                 restTrafficeElement = stringListMap.get("rest");
            }
        }
        // Remaining traffic produces a new recommended policy that fills policyDTO; if every
        // policy matched fully, nothing new is recommended.
        if(restTrafficeElement != null){
            addRecommendPolicyByTrafficElement(task,policyDTO,netWork,restTrafficeElement);
        }
        if(hasRestPolicy){
            SdnPathPolicy sdnPathPolicy = new SdnPathPolicy();
            sdnPathPolicy.setTaskId(task.getTaskId());
            sdnPathPolicy.setPathInfoId(task.getId());
            sdnPathPolicy.setVnId(netWork.getVnId());
            // The matched rules of every matching policy for this network are serialised with
            // fastjson into a single record.
            sdnPathPolicy.setPathPolicy(JSONObject.toJSONString(pathPolicys));
            recommendTaskManager.addPathPolicy(sdnPathPolicy);
        }

        return policyDTO;
    }

    /**
     *保存
     */
    private void addRecommendPolicyByTrafficElement(PathInfoTaskDTO task,RecommendPolicyDTO policyDTO,NetWorkDTO netWork,List<TrafficElement> restTrafficeElement){
        // The policy is added before the rules are built, because each rule takes its policyId
        // from this entity after addPolicy has run.
        SdnRecommendPolicy sdnRecommendPolicy = new SdnRecommendPolicy();
        sdnRecommendPolicy.setTaskId(task.getTaskId());
        sdnRecommendPolicy.setPathInfoId(task.getId());
        sdnRecommendPolicy.setVnId(netWork.getVnId());
        //todo 确定策略名称生成规则
        sdnRecommendPolicy.setPolicyName(netWork.getNetworkName() + task.getTheme());
        recommendTaskManager.addPolicy(sdnRecommendPolicy);
        // Copies the stored entity's matching properties into the caller's DTO, so the returned
        // recommendation carries the stored values.
        BeanUtils.copyProperties(sdnRecommendPolicy,policyDTO);

        List<SdnPolicyRule> sdnPolicyRules = new ArrayList<>();
        List<PolicyRuleDTO> policyRuleDTOs = new ArrayList<>();
        // Builds one rule per remaining TrafficElement, each carrying the task's action and
        // direction.
        for(TrafficElement rest:restTrafficeElement){
           List<String> splitRestList = getSplitTrafficElement(rest);

            SdnPolicyRule policyRule = new SdnPolicyRule();
            PolicyRuleDTO policyRuleDTO = new PolicyRuleDTO();
            policyRule.setAction(task.getAction());
            policyRule.setDirection(task.getDirection());
            policyRule.setSrcIp(splitRestList.get(0));
            policyRule.setDstIp(splitRestList.get(1));
            policyRule.setSrcPort(splitRestList.get(2));
            policyRule.setDstPort(splitRestList.get(3));
            policyRule.setProtocol(splitRestList.get(4));
            policyRule.setPolicyId(sdnRecommendPolicy.getId());
            policyRule.setCreateTime(new Date());
            sdnPolicyRules.add(policyRule);
            // The DTO copy is taken after every setter has run, so it matches the rule that is
            // stored.
            BeanUtils.copyProperties(policyRule,policyRuleDTO);
            policyRuleDTOs.add(policyRuleDTO);
        }
        // Relies on getPolicyRuleDTOs() returning a non-null, mutable list on the DTO.
        policyDTO.getPolicyRuleDTOs().addAll(policyRuleDTOs);
        // All rules are written in one batch after they are built.
        recommendTaskManager.addPolicyRuleList(sdnPolicyRules);
     }

    /**
     * Parses comma-separated strings into range arrays. Ports and protocols accept single numbers
     * or a-b ranges, so a destination port of "80,8000-8080" gives the ranges 80-80 and 8000-8080.
     * A token that is not a number throws NumberFormatException from Integer.parseInt.
     */
    private TrafficElement getTrafficElement(String srcIp,String dstIp ,String srcPort ,String dstPort ,String protocol ){
        // srcIp, dstIp and protocol must be non-null, because split and switch are applied to them
        // without a check.
        String[] srcAddressList = srcIp.split(",");
        String[] dstAddressList = dstIp.split(",");
        TrafficElement trafficElement = new TrafficElement();
        //防止数组长度越界异常
        IP4AddressRangePO[] ip4SrcArr = new IP4AddressRangePO[srcAddressList.length];
        for (int i=0 ;i<srcAddressList.length ; i++) {
            // Each comma-separated item becomes one IPv4 range through getIp4AddressRangePo.
            IP4AddressRangePO rangePo = getIp4AddressRangePo(srcAddressList[i]);
            ip4SrcArr[i] = rangePo;
        }
        trafficElement.setIp4SrcAddresses(ip4SrcArr);

        PortRangePO srcPortRangePo = null;
        List<PortRangePO> srcPortRanges = new ArrayList<>();

        //源端口
       if(StringUtils.isNotBlank(srcPort) && !"any".equals(srcPort)) {
           String[] srcPortList = srcPort.split(",");
           for (String port:srcPortList){
               //含有“-”单独处理
               if (port.contains("-")){
                   String[] split = port.split("-");
                   // Only the first two parts of a split token are used, so "1000-2000" gives the
                   // range 1000-2000.
                   srcPortRangePo = PortRangePO.create(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
               }else {
                   srcPortRangePo = PortRangePO.create(Integer.parseInt(port),Integer.parseInt(port));
               }
               srcPortRanges.add(srcPortRangePo);
           }

       }else {
           srcPortRangePo = PortRangePO.ANY;
       }

       // The list is empty only in the blank or "any" case, where the single ANY value is used;
       // otherwise the parsed ranges are used.
       PortRangePO[] srcPortArr = srcPortRanges.isEmpty() ? new PortRangePO[]{srcPortRangePo} : srcPortRanges.toArray(new PortRangePO[0]);


       trafficElement.setSrcPorts(srcPortArr);

        //防止数组长度越界异常
        IP4AddressRangePO[] ip4DstArr = new IP4AddressRangePO[dstAddressList.length];
        for (int i=0 ;i<dstAddressList.length ; i++) {
            IP4AddressRangePO rangePo = getIp4AddressRangePo(dstAddressList[i]);
            ip4DstArr[i] = rangePo;
        }

        trafficElement.setIp4DstAddresses(ip4DstArr);
        ProtocolRangePO protocolPo = null;
        List<ProtocolRangePO> protocolRanges = new ArrayList<>();
        // Only the exact lowercase names match a constant. "6" falls to the numeric path and
        // becomes the range 6-6, "TCP" throws NumberFormatException, and a null protocol throws
        // NullPointerException at the switch.
        switch (protocol){
            case "tcp":
                protocolPo = ProtocolRangePO.TCP;
                break;
            case "udp":
                protocolPo = ProtocolRangePO.UDP;
                break;
            case "any":
                protocolPo = ProtocolRangePO.ANY;
                break;
            case "icmp":
                protocolPo = ProtocolRangePO.ICMP;
                break;
            default:
                //获得协议
                String[] protocolList = protocol.split(",");
                for(String pro:protocolList){
                    if (pro.contains("-")){
                        String[] split = pro.split("-");
                        protocolPo = ProtocolRangePO.create(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
                    }else {
                        protocolPo = ProtocolRangePO.create(Integer.parseInt(pro),Integer.parseInt(pro));
                    }
                    protocolRanges.add(protocolPo);
                }
        }


        // As with ports, the list is empty only when a named constant was chosen, and that
        // constant becomes the single element.
        ProtocolRangePO[] protocolArr = protocolRanges.isEmpty() ? new ProtocolRangePO[]{protocolPo} : protocolRanges.toArray(new ProtocolRangePO[0]);
        trafficElement.setProtocols(protocolArr);

        PortRangePO portRangePo = null;
        List<PortRangePO> dstPortRanges = new ArrayList<>();
        // Parses the destination port the same way as the source port: a blank value or "any"
        // gives ANY.
        if(StringUtils.isNotBlank(dstPort) && !"any".equals(dstPort)) {
            String[] dstPortList = dstPort.split(",");
            for (String port:dstPortList){
                if (port.contains("-")){
                    String[] split = port.split("-");
                    portRangePo = PortRangePO.create(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
                }else {
                    portRangePo = PortRangePO.create(Integer.parseInt(port),Integer.parseInt(port));
                }
                dstPortRanges.add(portRangePo);
            }
        }else {
            portRangePo = PortRangePO.ANY;
        }
        PortRangePO[] dstPortArr = dstPortRanges.isEmpty() ? new PortRangePO[]{portRangePo} : dstPortRanges.toArray(new PortRangePO[0]);


        trafficElement.setDstPorts(dstPortArr);

        return trafficElement;


    }

    /**
     * trafficElement转字符串数组，多个以","拼接
     * @param trafficElement
     * @return
     */
    private List<String> getSplitTrafficElement(TrafficElement trafficElement) {
        // Output order is fixed and callers read it by index. A null array gives an empty string
        // in its slot, so the list always has five items.
        List<String> splitList = new ArrayList<>();
        IP4AddressRangePO[] srcIp4Address = trafficElement.getIp4SrcAddresses();
        String srcIp = "";
        if(null != srcIp4Address) {
            srcIp = Arrays.stream(srcIp4Address)
                    .map(IP4AddressRangePO::toString)
                    .collect(Collectors.joining(","));
        }
        splitList.add(srcIp);
        String dstIp = "";
        IP4AddressRangePO[] dstIp4Address = trafficElement.getIp4DstAddresses();
        if(null != dstIp4Address) {
            dstIp = Arrays.stream(dstIp4Address)
                    .map(IP4AddressRangePO::toString)
                    .collect(Collectors.joining(","));
        }
        splitList.add(dstIp);
        String srcPort = "";
        PortRangePO[] srcPorts = trafficElement.getSrcPorts();
        if(null != srcPorts) {
            List<String> srcPortList = new ArrayList<>();
            for (PortRangePO port:srcPorts){
                String srcp = port.toString();
                // A port range whose toString is "0-65535" is written as "any", which
                // getTrafficElement reads back as ANY; other ranges keep their toString form.
                if ("0-65535".equals(srcp)){
                    srcp = "any";
                }
                srcPortList.add(srcp);
            }
            srcPort = srcPortList.stream()
                    .collect(Collectors.joining(","));
        }
        splitList.add(srcPort);

        String dstPort = "";
        PortRangePO[] dstPorts = trafficElement.getDstPorts();
        if(null != dstPorts) {
            List<String> dstPortList = new ArrayList<>();
            for (PortRangePO port:dstPorts){
                String dstp = port.toString();
                if ("0-65535".equals(dstp)){
                    dstp = "any";
                }
                dstPortList.add(dstp);
            }
            dstPort = dstPortList.stream()
                    .collect(Collectors.joining(","));
        }
        splitList.add(dstPort);
        String protocol = "";
        ProtocolRangePO[] protocols = trafficElement.getProtocols();
        if(null != protocols) {
            List<String> protocolList = new ArrayList<>();
            for (ProtocolRangePO p:protocols){
                // Each range is named separately, so several ranges that are not icmp, tcp or udp
                // produce repeats such as "any,any".
                String protocolStr = getProtocolByProtocolRangePO(p);
                protocolList.add(protocolStr);
            }
            protocol = protocolList.stream()
                            .collect(Collectors.joining(","));
        }
        splitList.add(protocol);
        return splitList;
    }

    private String getProtocolByProtocolRangePO(ProtocolRangePO protocol) {
        // Only the toString values "1", "6" and "17" map to icmp, tcp and udp; any other text,
        // including a range of several numbers, becomes "any".
        switch (protocol.toString()) {
            case "1":return "icmp";
            case "6":return "tcp";
            case "17":return "udp";
            default: return "any";
        }
    }

    /**
     * Tests the input as a single address, then as a subnet segment, then as a start-end range,
     * using IpUtils; the first check that passes decides how start and end are derived.
     */
    public IP4AddressRangePO getIp4AddressRangePo(String srcSubnetAddress){
        String srcStart = "";
        String srcEnd ="";
        //判断ip是单个，掩码,IP范围
        if(IpUtils.isIP(srcSubnetAddress)){
            srcStart = srcSubnetAddress;
            srcEnd = srcSubnetAddress;
        }else if(IpUtils.isIPSegment(srcSubnetAddress)) {
            srcStart = IpUtils.getStartIp(srcSubnetAddress);
            srcEnd = IpUtils.getEndIp(srcSubnetAddress);
        }else if(IpUtils.isIPRange(srcSubnetAddress)){
            srcStart = IpUtils.getStartIpFromRange(srcSubnetAddress);
            srcEnd = IpUtils.getEndIpFromRange(srcSubnetAddress);
        }
        return new IP4AddressRangePO(srcStart, srcEnd);
    }

    /**
     * Maps a result code to a path analyze status and a return value. 32 gives status 3, and 34
     * and 255 give status 2; all three return 255. 33 gives status 4 and 96 gives status 10, both
     * returning 0. Any other code gives status 1 and returns 0.
     */
    private int saveStatus(int taskId, String theme, int pathId,int rc){
        if (rc == 32){
            logger.info(String.format("任务(%d)[%s]路径%d路径分析已完成,%s", taskId, theme, pathId, ReturnCode.getMsg(rc)));
            recommendTaskManager.updatePathAnalyzeStatus(pathId,3);
            return 255;
        }

        if (rc == 34){
            logger.info(String.format("任务(%d)[%s]路径%d路径分析已完成,%s", taskId, theme, pathId, ReturnCode.getMsg(rc)));
            recommendTaskManager.updatePathAnalyzeStatus(pathId,2);
            return 255;
        }

        if (rc == 255){
            logger.info(String.format("任务(%d)[%s]路径%d路径分析异常...", taskId, theme, pathId, ReturnCode.getMsg(rc)));
            recommendTaskManager.updatePathAnalyzeStatus(pathId,2);
            return 255;
        }

        if (rc == 33){
            logger.info(String.format("任务(%d)[%s]路径%d路径分析已完成,%s", taskId, theme, pathId, ReturnCode.getMsg(rc)));
            recommendTaskManager.updatePathAnalyzeStatus(pathId,4);
            return 0;
        }

        if (rc == 96){
            logger.info(String.format("任务(%d)[%s]路径%d路径分析已完成,%s", taskId, theme, pathId, ReturnCode.getMsg(rc)));
            recommendTaskManager.updatePathAnalyzeStatus(pathId,10);
            return 0;
        }

        // Reached by every code not listed above, including the 0 that checkRtByPathInfo passes
        // when routes are needed.
        logger.info(String.format("任务(%d)[%s]路径%d路径分析已完成, 需要开通策略！", taskId, theme, pathId));
        recommendTaskManager.updatePathAnalyzeStatus(pathId,1);
        return 0;
    }


    /**
     * 手动建立路径分析的结果默认加deny策略
     * @param vnId
     * @param task
     */
    private void saveDenyPolicy(String vnId, PathInfoTaskDTO task){
        // Builds one deny policy holding a single rule that covers every IPv4 subnet of the source
        // network to every IPv4 subnet of the destination, on any port and protocol.
        List<RecommendPolicyDTO> policyList = new ArrayList<>();
        RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();

        SdnRecommendPolicy sdnRecommendPolicy = new SdnRecommendPolicy();
        sdnRecommendPolicy.setTaskId(task.getTaskId());
        sdnRecommendPolicy.setPathInfoId(task.getId());
        sdnRecommendPolicy.setVnId(vnId);
        //todo 确定策略名称生成规则
        sdnRecommendPolicy.setPolicyName("deny" + task.getTheme());
        // Start and end times are both set to the moment of creation.
        sdnRecommendPolicy.setStartTime(new Date());
        sdnRecommendPolicy.setEndTime(new Date());
        // As in addRecommendPolicyByTrafficElement, the policy is added before the rule so the
        // rule can read the entity's id afterwards.
        recommendTaskManager.addPolicy(sdnRecommendPolicy);
        BeanUtils.copyProperties(sdnRecommendPolicy,policyDTO);

        List<SdnPolicyRule> sdnPolicyRules = new ArrayList<>();
        List<PolicyRuleDTO> policyRuleDTOs = new ArrayList<>();
        SdnPolicyRule policyRule = new SdnPolicyRule();
        PolicyRuleDTO policyRuleDTO = new PolicyRuleDTO();
        policyRule.setAction("deny");

        // The direction is the literal "<>", whereas recommended rules copy the task's direction.
        policyRule.setDirection("<>");
        // Both endpoints' subnet lists must be non-null, since getIp4SubnetROS iterates them
        // directly.
        List<SubnetRO> srcSubnetROS = task.getSrcNetWork().getSubnetROS();
        List<SubnetRO> ip4SrcSubnetROS = getIp4SubnetROS(srcSubnetROS);
        // Subnet IPs are joined with commas, so subnets a and b give "a,b"; a network with no
        // passing subnet gives an empty string.
        String srcIp = ip4SrcSubnetROS.stream().map(s -> s.getIp()).collect(Collectors.joining(","));
        policyRule.setSrcIp(srcIp);
        List<SubnetRO> dstSubnetROS = task.getDstNetWork().getSubnetROS();
        List<SubnetRO> ip4DstSubnetROS = getIp4SubnetROS(dstSubnetROS);
        String dstIp = ip4DstSubnetROS.stream().map(s -> s.getIp()).collect(Collectors.joining(","));
        policyRule.setDstIp(dstIp);
        policyRule.setSrcPort("any");
        policyRule.setDstPort("any");
        policyRule.setProtocol("any");

        policyRule.setPolicyId(sdnRecommendPolicy.getId());
        policyRule.setCreateTime(new Date());
        sdnPolicyRules.add(policyRule);
        BeanUtils.copyProperties(policyRule,policyRuleDTO);
        policyRuleDTOs.add(policyRuleDTO);

        policyDTO.getPolicyRuleDTOs().addAll(policyRuleDTOs);
        recommendTaskManager.addPolicyRuleList(sdnPolicyRules);
        //分析时是随着nw添加到policyDTO里面的需要手动添加
        policyList.add(policyDTO);
        // The deny policy is added to the task here because, unlike analysed policies, it does not
        // arrive through a network's policy list.
        task.getPolicyList().addAll(policyList);

    }

    /**
     * 获取Ipv4地址
     * @param srcSubnetROS
     * @return
     */
    private List<SubnetRO> getIp4SubnetROS(List<SubnetRO> srcSubnetROS){
        List<SubnetRO> ip4Subnet = new ArrayList<>();
        for (SubnetRO subnet:srcSubnetROS){
            String ip = subnet.getIp();
            // Uses the same IPv4 check as the rule filter in getRecommendPolicy; subnets that fail
            // it are left out of the deny rule.
            if (IpUtils.isIPV4Strs(ip)){
                ip4Subnet.add(subnet);
            }
        }
        return ip4Subnet;
    }
}
