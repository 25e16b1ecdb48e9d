/*
 * Maps a time type code from 1 to 6 to a point count, a gap in seconds, a cron schedule, a table
 * suffix and a description, and derives the type from a time range when none is given.
 * parseStatisticsUtil combines these lookups: it fills a StatisticsModel's timeType and
 * tableSuffix, then snaps timeTo and timeFrom to cron boundaries. Each lookup throws a checked
 * Exception for an unknown code, and parseStatisticsUtil logs any failure and rethrows it as
 * IllegalArgumentException.
 */
package com.valnevo.totems.monitor.common;

import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsUtil {

    private static final Logger logger = LoggerFactory.getLogger(StatisticsUtil.class);


    /**
     * 根据不同的时间类型，获得不同的时间类型中限制的个数。<br/>
     * 例如：天（分钟）每5分钟一个时间点，为12*24个；周（小时）有24*7个；
     */
    public static Integer getLimitByTimeType(Integer timeType) throws Exception {
        // A null timeType fails with NullPointerException on unboxing, not with the Exception
        // below; the same holds for every switch in this class.
        switch (timeType) {

            // Point count times gap gives the window length: type 1 is 12*5 min = 1 hour, type 2
            // is 288*5 min = 24 hours, type 3 is 168 hours = 7 days, type 4 is 180*4 h = 30 days,
            // type 5 is 90 days and type 6 is 180 days.
            case 1:
                return 12;
            case 2:
                return 12 * 24;
            case 3:
                return 7 * 24;
            case 4:
                return 30 * 6;
            case 5:
                return 3 * 30;
            case 6:
                return 180;
            default:
                throw new Exception("参数timeType错误");
        }
    }

    /**
     * 根据不同的时间类型，获得不同的时间点的间隔。<br/>
     * 例如：天（分钟）只有5分钟、10分钟时间点的数据，间隔5分钟；周（小时）间隔1个小时，数据需要从整点取；
     */
    public static Long getGapByTimeType(Integer timeType) throws Exception {
        switch (timeType) {

            case 1:
            case 2:
                return 60L * 5;
            case 3:
                return 60L * 60;
            case 4:
                return 60L * 60 * 4;
            case 5:
            case 6:
                return 60L * 60 * 24;
            default:
                throw new Exception("参数timeType错误");
        }
    }

    /**
     * 根据时间参数，生成timeType时间类型
     */
    public static Integer generateTimeType(Long timeFrom, Long timeTo) throws Exception {
        if (timeFrom == null || timeTo == null) {
            throw new Exception("未传入时间参数");
        }

        // Timestamps are in seconds, so the limits below are 2, 14 and 60 days in seconds; for
        // example, a 3-day range (259200 s) passes the 2-day test and becomes type 3. Types 1 and
        // 6 are never produced here.
        Long duration = (timeTo - timeFrom);
        if (duration <= 0) {
            throw new Exception("结束时间小于开始时间");
        }

        if (duration <= 60 * 60 * 24 * 2) {
            // 天
            return 2;
        }

        if (duration <= 60 * 60 * 24 * 14) {
            // 周
            return 3;
        }

        if (duration <= 60 * 60 * 24 * 60) {
            // 月
            return 4;
        }

        // 季，默认
        return 5;
    }


    /**
     * 解析statisticsModel，将不同时间概念的参数转换成真正的时间参数以及统计类型。
     */
    public static void parseStatisticsUtil(StatisticsModel statisticsModel) {
        try {
            Integer timeType = statisticsModel.getTimeType();
            if (timeType == null) {
                timeType = StatisticsUtil.generateTimeType(statisticsModel.getTimeFrom(), statisticsModel.getTimeTo());
                statisticsModel.setTimeType(timeType);
            }


            // An unknown supplied timeType throws here, before any field of the model has been
            // changed.
            Long gap = StatisticsUtil.getGapByTimeType(timeType);

            String cron = StatisticsUtil.getCronByTimeType(timeType);
            CronExpression cronExp = new CronExpression(cron);

            statisticsModel.setTableSuffix(StatisticsUtil.getGpTableSuffixByTimeType(timeType));

            Date dateTo;
            if (statisticsModel.getTimeTo() != null) {
                dateTo = Date.from(Instant.ofEpochSecond(statisticsModel.getTimeTo()));
            } else {
                // Without timeTo, the window ends at the current time.
                dateTo = Calendar.getInstance().getTime();
            }


            // 求结束时间
            Long timeTo = cronExp.getNextValidTimeAfter(dateTo).toInstant().getEpochSecond();
            // The raw end is the first cron boundary strictly after the requested end; the stored
            // end steps back three gaps for types 1 and 2, two for type 3 and one otherwise. For
            // example, type 2 with an end of 10:07 gives a boundary of 10:10 and a stored end of
            // 09:55.
            if (timeType == 1 || timeType == 2) {
                statisticsModel.setTimeTo(timeTo - (gap * 3));
            } else if (timeType == 3) {
                statisticsModel.setTimeTo(timeTo - (gap * 2));
            } else {
                statisticsModel.setTimeTo(timeTo - gap);
            }
            // The first boundary after timeFrom, minus one gap, is the boundary at or before it;
            // for example, 10:07 on the 5-minute cron gives 10:10-5 = 10:05, and 10:05 stays
            // 10:05.
            if (statisticsModel.getTimeFrom() != null) {
                Date dateFrom = Date.from(Instant.ofEpochSecond(statisticsModel.getTimeFrom()));
                Long timeFrom = cronExp.getNextValidTimeAfter(dateFrom).toInstant().getEpochSecond() - gap;
                statisticsModel.setTimeFrom(timeFrom);
            } else {
                // This counts back from the raw boundary, not the stored end, so type 2 ending at
                // boundary 10:10 starts 288*300 s = 24 hours earlier.
                Long timeFrom = timeTo - ((long) StatisticsUtil.getLimitByTimeType(timeType) * gap);
                statisticsModel.setTimeFrom(timeFrom);
            }
        }  catch (Exception e) {
            // This also catches null timestamps in generateTimeType and cron parsing errors;
            // fields set before the failure stay changed on the model.
            StatisticsUtil.logger.error("解析VisualUtil错误", e);
            throw new IllegalArgumentException("解析VisualUtil错误", e);
        }
    }

    /**
     * 根据不同的时间类型，获得统计表的后缀
     */
    public static String getGpTableSuffixByTimeType(Integer timeType) throws Exception {
        // Codes are grouped as in getGapByTimeType and getCronByTimeType: 1 with 2, and 5 with 6.
        switch (timeType) {
            case 1:
            case 2:
                return "_min_all";
            case 3:
                return "_hour_all";
            case 4:
                return "_4h_all";
            case 5:
            case 6:
                return "_day_all";
            default:
                throw new Exception("参数timeType错误");
        }
    }

    /**
     * 根据timeType，获得不同的cron表达式
     */
    public static String getCronByTimeType(Integer timeType) throws Exception {
        // Quartz fields are seconds, minutes, hours, day of month, month and day of week, and each
        // pattern fires once per gap from getGapByTimeType; for example, 0 0 0/4 fires at 0:00,
        // 4:00 and so on through 20:00.
        switch (timeType) {
            case 1:
            case 2:
                return "0 0/5 * * * ?";
            case 3:
                return "0 0 * * * ?";
            case 4:
                return "0 0 0/4 * * ?";
            case 5:
            case 6:
                return "0 0 0 * * ?";
            default:
                throw new Exception("参数timeType错误");
        }
    }


    /**
     * 根据timeType，获得一些描述字段<br/>
     */
    public static String getDescByTimeType(Integer timeType) throws Exception {
        // Codes outside 1 to 6 throw, as in the other lookups, and type 1 shares the text of type
        // 2.
        switch (timeType) {

            case 1:
            case 2:
                return "最近一天";
            case 3:
                return "最近一周";
            case 4:
                return "最近一个月";
            case 5:
                return "最近三个月";
            case 6:
                return "最近半年";
            default:
                throw new Exception("参数timeType错误");
        }

    }

}
