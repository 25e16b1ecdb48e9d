/*
 * MyBatis mapper reading the analysis and verification detail rows of path_detail that belong to
 * one path_info record.
 */
package com.valnevo.totems.zhongxin.dao.mysql;

import com.valnevo.totems.zhongxin.entity.PathDetailEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PathDetailMapper {

    /**
     * Returns an empty list, not null, when the path has no detail rows.
     */
    List<PathDetailEntity> selectByPathInfoId(@Param("pathInfoId") Integer pathInfoId);
}
