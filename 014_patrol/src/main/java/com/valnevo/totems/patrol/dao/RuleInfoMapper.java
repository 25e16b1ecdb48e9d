/*
 * MyBatis mapper that reads rule info with an entity as the filter, returning either DTOs or
 * entities.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.dto.RuleInfoDTO;
import com.valnevo.totems.patrol.entity.RuleInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface RuleInfoMapper {

    /**
     * The entity is the parameter object, so the query refers to its properties by name.
     */
    List<RuleInfoDTO> findRuleList(RuleInfoEntity entity);

    List<RuleInfoEntity> findRuleInfoList(RuleInfoEntity ruleInfoEntity);
}
