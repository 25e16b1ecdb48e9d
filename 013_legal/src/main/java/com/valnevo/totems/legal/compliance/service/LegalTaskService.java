/*
 * Contract for check tasks. Create, update and delete return an int. The run methods take task
 * uuids or a device-to-task DTO and return nothing. Lookups return check-task DTOs by uuid, a
 * PageHelper page of task info built from search conditions, or tasks outside a uuid list.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.task.CheckTaskDeviceRelationDTO;
import com.valnevo.totems.legal.compliance.dto.task.CheckTaskInfoDTO;
import com.valnevo.totems.legal.compliance.dto.task.DeviceCheckTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SaveLegalTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SearchTaskByConditionDTO;
import com.valnevo.totems.legal.compliance.dto.task.UpdateLegalTaskDTO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface LegalTaskService {

    int saveTaskAndGroupRelation(SaveLegalTaskDTO saveLegalTaskDTO);

    int updateTaskAndGroupRelation(UpdateLegalTaskDTO updateLegalTaskDTO);

    int deleteTaskAndGroupRelation(List<String> uuids);

    void runCheckTask(List<String> uuidList);

    /**
     * Unlike runCheckTask, this entry point takes one DTO rather than a uuid list.
     */
    void runDevice2CheckTask(DeviceCheckTaskDTO run2CheckTaskDTO);

    List<CheckTaskInfoDTO> selectCheckTaskByUuidList(List<String> uuidList);

    /**
     * Returns void, so any outcome must come through the list passed in or through side effects.
     */
    void getDeviceRelation(List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationList);

    PageInfo<LegalTaskInfoVO> getTaskInfo(SearchTaskByConditionDTO searchTaskByConditionDTO);

    /**
     * The task counterpart of listRuleGroupNotIn in LegalRuleGroupService, also taking a uuid
     * list.
     */
    List<LegalTaskInfoResultVO> listTaskNotIn(List<String> taskUuidList);
}
