/*
 * Calls the business-zone endpoints through MockMvc and checks the code field and messages of the
 * JSON envelope. No rows are seeded or removed directly.
 */
package com.valnevo.totems.risk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import java.util.UUID;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Business zones, through the started part: add, duplicate name, tree and page list.
 */
@SpringBootTest
@AutoConfigureMockMvc
class BusinessZoneJobTest {

    private static final String BASE = "/risk/api/danger/businessZone";

    @Autowired
    private MockMvc mvc;

    @Test
    void addedZoneIsListedAndItsNameCannotBeTakenTwice() throws Exception {
        String name = "bz-" + UUID.randomUUID().toString().substring(0, 8);
        // pUuid "0" is the uuid the tree test expects at the root.
        String body = "{\"name\":\"" + name + "\",\"pUuid\":\"0\",\"miitLevel\":\"2\",\"remarks\":\"r1\"}";
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andExpect(jsonPath("$.code").value(0));
        // The body carries no uuid, so both calls are adds. The second is refused only because the
        // name is taken, and the message repeats the name.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.msg").value("业务域名称：" + name + "；已存在，请修改！"));
        // The name filter finds exactly the new zone. It keeps its remarks and starts with a
        // zoneNum of 0.
        mvc.perform(post(BASE + "/pageList").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"name\":\"" + name + "\"}}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].remarks").value("r1"))
                .andExpect(jsonPath("$.data.list[0].zoneNum").value(0));
    }

    @Test
    void treeHasRootAndUncategorizedNodes() throws Exception {
        // The tree for type business_logic has uuid "0" at its root. Among the root's branches is
        // one with uuid "-1", which carries a fixed name.
        mvc.perform(post(BASE + "/businessZoneTree").param("type", "business_logic").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.uuid").value("0"))
                .andExpect(jsonPath("$.data.branchList[?(@.uuid == '-1')].name").value("未分组"));
    }

    @Test
    void unknownTreeTypeIsRefused() throws Exception {
        // A type other than the accepted one gets code -1.
        mvc.perform(post(BASE + "/businessZoneTree").param("type", "bad").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.code").value(-1));
    }

    @Test
    void rootAndUncategorizedCannotBeEdited() throws Exception {
        // A uuid of "-1" turns the call into an edit of a fixed node, which is refused with a
        // message matched in full.
        mvc.perform(post(BASE + "/addOrEdit").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"uuid\":\"-1\",\"name\":\"x\",\"pUuid\":\"0\",\"miitLevel\":\"1\"}"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.msg").value("根节点，未分组不能编辑修改！"));
    }
}
