/*
 * MyBatis mapper reading the generated per-device command lines of command_task_editable, either
 * one row by primary key or every row of a task.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.CommandTaskEditableEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CommandTaskEdiableMapper {

    /**
     * A single-object select, so MyBatis gives null when no row has this id.
     */
    CommandTaskEditableEntity selectByPrimaryKey(@Param("id") Integer id);

    List<CommandTaskEditableEntity> selectByTaskId(@Param("taskId") Integer taskId);
}
