/*
 * Drives the report endpoints end to end in a full Spring context: per-device and all-device pies
 * and totals, background Excel exports, a subscription run ending in a zip, and the startup reload
 * into the default Quartz scheduler. It also covers the zone access export and the path device
 * detail. Before each test WhaleNodes rewrites the topo_node rows that the counts and names depend
 * on. Exports take two steps: a first request starts the file and is polled by waitForFile until
 * status 1, then a request with isReload=false returns the stored file as an attachment.
 */
package com.valnevo.totems.policy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.policy.dao.mysql.ReportTaskMapper;
import com.valnevo.totems.policy.job.RestartJob;
import com.valnevo.totems.policy.service.ReportTaskService;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Policy totals, pie charts, Excel exports, the subscription run, the startup reload, the zone-access export
 * and the path-analysis device detail.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ReportJobsTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Called directly so the startup reload can be replayed without restarting the application
     * context.
     */
    @Autowired
    private RestartJob restartJob;

    @Autowired
    private ReportTaskService reportTaskService;

    /**
     * Used to fetch the stored task by its report name, which the service then turns into the
     * Quartz job name.
     */
    @Autowired
    private ReportTaskMapper reportTaskMapper;

    /**
     * Runs before every test because other tests may have rewritten the same devices' rows; each
     * device row is deleted and inserted again.
     */
    @BeforeEach
    void nodes() {
        WhaleNodes.ensure(jdbc);
    }

    /**
     * Adds the admin basic credentials and parses the body as UTF-8 JSON, so the Chinese labels
     * and file names survive; there is no status check, so a failed call shows up later as a
     * missing field.
     */
    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request.with(httpBasic("admin", "admin"))).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** Asks for the export until the file is there (status 1) and returns that answer. */
    private JSONObject waitForFile(MockHttpServletRequestBuilder request) throws Exception {
        // At most 61 requests over about 30 seconds (60 sleeps of 500 ms); if the file never
        // appears, the last answer is returned anyway and the caller's assertions fail on it.
        JSONObject answer = call(request);
        for (int i = 0; i < 60 && answer.getIntValue("status") != 1; i++) {
            Thread.sleep(500);
            answer = call(request);
        }
        return answer;
    }

    @Test
    void countsPoliciesAndObjectsOfADevice() throws Exception {
        // For the Huawei device the first object statistic must be the address objects, counted as
        // 4.
        mvc.perform(post("/report/policy/object-list-pie").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.data.statistics[0].name").value("地址对象"))
                .andExpect(jsonPath("$.data.statistics[0].value").value(4));
        mvc.perform(post("/report/policy/policy-list-pie").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.data.statistics[0].name").value("安全策略"));
        // The first check statistic is identified by its code RuleCheck_1 rather than by its
        // label.
        mvc.perform(post("/report/policy/policy-check-pie").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.data.statistics[0].code").value("RuleCheck_1"));
        mvc.perform(post("/report/policy/object-check-pie").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/policy/over-view/policy-total").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI))
                .andExpect(jsonPath("$.data[0].name").value("对象列表"))
                .andExpect(jsonPath("$.data[1].name").value("策略列表"));
        // no device chosen: the sums over the stand-in's devices (static routes 3 + 2 + 2, findings of the Huawei alone)
        mvc.perform(post("/policy/over-view/policy-total").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data[1].name").value("策略列表"));
        // Without deviceUuid the pie sums over every device in topo_node; the indexes 3 and 5
        // depend on the order in which the statistics list is built, so reordering it breaks these
        // checks.
        mvc.perform(post("/report/policy/policy-list-pie").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.statistics[3].value").value(7))
                .andExpect(jsonPath("$.data.statistics[5].value").value(7));
        mvc.perform(post("/report/policy/policy-check-pie").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.statistics[0].value").value(1));
        // Over all devices the object check total must come to 3.
        mvc.perform(post("/report/policy/object-check-pie").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data.total").value(3));
    }

    @Test
    void exportsThePolicyListAndCheckWorkbooks() throws Exception {
        // The first call only starts or reports the build; the file name carries the report title
        // and ends with the device uuid in parentheses plus .xlsx.
        JSONObject list = waitForFile(get("/report/policyList/download").param("deviceUuid", WhaleNodes.HUAWEI));
        assertThat(list.getString("filePath")).contains("策略列表报表").endsWith("(" + WhaleNodes.HUAWEI + ").xlsx");
        // isReload=false serves the file already built instead of starting another one, so this
        // call returns the workbook itself as an attachment.
        mvc.perform(get("/report/policyList/download").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("isReload", "false"))
                .andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", containsString("attachment")));
        JSONObject check = waitForFile(get("/report/policyCheck/download").param("deviceUuid", WhaleNodes.HUAWEI));
        assertThat(check.getString("filePath")).contains("策略优化报表");
        byte[] book = mvc.perform(get("/report/policyCheck/download").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("isReload", "false"))
                .andReturn().getResponse().getContentAsByteArray();
        // The check workbook must contain the undo command generated for the rule
        // office-web-again, which shows the findings reach the file's content.
        assertThat(new XSSFExcelExtractor(new XSSFWorkbook(new ByteArrayInputStream(book))).getText()).contains("undo rule name office-web-again");
        // The hit convergence report is also requested by POST and polled in the same way.
        JSONObject rate = waitForFile(post("/report/safe-policy-rate/download").param("deviceUuid", WhaleNodes.HUAWEI));
        assertThat(rate.getString("filePath")).contains("安全策略命中收敛报表");
    }

    @Test
    void writesEachCheckedAddressObjectUnderItsHeader(@Value("${policy.download-file}") String dir) throws Exception {
        // Removes earlier Huawei check workbooks so the wait below sees a freshly built file;
        // listFiles gives null when the folder is absent, which the loop guard allows.
        File[] old = new File(dir, "policyCheckExcel").listFiles((folder, name) -> name.contains(WhaleNodes.HUAWEI));
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        waitForFile(get("/report/policyCheck/download").param("deviceUuid", WhaleNodes.HUAWEI));
        byte[] book = mvc.perform(get("/report/policyCheck/download").with(httpBasic("admin", "admin")).param("deviceUuid", WhaleNodes.HUAWEI).param("isReload", "false"))
                .andReturn().getResponse().getContentAsByteArray();
        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(book));
        // Column index 5 of the address object sheet must hold the name header in row 0 and the
        // object old_host in the first data row.
        assertThat(workbook.getSheet("地址对象").getRow(0).getCell(5).getStringCellValue()).isEqualTo("名称");
        assertThat(workbook.getSheet("地址对象").getRow(1).getCell(5).getStringCellValue()).isEqualTo("old_host");
    }

    @Test
    void exportsTheTimeObjectsOfADevice(@Value("${policy.download-file}") String dir) throws Exception {
        // Clears earlier time object exports so the export cannot be answered from a file left by
        // another run.
        File[] old = new File(dir, "policyListExcel").listFiles((folder, name) -> name.contains("时间对象"));
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // exportType 4 together with objectType TIME_OBJECT selects the time object export for one
        // device.
        JSONObject answer = waitForFile(get("/report/newPolicyList/download").param("exportType", "4").param("objectType", "TIME_OBJECT")
                .param("deviceUuid", WhaleNodes.HUAWEI));
        byte[] book = mvc.perform(get("/report/newPolicyList/download").with(httpBasic("admin", "admin")).param("exportType", "4")
                        .param("objectType", "TIME_OBJECT").param("deviceUuid", WhaleNodes.HUAWEI).param("isReload", "false"))
                .andReturn().getResponse().getContentAsByteArray();
        // The returned filePath is relative to policyListExcel; the file is deleted right after
        // download so the next run starts without it.
        new File(dir, "policyListExcel/" + answer.getString("filePath")).delete();
        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(book));
        assertThat(workbook.getSheetName(0)).isEqualTo("时间对象");
        assertThat(new XSSFExcelExtractor(workbook).getText()).contains("worktime");
    }

    @Test
    void runsASubscriptionAtOnceAndZipsItsReports() throws Exception {
        // The random name keeps the history lookup limited to this run's task.
        String name = "run-" + UUID.randomUUID();
        // A cyclic task (type 1) at 4:00:00 with jobType 1 and two conditions, type 1 for the
        // Huawei and type 5 for the Cisco; conditionJson is itself a JSON string, hence the double
        // escaping.
        JSONObject added = call(post("/report/task/add").contentType(MediaType.APPLICATION_JSON).content(
                "{\"reportName\":\"" + name + "\",\"type\":1,\"createUser\":\"admin\","
                        + "\"taskScheduleVO\":{\"jobType\":1,\"hour\":4,\"minute\":0,\"second\":0},"
                        + "\"conditionList\":[{\"type\":1,\"conditionJson\":\"{\\\"deviceUuids\\\":[\\\"" + WhaleNodes.HUAWEI + "\\\"]}\"},"
                        + "{\"type\":5,\"conditionJson\":\"{\\\"deviceUuids\\\":[\\\"" + WhaleNodes.CISCO + "\\\"]}\"}]}"));
        String uuid = added.getJSONObject("data").getString("uuid");
        // The run starts at once but answers immediately with the in-progress description, so the
        // result has to be polled from the history.
        mvc.perform(post("/report/task/now-action").with(httpBasic("admin", "admin")).param("taskUuid", uuid))
                .andExpect(jsonPath("$.data.desc").value("生成中"));
        JSONObject history = null;
        // Polls up to 60 times, 500 ms apart, and stops once the latest history entry has left the
        // in-progress status; the assertion after the loop then requires the success status.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(500);
            history = call(post("/report/history/list").param("taskUuid", uuid).param("pageSize", "10").param("currentPage", "1"));
            if (!history.getJSONArray("list").isEmpty() && !"生成中".equals(history.getJSONArray("list").getJSONObject(0).getString("statusDesc"))) {
                break;
            }
        }
        assertThat(history.getJSONArray("list").getJSONObject(0).getString("statusDesc")).isEqualTo("成功");
        // download-last must answer with a zip attachment holding the run's reports.
        mvc.perform(get("/report/history/download-last").with(httpBasic("admin", "admin")).param("taskUuid", uuid))
                .andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", containsString(".zip")));
    }

    @Test
    void reloadsTheEnabledCyclicSubscriptionsAtStart() throws Exception {
        String name = "reload-" + UUID.randomUUID();
        // Adding an enabled cyclic task schedules its job in the default Quartz scheduler under
        // the group name used below.
        call(post("/report/task/add").contentType(MediaType.APPLICATION_JSON).content(
                "{\"reportName\":\"" + name + "\",\"type\":1,\"createUser\":\"admin\",\"taskScheduleVO\":{\"jobType\":1,\"hour\":5,\"minute\":0,\"second\":0},"
                        + "\"conditionList\":[{\"type\":1,\"conditionJson\":\"{}\"}]}"));
        // The job name is computed by the service from the stored row, so the test follows the
        // same naming rule as the scheduling code.
        String jobName = reportTaskService.getTaskJobName(reportTaskMapper.getByReportName(name));
        // Deleting the job first means checkExists can pass only if RestartJob.run schedules it
        // again from the stored tasks.
        StdSchedulerFactory.getDefaultScheduler().deleteJob(new JobKey(jobName, "JOB_DEFAULT_GROUP_NAME"));
        restartJob.run();
        assertThat(StdSchedulerFactory.getDefaultScheduler().checkExists(new JobKey(jobName, "JOB_DEFAULT_GROUP_NAME"))).isTrue();
    }

    @Test
    void zoneAccessExportAnswersTheListOfFiles() throws Exception {
        // Even an empty zone list must produce a JSON array as the top-level answer.
        mvc.perform(post("/exportBatchZoneAccess").with(httpBasic("admin", "admin")).param("c", "{\"zoneAccessDtoList\":[]}"))
                .andExpect(jsonPath("$").isArray());
    }

    @Test
    void answersTheZoneAccessExportAndThePathDeviceDetail() throws Exception {
        // Zone uuids that match nothing must still give HTTP 200 rather than an error.
        mvc.perform(post("/exportBatchZoneAccess").with(httpBasic("admin", "admin"))
                        .param("c", "{\"zoneAccessDtoList\":[{\"srcZoneUuid\":\"no-zone-a\",\"dstZoneUuid\":\"no-zone-b\"}]}"))
                .andExpect(status().isOk());
        // The device name comes from the topo_node row written in the @BeforeEach method, so this
        // also checks the lookup by device uuid.
        mvc.perform(post("/pathAnaly/external/deviceDetail").with(httpBasic("admin", "admin")).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"deviceUuid\":\"" + WhaleNodes.HUAWEI + "\",\"srcIp\":\"10.1.1.5\",\"dstIp\":\"10.2.1.15\"}"))
                .andExpect(jsonPath("$.data.deviceName").value("HW-USG-01"));
    }
}
