/*
 * Static date helpers built on Calendar, SimpleDateFormat and Commons Lang, all using the JVM
 * default time zone. They compute the first instant of named periods, the last instant of a day,
 * yyyy-MM labels for each month between two dates, readable durations, and day offsets from today.
 * Each call builds its own Calendar or formatter, so no state is shared between calls.
 */
package com.bravetor.opac.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateUtils {
    /**
     * 获取开始日期
     * @param type
     * @return
     */
    public static String getDateFormt(String type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        // A null type throws NullPointerException here. An unrecognised type falls through every
        // branch and, like "today", yields midnight of the current day.
        if (type.equalsIgnoreCase("thisyear")) {// 今年
            c.set(Calendar.DAY_OF_YEAR, 1); // 设置为1号,当前日期既为本年第一天
        } else if (type.equalsIgnoreCase("lastyear")) {// 去年
            c.add(Calendar.YEAR, -1);// 减一年
            c.set(Calendar.DAY_OF_YEAR, 1); // 设置为1号,当前日期既为去年第一天
        } else if (type.equalsIgnoreCase("lastmonth")) {
            // The month is subtracted before the day is set to 1, so a shorter previous month
            // cannot skew the result. On the 31st, add lands on that month's last day and the set
            // then moves it to day 1.
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DAY_OF_MONTH, 1);// 上个月第一天
        } else if (type.equalsIgnoreCase("thismonth")) {// 本月
            c.set(Calendar.DAY_OF_MONTH, 1);// 本月开始
        } else if (type.equalsIgnoreCase("thisweek")) {// 本周开始
            // Steps back to the Monday of the current week, whatever the default locale's first
            // day of week is.
            c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (type.equalsIgnoreCase("today")) {// 今天开始
        } else if (type.equalsIgnoreCase("yesterday")) {// 昨天
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Clearing the time fields after the branch makes every result the first instant of its
        // day. For example, lastmonth called on the 15th at 10:20 gives the 1st of the previous
        // month at 00:00:00.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return sdf.format(c.getTime());
    }

    /**
     * 将传入的时间的时分秒设置到当天最后时刻的
     * @param time 当input为空值时，取当前的前一天的23:59:59
     * @return
     */
    public static Date getDateEndTime(Date time) {
        Calendar calendar = Calendar.getInstance();
        if (time == null) {
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, -1);
        }else {
            calendar.setTime(time);
        }
        // Only the time of day is overwritten and the calendar date is kept, so any instant on a
        // day maps to 23:59:59.999 of that same day.
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        calendar.set(Calendar.MILLISECOND,999);

        return calendar.getTime();
    }
    /**
     * 获得起始日期到截止日期日历
     * @param beginDate 起始日期
     * @param endDate 截止日期
     * @return
     */
    public static List<String> getDateArrByMonth(Date beginDate, Date endDate) {
        if(beginDate == null && endDate == null) {
            return new LinkedList<>();
        }
        // A missing endDate makes the list run up to the current moment.
        if (endDate == null) {
            endDate = new Date();
        }
        //设置日期为当月为1
        beginDate = org.apache.commons.lang3.time.DateUtils.setDays(beginDate, 1);
        beginDate = org.apache.commons.lang3.time.DateUtils.setHours(beginDate, 0);
        beginDate = org.apache.commons.lang3.time.DateUtils.setMinutes(beginDate, 0);
        beginDate = org.apache.commons.lang3.time.DateUtils.setSeconds(beginDate, 0);
        beginDate = org.apache.commons.lang3.time.DateUtils.setMilliseconds(beginDate, 0);
        List<String> list = new LinkedList<>();
        // endDate is not adjusted, so its own month is included whenever that month's first
        // instant is at or before it. If endDate falls before the start of beginDate's month, the
        // list is empty.
        while (beginDate.getTime() <= endDate.getTime()) {
            list.add(DateFormatUtils.format(beginDate, "yyyy-MM"));
            beginDate = org.apache.commons.lang3.time.DateUtils.addMonths(beginDate, 1);
        }
        return list;
    }

    /**
     * 获取时间的差值（天、时、分、秒）例如：1天2小时3分4秒
     * @param first
     * @param last
     * @return
     */
    public static String getDif2Time(Date first, Date last){
        if (first == null || last == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // diff is in milliseconds. Each step divides by one unit and keeps the remainder for the
        // next smaller unit.
        long diff = last.getTime() - first.getTime();
        if (diff < 0){
            return "negative";
        }
        // 计算差几天
        long day = diff / (24 * 60 * 60 * 1000);
        // 减去天毫秒数
        diff = diff % (24 * 60 * 60 * 1000);

        if (day > 0){
            sb.append(day).append("天");
        }
        // 计算差几小时
        long hour = diff / (60 * 60 * 1000);
        diff = diff % (60 * 60 * 1000);

        if (hour > 0){
            sb.append(hour).append("小时");
        }
        // 计算差几分钟
        long min = diff / (60 * 1000);
        diff = diff % (60 * 1000);
        if (min > 0){
            sb.append(min).append("分");
        }
        // 计算差几秒
        long sec = diff / 1000;
        // Zero units are skipped, so a difference under one second yields an empty string, the
        // same as a null argument.
        if (sec > 0){
            sb.append(sec).append("秒");
        }
        return  sb.toString();
    }

    /**
     * 获取当前日期后day天的日期，获取前day天的日期传负数
     * @param day
     * @return
     */
    public static String getDate(Integer day){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // The time fields are cleared before adding, so the offset counts whole calendar days. A
        // null day throws NullPointerException when it is unboxed.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, day);
        return sdf.format(c.getTime());
    }
}
