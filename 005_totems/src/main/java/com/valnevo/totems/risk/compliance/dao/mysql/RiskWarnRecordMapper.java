/*
 * Repository interface for compliance warning records keyed by String id. It supports create,
 * read, update and delete, a paged listing with its count, a lookup of the newest record and a
 * remark-only update.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RiskWarnRecordMapper {

    public int insert(RiskWarnRecordEntity model);

    public int delete(String id);

    public int update(RiskWarnRecordEntity model);

    /**
     * Returns one entity, so the SQL must limit its result to a single row or MyBatis throws
     * TooManyResultsException.
     */
    public RiskWarnRecordEntity selectNew();

    public RiskWarnRecordEntity getById(String id);

	public List<RiskWarnRecordEntity> pageList(int currentNum, int rowsCount);

	public int pageListCount(int currentNum, int rowsCount);

    /**
     * Returns void, so callers cannot tell whether any row matched the id.
     */
    void updateWarnRecordRemark(@Param("id") String id, @Param("remark") String remark);
    
}
