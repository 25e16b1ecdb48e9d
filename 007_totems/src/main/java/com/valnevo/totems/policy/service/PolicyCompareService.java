package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.PolicyCompareTask;
import com.valnevo.totems.policy.vo.PolicyCompareDiffVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskVO;

import java.util.List;

/**
 * Policy comparison tasks are saved, started, deleted and queried by uuid. policyCompareTaskDetail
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
     * @param uuid
     * @return
     */
    ResultRO deletePolicyCompareTask(String uuid);

    /**
     * 开启一条策略对比任务
     * @param uuid
     * @return
     */
    ResultRO startPolicyCompareTask(String uuid);

    /**
     * 获取策略对比详情(在外层判断状态)
     * @param uuid
     * @return
     */
    ResultRO policyCompareTaskDetail(String uuid);

    /**
     * 策略对比结果列表搜索
     * @param uuid
     * @param keyword
     * @param policyTypeEnum
     * @param pageNo
     * @param pageSize
     * @return
     */
    ResultRO<List<PolicyCompareDiffVO>> ruleListSearch(String uuid, String keyword, PolicyTypeEnum policyTypeEnum, Integer pageNo, Integer pageSize);


    /**
     * 策略对比结果数据统计
     * @param uuid
     * @return
     */
    ResultRO statisticalInformation(String uuid);

}
