package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.github.pagehelper.PageInfo;

/**
 * delete and deleteByTaskId take an int, while the selects take an Integer. Rows are reached
 * either by push ID or by task ID.
 */
public interface VmwareSdnPushTaskService {

    /**
     * 获取下发列表
     *
     * @param searchDTO 前端查询条件
     * @return
     */
    PageInfo getList(SearchDTO searchDTO);

    /**
     * 获取下发信息
     *
     * @param id 下发id
     * @return
     */
    VmwareSdnPushTask selectPushTaskById(Integer id);

    /**
     * 删除下发信息
     *
     * @param id 需要删除的下发id
     * @return
     */
    int delete(int id);

    /**
     * 更新下发信息
     *
     * @param pushTask 下发信息
     */
    int update(VmwareSdnPushTask pushTask);

    /**
     * 新增下发信息
     *
     * @param vmwareSdnPushTask 下发信息
     * @return
     */
    int insert(VmwareSdnPushTask vmwareSdnPushTask);

    /**
     * 删除下发信息
     *
     * @param taskId 任务ID
     * @return
     */
    int deleteByTaskId(int taskId);

    /**
     * 获取下发信息
     *
     * @param taskId 任务id
     * @return
     */
    VmwareSdnPushTask selectPushTaskByTaskId(Integer taskId);
}
