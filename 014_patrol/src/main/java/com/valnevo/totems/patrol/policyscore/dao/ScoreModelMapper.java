/*
 * Declares the MyBatis mapper for patrol_score_model rows. It uses ScoreModelDTO as the filter for
 * example-based count, select, update and delete, and has key-based CRUD, a full list and a batch
 * update over an id list. Two inline SQL queries select by the enabled column.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.dto.ScoreModelDTO;
import com.valnevo.totems.patrol.policyscore.entity.ScoreModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ScoreModelMapper {
    long countByExample(ScoreModelDTO example);

    int deleteByExample(ScoreModelDTO example);

    int deleteByPrimaryKey(Integer id);

    int insert(ScoreModel record);

    int insertSelective(ScoreModel record);

    List<ScoreModel> selectByExample(ScoreModelDTO example);

    ScoreModel selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") ScoreModel record, @Param("example") ScoreModelDTO example);

    int updateByExample(@Param("record") ScoreModel record, @Param("example") ScoreModelDTO example);

    int updateByPrimaryKeySelective(ScoreModel record);

    int updateByPrimaryKey(ScoreModel record);

    List<ScoreModel> selectList();

    /**
     * Single-row form of the query below. MyBatis throws if more than one row has this enabled
     * value, and returns null if none does.
     */
    @Select("select * from patrol_score_model where enabled=#{enabled}")
    ScoreModel getOne(String enabled);
    /**
     * Same SQL as getOne, but returns every matching row.
     */
    @Select("select * from patrol_score_model where enabled=#{enabled}")
    List<ScoreModel> selectByEnabled(String enabled);

    /**
     * The id list is bound under the name collect.
     */
    void updateBatch(@Param("collect") List<Integer> collect);
}
