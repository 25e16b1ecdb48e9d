/*
 * Exposes REST endpoints for report subscription tasks and their generated history: create, edit,
 * delete, enable or disable, page through tasks and history, run a task now, fetch details, and
 * download generated files. Most handlers pass their parameters straight to ReportTaskService and
 * return its result unchanged. The controller itself builds only the enum lookup response and the
 * file downloads. Each download looks up a ReportHistory, turns its stored path into a File and
 * streams it through FileUtils.downloadOverView.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.common.utils.FileUtils;
import com.valnevo.totems.policy.domain.ReportHistory;
import com.valnevo.totems.policy.dto.ReportHistoryListDTO;
import com.valnevo.totems.policy.dto.ReportTaskListDTO;
import com.valnevo.totems.policy.enums.ReportTaskCycleEnum;
import com.valnevo.totems.policy.enums.ReportTaskTypeEnum;
import com.valnevo.totems.policy.enums.ReportTypeEnum;
import com.valnevo.totems.policy.service.ReportTaskService;
import com.valnevo.totems.policy.vo.ReportTaskVO;
import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报表订阅接口
 */
@RestController
@Api(description = "报表订阅")
public class ReportTaskController {

    private static final Logger log = LoggerFactory.getLogger(ReportTaskController.class);

    @Autowired
    private ReportTaskService reportTaskService;

    @ApiOperation(value = "订阅", nickname = "张三")
    @PostMapping("/report/task/add")
    public ResultRO insertTask(@ApiParam(name = "reportTaskVO", value = "报表订阅任务对象", required = true) @RequestBody ReportTaskVO reportTaskVO){
        // The task arrives as a JSON request body mapped onto ReportTaskVO; checks on it and the
        // stored result are left to the service.
        return reportTaskService.insertTask(reportTaskVO);
    }

    @ApiOperation(value = "删除订阅", nickname = "张三")
    @PostMapping("/report/task/delete")
    public ResultRO deleteTask(@ApiParam(name = "ids", value = "流水记录id，多个用逗号隔开", required = true) @RequestParam String ids){
        // ids is one comma-separated string, for example "3,7,9"; splitting and parsing it happen
        // in the service.
        return reportTaskService.deleteTask(ids);
    }

    @ApiOperation(value = "启用|禁用 订阅", nickname = "张三")
    @PostMapping("/report/task/change-status")
    public ResultRO changeStatus(@ApiParam(name = "ids", value = "流水记录id，多个用逗号隔开", required = true) @RequestParam String ids
            , @ApiParam(name = "status", value = "状态：0启用，1禁用", required = true) @RequestParam Integer status){
        // Per the parameter doc, status 0 enables and 1 disables; the value goes through
        // unchecked, so any other integer is the service's to handle.
        return reportTaskService.changeStatus(ids, status);
    }

