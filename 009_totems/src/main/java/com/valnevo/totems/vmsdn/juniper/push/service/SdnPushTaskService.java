package com.valnevo.totems.vmsdn.juniper.push.service;

import com.valnevo.totems.vmsdn.juniper.push.dto.SdnPushTaskDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * @Description SDN下发任务接口
 */
@Component
public interface SdnPushTaskService {

    /**
     * 批量插入SDN下发任务表
     */
    public int addPushTaskList(List<SdnPushTaskDTO> pushTaskDTOList);
}
