/*
 * Drives the policy remark endpoints through MockMvc with HTTP basic credentials. One test saves
 * three remarks under one node, policy type and rule list: two under policy id 1 and one under id
 * 2. It then reads id 1 back and expects the later save's values. The other test expects a save
 * that has neither a policy id nor a name to be refused with a failure message. The random node
 * address and rule list name give each run its own key.
 */
package com.valnevo.totems.policy;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** Policy remarks are saved, merged by their key and read back. */
@SpringBootTest
@AutoConfigureMockMvc
class PolicyRemarkJobTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Posts one remark as JSON and fails unless the reply is HTTP 200 with success true, so every
     * save in the merge test is checked before the read.
     */
    private void save(String body) throws Exception {
        mvc.perform(post("/policy/remark/save").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void savesMergesAndReadsRemarks() throws Exception {
        // Random third and fourth octets (0 to 249 each) plus a UUID rule list name make the key
        // unique per run, so the read cannot pick up a remark stored by an earlier run against the
        // same database.
        String ip = "10.9." + (int) (Math.random() * 250) + "." + (int) (Math.random() * 250);
        String rule = "rl-" + UUID.randomUUID();
        save("{\"nodeIp\":\"" + ip + "\",\"policyType\":2,\"ruleListName\":\"" + rule + "\",\"policyId\":\"1\",\"remarks\":\"first\"}");
        // A save under policy id 2 between the two id 1 saves checks that the merge also keys on
        // the policy id, not only on node, type and rule list.
        save("{\"nodeIp\":\"" + ip + "\",\"policyType\":2,\"ruleListName\":\"" + rule + "\",\"policyId\":\"2\",\"remarks\":\"other\"}");
        save("{\"nodeIp\":\"" + ip + "\",\"policyType\":2,\"ruleListName\":\"" + rule + "\",\"policyId\":\"1\",\"remarks\":\"second\",\"expireTime\":\"2030-01-01 00:00:00\"}");

        // The read asks for id 1 only, so getting the third save's remark and expiry shows that
        // the later save's values win over the first save's.
        mvc.perform(post("/policy/remark/get").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"nodeIp\":\"" + ip + "\",\"policyType\":2,\"ruleListName\":\"" + rule + "\",\"policyId\":\"1\"}"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.remarks").value("second"))
                .andExpect(jsonPath("$.data.expireTime").value("2030-01-01 00:00:00"));
    }

    @Test
    void refusesARemarkWithoutPolicyIdAndName() throws Exception {
        // The body has node, type and rule list but no policyId and no name field, which is the
        // case the save must refuse; only the success flag and the message are checked, not the
        // HTTP status.
        mvc.perform(post("/policy/remark/save").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"nodeIp\":\"10.0.0.1\",\"policyType\":2,\"ruleListName\":\"x\",\"remarks\":\"r\"}"))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("策略id或名称不能同时为空"));
    }
}
