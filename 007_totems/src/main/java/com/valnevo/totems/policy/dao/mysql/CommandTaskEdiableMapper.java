/*
 * MyBatis mapper, marked with @Mapper and @Repository so it can be injected, that fetches
 * CommandTaskEditableEntity rows filtered by a device uuid.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.CommandTaskEditableEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CommandTaskEdiableMapper {
    List<CommandTaskEditableEntity> getList(@Param("deviceUuid") String deviceUuid);
}
