/*
 * Exposes POST endpoints under /bussiness_operation/ for creating, listing, deleting and
 * simulating east-west service-provisioning tasks, and for reading their paths, policies and RTs.
 * Each handler checks its request body, hands the values to one of the injected services, and
 * wraps the outcome in a ReturnT. Failures found in the controller return code -1 with a message.
 * Write endpoints catch service exceptions, log them and turn them into -1 replies. The paged
 * queries fill in page 1 and size 20 when those values are absent.
 */
package com.valnevo.totems.vmsdn.juniper.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.signature.ReturnT;
import com.valnevo.totems.common.utils.VaildParamUtils;
import com.valnevo.totems.vmsdn.juniper.dto.PageDTO;
import com.valnevo.totems.vmsdn.juniper.dto.SearchDTO;
import com.valnevo.totems.vmsdn.juniper.dto.TaskDTO;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.service.SdnPathInfoService;
import com.valnevo.totems.vmsdn.juniper.service.SdnPolicyRuleService;
import com.valnevo.totems.vmsdn.juniper.service.SdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.juniper.service.SdnRecommendTaskService;
import com.valnevo.totems.vmsdn.juniper.service.SdnRtInfoService;
import com.valnevo.totems.vmsdn.juniper.vo.NetworkPathInfoVO;
import com.valnevo.totems.vmsdn.juniper.vo.PathPolicyVO;
import com.valnevo.totems.vmsdn.juniper.vo.PolicyVO;
import com.valnevo.totems.vmsdn.juniper.vo.RecommendTaskVO;
import com.valnevo.totems.vmsdn.juniper.vo.RtInfoVO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc    东西向业务开通相关接口
 *
 */
@Api(value = "东西向业务开通相关接口")
@RestController
@RequestMapping(value = "/bussiness_operation/")
public class BussinessOperationController extends BaseController {

    /**
     * Serves every task-level endpoint: add, delete, the task list, task detail, status lookup and
     * simulation creation.
     */
    @Autowired
    private SdnRecommendTaskService sdnRecommendTaskService;

    /**
     * Backs the path endpoints: the paged path list, path statistics, path detail and policy
     * advice.
     */
    @Autowired
    private SdnPathInfoService sdnPathInfoService;

    /**
     * Used only by getOpenPolicyList.
     */
    @Autowired
    private SdnRecommendPolicyService sdnRecommendPolicyService;

    @Autowired
    private SdnPolicyRuleService sdnPolicyRuleService;

    /**
     * Used only by getOpenRTList.
     */
    @Autowired
    private SdnRtInfoService sdnRtInfoService;

    @ApiOperation("编辑东西向业务开通接口信息")
    @PostMapping("/update")
    public ReturnT update( @ApiParam(name = "id", value = "规则id", required = true, defaultValue = "") Integer id) {
        // For a boxed Integer, ObjectUtils.isEmpty is true only when the value is null, so an id
        // of 0 passes this check.
        if(ObjectUtils.isEmpty(id)) {
            return new ReturnT(-1, "规则id不为空");
        }
        try {
            sdnRecommendTaskService.deleteTaskById(id);
            return new ReturnT(0, "修改关联规则成功");
        } catch (Exception e){
            logger.error("东西向业务开通任务编辑的异常信息：{}", e);
            return new ReturnT(-1, "修改关联规则失败");
        }

    }

    @ApiOperation("新增东西向业务开通接口信息")
    @PostMapping("/add")
    public ReturnT add(@RequestBody TaskDTO taskDTO) {
        logger.info("taskDTO:{}", taskDTO);
        String theme = taskDTO.getTheme();
        List<SdnRecommendRule> rules = taskDTO.getRules();
        // Validation runs before anything is built or saved, so one bad row rejects the whole
        // request and nothing is persisted.
        Map paramMap = vaildRuleList(rules);
        Boolean result = (Boolean) paramMap.get("result");
        //参数校验
        if(!result) {
            // On failure the helper always puts an errorMsg, which names the first bad row.
            return new ReturnT(-1, (String) paramMap.get("errorMsg"));
        }

        //构建参数 : 用户，主题
        Map buildMap = new HashMap();
        buildMap.put("theme", theme);
        buildMap.put("userName", "admin");
        try {
            // Any exception from saving is logged and reported as "新增失败" rather than propagated to
            // the client.
            sdnRecommendTaskService.saveTask(buildMap, rules);
            return new ReturnT(0, "新增成功");
        } catch (Exception e){
            logger.error("东西向业务开通任务添加的异常信息：{}", e);
            return new ReturnT(-1, "新增失败");
        }
    }

