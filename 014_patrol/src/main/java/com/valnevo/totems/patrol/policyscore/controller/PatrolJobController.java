/*
 * Exposes POST endpoints under ${startPath}/cycle that read, replace or clear the patrol cron
 * schedule and report the last start, last end and next run times. Each handler delegates to
 * PatrolJobService and wraps the result in a ReturnResult set to code 200. Only cleanCron catches
 * exceptions, turning them into code 500 with the message. The other handlers let service
 * exceptions leave the method.
 */
package com.valnevo.totems.patrol.policyscore.controller;

import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.policyscore.entity.Cron;
import com.valnevo.totems.patrol.policyscore.service.PatrolJobService;
import com.valnevo.totems.patrol.policyscore.vo.CronDateVO;
import com.valnevo.totems.patrol.policyscore.vo.CycleVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 定时任务
 */
@Api(value = "策略检查页面，跟cron相关接口", tags = "策略检查页面")
@RestController
@RequestMapping("${startPath}/cycle")
public class PatrolJobController {

    /**
     * Used only by cleanCron's error path.
     */
    private static final Logger log = LoggerFactory.getLogger(PatrolJobController.class);
    @Autowired
    private PatrolJobService jobService;

    @ApiOperation(value = "更新cron表达式")
    @PostMapping("/update")
    public ReturnResult<Cron> update(@RequestBody CycleVO cron){
        ReturnResult<Cron> returnResult = new ReturnResult<>();
        // Set before the service call. If update throws, this result is never returned.
        returnResult.setCode(200);
        // Whatever Cron the service returns is sent back as the content, null included.
        Cron update = jobService.update(cron);
        returnResult.setContent(update);
        return returnResult;
    }

    @ApiOperation(value = "删除cron表达式")
    @PostMapping("/cleanCron")
    public ReturnResult<Cron> cleanCron() {
        ReturnResult<Cron> returnResult = new ReturnResult<>();
        try {
            // Code 200 is set first, so a successful clear returns 200 with no content. The catch
            // below replaces it with 500.
            returnResult.setCode(200);
            jobService.cleanCron();
        } catch (Exception e) {
            // Only a fixed text is logged. The exception message goes to the response's msg
            // instead.
            log.error("cleanCron错误");
            returnResult.setCode(500);
            returnResult.setMsg("cleanCron错误" + e.getMessage());
        }
        return returnResult;
    }

    @ApiOperation(value = "getCron表达式")
    @PostMapping("/getCron")
    public ReturnResult<CycleVO> getCron(){
        ReturnResult<CycleVO> returnResult = new ReturnResult<>();
        returnResult.setCode(200);
        // The content is whatever the service returns, unchecked.
        CycleVO cron = jobService.getCron();
        returnResult.setContent(cron);
        return returnResult;
    }

    @ApiOperation(value = "获取上次执行开始时间，结束时间，下次时间")
    @PostMapping("/get")
    public ReturnResult<CronDateVO> get(){
        ReturnResult<CronDateVO> returnResult = new ReturnResult<>();
        returnResult.setCode(200);
        CronDateVO vo = jobService.get();
        returnResult.setContent(vo);
        return returnResult;
    }
}
