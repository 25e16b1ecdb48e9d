package com.valnevo.totems.combing.hit.dao.clickhouse;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicySrcipEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * @desc 源ip命中数 dao
 */
@Mapper
@Repository
public interface PolicySrcipCountMapper {

    /**
     * 查询过滤后policyId去重总数
     * @param policySrcipEntity
     * @return
     */
    Long getDistinctSrcIpCount(PolicyHitEntity policySrcipEntity);

    /**
     * 根据PolicyHitEntity集合获取命中数量
     * @param policySrcipEntity
     * @return
     */
    public List<PolicySrcipEntity> findSrcIpHitList(PolicySrcipEntity policySrcipEntity);

    /**
     * 根据PolicyHitEntity条件查询policyId列表
     * @param policyHitEntity
     * @return
     */
    List<PolicySrcipEntity> findSrcIpHitCountList(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取树状数据
     * @param policyHitEntity
     * @return
     */
    List<PolicySrcipEntity> findSrcIpHitTree(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取24H命中数据
     * @param policyHitEntity
     * @return
     */
    List<PolicySrcipEntity> findSrcIpHitList24(PolicyHitEntity policyHitEntity);

    /**
     * 根据源ip
     * @param policyHitEntity
     * @return
     */
    List<String> findScrByMark(PolicyHitEntity policyHitEntity);

    /**
     * 查询policyId总命中量（去重）
     * @param policySrcipEntity
     * @return
     */
    long getSumCount(PolicyHitEntity policySrcipEntity);

    /**
     * 根据policyHitEntity参数获取去重的源ip数量
     * @param param
     * @return
     */
    Long getDistinctSrcIpNum(PolicyHitEntity param);

    /**
     * 根据policyHit实体参数获取源ip列表
     * @param param
     * @return
     */
    List<Long> findSrcIpList(PolicyHitEntity param);
}
