/*
 * Maps the rows linking legal tasks to devices. It supports removal by a uuid, batch writes, and a
 * reverse lookup that returns strings for a list of device uuids.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.task.SaveLegalTaskDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskDeviceRelationEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalTaskDeviceRelationMapper {
    int deleteByPrimaryKey(Long id);

    int insert(LegalTaskDeviceRelationEntity record);

    int insertSelective(LegalTaskDeviceRelationEntity record);

    LegalTaskDeviceRelationEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalTaskDeviceRelationEntity record);

    int updateByPrimaryKey(LegalTaskDeviceRelationEntity record);

    /**
     * The whole save DTO is bound as saveLegalTaskDTO, so the statement reaches its fields through
     * that prefix, unlike the other batch methods, which take an entity list.
     */
    int insertBatch(@Param("saveLegalTaskDTO")SaveLegalTaskDTO saveLegalTaskDTO);

    int deleteByUuid(@Param("uuid") String uuid);

    int updateOrInsertBatch(@Param("list") List<LegalTaskDeviceRelationEntity> list);

    /**
     * The Java name is deviceUuidList, but the statement sees the list as list.
     */
    List<String> selectTaskByDeviceUuidList(@Param("list") List<String> deviceUuidList);
}
