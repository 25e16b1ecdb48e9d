package com.valnevo.totems.business.device.dao.mysql;

import com.valnevo.totems.business.device.entity.DiscoverPluginDict;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Dictionary keyed by Integer id. selectAll takes no filter and returns every row.
 */
@Repository
public interface DiscoverPluginDictMapper {

    /**
     * 根据主键删除
     * @param id 主键
     * @return 影响行数
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 插入
     * @param record 实体类
     * @return 影响行数
     */
    int insert(DiscoverPluginDict record);

    /**
     * 有条件的插入
     * @param record 实体类
     * @return 影响行数
     */
    int insertSelective(DiscoverPluginDict record);

    /**
     * 根据主键查询
     * @param id 主键
     * @return 实体类
     */
    DiscoverPluginDict selectByPrimaryKey(Integer id);

    /**
     * 有条件更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(DiscoverPluginDict record);

    /**
     * 更新
     * @param record 实体类
     * @return 影响行数
     */
    int updateByPrimaryKey(DiscoverPluginDict record);

    /**
     * 查询所有
     * @return 返回实体类列表
     */
    List<DiscoverPluginDict> selectAll();
}
