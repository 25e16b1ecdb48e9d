/*
 * Base row for policy-hit statistics. It carries result columns (device IP, time, policy id, hit
 * count, percentage) and the query inputs that produce them (time range, paging, identifiers, HA
 * device ids, a PolicyHitQuery and IP-prefix fields). Subclasses add the column their statistic is
 * grouped by. getPolicyId is the one derived getter: it resolves the id from policyHitQuery or
 * splicingPrimary and writes queryIdentifier as a side effect. So queryIdentifier only holds the
 * derived value after getPolicyId has been called.
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

import com.valnevo.totems.combing.hit.request.PolicyHitQuery;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.VendorAdaptationUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @desc 策略命中数据统计页面
 */

public class DataEntity {

    /**
     * 设备IP
     */
    private Long devIp;

    /**
     * 统计时间
     */
    private Long statisticsTime;

    /**
     * 统计日期
     */
    private Date statisticsDate;

    /**
     * 策略ID
     */
    private String policyId;

    /**
     * 命中数
     */
    private Long count;

    /**
     * 命中数占比
     */
    private String percentage;

    // 时间标识
    private String timeType;

    // 开始时间
    private Long startTime;

    // 结束时间
    private Long endTime;

    // 页码
    private Integer page;

    // 每页条数
    private Integer limit;

    // 策略id、设备id、设备名称拼接标识
    private String splicingPrimary;

    /**
     * 设备类型或设备版本的标识,多个用逗号分隔
     */
    private String queryIdentifier;

    // 设备别名(ID+IP拼接)
    private String devAlias;

    /**
     * HA主备设备Ids列表
     */
    private List<Long> listHaDevIds;

    /**
     * 查询条件参数实体
     */
    private PolicyHitQuery policyHitQuery;

    /**
     * 源ip
     */
    private String srcIp8;
    private String srcIp16;
    private String srcIp24;
    /**
     * 目的ip
     */
    private String dstIp8;
    private String dstIp16;
    private String dstIp24;
    /**
     *  IP 长度(eg: "8，16，24")
     */
    private String ipLengthes;


    private int num;
    private String ipStr;
    /**
     * Starts as false rather than null, so getHaveLeaf returns false until it is set; a later
     * setHaveLeaf(null) can still store null.
     */
    private Boolean haveLeaf = false;

    public String getIpLengthes() {
        return ipLengthes;
    }

    public void setIpLengthes(String ipLengthes) {
        this.ipLengthes = ipLengthes;
    }

    public Boolean getHaveLeaf() {
        return haveLeaf;
    }

    public void setHaveLeaf(Boolean haveLeaf) {
        this.haveLeaf = haveLeaf;
    }

    public String getIpStr() {
        return ipStr;
    }

    public void setIpStr(String ipStr) {
        this.ipStr = ipStr;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSrcIp8() {
        return srcIp8;
    }

    public void setSrcIp8(String srcIp8) {
        this.srcIp8 = srcIp8;
    }

    public String getSrcIp16() {
        return srcIp16;
    }

    public void setSrcIp16(String srcIp16) {
        this.srcIp16 = srcIp16;
    }

    public String getSrcIp24() {
        return srcIp24;
    }

    public void setSrcIp24(String srcIp24) {
        this.srcIp24 = srcIp24;
    }

    public String getDstIp8() {
        return dstIp8;
    }

    public void setDstIp8(String dstIp8) {
        this.dstIp8 = dstIp8;
    }

    public String getDstIp16() {
        return dstIp16;
    }

    public void setDstIp16(String dstIp16) {
        this.dstIp16 = dstIp16;
    }

    public String getDstIp24() {
        return dstIp24;
    }

    public void setDstIp24(String dstIp24) {
        this.dstIp24 = dstIp24;
    }

    public Long getDevIp() {
        return devIp;
    }

    public void setDevIp(Long devIp) {
        this.devIp = devIp;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    /**
     * Precedence is policyHitQuery first, then a non-empty splicingPrimary, then the plain
     * policyId field. Whenever either of the first two is set, the value given to setPolicyId is
     * never returned. Each call in those two branches also replaces queryIdentifier.
     */
    public String getPolicyId() {
        if(policyHitQuery!=null) {
            // Both the policy id and the query identifier come from the same map, read under the
            // keys "policyId" and "queryIdentifier".
            Map<String, String> strMap = VendorAdaptationUtils.getSplicingPrimary(policyHitQuery);
            this.setQueryIdentifier(strMap.get("queryIdentifier"));
            return strMap.get("policyId");
        }
        // The stored policyId is returned only when there is no policyHitQuery and splicingPrimary
        // is empty as AliStringUtils.isEmpty judges it.
        if(AliStringUtils.isEmpty(splicingPrimary)){
            return policyId;
        }else {
            // splicingPrimary is split on the "@@" separator. If the resulting map has no
            // "policyId" entry, the getter returns null.
            Map<String, String> strMap = VendorAdaptationUtils.getSplicingPrimary(this.splicingPrimary, "@@");
            this.setQueryIdentifier(strMap.get("queryIdentifier"));
            return strMap.get("policyId");
        }
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getSplicingPrimary() {
        return splicingPrimary;
    }

    public void setSplicingPrimary(String splicingPrimary) {
        this.splicingPrimary = splicingPrimary;
    }

    public String getQueryIdentifier() {
        return queryIdentifier;
    }

    /**
     * A value set here is overwritten by the next getPolicyId call whenever policyHitQuery or
     * splicingPrimary is set.
     */
    public void setQueryIdentifier(String queryIdentifier) {
        this.queryIdentifier = queryIdentifier;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getdevAlias() {
        return devAlias;
    }

    public void setdevAlias(String devAlias) {
        this.devAlias = devAlias;
    }

    /**
     * Returns the held list itself, so a caller's changes to it also change this entity's list.
     */
    public List<Long> getListHaDevIds() {
        return listHaDevIds;
    }

    public void setListHaDevIds(List<Long> listHaDevIds) {
        this.listHaDevIds = listHaDevIds;
    }

    public PolicyHitQuery getPolicyHitQuery() {
        return policyHitQuery;
    }

    public void setPolicyHitQuery(PolicyHitQuery policyHitQuery) {
        this.policyHitQuery = policyHitQuery;
    }
}
