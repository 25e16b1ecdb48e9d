/*
 * Takes a report subscription through its lifecycle over the task endpoints: add, list by name,
 * detail, status switch, edit under a new name and delete. Later steps use ids taken from earlier
 * answers: the uuid from the add answer and the numeric id from the list answer. A second test
 * checks the refusal of a repeated name and of a bad recipient address, and a third reads the enum
 * lists.
 */
package com.valnevo.totems.policy;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** Report subscriptions are added, listed, read, switched, edited and deleted. */
@SpringBootTest
@AutoConfigureMockMvc
class ReportTaskJobTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Builds a weekly task (jobType 2) on days 2 and 4 at 3:15:00 whose condition JSON is sent
     * URL-encoded; extra is spliced in before the closing brace, so it must begin with a comma.
     */
    private String task(String name, String extra) {
        return "{\"reportName\":\"" + name + "\",\"type\":1,\"createUser\":\"admin\","
                + "\"taskScheduleVO\":{\"jobType\":2,\"dayOfWeeks\":[2,4],\"hour\":3,\"minute\":15,\"second\":0},"
                + "\"conditionList\":[{\"type\":1,\"conditionJson\":\"%7B%22deviceUuids%22%3A%5B%5D%7D\"}]" + extra + "}";
    }

    @Test
    void addsListsSwitchesEditsAndDeletesASubscription() throws Exception {
        String name = "r-" + UUID.randomUUID();
        // For the weekly schedule the cron puts "?" in the day of month field and 2,4 in the day
        // of week field.
        String added = mvc.perform(post("/report/task/add").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(task(name, "")))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.cron").value("0 15 3 ? * 2,4"))
                .andReturn().getResponse().getContentAsString();
        String uuid = JSON.parseObject(added).getJSONObject("data").getString("uuid");

        // Filtering by the random name must give exactly one row, and a new task starts with
        // status 0.
        String list = mvc.perform(post("/report/task/list").with(httpBasic("admin", "admin"))
                        .param("reportName", name).param("pageSize", "10").param("currentPage", "1"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.list[0].status").value(0))
                .andReturn().getResponse().getContentAsString();
        // change-status and delete take numeric ids, while detail and edit use the uuid, so both
        // identifiers are kept.
        long id = JSON.parseObject(list).getJSONArray("list").getJSONObject(0).getLongValue("id");

        // The detail must return the condition URL-decoded and keep the weekdays in order, with 4
        // as the second.
        mvc.perform(post("/report/task/detail").with(httpBasic("admin", "admin")).param("taskUuid", uuid))
                .andExpect(jsonPath("$.data.condition[0].conditionJson").value("{\"deviceUuids\":[]}"))
                .andExpect(jsonPath("$.data.scheduleVO.dayOfWeeks[1]").value(4));

        // Switches the task to status 1; the next list call confirms that the change was stored.
        mvc.perform(post("/report/task/change-status").with(httpBasic("admin", "admin"))
                        .param("ids", String.valueOf(id)).param("status", "1"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/report/task/list").with(httpBasic("admin", "admin"))
                        .param("reportName", name).param("pageSize", "10").param("currentPage", "1"))
                .andExpect(jsonPath("$.list[0].status").value(1));

        // Edit finds the task by the uuid added to the body and renames it; the list by the new
        // name must then give one row.
        mvc.perform(post("/report/task/edit").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content(task(name + "-2", ",\"uuid\":\"" + uuid + "\"")))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/report/task/list").with(httpBasic("admin", "admin"))
                        .param("reportName", name + "-2").param("pageSize", "10").param("currentPage", "1"))
                .andExpect(jsonPath("$.total").value(1));

        // Deletes by numeric id, after which listing by the original name must give no rows.
        mvc.perform(post("/report/task/delete").with(httpBasic("admin", "admin")).param("ids", String.valueOf(id)))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/report/task/list").with(httpBasic("admin", "admin"))
                        .param("reportName", name).param("pageSize", "10").param("currentPage", "1"))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void refusesADuplicateNameAndABadAddress() throws Exception {
        String name = "r-" + UUID.randomUUID();
        mvc.perform(post("/report/task/add").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(task(name, "")))
                .andExpect(jsonPath("$.success").value(true));
        // Adding the same name again must be refused with the duplicate name message.
        mvc.perform(post("/report/task/add").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(task(name, "")))
                .andExpect(jsonPath("$.message").value("报表名称已存在"));
        // A different name avoids the duplicate check, so the refusal can only come from the
        // recipient list, where the message names the invalid entry and not the valid one.
        mvc.perform(post("/report/task/add").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content(task("x-" + name, ",\"isSubscribe\":true,\"toAddress\":\"a@b.com,not-a-mail\"")))
                .andExpect(jsonPath("$.message").value("收件人地址错误: not-a-mail"));
    }

    @Test
    void listsTheEnums() throws Exception {
        // The checks use list positions, so they depend on the order of the enum entries.
        mvc.perform(post("/report/task/get-enums").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.cycleList[1].code").value(2))
                .andExpect(jsonPath("$.data.reportTaskTypeList[1].desc").value("执行一次"))
                .andExpect(jsonPath("$.data.policyReportTypeList[0].enCode").value("policy_list"));
    }
}
