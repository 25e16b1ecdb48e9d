/*
 * Exposes HTTP endpoints for watching and controlling the executors that run policy suggest tasks.
 * Each handler looks up executors by bean name in the Spring application context at request time,
 * then reads their counters or stops them. Replies go through returnJSON with status "0" on
 * success, or "-1" when an exception was caught and logged. A pool shutdown is always followed by
 * initialize(), so the same bean keeps accepting work, and stopping work also updates task rows
 * through SuggestTaskService. Per-task thread details come from ExtendedExecutor's static info
 * map.
 */
package com.valnevo.totems.combing.suggest.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.suggest.service.SuggestTaskExecuteService;
import com.valnevo.totems.combing.suggest.service.SuggestTaskService;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.config.ThreadPoolExecutorConfig;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：线程池管理
 */
@Api(value = "策略梳理线程池管理")
@RestController
@RequestMapping(value = "${startPath}/${suggestPath}/threadPool")
public class ThreadPoolEditController extends BaseController {
    /**
     * Marks task rows as stopped after a pool shutdown or a single task stop.
     */
    @Autowired
    private SuggestTaskService suggestTaskService;
    @Autowired
    private SuggestTaskExecuteService suggestTaskExecuteService;

    /**
     * Source of the executor beans, fetched by name on each request.
     */
    @Autowired
    private ApplicationContext context;

    @ApiOperation(value = "策略梳理线程池管理list")
    @PostMapping("/list")
    public JSONObject list(){
        // Stays "-1" unless the try block runs to its end; errcode and errmsg stay empty in this
        // handler.
        String status = "-1";
        String errcode= "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();

        try {
            // Only one pool is reported, and each name here must resolve to a
            // ThreadPoolTaskExecutor bean, or the cast throws and the reply carries status -1.
            List<String> list = Arrays.asList("suggestTaskExecutor");
            for (String beanName : list) {
                ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(beanName);
                ThreadPoolExecutor riskDangerThreadPoolExecutor = threadPoolTaskExecutor.getThreadPoolExecutor();
                JSONObject tmpJSONObject = new JSONObject();
                // Live counters come from the underlying JDK executor, while configured values
                // such as max pool size and thread name prefix come from the Spring wrapper; every
                // key keeps its trailing colon.
                tmpJSONObject.put("ActiveCount:",riskDangerThreadPoolExecutor.getActiveCount());
                tmpJSONObject.put("CorePoolSize:",riskDangerThreadPoolExecutor.getCorePoolSize());
                tmpJSONObject.put("PoolSize:",riskDangerThreadPoolExecutor.getPoolSize());
                tmpJSONObject.put("MaxPoolSize:",threadPoolTaskExecutor.getMaxPoolSize());
                tmpJSONObject.put("KeepAliveSeconds:",threadPoolTaskExecutor.getKeepAliveSeconds());
                tmpJSONObject.put("ThreadNamePrefix:",threadPoolTaskExecutor.getThreadNamePrefix());
                tmpJSONObject.put("ThreadPriority:",threadPoolTaskExecutor.getThreadPriority());
                tmpJSONObject.put("KeepAliveTime 单位秒:",riskDangerThreadPoolExecutor.getKeepAliveTime(TimeUnit.SECONDS));
                tmpJSONObject.put("TaskCount:",riskDangerThreadPoolExecutor.getTaskCount());
                tmpJSONObject.put("LargestPoolSize:",riskDangerThreadPoolExecutor.getLargestPoolSize());
                tmpJSONObject.put("CompletedTaskCount:",riskDangerThreadPoolExecutor.getCompletedTaskCount());
                // queue
                tmpJSONObject.put("Queue:",riskDangerThreadPoolExecutor.getQueue().size());
                // Only the number of waiting tasks is reported, not their content.
                jsonObject.put(beanName,tmpJSONObject);
            }

            // Added after the pool stats, so a failure inside the loop leaves it out of the reply.
            jsonObject.put("infoMap", ExtendedExecutor.getInfoMap());

            status = "0";
        } catch (Exception e) {
            logger.error("策略梳理线程池状态list", e);
        }
        return returnJSON(status,  jsonObject,  errcode,  errmsg);
    }

