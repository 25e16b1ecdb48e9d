/*
 * Converts between a form-style TaskScheduleVO (job type, hour, minute, second and day lists) and
 * cron strings whose first field is seconds, and renders a VO as Chinese text.
 * createCronExpression builds the cron string and getScheduleByCron parses one back into a VO.
 * createDescription and getDesc both turn a VO into text; getDesc pads times through formatHms and
 * names weekdays through weekMap. getCronByCurrentDate builds a single-run expression for a moment
 * offset from now. All methods are static, and the only shared state is weekMap, filled once in
 * the static block and only read afterwards.
 */
package com.valnevo.totems.policy.utils;

import com.valnevo.totems.policy.enums.ReportTaskCycleEnum;
import com.valnevo.totems.policy.vo.TaskScheduleVO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CronUtil {

    private static final Logger log = LoggerFactory.getLogger(CronUtil.class);

    /**
     * Day-of-week number to Chinese weekday name, with 1 as Sunday through 7 as Saturday, the same
     * numbering as Calendar.SUNDAY..SATURDAY; only getDesc reads it.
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
     * 前台表单配置数据转化成corn表达式
     */
    public static String createCronExpression(TaskScheduleVO taskScheduleVO) {
        StringBuffer cronExp = new StringBuffer("");

        // A missing job type is only logged; the method goes on, and no cycle branch below will
        // match it.
        if (null == taskScheduleVO.getJobType()) {
            log.error("执行周期未配置");
        }
        // Without all three time parts the result is an empty string, so callers must treat "" as
        // "no expression".
        if (null == taskScheduleVO.getSecond() || null == taskScheduleVO.getMinute() || null == taskScheduleVO.getHour()) {
            System.out.println("时或分或秒参数未配置");
        } else {
            // Fields are written in cron order, second minute hour, each followed by a space so
            // the cycle-specific fields can be appended directly.
            cronExp.append(taskScheduleVO.getSecond()).append(" ");
            cronExp.append(taskScheduleVO.getMinute()).append(" ");
            cronExp.append(taskScheduleVO.getHour()).append(" ");

            // Daily gives "s m h * * ?", e.g. 12:12:12 becomes "12 12 12 * * ?"; any other job
            // type leaves only "s m h " with its trailing space.
            if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.DAILY.getCode()) {
                cronExp.append("* ");
                cronExp.append("* ");
                cronExp.append("?");
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.WEEKLY.getCode()) {
                // Weekly puts "?" in day-of-month because the days go in day-of-week; days {1,2,3}
                // at 12:12:12 give "12 12 12 ? * 1,2,3", in the order given and without sorting.
                // dayOfWeeks must be non-null here.
                cronExp.append("? ");
                cronExp.append("* ");
                Integer[] weeks = taskScheduleVO.getDayOfWeeks();
                for (int i = 0; i < weeks.length; i++) {
                    if (i == 0) {
                        cronExp.append(weeks[i]);
                    } else {
                        cronExp.append(",").append(weeks[i]);
                    }
                }
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.MONTHLY.getCode()) {
                // Monthly writes the day list into day-of-month and "?" into day-of-week, e.g.
                // days {1,21,13} give "12 12 12 1,21,13 * ?"; dayOfMonths must be non-null here.
                Integer[] days = taskScheduleVO.getDayOfMonths();
                for (int i = 0; i < days.length; i++) {
                    if (i == 0) {
                        cronExp.append(days[i]);
                    } else {
                        cronExp.append(",").append(days[i]);
                    }
                }
                cronExp.append(" * ");
                cronExp.append("?");
            }
        }

        return cronExp.toString();
    }

    /**
     * 前台表单配置数据转化成文字说明
     */
    public static String createDescription(TaskScheduleVO taskScheduleVO) {
        StringBuffer description = new StringBuffer("");

        // The empty branch means a VO missing any time part yields "".
        if (null == taskScheduleVO.getSecond() || null == taskScheduleVO.getMinute() || null == taskScheduleVO.getHour()) {
        } else {
            if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.DAILY.getCode()) {
                description.append("每天");
                description.append(taskScheduleVO.getHour()).append("时");
                description.append(taskScheduleVO.getMinute()).append("分");
                description.append(taskScheduleVO.getSecond()).append("秒");
                description.append("执行");
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.WEEKLY.getCode()) {
                if (taskScheduleVO.getDayOfWeeks() != null && taskScheduleVO.getDayOfWeeks().length > 0) {
                    String days = "";
                    for (int i : taskScheduleVO.getDayOfWeeks()) {
                        // Days are shown as raw numbers, so {1,2,3} becomes "周1周2周3" rather than
                        // weekday names; getDesc is the variant that maps them through weekMap.
                        days = days + "周" + i;
                    }
                    description.append("每周的").append(days).append(" ");
                }
                // This check repeats the outer one, so on this path it always passes and the
                // result reads like "每周的周1周2周3 ,12时12分12秒执行".
                if (null != taskScheduleVO.getSecond() && null != taskScheduleVO.getMinute() && null != taskScheduleVO.getHour()) {
                    description.append(",");
                    description.append(taskScheduleVO.getHour()).append("时");
                    description.append(taskScheduleVO.getMinute()).append("分");
                    description.append(taskScheduleVO.getSecond()).append("秒");
                }
                description.append("执行");
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.MONTHLY.getCode()) {
                if (taskScheduleVO.getDayOfMonths() != null && taskScheduleVO.getDayOfMonths().length > 0) {
                    String days = "";
                    for (int i : taskScheduleVO.getDayOfMonths()) {
                        days = days + i + "号";
                    }
                    description.append("每月的").append(days).append(" ");
                }
                // Monthly output for days {1,21,13} at 12:12:12 is "每月的1号21号13号 12时12分12秒执行"; an
                // empty day list just drops the day part.
                description.append(taskScheduleVO.getHour()).append("时");
                description.append(taskScheduleVO.getMinute()).append("分");
                description.append(taskScheduleVO.getSecond()).append("秒");
                description.append("执行");
            }
        }
        return description.toString();
    }
    /**
     * Same structure as createDescription but in a compact form: times as zero-padded hh:mm:ss
     * inside parentheses and weekdays as names. A null VO gives "-" and a VO missing any time part
     * gives "".
     */
    public static String getDesc(TaskScheduleVO taskScheduleVO) {
        if (taskScheduleVO == null) {
            return "-";
        }
        StringBuffer description = new StringBuffer("");

        if (null == taskScheduleVO.getSecond() || null == taskScheduleVO.getMinute() || null == taskScheduleVO.getHour()) {
        } else {
            if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.DAILY.getCode()) {
                description.append("每天(");
                formatHms(description, taskScheduleVO);
                description.append(")");
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.WEEKLY.getCode()) {
                if (taskScheduleVO.getDayOfWeeks() != null && taskScheduleVO.getDayOfWeeks().length > 0) {
                    String days = "";
                    for (int i : taskScheduleVO.getDayOfWeeks()) {
                        days = days + weekMap.get(i);
                    }
                    // If the weekday list is null or empty, the "每周(" opener is skipped, so the
                    // output starts at the time and ends with ")".
                    description.append("每周(").append(days).append(" ");
                }
                if (null != taskScheduleVO.getSecond() && null != taskScheduleVO.getMinute() && null != taskScheduleVO.getHour()) {
                    formatHms(description, taskScheduleVO);
                }
                description.append(")");
            } else if (taskScheduleVO.getJobType() == ReportTaskCycleEnum.MONTHLY.getCode()) {
                if (taskScheduleVO.getDayOfMonths() != null && taskScheduleVO.getDayOfMonths().length > 0) {
                    String days = "";
                    for (int i : taskScheduleVO.getDayOfMonths()) {
                        days = days + i + "号";
                    }
                    description.append("每月(").append(days).append(" ");
                }
                formatHms(description, taskScheduleVO);
                description.append(")");
            }
        }
        return description.toString();
    }

    /**
     * Pads each unit below 10 with a leading zero, so 2,17,51 becomes "02:17:51". It appends into
     * the caller's buffer and returns the whole buffer's text, which callers here ignore. It
     * unboxes hour, minute and second, so callers must ensure they are non-null, as the checks in
     * getDesc do.
     */
    private static String formatHms(StringBuffer description, TaskScheduleVO taskScheduleVO) {
        if (taskScheduleVO.getHour() < 10) {
            description.append("0");
        }
        description.append(taskScheduleVO.getHour()+":");
        if (taskScheduleVO.getMinute() < 10) {
            description.append("0");
        }
        description.append(taskScheduleVO.getMinute()+":");
        if (taskScheduleVO.getSecond() < 10) {
            description.append("0");
        }
        description.append(taskScheduleVO.getSecond());
        return description.toString();
    }

    /**
     * Inverse of createCronExpression: splits on single spaces, so the input needs at least six
     * space-separated fields, with numeric second, minute and hour. Field 3 (day-of-month) and
     * field 5 (day-of-week) are read only when they are not "?" or "*"; the month and any year
     * field are ignored. A trailing space is harmless, since split drops trailing empty strings.
     */
    public static TaskScheduleVO getScheduleByCron(Integer jobType,String cron){
        TaskScheduleVO scheduleVO = new TaskScheduleVO();
        scheduleVO.setJobType(jobType);
        String[] arr = cron.split(" ");
        scheduleVO.setSecond(Integer.valueOf(arr[0].trim()));
        scheduleVO.setMinute(Integer.valueOf(arr[1].trim()));
        scheduleVO.setHour(Integer.valueOf(arr[2].trim()));
        if(!arr[3].equals("?")&&!arr[3].equals("*")){
            String[] dayArr = arr[3].split(",");
            Integer[] dayOfMonths = new Integer[dayArr.length];
            for (int i = 0; i < dayArr.length; i++) {
                dayOfMonths[i] = Integer.valueOf(dayArr[i]);
            }
            scheduleVO.setDayOfMonths(dayOfMonths);
        }
        if(!arr[5].equals("?")&&!arr[5].equals("*")){
            String[] weekArr = arr[5].split(",");
            Integer[] weeks = new Integer[weekArr.length];
            for (int i = 0; i < weekArr.length; i++) {
                weeks[i] = Integer.valueOf(weekArr[i]);
            }
            // Weekdays are sorted, so "1,4,2" becomes {1,2,4}; day-of-month values keep their
            // given order.
            Arrays.sort(weeks);
            scheduleVO.setDayOfWeeks(weeks);
        }
        return scheduleVO;
    }

    /**
     * 获取当前时间延迟n秒后的cron
     * @param addSecond
     * @return String
     */
    public static String getCronByCurrentDate(int addSecond){
        // Adds the offset on a Calendar in the default time zone, so carries across minute, hour,
        // day, month and year are handled, e.g. 10:00:45 plus 30 seconds gives 10:01:15.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, addSecond);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the cron month.
        int month = cal.get(Calendar.MONTH) + 1 ;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Output is "s m h d M ? Y-Y"; a year range with the same start and end, plus a fixed day
        // and month, limits the expression to one moment.
        return String.format("%s %s %s %s %s ? %s",second,minute,hour,day,month,year + "-" + year);
    }

    /**
     * Prints the cron string and the text description for a daily, weekly and monthly form, then
     * parses a weekly cron back and prints its getDesc output.
     */
    public static void main(String[] args) {
        //表单参数
        TaskScheduleVO taskScheduleVO = new TaskScheduleVO();
        taskScheduleVO.setJobType(ReportTaskCycleEnum.DAILY.getCode());
        Integer hour = 12;
        Integer minute = 12;
        Integer second = 12;
        taskScheduleVO.setHour(hour);
        taskScheduleVO.setMinute(minute);
        taskScheduleVO.setSecond(second);

        String cropExp = CronUtil.createCronExpression(taskScheduleVO);
        System.out.println(cropExp + ":" + CronUtil.createDescription(taskScheduleVO));

        taskScheduleVO.setJobType(ReportTaskCycleEnum.WEEKLY.getCode());
        Integer[] dayOfWeeks = {1, 2, 3};
        taskScheduleVO.setDayOfWeeks(dayOfWeeks);
        cropExp = CronUtil.createCronExpression(taskScheduleVO);
        System.out.println(cropExp + ":" + CronUtil.createDescription(taskScheduleVO));

        taskScheduleVO.setJobType(ReportTaskCycleEnum.MONTHLY.getCode());
        Integer[] dayOfMonths = {1, 21, 13};
        taskScheduleVO.setDayOfMonths(dayOfMonths);
        cropExp = CronUtil.createCronExpression(taskScheduleVO);
        System.out.println(cropExp + ":" + CronUtil.createDescription(taskScheduleVO));

        System.out.println("*************************************************");

        String cron = "51 17 2 ? * 1,4,2 ";

      // Parsing "51 17 2 ? * 1,4,2 " gives second 51, minute 17, hour 2 and sorted weekdays
      // {1,2,4}, so getDesc prints "每周(周日周一周三 02:17:51)".
      TaskScheduleVO t1=  CronUtil.getScheduleByCron(ReportTaskCycleEnum.WEEKLY.getCode(), cron);

      String desc = CronUtil.getDesc(t1);
        System.out.println(desc);
    }
}
