/*
 * Exposes REST endpoints under /ware_sdn_push_task for push tasks. Callers can list push tasks a
 * page at a time, count how many of a set of task ids already have a push task, and fetch a task's
 * business details. They can also hand task ids to VmwarePushTaskService for pushing or rolling
 * back. Each endpoint wraps its outcome in ReturnT, using code -1 with a message on failure. The
 * three injected services are used independently: listing and counting go to the push task
 * service, details to the business service, and push or rollback to the pool service.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.service.VmwarePushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "下发相关API")
@RestController
@RequestMapping("/ware_sdn_push_task")
public class VmwareSdnPushController {

    private static final Logger log = LoggerFactory.getLogger(VmwareSdnPushController.class);

    @Autowired
    private VmwareSdnPushTaskService pushTaskService;

    @Autowired
    private VmwareSdnBusinessService businessService;

    @Autowired
    private VmwarePushTaskService vmwarePushTaskService;

    @ApiOperation(value = "获取下发列表信息")
    @PostMapping("/getList")
    public ReturnT getList(@RequestBody @ApiParam(name = "searchDTO", required = true) SearchDTO searchDTO) {
        // Null or zero paging values are replaced before the query: {currentPage:0, pageSize:null}
        // becomes page 1 of size 20. Negative values are passed through unchanged.
        Integer currentPage = searchDTO.getCurrentPage();
        Integer pageSize = searchDTO.getPageSize();
        if (null == currentPage || 0 == currentPage) {
            searchDTO.setCurrentPage(1);
        }
        if (null == pageSize || 0 == pageSize) {
            searchDTO.setPageSize(20);
        }
        // Any exception from the service is logged and reported as code -1, so callers never see a
        // partial page.
        try {
            PageInfo pageInfo = pushTaskService.getList(searchDTO);
            return new ReturnT<PageInfo>(pageInfo);
        } catch (Exception e) {
            log.error("获取下发列表异常：{}", e);
            return new ReturnT<PageInfo>(-1, "获取列表失败");
        }
    }

    @ApiOperation(value = "获取下发列表信息")
    @PostMapping("/getPushTaskCntByTaskIds")
    public ReturnT getPushTaskCntByTaskIds(@RequestBody @ApiParam(name = "taskIds", required = true) List<Integer> taskIds) {
        try {
            // Counts ids that resolve to an existing push task. Null ids are skipped, and
            // duplicates count once per occurrence: [3, 3, null] with task 3 present gives 2. A
            // null list throws inside the try and yields code -1.
            int cnt = 0;
            for (Integer taskId : taskIds
                 ) {
                VmwareSdnPushTask pushTask = null;
                if(taskId != null) {
                    pushTask = pushTaskService.selectPushTaskByTaskId(taskId);
                }
                if(pushTask != null) {
                    cnt ++;
                }
            }
            return new ReturnT<>(cnt);
        } catch (Exception e) {
            return new ReturnT<Integer>(-1, "获取列表失败");
        }
    }

    @ApiOperation(value = "查看下发的任务的详情信息")
    @PostMapping("/getPushTaskDetail")
    public ReturnT getPushTaskDetail(@RequestBody @ApiParam(name = "map") Map map) {
        // Only the key's presence is checked. A null value or a non-numeric string throws from the
        // conversion below, which is not caught here.
        if (!map.containsKey("taskId")) {
            return new ReturnT(-1, "下发任务的id为空");
        }
        // Going through toString accepts both a JSON number and a numeric string, so 7 and "7"
        // both give task 7.
        Integer taskId = Integer.valueOf(map.get("taskId").toString());
        VmwareSdnBusiness business = businessService.getTaskInfo(taskId);
        return new ReturnT<>(business);
    }

    @ApiOperation(value = "开始下发")
    @PostMapping("/sendPolicy")
    public ReturnT sendPolicy(@RequestBody @ApiParam(name = "map", value = "map") Map map) {
        if (null != map && map.containsKey("taskIds")) {
            try {
                // The value is turned back into text and parsed as a JSON array of integers. A
                // list [1, 2] prints as "[1, 2]" and parses back to [1, 2].
                List<Integer> taskIdList = JSONObject.parseArray(String.valueOf(map.get("taskIds")), Integer.class);
                // Ids are handed over in order. If one throws, the ids already handed over stay
                // queued while the caller receives the exception message.
                for (Integer taskId : taskIdList) {
                    vmwarePushTaskService.addPushRecommonTaskToPool(taskId);
                }
            } catch (Exception e){
                return new ReturnT(-1, "下发异常：" + e);
            }
            // Code 0 is returned once every id has been handed to the service without an
            // exception.
            return new ReturnT(0, "下发成功");
        } else {
            return new ReturnT(-1, "开始下发任务为空！");
        }
    }

    @ApiOperation(value = "回滚")
    @PostMapping("/rollBack")
    public ReturnT rollBack(@RequestBody @ApiParam(name = "map", value = "map") Map map) {
        if (null != map && map.containsKey("taskIds")) {
            try {
                // Parses the ids exactly as sendPolicy does, but queues each id for rollback
                // instead of push.
                List<Integer> taskIdList = JSONObject.parseArray(String.valueOf(map.get("taskIds")), Integer.class);
                for (Integer taskId : taskIdList) {
                    vmwarePushTaskService.addCallbackRecommonTaskToPool(taskId);
                }
            } catch (Exception e){
                return new ReturnT(-1, "回滚异常：" + e);
            }
            return new ReturnT(0, "回滚成功");
        } else {
            // A missing map or key returns the same message as the push endpoint.
            return new ReturnT(-1, "开始下发任务为空！");
        }

    }



}
