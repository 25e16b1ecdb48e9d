/*
 * MyBatis mapper for recommend_task_check, the batches of work-order tasks. It inserts a batch,
 * updates the non-null fields of one, and lists batches by status and batch type or by order
 * number.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.RecommendTaskCheckEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RecommendTaskCheckMapper {

    /**
     * Returns the number of inserted rows, as MyBatis does for an insert.
     */
    int insert(RecommendTaskCheckEntity record);

    /**
     * Selective update: null fields of the record leave their columns unchanged, so set only the
     * id and the fields that change.
     */
    int updateByPrimaryKeySelective(RecommendTaskCheckEntity record);

    /** paraMap: status, batchType. */
    List<RecommendTaskCheckEntity> selectByStatusAndBatchType(Map<String, String> paraMap);

    /**
     * An order may have several batches over time, so this returns a list.
     */
    List<RecommendTaskCheckEntity> selectByOrder(@Param("orderNumber") String orderNumber);
}
