/*
 * REST endpoints under /ewsnRecomment that add, list, delete and look up simulation tasks and put
 * them into the simulation or push queue, each by calling EWSNRecommentService. Most endpoints
 * catch service errors and return code -1 with a message, while the list query and the WE lookup
 * let exceptions propagate. The lookups by id parse the id to an int first. The start and push
 * endpoints wrap the comma-separated ids in brackets and parse them into a list before calling the
 * service.
 */
package com.valnevo.totems.vmsdn.vmware.controller;

import com.valnevo.totems.basic.controller.BaseController;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.vo.ReturnT;
import com.valnevo.totems.vmsdn.vmware.dto.EWSNRecommentDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.exception.DeleteProcessingException;
import com.valnevo.totems.vmsdn.vmware.exception.IPUnMatchException;
import com.valnevo.totems.vmsdn.vmware.service.EWSNRecommentService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 东西-南北向业务开通
 */
@RestController
@RequestMapping("/ewsnRecomment")
@Api(value = "东西-南北向业务开通")
public class EWSNRecommentController extends BaseController {


    @Autowired
    EWSNRecommentService ewsnRecommentService;

    @ApiOperation(value = "新建东西-南北向仿真工单")
    @PostMapping("/addEwsnRecommentTask")
    public ReturnT addEwsnRecommentTask(@RequestBody AddRecommendTaskEntity entity) {

        try {
            // The service signals success by returning null, and a non-null JSON object carries
            // its error text under "errmsg", which becomes the code -1 message.
            JSONObject jsonObject = ewsnRecommentService.insertEWSNRecommendTask(entity);
            if (jsonObject != null) {
                return new ReturnT<>(-1, jsonObject.get("errmsg").toString());
            }
        }catch (IPUnMatchException e) {
            // A source or destination IP that the service rejects with IPUnMatchException gets a
            // fixed message instead of the exception text.
            return new ReturnT<>(-1, "不支持的源、目的IP地址");
        } catch (Exception e) {
            logger.error("仿真任务添加的异常信息：{}", e);
            // The exception's toString, which holds its class name and message, is appended to the
            // reply text.
            return new ReturnT<>(-1, "新增失败：" + e);
        }
        return new ReturnT<>(0, "新增成功");
    }


    @ApiOperation(value = "东西-南北向仿真任务查询")
    @PostMapping("/searchEwsnRecommentTask")
    public ReturnT searchEwsnRecommentTask(@RequestBody @ApiParam(name = "eWSNRecommentDTO", value = "", defaultValue = "") EWSNRecommentDTO eWSNRecommentDTO) {
        List<AddRecommendTaskEntity> list = ewsnRecommentService.selectEWSNRecommentTaskList(eWSNRecommentDTO);
        return new ReturnT<>(list);
    }


    @ApiOperation(value = "东西-南北向仿真任务删除")
    @PostMapping(value = "/deleteEwsnRecommentTask")
    public ReturnT deleteEwsnRecommentTask(@RequestParam String ids) {
        // An empty or missing id string is rejected before the service is called.
        if (StringUtils.isEmpty(ids)) {
            return new ReturnT<>(-1, "任务id不能为空");
        }

        String returnMsg = "";
        int cnt = 0;
        try {
            // The raw ids string is handed to the service unsplit, and the service returns how
            // many tasks it removed.
            cnt = ewsnRecommentService.deleteEWSNRecommendTaskById(ids);
        } catch (DeleteProcessingException e) {
            // A DeleteProcessingException passes its own message through to the caller.
            return new ReturnT<>(-1, e.getMessage());
        } catch (Exception e) {
            logger.error("", e);
            return new ReturnT<>(-1, "新增失败：" + e);
        }

        // When nothing was deleted, the reply carries an empty string instead of a count message.
        if(cnt>0) {
            returnMsg = "成功删除" + cnt + "条任务数据.";
        }
        return new ReturnT<>(returnMsg);
    }

    @ApiOperation(value = "南北向仿真任务查询")
    @PostMapping(value = "/searchNSTaskById")
    public ReturnT searchNSTaskById(@RequestParam String id) {
        if (StringUtils.isEmpty(id)) {
            return new ReturnT<>(-1, "任务id不能为空");
        }

        Integer taskId=null;
        try {
            // Integer.parseInt rejects non-digits and values outside the int range, so "12a" or
            // "99999999999" gets the "must be a number" reply.
            taskId = Integer.parseInt(id);
        }catch (NumberFormatException e) {
            return new ReturnT<>(-1, "任务id必须为数字");
        }

        try {
            // A found task is answered with only the "data" field of the service's JSON, and a
            // null result becomes a code -1 "no data" reply.
            JSONObject jsonObj = ewsnRecommentService.queryNSTaskByTaskID(taskId);
            if(jsonObj!=null) {
                // 返回json格式数据
                return new ReturnT<>(jsonObj.get("data"));
            }
            return new ReturnT<>(-1, "无数据");
        } catch (Exception e) {
            return new ReturnT<>(-1, e.getMessage());
        }
    }

    @ApiOperation(value = "东西向仿真任务查询")
    @PostMapping(value = "/searchWETaskById")
    public ReturnT searchWETaskById(@RequestParam String id) {
        if (StringUtils.isEmpty(id)) {
            return new ReturnT<>(-1, "任务id不能为空");
        }

        Integer taskId=null;
        try {
            taskId = Integer.parseInt(id);
        }catch (NumberFormatException e) {
            return new ReturnT<>(-1, "任务id必须为数字");
        }

        // There is no try block here, so an exception from this query leaves the method uncaught,
        // unlike the NS lookup above.
        List<VmwareSdnPlan> weTask = ewsnRecommentService.queryWETaskByTaskID(taskId);
        return new ReturnT<>(weTask);

    }

    @ApiOperation(value = "东西-南北向仿真开始")
    @PostMapping(value = "/startEwsnRecommentTask")
    public ReturnT startEwsnRecommentTask(@RequestParam String ids) {
        int succCnt = 0;
        try {
            // Empty ids skip the service call entirely, so the reply is still code 0, reporting 0
            // tasks queued.
            if(!StringUtils.isEmpty(ids)){

                // A value such as "3,5" becomes "[3,5]", the bracketed form passed to
                // StringUtils.parseStringArrayList, and the count of tasks the service reports as
                // queued is placed in the success message.
                ids = String.format("[%s]", ids);

                succCnt = ewsnRecommentService.startEWSNReocmmendTask(StringUtils.parseStringArrayList(ids));

            }
        } catch (Exception e) {
            logger.error("仿真任务的异常信息：{}", e);
            return new ReturnT<>(-1, "仿真失败：" + e);
        }
        return new ReturnT<>(0, "成功将" + succCnt + "个任务放入仿真队列");
    }
    @ApiOperation(value = "东西-南北向仿真策略下发")
    @PostMapping(value = "/pushEwsnRecommentTask")
    public ReturnT pushEwsnRecommentTask(@RequestParam String ids) {
        int succCnt = 0;
        try {
            // Same flow as the start endpoint: empty ids yield code 0 with a count of 0, and
            // otherwise the bracketed list goes to the push service, whose return value is the
            // queued count.
            if(!StringUtils.isEmpty(ids)){

                ids = String.format("[%s]", ids);

                succCnt = ewsnRecommentService.pushEwsnRecommentTask(StringUtils.parseStringArrayList(ids));

            }
        } catch (Exception e) {
            logger.error("仿真任务的异常信息：{}", e);
            return new ReturnT<>(-1, "仿真失败：" + e);
        }
        return new ReturnT<>(0, "成功将" + succCnt + "个任务放入下发队列");
    }

}
