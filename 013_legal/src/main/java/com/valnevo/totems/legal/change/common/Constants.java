package com.valnevo.totems.legal.change.common;

/**
 * @Description  Constants: 常量
 */
public class Constants {

    /**
     * 变更统计时间
     */
    public static final String STATISTICS_TIME_STRING = "statisticsTime";

    /**
     * 变更统计设备
     */
    public static final String CHANGE_DEVICE = "changeDevice";

    /**
     * 操作用户
     */
    public static final String CHANGE_USER = "changeUser";

    /**
     * 历史文件夹key
     */
    public static final String HISTORY_FOLDER_KEY = "history";

    /**
     * 邮件服务参数的组名
     */
    public final static String EMAIL_PARAM_GROUP_NAME = "mailServer";
}
