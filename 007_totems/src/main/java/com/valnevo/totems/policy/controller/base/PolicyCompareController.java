/*
 * Handles the lifecycle of policy compare tasks, each of which pairs a master device with a backup
 * device. Creation checks the name, looks up both devices through NodeService and saves a new task
 * in the UNSTART state through PolicyCompareService. The remaining endpoints take a task id and
 * delegate starting, listing, detail, deletion, diff listing and statistics to that same service,
 * returning its ResultRO as is. Create, delete and start catch any exception and answer with a
 * generic failure message instead.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.PolicyCompareTask;
import com.valnevo.totems.policy.enums.PolicyCompareTaskStatusEnum;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyCompareService;
import com.valnevo.totems.policy.vo.PolicyCompareDiffVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskDetailVO;
import com.valnevo.totems.policy.vo.PolicyCompareTaskVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 策略对比Controller
 */
@RestController
@Api(tags = "策略对比")
public class PolicyCompareController {

    private static Logger log = LoggerFactory.getLogger(PolicyCompareController.class);

    /**
     * Only createPolicyCompareTask uses it, to confirm that both device uuids resolve to a Node.
     */
    @Autowired
    private NodeService nodeService;

    @Autowired
    private PolicyCompareService policyCompareService;



    // 策略对比新建任务，入参：名称、主设备、备份设备、备注，返回值：保存后的任务，后台只存设备uuid
    @ApiOperation(value = "策略对比新建任务 ", httpMethod = "POST", nickname = "dev_user")
    @PostMapping("/policy/createPolicyCompareTask")
    public ResultRO<PolicyCompareTask> createPolicyCompareTask(@ApiParam(name = "taskName", value = "名称", required = true, defaultValue = "") @RequestParam(required = true) String taskName,
                                             @ApiParam(name = "masterDeviceUuid", value = "主设备uuid", required = true, defaultValue = "") @RequestParam(required = true) String masterDeviceUuid,
                                             @ApiParam(name = "slaveDeviceUuid", value = "备份设备uuid", required = true, defaultValue = "") @RequestParam(required = true) String slaveDeviceUuid,
                                             @ApiParam(name = "remark", value = "备注", required = false) @RequestParam(required = false) String remark) {
        try {
            // Checks run in a fixed order and the first failure returns at once: blank name, name
            // over 32 characters, unknown master device, unknown backup device, then remark over
            // 255 characters. For example, a 33-character name is rejected before any device
            // lookup, while a name of exactly 32 characters passes.
            if (StringUtils.isBlank(taskName)) {
                return new ResultRO(false, "名称不能为空");
            } else if (taskName.length() > 32) {
                return new ResultRO(false, "名称长度不能超过32");
            }
            Node masterNode = nodeService.getTheNodeByUuid(masterDeviceUuid);
            if (masterNode == null) {
                return new ResultRO(false, "主设备信息不存在");
            }
            Node slaveNode = nodeService.getTheNodeByUuid(slaveDeviceUuid);
            if (slaveNode == null) {
                return new ResultRO(false, "备份设备信息不存在");
            }
            // The task is built only after both lookups succeed, and it starts with the UNSTART
            // status code.
            PolicyCompareTask task = new PolicyCompareTask();
            task.setTaskName(taskName);
            task.setMasterDeviceUuid(masterDeviceUuid);
            task.setSlaveDeviceUuid(slaveDeviceUuid);
            task.setTaskStatus(PolicyCompareTaskStatusEnum.UNSTART.getCode());
            // A blank remark is not set on the task rather than rejected. Because the length check
            // comes after the device lookups, a 256-character remark is reported only when both
            // devices exist.
            if (StringUtils.isNotBlank(remark)) {
                if (remark.length() > 255) {
                    return new ResultRO(false, "备注长度不能超过255");
                }
                task.setRemark(remark);
            }
            task.setCreateTime(new Date());
            // The reply carries the object returned by savePolicyCompareTask, not the locally
            // built one.
            task  =  policyCompareService.savePolicyCompareTask(task);
            return new ResultRO(true, "添加成功", task);
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace, and the caller sees
            // the generic failure text.
            log.error("抛出异常:{}", e.getMessage());
            return new ResultRO(false, "添加失败");
        }
    }

