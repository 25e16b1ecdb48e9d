/*
 * Exposes the discover-task HTTP API under the configured start path plus "/task". Task endpoints
 * for create, delete, list, status change, detail, log, interrupt and immediate run hand their
 * arguments straight to DiscoverTaskService and return its ReturnResult unchanged. Scan endpoints
 * build a list of IPs from the body, a single parameter or the devices of a branch fetched through
 * DiscoverDeviceService. They call acquisitionDeviceBasicData first and pass the device UUIDs it
 * returns to acquisitionDeviceLinkData, so link collection always follows basic collection. The
 * last three endpoints check their input is present, answer code 500 if it is not, and otherwise
 * delegate to ScanDeviceService.
 */
package com.valnevo.totems.business.task.controller;

import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.task.dto.DiscoverTaskDTO;
import com.valnevo.totems.business.task.dto.DiscoverTaskListDTO;
import com.valnevo.totems.business.task.enums.DiscoverTaskCycleEnum;
import com.valnevo.totems.business.task.enums.DiscoverTaskTypeEnum;
import com.valnevo.totems.business.task.request.ScanDeviceRequest;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.ReturnResult;
import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 发现任务接口
 * </p>
 */
@RestController
@RequestMapping("${startPath}/task")
@Api(value = "发现任务")
public class DiscoverTaskController extends BaseController {

    /**
     * Handles every task-management endpoint; the controller adds no logic of its own around these
     * calls.
     */
    @Autowired
    DiscoverTaskService discoverTaskService;

    /**
     * Runs both scan stages: basic data from IPs, then links from the resulting device UUIDs.
     */
    @Autowired
    ScanDeviceService scanDeviceService;

    /**
     * Supplies the stored devices of a branch, whose IPs or UUIDs feed the branch-based scans.
     */
    @Autowired
    DiscoverDeviceService deviceService;

    /**
     * The JSON body is deserialized into the DTO; any validation or persistence is left to the
     * service.
     */
    @ApiOperation(value = "创建任务")
    @PostMapping("/add")
    public ReturnResult addDiscoverTask(@ApiParam(name = "discoverTaskDTO", value = "发现任务对象", required = true) @RequestBody DiscoverTaskDTO discoverTaskDTO) {
        return discoverTaskService.addDiscoverTask(discoverTaskDTO);
    }

    /**
     * The ids string is passed through unsplit; the parameter documents comma separation, for
     * example "3,7,9" for three tasks.
     */
    @ApiOperation(value = "删除任务")
    @PostMapping("/delete")
    public ReturnResult deleteDiscoverTask(@ApiParam(name = "ids", value = "任务记录id，多个用逗号隔开", required = true) @RequestParam String ids) {
        return discoverTaskService.deleteDiscoverTaskByIds(ids);
    }

