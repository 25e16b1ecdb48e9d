/*
 * Checks three static helpers without a Spring context. CronUtil turns a monthly schedule into a
 * cron string and back. ObjectSearhUtil turns searched address text into start and end ranges for
 * IPv4 and IPv6. PolicyListCommonUtil turns a rule parsed from JSON into a display row.
 */
package com.valnevo.totems.policy;

import static org.assertj.core.api.Assertions.assertThat;

import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.enums.ReportTaskCycleEnum;
import com.valnevo.totems.policy.utils.CronUtil;
import com.valnevo.totems.policy.utils.ObjectSearhUtil;
import com.valnevo.totems.policy.vo.TaskScheduleVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.alibaba.fastjson.JSON;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules the subscriptions and searches rest on: cron building, address ranges, rule rows. */
class ReportAndSearchRulesTest {

    @Test
    void buildsAndReadsBackTheCronOfASchedule() {
        TaskScheduleVO vo = new TaskScheduleVO();
        vo.setJobType(ReportTaskCycleEnum.MONTHLY.getCode());
        vo.setDayOfMonths(new Integer[]{1, 15});
        vo.setHour(6);
        vo.setMinute(30);
        vo.setSecond(0);
        // With days 1 and 15 at 6:30:00, the fields read seconds 0, minutes 30, hours 6, days of
        // month 1,15, every month, and "?" for day of week.
        String cron = CronUtil.createCronExpression(vo);
        assertThat(cron).isEqualTo("0 30 6 1,15 * ?");
        // Parsing the cron back as monthly must restore both days in order and leave the weekly
        // days null, so only one of the two day fields is ever filled.
        TaskScheduleVO back = CronUtil.getScheduleByCron(ReportTaskCycleEnum.MONTHLY.getCode(), cron);
        assertThat(back.getDayOfMonths()).containsExactly(1, 15);
        assertThat(back.getDayOfWeeks()).isNull();
        // The regex needs five numeric fields, "?" and then a year range whose two ends are equal
        // through the back-reference \1, so the cron built from the current date is bound to one
        // year.
        assertThat(CronUtil.getCronByCurrentDate(10)).matches("\\d+ \\d+ \\d+ \\d+ \\d+ \\? (\\d{4})-\\1");
    }

    @Test
    void turnsSearchedAddressesIntoRanges() {
        // A CIDR block, a dash range and a single address each give one range, in input order, and
        // the unparsable item is dropped, so three entries come back; the /24 runs from host .0 to
        // .255, and a single address is both start and end.
        List<CommonRangeStringDTO> v4 = ObjectSearhUtil.getRangeByContent("10.1.1.0/24,10.2.1.10-10.2.1.20,10.9.9.9,bad");
        assertThat(v4).extracting(CommonRangeStringDTO::getStart).containsExactly("10.1.1.0", "10.2.1.10", "10.9.9.9");
        assertThat(v4).extracting(CommonRangeStringDTO::getEnd).containsExactly("10.1.1.255", "10.2.1.20", "10.9.9.9");
        // A /126 prefix leaves 2 host bits, so 4 addresses, whose last group runs from 0 to 3;
        // both ends are written uncompressed with all eight groups.
        List<CommonRangeStringDTO> v6 = ObjectSearhUtil.getIP6RangeByContent("2001:db8::/126");
        assertThat(v6.get(0).getStart()).isEqualTo("2001:db8:0:0:0:0:0:0");
        assertThat(v6.get(0).getEnd()).isEqualTo("2001:db8:0:0:0:0:0:3");
    }

    @Test
    void makesOneRowPerRuleFromItsMatchClauseAndZones() {
        // The rule has two source addresses, one service, one post-NAT source address and one in
        // and one out interface group, enough to check each column mapping once.
        DeviceFilterRuleListRO ro = JSON.parseObject("{\"uuid\":\"r1\",\"ruleId\":\"7\",\"name\":\"web\",\"ruleListUuid\":\"fl\",\"action\":\"PERMIT\","
                + "\"inInterfaceGroupRefs\":[\"trust\"],\"outInterfaceGroupRefs\":[\"dmz\"],"
                + "\"matchClause\":{\"srcIp\":[\"a\",\"b\"],\"service\":[\"web\"],\"natPostSrcIp\":[\"1.1.1.1\"]}}", DeviceFilterRuleListRO.class);
        // The map from rule list uuid to name supplies the rule list name column, and the last
        // argument is copied into the vendor column.
        List<PolicyDetailVO> rows = PolicyListCommonUtil.getPageShowData(Collections.singletonList(ro),
                Collections.singletonMap("fl", "security-policy"), "huawei");
        PolicyDetailVO row = rows.get(0);
        // Rows are numbered from 1, list values are joined with ";", and the in and out interface
        // groups fill the source and destination domain columns.
        assertThat(row.getNumber()).isEqualTo("1");
        assertThat(row.getPolicyId()).isEqualTo("7");
        assertThat(row.getRuleListName()).isEqualTo("security-policy");
        assertThat(row.getSrcIp()).isEqualTo("a;b");
        assertThat(row.getSrcDomain()).isEqualTo("trust");
        assertThat(row.getDstDomain()).isEqualTo("dmz");
        assertThat(row.getPostSrcIp()).isEqualTo("1.1.1.1");
        assertThat(row.getVendor()).isEqualTo("huawei");
    }
}
