/*
 * MyBatis mapper for push tasks: create, update, delete and fetch by their own id or by task id,
 * plus a list filtered by a search DTO.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.dto.SearchDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VmwareSdnPushTaskMapper {
    int insert(VmwareSdnPushTask record);

    int delete(@Param("id") int id);

    int update(VmwareSdnPushTask vmwareSdnPushTask);

    VmwareSdnPushTask selectPushTaskById(@Param("id") int id);

    List<VmwareSdnPushTask> findAllList(SearchDTO searchDTO);

    /**
     * Both task-id methods bind the value as lowercase taskid, so their statements must use that
     * spelling.
     */
    int deleteByTaskId(@Param("taskid")int taskId);

    VmwareSdnPushTask selectPushTaskByTaskId(@Param("taskid") Integer taskId);
}
