package com.valnevo.totems.common.constants;

import java.util.regex.Pattern;

/**
 * 公共常量类
 **/
public class CommonConstants {

    /**转换原任务id的字段**/
    public static final String COMMON_STR_TASK_ID = "id";

    /**转换orderNo的时间格式**/
    public static final String COMMON_STR_ORDER_NO_TIME_FORMAT = "yyyyMMddHHmmss";

    /**下发任务生成的命令行文件下载目录**/
    public static final String PUSH_COMMAND_FILE_DOWNLOAD_FOLDER = "push_command_file";

    /**===========================================================================     各厂商对应取值
     * ========================================================================*****/
    /**山石网科**/
    public static final String HILLSTONESTONEOS_KEY = "HillstoneStoneOS";
    /**=========================================================================厂商取值  结束***************************/



    /**=======================================正则表达式=====================================================
     * =======================================================================================================*/
    /**正则表达式：验证主题--开头为数字**/
    public static final Pattern THEME_REG = Pattern.compile("^\\d+.*$");
    /**正则表达式：验证主题--包含中文**/
    public static final Pattern THEME_REG2 = Pattern.compile("[\\u4E00-\\u9FA5\\uF900-\\uFA2D]");
    /**正则表达式：验证主题--包含特殊字符**/
    public static final Pattern THEME_REG3 = Pattern.compile("[`!@#$%&*^()~_+=<>?:\"{},.\\/;'[\\]]]");
    /**正则表达式：验证主题--包含中文特殊字符**/
    public static final Pattern THEME_REG4 = Pattern.compile("[！#￥（——）：；“”‘、，|《。》\\\\ ？、【】[\\]]]");}
