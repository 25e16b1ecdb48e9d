/*
 * Serves read-only views over compliance task run results, each as a POST endpoint that takes a
 * JSON body. Every handler follows the same sequence: log the request as JSON at debug level, run
 * the inherited validatorParam, delegate to TaskRunResultService, log the result and wrap it in
 * TotemsReturnT. Five handlers return PageInfo pages, for device, task or rule statistics and for
 * drill-downs by task plus rule or by task plus device. The last handler returns a single
 * DeviceConfigVO. Errors are turned into results with code -1 rather than propagated.
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.result.ConfigByTaskAndDeviceAndRuleDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceByTaskAndRuleIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.DeviceStatisticsSelectDTO;
import com.valnevo.totems.legal.compliance.dto.result.RuleByTaskAndDeviceIdDTO;
import com.valnevo.totems.legal.compliance.dto.result.TaskStatisticsResultByDeviceDTO;
import com.valnevo.totems.legal.compliance.service.TaskRunResultService;
import com.valnevo.totems.legal.compliance.vo.result.DeviceByTaskAndRuleVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceConfigVO;
import com.valnevo.totems.legal.compliance.vo.result.DeviceRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleByTaskAndDeviceVO;
import com.valnevo.totems.legal.compliance.vo.result.RuleRunResultVO;
import com.valnevo.totems.legal.compliance.vo.result.TaskResultByDeviceVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 合规任务结果
 */
@Api(tags = "合规任务结果")
@RestController
@RequestMapping(value = "${startPath}/taskResult")
public class LegalTaskResultController extends BaseController {

    /**
     * Static logger shared by all handlers: request and response bodies are logged at debug level,
     * and failures at error level with the exception attached.
     */
    private static final Logger log = LoggerFactory.getLogger(LegalTaskResultController.class);

    /**
     * Field-injected service that performs every query; the controller keeps no state of its own,
     * so the handlers do not depend on call order.
     */
    @Autowired
    TaskRunResultService taskRunResultService;