    @ApiOperation(value = "策略梳理线程池管理shutdown")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "forcedStop", value = "是否强制停止：true：强制，false等待任务结束", required = true, dataType = "Boolean"),
            @ApiImplicitParam(paramType = "query", name = "type", value = "host：主机、software：服务", required = true, dataType = "String"),
    })
    @PostMapping("/shutdown")
    public JSONObject shutdown(@RequestParam Boolean forcedStop,@RequestParam(required = false) String type){
        String status = "-1";
        String errcode= "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();

        // The name is fixed, so this handler always targets the top-level suggest task pool.
        String beanName = "suggestTaskExecutor";
        try {
            if(AliStringUtils.isEmpty(beanName)){
                errmsg = "id错误，没有匹配的线程池";
            }else{
                ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(beanName);
                // 停止接受新的任务并且会等待已经提交的任务执行完成，包括那些进了队列但还没开始执行的任务。
                threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(!forcedStop);
                threadPoolTaskExecutor.shutdown();
                // Builds a fresh underlying executor once the old one is shut down, so later
                // submissions to the same bean still run; without it the bean would reject new
                // tasks.
                threadPoolTaskExecutor.initialize();

                // threadPoolExecutor是防止每次停止之后可以继续启动


                // 更新正在进行中的任务为已停止状态
                suggestTaskService.updatePolicySuggestTaskStatusToStop();
            }
            // Reached only after the pool restart and the task status update, so status 0 means
            // both finished without an exception.
            status = "0";
        } catch (Exception e) {
            logger.error("线程池shutdown error：", e);
        }
        return returnJSON(status,  jsonObject,  errcode,  errmsg);
    }

    @ApiOperation(value = "策略梳理所有正在运行的线程数据info")
    @PostMapping("/getInfoMap")
    public JSONObject getInfoMap(){
        String status = "-1";
        String errcode= "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("infoMap", ExtendedExecutor.getInfoMap());
            status = "0";
        } catch (Exception e) {
            logger.error("getInfoMap Exception", e);
        }
        return returnJSON(status,  jsonObject,  errcode,  errmsg);
    }

    // 终止单个线程
    @ApiOperation(value = "策略梳理终止单个线程")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "线程Info id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "stopType", value = "stop：thread.stop(); 不建议。interrupt：thread.interrupt(); 异常标识逻辑中断", required = false, dataType = "String")
    })
    @PostMapping("/stopTask")
    public JSONObject stopTask(@RequestParam String taskId,@RequestParam(required = false, defaultValue = "interrupt") String stopType){
        String status = "-1";
        String errcode= "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();


        try {
            // An empty taskId returns early with status -1 and this message, before any pool is
            // touched.
            if(AliStringUtils.isEmpty(taskId)){
                errmsg = "taskId错误，没有匹配的线程池";
                return returnJSON(status,  jsonObject,  errcode,  errmsg);
            }else{
                // 清空子任务线程池的队列并重建该线程池
                if (ThreadPoolExecutorConfig.RUNNING_MAP.containsKey(taskId) && ThreadPoolExecutorConfig.INFO_MAP.containsKey(taskId)) {
                    // Runs only when the task is tracked in both RUNNING_MAP and INFO_MAP. The
                    // sub-task pool is shared, so clear() below drops the queued subtasks of every
                    // task, not only those of taskId.
                    String name = "suggestSubTaskExecutor";
                    ThreadPoolTaskExecutor suggestSubTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(name);
                    // queue
                    ThreadPoolExecutor executor = suggestSubTaskExecutor.getThreadPoolExecutor();
                    BlockingQueue<Runnable> queue = executor.getQueue();
                    // Clears repeatedly because running subtasks may keep enqueuing more. Each
                    // pass waits 500 ms, and the loop ends only when a check finds the queue
                    // empty: for example, 40 queued are cleared, 3 are re-added during the sleep,
                    // those are cleared, then the count is 0.
                    do {
                        logger.info(name + " -- queue.size():" + queue.size());
                        queue.clear();
                        logger.info(name + " -- queue.size():" + queue.size() + " By clear");

                        try {
                            // 间隔500毫秒
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is logged and the loop still rechecks the
                            // queue.
                            logger.error("", e);
                        }
                    } while (queue.size() != 0);
                    // Restarts the sub-task pool the same way as the shutdown endpoint: the
                    // wrapper's shutdown followed by initialize, which builds a new executor.
                    suggestSubTaskExecutor.shutdown();
                    suggestSubTaskExecutor.initialize();
                }
                // Stops the thread itself through ExtendedExecutor using stopType, which defaults
                // to interrupt; the returned value is passed back under "result".
                jsonObject.put("result", ExtendedExecutor.stop(taskId, stopType));
                // 更新该任务的状态
                suggestTaskService.updatePolicySuggestTaskStatusById(Integer.parseInt(taskId), 3);
            }
            // A taskId that is not an integer makes the status update throw after the stop call
            // has run, landing in the catch with status -1. A numeric one sets the task row to
            // status 3 before this line.
            status = "0";
        } catch (Exception e) {
            logger.error("策略梳理线程池stopTask error：", e);
        }
        return returnJSON(status,  jsonObject,  errcode,  errmsg);
    }

    @PostMapping("/getTaskInfo")
    public TotemsReturnT getTaskInfo(){
        // There is no try block here, so a failure in the service propagates instead of producing
        // a status -1 reply.
        String dealInfo = suggestTaskExecuteService.getDealInfo();
        return new TotemsReturnT<>(dealInfo);
    }
}
