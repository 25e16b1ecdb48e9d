/*
 * Declares the operations on discovery tasks: add, update and delete them, page through them by
 * type, name, address range and status, and change their status, interrupt them or run one at
 * once. Tasks are also read back with their detail and log by uuid. For the Quartz scheduler it
 * derives a job name and a JobDataMap from a task. SNMP parameters and group characters can be
 * listed, and group characters inserted or updated.
 */
package com.valnevo.totems.business.task.service;

import com.valnevo.totems.business.task.dto.DiscoverTaskDTO;
import com.valnevo.totems.business.task.entity.DiscoverGroupCharacter;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;

import org.quartz.JobDataMap;

public interface DiscoverTaskService {

    ReturnResult addDiscoverTask(DiscoverTaskDTO discoverTaskDTO);

    ReturnResult deleteDiscoverTaskByIds(String ids);

    ReturnResult updateDiscoverTask(DiscoverTaskDTO discoverTaskDTO);

    /**
     * Overload of the DTO form that takes the entity itself and returns an int instead of a
     * ReturnResult.
     */
    int updateDiscoverTask(DiscoverTask discoverTask);

    ReturnResult getDiscoverTaskList(Integer discoverType, String taskName, String addressRange, Integer executingStatus, Integer pageNum, Integer pageSize);

    String getTaskJobName(DiscoverTask discoverTask);

    JobDataMap getDataMapByTask(DiscoverTask discoverTask);

    List<DiscoverTask> listByStatus(Integer status);

    List<DiscoverSnmpParam> listByDiscoverTaskUuid(String discoverTaskUuid);

    DiscoverTask getByUuid(String uuid);

    /**
     * ids is one string, as in deleteDiscoverTaskByIds and interruptDiscoverTask, while
     * nowActionDiscoverTask takes a single Integer id.
     */
    ReturnResult changeStatus(String ids,int status);

    ReturnResult getTaskDetailByUuid(String discoverTaskUuid);


    ReturnResult getTaskLogByUuid(String taskUuid);


    ReturnResult interruptDiscoverTask(String ids);

    ReturnResult nowActionDiscoverTask(Integer discoverTaskId);

    List<DiscoverSnmpParam> listSnmpParam();


    List<DiscoverGroupCharacter> listGroupChar();

    void insertDiscoverGroup(DiscoverGroupCharacter discoverGroupCharacter);

    void updateDiscoverGroup(DiscoverGroupCharacter discoverGroupCharacter);

}
