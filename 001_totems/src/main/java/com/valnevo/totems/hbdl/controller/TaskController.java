/*
 * Exposes one POST endpoint that takes a recommendation task from the JSON request body, logs the
 * call and hands it to ExternalManager, returning that manager's JSON result unchanged. The class
 * holds no state besides the injected manager and the logger.
 */
package com.valnevo.totems.hbdl.controller;

import com.valnevo.totems.zhongxin.entity.AddRecommendTaskEntity;
import com.valnevo.totems.zhongxin.manager.ExternalManager;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc: 开通任务-对外接口
 */
@Api(value = "策略开通任务接口")
@RestController
@RequestMapping("/hbdl/")
public class TaskController {
    private static Logger logger = Logger.getLogger(TaskController.class);
    @Autowired
    private ExternalManager externalManager;


    /**
     * Together with the class mapping, the full path is /hbdl/task/add.
     */
    @PostMapping(value = "task/add")
    public JSONObject addRecommendTask(@RequestBody AddRecommendTaskEntity entity) {
        logger.info("添加策略开通任务");
        return externalManager.addRecommendTask(entity);
    }

}
