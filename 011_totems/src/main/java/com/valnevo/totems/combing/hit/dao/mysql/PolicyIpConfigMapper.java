/*
 * MyBatis mapper for IP configuration rows in the MySQL package. It offers single-row reads and
 * writes by id, a selective search, and deleteAll, which takes no filter; write methods return
 * affected-row counts.
 */
package com.valnevo.totems.combing.hit.dao.mysql;

import com.valnevo.totems.combing.hit.entity.mysql.PolicyIpConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PolicyIpConfigMapper {

    int deleteById(String id);

    int insert(PolicyIpConfigEntity record);

    List<PolicyIpConfigEntity> selectBySelective(PolicyIpConfigEntity policyIpConfigEntity);

    PolicyIpConfigEntity selectById(String id);

    int updateByIdSelective(PolicyIpConfigEntity record);

    int updateById(PolicyIpConfigEntity record);

    int deleteAll();
}
