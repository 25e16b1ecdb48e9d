/*
 * Converts between a TaskScheduleDTO and cron strings of the form second, minute, hour,
 * day-of-month, month, day-of-week and an optional year. createCronExpression builds the string
 * for daily, weekly or monthly job types, and getScheduleByCron parses one back into a DTO.
 * createDescription and getDesc render Chinese text for display; getDesc uses weekMap and the
 * zero-padding helper formatHms. getCronByCurrentDate produces a cron pinned to a single moment.
 * All methods are static, and the only shared state is weekMap, filled once in the static block.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.business.task.dto.TaskScheduleDTO;
import com.valnevo.totems.business.task.enums.DiscoverTaskCycleEnum;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * Description: cron表达式工具类
 */
public class CronUtil {

    private static final Logger log = LoggerFactory.getLogger(CronUtil.class);

    /**
     * Maps cron day-of-week numbers to their Chinese names, with 1 as Sunday and 7 as Saturday.
     * Only getDesc reads it.
     */
    protected static final Map<Integer, String> weekMap = new HashMap<>(20);

    static {
        weekMap.put(1, "周日");
        weekMap.put(2, "周一");
        weekMap.put(3, "周二");
        weekMap.put(4, "周三");
        weekMap.put(5, "周四");
        weekMap.put(6, "周五");
        weekMap.put(7, "周六");
    }
    /**
     * 根据TaskScheduleDTO创建Cron表达式
     * @param taskScheduleDTO
     * @return
     */
    public static String createCronExpression(TaskScheduleDTO taskScheduleDTO) {
        StringBuffer cronExp = new StringBuffer("");

        // A missing job type is only logged, and the method does not return here.
        if (null == taskScheduleDTO.getJobType()) {
            log.error("执行周期未配置");
        }

        // If second, minute or hour is null, nothing is appended; only a console message is
        // printed and empty text is returned.
        if (null != taskScheduleDTO.getSecond() && null != taskScheduleDTO.getMinute() && null != taskScheduleDTO.getHour()) {
            // 时分秒
            cronExp.append(taskScheduleDTO.getSecond()).append(" ");
            cronExp.append(taskScheduleDTO.getMinute()).append(" ");
            cronExp.append(taskScheduleDTO.getHour()).append(" ");
            // For daily jobs, day and month are any and the week field is ?. For example, hour,
            // minute and second all 12 give "12 12 12 * * ?".
            if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.DAILY.getCode()) {
                cronExp.append("* "); // 日
                cronExp.append("* "); // 月
                cronExp.append("?");  // 周
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.WEEKLY.getCode()) {
                // For weekly jobs, day-of-month is ? because the week field is set. Days {1,2,3}
                // give "12 12 12 ? * 1,2,3", and dayOfWeeks must be non-null since its length is
                // read.
                cronExp.append("? ");
                cronExp.append("* ");
                Integer[] weeks = taskScheduleDTO.getDayOfWeeks();
                for (int i = 0; i < weeks.length; i++) {
                    if (i == 0) {
                        cronExp.append(weeks[i]);
                    }
                    else {
                        cronExp.append(",").append(weeks[i]);
                    }
                }
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.MONTHLY.getCode()) {
                // For monthly jobs, days are written in the given order without sorting, so
                // {1,21,13} gives "12 12 12 1,21,13 * ?"; dayOfMonths must be non-null.
                Integer[] days = taskScheduleDTO.getDayOfMonths();
                for (int i = 0; i < days.length; i++) {
                    if (i == 0) {
                        cronExp.append(days[i]);
                    }
                    else {
                        cronExp.append(",").append(days[i]);
                    }
                }
                // The leading space ends the day list before the month field.
                cronExp.append(" * ");
                cronExp.append("?");
            }
        }
        else {
            System.out.println("时或分或秒参数未配置");
        }

