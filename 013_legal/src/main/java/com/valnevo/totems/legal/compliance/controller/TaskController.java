/*
 * Exposes POST endpoints under the configured start path that add, update, delete, run and query
 * compliance tasks, including a device-driven run, all through LegalTaskService. Except for the
 * exclusion list, each handler first logs its input as JSON at debug level, then calls
 * validatorParam on the body before calling the service. Add and update also pass the
 * Authentication to validatorParam and take the user name from it. Write and run endpoints keep
 * the service's return value only for a debug log and reply TotemsReturnT.SUCCESS, while the query
 * endpoints wrap the service's page or list. An IllegalArgumentException yields code -1 with its
 * message, and any other exception yields code -1 with "unknow-error".
 */
package com.valnevo.totems.legal.compliance.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.legal.common.BaseController;
import com.valnevo.totems.legal.compliance.dto.UuidsDTO;
import com.valnevo.totems.legal.compliance.dto.task.DeviceCheckTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SaveLegalTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SearchTaskByConditionDTO;
import com.valnevo.totems.legal.compliance.dto.task.UpdateLegalTaskDTO;
import com.valnevo.totems.legal.compliance.service.LegalTaskService;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoVO;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "合规任务信息")
@RestController
@RequestMapping("${startPath}/legalTask")
public class TaskController extends BaseController {

    private static final Logger log = LoggerFactory
            .getLogger(TaskController.class);

    @Autowired
    LegalTaskService legalTaskService;

