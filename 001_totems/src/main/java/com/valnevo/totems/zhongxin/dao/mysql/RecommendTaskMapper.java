/*
 * MyBatis mapper reading the recommend tasks of one task id and updating a task selectively, for
 * instance to link it to a batch.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.RecommendTaskEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RecommendTaskMapper {

    List<RecommendTaskEntity> selectByTaskId(@Param("taskId") Integer taskId);

    /**
     * Only non-null fields are written, so a record carrying just the id and batchId changes
     * nothing else.
     */
    int updateByPrimaryKeySelective(RecommendTaskEntity record);
}
