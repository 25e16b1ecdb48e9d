/*
 * Holds shared string constants: map keys such as data, list and total, and the _all suffix, which
 * every suffix returned by StatisticsUtil.getGpTableSuffixByTimeType also ends with.
 */
package com.valnevo.totems.monitor.common;

/**
 * 此类提供了一些statistics包下的一些常量配置
 */
public class StatisticsConstant {
    public static final String CLICKHOUSE_TABLE_SUFFIX = "_all" ;
    public static final String SUCCESS_STRING = "success";
    public static final String DATA = "data";

    public static final String CATEGORY_STRING = "category";

    public static final String LIST_STRING = "list";

    public static final String STATISTICS_TIME_STRING = "statisticsTime";

    public static final String TOTAL = "total";
}
