/*
 * MyBatis mapper listing the analysed paths of path_info that belong to one recommend task.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.PathInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PathInfoMapper {

    /**
     * Returns every path of the task with its analyzeStatus; an empty list means no path was
     * analysed.
     */
    List<PathInfoEntity> selectByTaskId(@Param("taskId") Integer taskId);
}
