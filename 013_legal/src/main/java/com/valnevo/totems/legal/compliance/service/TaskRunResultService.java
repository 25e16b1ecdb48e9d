/*
 * Contract for reading task run results. Five queries return PageHelper pages and one returns a
 * single DeviceConfigVO. The queries work from several angles: totals per device or per rule, one
 * task's results broken down by device, and cross lookups of devices by task and rule or rules by
 * task and device. The chain ends at the config for a given task, device and rule.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.result.ConfigByTaskAndDeviceAndRuleDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceByTaskAndRuleIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceStatisticsSelectDTO;
import com.valnevo.totems.legal.compliance.dto.result.RuleByTaskAndDeviceIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.TaskStatisticsResultByDeviceDTO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceByTaskAndRuleVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceConfigVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleByTaskAndDeviceVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.TaskResultByDeviceVO;
import com.github.pagehelper.PageInfo;

/**
 * @description: 获取合规性建设任务config运行情况
 **/
public interface TaskRunResultService {

    PageInfo<DeviceRunResultVO> getDeviceStatisticsResult(DeviceStatisticsSelectDTO taskRunLogDTO);

    /**
     * This is the only query keyed by its own per-device task DTO rather than by the shared
     * statistics filter.
     */
    PageInfo<TaskResultByDeviceVO> getTaskStatisticsResultByDevice(TaskStatisticsResultByDeviceDTO taskStatisticsResultByDeviceDTO);

    /**
     * Shares DeviceStatisticsSelectDTO with getDeviceStatisticsResult, so one filter object can
     * feed both the device view and the rule view.
     */
    PageInfo<RuleRunResultVO> getRuleStatisticsResult(DeviceStatisticsSelectDTO deviceStatisticsSelectDTO);

    PageInfo<DeviceByTaskAndRuleVO> selectDeviceByTaskAndRule(DeviceByTaskAndRuleIdDTO deviceByTaskAndRuleIdDTO);

    PageInfo<RuleByTaskAndDeviceVO> selectRuleByTaskAndDevice(RuleByTaskAndDeviceIdDTO ruleByTaskAndDeviceIdDTO);

    /**
     * The only non-paged query; its DTO type names task, device and rule together.
     */
    DeviceConfigVO selectConfigByTaskAndDevice(ConfigByTaskAndDeviceAndRuleDTO configByTaskAndDeviceAndRuleDTO);


}