    /**
     * Every filter is optional and may arrive as null. currentPage and pageSize are required, so
     * Spring rejects a request missing either before this method runs.
     */
    @ApiOperation(value = "任务列表")
    @PostMapping("/list")
    public ReturnResult<PageInfo<DiscoverTaskListDTO>> taskList(@ApiParam(name = "discoverType", value = "任务类型", required = false, example = "1-种子发现， 2-范围发现") @RequestParam(required = false) Integer discoverType,
                                                @ApiParam(name = "taskName", value = "任务名称", required = false) @RequestParam(required = false) String taskName,
                                                @ApiParam(name = "addressRange", value = "地址范围", required = false) @RequestParam(required = false) String addressRange,
                                                @ApiParam(name = "executingStatus", value = "执行状态", required = false, example = "0等待、1扫描中、2完成") @RequestParam(required = false) Integer executingStatus,
                                                @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                @ApiParam(name = "pageSize", value = "每页显示记录数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize) {
        return discoverTaskService.getDiscoverTaskList(discoverType, taskName, addressRange, executingStatus, currentPage, pageSize);
    }

    /**
     * Per the parameter documentation, status 0 enables and 1 disables every task listed in the
     * comma-separated ids.
     */
    @ApiOperation(value = "启用|禁用 任务")
    @PostMapping("/changeStatus")
    public ReturnResult changeStatus(@ApiParam(name = "ids", value = "任务记录id，多个用逗号隔开", required = true) @RequestParam String ids,
                                     @ApiParam(name = "status", value = "状态：0启用，1禁用", required = true) @RequestParam Integer status) {
        return discoverTaskService.changeStatus(ids, status);
    }

    @ApiOperation(value = "获取枚举常量值")
    @PostMapping("/enums")
    public ReturnResult getEnum() {
        ReturnResult returnResult = ReturnResult.SUCCESS;
        // Holds only two entries, so an initial capacity of 8 avoids any resize.
        Map<String, JSONArray> map = new HashMap<>(8);
        // The client reads these exact keys, discoverTaskTypeList and cycleList, to fill its
        // option lists.
        map.put("discoverTaskTypeList", DiscoverTaskTypeEnum.getDescJsonArr());
        map.put("cycleList", DiscoverTaskCycleEnum.getDescJsonArr());
        returnResult.setContent(map);
        return returnResult;
    }

    /**
     * Looks the task up by its uuid string rather than the numeric id used by the delete and run
     * endpoints.
     */
    @ApiOperation(value = "获取任务详情")
    @PostMapping("/detail")
    public ReturnResult detail(@ApiParam(name = "taskUuid", value = "任务uuid", required = true) @RequestParam String taskUuid) {
        return discoverTaskService.getTaskDetailByUuid(taskUuid);
    }

    @ApiOperation(value = "编辑任务")
    @PostMapping("/edit")
    public ReturnResult updateTask(@ApiParam(name = "discoverTaskDTO", value = "发现任务对象", required = true) @RequestBody DiscoverTaskDTO discoverTaskDTO) {
        return discoverTaskService.updateDiscoverTask(discoverTaskDTO);
    }

    @ApiOperation(value = "获取扫描日志")
    @PostMapping("/log")
    public ReturnResult log(@ApiParam(name = "taskUuid", value = "任务uuid", required = true) @RequestParam String taskUuid) {
        return discoverTaskService.getTaskLogByUuid(taskUuid);
    }

    @ApiOperation(value = "停止任务")
    @PostMapping("/interrupt")
    public ReturnResult interruptDiscoverTask(@ApiParam(name = "ids", value = "任务记录id，多个用逗号隔开", required = true) @RequestParam String ids) {
        return discoverTaskService.interruptDiscoverTask(ids);
    }

    /**
     * Takes a single numeric id, unlike interrupt and delete, which take a comma-separated list.
     */
    @ApiOperation(value = "立即执行")
    @PostMapping("/nowAction")
    public ReturnResult nowActionDiscoverTask(@ApiParam(name = "id", value = "任务记录id", required = true) @RequestParam Integer id) {
        return discoverTaskService.nowActionDiscoverTask(id);
    }

    /**
     * The return type is void, so the response carries no body and the caller gets no scan result.
     */
    @ApiOperation(value = "扫描设备")
    @PostMapping("/scan")
    public void scanDevice(@RequestBody List<String> ipList) {
        // An empty list skips both stages; a missing body never gets here, because @RequestBody is
        // required by default.
        if (!ipList.isEmpty()) {
            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(ipList, null);
            // Must run after the basic stage, since its input is the UUID list that stage returns.
            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
        }
    }

    @ApiOperation(value = "拓扑上设备单点扫描")
    @PostMapping("/scanTopoDevice")
    public void scanTopoDevice(@ApiParam(name = "ipAddress", value = "设备ip") @RequestParam String ipAddress) {
        // A null or empty IP skips scanning silently instead of returning an error.
        if (!StringUtils.isEmpty(ipAddress)) {
            // The single address is wrapped in a one-element list so it can take the same
            // two-stage path as the bulk scan.
            List<String> ipList = new ArrayList<>();
            ipList.add(ipAddress);
            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(ipList, null);
            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
        }
    }

    @ApiOperation(value = "按分组采集设备信息")
    @PostMapping("/scan/basic")
    public void scanBasic(@ApiParam(name = "branchLevel", value = "分组层级") @RequestParam String branchLevel) {
        // Passes null as the second argument; only the basic stage runs here, with no link stage
        // afterwards.
        List<DiscoverDevice> deviceList = deviceService.listDeviceByBranchAndTypeHandler(branchLevel, null);
        if (deviceList != null && !deviceList.isEmpty()) {
            List<String> ipList = new ArrayList<>();
            for (DiscoverDevice device : deviceList) {
                ipList.add(device.getIpAddress());
            }
            scanDeviceService.acquisitionDeviceBasicData(ipList, null);
        }
    }

    @ApiOperation(value = "按分组计算设备链路")
    @PostMapping("/scan/link")
    public ReturnResult scanLink(@ApiParam(name = "branchLevel", value = "分组层级") @RequestParam String branchLevel) {
        // Collects UUIDs of devices already stored for the branch, so links are recomputed without
        // rescanning basic data.
        List<DiscoverDevice> deviceList = deviceService.listDeviceByBranchLevelStr(branchLevel);
        if (deviceList != null && !deviceList.isEmpty()) {
            List<String> deviceUuidList = new ArrayList<>();
            for (DiscoverDevice device : deviceList) {
                deviceUuidList.add(device.getDeviceUuid());
            }
            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
        }
        // Returns SUCCESS even when the branch has no devices and nothing was scanned.
        return ReturnResult.SUCCESS;
    }


    @ApiOperation("重新扫描指定分组下的设备")
    @PostMapping("/reScan")
    public void reScanBranchDevice(@ApiParam(name = "branchLevel",value = "分组层级") @RequestParam(required=false)String branchLevel){
        List<DiscoverDevice> deviceList = deviceService.listDeviceByBranchLevelStr(branchLevel);
        if (deviceList != null && !deviceList.isEmpty()) {
            List<String> ipList = new ArrayList<>();
            for (DiscoverDevice device : deviceList) {
                ipList.add(device.getIpAddress());
            }
            // The link stage uses the UUIDs returned by this fresh basic scan, not the stored
            // ones.
            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(ipList, null);
            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
        }
    }

    /**
     * 拓扑扫描：可达设备扫描
     */
    @PostMapping("/scanDeviceBasic")
    public ReturnResult scanDeviceBasic(@RequestBody ScanDeviceRequest request){
        // If no request object is bound, answers code 500 with a "parameter missing" message
        // instead of calling the service.
        if (request == null) {
            return new ReturnResult<>(500, "参数缺失！");
        }
        return scanDeviceService.getReachableDeviceByRequest(request);
    }

    /**
     * 拓扑扫描：设备链路扫描
     */
    @PostMapping("/scanDeviceLink")
    public ReturnResult scanDeviceLink(@RequestBody ScanDeviceRequest request){
        // Same presence check as the reachable-device scan, so both topology stages fail the same
        // way.
        if (request == null) {
            return new ReturnResult<>(500, "参数缺失！");
        }
        return scanDeviceService.getDeviceLinkByRequest(request);
    }

    /**
     * 拓扑扫描：清理暂存数据
     */
    @PostMapping("/removeScanDeviceData")
    public ReturnResult removeScanDeviceData(String streamId){
        // Uses the commons-lang3 isBlank, so null, "" and whitespace-only ids such as "  " are all
        // rejected. streamId has no annotation, so Spring binds it from the request parameter of
        // the same name.
        if (org.apache.commons.lang3.StringUtils.isBlank(streamId)) {
            return new ReturnResult<>(500, "参数缺失！");
        }
        return scanDeviceService.removeScanDataByStreamId(streamId);
    }

}
