/*
 * Serves read-only views of generated network paths for a recommendation task by joining path rows
 * from the MyBatis mappers with network documents stored in MongoDB under their uuid. The listing
 * and detail lookups attach the source and destination network to each path. The statistics method
 * turns each path's analysis status into counted summary messages keyed by severity. The advice
 * method expands a stored JSON policy list with the names of the networks it refers to, and no
 * method here writes data.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendTaskMapper;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.service.SdnPathInfoService;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkPathInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.PathPolicyVO;
import com.valnevo.totems.vmsdn.juniper.vo.SdnPathInfoVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SdnPathInfoServiceImpl implements SdnPathInfoService {

    private final static Logger log = LoggerFactory.getLogger(SdnPathInfoServiceImpl.class);

    @Autowired
    private SdnPathInfoMapper sdnPathInfoMapper;

    @Autowired
    private SdnRecommendTaskMapper sdnRecommendTaskMapper;

    @Autowired
    private SdnPolicyRuleMapper SdnPolicyRuleMapper;

    @Autowired
    private SdnPathPolicyMapper SdnPathPolicyMapper;

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Returns one page of a task's paths, each copied to a view object that carries its matched
     * source and destination network documents. Page number and size come from the search DTO, and
     * the total comes from a separate count query.
     */
    @Override
    public PageInfo getList(SearchDTO searchDTO) {

        // PageHelper pages only the next MyBatis query on this thread, so this call must stay
        // directly before findAllByTaskId; putting another mapper call between them would page
        // that call instead.
        PageHelper.startPage(searchDTO.getCurrentPage(),searchDTO.getPageSize());
        List<SdnPathInfo> pathInfoList = sdnPathInfoMapper.findAllByTaskId(searchDTO.getTaskId());
        PageInfo pageInfo = new PageInfo();
        List<String> dstVnList = pathInfoList.stream().map(SdnPathInfo::getDstVnId).collect(Collectors.toList());
        List<String> srcVnList = pathInfoList.stream().map(SdnPathInfo::getSrcVnId).collect(Collectors.toList());
        List<SdnJuniperNetwork> dstSdnJuniperNetworkList = new ArrayList<>();
        List<SdnJuniperNetwork> srcSdnJuniperNetworkList = new ArrayList<>();
        // Each side fetches all its networks in one Mongo query with an "in" clause, and skips the
        // query when the page holds no paths.
        if(ObjectUtils.isNotEmpty(dstVnList)){
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").in(dstVnList));
            dstSdnJuniperNetworkList = mongoTemplate.find(query, SdnJuniperNetwork.class);
        }
        if(ObjectUtils.isNotEmpty(srcVnList)){
            Query query = new Query();
            List<String> srcVn = srcVnList.stream().map(String::valueOf).collect(Collectors.toList());
            query.addCriteria(Criteria.where("uuid").in(srcVn));
            srcSdnJuniperNetworkList = mongoTemplate.find(query, SdnJuniperNetwork.class);
        }
        List<SdnPathInfoVO> list = new ArrayList<>();
        for(SdnPathInfo sdnPathInfo:pathInfoList){
            SdnPathInfoVO copy = CopyBeanUtils.copy(sdnPathInfo, SdnPathInfoVO.class);
            log.info("copy：{}",JSONObject.toJSONString(copy));
            // Matches by uuid in nested loops. A path whose network id has no document keeps a
            // null network, and if several documents share a uuid the last one wins.
            for(SdnJuniperNetwork dstSdnJuniperNetwork:dstSdnJuniperNetworkList){
                if(dstSdnJuniperNetwork.getUuid().equals(copy.getDstVnId())){
                    copy.setDstSdnJuniperNetwork(dstSdnJuniperNetwork);
                }
            }

            for(SdnJuniperNetwork srcSdnJuniperNetwork:srcSdnJuniperNetworkList){
                if(srcSdnJuniperNetwork.getUuid().equals(copy.getSrcVnId())){
                    copy.setSrcSdnJuniperNetwork(srcSdnJuniperNetwork);
                }
            }
            list.add(copy);
            log.info("路径列表：{}",JSONObject.toJSONString(list));
        }
        pageInfo.setList(list);
        // The count uses the same task id, so the total covers every path of the task while the
        // list holds only the current page.
        int count = sdnPathInfoMapper.pageListCountByTaskId(searchDTO.getTaskId());
        pageInfo.setTotal(count);
        return pageInfo;
    }

    /**
     * Builds the detail view for one path: source and destination network id and name come from
     * MongoDB, and the IPs and path id come from the path row.
     */
    @Override
    public NetworkPathInfoVO getPathInfoById(Integer pathId) {
        NetworkPathInfoVO networkPathInfoVO = new NetworkPathInfoVO();
        SdnPathInfo sdnPathInfo = sdnPathInfoMapper.load(pathId);
        // An unknown path id yields an empty view rather than null.
        if(null == sdnPathInfo){
            return networkPathInfoVO;
        }
        String dstVnId = sdnPathInfo.getDstVnId();
        String srcVnId = sdnPathInfo.getSrcVnId();

        log.info("pathId={},dst:{},src:{}",pathId,dstVnId,srcVnId);
        if(null != srcVnId){
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").is(srcVnId));
            SdnJuniperNetwork sdnJuniperNetwork = mongoTemplate.findOne(query,SdnJuniperNetwork.class);
            // When no document has this uuid, the source id and name stay unset, but the IPs below
            // are still filled in.
            if(null != sdnJuniperNetwork){
                String networkName = sdnJuniperNetwork.getNetworkName();
                String uuid = sdnJuniperNetwork.getUuid();
                networkPathInfoVO.setSrcNetworkId(uuid);
                networkPathInfoVO.setSrcNetworkName(networkName);
            }
        }
        if(null != dstVnId){
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").is(dstVnId));
            SdnJuniperNetwork sdnJuniperNetwork = mongoTemplate.findOne(query,SdnJuniperNetwork.class);
            if(null != sdnJuniperNetwork){
                String networkName = sdnJuniperNetwork.getNetworkName();
                String uuid = sdnJuniperNetwork.getUuid();
                networkPathInfoVO.setDstNetworkId(uuid);
                networkPathInfoVO.setDstNetworkName(networkName);
            }
        }
        networkPathInfoVO.setSrcIp(sdnPathInfo.getSrcIp());
        networkPathInfoVO.setDstIp(sdnPathInfo.getDstIp());
        networkPathInfoVO.setPathId(pathId);
        return networkPathInfoVO;
    }

    /**
     * Summarises a task's paths by analysis status into a map of display messages keyed by "info",
     * "success", "access" and "danger". A key is present only when its count is non-zero.
     */
    @Override
    public Map getPathStatic(Integer taskId) {
        SdnRecommendTask sdnRecommendTask = sdnRecommendTaskMapper.load(taskId);
        Map map = new HashMap<>();
        int status = (sdnRecommendTask.getStatus() == 0) ? 0 : sdnRecommendTask.getStatus();
        // A task whose status is 0 has not been simulated, so only the "info" entry is returned
        // and the paths are never read.
        if((status+"").equals("0")){
            map.put("info", "模拟仿真未开始");
            return map;
        }

        List<SdnPathInfo> list = sdnPathInfoMapper.findAllByTaskId(taskId);
        // A started task without paths returns only a "danger" entry.
        if (list.size() == 0) {
            map.put("danger", "无路径生成");
            return map;
        }
        int success = 0;
        int failed = 0;
        int notStart = 0;
        int error = 0;
        int access = 0;
        int noSrcSubnet = 0;
        int noDstSubnet = 0;
        int pathNoExists = 0;
        int bigInternetNatExits = 0;
        // Status 0 counts as not started, 1 as success and 4 as access; 2 and 7 each count towards
        // failed and towards their own reason, and any other value is not counted. For statuses
        // 0,1,2,7,7 this gives notStart 1, success 1, failed 3, error 1 and noSrcSubnet 2.
        for (SdnPathInfo entity : list) {
            switch (entity.getAnalyzeStatus()) {
                case 0:
                    notStart++;
                    break;
                case 1:
                    success++;
                    break;
                case 2:
                    error++;
                    failed++;
                    break;
                case 4:
                    access++;
                    break;
                case 7:
                    noSrcSubnet++;
                    failed++;
                    break;
                default:
                    break;
            }
        }
        if (notStart > 0) {
            map.put("info", String.format("未开始（未开始 %d 条路径）", notStart));
        }
        if (success > 0) {
            map.put("success", String.format("开通成功（开通 %d 条路径）", success));
        }
        if (access > 0) {
            map.put("access", String.format("无需开通（已有通路 %d 条）", access));
        }
        // The failure text joins each non-zero reason with semicolons. For the example above it
        // holds the error count 1 followed by the missing source subnet count 2.
        if (failed > 0) {
            StringBuilder sb = new StringBuilder();
            if (error > 0) {
                sb.append(String.format(";系统执行异常 %d 条", error));
            }
            if (noSrcSubnet > 0) {
                sb.append(String.format(";源地址无对应子网 %d 条", noSrcSubnet));
            }
            if (noDstSubnet > 0) {
                sb.append(String.format(";未找到可达路径 %d 条", noDstSubnet));
            }
            if (pathNoExists > 0) {
                sb.append(String.format("; %d 条路径不存在", pathNoExists));
            }
            if (bigInternetNatExits > 0) {
                sb.append(String.format("; 大网段有 %d 条路径经过NAT,仿真失败", bigInternetNatExits));
            }
            // drop the leading separator
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            map.put("danger", String.format("开通失败（%s）", sb.toString()));
        }
        return map;
    }

    /**
     * Returns the policy advice stored for a network and path as view objects, filling each
     * entry's network name from MongoDB. When no advice is stored, the result is an empty list.
     */
    @Override
    public List<PathPolicyVO> getPolicyAdvice(String networkId,Integer pathId) {
        SdnPathPolicy sdnPathPolicy = SdnPathPolicyMapper.getPolicyAdvice(networkId,pathId);
        if(ObjectUtils.isEmpty(sdnPathPolicy)){
            return new ArrayList<>();
        }
        String policy = sdnPathPolicy.getPathPolicy();
        log.info("policy:{}",policy);
        // The stored pathPolicy is a JSON array, and each element becomes one PathPolicyDTO.
        List<PathPolicyDTO> dtos = JSONArray.parseArray(policy,PathPolicyDTO.class);
        log.info("dto:{}",JSONObject.toJSONString(dtos));
        List<String> list = dtos.stream().map(PathPolicyDTO::getNetworkUuid).collect(Collectors.toList());
        String networkName = "";
        if(ObjectUtils.isNotEmpty(list)){
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").in(list));
            List<SdnJuniperNetwork> networks = mongoTemplate.find(query, SdnJuniperNetwork.class);
            // A network matches when its uuid occurs as a substring of the entry's networkUuid
            // string, so one entry can match several networks. For networkUuid "a,b" with networks
            // a named N1 and b named N2, the name becomes "N1,N2" in the order MongoDB returned
            // them.
            for (PathPolicyDTO dto:dtos){
                // The name is reset for each entry so that names from the previous entry do not
                // carry over.
                networkName = "";
                for(SdnJuniperNetwork sdnJuniperNetwork:networks){
                    if(dto.getNetworkUuid().contains(sdnJuniperNetwork.getUuid())){
                        networkName += (sdnJuniperNetwork.getNetworkName()+",");
                    }
                }
                // Drops the trailing comma; an entry with no matching network keeps an empty name.
                if(StringUtils.isNotBlank(networkName)) {
                    networkName = networkName.substring(0, networkName.length() - 1);
                }
                log.info("相关策略 networkName={}",networkName);
                dto.setNetworkName(networkName);
            }

        }
        List<PathPolicyVO> vos = CopyBeanUtils.copyList(dtos,PathPolicyVO.class);
        log.info("相关 vos={}",vos);
        return vos;
    }
}
