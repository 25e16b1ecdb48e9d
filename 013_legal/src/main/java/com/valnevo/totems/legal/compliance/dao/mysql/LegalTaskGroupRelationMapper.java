/*
 * Maps the rows linking legal tasks to rule groups. Unlike the other relation mappers it has no
 * delete by primary key, only deletes keyed by a uuid, or by a set together with a task uuid.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.entity.LegalTaskGroupRelationEntity;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalTaskGroupRelationMapper {
    int deleteByUuid(@Param("uuid") String uuid);

    int insert(LegalTaskGroupRelationEntity record);

    int insertSelective(LegalTaskGroupRelationEntity record);

    LegalTaskGroupRelationEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalTaskGroupRelationEntity record);

    int updateByPrimaryKey(LegalTaskGroupRelationEntity record);

    int insertBatch(@Param("list") List<LegalTaskGroupRelationEntity> list);

    int updateOrInsertBatch(@Param("list") List<LegalTaskGroupRelationEntity> list);

    /**
     * The Java parameter is called uuid but is bound as taskUuid, so the statement must use
     * taskUuid; the Set arrives under the name list.
     */
    int deleteByList(@Param("list") Set<String> list,@Param("taskUuid") String uuid);
}