    @ApiOperation("删除东西向业务开通信息")
    @PostMapping("/delete")
    public ReturnT delete(@RequestBody @ApiParam(name = "taskDTO", value = "规则id", required = true, defaultValue = "") TaskDTO taskDTO) {
        Integer id = taskDTO.getTaskId();
        if(null == id) {
            return new ReturnT(-1, "任务id不为空");
        }
        try {
            // The lookup comes before the delete, so a missing task gets its own "不存在" message
            // instead of a generic success or failure.
            SdnRecommendTask task = sdnRecommendTaskService.selectTaskById(id);
            if(ObjectUtils.isEmpty(task)) {
                return new ReturnT(-1, "该任务记录不存在");
            }
            sdnRecommendTaskService.deleteTaskWithRules(id);
            return new ReturnT(0, "删除成功");
        } catch (Exception e){
            logger.error("东西向业务开通任务删除的异常信息：{}", e);
            return new ReturnT(-1, "删除失败");
        }
    }

    @ApiOperation("获取东西向业务开通列表信息")
    @PostMapping("/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "pageDTO", value = "", defaultValue = "") PageDTO pageDTO){
        // Defaults are written back into the DTO, so an empty body {} asks for page 1 with 20
        // rows.
        if(null == pageDTO.getCurrentPage()) {
            pageDTO.setCurrentPage(1);
        }
        if(null == pageDTO.getPageSize()) {
            pageDTO.setPageSize(20);
        }
        PageInfo pageInfo = sdnRecommendTaskService.getTaskList(pageDTO.getCurrentPage(), pageDTO.getPageSize());
        return new ReturnT(pageInfo);
    }

    @ApiOperation("批量添加仿真任务")
    @PostMapping("/addSimulationTask")
    public ReturnT addSimulationTask(@RequestBody @ApiParam(name = "taskIds", value = "任务id", required = true, defaultValue = "") String taskIds) {
        // The body arrives as a raw JSON string, for example {"taskIds":"3,7,12"}. It is parsed
        // here and the taskIds value is split on commas.
        JSONObject jsonObject = JSON.parseObject(taskIds);
        String task = (String) jsonObject.get("taskIds");
        String[] ids = task.split(",");
        if(ObjectUtils.isEmpty(ids)) {
            return new ReturnT(-1, "任务id不为空");
        }
        try {
            // Parsing happens inside the try block, so "3,7,12" becomes [3, 7, 12]. A non-numeric
            // id such as "3,a" throws NumberFormatException, which is caught below and returned as
            // -1. Integer.parseInt does not trim, so "3, 7" fails as well.
            List<Integer> list = Stream.of(ids).map(Integer::parseInt).collect(Collectors.toList());
            sdnRecommendTaskService.addSimulationTask(list);
            return new ReturnT(0, "新建仿真任务成功");
        } catch (Exception e){
            logger.error("新建仿真任务的异常信息：{}", e);
            return new ReturnT(-1, "新建仿真任务失败");
        }
    }

    /**
     * Returns a map whose "result" key holds a Boolean and, on failure, whose "errorMsg" key holds
     * the reason. For each row the source IP is checked before the destination IP, and the method
     * stops at the first failure.
     */
    private Map vaildRuleList(List<SdnRecommendRule> rules) {
        Map map = new HashMap();
        // isNotEmpty is false for both a null list and an empty list, so both cases take the "list
        // empty" branch.
        if(ObjectUtils.isNotEmpty(rules)) {
            for(int i = 0; i< rules.size(); i++) {
                SdnRecommendRule sdnRecommendRule = rules.get(i);
                if(!VaildParamUtils.vaildIp(sdnRecommendRule.getSrcIp())) {
                    map.put("result", false);
                    // Row numbers in the message are 1-based: a bad source IP at index 1 reports
                    // "第2行".
                    map.put("errorMsg", "第" + (i+1) + "行的源IP格式有误");
                    return map;
                }
                if(!VaildParamUtils.vaildIp(sdnRecommendRule.getDstIp())) {
                    map.put("result", false);
                    map.put("errorMsg", "第" + (i+1) + "行的目的IP格式有误");
                    return map;
                }

            }
            // Reached only after every row has passed both IP checks; no errorMsg key is set on
            // success.
            map.put("result", true);
            return map;
        } else {
            map.put("result", false);
            map.put("errorMsg", "当前规则list为空");
            return map;
        }

    }

    @ApiOperation("查看下发的任务的详情信息")
    @PostMapping("/getReCommendTaskDetail")
    public ReturnT getReCommendTaskDetail(@RequestBody @ApiParam(name = "map") Map map){
        // Only the key's presence is checked. The value is then cast directly to Integer, so the
        // JSON must carry it as a whole number.
        if(!map.containsKey("id")) {
            return new ReturnT(-1, "东西向开通任务id为空");
        }
        Integer id = (Integer) map.get("id");
        RecommendTaskVO sdnRecommendTaskVO = sdnRecommendTaskService.getReCommendTaskById(id);
        return new ReturnT(sdnRecommendTaskVO);
    }

    @ApiOperation("获取仿真相关多个状态")
    @PostMapping("/getAllStatus")
    public ReturnT getAllStatus(@RequestBody @ApiParam(name = "map") Map map){
        if(!map.containsKey("taskId")) {
            return new ReturnT(-1, "taskId为空");
        }
        Integer taskId = (Integer) map.get("taskId");
        // The service's status map is returned as the response data without change.
        Map statusMap = sdnRecommendTaskService.getAllStatusByTaskId(taskId);
        return new ReturnT(statusMap);
    }

