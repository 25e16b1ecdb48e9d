/*
 * MyBatis mapper for discover tasks, offering row-level CRUD by integer id plus lookups by task
 * name, uuid, status, seed device IP and a four-field filter. Each @Param name binds its argument
 * to the placeholder of the same name in the mapped statement, so renaming one changes which value
 * the query receives.
 */
package com.valnevo.totems.business.task.dao.mysql;

import com.valnevo.totems.business.task.entity.DiscoverTask;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 发现任务 Mapper 接口
 * </p>
 */
@Mapper
@Repository
public interface DiscoverTaskMapper{

    /**
     * Like the other delete, insert and update methods here, returns the affected row count.
     */
    int deleteByPrimaryKey(Integer id);

    int insert(DiscoverTask record);

    int insertSelective(DiscoverTask record);

    DiscoverTask selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(DiscoverTask record);

    int updateByPrimaryKey(DiscoverTask record);

    /**
     * 根据任务名称查询
     */
    DiscoverTask getByTaskName(@Param("taskName") String taskName);

    /**
     * 根据uuid获取已有任务
     *
     * @param uuid 任务uuid
     */
    DiscoverTask getByUuid(@Param("uuid") String uuid);

    /**
     * 根据status状态获取任务列表
     */
    List<DiscoverTask> listByStatus(@Param("status")Integer status);

    /**
     * 获取分页任务
     */
    List<DiscoverTask> listPageByCondition(@Param("discoverType") Integer discoverType, @Param("taskName") String taskName,@Param("addressRange") String addressRange,@Param("executingStatus") Integer executingStatus);

    /**
     * 根据种子ip获取任务
     */
    DiscoverTask getBySeedIp(@Param("seedDeviceIp") String seedDeviceIp);
}
