/*
 * Files events into custom categories through the eventCustom endpoints and reads them back
 * through pageList, with save asserting each call's code. The second save reuses the category name
 * without customSort and adds a third event, so the page holds three events. The duplicate check
 * then addresses the category by its uuid, read from risk_security_custom_type_sort, instead of by
 * name.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Event custom categories: events filed under a new category name create it (level 1 when
 * none is given) and are listed with it; filing an already filed event into a category is refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class EventCustomJobTest {

    private static final String BASE = "/risk/api/eventCustom";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Posts a JSON body to saveEventCustom and asserts the code of the reply; callers pass 0 where
     * the save must succeed.
     */
    private void save(String body, int code) throws Exception {
        mvc.perform(post(BASE + "/saveEventCustom").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(code));
    }

    @Test
    void eventsAreFiledUnderANewCategory() throws Exception {
        // A random suffix keeps the category, and the event names built from it, apart from
        // earlier runs.
        String category = "cat-" + UUID.randomUUID().toString().substring(0, 8);
        String sql = category + "-sql";
        save("{\"customName\":\"" + category + "\",\"customSort\":\"attack\",\"eventNameList\":[\"" + sql + "\",\"" + category + "-xss\"]}", 0);
        // Reusing the name puts the brute event in the same category, making three events in it.
        save("{\"customName\":\"" + category + "\",\"eventNameList\":[\"" + category + "-brute\"]}", 0);
        // The page must hold exactly 3 events, with the sql event at index 2 and customLevel 1
        // even though no level was ever sent.
        mvc.perform(post(BASE + "/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"customName\":\"" + category + "\"}}"))
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.list[2].eventName").value(sql))
                .andExpect(jsonPath("$.data.list[2].customLevel").value("1"));

        // queryForObject needs exactly one row, so both saves above must have landed in one
        // category.
        String uuid = jdbcTemplate.queryForObject("SELECT uuid FROM risk_security_custom_type_sort WHERE custom_name = ?", String.class, category);
        // Refiling the sql event into the same category by uuid returns code -1 and a message that
        // starts with the event name.
        mvc.perform(post(BASE + "/saveEventCustom").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"riskSecurityCustomTypeSortUuid\":\"" + uuid + "\",\"eventNameList\":[\"" + sql + "\"]}"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.msg").value(sql + "、 已存在，请勿重复添加!"));
    }

    @Test
    void eventsWithoutCategoryAreRefused() throws Exception {
        // Neither a category name nor a uuid is sent, so the save is refused with the empty-name
        // message.
        mvc.perform(post(BASE + "/saveEventCustom").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"eventNameList\":[\"x\"]}"))
                .andExpect(jsonPath("$.msg").value("自定义名称选择或填写不能为空！"));
    }
}
