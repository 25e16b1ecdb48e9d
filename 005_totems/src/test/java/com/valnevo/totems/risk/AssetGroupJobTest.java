/*
 * Drives the asset group endpoints through MockMvc in the full Spring context, signed in as admin
 * with basic auth. It checks the JSON code and message of each response and reads the asset_group
 * table through JdbcTemplate. Each group name gets a random eight-character suffix, so repeated
 * runs against the same database don't hit names left from earlier runs.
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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Asset groups: two groups are saved and appear in the group tree with no hosts; a second
 * group of the same name, a rename to another group's name and a group without a name are refused.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AssetGroupJobTest {

    /**
     * Every request in this class goes to an endpoint under this path.
     */
    private static final String BASE = "/risk/api/danger/hostComputerSoftware";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Posts the body to editAssetGroup and expects the given code. When msg is given, it posts the
     * same body a second time to check the message. Every call here that passes a message is a
     * refusal, so the repeated post changes nothing.
     */
    private void edit(String body, int code, String msg) throws Exception {
        mvc.perform(post(BASE + "/editAssetGroup").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(code));
        // A null msg skips the message check; the accepted saves pass null.
        if (msg != null) {
            mvc.perform(post(BASE + "/editAssetGroup").with(httpBasic("admin", "admin"))
                            .contentType(MediaType.APPLICATION_JSON).content(body))
                    .andExpect(jsonPath("$.msg").value(msg));
        }
    }

    @Test
    void groupsAreSavedAndShownInTheTree() throws Exception {
        // The first 8 characters of a random UUID's string form are its first hex group, giving
        // names such as grp-3f2a9c1e.
        String a = "grp-" + UUID.randomUUID().toString().substring(0, 8);
        String b = "grp-" + UUID.randomUUID().toString().substring(0, 8);
        edit("{\"name\":\"" + a + "\",\"parentid\":0,\"grade\":0,\"description\":\"first\"}", 0, null);
        edit("{\"name\":\"" + b + "\",\"parentid\":0,\"grade\":0}", 0, null);
        // Saving a's name again without an id is refused with code -1 and the duplicate name
        // message.
        edit("{\"name\":\"" + a + "\",\"parentid\":0}", -1, "分组名称已存在！");
        // The tree request uses the page envelope. The JSONPath filters pick each group by name
        // and expect a's saved description and zero assets under b.
        mvc.perform(post(BASE + "/assetGroupTree").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"page\":1,\"limit\":10,\"val\":{}}"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data[?(@.name == '" + a + "')].description").value("first"))
                .andExpect(jsonPath("$.data[?(@.name == '" + b + "')].assetNum").value(0));
    }

    @Test
    void renamingAGroupToAnotherGroupsNameIsRefused() throws Exception {
        String a = "grp-" + UUID.randomUUID().toString().substring(0, 8);
        String b = "grp-" + UUID.randomUUID().toString().substring(0, 8);
        edit("{\"name\":\"" + a + "\",\"parentid\":0}", 0, null);
        edit("{\"name\":\"" + b + "\",\"parentid\":0}", 0, null);
        // Reads b's generated id, so the next edits are updates of b rather than inserts.
        Integer idB = jdbcTemplate.queryForObject("SELECT id FROM asset_group WHERE name = ?", Integer.class, b);
        edit("{\"id\":" + idB + ",\"name\":\"" + a + "\",\"parentid\":0}", -1, "分组名称已存在！");
        // Saving b under its own name is accepted, so the duplicate check leaves out the group
        // being edited.
        edit("{\"id\":" + idB + ",\"name\":\"" + b + "\",\"parentid\":0,\"description\":\"kept\"}", 0, null);
        // Exactly one group still has a's name, so the refused rename wrote nothing.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM asset_group WHERE name = ?", Integer.class, a));
    }

    @Test
    void groupWithoutNameIsRefused() throws Exception {
        // A body with no name is refused with the empty name message.
        edit("{\"parentid\":0}", -1, "分组名称不能为空！");
    }
}