    @ApiOperation(value = "订阅列表", nickname = "张三")
    @PostMapping("/report/task/list")
    public PageInfo<ReportTaskListDTO> taskList(@ApiParam(name = "reportName", value = "报表名称", required = false) @RequestParam(required = false) String reportName
            , @ApiParam(name = "pageSize", value = "每页显示记录数", required = true, defaultValue = "20") @RequestParam(required = true)Integer pageSize
            , @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true)Integer currentPage  ){
        // The service takes currentPage before pageSize, the reverse of the request parameter
        // order, so swapping these arguments would silently page wrongly.
        return reportTaskService.listPage(reportName, currentPage, pageSize);
    }

    @ApiOperation(value = "生成历史列表", nickname = "张三")
    @PostMapping("/report/history/list")
    public PageInfo<ReportHistoryListDTO> historyList(@ApiParam(name = "taskUuid", value = "订阅任务uuid", required = true) @RequestParam String taskUuid
            , @ApiParam(name = "pageSize", value = "每页显示记录数", required = true, defaultValue = "20") @RequestParam(required = true)Integer pageSize
            , @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true)Integer currentPage){
        // Same argument order as taskList (currentPage, then pageSize), scoped to the history of
        // one subscription task.
        return reportTaskService.listPageByHistory(taskUuid, currentPage, pageSize);
    }

    @ApiOperation(value = "删除生成历史", nickname = "张三")
    @PostMapping("/report/history/delete")
    public ResultRO deleteHistory(@ApiParam(name = "ids", value = "流水记录id，多个用逗号隔开", required = true) @RequestParam String ids){
        return reportTaskService.deleteHistory(ids);
    }

    @ApiOperation(value = "获取枚举常量值", nickname = "张三")
    @PostMapping("/report/task/get-enums")
    public ResultRO getEnum(){
        ResultRO resultRO = new ResultRO(true);
        // These keys are the names the client reads, so renaming one changes the response
        // contract; each value is a JSON array built by a static helper on its enum.
        Map<String, JSONArray> map = new HashMap<>();
        map.put("policyReportTypeList", ReportTypeEnum.getPolicyReportJsonArr());
        map.put("deviceReportTypeList", ReportTypeEnum.getDeviceReportJsonArr());
        map.put("reportTaskTypeList", ReportTaskTypeEnum.getDescJsonArr());
        map.put("cycleList", ReportTaskCycleEnum.getDescJsonArr());
        map.put("complianceCheckList", ReportTypeEnum.getComplianceReportJsonArr());
        map.put("riskCheckList", ReportTypeEnum.getRiskReportJsonArr());
        resultRO.setData(map);
        return resultRO;
    }

    @ApiOperation(value = "下载最近的生成记录", nickname = "张三")
    @GetMapping("/report/history/download-last")
    public void downloadLast(HttpServletResponse response,
            @ApiParam(name = "taskUuid", value = "订阅任务uuid", required = true) @RequestParam String taskUuid){
        ReportHistory history = reportTaskService.getLastHistoryByTaskUuid(taskUuid);
        // If no record exists, the handler only logs and returns without writing a body, so the
        // client gets an empty response rather than a file or an error message.
        if(history == null){
            log.error("参数错误，根据taskUuid:{}查询不到生成记录", taskUuid);
            return;
        }
        // The path comes from the stored history record; a relative path resolves against the
        // process working directory, as with any java.io.File.
        File file = new File(history.getFilePath());
        FileUtils.downloadOverView(file,response);
    }

    @ApiOperation(value = "下载指定的生成记录", nickname = "张三")
    @GetMapping("/report/history/download")
    public void download(HttpServletResponse response,
            @ApiParam(name = "uuid", value = "历史uuid", required = true) @RequestParam String uuid){
        // Unlike downloadLast, this looks up one history record by its own uuid rather than the
        // newest record of a task.
        ReportHistory history = reportTaskService.getHistoryByUuid(uuid);
        if(history == null){
            log.error("参数错误，根据uuid:{}查询不到生成记录", uuid);
            return;
        }
        File file = new File(history.getFilePath());
        FileUtils.downloadOverView(file,response);
    }

    @ApiOperation(value = "立即执行", nickname = "张三")
    @PostMapping("/report/task/now-action")
    public ResultRO nowAction(@ApiParam(name = "taskUuid", value = "订阅任务uuid", required = true) @RequestParam String taskUuid){
        // The uuid is logged before delegating, so the log shows every manual run attempt even
        // when the service then fails.
        log.info("立即执行，入参,taskUuid:{}", taskUuid);
        return reportTaskService.nowAction(taskUuid);
    }

    @ApiOperation(value = "获取订阅详情", nickname = "张三")
    @PostMapping("/report/task/detail")
    public ResultRO detail(@ApiParam(name = "taskUuid", value = "订阅任务uuid", required = true) @RequestParam String taskUuid){
        // The service returns the ResultRO, including the not-found case.
        return reportTaskService.getTaskDetailByUuid(taskUuid);
    }

    @ApiOperation(value = "修改订阅", nickname = "张三")
    @PostMapping("/report/task/edit")
    public ResultRO updateTask(@ApiParam(name = "reportTaskVO", value = "报表订阅任务对象", required = true) @RequestBody ReportTaskVO reportTaskVO){
        // Takes the same ReportTaskVO body as insertTask; which task is changed is decided from
        // that object by the service.
        return reportTaskService.updateTask(reportTaskVO);
    }
}
