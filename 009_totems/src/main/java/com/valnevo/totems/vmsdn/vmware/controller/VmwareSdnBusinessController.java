/*
 * Serves the REST endpoints under /vmware_sdn_business for east-west business tasks and their
 * plans, policies, recommended policies and push tasks, passing each request on to the injected
 * services. Add and edit first check every plan's source IP with vaildRuleList and only then call
 * the service. Delete refuses tasks whose status is processing or untreated, then removes the task
 * row and its child records. buildPolicy marks each listed task as untreated and puts it in the
 * recommend task pool, which is what makes delete refuse it. Failures come back as a ReturnT with
 * code -1 and a message, and successes with code 0 or the data.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.VaildParamUtils;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.dto.VmwareSdnBusinessDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.service.VmwareRecommendTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPolicyService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vmware_sdn_business")
@Api(value = "东西向业务开通")
public class VmwareSdnBusinessController extends BaseController {
    /**
     * Spring fills in these services; the controller keeps no other state between requests.
     */
    @Autowired
    private VmwareSdnBusinessService businessService;
    @Autowired
    private VmwareSdnPlanService planService;
    @Autowired
    private VmwareSdnPolicyService policyService;
    @Autowired
    private VmwareSdnRecommendPolicyService recommendPolicyService;
    @Autowired
    private VmwareRecommendTaskService recommendTaskService;
    @Autowired
    private VmwareSdnPushTaskService vmwareSdnPushTaskService;

    @ApiOperation(value = "获取东西向业务开通列表信息")
    @PostMapping(value = "/getBusinessList")
    public ReturnT getBusinessList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        // Paging and filtering are done by the service from the search DTO, and the PageInfo goes
        // back unchanged.
        PageInfo pageInfo = businessService.getTaskList(searchDTO);
        return new ReturnT<>(pageInfo);
    }

    @ApiOperation(value = "根据id获取任务信息")
    @PostMapping(value = "/getTaskById")
    public ReturnT getTaskById(@RequestParam @ApiParam(name = "id", required = true) int id) {
        VmwareSdnBusiness task = businessService.getTaskInfo(id);
        // A missing task is returned as null data rather than as an error code.
        if (task != null) {
            // 无推荐策略状态记入备注
            if (task.getStatus() == TaskStatusEnum.NO_RECOMMOND.getCode()) {
                // The original code is saved as text in the remark before the next line overwrites
                // the status, so callers can still tell that no recommendation was found.
                task.setRemark(TaskStatusEnum.NO_RECOMMOND.getCode() + "");
            }
            // The stored status is swapped for its display code from TaskStatusEnum.statusMap, so
            // the status the client gets differs from the value in the database.
            task.setStatus(TaskStatusEnum.statusMap.get(task.getStatus()).getMapCode());
        }
        return new ReturnT<>(task);
    }

    @ApiOperation(value = "新增东西向业务工单")
    @PostMapping(value = "/addBusiness")
    public ReturnT addBusiness(@RequestBody VmwareSdnBusinessDTO vmwareSdnBusinessDTO) {
        logger.info("add VmwareSdnBusinessDTO:{}", vmwareSdnBusinessDTO);
        // The plan list is read before validation because it is the only part of the DTO that gets
        // checked.
        List<VmwareSdnPlan> vmwareSdnPlanList = vmwareSdnBusinessDTO.getVmwareSdnPlanList();
        // Validation has its own try block: an IllegalArgumentException returns its message as it
        // is, so the user sees the row number, while any other exception is logged and returned
        // with a generic prefix.
        try {
            //源IP格式校验
            vaildRuleList(vmwareSdnPlanList);
        } catch (IllegalArgumentException e) {
            return new ReturnT<>(-1, e.getMessage());
        } catch (Exception ex) {
            logger.error("东西向业务开通任务添加的异常信息：{}", ex);
            return new ReturnT<>(-1, "新增失败：" + ex);
        }
        try {
            // This is reached only after every plan passes validation; the created entity is
            // returned to the caller.
            VmwareSdnBusiness vmwareSdnBusiness = businessService.addVmwareSdnBusiness(vmwareSdnBusinessDTO);
            return new ReturnT<>(0, "新增成功", vmwareSdnBusiness);
        } catch (Exception ex) {
            logger.error("东西向业务开通任务添加的异常信息：{}", ex);
            return new ReturnT<>(-1, "新增失败：" + ex);
        }
    }

    @ApiOperation(value = "编辑东西向业务工单")
    @PostMapping(value = "/updateBusiness")
    public ReturnT updateBusiness(@RequestBody VmwareSdnBusinessDTO vmwareSdnBusinessDTO) {
        logger.info("update VmwareSdnBusinessDTO:{}", vmwareSdnBusinessDTO);
        List<VmwareSdnPlan> vmwareSdnPlanList = vmwareSdnBusinessDTO.getVmwareSdnPlanList();
        // Follows the same two-step pattern as addBusiness, but the response carries no entity.
        try {
            //源IP格式校验
            vaildRuleList(vmwareSdnPlanList);
        } catch (IllegalArgumentException e) {
            return new ReturnT<>(-1, e.getMessage());
        } catch (Exception ex) {
            logger.error("东西向业务开通任务编辑的异常信息：{}", ex);
            return new ReturnT<>(-1, "编辑失败：" + ex);
        }
        try {
            businessService.updateVmwareSdnBusiness(vmwareSdnBusinessDTO);
            return new ReturnT<>(0, "编辑成功");
        } catch (Exception ex) {
            logger.error("东西向业务开通任务编辑的异常信息：{}", ex);
            return new ReturnT<>(-1, "编辑失败：" + ex);
        }
    }

    @ApiOperation(value = "更新东西向业务工单")
    @PostMapping(value = "update")
    public ReturnT updateEastWestBusinessById(@ApiParam(name = "id", value = "东西向业务id主键", required = true, defaultValue = "")
                                              @RequestParam(required = true) Integer id,
                                              @ApiParam(name = "category", value = "类别/域组", required = false, defaultValue = "Application")
                                              @RequestParam(required = true) String category,
                                              @ApiParam(name = "planList", value = "东西向业务规划内容", required = false, defaultValue = "")
                                              @RequestParam(required = false) String planList) {
        // On an Integer, ObjectUtils.isEmpty is true only for null.
        if (ObjectUtils.isEmpty(id)) {
            return new ReturnT<>(-1, "规则id不为空");
        }
        try {
            VmwareSdnBusiness vmwareSdnBusiness = new VmwareSdnBusiness();
            vmwareSdnBusiness.setId(id);
            vmwareSdnBusiness.setCategory(category);
            // planList is an optional JSON array text that is parsed into plan objects and passed
            // on to the service together with the id and category.
            List<VmwareSdnPlan> vmwareSdnPlanList = JSON.parseArray(planList, VmwareSdnPlan.class);
            businessService.updateVmwareSdnBusinessById(vmwareSdnBusiness, vmwareSdnPlanList);
            return new ReturnT<>(0, "修改关联规则成功");
        } catch (Exception ex) {
            // The exception is neither logged nor added to the message, so every failure returns
            // the same text.
            return new ReturnT<>(-1, "修改关联规则失败");
        }
    }

    @ApiOperation(value = "删除东西向业务开通信息")
    @PostMapping(value = "/deleteBusiness")
    public ReturnT delete(@RequestBody @ApiParam(name = "SearchDTO", value = "业务id", required = true, defaultValue = "") SearchDTO searchDTO) {
        // When the body or its taskId is null, the request falls through to the -1 "task id"
        // response at the end.
        if (null != searchDTO && null != searchDTO.getTaskId()) {
            try {
                Integer id = searchDTO.getTaskId();
                VmwareSdnBusiness vmwareSdnBusiness = businessService.selectByPrimaryKey(id);
                if (ObjectUtils.isEmpty(vmwareSdnBusiness)) {
                    // A task that does not exist returns code 0 and not -1.
                    return new ReturnT<>(0, "该任务记录不存在");
                }
                // Tasks that are untreated are also protected, because buildPolicy sets that
                // status right before it queues a task for simulation.
                if (vmwareSdnBusiness.getStatus() == TaskStatusEnum.PROCESSING.getCode()
                        || vmwareSdnBusiness.getStatus() == TaskStatusEnum.UNTREATED.getCode()) {
                    //任务正在进行中，无法删除
                    return new ReturnT<>(-1, "任务正在进行中，无法删除");
                }
                // The business row is deleted first, and then its plans, policies, push task and
                // recommended policies, each by task id through its own service.
                logger.info("删除任务全部数据,taskId={}", id);
                businessService.deleteVmwareSdnBusinessById(id);
                planService.deleteByTaskId(id);
                policyService.deleteByTaskId(id);
                vmwareSdnPushTaskService.deleteByTaskId(id);
                recommendPolicyService.deleteByTaskId(id);
                return new ReturnT<>(0, "删除成功");
            } catch (Exception ex) {
                logger.error("东西向业务开通任务删除的异常信息：{}", ex);
                return new ReturnT<>(-1, "删除失败：" + ex);
            }
        }
        return new ReturnT<>(-1, "任务id不为空");
    }

    /**
     * Throws on a null or empty list, so add and edit need at least one plan. Each source IP must
     * pass VaildParamUtils.vaildIp or equal "any" in any case, and the first failure ends the
     * check. The error gives a 1-based row, so a bad IP in the third plan (index 2) reports row 3.
     */
    private void vaildRuleList(List<VmwareSdnPlan> plans) {
        if (ObjectUtils.isNotEmpty(plans)) {
            for (int i = 0; i < plans.size(); i++) {
                VmwareSdnPlan vmwareSdnPlan = plans.get(i);
                if (!VaildParamUtils.vaildIp(vmwareSdnPlan.getSrcIp())) {
                    if (!"any".equalsIgnoreCase(vmwareSdnPlan.getSrcIp())) {
                        //源Ip格式有误
                        throw new IllegalArgumentException("第" + (i + 1) + "行的源IP格式有误");
                    }
                }
            }
            return;
        } else {
            throw new IllegalArgumentException("工单数据为空");
        }
    }

    @ApiOperation(value = "获取工单下计划信息")
    @PostMapping(value = "/getPlanByTaskId")
    public ReturnT getPlanByTaskId(@RequestBody @ApiParam(name = "SearchDTO", value = "业务id", required = true, defaultValue = "") SearchDTO searchDTO) {
        if (null != searchDTO && null != searchDTO.getTaskId()) {
            Integer taskId = searchDTO.getTaskId();
            // Plans are looked up by task id, and the list is returned under the key "planList".
            List<VmwareSdnPlan> planList = planService.getVmwareSdnPlanListByTaskId(taskId);
            Map result = new HashMap();
            result.put("planList", planList);
            return new ReturnT<>(result);
        }
        return new ReturnT<>(-1, "任务id不为空");
    }

    @ApiOperation(value = "获取计划相关策略列表信息")
    @PostMapping(value = "/getPolicyByPlanId")
    public ReturnT getPolicyByPlanId(@RequestBody @ApiParam(name = "SearchDTO", value = "业务id", required = true, defaultValue = "") SearchDTO searchDTO) {
        if (null != searchDTO && null != searchDTO.getPlanId()) {
            Integer planId = searchDTO.getPlanId();
            // Returns the same data as getServiceByPlanId: policies looked up by plan id under the
            // key "policyList".
            List<VmwareSdnPolicy> policyList = policyService.selectByPlanId(planId);
            Map result = new HashMap();
            result.put("policyList", policyList);
            return new ReturnT<>(result);
        }
        return new ReturnT<>(-1, "计划id不为空");
    }

    @ApiOperation(value = "获取策略开通建议列表信息")
    @PostMapping(value = "/getFullRecommendPolicyByTaskId")
    public ReturnT getFullRecommendPolicyByTaskId(@RequestBody @ApiParam(name = "SearchDTO", value = "业务id", required = true, defaultValue = "") SearchDTO searchDTO) {
        if (null != searchDTO && null != searchDTO.getTaskId()) {
            Integer taskId = searchDTO.getTaskId();
            List<VmwareSdnRecommendPolicy> recommendPolicyList = recommendPolicyService.selectByTaskId(taskId);
            // The source and destination VM fields hold JSON array text. Each one is parsed into a
            // VirtualMachineVo list only when it is not blank, so a blank field leaves its list
            // unset.
            for (VmwareSdnRecommendPolicy recommendPolicy : recommendPolicyList) {
                String srcVirtualMachine = recommendPolicy.getSrcVirtualMachine();
                if (!StringUtils.isEmptyOrSpace(srcVirtualMachine)) {
                    recommendPolicy.setSrcVirtualMachineList(JSONObject.parseArray(srcVirtualMachine, VirtualMachineVo.class));
                }
                String dstVirtualMachine = recommendPolicy.getDstVirtualMachine();
                if (!StringUtils.isEmptyOrSpace(dstVirtualMachine)) {
                    recommendPolicy.setDstVirtualMachineList(JSONObject.parseArray(dstVirtualMachine, VirtualMachineVo.class));
                }
            }
            Map result = new HashMap();
            result.put("recommendPolicyList", recommendPolicyList);
            return new ReturnT<>(result);
        }
        return new ReturnT<>(-1, "id不能为空");
    }

    @ApiOperation(value = "开始仿真")
    @PostMapping(value = "/buildPolicy")
    public ReturnT buildPolicy(@RequestBody @ApiParam(name = "map", value = "map") Map map) {
        if (null != map && map.containsKey("taskIds")) {
            try {
                // The taskIds value is turned into a string and parsed as a JSON array of
                // integers, so the text "[3,5]" yields tasks 3 and 5.
                List<Integer> taskIdList = JSONObject.parseArray(String.valueOf(map.get("taskIds")), Integer.class);
                for (Integer taskId : taskIdList) {
                    // The status is set before the task is queued, so the task already counts as
                    // untreated when the pool gets it. If an exception occurs partway, tasks
                    // handled earlier in the loop stay updated and queued, and the response is -1.
                    businessService.updateThemeStatusByTaskIds(TaskStatusEnum.UNTREATED.getCode(), taskId);
                    recommendTaskService.addRecommonTaskToPool(taskId);
                }
            } catch (Exception e) {
                return new ReturnT<>(-1,"仿真异常："+e);
            }
            return new ReturnT<>(0, "操作成功");
        }
        return new ReturnT<>(-1, "开始仿真任务为空！");
    }


    @ApiOperation(value = "删除东西向业务计划清单")
    @PostMapping(value = "/deletePlanById")
    public ReturnT deletePlanById(@RequestBody @ApiParam(name = "map") Map map) {
        if (null != map && map.containsKey("id")) {
            try {
                // The id is read through toString, so both a number and a numeric string work;
                // anything else throws NumberFormatException, which gives -1.
                Integer id = Integer.valueOf(map.get("id").toString());
                planService.deleteById(id);
                return new ReturnT<>(0, "删除成功");
            } catch (Exception ex) {
                return new ReturnT<>(-1, "删除失败：" + ex);
            }
        }
        return new ReturnT<>(-1, "计划id为空");
    }

    @ApiOperation(value = "获取计划相关策略列表信息")
    @PostMapping(value = "/getServiceByPlanId")
    public ReturnT getServiceByPlanId(@RequestBody @ApiParam(name = "SearchDTO", value = "业务id", required = true, defaultValue = "") SearchDTO searchDTO) {
        if (null != searchDTO && null != searchDTO.getPlanId()) {
            Integer planId = searchDTO.getPlanId();
            // Same lookup as getPolicyByPlanId under a second path.
            List<VmwareSdnPolicy> policyList = policyService.selectByPlanId(planId);
            Map result = new HashMap();
            result.put("policyList", policyList);
            return new ReturnT<>(result);
        }
        return new ReturnT<>(-1, "计划id不为空");
    }

    @ApiOperation(value = "获取任务相关所有建议策略信息")
    @PostMapping(value = "/getRecommendPolicyByTaskId")
    public ReturnT getRecommendPolicyByTaskId(@RequestBody @ApiParam(name = "map") Map map) {
        if (null != map && map.containsKey("taskId")) {
            // This parse is outside any try block, so a taskId that is not numeric raises an
            // exception instead of returning a ReturnT.
            Integer taskId = Integer.valueOf(map.get("taskId").toString());
            List<VmwareSdnRecommendPolicy> policyList = recommendPolicyService.selectByTaskId(taskId);
            if (CollectionUtils.isNotEmpty(policyList)) {
                for (VmwareSdnRecommendPolicy recommendPolicy : policyList) {
                    // For each recommended policy, its plan is looked up by planId and the plan
                    // name is copied into ruleName, so the work is one plan query per policy.
                    VmwareSdnPlan sdnPlan = planService.getVmwareSdnPlanListById(recommendPolicy.getPlanId());
                    recommendPolicy.setRuleName(sdnPlan.getPlanName());
                }
            }

            Map result = new HashMap();
            result.put("policyList", policyList);
            return new ReturnT<>(result);
        }
        return new ReturnT<>(-1, "任务id为空");
    }

    @ApiOperation(value = "获取下发详情")
    @PostMapping(value = "/getPushInfoByTaskId")
    public ReturnT getPushInfoByTaskId(@RequestParam String taskId){
        // The task id comes in as a string and is parsed here; the push task goes back under the
        // key "pushTask".
        VmwareSdnPushTask pushTask = vmwareSdnPushTaskService.selectPushTaskByTaskId(Integer.parseInt(taskId));
        Map result = new HashMap();
        result.put("pushTask", pushTask);
        return new ReturnT<>(result);
    }

    @ApiOperation(value = "判断任务是否在处理中(仿真中、下发中)")
    @PostMapping("/isTaskInProcessing")
    public ReturnT isTaskInProcessing(@RequestParam int taskId) {
        // The service decides whether the task is simulating or pushing, and its string answer is
        // returned unchanged.
        String processing = businessService.isTaskInProcessing(taskId);
        return new ReturnT<>(processing);
    }
}
