/*
 * Contract for EWSN recommendation work orders: create, update, delete, list, fetch, start, push,
 * and read back results. Ids arrive in several forms. Delete takes a String, start and push take
 * lists of Strings, and fetch and the two result queries take numeric ids, so callers convert
 * between them.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.dto.EWSNRecommentDTO;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface EWSNRecommentService {

    /**
     * 新增ewsn推荐工单
     * @param addRecommendTaskEntity
     * @return
     */
    JSONObject insertEWSNRecommendTask( AddRecommendTaskEntity addRecommendTaskEntity);

    /**
     * 删除ewsn推荐工单
     * @param id
     * @return
     */
    int deleteEWSNRecommendTaskById(String id);

    /**
     * 修改ewsn推荐工单
     * @param addRecommendTaskEntity
     * @return
     */
    int updateEWSNRecommendTask(AddRecommendTaskEntity addRecommendTaskEntity);

    /**
     * 查询ewsn推荐工单
     * @param ewsnRecommentDTO
     * @return
     */
    List<AddRecommendTaskEntity> selectEWSNRecommentTaskList(EWSNRecommentDTO ewsnRecommentDTO);

    /**
     * 根据工单id查询工单详细信息
     * @param id
     * @return
     */
    AddRecommendTaskEntity selectEWSNRecommendTaskById(Integer id);

    /**
     * 启动ewsn推荐
     * @param ids
     * @return
     */
    int startEWSNReocmmendTask(List<String>ids);

    /**
     * Takes a batch of work-order ids as strings and returns an int count or status.
     */
    int pushEwsnRecommentTask(List<String> ids);

    /**
     * Returns the recommendation result as a fastjson JSONObject and may throw a checked
     * Exception.
     */
    JSONObject queryNSTaskByTaskID(int id) throws Exception;

    /**
     * Returns the plan rows linked to the given work-order id.
     */
    List<VmwareSdnPlan> queryWETaskByTaskID(int id);
}
