/*
 * Maps legal task rows. It provides id-based reads and writes, bulk deletion by a uuid list, a
 * lookup that returns check DTOs for given uuids, and a condition search whose filters come from a
 * search DTO.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.task.CheckTaskInfoDTO;
import com.valnevo.totems.legal.compliance.dto.task.SearchTaskByConditionDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskEntity;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalTaskMapper {
    int deleteByPrimaryKey(Long id);

    int insert(LegalTaskEntity record);

    int insertSelective(LegalTaskEntity record);

    LegalTaskEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalTaskEntity record);

    int updateByPrimaryKey(LegalTaskEntity record);

    /**
     * Takes uuids rather than ids, bound as uuidList; the int result is the affected row count
     * MyBatis reports.
     */
    int deleteByTaskUuidForThree(@Param("uuidList")List<String> uuidList);

    List<CheckTaskInfoDTO> selectCheckTaskByUuid(@Param("uuidList") List<String> uuidList);

    /**
     * The search DTO is the sole unannotated parameter, so its properties are referenced directly
     * in the SQL; no match gives an empty list, not null.
     */
    List<LegalTaskInfoVO> selectByCondition(SearchTaskByConditionDTO searchTaskByConditionDTO);

    List<LegalTaskInfoResultVO> selectNotInTaskByUuidList(@Param("uuidList") List<String> uuidList);
}
