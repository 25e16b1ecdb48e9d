/*
 * MyBatis mapper for recommend tasks: writes and single-row lookups take an AddRecommendTaskEntity
 * or an Integer id, and the list query filters by a DTO.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.dto.EWSNRecommentDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface EWSNRecommentMapper  {

    int insertEWSNRecommendTask(AddRecommendTaskEntity addRecommendTaskEntity);

    int deleteEWSNRecommendTaskById(Integer id);

    int  updateEWSNRecommendTask(AddRecommendTaskEntity addRecommendTaskEntity);

    /**
     * The DTO is bound under the name entity, so the statement reads its fields through that
     * prefix.
     */
    List<AddRecommendTaskEntity> selectEWSNRecommentTaskList(@Param("entity")EWSNRecommentDTO dto);

    AddRecommendTaskEntity selectEWSNRecommendTaskById(Integer id);

}
