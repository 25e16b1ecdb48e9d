/*
 * Reads and writes advanced-setting rows through MyBatis; a lookup by parameter name can return
 * several rows, and only insert reports an affected-row count.
 */
package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.AdvanceSettingsEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 高级设置dao
 */
@Repository
@Mapper
public interface AdvanceSettingsMapper {
    List<AdvanceSettingsEntity> selectByParamName(String paramName);

    void updateByPrimaryKey(AdvanceSettingsEntity entity);

    int insert(AdvanceSettingsEntity entity);
}
