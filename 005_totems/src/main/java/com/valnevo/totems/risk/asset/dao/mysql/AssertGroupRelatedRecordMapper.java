/*
 * Declares the MyBatis mapper for analysis run records (AssertGroupRelatedRecordEntity). It
 * provides insert, update, delete by id and a count, plus lookups of the newest record, the newest
 * successful record, the newest ten and the record for a stream id.
 */
package com.valnevo.totems.risk.asset.dao.mysql;

import com.valnevo.totems.risk.asset.entity.mysql.AssertGroupRelatedRecordEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AssertGroupRelatedRecordMapper {
    long count();

    int delete(@Param("id") String id);

    int insert(AssertGroupRelatedRecordEntity record);

    AssertGroupRelatedRecordEntity getNewest();

    AssertGroupRelatedRecordEntity getNewestSuccess();

    List<AssertGroupRelatedRecordEntity> getNewest10();

    int update(AssertGroupRelatedRecordEntity record);

    int deleteByNotStreamId(@Param("streamIds") List<String> streamIds);

    AssertGroupRelatedRecordEntity getRecordByStreamId(@Param("streamId") String streamId);
}
