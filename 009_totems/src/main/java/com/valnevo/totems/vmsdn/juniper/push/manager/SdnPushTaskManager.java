package com.valnevo.totems.vmsdn.juniper.push.manager;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;
import com.valnevo.totems.vmsdn.juniper.push.dto.SdnPushTaskDTO;

/**
 * Tracks each push task's push, revert and result state, and builds the per-network payload a push
 * task sends from its task's merged data.
 */
public interface SdnPushTaskManager {

    /**
     * 修改策略推送表的推送状态
     * @param id 策略推送表id
     * @param status 推送状态
     */
    void updatePushTaskPushStatus(int id, int status);

    /**
     * 修改策略推送表的回退状态
     * @param id 策略推送表id
     * @param status 回退状态
     */
    void updatePushTaskRevertStatus(int id, int status);

    /**
     * 跟新策略推送结果表
     * @param id 策略推送表id
     * @param status 推送状态
     * @param pushResult 推送结果
     */
    void updatePushTaskPushResult(int id, int status, String pushResult);

    /**
     * 通过策略推送task 获取推送数据
     */
    SdnPushTaskDTO getPushTaskDTOByPushTaskEntity(SdnPushTask pushTask);


}