    @ApiOperation(value = "添加任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/save")
    public TotemsReturnT saveLegalTask(@ApiParam(name = "saveLegalTaskDTO", required = true, value = "保存规则信息") @RequestBody SaveLegalTaskDTO saveLegalTaskDTO,
                                              @NotNull(message = "认证时authentication不能为空") Authentication authentication) {
        try {
            // The argument is serialized eagerly even when debug logging is off. Because this
            // happens inside the try and before validation, a serialization failure falls into the
            // generic catch and reports "unknow-error".
            log.debug("添加任务START{}", TotemsJsonMapper.toJson(saveLegalTaskDTO));
            // 1.验证参数
            validatorParam(saveLegalTaskDTO);
            // 2.验证认证对象
            validatorParam(authentication);
            // 3.获取用户姓名
            String name = authentication.getName();
            // 4.添加任务信息,关系信息
            saveLegalTaskDTO.setCreateUser(name);
            // The creator and the last modifier are set from the same authenticated name. This
            // happens only after both validations have passed.
            saveLegalTaskDTO.setModifiedUser(name);
            // The service saves the task together with its group relations, and the returned int
            // is used only in the debug log below.
            int i = legalTaskService.saveTaskAndGroupRelation(saveLegalTaskDTO);
            log.debug("添加任务成功END{}",i);
            // The shared SUCCESS constant is returned whatever count the service gave, so a count
            // of zero still reports success.
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("添加任务参数校验异常", e);
            // The exception message goes back to the client verbatim, so whatever text the
            // validator or service puts in it is what the caller sees.
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("添加任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "修改任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/update")
    public TotemsReturnT updateLegalTask(@ApiParam(name = "updateLegalTaskDTO", required = true, value = "保存规则信息") @RequestBody UpdateLegalTaskDTO updateLegalTaskDTO,
                                       @NotNull(message = "认证时authentication不能为空") Authentication authentication) {
        try {
            log.debug("修改任务START{}", TotemsJsonMapper.toJson(updateLegalTaskDTO));
            // 1.验证参数
            validatorParam(updateLegalTaskDTO);
            // 2.验证认证对象
            validatorParam(authentication);
            // 3.获取用户姓名
            String name = authentication.getName();
            // 4.修改任务信息,关系信息
            updateLegalTaskDTO.setModifiedUser(name);
            // Only modifiedUser is stamped on update, and the task and its group relations are
            // rewritten by the service in one call.
            int i = legalTaskService.updateTaskAndGroupRelation(updateLegalTaskDTO);
            log.debug("修改任务成功END{}",i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("修改任务参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("修改任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "删除任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/delete")
    public TotemsReturnT deleteLegalTask(@ApiParam(name = "uuidsDTO", required = true, value = "删除的任务uuid集合") @RequestBody UuidsDTO uuidsDTO) {
        try {
            log.debug("删除任务START{}", TotemsJsonMapper.toJson(uuidsDTO));
            // 1.验证参数
            validatorParam(uuidsDTO);
            // 2.删除任务,关系信息
            int i = legalTaskService.deleteTaskAndGroupRelation(uuidsDTO.getUuids());
            log.debug("删除任务成功END{}",i);
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("删除任务参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("删除任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "运行合规任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/run-check")
    public TotemsReturnT runCheckLegalTask(@ApiParam(name = "uuidsDTO", required = true, value = "任务uuid集合") @RequestBody UuidsDTO uuidsDTO) {
        try {
            log.debug("运行合规任务START{}", TotemsJsonMapper.toJson(uuidsDTO));
            // 1.验证参数
            validatorParam(uuidsDTO);
            // 2.执行任务
            legalTaskService.runCheckTask(uuidsDTO.getUuids());
            log.debug("运行合规任务成功END");
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("运行合规任务参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("运行合规任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "合规性嵌入定位任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/run-checkByDevice")
    public TotemsReturnT runCheckLegalTaskByDevice(@ApiParam(name = "deviceCheckTaskDTO", required = true, value = "合规性嵌入定位任务模型") @RequestBody DeviceCheckTaskDTO deviceCheckTaskDTO) {
        try {
            log.debug("合规性嵌入定位任务START{}", TotemsJsonMapper.toJson(deviceCheckTaskDTO));
            // 1.验证参数
            validatorParam(deviceCheckTaskDTO);
            // 2.执行任务
            legalTaskService.runDevice2CheckTask(deviceCheckTaskDTO);
            log.debug("合规性嵌入定位任务成功END");
            return TotemsReturnT.SUCCESS;
        } catch (IllegalArgumentException e) {
            log.error("合规性嵌入定位任务参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("合规性嵌入定位任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }



    @ApiOperation(value = "查询合规任务", httpMethod = "POST", nickname = "dev")
    @PostMapping(value="/getTask")
    public TotemsReturnT<PageInfo<LegalTaskInfoVO>> getTask(@ApiParam(name = "searchTaskByConditionDTO", required = true, value = "查询合规任务参数条件") @RequestBody SearchTaskByConditionDTO searchTaskByConditionDTO) {
        try {
            log.debug("运行合规任务START{}", TotemsJsonMapper.toJson(searchTaskByConditionDTO));
            // 1.验证参数
            validatorParam(searchTaskByConditionDTO);
            // 2.查询合规任务
            PageInfo<LegalTaskInfoVO> taskInfoPage = legalTaskService.getTaskInfo(searchTaskByConditionDTO);
            log.debug("运行合规任务成功END");
            // The typed constructor wraps the page, which carries both the task rows and the
            // paging metadata to the client.
            return new TotemsReturnT<PageInfo<LegalTaskInfoVO>>(taskInfoPage);
        } catch (IllegalArgumentException e) {
            log.error("运行合规任务参数校验异常", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("运行合规任务系统异常", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

    @ApiOperation(value = "查询所有任务(排除参数中任务)", httpMethod = "POST", nickname = "dev")
    @PostMapping("/listByNotInUuid")
    public TotemsReturnT<List<LegalTaskInfoResultVO>> listRuleGroup(
            @ApiParam(name = "uuidList", required = false, value = "策略uuid") @RequestParam(value="uuidList",required = false) List<String> uuidList) {
        try {
            // This handler does no debug logging and no validatorParam call. When uuidList is
            // absent Spring binds null, and that null is what the service receives.
            List<LegalTaskInfoResultVO> legalTaskInfoResultVOS = legalTaskService.listTaskNotIn(uuidList);
            return new TotemsReturnT(legalTaskInfoResultVOS);
        } catch (IllegalArgumentException e) {
            log.error("查询所有规则组(排除参数中组)", e);
            return new TotemsReturnT(-1, e.getMessage());
        } catch (Exception e) {
            log.error("查询所有规则组(排除参数中组)", e);
            return new TotemsReturnT(-1, "unknow-error");
        }
    }

}
