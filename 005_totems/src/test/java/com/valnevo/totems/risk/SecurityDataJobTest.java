/*
 * Exercises the hole and weak-password endpoints through MockMvc with basic auth. Records are made
 * through the insert endpoint, a feature is linked to a hole straight in the database, and the
 * page lists are filtered so only this run's rows match. A delete by id is checked against the
 * table, and deleting id -1 is expected to answer code -1.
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
 * Holes, patches and weak passwords: holes are listed by level with the features tied to
 * them, weak passwords by service, and a deleted hole is gone.
 */
@SpringBootTest
@AutoConfigureMockMvc
class SecurityDataJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Posts the JSON body to /risk/api/security/{path}/insert and requires code 0, so a failed
     * insert stops the test there.
     */
    private void insert(String path, String body) throws Exception {
        mvc.perform(post("/risk/api/security/" + path + "/insert").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void holesAreListedWithFeaturesAndDeleted() throws Exception {
        // The random name limits the filter below to holes made in this run.
        String name = "hole-" + UUID.randomUUID().toString().substring(0, 8);
        insert("hole", "{\"holeNumber\":\"CVE-2021-44228\",\"name\":\"" + name + "\",\"level\":5,\"holeType\":\"rce\"}");
        // The second hole has level 4 and -b added to its name; the level 5 filter is expected to
        // leave it out, giving total 1.
        insert("hole", "{\"holeNumber\":\"CVE-2014-0160\",\"name\":\"" + name + "-b\",\"level\":4,\"holeType\":\"info\"}");
        // The exact-name lookup finds only the first hole, since the second's name ends in -b.
        String holeUuid = jdbcTemplate.queryForObject("SELECT uuid FROM security_hole WHERE name = ?", String.class, name);
        String featureUuid = UUID.randomUUID().toString();
        // The feature and its link to the hole are written straight to the tables with random
        // uuids, not through an endpoint.
        jdbcTemplate.update("INSERT INTO security_feature_library (uuid, name) VALUES (?, 'jndi-lookup')", featureUuid);
        jdbcTemplate.update("INSERT INTO security_hole_patch_feature_library (uuid, security_feature_library_uuid, security_hole_uuid) VALUES (?, ?, ?)",
                UUID.randomUUID().toString(), featureUuid, holeUuid);

        // featureNames is expected to carry the linked feature's name, jndi-lookup.
        mvc.perform(post("/risk/api/security/hole/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"name\":\"" + name + "\",\"level\":5}}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].holeNumber").value("CVE-2021-44228"))
                .andExpect(jsonPath("$.data.list[0].featureNames").value("jndi-lookup"));

        // The delete endpoint takes the numeric id, not the uuid, so the id is read first.
        Integer id = jdbcTemplate.queryForObject("SELECT id FROM security_hole WHERE name = ?", Integer.class, name);
        mvc.perform(post("/risk/api/security/hole/delete").with(httpBasic("admin", "admin")).param("id", String.valueOf(id)))
                .andExpect(jsonPath("$.code").value(0));
        // No row left for the id means the hole is gone.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM security_hole WHERE id = ?", Integer.class, id));
    }

    @Test
    void weakPasswordsAreListedByService() throws Exception {
        // A random user name limits the filter to this run's entries.
        String user = "u" + UUID.randomUUID().toString().substring(0, 8);
        // Both entries share the user but differ in service, so filtering on mysql and the user is
        // expected to leave one row, the one on port 3306.
        insert("weakPasswords", "{\"ip\":\"10.9.0.11\",\"port\":22,\"service\":\"ssh\",\"userName\":\"" + user + "\",\"password\":\"123456\",\"level\":3}");
        insert("weakPasswords", "{\"ip\":\"10.9.0.12\",\"port\":3306,\"service\":\"mysql\",\"userName\":\"" + user + "\",\"password\":\"root\",\"level\":4}");
        mvc.perform(post("/risk/api/security/weakPasswords/pageList").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"page\":1,\"limit\":10,\"val\":{\"service\":\"mysql\",\"userName\":\"" + user + "\"}}"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].port").value(3306));
    }

    @Test
    void deletingAMissingHoleFails() throws Exception {
        // No hole has id -1, so the delete is expected to report code -1.
        mvc.perform(post("/risk/api/security/hole/delete").with(httpBasic("admin", "admin")).param("id", "-1"))
                .andExpect(jsonPath("$.code").value(-1));
    }
}