    @ApiOperation(value = "获取到对应任务的设备维度统计", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/get-device/statistics")
    public TotemsReturnT<PageInfo<DeviceRunResultVO>> getDeviceStatisticsResult(@ApiParam(name = "deviceStatisticsSelectDTO", required = true, value = "设备维度统计违规Model")@RequestBody DeviceStatisticsSelectDTO deviceStatisticsSelectDTO) {
        try {
            // toJson is evaluated before the call even when debug logging is off, and an exception
            // it throws lands in the generic catch and yields unknow-error.
            log.debug("获取到对应任务的设备维度统计START{}",TotemsJsonMapper.toJson(deviceStatisticsSelectDTO));
            validatorParam(deviceStatisticsSelectDTO);
            PageInfo<DeviceRunResultVO> deviceStatisticsResult = taskRunResultService.getDeviceStatisticsResult(deviceStatisticsSelectDTO);
            log.debug("获取到对应任务的设备维度统计成功END{}",TotemsJsonMapper.toJson(deviceStatisticsResult));
            return new TotemsReturnT<>(deviceStatisticsResult);
        } catch (IllegalArgumentException e) {
            log.error("获取到对应任务的设备维度统计参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("获取到对应任务的设备维度统计系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "获取到对应设备的任务维度统计", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/get-task/statisticsByDevice")
    public TotemsReturnT<PageInfo<TaskResultByDeviceVO>> getDeviceStatisticsResult(@ApiParam(name = "taskStatisticsResultByDeviceDTO", required = true, value = "任务维度统计违规Model")@RequestBody TaskStatisticsResultByDeviceDTO taskStatisticsResultByDeviceDTO) {
        try {
            log.debug("获取到对应设备的任务维度统计START{}",TotemsJsonMapper.toJson(taskStatisticsResultByDeviceDTO));
            validatorParam(taskStatisticsResultByDeviceDTO);
            PageInfo<TaskResultByDeviceVO> taskStatisticsResultByDevice = taskRunResultService.getTaskStatisticsResultByDevice(taskStatisticsResultByDeviceDTO);
            log.debug("获取到对应设备的任务维度统计成功END{}",TotemsJsonMapper.toJson(taskStatisticsResultByDevice));
            // The page from the service is passed through unchanged, so its paging fields are
            // whatever the service set.
            return new TotemsReturnT<>(taskStatisticsResultByDevice);
        } catch (IllegalArgumentException e) {
            log.error("获取到对应设备的任务维度统计参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("获取到对应设备的任务维度统计系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "获取对应任务规则维度统计", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/get-rule/statistics")
    public TotemsReturnT<PageInfo<RuleRunResultVO>> getRuleStatisticsResult(@ApiParam(name = "deviceStatisticsSelectDTO", required = true, value = "规则维度统计违规Model")@RequestBody DeviceStatisticsSelectDTO deviceStatisticsSelectDTO) {
        try {
            log.debug("获取对应任务规则维度统计START{}",TotemsJsonMapper.toJson(deviceStatisticsSelectDTO));
            validatorParam(deviceStatisticsSelectDTO);
            PageInfo<RuleRunResultVO> ruleStatisticsResult = taskRunResultService.getRuleStatisticsResult(deviceStatisticsSelectDTO);
            log.debug("获取对应任务规则维度统计成功END{}",TotemsJsonMapper.toJson(ruleStatisticsResult));
            return new TotemsReturnT<>(ruleStatisticsResult);
        } catch (IllegalArgumentException e) {
            log.error("获取对应任务规则维度统计参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("获取对应任务规则维度统计系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "根据任务和规则对设备展示", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/select-device/byTaskRule")
    public TotemsReturnT<PageInfo<DeviceByTaskAndRuleVO>> selectDeviceByTaskAndRule(@ApiParam(name = "deviceByTaskAndRuleIdDTO", required = true, value = "根据任务和规则对设备展示入参Model")@RequestBody DeviceByTaskAndRuleIdDTO deviceByTaskAndRuleIdDTO) {
        try {
            log.debug("获根据任务和规则对设备展示START{}",TotemsJsonMapper.toJson(deviceByTaskAndRuleIdDTO));
            validatorParam(deviceByTaskAndRuleIdDTO);
            PageInfo<DeviceByTaskAndRuleVO> deviceByTaskAndRuleVOPageInfo = taskRunResultService.selectDeviceByTaskAndRule(deviceByTaskAndRuleIdDTO);
            log.debug("根据任务和规则对设备展示成功END{}",TotemsJsonMapper.toJson(deviceByTaskAndRuleVOPageInfo));
            return new TotemsReturnT<>(deviceByTaskAndRuleVOPageInfo);
        } catch (IllegalArgumentException e) {
            log.error("根据任务和规则对设备展示参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("根据任务和规则对设备展示系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "根据任务和设备对规则展示", httpMethod = "POST", nickname = "zy")
    @PostMapping(value = "/select-rule/byTaskDevice")
    public TotemsReturnT<PageInfo<RuleByTaskAndDeviceVO>> selectRuleByTaskAndDevice(@ApiParam(name = "ruleByTaskAndDeviceIdDTO", required = true, value = "根据任务和设备对规则展示Model")@RequestBody RuleByTaskAndDeviceIdDTO ruleByTaskAndDeviceIdDTO) {
        try {
            log.debug("根据任务和设备对规则展示统计START{}",TotemsJsonMapper.toJson(ruleByTaskAndDeviceIdDTO));
            validatorParam(ruleByTaskAndDeviceIdDTO);
            PageInfo<RuleByTaskAndDeviceVO> ruleByTaskAndDeviceVOPageInfo = taskRunResultService.selectRuleByTaskAndDevice(ruleByTaskAndDeviceIdDTO);
            log.debug("根据任务和设备对规则展示统计成功END{}",TotemsJsonMapper.toJson(ruleByTaskAndDeviceVOPageInfo));
            return new TotemsReturnT<>(ruleByTaskAndDeviceVOPageInfo);
        } catch (IllegalArgumentException e) {
            log.error("根据任务和设备对规则展示统计参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("根据任务和设备对规则展示统计系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "获取匹配到的配置内容+高亮显示", httpMethod = "POST", nickname = "zt")
    @PostMapping(value = "/select-config/byTaskDevice")
    public TotemsReturnT<DeviceConfigVO> selectConfigByTaskAndDevice(@ApiParam(name = "ruleByTaskAndDeviceIdDTO", required = true, value = "根据任务和设备对规则展示Model")@RequestBody ConfigByTaskAndDeviceAndRuleDTO configByTaskAndDeviceAndRuleDTO) {
        try {
            log.debug("根据任务和设备和规则 查询配置文件START{}",TotemsJsonMapper.toJson(configByTaskAndDeviceAndRuleDTO));
            validatorParam(configByTaskAndDeviceAndRuleDTO);
            DeviceConfigVO deviceConfigVO = taskRunResultService.selectConfigByTaskAndDevice(configByTaskAndDeviceAndRuleDTO);
            log.debug("根据任务和设备和规则 查询配置文件成功END{}",TotemsJsonMapper.toJson(deviceConfigVO));
            // Whatever the service returns, including null, is wrapped and returned without
            // further checks.
            return new TotemsReturnT<>(deviceConfigVO);
        } catch (IllegalArgumentException e) {
            log.error("根据任务和设备和规则 查询配置文件参数校验异常", e);
            // As in every handler, the order of the catches keeps validation messages visible to
            // the caller and hides the details of unexpected errors behind unknow-error.
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("根据任务和设备和规则 查询配置文件系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }
}
