/*
 * Shared constants: paging parameter names and defaults, string status codes, and prefixes for
 * discovery task names and stream IDs.
 */
package com.valnevo.totems.common.constant;

/**
 * The status codes are Strings ("0" and "-1"), so compare them with equals and not with int
 * values; ONE and FIRST_PAGE both hold 1 but are separate names.
 */
public class Constants {

    /**
     * pageNum页数
     */
    public static final String PAGE_NUM_NAME = "pageNum";
    /**
     * pageNum页数默认值
     */
    public static final int PAGE_NUM_DEFAULT = 1;

    /**
     * pageSize页容量
     */
    public static final String PAGE_SIZE_NAME = "pageSize";
    /**
     * pageSize页容量默认值
     */
    public static final int PAGE_SIZE_DEFAULT = 20;


    /**
     * 默认页容量 - 翻页逻辑
     */
    public static final int ONE = 1;

    /**
     * 第一页 - 当前页码等于1
     */
    public static final int FIRST_PAGE = 1;

    /**
     * 页容量 - 最大返回条数
     */
    public static final int PAGE_SIZE_NUM = 100000;

    /**
     * 错误状态码
     */
    public static final String ERROR_STATUS = "-1";
    /**
     * 成功状态码
     */
    public static final String SUCCESS_STATUS = "0";
    /**
     * 中性横线
     */
    public static final String MIDDLE_LINE = "-";
    /**
     * 发现任务计划名称前缀
     */
    public static final String DISCOVER_TASK_JOB_PREFIX = "discoverTask";

    /**
     * 任务流ID前缀
     */
    public static final String TASK_STREAM_PREFIX = "task_";

}
