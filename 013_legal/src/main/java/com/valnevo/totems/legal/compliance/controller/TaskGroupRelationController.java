/*
 * Exposes one POST endpoint, at /save/task-group-relation under the configured start path, that
 * saves the mapping between a task and rule groups described by a TaskGroupRelationDTO. The
 * handler logs the body as JSON, calls validatorParam on it, hands it to TaskGroupRelationService
 * and replies TotemsReturnT.SUCCESS. The count the service returns is only logged. An
 * IllegalArgumentException gives code -1 with its message, and any other exception gives code -1
 * with "unknow-error".
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.rule.group.TaskGroupRelationDTO;
import com.valnevo.totems.legal.compliance.service.TaskGroupRelationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务和规则组的整合关系
 */
@Api(tags = "任务和规则组的整合关系")
@RestController
@RequestMapping("${startPath}/task-groupRelation")
public class TaskGroupRelationController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(TaskGroupRelationController.class);

    @Resource
    TaskGroupRelationService taskGroupRelationService;

    @ApiOperation(value = "保存任务和规则组之间的映射", httpMethod = "POST", nickname = "dev")
    @PostMapping("/save/task-group-relation")
    public TotemsReturnT saveTaskRelationGroup(
            @ApiParam(name = "ruleGroupRelationDTO", required = true, value = "规则和规则组uuid") @RequestBody TaskGroupRelationDTO taskGroupRelationDTO) {
        try {
            log.debug("保存任务和规则组之间的映射START{}", TotemsJsonMapper.toJson(taskGroupRelationDTO));
            validatorParam(taskGroupRelationDTO);
            // The service's int result is logged below and does not change the response, so a
            // count of zero still reports success.
            int i = taskGroupRelationService.saveTaskRelationGroup(taskGroupRelationDTO);
            log.debug("保存任务和规则组之间的映射END{}", i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("保存任务和规则组之间的映射参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("保存任务和规则组之间的映射系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }


}
