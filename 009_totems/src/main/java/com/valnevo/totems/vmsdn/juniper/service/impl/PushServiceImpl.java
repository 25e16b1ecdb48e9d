/*
 * Answers push-task queries by combining MySQL mappers with MongoDB. Task lists and single tasks
 * come from the push-task mapper, and merged policy rules and merged RT entries come from their
 * own mappers. Network details come from Mongo documents keyed by the virtual-network ids found in
 * a task's path rows. Results are copied from entities into VO classes with CopyBeanUtils, and the
 * two paged methods need PageHelper.startPage called directly before their first mapper query.
 * When nothing is found, the methods hand back an empty VO, list or PageInfo.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedRtInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPushTaskMapper;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.service.PushService;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkVO;
import com.valnevo.totems.vmsdn.juniper.vo.PolicyVO;
import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.SdnPushTaskVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;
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
public class PushServiceImpl implements PushService {
    private static final Logger log = LoggerFactory.getLogger(PushServiceImpl.class);

    @Autowired
    SdnPushTaskMapper sdnPushTaskMapper;
    @Autowired
    SdnMergedPolicyMapper sdnMergedPolicyMapper;
    @Autowired
    SdnMergedRtInfoMapper sdnMergedRtInfoMapper;
    @Autowired
    SdnMergedPolicyRuleMapper sdnMergedPolicyRuleMapper;
    @Autowired
    SdnPathInfoMapper sdnPathInfoMapper;
    /**
     * Used by getNetworkList to turn virtual-network ids into stored network documents.
     */
    @Autowired
    MongoTemplate mongoTemplate;


    @Override
    public PageInfo getList(SearchDTO searchDTO) {
        // PageHelper keeps the page request in a thread-local and applies it to the next mapper
        // query on this thread, so no other query may run between this call and
        // findAllBySdnPushTask.
        PageHelper.startPage(searchDTO.getCurrentPage(), searchDTO.getPageSize());
        SdnPushTask task = new SdnPushTask();
        // A blank or null theme leaves the probe entity without a theme, so the mapper gets no
        // theme value to filter on.
        if (StringUtils.isNotBlank(searchDTO.getTheme())){
            task.setTheme(searchDTO.getTheme());
        }
        List<SdnPushTask> pushTaskList = sdnPushTaskMapper.findAllBySdnPushTask(task);
        PageInfo pageInfo = new PageInfo();
        // Copying happens after the query has returned, so the VO list holds only the rows of the
        // requested page.
        List<SdnPushTaskVO> taskVOS = CopyBeanUtils.copyList(pushTaskList, SdnPushTaskVO.class);
        pageInfo.setList(taskVOS);
        // The total comes from the paged list, so it honours the same theme filter.
        long count = new PageInfo<>(pushTaskList).getTotal();
        pageInfo.setTotal(count);
        return pageInfo;
    }

    @Override
    public SdnPushTaskVO selectPushTaskById(Integer id) {
        SdnPushTask pushTask = sdnPushTaskMapper.load(id);
        SdnPushTaskVO taskVO = new SdnPushTaskVO();
        // A missing task yields a new SdnPushTaskVO with unset fields, so callers get an object
        // instead of null.
        if (ObjectUtils.isNotEmpty(pushTask)) {
            taskVO = CopyBeanUtils.copy(pushTask, SdnPushTaskVO.class);
        }
        return taskVO;
    }

    @Override
    public List<NetworkVO> getNetworkList(Integer taskId) {
        List<NetworkVO> networkVOS = new ArrayList<>();
        // A null task id skips every query and returns the empty list.
        if (ObjectUtils.isNotEmpty(taskId)) {
            List<SdnPathInfo> list = sdnPathInfoMapper.getNetworkListByTaskId(taskId);
            // Each path row contributes both its source and its destination network id, and the
            // two lists are joined with sources first.
            List<String> srcList = list.stream().map(SdnPathInfo::getSrcVnId).collect(Collectors.toList());
            List<String> dstList = list.stream().map(SdnPathInfo::getDstVnId).collect(Collectors.toList());
            List<String> vnIdList = new ArrayList<>();
            if (ObjectUtils.isNotEmpty(srcList)) {
                vnIdList.addAll(srcList);
            }
            if (ObjectUtils.isNotEmpty(dstList)) {
                vnIdList.addAll(dstList);
            }
            // distinct keeps the first occurrence of each id in order: paths A→B and B→C give [A,
            // B, B, C], which becomes [A, B, C], so each network is fetched once.
            List<String> unique = vnIdList.stream().distinct().collect(Collectors.toList());
            // With no path rows the Mongo query is skipped. Otherwise networks are matched by
            // their uuid field against the id list, so ids with no stored network simply drop out.
            if (ObjectUtils.isNotEmpty(unique)) {
                Query query = new Query();
                query.addCriteria(Criteria.where("uuid").in(unique));
                List<SdnJuniperNetwork> networks = mongoTemplate.find(query, SdnJuniperNetwork.class);
                log.info("networks:{}", JSONObject.toJSONString(networks));
                networkVOS = CopyBeanUtils.copyList(networks, NetworkVO.class);
            }
        }
        return networkVOS;
    }

    @Override
    public PageInfo getPushPolicyList(SearchDTO searchDTO) {
        // Only the rule query is paged, because PageHelper is consumed by it. The total comes from
        // the separate getPushListCount query with the same task and network filter, which runs
        // unpaged.
        PageHelper.startPage(searchDTO.getCurrentPage(),searchDTO.getPageSize());
        List<SdnMergedPolicyRule> list = sdnMergedPolicyRuleMapper.getPushPolicyList(searchDTO.getTaskId(),searchDTO.getNetworkId());
        PageInfo pageInfo = new PageInfo();
        // An empty page skips the count query, so the list is never set and the total stays at its
        // default of zero.
        if (ObjectUtils.isNotEmpty(list)){
            List<PolicyVO> vos = CopyBeanUtils.copyList(list, PolicyVO.class);
            pageInfo.setList(vos);
            int count = sdnMergedPolicyRuleMapper.getPushListCount(searchDTO.getTaskId(),searchDTO.getNetworkId());
            pageInfo.setTotal(count);
        }
        return pageInfo;
    }

    @Override
    public List<RtInfoVO> getPushRTList(Integer taskId, String vnId) {
        List<SdnMergedRtInfo> list = sdnMergedRtInfoMapper.getPushRtList(taskId,vnId);
        List<RtInfoVO> infoVOs = new ArrayList<>();
        // With no rows, the fresh empty list is returned instead of copying.
        if (list.size() > 0){
            infoVOs = CopyBeanUtils.copyList(list, RtInfoVO.class);
        }
        return infoVOs;
    }
}
