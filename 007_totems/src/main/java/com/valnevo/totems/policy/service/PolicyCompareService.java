package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.PolicyCompareTask;
import com.valnevo.totems.policy.vo.PolicyCompareDiffVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskVO;

import java.util.List;

/**
 * Policy comparison tasks are saved, started, deleted and queried by task id. policyCompareTaskDetail
 * does not check task status itself, so callers must check the status before asking for the
 * detail.
 */
public interface PolicyCompareService {

    /**
     * 保存一条策略对比任务到数据库
     * @param task
     * @return
     */
    PolicyCompareTask savePolicyCompareTask(PolicyCompareTask task);

    /**
     * 获取策略对比任务列表
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<PolicyCompareTaskVO>> getPolicyCompareTaskList(Integer pageNo, Integer pageSize);

    /**
     * 删除一条策略对比任务
     * @param taskId
     * @return
     */
    ResultRO deletePolicyCompareTask(String taskId);

    /**
     * 开启一条策略对比任务
     * @param taskId
     * @return
     */
    ResultRO startPolicyCompareTask(String taskId);

    /**
     * 获取策略对比详情(在外层判断状态)
     * @param taskId
     * @return
     */
    ResultRO policyCompareTaskDetail(String taskId);

    /**
     * 策略对比结果列表搜索
     * @param taskId
     * @param deviceUuid
     * @param policyTypeEnum
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<PolicyCompareDiffVO>> ruleListSearch(String taskId, String deviceUuid, PolicyTypeEnum policyTypeEnum, Integer pageNo, Integer pageSize);


    /**
     * 策略对比结果数据统计
     * @param taskId
     * @return
     */
    ResultRO statisticalInformation(String taskId);

}
