package com.valnevo.totems.zhongxin.service.task;

/**
 * <p> 目的:对接服务 启动服务类 </p>
 * <p></p>
 * <p> </p>
 */
public interface SimulationTaskService {

    /**
     * <p>启动检测推送结果</p>
     *
     * @return : void
     */
    void startCheckResult();
}
