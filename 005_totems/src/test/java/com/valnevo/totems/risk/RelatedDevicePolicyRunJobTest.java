/*
 * Runs the IP-to-device-policy analysis through its start endpoint and inspects what it leaves
 * behind. The first test seeds a device and a host, waits on danger_record for the stream to end
 * normally, then checks the root NAT row, the host's policies on dev-hw-usg-01 and that reset is
 * refused. The second redirects policy_server_prefix by reflection, waits for
 * Global.IP_RELATED_DEVICE_POLICY_STREAM_ID to clear and expects an open, resettable record. The
 * third feeds execute a noisy script.
 */
package com.valnevo.totems.risk;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.risk.danger.service.impl.AssetHostRelatedDevicePolicyServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * IP -> device-policy analysis run: an asset host in the web servers' range (10.2.1.11-20) and the firewall
 * dev-hw-usg-01 as a device. The run asks the policy search (007's route, its stand-in in the tests: see
 * src/test/resources/config/application.properties) for the policies towards each asset IP, writes them as .sgn
 * files that scripts/sgn_load.sh loads into ClickHouse, and closes its record; the host's policies then show the
 * firewall's office-to-web rule. A finished run cannot be reset; a run whose policy search failed stays open
 * and can be. A loader that reports much on its error stream (one line per file that failed to load) still ends.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RelatedDevicePolicyRunJobTest {

    private static final String BASE = "/risk/api/danger/relatedDevicePolicy";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Injected as the concrete class so the tests can swap its policy_server_prefix field and call
     * its execute method.
     */
    @Autowired
    private AssetHostRelatedDevicePolicyServiceImpl service;

    @Test
    void runFindsThePoliciesTowardsTheHost() throws Exception {
        // Adds device dev-hw-usg-01 only if missing, so repeated runs keep one row.
        jdbcTemplate.update("INSERT INTO topo_node (ip, uuid, type, device_name, vendor_name) SELECT '192.168.100.1', 'dev-hw-usg-01', '0', 'HW-USG-01', 'Huawei' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM topo_node WHERE uuid = 'dev-hw-usg-01')");
        String id = "h-pol-" + UUID.randomUUID().toString().substring(0, 8);
        String ip = "10.2.1." + (11 + (int) (System.currentTimeMillis() % 10));
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, created_time) VALUES (?, ?, 1, NOW())", id, id);
        jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, ?, '4')", id + "-ip", id, ip);
        try {
            // Starting answers with code 0 and the new streamId while the analysis goes on, hence
            // the polling below.
            String body = mvc.perform(post(BASE + "/startAssetHostIpRelatedDevicePolicy").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0))
                    .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            String stream = JSONObject.parseObject(body).getJSONObject("data").getString("streamId");
            // Polls at most 1200 times 100 ms, about two minutes; if time runs out nothing fails
            // here and the assertions below do.
            for (int i = 0; i < 1200 && jdbcTemplate.queryForObject("SELECT COUNT(*) FROM danger_record WHERE stream_id = ? AND result_msg = '正常结束'", Integer.class, stream) == 0; i++) {
                Thread.sleep(100);
            }
            mvc.perform(post(BASE + "/getLastRecord").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.data.streamId").value(stream))
                    .andExpect(jsonPath("$.data.description").value("正常结束"));
            // The host's root NAT row carries remarks '0'; queryForObject throws unless exactly
            // one row matches.
            String root = jdbcTemplate.queryForObject("SELECT uuid FROM asset_related_nat_ip WHERE stream_id = ? AND asset_ip = ? AND remarks = '0'", String.class, stream, ip);
            assertTrue(jdbcTemplate.queryForObject("SELECT device_uuid_array FROM asset_related_nat_ip WHERE uuid = ?", String.class, root).contains("dev-hw-usg-01"));
            // SYSTEM__POLICY_2 is used as the policy type as written; one policy is expected,
            // named office-to-web with destination web_servers.
            mvc.perform(post(BASE + "/findDevicePolicyPageList").with(httpBasic("admin", "admin"))
                            .param("uuid", root).param("deviceUuid", "dev-hw-usg-01").param("policyType", "SYSTEM__POLICY_2"))
                    .andExpect(jsonPath("$.data.total").value(1))
                    .andExpect(jsonPath("$.data.list[0].jsonDto.policyName").value("office-to-web"))
                    .andExpect(jsonPath("$.data.list[0].jsonDto.dstIp").value("web_servers"));
            // a harmless mistake: only a run still open can be reset
            mvc.perform(post(BASE + "/exceptionReset").with(httpBasic("admin", "admin")).param("streamId", stream))
                    .andExpect(jsonPath("$.code").value(-1));
        } finally {
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid = ?", id);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid = ?", id);
        }
    }

    @Test
    void runWhosePolicySearchFailsDoesNotEndAsNormal() throws Exception {
        String id = "h-pol-" + UUID.randomUUID().toString().substring(0, 8);
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, created_time) VALUES (?, ?, 1, NOW())", id, id);
        jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, '10.2.1.11', '4')", id + "-ip", id);
        // Keeps the configured value to put back in finally; the field is reached by name, so
        // renaming it breaks this test.
        Object prefix = ReflectionTestUtils.getField(service, "policy_server_prefix");
        // Port 9 on the loopback address, where the policy request is expected to fail.
        ReflectionTestUtils.setField(service, "policy_server_prefix", "http://127.0.0.1:9/");
        String stream = null;
        try {
            // Waits up to 100 times 100 ms for an earlier run to clear the global stream id before
            // starting.
            for (int i = 0; i < 100 && Global.IP_RELATED_DEVICE_POLICY_STREAM_ID != null; i++) {
                Thread.sleep(100);
            }
            String body = mvc.perform(post(BASE + "/startAssetHostIpRelatedDevicePolicy").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.code").value(0))
                    .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            stream = JSONObject.parseObject(body).getJSONObject("data").getString("streamId");
            // The global is expected to return to null once this run stops; up to 1200 polls of
            // 100 ms.
            for (int i = 0; i < 1200 && Global.IP_RELATED_DEVICE_POLICY_STREAM_ID != null; i++) {
                Thread.sleep(100);
            }
            // An empty description means this stream's record did not end normally.
            mvc.perform(post(BASE + "/getLastRecord").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.data.streamId").value(stream))
                    .andExpect(jsonPath("$.data.description").isEmpty());
            // An open run can be reset with code 0, unlike the finished run of the first test.
            mvc.perform(post(BASE + "/exceptionReset").with(httpBasic("admin", "admin")).param("streamId", stream))
                    .andExpect(jsonPath("$.code").value(0));
        } finally {
            // Restores the prefix first so later tests sharing the cached Spring context reach the
            // configured policy search again.
            ReflectionTestUtils.setField(service, "policy_server_prefix", prefix);
            jdbcTemplate.update("DELETE FROM danger_record WHERE stream_id = ?", stream);
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid = ?", id);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid = ?", id);
        }
    }

    @Test
    void loaderWritingMuchToItsErrorStreamEnds() throws Exception {
        // The service's execute serves as the Loader; 200 is the code a successful run must
        // answer.
        assertLoaderWritingMuchToItsErrorStreamEnds(service::execute, 200);
    }

    interface Loader {
        ReturnT<String> execute(String command) throws Exception;
    }

    /** A loader script writes 3000 lines to its error stream; running it must still end and answer the success code. */
    static void assertLoaderWritingMuchToItsErrorStreamEnds(Loader loader, int success) throws Exception {
        // A temporary script run as 'sh path', so it needs no execute permission.
        Path script = Files.createTempFile("loader", ".sh");
        // 3000 lines of about 40 bytes put over 100 KB on stderr, more than a common 64 KiB pipe
        // buffer; a runner that never reads the error stream would leave the script blocked there.
        Files.write(script, "i=0; while [ $i -lt 3000 ]; do echo \"failed to load file $i into the table\" >&2; i=$((i+1)); done\n".getBytes(StandardCharsets.UTF_8));
        try {
            // assertTimeoutPreemptively runs the call in another thread and aborts it after 30
            // seconds, so a hang fails the test instead of stalling the suite.
            ReturnT<String> returnT = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> loader.execute("sh " + script));
            assertEquals(success, returnT.getCode());
        } finally {
            // The script is deleted whether the run passes, fails or times out.
            Files.delete(script);
        }
    }
}
