package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.AddRecommendTaskEntity;
import com.alibaba.fastjson.JSONObject;

/**
 * NS task operations keyed by an int task ID. Generate takes the whole ticket entity. Push and
 * query declare Exception, generate and start do not.
 */
public interface RestApiService {

    /**
     * Generate NS task
     *
     * @param addRecommendTaskEntity
     * @return
     */
    JSONObject generateNSTask(AddRecommendTaskEntity addRecommendTaskEntity);

    /**
     * Start NS recommend task
     *
     * @param id
     */
    void startNSTask(int id);

    /**
     * Push NS recommend task
     *
     * @param id
     * @throws Exception
     */
    void pushNSRecommendTask(int id) throws Exception;

    /**
     * Query NS task by id
     *
     * @param id
     * @return response JSON
     */
    JSONObject queryNSTaskById(int id) throws Exception;
}
