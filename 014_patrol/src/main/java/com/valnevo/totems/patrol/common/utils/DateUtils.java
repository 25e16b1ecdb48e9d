/*
 * Formats dates as text with SimpleDateFormat patterns, for the current time or a given Date. The
 * patterns are compact 14-digit second stamps, 17-digit millisecond stamps, a dashed "yyyy-MM-dd
 * HH:mm:ss" form, or any pattern the caller passes.
 */
package com.valnevo.totems.patrol.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 时间通用工具类
 */
public class DateUtils {
    private static final Logger logger = LoggerFactory.getLogger(DateUtils.class);
    public static final String TIME_STAMP = "yyyyMMddHHmmss";
    public static final String TIME_STAMP_MILLISECOND = "yyyyMMddHHmmssSSS";
    public static final String TIME_STAMP_MILLISECOND_STANDARD = "yyyy-MM-dd HH:mm:ss";

    
    /**
     * Each method builds a new SimpleDateFormat because that class is not thread-safe, so these
     * static helpers can run on several threads at once. Output follows the JVM default time zone.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat(TIME_STAMP).format(new Date());
    }
    
    public static String getTimeStampWithMillisecond() {
        return new SimpleDateFormat(TIME_STAMP_MILLISECOND).format(new Date());
    }
    
    
    public static String getTimeStamp(Date now) {
        return new SimpleDateFormat(TIME_STAMP).format(now);
    }

    /**
     * The format string goes straight to SimpleDateFormat, so an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String getTimeStamp(Date now, String format) {
        return new SimpleDateFormat(format).format(now);
    }
    
    public static String getTimeStampWithMillisecond(Date now) {
        return new SimpleDateFormat(TIME_STAMP_MILLISECOND).format(now);
    }
    
    public static String getTimeStampWithStandard(Date now) {
    	return new SimpleDateFormat(TIME_STAMP_MILLISECOND_STANDARD).format(now);
    }

    /**
     * 将毫秒时间戳字符串转换为 yyyy-MM-dd HH:mm:ss 格式
     * @param s 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A non-numeric or empty string throws NumberFormatException here.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static void main(String[] args) {
        String time = "1534932781000";
        System.out.println(stampToDate(time));
    }
    
    
}