    // 策略对比任务删除 入参任务id，返回值，成功失败
    @ApiOperation(value = "策略对比任务删除")
    @PostMapping("/policy/deletePolicyCompareTask")
    public <T>  ResultRO  deletePolicyCompareTask(@ApiParam(name = "taskId", value = "任务Id", required = true, defaultValue = "") @RequestParam String taskId){
        if (StringUtils.isBlank(taskId)) {
            return new ResultRO(false, "任务id不能为空");
        }
        try {
            // The service builds the whole reply, including its own success flag and message; only
            // exceptions are turned into the controller's failure message here.
            return policyCompareService.deletePolicyCompareTask(taskId);
        } catch (Exception e) {
            log.error("抛出异常:{}", e.getMessage());
            return new ResultRO(false, "删除失败");
        }
    }

    // 策略对比任务列表 入参：当前页currentPage，每页条数pageSize，返回任务列表
    @ApiOperation(value = "策略对比任务列表")
    @PostMapping("/policy/getPolicyCompareTaskList")
    public ResultRO<List<PolicyCompareTaskVO>> getPolicyCompareTaskList(@ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize,
                                                          @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage) {
        // The request lists pageSize first, but the service receives currentPage first. Neither
        // value is checked or defaulted here.
        return policyCompareService.getPolicyCompareTaskList(currentPage, pageSize);
    }

    // 开始策略对比任务  入参：任务id
    @ApiOperation(value = "开始策略对比任务")
    @PostMapping("/policy/startPolicyCompareTask")
    public ResultRO  startPolicyCompareTask(@ApiParam(name = "taskId", value = "任务Id", required = true, defaultValue = "") @RequestParam String taskId){
        if (StringUtils.isBlank(taskId)) {
            return new ResultRO(false, "任务id不能为空");
        }
        try {
            return policyCompareService.  startPolicyCompareTask(taskId);
        } catch (Exception e) {
            log.error("对比失败抛出异常:{}", e.getMessage());
            return new ResultRO(false, "对比失败");
        }
    }

    // 获取策略对比任务详情  入参任务id
    @ApiOperation(value = "策略对比任务详情")
    @PostMapping("/policy/policyCompareTaskDetail")
    public ResultRO<PolicyCompareTaskDetailVO> policyCompareTaskDetail(@ApiParam(name = "taskId", value = "任务Id", required = true, defaultValue = "") @RequestParam String taskId){
        // Unlike delete and start, no try/catch wraps this service call, so exceptions from
        // policyCompareTaskDetail are not turned into a failure ResultRO here.
        if (StringUtils.isBlank(taskId)) {
            return new ResultRO(false, "任务id不能为空");
        }
        return policyCompareService.policyCompareTaskDetail(taskId);
    }

    // 根据差异化安全策略列表 入参： 任务id taskId,类型type(为null时默认安全策略),设备uuid,当前页,每页条数
    // 返回值：List<PolicyCompareDiffVO>
    @ApiOperation(value = "根据差异化安全策略列表", nickname = "dev_user")
    @PostMapping("/policy/policyCompare/list")
    public ResultRO<List<PolicyCompareDiffVO>> List(@ApiParam(name = "taskId", value = "", required = true, defaultValue = "") @RequestParam(required = true) String taskId,
                                       @ApiParam(name = "type", value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表", required = true, defaultValue = "2") @RequestParam(required = true) Integer type,
                                       @ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "") @RequestParam(required = false) String deviceUuid,
                                       @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                       @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize) {
        // Null values fall back to page size 20, page 1 and type 2, which the parameter
        // description lists as security policy. taskId is not blank-checked, and a missing
        // deviceUuid is passed on as null.
        if(pageSize==null){
            pageSize=20;
        }
        if(currentPage== null){
            currentPage=1;
        }
        if(type==null){
            type=2;
        }
       // The numeric type is mapped to a PolicyTypeEnum before the search; what an unmapped code
       // yields depends on getPolicyTypeByCode.
       PolicyTypeEnum typeEnum = PolicyTypeEnum.getPolicyTypeByCode(type);
       return policyCompareService.ruleListSearch(taskId, deviceUuid ,typeEnum,currentPage,pageSize);
    }

    @ApiOperation("获取差异化的策略的统计信息")
    @PostMapping("/policy/policyCompare/statisticalInformation")
    public <T> ResultRO statisticalInformation(@ApiParam(name = "taskId", value = "任务Id", required = true, defaultValue = "") @RequestParam String taskId){
        if (StringUtils.isBlank(taskId)) {
            return new ResultRO(false, "任务id不能为空");
        }
        log.info("进入差异化的统计的开始");
        // The two info lines bracket the service call, so their log timestamps show how long the
        // statistics took.
        ResultRO resultRO = policyCompareService.statisticalInformation(taskId);
        log.info("进入差异化的统计的结束");
        return resultRO;
    }

}