        return cronExp.toString();
    }

    /**
     * Builds Chinese text with raw, unpadded numbers, such as "每天12时12分12秒执行". It returns empty
     * text when any time field is null.
     */
    public static String createDescription(TaskScheduleDTO taskScheduleDTO) {
        StringBuffer description = new StringBuffer("");
        if (null != taskScheduleDTO.getSecond() && null != taskScheduleDTO.getMinute() && null != taskScheduleDTO.getHour()) {
            if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.DAILY.getCode()) {
                description.append("每天");
                description.append(taskScheduleDTO.getHour()).append("时");
                description.append(taskScheduleDTO.getMinute()).append("分");
                description.append(taskScheduleDTO.getSecond()).append("秒");
                description.append("执行");
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.WEEKLY.getCode()) {
                if (taskScheduleDTO.getDayOfWeeks() != null && taskScheduleDTO.getDayOfWeeks().length > 0) {
                    String days = "";
                    for (int i : taskScheduleDTO.getDayOfWeeks()) {
                        // Week days print as 周 followed by the cron number, not the weekday name,
                        // so {1,2,3} gives 周1周2周3.
                        days = days + "周" + i;
                    }
                    description.append("每周的").append(days).append(" ");
                }

                if (null != taskScheduleDTO.getSecond() && null != taskScheduleDTO.getMinute() && null != taskScheduleDTO.getHour()) {
                    // The comma follows the space appended after the days, giving "每周的周1周2周3
                    // ,12时12分12秒执行".
                    description.append(",");
                    description.append(taskScheduleDTO.getHour()).append("时");
                    description.append(taskScheduleDTO.getMinute()).append("分");
                    description.append(taskScheduleDTO.getSecond()).append("秒");
                }
                description.append("执行");
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.MONTHLY.getCode()) {
                if (taskScheduleDTO.getDayOfMonths() != null && taskScheduleDTO.getDayOfMonths().length > 0) {
                    String days = "";
                    for (int i : taskScheduleDTO.getDayOfMonths()) {
                        // Days are joined without separators, so {1,21,13} gives 1号21号13号.
                        days = days + i + "号";
                    }
                    description.append("每月的").append(days).append(" ");
                }
                description.append(taskScheduleDTO.getHour()).append("时");
                description.append(taskScheduleDTO.getMinute()).append("分");
                description.append(taskScheduleDTO.getSecond()).append("秒");
                description.append("执行");
            }
        }
        return description.toString();
    }


    /**
     * 获取页面描述
     *
     * @param taskScheduleDTO
     * @return
     */
    public static String getDesc(TaskScheduleDTO taskScheduleDTO) {

        // A null schedule shows as "-". A schedule missing a time field, or with an unmatched job
        // type, shows as empty text.
        if (taskScheduleDTO == null) {
            return "-";
        }
        StringBuffer description = new StringBuffer("");
        if (null != taskScheduleDTO.getSecond() && null != taskScheduleDTO.getMinute() && null != taskScheduleDTO.getHour()) {
            if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.DAILY.getCode()) {
                // For a daily schedule at 12:12:12 this renders "每天(12:12:12)".
                description.append("每天(");
                formatHms(description, taskScheduleDTO);
                description.append(")");
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.WEEKLY.getCode()) {
                if (taskScheduleDTO.getDayOfWeeks() != null && taskScheduleDTO.getDayOfWeeks().length > 0) {
                    String days = "";
                    for (int i : taskScheduleDTO.getDayOfWeeks()) {
                        // Weekday names come from weekMap in array order, so {1,2,4} renders
                        // 周日周一周三.
                        days += weekMap.get(i);
                    }
                    description.append("每周(").append(days).append(" ");
                }

                if (null != taskScheduleDTO.getSecond() && null != taskScheduleDTO.getMinute() && null != taskScheduleDTO.getHour()) {
                    formatHms(description, taskScheduleDTO);
                }
                description.append(")");
            }
            else if (taskScheduleDTO.getJobType() == DiscoverTaskCycleEnum.MONTHLY.getCode()) {
                if (taskScheduleDTO.getDayOfMonths() != null && taskScheduleDTO.getDayOfMonths().length > 0) {
                    String days = "";
                    for (int i : taskScheduleDTO.getDayOfMonths()) {
                        days = days + i + "号";
                    }
                    description.append("每月(").append(days).append(" ");
                }
                // For a monthly schedule with days {1,21} at 8:05:00 this renders "每月(1号21号
                // 08:05:00)".
                formatHms(description, taskScheduleDTO);
                description.append(")");
            }
        }
        return description.toString();
    }


    /**
     * 不足两位补0
     *
     * @param description
     * @param taskScheduleDTO
     * @return
     */
    private static String formatHms(StringBuffer description, TaskScheduleDTO taskScheduleDTO) {
        // Pads each value below 10 with a leading zero, so hour 2, minute 17 and second 51 give
        // 02:17:51. The text is appended to the caller's buffer, and the whole buffer's content is
        // returned. getDesc checks all three fields for null before any call.
        if (taskScheduleDTO.getHour() < 10) {
            description.append("0");
        }
        description.append(taskScheduleDTO.getHour() + ":");
        if (taskScheduleDTO.getMinute() < 10) {
            description.append("0");
        }
        description.append(taskScheduleDTO.getMinute() + ":");
        if (taskScheduleDTO.getSecond() < 10) {
            description.append("0");
        }
        description.append(taskScheduleDTO.getSecond());
        return description.toString();
    }


    /**
     * 根据cron表达式生成调度dto对象
     *
     * @param jobType 执行周期
     * @param cron    0 12 13 * * ? *
     * @return dto
     */
    public static TaskScheduleDTO getScheduleByCron(Integer jobType, String cron) {
        TaskScheduleDTO scheduleDTO = new TaskScheduleDTO();
        scheduleDTO.setJobType(jobType);
        // Expects at least six fields separated by single spaces; the month field and any year
        // field are ignored. Doubled spaces create empty tokens that Integer.valueOf rejects.
        // split drops trailing empty tokens, so "51 17 2 ? * 1,4,2 " yields six fields.
        String[] arr = cron.split(" ");
        scheduleDTO.setSecond(Integer.valueOf(arr[0].trim()));
        scheduleDTO.setMinute(Integer.valueOf(arr[1].trim()));
        scheduleDTO.setHour(Integer.valueOf(arr[2].trim()));

        //3:日
        if (!(arr[3].equals("?") || arr[3].equals("*"))) {
            String[] dayArr = arr[3].split(",");
            Integer[] dayOfMonths = new Integer[dayArr.length];
            for (int i = 0; i < dayArr.length; i++) {
                dayOfMonths[i] = Integer.valueOf(dayArr[i]);
            }
            scheduleDTO.setDayOfMonths(dayOfMonths);
        }
        // 5:周
        if (!(arr[5].equals("?") || arr[5].equals("*"))) {
            String[] weekArr = arr[5].split(",");
            Integer[] weeks = new Integer[weekArr.length];
            for (int i = 0; i < weekArr.length; i++) {
                weeks[i] = Integer.valueOf(weekArr[i]);
            }
            // Sorting means 1,4,2 becomes [1,2,4], so descriptions list days in ascending order.
            Arrays.sort(weeks);  // 排序
            scheduleDTO.setDayOfWeeks(weeks);
        }


        return scheduleDTO;
    }

    /**
     * 获取当前时间(秒为单位的 ) 的cron
     *
     * @param addSecond
     * @return
     */
    public static String getCronByCurrentDate(int addSecond) {
        Calendar cal = Calendar.getInstance();
        // The offset is applied before the fields are read, so an offset crossing midnight also
        // advances day, month and year.
        cal.add(Calendar.SECOND, addSecond);
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, while cron months are one-based.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The year field is a range from the year to itself, so with fixed day and month the
        // expression matches one moment. The week field is ? because day-of-month is set.
        return String.format("%s %s %s %s %s ? %s", second, minute, hour, day, month, year + "-" + year);
    }

    public static void main(String[] args) {
        // Runs each cycle on one reused DTO, so later cases keep earlier fields; for example, the
        // week days stay set during the monthly case, whose branches ignore them.
        TaskScheduleDTO taskScheduleDTO = new TaskScheduleDTO();
        taskScheduleDTO.setJobType(DiscoverTaskCycleEnum.DAILY.getCode());
        Integer hour = 12;
        Integer minute = 12;
        Integer second = 12;
        taskScheduleDTO.setHour(hour);
        taskScheduleDTO.setMinute(minute);
        taskScheduleDTO.setSecond(second);

        String cropExp = createCronExpression(taskScheduleDTO);
        System.out.println(cropExp + ":" + createDescription(taskScheduleDTO));

        // 每周
        taskScheduleDTO.setJobType(DiscoverTaskCycleEnum.WEEKLY.getCode());
        taskScheduleDTO.setDayOfWeeks(new Integer[]{1,2,3});
        cropExp = createCronExpression(taskScheduleDTO);
        System.out.println(cropExp + ":" + createDescription(taskScheduleDTO));

        // 每月
        taskScheduleDTO.setJobType(DiscoverTaskCycleEnum.MONTHLY.getCode());
        taskScheduleDTO.setDayOfMonths(new Integer[]{1,21,13});
        cropExp = createCronExpression(taskScheduleDTO);
        System.out.println(cropExp + ":" + createDescription(taskScheduleDTO));
        System.out.println("*************************************************");

        // In this round trip, parsing sorts the weeks to 1,2,4, and getDesc prints 每周(周日周一周三
        // 02:17:51).
        String cron = "51 17 2 ? * 1,4,2 ";
        TaskScheduleDTO t1 = getScheduleByCron(DiscoverTaskCycleEnum.WEEKLY.getCode(), cron);
        String desc = getDesc(t1);
        System.out.println(desc);


    }

}
