/*
 * Contract for saving task-to-group links from one DTO, returning an int.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.rule.group.TaskGroupRelationDTO;

public interface TaskGroupRelationService {

    //检查任务和组的关系
    int saveTaskRelationGroup(TaskGroupRelationDTO taskGroupRelationDTO);

}
