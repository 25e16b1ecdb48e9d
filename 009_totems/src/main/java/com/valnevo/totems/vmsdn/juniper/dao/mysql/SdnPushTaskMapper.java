/*
 * Manages policy push tasks through MyBatis, with single-row writes and reads, paging, and a
 * search driven by an example task object.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 推送策略任务
 */
@Mapper
public interface SdnPushTaskMapper {

    int insert(SdnPushTask sdnPushTask);

    int delete(int taskId);

    int update(SdnPushTask sdnPushTask);

    SdnPushTask load(int taskId);

    List<SdnPushTask> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    /**
     * The statement reads the properties of the passed task by name, so the fields set on it
     * decide the filter.
     */
    List<SdnPushTask> findAllBySdnPushTask(SdnPushTask sdnPushTask);
}
