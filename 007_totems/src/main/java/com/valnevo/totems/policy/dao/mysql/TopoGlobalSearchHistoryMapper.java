package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.TopoGlobalSearchHistoryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 *  资产全局搜索配置MAPPER层
 */
@Mapper
@Repository
public interface TopoGlobalSearchHistoryMapper {


    /**
     * 插入一条数据
     *
     * @param topoGlobalSearchHistoryEntity
     * @return
     */
    int insert(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity);

    /**
     * 根据id删除topo_global_search_history表中的一条数据
     *
     * @param id
     * @return
     */
    int delete(@Param("id") int id);

    /**
     * 根据id更新topo_global_search_history表中的一条数据
     *
     * @param topoGlobalSearchHistoryEntity
     * @return
     */
    int update(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity);

    /**
     * 根据id查询topo_global_search_history表中的一条数据
     *
     * @param id
     * @return
     */
    TopoGlobalSearchHistoryEntity getById(@Param("id") int id);

    /**
     * 根据uuid查询最后插入的一条数据
     *
     * @param uuid
     * @return
     */
    TopoGlobalSearchHistoryEntity getByUUID(@Param("uuid") String uuid);

    /**
     * 根据name查询最后插入的一条数据
     *
     * @param name
     * @return
     */
    TopoGlobalSearchHistoryEntity getByName(@Param("name") String name);

    /**
     * 根据条件查询topo_global_search_history表中的数据
     *
     * @param topoGlobalSearchHistoryEntity
     * @return
     */
    List<TopoGlobalSearchHistoryEntity> findList(TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity);

    /**
     * 获取全表数
     *
     * @return
     */
    int count();

}
