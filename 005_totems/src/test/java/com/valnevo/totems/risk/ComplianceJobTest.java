/*
 * Drives the compliance endpoints end to end through MockMvc with HTTP basic login, and reads or
 * cleans the backing tables directly with JdbcTemplate. Each test builds its objects, districts or
 * rules under names from unique, so repeated runs against the same database do not collide, then
 * asserts the JSON status, errmsg or data fields that come back. The district test chains its
 * steps: districts are saved first, their generated UUIDs are read back from
 * risk_compliance_matrix, and only then can a rule, the rule count, the rule detail and a dredge
 * verification refer to them. One test calls the range utility directly instead of over HTTP.
 */
package com.valnevo.totems.risk;

import com.valnevo.totems.common.utils.IpAndServiceExcludeUtils;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import java.util.Arrays;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Compliance objects, compliance matrix (districts), compliance rules between two
 * districts, policy-opening verification against those rules, with the checks they make on
 * their input.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ComplianceJobTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Appends the first 8 characters of a random UUID, e.g. obj- plus a1b2c3d4; a UUID's first
     * hyphen sits at index 8, so the suffix is always 8 hex digits.
     */
    private static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    void addressObjectIsSavedListedAndNotRepeated() throws Exception {
        // objectType 0 is the address kind here, and objectInfo joins a single host and a CIDR
        // block with a comma.
        String name = unique("obj-");
        mvc.perform(post("/risk/api/compliance/save/object").with(httpBasic("admin", "admin"))
                        .param("objectName", name).param("objectType", "0").param("objectInfo", "10.1.1.1,10.1.2.0/24"))
                .andExpect(jsonPath("$.status").value("0"));
        // Same name with different content is still refused with the duplicate-name errmsg, so
        // uniqueness is checked on the name alone.
        mvc.perform(post("/risk/api/compliance/save/object").with(httpBasic("admin", "admin"))
                        .param("objectName", name).param("objectType", "0").param("objectInfo", "10.1.1.2"))
                .andExpect(jsonPath("$.errmsg").value("对象名称重复"));
        // The filter finds the new object only if it is among the first 100 type-0 objects
        // returned; it expects objectInfo stored unchanged and beAdopted 0, as no rule uses the
        // object.
        mvc.perform(post("/risk/api/compliance/get/object").with(httpBasic("admin", "admin"))
                        .param("currentPage", "1").param("pageSize", "100").param("objectType", "0"))
                .andExpect(jsonPath("$.data.list[?(@.objectName == '" + name + "')].objectInfo").value("10.1.1.1,10.1.2.0/24"))
                .andExpect(jsonPath("$.data.list[?(@.objectName == '" + name + "')].beAdopted").value(0));
    }

    @Test
    void badAddressObjectIsRefused() throws Exception {
        // The last octet 300 is above 255, so the address check refuses the object.
        mvc.perform(post("/risk/api/compliance/save/object").with(httpBasic("admin", "admin"))
                        .param("objectName", unique("bad-")).param("objectType", "0").param("objectInfo", "10.1.1.300"))
                .andExpect(jsonPath("$.errmsg").value("地址对象输入不合法"));
    }

    @Test
    void districtsOverlapAndRulesBetweenThemAreCounted() throws Exception {
        // Clears districts of earlier runs under these prefixes, since the overlap notice below
        // must name only this run's office district and a leftover one could also overlap.
        jdbcTemplate.update("DELETE FROM risk_compliance_matrix WHERE district_name LIKE 'office-%' OR district_name LIKE 'dmz-%'");
        String office = unique("office-");
        String dmz = unique("dmz-");
        mvc.perform(post("/risk/api/compliance/matrix/save").with(httpBasic("admin", "admin"))
                        .param("districtName", office).param("addressScope", "10.77.0.0/16"))
                .andExpect(jsonPath("$.status").value("0"));
        mvc.perform(post("/risk/api/compliance/matrix/save").with(httpBasic("admin", "admin"))
                        .param("districtName", dmz).param("addressScope", "10.77.5.0/24"))
                .andExpect(jsonPath("$.data.noticeMessage").value("区域地址范围与[" + office + "]区域有重叠"));
        // The rule and verify calls need the generated district UUIDs, read back here by the
        // unique name; queryForObject throws unless exactly one row matches.
        String officeUuid = jdbcTemplate.queryForObject("SELECT district_uuid FROM risk_compliance_matrix WHERE district_name = ?", String.class, office);
        String dmzUuid = jdbcTemplate.queryForObject("SELECT district_uuid FROM risk_compliance_matrix WHERE district_name = ?", String.class, dmz);

        mvc.perform(post("/risk/api/compliance/rules/save").with(httpBasic("admin", "admin"))
                        .param("ruleId", unique("R-")).param("ruleType", "0")
                        .param("srcDistrictId", officeUuid).param("dstDistrictId", dmzUuid)
                        .param("srcCheckType", "2").param("srcAddress", office).param("dstCheckType", "2").param("dstAddress", dmz)
                        .param("serviceCheckType", "1").param("services", "any")
                        .param("matrixSrcDistrictName", office).param("matrixDstDistrictName", dmz)
                        .param("matrixSrcAddress", "10.77.0.0/16").param("matrixDstAddress", "10.77.5.0/24"))
                .andExpect(jsonPath("$.status").value("0"));

        // The matrix list nests, under each source district, a rule count per destination
        // district; the single rule saved above gives ruleNum 1 for office to dmz.
        mvc.perform(post("/risk/api/compliance/matrix/list").with(httpBasic("admin", "admin")))
                .andExpect(jsonPath("$.data[?(@.districtName == '" + office + "')].complianceMatrixRuleNumVOList[?(@.districtName == '" + dmz + "')].ruleNum").value(1));
        mvc.perform(post("/risk/api/compliance/rules/rule2detail").with(httpBasic("admin", "admin"))
                        .param("ruleType", "0").param("srcDistrictUuid", officeUuid))
                .andExpect(jsonPath("$.data[0].srcAddress").value(office + "(10.77.0.0/16)"))
                .andExpect(jsonPath("$.data[0].dstAddress").value(dmz + "(10.77.5.0/24)"));

        // a flow between the two districts is covered by that rule
        mvc.perform(post("/risk/api/compliance/verify/dredge").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"srcIp\":\"10.77.2.3\",\"dstIp\":\"10.77.5.10\",\"srcDistrictId\":\"" + officeUuid
                                + "\",\"dstDistrictId\":\"" + dmzUuid + "\",\"serviceList\":[{\"protocol\":\"6\",\"dstPorts\":\"443\"}]}"))
                .andExpect(jsonPath("$.status").value("0"))
                .andExpect(jsonPath("$.data[0].districtNameY").value(office))
                .andExpect(jsonPath("$.data[0].districtNameX").value(dmz));
    }

    @Test
    void portsOfEveryExcludedServiceStayOutOfAllServices() throws Exception {
        // Service objects use objectType 1 with a JSON array of protocol and destination ports as
        // objectInfo; protocol 6 is TCP.
        String web = unique("svc-web-");
        String tls = unique("svc-tls-");
        mvc.perform(post("/risk/api/compliance/save/object").with(httpBasic("admin", "admin"))
                        .param("objectName", web).param("objectType", "1").param("objectInfo", "[{\"protocol\":\"6\",\"dstPorts\":\"80\"}]"))
                .andExpect(jsonPath("$.status").value("0"));
        mvc.perform(post("/risk/api/compliance/save/object").with(httpBasic("admin", "admin"))
                        .param("objectName", tls).param("objectType", "1").param("objectInfo", "[{\"protocol\":\"6\",\"dstPorts\":\"443\"}]"))
                .andExpect(jsonPath("$.status").value("0"));
        // Both rule ids exist before the try so the finally block can delete whichever rules were
        // saved, even when an assertion fails partway.
        String ruleId = unique("R-");
        String plainRuleId = unique("R-");
        try {
            // the merge rule service and the plain rule service alike
            for (String[] service : new String[][]{{"rulesMerge", ruleId}, {"rules", plainRuleId}}) {
                // A fresh district id per pass means the rule2detail lookup by srcDistrictUuid
                // returns only the rule saved in that pass; the test never saves these ids as
                // districts.
                String district = unique("d-");
                // service[0] picks the endpoint family and service[1] the rule id; any addresses
                // with services all and both service objects excluded, comma-joined, leave the
                // full port range minus 80 and 443.
                mvc.perform(post("/risk/api/compliance/" + service[0] + "/save").with(httpBasic("admin", "admin"))
                                .param("ruleId", service[1]).param("ruleType", "1").param("srcDistrictId", district).param("dstDistrictId", district)
                                .param("srcCheckType", "0").param("srcAddress", "any").param("dstCheckType", "0").param("dstAddress", "any")
                                .param("serviceCheckType", "0").param("services", "all").param("excludeService", web + "," + tls))
                        .andExpect(jsonPath("$.status").value("0"));

                // neither 80 nor 443 comes back: 0-79, 81-442, 444-65535
                mvc.perform(post("/risk/api/compliance/" + service[0] + "/rule2detail").with(httpBasic("admin", "admin"))
                                .param("ruleType", "1").param("srcDistrictUuid", district))
                        .andExpect(jsonPath("$.data[0].dstPortsAfterExclude.length()").value(3))
                        .andExpect(jsonPath("$.data[0].dstPortsAfterExclude[0].end").value(79))
                        .andExpect(jsonPath("$.data[0].dstPortsAfterExclude[1].start").value(81))
                        .andExpect(jsonPath("$.data[0].dstPortsAfterExclude[1].end").value(442))
                        .andExpect(jsonPath("$.data[0].dstPortsAfterExclude[2].start").value(444));
            }
        } finally {
            // Only the two rules are removed; the service and address objects stay behind, which
            // is why every name in this class is made unique.
            jdbcTemplate.update("DELETE FROM risk_compliance_rules WHERE rule_id IN (?, ?)", ruleId, plainRuleId);
        }
    }

    @Test
    void anOverlapWithALaterConditionIsFound() {
        // equal-size lists: 10.0.0.25-27 misses the first condition but lies within the second
        assertTrue(IpAndServiceExcludeUtils.rangeOpMatchForRule(
                Arrays.asList(IP4AddressRangePO.create("10.0.0.1", "10.0.0.5"), IP4AddressRangePO.create("10.0.0.20", "10.0.0.30")),
                Arrays.asList(IP4AddressRangePO.create("10.0.0.25", "10.0.0.27"), IP4AddressRangePO.create("10.0.1.1", "10.0.1.9")), 0));
    }

    @Test
    void dredgeWithBadAddressIsRefused() throws Exception {
        // The source address has octet 300, so the verification is refused with the same
        // invalid-address errmsg as object saving; no district ids are needed for that.
        mvc.perform(post("/risk/api/compliance/verify/dredge").with(httpBasic("admin", "admin"))
                        .contentType(MediaType.APPLICATION_JSON).content("{\"srcIp\":\"10.1.2.300\",\"dstIp\":\"192.168.9.9\"}"))
                .andExpect(jsonPath("$.errmsg").value("地址对象输入不合法"));
    }

    @Test
    void ruleIgnoringEverythingIsRefused() throws Exception {
        // Check type 1 on source, destination and service together is refused, and since no
        // addresses or services are sent, the refusal does not depend on them.
        mvc.perform(post("/risk/api/compliance/rules/save").with(httpBasic("admin", "admin"))
                        .param("ruleId", unique("R-")).param("ruleType", "0").param("srcDistrictId", "a").param("dstDistrictId", "b")
                        .param("srcCheckType", "1").param("dstCheckType", "1").param("serviceCheckType", "1"))
                .andExpect(jsonPath("$.errmsg").value("源地址、目的地址、服务对象不能全部忽略"));
    }
}
