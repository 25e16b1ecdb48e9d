/*
 * Gives policy-list and object-list pie data as JSONObject, each looked up by uuid.
 */
package com.valnevo.totems.policy.service;

import com.alibaba.fastjson.JSONObject;

public interface PolicyListReportService {

    JSONObject getPolicyListPieDate(String uuid);

    JSONObject getObjectListPieDate(String uuid);

}
