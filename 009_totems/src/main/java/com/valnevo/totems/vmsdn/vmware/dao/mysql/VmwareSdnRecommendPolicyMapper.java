/*
 * MyBatis mapper for recommended policies: read by their own id, path-info id, task id or plan id;
 * write singly, as a list or by update; delete by task or plan id.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface VmwareSdnRecommendPolicyMapper {

    int deleteByTaskId(Integer taskId);

    int insert(VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    List<VmwareSdnRecommendPolicy> selectByPathInfoId(Integer pathInfoId);

    List<VmwareSdnRecommendPolicy> selectByTaskId(Integer taskId);

    List<VmwareSdnRecommendPolicy> selectByPlanId(Integer planId);

    /**
     * MyBatis exposes a single unannotated List argument to the statement as list and as
     * collection.
     */
    int insertRecommendPolicyList(List<VmwareSdnRecommendPolicy> list);

    List<VmwareSdnRecommendPolicy> selectById(Integer id);

    void deleteByPlanId(Integer id);

    int updateSdnRecommendPolicy(VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);
}
