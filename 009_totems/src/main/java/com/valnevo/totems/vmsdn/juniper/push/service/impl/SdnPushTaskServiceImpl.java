/*
 * Pushes recommended network policies and virtual-network settings to an SDN controller over HTTPS
 * and records the outcome. addPushTaskList marks each task waiting and hands it to the push
 * executor under a per-task key; the worker runs pushTask, which loads the first SdnConfig,
 * obtains an access token and calls pushTaskDetail once per network. pushTaskDetail posts each
 * recommended policy, then PUTs the network body, adding the network id to a shared failure set on
 * an exception or empty reply and appending readable lines to three shared result lists. After all
 * networks, pushTask derives each path's push status and both task statuses from that failure set
 * and stores the joined result text. The remaining private methods build the request bodies:
 * fq_name lists, policy refs, route targets, address entries and port entries.
 */
package com.valnevo.totems.vmsdn.juniper.push.service.impl;

import com.valnevo.totems.common.config.RestTemplateUtils;
import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.common.enums.RecommendStatusEnum;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.HttpsUtil;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.vmsdn.juniper.entity.SdnConfig;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushIpAddressDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushNetWorkAttrDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushNetWorkAttrSequenceDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushNetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushNetWorkPolicyRefsDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushNetWorkRtDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushPolicyParamsDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushPolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushPortDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushRuleActionDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.PushSubnetDTO;
import com.valnevo.totems.vmsdn.juniper.push.dto.SdnPushTaskDTO;
import com.valnevo.totems.vmsdn.juniper.push.manager.SdnPushTaskManager;
import com.valnevo.totems.vmsdn.juniper.push.service.SdnPushTaskService;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.service.SdnConfigService;
import com.valnevo.totems.vmsdn.juniper.service.SdnJuniperApiService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Every instance field is an injected collaborator, so all per-push state lives in locals passed
 * from pushTask down to pushTaskDetail.
 */
@Service
public class SdnPushTaskServiceImpl implements SdnPushTaskService {
    private static final Logger log = LoggerFactory.getLogger(SdnPushTaskServiceImpl.class);

    @Resource
    SdnPushTaskManager sdnPushTaskManager;
    @Resource
    SdnRecommendTaskManager sdnRecommendTaskManager;
    @Resource
    RestTemplateUtils restTemplateUtils;
    @Resource
    private SdnConfigService sdnConfigService;
    @Resource
    private SdnJuniperApiService sdnJuniperApiService;
    /**
     * Work submitted by addPushTaskList runs on this executor, chosen by the pushExecutor
     * qualifier.
     */
    @Autowired
    @Qualifier(value = "pushExecutor")
    private Executor pushExecutor;

