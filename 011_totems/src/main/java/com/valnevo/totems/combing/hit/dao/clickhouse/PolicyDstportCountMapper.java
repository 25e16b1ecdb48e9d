package com.valnevo.totems.combing.hit.dao.clickhouse;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstportEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * @desc 目的端口dao
 */
@Mapper
@Repository
public interface PolicyDstportCountMapper {

    /**
     * 查询过滤后policyId去重总数
     * @param policyDstportEntity
     * @return
     */
    Long getDistinctDstPortCount(PolicyHitEntity policyDstportEntity);

    /**
     * 根据PolicyHitEntity集合获取命中数量
     * @param policyDstportEntity
     * @return
     */
    public List<PolicyDstportEntity> findDstPortHitList(PolicyDstportEntity policyDstportEntity);

    /**
     * 根据PolicyHitEntity条件查询policyId列表
     * @param policyHitEntity
     * @return
     */
    List<PolicyDstportEntity> findDstPortHitCountList(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取目的端口列表
     * @param param
     * @return
     */
    List<String> findDstPortList(PolicyHitEntity param);

    /**
     * 根据policyHit实体参数获取去重的目的端口数量
     * @param param
     * @return
     */
    Long getDistinctDstportNum(PolicyHitEntity param);
}
