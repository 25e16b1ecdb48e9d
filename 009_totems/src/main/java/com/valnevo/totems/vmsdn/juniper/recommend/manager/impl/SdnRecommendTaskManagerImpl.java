/*
 * Implements the task manager in two ways. IP strings are turned into numeric ranges and matched
 * against network documents in MongoDB or route-target dictionary rows in MySQL. Every other read
 * and write goes straight to one mapper per table. Status updates build a partial task or path
 * record; when the affected row count is not one, most of them log the problem and return normally
 * instead of throwing. Merged policies are inserted one at a time so each policy's id can be
 * copied onto its rules before those rules are batch-inserted.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.manager.impl;

import com.valnevo.totems.common.enums.RecommendStatusEnum;
import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedRtInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendTaskMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRtDictionaryMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRtInfoMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperSubnet;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RtDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.SubnetRO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SdnRecommendTaskManagerImpl implements SdnRecommendTaskManager {
    /**
     * Used to report task and path status updates whose affected row count is not one; those cases
     * are logged, not thrown.
     */
    private static Logger logger = LoggerFactory.getLogger(SdnRecommendTaskManagerImpl.class);
    @Autowired
    private SdnPathInfoMapper sdnPathInfoMapper;

    @Autowired
    private SdnRecommendTaskMapper sdnRecommendTaskMapper;
    
    @Autowired
    private SdnRecommendRuleMapper sdnRecommendRuleMapper;

    @Autowired
    private SdnRecommendPolicyMapper sdnRecommendPolicyMapper;

    @Autowired
    private SdnRtInfoMapper sdnRtInfoMapper;

    @Autowired
    private SdnRtDictionaryMapper sdnRtDictionaryMapper;

    @Autowired
    private SdnMergedPolicyMapper sdnMergedPolicyMapper;

    @Autowired
    private SdnMergedRtInfoMapper sdnMergedRtInfoMapper;

    @Autowired
    private SdnPolicyRuleMapper sdnPolicyRuleMapper;

    @Autowired
    private SdnPathPolicyMapper sdnPathPolicyMapper;

    @Autowired
    private SdnMergedPolicyRuleMapper sdnMergedPolicyRuleMapper;

    /**
     * The only MongoDB access in this class; getNetWrokByIp reads network documents through it.
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Handles each comma-separated IP in turn. The IP becomes a numeric start-end range, and each
     * network with at least one subnet overlapping that range yields one NetWorkDTO holding its
     * route-target values, policies and subnets. A network matched by two IPs in the input appears
     * twice, once per matchIp. Results follow the order of the input IPs.
     */
    @Override
    public List<NetWorkDTO> getNetWrokByIp(String ip) {
        //存放匹配IP、RT值及其策略的集合
        List<NetWorkDTO> netWorkDTOS = new ArrayList<>();
        //IP用逗号分隔，一一进行查询
        String[] ips = ip.split(",");
        //遍历IP，查询IP所对应的子网
        for (String matchIp : ips) {
            // IpUtils.getStartToEndByIp gives the range as "start-end"; both halves are parsed as
            // longs, so any non-numeric part throws NumberFormatException here.
            String ipStartEnd = IpUtils.getStartToEndByIp(matchIp);
            String[] split = ipStartEnd.split("-");
            Long start = Long.parseLong(split[0]);
            Long end = Long.parseLong(split[1]);
            Query query = new Query();
            // This is an overlap test, not containment. A subnet matches when it starts at or
            // before the query end and ends at or after the query start. For a query of 100–200, a
            // subnet of 150–300 matches (150 ≤ 200 and 300 ≥ 100), while 250–300 does not.
            // elemMatch requires both bounds to hold on the same subnet element.
            query.addCriteria(Criteria.where("subNetworks")
                    .elemMatch(Criteria.where("ip4Start").lte(end).and("ip4End").gte(start)));
            List<SdnJuniperNetwork> netWorkList = mongoTemplate.find(query, SdnJuniperNetwork.class);
            for (SdnJuniperNetwork sdnNetwork : netWorkList) {
                List<SdnJuniperPolicy> policyList = sdnNetwork.getSdnPolicys();
                //构造匹配IP、RT值及其策略集合对象
                NetWorkDTO netWork = new NetWorkDTO();
                // The network uuid is used as vnId both on the DTO and on its route-target part.
                netWork.setVnId(sdnNetwork.getUuid());
                RtDTO rtDTO = new RtDTO();
                rtDTO.setVnId(sdnNetwork.getUuid());
                rtDTO.setRtImValues(sdnNetwork.getImportRt());
                rtDTO.setRtExValues(sdnNetwork.getExportRt());
                netWork.setRtDTO(rtDTO);
                netWork.setMatchIp(matchIp);
                netWork.setNetworkName(sdnNetwork.getNetworkName());
                //添加策略集合
                List<RecommendPolicyDTO> policyDTOList = getPolicyDTOByNetWorkPolicy(policyList);
                netWork.setPolicyList(policyDTOList);

                //添加子网段
                List<SubnetRO> subnetROS = new ArrayList<>();
                List<SdnJuniperSubnet> sdnSubnets = sdnNetwork.getSubNetworks();
                // Every subnet of the matched network is copied, not only the ones overlapping the
                // query range, with ip written as address/mask.
                for (SdnJuniperSubnet subnet : sdnSubnets) {
                    SubnetRO subnetRO = new SubnetRO();
                    subnetRO.setIp(subnet.getIp4() + "/" + subnet.getIp4Mask());
                    subnetRO.setStart(subnet.getIp4Start());
                    subnetRO.setEnd(subnet.getIp4End());
                    subnetROS.add(subnetRO);
                }
                netWork.setSubnetROS(subnetROS);
                netWorkDTOS.add(netWork);
            }
        }
        return netWorkDTOS;
    }

    /**
     * Copies each Mongo policy into a RecommendPolicyDTO by matching property names and converts
     * its rule list to PolicyRuleDTOs. A null or empty policy list yields an empty list, never
     * null.
     */
    private List<RecommendPolicyDTO> getPolicyDTOByNetWorkPolicy(List<SdnJuniperPolicy> policyList) {
        List<RecommendPolicyDTO> policyDTOList = new ArrayList<>();
        if (ObjectUtils.isEmpty(policyList)) {
            return policyDTOList;
        }
        for (SdnJuniperPolicy policy : policyList) {
            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            BeanUtils.copyProperties(policy, policyDTO);
            //添加规则
            List<SdnJuniperRule> ruleList = policy.getSdnJuniperRules();
            List<PolicyRuleDTO> policyRuleDTOS = CopyBeanUtils.copyList(ruleList, PolicyRuleDTO.class);
            policyDTO.setPolicyRuleDTOs(policyRuleDTOS);
            policyDTOList.add(policyDTO);
        }
        return policyDTOList;
    }


    /**
     * Finds the dictionary entry whose core or DMZ ranges fully contain the IP's range. Entries
     * are scanned in findAll order, and within each entry all core ranges are checked before any
     * DMZ range; the first hit is returned. For example, a core range of 100–300 contains an IP
     * range of 150–200 because 100 ≤ 150 and 300 ≥ 200. With no hit, a new empty SdnRtDictionary
     * is returned rather than null, so callers must check its fields.
     */
    @Override
    public SdnRtDictionary getRtDictionaryByIp(String ip) {
        String ipStartEnd = IpUtils.getStartToEndByIp(ip);
        String[] ipSplit = ipStartEnd.split("-");
        Long ipStart = Long.parseLong(ipSplit[0]);
        Long ipEnd = Long.parseLong(ipSplit[1]);

        // Loads every dictionary row on each call and parses all ranges in memory.
        List<SdnRtDictionary> sdnRtList = sdnRtDictionaryMapper.findAll();
        for (SdnRtDictionary sdnRt : sdnRtList) {
            String coreIpAddress = sdnRt.getCoreIpAddress();
            String[] coreIpList = coreIpAddress.split(",");
            for (String coreIp : coreIpList) {
                String coreIpStartEnd = IpUtils.getStartToEndByIp(coreIp);
                String[] coreIpSplit = coreIpStartEnd.split("-");
                Long coreIpStart = Long.parseLong(coreIpSplit[0]);
                Long coreIpEnd = Long.parseLong(coreIpSplit[1]);
                if (coreIpStart <= ipStart && coreIpEnd >= ipEnd) {
                    return sdnRt;
                }
            }

            String dmzIpAddress = sdnRt.getDmzIpAddress();
            String[] dmzIpList = dmzIpAddress.split(",");
            for (String dmzIp : dmzIpList) {
                String dmzIpStartEnd = IpUtils.getStartToEndByIp(dmzIp);
                String[] dmzIpSplit = dmzIpStartEnd.split("-");
                Long dmzIpStart = Long.parseLong(dmzIpSplit[0]);
                Long dmzIpEnd = Long.parseLong(dmzIpSplit[1]);
                if (dmzIpStart <= ipStart && dmzIpEnd >= ipEnd) {
                    return sdnRt;
                }
            }
        }
        return new SdnRtDictionary();
    }

    @Override
    public List<SdnPathInfo> getPathInfoByTaskId(int taskId) {
        return sdnPathInfoMapper.findAllByTaskId(taskId);
    }

    /**
     * Writes a task record holding only the id and status. It adds a start time for the
     * simulating-running status and an end time for simulation-done; any other status sets neither
     * time. A row count other than one is logged, and the call still returns normally.
     */
    @Override
    public void updateTaskStatus(int taskId, int status) {
        SdnRecommendTask entity = new SdnRecommendTask();
        entity.setId(taskId);
        entity.setStatus(status);
        if(status == RecommendStatusEnum.RECOMMEND_STATUS_SIMULATING_RUNING.getCode()){
            entity.setTaskStart(new Date());
        }
        else if(status == RecommendStatusEnum.RECOMMEND_STATUS_SIMULATION_DONE.getCode()){
            entity.setTaskEnd(new Date());
        }
        int rc = sdnRecommendTaskMapper.update(entity);
        if (rc != 1) {
            logger.error(String.format("任务(%d)更新任务状态出错，SQL执行影响行数不正确:%d", taskId, rc));
        }
    }


    @Override
    public int addPathInfoList(List<SdnPathInfo> list) {
        // A null or empty list returns 95 without calling the mapper. Otherwise 0 is returned
        // whatever the batch insert did.
        if (ObjectUtils.isEmpty(list) || list.size() == 0) {
            return 95;
        }
        sdnPathInfoMapper.addPathInfoList(list);
        return 0;
    }

    @Override
    public int addPathInfo(SdnPathInfo pathInfo) {
        // The mapper's result is not read; 0 is always returned.
        sdnPathInfoMapper.insert(pathInfo);
        return 0;
    }

    @Override
    public void updatePathAnalyzeStatus(int pathId, int status) {
        // The id and status are passed as strings in a map. Each path status method supplies only
        // its own keys plus id, and all of them go through updateStatusByPathInfoId.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pathId));
        params.put("analyzeStatus", String.valueOf(status));

        int rc = sdnPathInfoMapper.updateStatusByPathInfoId(params);
        if (rc != 1) {
            logger.error(String.format("路径(%d)更新路径分析状态出错，SQL执行影响行数不正确:%d", pathId, rc));
        }
    }

    @Override
    public void updatePathCheckStatus(int pathId, int checkStatus, int adviceStatus, int riskStatus) {
        // Check, advice and risk status are set together in one update.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pathId));
        params.put("checkStatus", String.valueOf(checkStatus));
        params.put("adviceStatus", String.valueOf(adviceStatus));
        params.put("riskStatus", String.valueOf(riskStatus));

        int rc = sdnPathInfoMapper.updateStatusByPathInfoId(params);
        if (rc != 1) {
            logger.error(String.format("路径(%d)更新路径检查状态出错，SQL执行影响行数不正确:%d", pathId, rc));
        }
    }

    @Override
    public void updatePathPushStatus(int pathId, int status) {
        // Unlike the analyze and check updates, this one ignores the returned row count, so an
        // unknown path id goes unreported.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pathId));
        params.put("pushStatus", String.valueOf(status));

        sdnPathInfoMapper.updateStatusByPathInfoId(params);
    }

    @Override
    public void addPolicy(SdnRecommendPolicy sdnRecommendPolicy) {
        sdnRecommendPolicyMapper.insert(sdnRecommendPolicy);
    }

    @Override
    public void addMergedPolicyList(List<RecommendPolicyDTO> mergedList) {
        for (RecommendPolicyDTO policyDTO : mergedList) {
            SdnMergedPolicy policy = CopyBeanUtils.copy(policyDTO, SdnMergedPolicy.class);
            policy.setStartTime(new Date());
            // Start and end time are both the current time, each from its own Date.
            policy.setEndTime(new Date());
            //添加数据
            sdnMergedPolicyMapper.insert(policy);
            //添加合并规则
            List<PolicyRuleDTO> policyRuleDTOs = policyDTO.getPolicyRuleDTOs();
            List<SdnMergedPolicyRule> sdnMergedPolicyRules = CopyBeanUtils.copyList(policyRuleDTOs, SdnMergedPolicyRule.class);
            for (SdnMergedPolicyRule rule : sdnMergedPolicyRules) {
                // policy.getId() is read after the insert, so the insert must set the generated id
                // on the entity for the rules to link to the row just written.
                rule.setPolicyId(policy.getId());
                rule.setCreateTime(new Date());
            }
            // A policy without rules skips the batch call, so the rule mapper never gets an empty
            // list from here.
            if (ObjectUtils.isNotEmpty(sdnMergedPolicyRules)) {
                sdnMergedPolicyRuleMapper.addMergedPolicyRuleList(sdnMergedPolicyRules);
            }
        }
    }

    @Override
    public void addMergedRtList(List<SdnMergedRtInfo> sdnMergedRtInfoList) {
        // The list goes to the mapper as given; no null or empty check is made here.
        sdnMergedRtInfoMapper.addMergedRtInfoList(sdnMergedRtInfoList);
    }

    @Override
    public void addRtList(List<SdnRtInfo> sdnRtInfoList) {
        sdnRtInfoMapper.insertRtList(sdnRtInfoList);
    }

    @Override
    public void addPolicyRuleList(List<SdnPolicyRule> policyRules) {
        sdnPolicyRuleMapper.addPolicyRuleList(policyRules);
    }

    @Override
    public List<SdnRecommendRule> getRecommendRuleListByTaskId(Integer taskId) {
        return sdnRecommendRuleMapper.selectRulesByTaskId(taskId);
    }

    @Override
    public void addPathPolicy(SdnPathPolicy sdnPathPolicy) {
        // Single-row insert of a path-policy link; nothing is returned to the caller.
        sdnPathPolicyMapper.insert(sdnPathPolicy);
    }

}
