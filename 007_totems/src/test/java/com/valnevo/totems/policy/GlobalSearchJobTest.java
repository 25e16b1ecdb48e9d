/*
 * Exercises the global search's condition lists and its saved-search history endpoints through
 * MockMvc in a full Spring Boot context. The history test is one chain: two saves under the same
 * random name, a page query that finds that name, lookup and delete by the id read from the page,
 * then a second delete that has to fail. The last test checks the length limit on a saved name.
 */
package com.valnevo.totems.policy;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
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

/** Condition lists and saved searches of the global search. */
@SpringBootTest
@AutoConfigureMockMvc
class GlobalSearchJobTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void listsTheSearchableAndTheUsualConditions() throws Exception {
        // /params lists the searchable conditions, which include device_ip.
        mvc.perform(get("/params").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[*].code", hasItem("device_ip")));
        // /usualParams must return only conditions whose usual flag is true; everyItem also passes
        // on an empty list, so this check alone does not show that any usual condition exists.
        mvc.perform(get("/usualParams").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data[*].usual", org.hamcrest.Matchers.everyItem(org.hamcrest.Matchers.is(true))));
    }

    @Test
    void savesUpdatesPagesAndDeletesSearches() throws Exception {
        // A random UUID in the name keeps this run's searches apart from earlier ones, so the page
        // query below finds exactly one.
        String name = "s-" + UUID.randomUUID();
        // content carries a JSON array as a string inside the JSON body, so its quotes are escaped
        // twice in the Java source.
        mvc.perform(post("/globalSearchHistory/insert").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + name + "\",\"content\":\"[[{\\\"key\\\":\\\"NAME\\\"}]]\",\"describtion\":\"d1\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // a second save under the same name overwrites content and description
        mvc.perform(post("/globalSearchHistory/insert").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"name\":\"" + name + "\",\"content\":\"c2\",\"describtion\":\"d2\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // A total of 1 shows the second save replaced the first instead of adding a row, and the
        // row holds the second content and description.
        String page = mvc.perform(post("/globalSearchHistory/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"topoGlobalSearchHistoryEntity\":{\"name\":\"" + name + "\"},\"currentPage\":1,\"pageSize\":10}"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.data[0].content").value("c2"))
                .andExpect(jsonPath("$.data[0].describtion").value("d2"))
                .andReturn().getResponse().getContentAsString();
        // The id is taken from the page row, because the insert responses are not read for one.
        int id = JSON.parseObject(page).getJSONArray("data").getJSONObject(0).getIntValue("id");
        mvc.perform(post("/globalSearchHistory/getById").with(httpBasic("admin", "admin")).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.name").value(name));
        mvc.perform(post("/globalSearchHistory/delete").with(httpBasic("admin", "admin")).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.success").value(true));
        // Deleting the same id a second time reports success false, so delete on a missing row
        // fails instead of passing silently.
        mvc.perform(post("/globalSearchHistory/delete").with(httpBasic("admin", "admin")).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void refusesANameLongerThan255() throws Exception {
        // 256 characters is one over the 255 limit; only name is set, and the save fails with the
        // over-length message.
        JSONObject body = new JSONObject();
        body.put("name", String.join("", java.util.Collections.nCopies(256, "n")));
        mvc.perform(post("/globalSearchHistory/insert").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content(body.toJSONString()))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("参数超长,无法保存"));
    }
}
