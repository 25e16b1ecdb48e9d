/*
 * Starts policy simulation for a batch of recommend tasks whose ids are posted as one
 * comma-separated string to /sdn_recommend/recommend/start. Each id is loaded through
 * SdnRecommendTaskMapper, and missing tasks or tasks whose status is past the simulation-queue
 * code are skipped. The rest are copied into DTOs, marked as queued, given their recommend rules
 * and passed as one list to SdnSimulationTaskService. Logging uses the logger inherited from
 * BaseController.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.enums.RecommendStatusEnum;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendTaskMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnSimulationTaskService;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.util.StringUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 东西向业务开通列表
 */
@Api("东西向业务开通列表")
@RestController
@RequestMapping("/sdn_recommend")
public class RecommendController extends BaseController {
    @Autowired
    SdnRecommendTaskMapper sdnRecommendTaskMapper;

    @Autowired
    SdnRecommendTaskManager recommendTaskManager;

    @Resource
    SdnSimulationTaskService simulationTaskService;

    @ApiOperation("开始策略仿真")
    @PostMapping("/recommend/start")
    public ReturnT startRecommendTaskList(
            @RequestBody @ApiParam(name = "taskIds", value = "任务id", required = true, defaultValue = "") String taskIds) {
        // The body is a raw JSON string such as {"taskIds":"4,5"}; a missing taskIds key yields
        // null and is rejected like an empty string.
        String taskId = (String) JSON.parseObject(taskIds).get("taskIds");
        if (StringUtil.isEmpty(taskId)) {
            logger.error("开始策略仿真任务为空！");
            return new ReturnT<>(-1, "开始策略仿真任务为空！");
        }
        String[] ids = taskId.split(",");

        // No empty-list check follows: a value of "," parses to an empty list, nothing is loaded,
        // and the reply says no task was queued. A non-numeric part makes parseInt throw, and
        // nothing here catches it.
        List<Integer> idList = Stream.of(ids).map(Integer::parseInt).collect(Collectors.toList());
        logger.info("传入的仿真id" + idList);

        List<String> themeList = new ArrayList<String>();
        List<SdnRecommendTask> taskEntitylist = new ArrayList<>();
        for (int id : idList) {

            logger.info(String.format("获取任务(%d)", id));
            SdnRecommendTask entity = this.sdnRecommendTaskMapper.load(id);

            if (entity == null) {
                logger.error(String.format("获取任务(%d)失败, 任务不存在, 继续查找下一个...", id));
                continue;
            }
            // The test is strictly greater than, so a task already at the simulation-queue status
            // passes and is queued again; only later statuses are skipped.
            if (entity.getStatus() > RecommendStatusEnum.RECOMMEND_STATUS_SIMULATION_QUEUE.getCode()) {
                logger.error(String.format("无法开始任务(%s), 任务已完成仿真！\n", entity.getOrderNumber()));
                continue;
            }
            taskEntitylist.add(entity);
            themeList.add(entity.getTheme());
        }
        List<RecommendTaskDTO> taskDtoList = new ArrayList<>();
        for (SdnRecommendTask taskEntity :
                taskEntitylist) {
            RecommendTaskDTO taskDTO = new RecommendTaskDTO();
            // Properties with matching names are copied from the entity, which is how
            // taskDTO.getId() on the next call gets its value.
            BeanUtils.copyProperties(taskEntity,taskDTO);
            // 状态置为仿真排队
            recommendTaskManager.updateTaskStatus(taskDTO.getId(), RecommendStatusEnum.RECOMMEND_STATUS_SIMULATION_QUEUE.getCode());
            // 获取所有策略
            List<SdnRecommendRule> recommendRules = recommendTaskManager.getRecommendRuleListByTaskId(taskEntity.getId());
            taskDTO.setRecommendRules(recommendRules);

            taskDtoList.add(taskDTO);
        }

        // Each task's status was already written as queued inside the loop above; if a rule lookup
        // throws partway, earlier tasks keep that status without reaching this call.
        this.simulationTaskService.addRecommendTaskList(taskDtoList);

        logger.info(String.format("工单：%s 进行仿真", StringUtils.join(themeList, ",")));
        String errmsg = String.format("%d个任务已加入策略仿真任务队列。\n", taskEntitylist.size());
        if (taskEntitylist.size() == 0) {
            errmsg = "没有策略仿真任务加入策略仿真队列。";
        }
        return new ReturnT<>(errmsg);
    }
}
