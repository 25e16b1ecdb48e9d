/*
 * Three POST endpoints, each filling a JSONObject and wrapping it through returnJSON with status
 * "0", or "-1" plus a message when a check fails. list filters by the caller's name, add refuses a
 * duplicate name for a new task, and delete refuses while any chosen task runs.
 */
package com.valnevo.totems.combing.suggest.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.service.SuggestTaskService;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Suggestion task management: the entry to SuggestTaskService, whose add starts the task run;
 * nothing else in the part calls it.
 */
@RestController
@RequestMapping("${startPath}/${suggestPath}/task")
public class SuggestTaskController extends BaseController {

    @Autowired
    private SuggestTaskService suggestTaskService;

    @PostMapping("/list")
    public JSONObject list(String taskName, String devName, @RequestParam Integer page, @RequestParam Integer limit,
                           Authentication authentication) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", suggestTaskService.listPolicySuggestTask(taskName, devName,
                authentication == null ? null : authentication.getName(), page, limit));
        return returnJSON("0", jsonObject, "", "");
    }

    @PostMapping("/add")
    public JSONObject add(@RequestBody PolicySuggestTaskEntity task) {
        JSONObject jsonObject = new JSONObject();
        // A task that already carries an id skips the name check; for a new one, any count above 0
        // for the same name rejects it and nothing is added.
        if (task.getId() == null && suggestTaskService.findPolicySuggestTaskByTaskName(task.getTaskName()) > 0) {
            return returnJSON("-1", jsonObject, "", "任务名称已存在");
        }
        jsonObject.put("id", suggestTaskService.addPolicySuggestTask(task));
        return returnJSON("0", jsonObject, "", "");
    }

    @PostMapping("/delete")
    public JSONObject delete(@RequestParam String ids) {
        JSONObject jsonObject = new JSONObject();
        // "3,7" becomes [3, 7]; an empty or non-numeric piece such as in "3,,7" or "3, 7" throws
        // NumberFormatException.
        Integer[] taskIds = Arrays.stream(ids.split(",")).map(Integer::valueOf).toArray(Integer[]::new);
        // The running check comes first, so if any chosen task is running, none is deleted.
        if (suggestTaskService.checkPolicySuggestTaskByRunning(taskIds)) {
            return returnJSON("-1", jsonObject, "", "任务正在执行，不能删除");
        }
        jsonObject.put("count", suggestTaskService.deletePolicySuggestTask(taskIds));
        return returnJSON("0", jsonObject, "", "");
    }
}