    /**
     * Marks every task waiting before deciding whether to start it, so a task whose key is already
     * registered still gets the waiting status but no new worker. Always returns 0, whatever the
     * number of tasks.
     */
    @Override
    public int addPushTaskList(List<SdnPushTaskDTO> taskList) {

        for (SdnPushTaskDTO pushTaskDTO : taskList) {
            sdnPushTaskManager.updatePushTaskPushStatus(pushTaskDTO.getId(), PushStatusEnum.PUSH_STATUS_WAITING.getCode());
            // The key is built from the recommend task id, not the push task id, so two push tasks
            // with the same taskId share one key; for example taskId 7 gives SPT_7.
            String id = "SPT_" + pushTaskDTO.getTaskId();

            // Skips submission when ExtendedExecutor already reports this key.
            if (ExtendedExecutor.containsKey(id)) {
                log.info("策略下发线程[" + id + "]已经存在！");
            } else {
                log.info("开始下发任务：" + id);
                // The ExecutorDto carries the key and a start time; the two empty strings are
                // passed as given.
                pushExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
                    @Override
                    protected void start() throws InterruptedException,Exception {
                        try {
                            long start = System.currentTimeMillis();
                            log.info("开始下发...线程id【{}】,开始时间【{}】", id, start);
                            pushTask(pushTaskDTO);
                            long end = System.currentTimeMillis();
                            long consume = end - start;
                            log.info("下发结束...线程id【{}】,结束时间【{}】,耗时【{}】毫秒", id, end, consume);
                        } catch (Exception e) {
                            log.error(e.getClass().toString());
                            sdnPushTaskManager.updatePushTaskPushStatus(pushTaskDTO.getId(), PushStatusEnum.PUSH_STATUS_FAILED.getCode());
                            sdnRecommendTaskManager.updateTaskStatus(pushTaskDTO.getTaskId(), RecommendStatusEnum.RECOMMEND_STATUS_PUSH_ERROR.getCode());
                            throw e;
                        }
                    }
                });
            }
        }

        return 0;
    }

    /**
     * Runs synchronously in the worker and ends by writing both statuses, either in the early
     * no-config return or from the failure set once every network has been processed.
     */
    public void pushTask(SdnPushTaskDTO pushTaskDTO) {


        long start = System.currentTimeMillis();
        log.info("开始下发...,开始时间【{}】", start);


        String order = pushTaskDTO.getTheme();
        log.info("下发策略开通任务：" + order);
        // Holds vnIds of networks where any call failed or returned empty; shared by every
        // pushTaskDetail call and read afterwards for path and task statuses.
        Set<String> pushErrorNetworkSet = new HashSet<>();

        List<NetWorkDTO> netWorkDTOList = pushTaskDTO.getNetWorkDTOList();

        // These three lists are filled in network order by pushTaskDetail and joined into the
        // stored push result at the end.
        List<String> networkResult = new ArrayList<>();
        List<String> policyResult = new ArrayList<>();
        List<String> networkPolicyResult = new ArrayList<>();


        List<SdnConfig> sdnConfigs = sdnConfigService.findAll();
        // Without a config the push task is marked failed and the recommend task push-error
        // before returning.
        if (ObjectUtils.isEmpty(sdnConfigs)) {
            log.info("sdnConfig接口配置信息为空，无法请求接口");
            sdnPushTaskManager.updatePushTaskPushStatus(pushTaskDTO.getId(), PushStatusEnum.PUSH_STATUS_FAILED.getCode());
            sdnRecommendTaskManager.updateTaskStatus(pushTaskDTO.getTaskId(), RecommendStatusEnum.RECOMMEND_STATUS_PUSH_ERROR.getCode());
            return;
        }
        // Only the first config is used; the config returned by getAccessToken supplies the token
        // and controller URL for every request of this task.
        SdnConfig sdnConfig = sdnJuniperApiService.getAccessToken(sdnConfigs.get(0));

        // Exceptions from the HTTP calls are caught inside pushTaskDetail, so one failing network
        // does not stop the others; errors while building request bodies propagate and end the
        // task through the worker's catch.
        for (NetWorkDTO netWorkDTO : netWorkDTOList) {
            pushTaskDetail(netWorkDTO, pushErrorNetworkSet, networkResult, policyResult, networkPolicyResult, sdnConfig);
        }

        // 下发结束之后，如果出现下发失败的情况，需要将下发失败network相关的路径改为下发失败，否则改为下发成功
        int taskId = pushTaskDTO.getTaskId();
        List<SdnPathInfo> pathInfoList = sdnRecommendTaskManager.getPathInfoByTaskId(taskId);
        for (SdnPathInfo path : pathInfoList) {
            // A path fails if either endpoint's network is in the set; with set {vnA}, paths vnA
            // to vnB and vnC to vnA get 2, while vnB to vnC gets 1.
            if (pushErrorNetworkSet.contains(path.getSrcVnId()) || pushErrorNetworkSet.contains(path.getDstVnId())) {
                // 下发错误
                sdnRecommendTaskManager.updatePathPushStatus(path.getId(), 2);
                continue;
            }
            // 下发成功
            sdnRecommendTaskManager.updatePathPushStatus(path.getId(), 1);
        }


        String networkRes = networkResult.stream().collect(Collectors.joining("\n"));
        String policyRes = policyResult.stream().collect(Collectors.joining("\n"));
        String networkPolicyRes = networkPolicyResult.stream().collect(Collectors.joining("\n"));

        // Layout is network lines, a blank line, policy blocks, then network-policy lines; each
        // policy block already ends in a newline, so joining adds a blank line between blocks.
        String pushResult = networkRes + "\n" + "\n" + policyRes + "\n" + networkPolicyRes;

        // One failed network makes the whole task failed even if others succeeded; the result text
        // is stored in both branches.
        if (ObjectUtils.isNotEmpty(pushErrorNetworkSet)) {
            sdnRecommendTaskManager.updateTaskStatus(pushTaskDTO.getTaskId(), RecommendStatusEnum.RECOMMEND_STATUS_PUSH_ERROR.getCode());
            sdnPushTaskManager.updatePushTaskPushResult(pushTaskDTO.getId(), PushStatusEnum.PUSH_STATUS_FAILED.getCode(), pushResult);
        } else {
            sdnRecommendTaskManager.updateTaskStatus(pushTaskDTO.getTaskId(), RecommendStatusEnum.RECOMMEND_STATUS_PUSH_FINISHED.getCode());
            sdnPushTaskManager.updatePushTaskPushResult(pushTaskDTO.getId(), PushStatusEnum.PUSH_STATUS_FINISHED.getCode(), pushResult);
        }


        long end = System.currentTimeMillis();
        long consume = end - start;
        log.info("下发结束...,结束时间【{}】,耗时【{}】毫秒", end, consume);

    }

    /**
     * Pushes one network: first every recommended policy by POST, then the network body by PUT,
     * whose network_policy_refs name policies through fq_name lists built by the same getFqName. A
     * network that fails several calls appears once in the failure set.
     */
    private void pushTaskDetail(NetWorkDTO netWorkDTO, Set<String> pushErrorNetworkSet,
                                List<String> networkResult, List<String> policyResult,
                                List<String> networkPolicyResult, SdnConfig sdnConfig) {
        StringBuilder networkRes = new StringBuilder();
        StringBuilder networkPolicyRes = new StringBuilder();
        // 调用接口
        String url = sdnConfig.getContrail() + "/virtual-network/" + netWorkDTO.getVnId();
        String policyUrl = sdnConfig.getContrail() + "/network-policys";
        log.info("network请求url:{}, policy请求url: {}", url, policyUrl);
        Map<String, Object> networkMap = new HashMap<>();
        // 构建请求参数
        PushNetWorkDTO pushNetWorkParams = getPushNetWorkParams(netWorkDTO);
        networkMap.put("virtual-network", pushNetWorkParams);

        List<String> rtList = new ArrayList<>();
        rtList.addAll(pushNetWorkParams.getImport_route_target_list().getRoute_target());
        rtList.addAll(pushNetWorkParams.getExport_route_target_list().getRoute_target());
        String rtPushValue = rtList.stream().collect(Collectors.joining(","));
        List<RecommendPolicyDTO> policyList = netWorkDTO.getPolicyList();
        // The policy-name summary comes from getPolicyList, while the refs inside the PUT body
        // come from getPolicyNameRefs.
        List<String> policyNameList = policyList.stream().map(policy -> policy.getPolicyName()).collect(Collectors.toList());
        String policyNamePushValue = policyNameList.stream().collect(Collectors.joining(","));
        // 调用策略接口
        log.info("开始调用策略接口，network名称：{}", netWorkDTO.getNetworkName());
        for (RecommendPolicyDTO policyDTO : policyList) {
            Map<String, Object> pushPolicyParams = getPushPolicyParams(policyDTO, netWorkDTO);
            log.info("请求策略post接口，策略名称:{},接口的参数：{}", policyDTO.getPolicyName(), JSONObject.toJSONString(pushPolicyParams));
            // An empty reply marks the network failed but leaves this message as success; only an
            // exception switches the message.
            String policyResultMsg = "成功";
            try {
                String s = HttpsUtil.httpsPost(policyUrl, sdnConfig.getAccessToken(), JSONObject.toJSONString(pushPolicyParams));
                log.info("策略接口返回信息：{}", s);
                if (StringUtils.isEmpty(s)) {
                    pushErrorNetworkSet.add(netWorkDTO.getVnId());
                }
            } catch (Exception e) {
                log.error("调用url:{}失败，失败以及异常的原因:{}", policyUrl, e);
                policyResultMsg = "失败";

                pushErrorNetworkSet.add(netWorkDTO.getVnId());
            }
            StringBuilder policyRes = new StringBuilder();
            policyRes.append("策略<").append(policyDTO.getPolicyName()).append(">").append("创建").append(policyResultMsg).append("\n");

            List<PolicyRuleDTO> policyRuleDTOs = policyDTO.getPolicyRuleDTOs();
            // Rules are numbered from 1 in the text (rule1, rule2, ...), and each rule line
            // repeats its policy's outcome message.
            int index = 0;
            for (PolicyRuleDTO rule : policyRuleDTOs) {
                index++;
                policyRes.append("规则<")
                        .append("rule")
                        .append(index)
                        .append(">")
                        .append("源<")
                        .append(rule.getSrcIp()).append(">")
                        .append("目的<")
                        .append(rule.getDstIp()).append(">")
                        .append("协议<")
                        .append(rule.getProtocol()).append(">")
                        .append("目的端口<")
                        .append(rule.getDstPort()).append(">")
                        .append("动作<")
                        .append(rule.getAction())
                        .append(">")
                        .append("创建")
                        .append(policyResultMsg)
                        .append("\n");
            }
            policyResult.add(policyRes.toString());
        }
        log.info("策略接口调用完毕");
        log.info("请求network put接口，network名称:{}，接口的参数{}", netWorkDTO.getNetworkName(), JSONObject.toJSONString(networkMap));
        log.info("开始调用network接口，network名称：{}", netWorkDTO.getNetworkName());
        // The single outcome of the network PUT is used for both the route-target line and the
        // policy-association line appended below.
        String resultMsg = "成功";
        try {
            String s = HttpsUtil.httpsPut(url, sdnConfig.getAccessToken(), JSONObject.toJSONString(networkMap));
            log.info("network接口返回信息：{}", s);
            if (StringUtils.isEmpty(s)) {
                pushErrorNetworkSet.add(netWorkDTO.getVnId());
            }
        } catch (Exception e) {
            log.error("调用url:{}失败，失败以及异常的原因:{}", url, e);
            resultMsg = "失败";

            pushErrorNetworkSet.add(netWorkDTO.getVnId());
        }
        log.info("network接口调用完毕");
        networkRes.append("网络<").append(netWorkDTO.getNetworkName()).append(">").append(" RT<").append(rtPushValue).append(">").append("插入").append(resultMsg);
        networkResult.add(networkRes.toString());
        networkPolicyRes.append("网络<").append(netWorkDTO.getNetworkName()).append(">").append(" 关联策略<").append(policyNamePushValue).append(">").append(resultMsg);
        networkPolicyResult.add(networkPolicyRes.toString());
    }


    /**
     * Requires a non-null getRtDTO; import and export lists are converted separately with the same
     * prefixing.
     */
    private PushNetWorkDTO getPushNetWorkParams(NetWorkDTO netWorkDTO) {
        PushNetWorkDTO pushNetWorkDTO = new PushNetWorkDTO();
        // network接口
        List<String> fq_name = getFqName(netWorkDTO, netWorkDTO.getNetworkName());
        pushNetWorkDTO.setFq_name(fq_name);
        // network_policy_refs
        List<PushNetWorkPolicyRefsDTO> refs = getPushNetWorkPolicyRefList(netWorkDTO);
        pushNetWorkDTO.setNetwork_policy_refs(refs);

        // 入方向route_target_list
        PushNetWorkRtDTO rtIm = getPushNetWorkRt(netWorkDTO.getRtDTO().getRtImValues());
        pushNetWorkDTO.setImport_route_target_list(rtIm);

        // 出方向route_target_list
        PushNetWorkRtDTO rtEx = getPushNetWorkRt(netWorkDTO.getRtDTO().getRtExValues());
        pushNetWorkDTO.setExport_route_target_list(rtEx);
        return pushNetWorkDTO;
    }

    /**
     * One ref per name in getPolicyNameRefs, in list order; an empty list yields an empty refs
     * list.
     */
    private List<PushNetWorkPolicyRefsDTO> getPushNetWorkPolicyRefList(NetWorkDTO netWorkDTO) {
        List<String> policyList = netWorkDTO.getPolicyNameRefs();
        List<PushNetWorkPolicyRefsDTO> refs = new ArrayList<>();
        for (String policyName : policyList) {
            PushNetWorkPolicyRefsDTO ref = getPushNetWorkPolicyRef(policyName, netWorkDTO);
            refs.add(ref);
        }
        return refs;
    }

    private PushNetWorkPolicyRefsDTO getPushNetWorkPolicyRef(String policyName, NetWorkDTO netWorkDTO) {
        PushNetWorkPolicyRefsDTO ref = new PushNetWorkPolicyRefsDTO();
        List<String> fq_name = getFqName(netWorkDTO, policyName);
        ref.setTo(fq_name);
        PushNetWorkAttrDTO arrt = new PushNetWorkAttrDTO();
        PushNetWorkAttrSequenceDTO sequence = new PushNetWorkAttrSequenceDTO();
        // Every ref gets the same sequence, major 0 and minor 0.
        sequence.setMajor(0);
        sequence.setMinor(0);
        arrt.setSequence(sequence);
        ref.setAttr(arrt);
        return ref;
    }

    private PushNetWorkRtDTO getPushNetWorkRt(List<String> rtValues) {
        // Prefixes each value and keeps the order, e.g. 64512:100 becomes target:64512:100.
        List<String> collect = rtValues.stream().map(rt -> "target:" + rt).collect(Collectors.toList());
        PushNetWorkRtDTO rt = new PushNetWorkRtDTO();
        rt.setRoute_target(collect);
        return rt;
    }


    /**
     * The networkName used for default addresses comes from the policy, while the project segment
     * of fq_name comes from the network's fqName.
     */
    private Map<String, Object> getPushPolicyParams(RecommendPolicyDTO recommendPolicyDTO, NetWorkDTO netWorkDTO) {
        Map<String, Object> map = new HashMap<>();
        PushPolicyParamsDTO policyParamsDTO = new PushPolicyParamsDTO();
        String networkName = recommendPolicyDTO.getNetworkName();
        policyParamsDTO.setParent_type("project");
        List<String> fq_name = getFqName(netWorkDTO, recommendPolicyDTO.getPolicyName());
        policyParamsDTO.setFq_name(fq_name);

        PushPolicyDTO policyDTO = new PushPolicyDTO();
        List<PushPolicyRuleDTO> ruleDTOS = new ArrayList<>();
        List<PolicyRuleDTO> policyRuleDTOs = recommendPolicyDTO.getPolicyRuleDTOs();
        // Each recommended rule maps to one push rule; direction, protocol and action are copied
        // unchanged and action logging is set to false.
        for (PolicyRuleDTO rule : policyRuleDTOs) {
            PushPolicyRuleDTO policyRuleDTO = new PushPolicyRuleDTO();
            policyRuleDTO.setDirection(rule.getDirection());
            policyRuleDTO.setProtocol(rule.getProtocol());
            // 目标ip
            List<PushIpAddressDTO> dstIp = getPushIpAddress(rule.getDstIp(), networkName);
            policyRuleDTO.setDst_addresses(dstIp);

            // 目标端口
            List<PushPortDTO> dstPort = getPushPort(rule.getDstPort());
            policyRuleDTO.setDst_ports(dstPort);

            PushRuleActionDTO actionDTO = new PushRuleActionDTO();
            actionDTO.setSimple_action(rule.getAction());
            actionDTO.setLog(false);
            policyRuleDTO.setAction_list(actionDTO);

            List<PushIpAddressDTO> srcIp = getPushIpAddress(rule.getSrcIp(), networkName);
            policyRuleDTO.setSrc_addresses(srcIp);

            List<PushPortDTO> srcPort = getPushPort(rule.getSrcPort());
            policyRuleDTO.setSrc_ports(srcPort);
            ruleDTOS.add(policyRuleDTO);
        }
        policyDTO.setPolicy_rule(ruleDTOS);
        policyParamsDTO.setNetwork_policy_entries(policyDTO);
        map.put("network-policy", policyParamsDTO);
        return map;
    }

    /**
     * Empty input yields a single entry with virtual_network default-domain:admin:<networkName>.
     * Otherwise comma-separated tokens that fail IpUtils.isIPV4Strs are dropped, so input with no
     * passing token gives an empty list.
     */
    private List<PushIpAddressDTO> getPushIpAddress(String ipStr, String networkName) {
        List<PushIpAddressDTO> dstIp = new ArrayList<>();
        if (StringUtils.isEmpty(ipStr)) {
            PushIpAddressDTO dstPushIpAddressDTO = new PushIpAddressDTO();
            dstPushIpAddressDTO.setVirtual_network("default-domain:admin:" + networkName);
            dstIp.add(dstPushIpAddressDTO);
            return dstIp;
        }
        String[] splitIp = ipStr.split(",");
        for (String ip : splitIp) {
            if (IpUtils.isIPV4Strs(ip)) {
                PushIpAddressDTO pushSubnet = getPushSubnet(ip);
                dstIp.add(pushSubnet);
            }
        }
        return dstIp;
    }

    /**
     * Tries a single address first, then a CIDR segment, then a range; a single address becomes a
     * /32 subnet. Returns null when none of the three checks match.
     */
    private PushIpAddressDTO getPushSubnet(String ip) {
        PushIpAddressDTO dstPushIpAddressDTO = new PushIpAddressDTO();
        if (IpUtils.isIP(ip)) {
            PushSubnetDTO subnetDTO = new PushSubnetDTO();
            subnetDTO.setIp_prefix(ip);
            subnetDTO.setIp_prefix_len(32);
            dstPushIpAddressDTO.setSubnet(subnetDTO);
            return dstPushIpAddressDTO;
        } else if (IpUtils.isIPSegment(ip)) {
            PushSubnetDTO subnetDTO = getPushSubnetDTOByIpMask(ip);
            dstPushIpAddressDTO.setSubnet(subnetDTO);
            return dstPushIpAddressDTO;
        } else if (IpUtils.isIPRange(ip)) {
            List<PushSubnetDTO> subnetDTOList = new ArrayList<>();
            List<String> strings = IpUtils.convertRangeToSubnet(ip);
            // A range that converts to one CIDR fills subnet; several CIDRs go into subnet_list
            // instead, leaving subnet unset.
            if (strings.size() == 1) {
                PushSubnetDTO subnetDTO = getPushSubnetDTOByIpMask(strings.get(0));
                dstPushIpAddressDTO.setSubnet(subnetDTO);
                return dstPushIpAddressDTO;
            }
            for (String ipSegment : strings) {
                PushSubnetDTO subnetDTO = getPushSubnetDTOByIpMask(ipSegment);
                subnetDTOList.add(subnetDTO);
            }
            dstPushIpAddressDTO.setSubnet_list(subnetDTOList);
            return dstPushIpAddressDTO;
        }
        return null;
    }

    private PushSubnetDTO getPushSubnetDTOByIpMask(String ipMask) {
        PushSubnetDTO subnetDTO = new PushSubnetDTO();
        String[] split = ipMask.split("/");
        subnetDTO.setIp_prefix(split[0]);
        subnetDTO.setIp_prefix_len(Integer.parseInt(split[1]));
        return subnetDTO;
    }

    /**
     * Empty input or the literal any yields one entry with start and end -1. Otherwise each comma
     * token is a single port or a dash range, e.g. 80,8000-8080 gives 80 to 80 and 8000 to 8080;
     * non-numeric tokens throw NumberFormatException to the caller.
     */
    private List<PushPortDTO> getPushPort(String portStr) {
        List<PushPortDTO> ports = new ArrayList<>();
        if (StringUtils.isEmpty(portStr) || "any".equals(portStr)) {
            PushPortDTO port = new PushPortDTO();
            port.setStart_port(-1);
            port.setEnd_port(-1);
            ports.add(port);
            return ports;
        }
        String[] splitPort = portStr.split(",");
        for (String p : splitPort) {
            PushPortDTO port = new PushPortDTO();
            if (p.indexOf("-") == -1) {
                port.setStart_port(Integer.parseInt(p));
                port.setEnd_port(Integer.parseInt(p));
                ports.add(port);
            } else {
                String[] split = p.split("-");
                port.setStart_port(Integer.parseInt(split[0]));
                port.setEnd_port(Integer.parseInt(split[1]));
                ports.add(port);
            }
        }
        return ports;
    }

    /**
     * Builds a three-part name: default-domain, the network's project, then the given name. With
     * fqName [default-domain, proj1, net1] and name p1 the result is [default-domain, proj1, p1];
     * a null or empty fqName falls back to admin, and a non-empty one needs at least two entries
     * or get(1) throws.
     */
    private List<String> getFqName(NetWorkDTO netWorkDTO, String name) {
        List<String> fq_name = new ArrayList<>();
        List<String> networkFqName = netWorkDTO.getFqName();
        fq_name.add("default-domain");
        if (ObjectUtils.isNotEmpty(networkFqName)) {
            fq_name.add(networkFqName.get(1));
        } else {
            fq_name.add("admin");
        }
        fq_name.add(name);
        return fq_name;
    }

}
