/*
 * Exposes one POST endpoint, /recommend/task/submit, which takes an uploaded file along with
 * filename and creator values and hands them to ExternalManager.addTaskList. The JSON reply from
 * that call decides the next step. A status of "0" starts SimulationTaskService.startCheckResult,
 * and in every case the reply is logged and returned to the client unchanged.
 */
package com.valnevo.totems.zhongxin.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.zhongxin.manager.ExternalManager;
import com.valnevo.totems.zhongxin.service.task.SimulationTaskService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "策略开通任务列表")
@RestController
@RequestMapping(value = "/recommend/")
public class TaskServiceController extends BaseController {

    private static Logger logger = Logger.getLogger(TaskServiceController.class);

    @Autowired
    private ExternalManager externalService;

    @Autowired
    private SimulationTaskService simulationTaskService;


    /**
     * 批量导入任务
     * @param filename 工单号
     * @param creator 上传者
     */
    @ApiOperation(value = "批量导入任务", produces = "multipart/form-data")
    @ApiImplicitParams({
            // These entries only document the query values; the method parameters have no binding
            // constraint, so a missing filename or creator arrives as null and is passed on.
            @ApiImplicitParam(paramType = "query", name = "filename", value = "工单号", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "creator", value = "上传者", required = true, dataType = "String")
    })
    @ApiResponses(
            {@ApiResponse(code = 601, message = "上传文件发生异常")}
    )
    @PostMapping(value = "task/submit")
    public JSONObject importPolicyRecommendTaskList(@ApiParam(value = "file", required = true) MultipartFile file,
                                                        String filename, String creator) {
        logger.info("批量添加任务");
        // The returned object must not be null, because the next line reads from it without a
        // check.
        JSONObject jsonObject = externalService.addTaskList(file, filename, creator);
        // getString yields null when the reply has no status key; the null test below covers that
        // case, so no check result is started.
        String status = jsonObject.getString("status");
        /**
         * status为0时代表成功，开始检查结果
         */
        if(null != status && status.equals("0")){
            simulationTaskService.startCheckResult();
        }
        logger.info("批量导入结果为：" + JSONObject.toJSONString(jsonObject));
        return jsonObject;
    }


}
