// Stand-in for the whale engine client library's task status client (calls the whale server over HTTP).
package com.valnevo.totems.whale.system.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.system.ro.TaskStatusRO;

@Service
public class WhaleTask extends BaseWhaleClient {

    /** Status of the tasks of a type (e.g. ACCESS_ANALYSIS), or of one task when taskId is given. */
    public TaskStatusRO getTaskStatus(String taskType, String taskId) {
        return get("task/status", new TypeReference<TaskStatusRO>() {}, "type", taskType, "taskId", taskId);
    }
}
