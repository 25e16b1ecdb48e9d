/*
 * Stores recommendation tasks with their rules and reports on them. saveTask inserts a new
 * east-west task in initial status, then inserts its rules in batches of at most 1000, each tagged
 * with the task's id. Bulk rule deletion uses the same batching through splitList. getTaskList
 * pages tasks with PageHelper and attaches each task's rules, and getReCommendTaskById does the
 * same for one task. getAllStatusByTaskId combines the task's own status with the highest value of
 * each stage status across the task's path records.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.enums.RecommendStatusEnum;
import com.valnevo.totems.common.enums.RecommendTaskTypeEnum;
import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendTaskMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.service.SdnRecommendTaskService;
import com.valnevo.totems.vmsdn.juniper.vo.RecommendTaskVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 自动化模块--负责整个自动化模块的业务操作
 **/
@Service
public class SdnRecommendTaskServiceImpl implements SdnRecommendTaskService {

    private static final Logger log = LoggerFactory.getLogger(SdnRecommendTaskServiceImpl.class);

    @Autowired
    private SdnRecommendTaskMapper sdnRecommendTaskMapper;

    @Autowired
    private SdnRecommendRuleMapper sdnRecommendRuleMapper;

    @Autowired
    private SdnPathInfoMapper sdndnPathInfoMapper;



    //保存任务和任务对应的规则
    @Transactional
    @Override
    public void saveTask(Map buildMap, List<SdnRecommendRule> rules) {
        // The task row is inserted before any rule is touched, because each rule then copies
        // whatever id the task holds after the insert.
        SdnRecommendTask sdnRecommendTask = new SdnRecommendTask();
        sdnRecommendTask.setCreateTime(new Date());
        sdnRecommendTask.setUserName((String)buildMap.get("userName"));
        sdnRecommendTask.setTheme((String) buildMap.get("theme"));
        sdnRecommendTask.setTaskType(RecommendTaskTypeEnum.RECOMMEND_TASK_TYPE_EAST_WEST.getCode());
        sdnRecommendTask.setStatus(RecommendStatusEnum.RECOMMEND_STATUS_INITIAL.getCode());
        // The order number is "A" followed by the 14 digits of the yyyyMMddHHmmss pattern, so it
        // changes only once per second.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String orderNumber = "A"+simpleDateFormat.format(date);
        sdnRecommendTask.setOrderNumber(orderNumber);
        sdnRecommendTaskMapper.insert(sdnRecommendTask);
        rules.forEach(rule -> rule.setTaskId(sdnRecommendTask.getId()));
        rules.forEach(rule -> rule.setCreateTime(new Date()));
        // Up to 1000 rules go in one call, and larger lists are split into groups of 1000, e.g.
        // 2300 rules become calls of 1000, 1000 and 300. An empty list takes the else branch,
        // where splitList yields no groups, so no rule insert runs.
        if(rules.size() > 0 && rules.size() <= 1000){
            sdnRecommendRuleMapper.addRuleList(rules);
        }else {
            List<List> lists = splitList(rules, 1000);
            for (List<SdnRecommendRule> tasks:lists){
                sdnRecommendRuleMapper.addRuleList(tasks);
            }
        }
    }

    //根据id删除任务规则
    public void updateTaskWithRules(List ruleIds){
        // Uses the same 1000-per-call batching as saveTask. This method has no @Transactional, so
        // each batch is its own mapper call, and an empty id list issues none.
        if(ruleIds.size() > 0 && ruleIds.size() <= 1000){
            sdnRecommendRuleMapper.deleteRuleList(ruleIds);
        }else {
            List<List> lists = splitList(ruleIds, 1000);
            for (List tasks:lists){
                sdnRecommendRuleMapper.deleteRuleList(tasks);
            }
        }
    }

    /*
    * 删除任务和任务对应的规则
    * @param taskId 任务id
    */
    @Transactional
    @Override
    public void deleteTaskWithRules(int taskId){
        // Both deletes run in the one transaction declared on the method.
        sdnRecommendTaskMapper.delete(taskId);
        sdnRecommendRuleMapper.deleteByTaskId(taskId);
    }

    /*
        * 根据id查询任务
    * */
    @Override
    public SdnRecommendTask selectTaskById(int id){
        return sdnRecommendTaskMapper.load(id);
    }

