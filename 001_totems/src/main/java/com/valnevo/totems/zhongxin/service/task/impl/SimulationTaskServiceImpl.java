/*
 * Starts the result-checking job on the executor qualified as "pushExecutor", unless
 * ExtendedExecutor already reports a task under RESULT_CHECKING_TASK. The submitted
 * ExtendedRunnable's start() only delegates to ResultCheckingService.check().
 */
package com.valnevo.totems.zhongxin.service.task.impl;

import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.zhongxin.service.ResultCheckingService;
import com.valnevo.totems.zhongxin.service.task.SimulationTaskService;

import java.util.Date;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * <p> 目的:对接服务 启动服务类 </p>
 * <p></p>
 * <p> </p>
 */
@Service
public class SimulationTaskServiceImpl implements SimulationTaskService {

    private static Logger logger = LoggerFactory.getLogger(SimulationTaskServiceImpl.class);;

    @Autowired
    @Qualifier("pushExecutor")
    private Executor pushExecutor;
    @Autowired
    private ResultCheckingService resultCheckingService;

    /**
     * The key looked up in ExtendedExecutor is also the first ExecutorDto argument of the
     * submitted runnable, so both refer to the same job.
     */
    private static final String TASK_ID = "RESULT_CHECKING_TASK";

    @Override
    public void startCheckResult() {
        // When the key is already present, this only logs a warning and returns, so a repeated
        // call submits nothing.
        if(ExtendedExecutor.containsKey(TASK_ID)) {
            logger.warn("结果监控线程已开始，不重复开始");
            return;
        }
        pushExecutor.execute(new ExtendedRunnable(new ExecutorDto(TASK_ID, "", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                resultCheckingService.check();
            }
        });
    }


}
