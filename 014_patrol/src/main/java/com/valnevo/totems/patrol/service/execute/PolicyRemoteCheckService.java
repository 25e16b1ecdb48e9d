/*
 * Declares remote checks for policies and objects on a branch, which return fastjson results for
 * detail views and pie charts.
 */
package com.valnevo.totems.patrol.service.execute;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface PolicyRemoteCheckService {


    /**
     * 单设备远端连接策略和对象检查
     * @param branchLevel
     * @param strategy
     * @param object
     */
    JSONArray remotePolicyObjectDetail(String branchLevel, String strategy, String object);

    JSONObject remotePolicyListPie(String branchLevel);

    /**
     * The only pie query that returns a JSONArray; the other pie queries return a JSONObject.
     */
    JSONArray remoteObjectListPie(String branchLevel);

    JSONObject remotePolicyCheckPie(String branchLevel);

    JSONObject remoteObjectCheckPie(String branchLevel);

    JSONObject remotePolicyObjectPie(String branchLevel);
}
