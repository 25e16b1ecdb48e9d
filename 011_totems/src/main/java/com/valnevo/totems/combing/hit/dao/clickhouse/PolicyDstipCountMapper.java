/*
 * Declares the MyBatis mapper for destination-IP hit statistics in the ClickHouse data package.
 * MyBatis generates the implementation and binds each method by name to a mapped statement. Every
 * query takes a PolicyHitEntity as its filter except findDstIpHitList, which takes a
 * PolicyDstipEntity. Results come back as counts, PolicyDstipEntity rows, strings or longs.
 */
package com.valnevo.totems.combing.hit.dao.clickhouse;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstipEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PolicyDstipCountMapper {


    /**
     * 根据PolicyHitEntity获取命中数量总数
     * @param policyDstipEntity
     * @return
     */
    Long getDistinctDstIpCount(PolicyHitEntity policyDstipEntity);

    /**
     * 根据PolicyHitEntity集合获取命中数量
     * @param policyDstipEntity
     * @return
     */
    public List<PolicyDstipEntity> findDstIpHitList(PolicyDstipEntity policyDstipEntity);

    /**
     * 根据PolicyHitEntity条件查询policyId列表
     * @param policyHitEntity
     * @return
     */
    List<PolicyDstipEntity> findDstIpHitCountList(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取树状数据
     * @param policyHitEntity
     * @return
     */
    List<PolicyDstipEntity> findDstIpHitTree(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取24H命中数据
     * @param policyHitEntity
     * @return
     */
    List<PolicyDstipEntity> findDstIpHitList24(PolicyHitEntity policyHitEntity);
    /**
     * 根据目的ip
     * @param policyHitEntity
     * @return
     */
    List<String> findDstByMark(PolicyHitEntity policyHitEntity);
    /**
     * 查询policyId总命中量（去重）
     * @param policyDstipEntity
     * @return
     */
    long getSumCount(PolicyHitEntity policyDstipEntity);

    /**
     * 根据policyHitEntity参数，获取去重的目的ip数量
     * @param policyHitEntity
     * @return
     */
    Long getDistinctDstIpNum(PolicyHitEntity policyHitEntity);

    /**
     * Yields Long values, while findDstByMark yields strings.
     */
    List<Long> findDstIpList(PolicyHitEntity param);
}
