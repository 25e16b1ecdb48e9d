/*
 * Declares the MyBatis mapper for Cron rows: example-based count, select, update and delete,
 * Integer-key CRUD, a clear-all call and a batch update by id list. PatrolJobService reaches the
 * cron table through these methods.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.entity.Cron;
import com.valnevo.totems.patrol.policyscore.entity.CronExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CronMapper {
    long countByExample(CronExample example);

    /**
     * Takes no arguments and returns nothing, so callers cannot tell how many rows changed.
     */
    void cleanCron();

    int deleteByExample(CronExample example);

    int deleteByPrimaryKey(Integer cronId);

    int insert(Cron record);

    int insertSelective(Cron record);

    List<Cron> selectByExample(CronExample example);

    Cron selectByPrimaryKey(Integer cronId);

    int updateByExampleSelective(@Param("record") Cron record, @Param("example") CronExample example);

    int updateByExample(@Param("record") Cron record, @Param("example") CronExample example);

    int updateByPrimaryKeySelective(Cron record);

    int updateByPrimaryKey(Cron record);

    /**
     * The statement sees the id list under the name collect.
     */
    void updateByIds(@Param("collect") List<Integer> collect);
}