    @ApiOperation("获取仿真开通路径列表信息")
    @PostMapping("/getPathList")
    public ReturnT getPathList(@RequestBody @ApiParam(name = "searchDTO") SearchDTO searchDTO) {
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        // The defaults match getList: page 1 and 20 rows. Here isEmpty plays the role of a null
        // check on the boxed values.
        if(ObjectUtils.isEmpty(currentPage)) {
            searchDTO.setCurrentPage(1);
        }
        if(ObjectUtils.isEmpty(pageSize)) {
            searchDTO.setPageSize(20);
        }
        PageInfo pageInfo = sdnPathInfoService.getList(searchDTO);
        return new ReturnT(pageInfo);
    }

    @ApiOperation("获取仿真路径统计")
    @PostMapping("/getPathStatic")
    public ReturnT getPathStatic(@RequestBody @ApiParam(name = "pathId") Map map) {
        // Path statistics are looked up by task id, not by path id.
        if(!map.containsKey("taskId")) {
            return new ReturnT(-1, "taskId为空");
        }
        Integer taskId = (Integer) map.get("taskId");
        Map pathStatic = sdnPathInfoService.getPathStatic(taskId);
        return new ReturnT(pathStatic);
    }

    @ApiOperation("获取路径相关明细信息")
    @PostMapping("/getNetworkPathInfo")
    public ReturnT getNetworkPathInfo(@RequestBody @ApiParam(name = "pathId") Map map) {
        if(!map.containsKey("pathId")) {
            return new ReturnT(-1, "pathId为空");
        }
        Integer pathId = (Integer) map.get("pathId");
        // The detail view object is wrapped as-is; this handler does not check whether the service
        // found a path.
        NetworkPathInfoVO pathInfoVO = sdnPathInfoService.getPathInfoById(pathId);
        return new ReturnT(pathInfoVO);
    }

    @ApiOperation("相关策略建议")
    @PostMapping("/getPolicyAdvice")
    public ReturnT getPolicyAdvice(@RequestBody @ApiParam(name = "networkId") Map map) {
        // In this handler and the next two, the error message is just the missing key's name.
        // networkId is checked first, so a body missing both keys reports networkId.
        if(!map.containsKey("networkId")) {
            return new ReturnT(-1, "networkId");
        }
        if(!map.containsKey("pathId")) {
            return new ReturnT(-1, "pathId");
        }
        // networkId is cast to String and pathId to Integer, so the client must send networkId as
        // a JSON string and pathId as a number.
        String networkId = (String) map.get("networkId");
        Integer pathId = (Integer) map.get("pathId");
        List<PathPolicyVO> policyAdviceVO = sdnPathInfoService.getPolicyAdvice(networkId, pathId);
        // The list is wrapped in a map under "policyAdviceVO", so the response data is a JSON
        // object rather than a bare array.
        Map result = new HashMap();
        result.put("policyAdviceVO", policyAdviceVO);
        return new ReturnT(result);
    }

    @ApiOperation("获取开通策略列表")
    @PostMapping("/getOpenPolicyList")
    public ReturnT getOpenPolicyList(@RequestBody @ApiParam(name = "") Map map) {
        if(!map.containsKey("networkId")) {
            return new ReturnT(-1, "networkId");
        }
        if(!map.containsKey("pathId")) {
            return new ReturnT(-1, "pathId");
        }
        String networkId = (String) map.get("networkId");
        Integer pathId = (Integer) map.get("pathId");
        // Uses the same networkId and pathId pair as policy advice, but reads from the
        // recommended-policy service.
        List<PolicyVO> openPolicyVO = sdnRecommendPolicyService.getOpenPolicyList(networkId, pathId);
        Map result = new HashMap();
        // The key "openPolicyVO" is the field name clients read the list from.
        result.put("openPolicyVO", openPolicyVO);
        return new ReturnT(result);
    }

    @ApiOperation("获取开通RT列表")
    @PostMapping("/getOpenRtList")
    public ReturnT getOpenRTList(@RequestBody @ApiParam(name = "") Map map) {
        if(!map.containsKey("networkId")) {
            return new ReturnT(-1, "networkId");
        }
        if(!map.containsKey("pathId")) {
            return new ReturnT(-1, "pathId");
        }
        String networkId = (String) map.get("networkId");
        Integer pathId = (Integer) map.get("pathId");
        // Takes the same networkId and pathId inputs as the two policy handlers above, but returns
        // RT entries.
        List<RtInfoVO> rtInfoVOs = sdnRtInfoService.getOpenRTList(networkId, pathId);
        Map result = new HashMap();
        // The RT list is returned under the key "openRtList".
        result.put("openRtList", rtInfoVOs);
        return new ReturnT(result);
    }
}