    @Override
    public PageInfo getTaskList(Integer currentPage, Integer pageSize) {
        // startPage pages only the next mapper query, findAll, so the later rule lookup by task
        // ids is not paged.
        PageHelper.startPage(currentPage,pageSize);
        List<SdnRecommendTask> lists = sdnRecommendTaskMapper.findAll();
        PageInfo pageInfo = new PageInfo(lists);
        List<SdnRecommendTask> list = pageInfo.getList();
        if(list.size() > 0){
            // The rules for every task on the page come from one query by id list and are matched
            // to tasks in the nested loop below. A task with no rules gets an empty items list.
            List<Integer> taskIds = new ArrayList<> ();
            taskIds = list.stream().map(SdnRecommendTask::getId).collect(Collectors.toList());
            List<SdnRecommendRule> rules = sdnRecommendRuleMapper.selectRulesByTaskIds(taskIds);
            List<RecommendTaskVO> taskVOS = new ArrayList<>();
            RecommendTaskVO vo = null;
            for (SdnRecommendTask sdnRecommendTask:list
            ) {
                List<SdnRecommendRule> ruleList = new ArrayList<>();
                vo = new RecommendTaskVO();
                //复制相同属性字段
                BeanUtils.copyProperties(sdnRecommendTask,vo);
                //设置规则
                for (SdnRecommendRule rule:rules){
                    // Ids are compared as int values because == on two Integer objects compares
                    // references.
                    if (sdnRecommendTask.getId().intValue() == rule.getTaskId().intValue()){
                        ruleList.add(rule);
                    }
                }
                vo.setItems(ruleList);
                taskVOS.add(vo);
            }
            // A PageInfo built from the plain VO list would report the VO count as its total. The
            // total is therefore restored from the findAll result, e.g. 10 VOs on a page of 57
            // tasks still report 57.
            pageInfo = new PageInfo(taskVOS);
        }
        pageInfo.setTotal(new PageInfo(lists).getTotal());
        return pageInfo;
    }

    //截取集合
    public static List<List> splitList(List sourceList, int groupSize) {
        int length = sourceList.size();
        // 计算可以分成多少组
        int num = (length + groupSize - 1) / groupSize;
        List<List> newList = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            // 开始位置
            int fromIndex = i * groupSize;
            // 结束位置
            int toIndex = (i + 1) * groupSize < length ? (i + 1) * groupSize : length;
            newList.add(sourceList.subList(fromIndex, toIndex));
        }
        return newList;
    }

    @Override
    public void deleteTaskById(Integer id ) {
        sdnRecommendRuleMapper.delete(id);
    }

    @Override
    public void addSimulationTask(List<Integer> taskIds) {
        sdnRecommendTaskMapper.addSimulationTask(taskIds);
    }

    @Override
    public RecommendTaskVO getReCommendTaskById(Integer id) {
        //查询任务
        SdnRecommendTask load = sdnRecommendTaskMapper.load(id);
        // When no task exists for the id, the VO stays empty and only its items are filled,
        // because the rules are still looked up by the id.
        RecommendTaskVO taskVO = new RecommendTaskVO();
        //复制存在的字段
        if (ObjectUtils.isNotEmpty(load)){
            taskVO = CopyBeanUtils.copy(load,RecommendTaskVO.class);

        }
        List<Integer> ids= Arrays.asList(id);
        List<SdnRecommendRule> rules = new ArrayList<>();
        rules = sdnRecommendRuleMapper.selectRulesByTaskIds(ids);
        taskVO.setItems(rules);
        return taskVO;
    }

    @Override
    public Map getAllStatusByTaskId(Integer taskId) {
        // status comes from the task row. Each stage status is the maximum over the task's path
        // records, e.g. analyze statuses 1, 3 and 2 give analyzeStatus 3. A key is left out when
        // the task or its path records are absent.
        Map map = new HashMap<>();
        SdnRecommendTask load = sdnRecommendTaskMapper.load(taskId);
        if (ObjectUtils.isNotEmpty(load)){
            map.put("status",load.getStatus());
        }
        //取出对应Id 的所有pathInfo状态最大值，其他状态可由任务对象获得
        List<SdnPathInfo> sdnPathList = sdndnPathInfoMapper.findAllByTaskId(taskId);
        if (ObjectUtils.isNotEmpty(sdnPathList)){
            List<Integer> pathStatusList = sdnPathList.stream().map(SdnPathInfo::getPathStatus).collect(Collectors.toList());
            Integer analyzeStatus = Collections.max(sdnPathList.stream().map(SdnPathInfo::getAnalyzeStatus).collect(Collectors.toList()));
            Integer adviceStatus = Collections.max(sdnPathList.stream().map(SdnPathInfo::getAdviceStatus).collect(Collectors.toList()));
            Integer pushStatus = Collections.max(sdnPathList.stream().map(SdnPathInfo::getPushStatus).collect(Collectors.toList()));
            Integer riskStatus = Collections.max(sdnPathList.stream().map(SdnPathInfo::getRiskStatus).collect(Collectors.toList()));
            Integer checkStatus = Collections.max(sdnPathList.stream().map(SdnPathInfo::getCheckStatus).collect(Collectors.toList()));

            map.put("analyzeStatus",analyzeStatus);
            map.put("adviceStatus",adviceStatus);
            map.put("pushStatus",pushStatus);
            map.put("riskStatus",riskStatus);
            map.put("checkStatus",checkStatus);
            if (ObjectUtils.isNotEmpty(pathStatusList)){
                Integer pathStatus = Collections.max(pathStatusList);
                map.put("pathStatus",pathStatus);

            }
        }
        return map;
    }
}
