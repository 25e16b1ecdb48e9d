/*
 * MyBatis mapper for policy rows: select and delete by plan id, delete by task id, insert singly
 * or as a list, and update selectively.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VmwareSdnPolicyMapper {

    int deleteByTaskId(Integer taskId);

    int insert(VmwareSdnPolicy record);

    /**
     * The list is bound under the name list for the statement to iterate.
     */
    int insertList(@Param("list") List<VmwareSdnPolicy> record);

    List<VmwareSdnPolicy> selectByPlanId(Integer planId);

    List<VmwareSdnPolicy> findAll();

    int updateByPrimaryKeySelective(VmwareSdnPolicy vmwareSdnPolicy);

    int deleteByPlanId(Integer planId);
}
