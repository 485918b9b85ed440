/*
 * Formats and interprets date strings. getTimeAgo parses "yyyy-MM-dd HH:mm:ss" text and maps the
 * elapsed time to a relative label, handing older records to formatDate. formatDate in turn parses
 * through parseDate with that same pattern. Each call builds its own SimpleDateFormat.
 */
package com.lanvoro.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

  /**
   * 获取当前日期
   */
  public static String getCurrentDate() {
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR); //获取年
    int month = calendar.get(Calendar.MONTH) + 1;   //获取当前月份
    int day = calendar.get(Calendar.DAY_OF_MONTH);  //获取日期
    // Month and day are not zero-padded, so single-digit values produce one digit.
    return year + "-" + month + "-" + day;
  }

  public static String getTimeAgo(String recordDate) {
    String timeAgo = "";
    if (!TextUtils.isEmpty(recordDate)) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      try {
        long pastTime = format.parse(recordDate).getTime();
        // The elapsed time is in seconds, and future times are clamped to 0. Under 60 gives "刚刚",
        // under an hour gives whole minutes (150 s gives "2分钟前"), and under a day gives whole
        // hours. The next two days get fixed words, and three days or more get the record's
        // "MM-dd". Empty input or a parse failure returns "".
        long diff =
            (new Date().getTime() - pastTime) / 1000;//将时间差转换成秒
        if (diff <= 0) {
          diff = 0;
        }
        if(diff < 60){
          timeAgo = "刚刚";
        } else if (diff >= 60 && diff < 60 * 60) {
          timeAgo = diff / 60 + "分钟前";
        } else if (diff >= 60 * 60 && diff < 60 * 60 * 24) {
          timeAgo = (diff / 60 / 60) + "小时前";
        } else if (diff >= 60 * 60 * 24 && diff < 60 * 60 * 24 * 2) {
          timeAgo = "昨天";
        } else if (diff < 86400 * 3 && diff >= 86400 * 2) {
          timeAgo = "前天";
        } else if (diff >= 86400 * 3) {

          timeAgo = formatDate(recordDate, "MM-dd");
        } else {
          timeAgo = "0";
        }

      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return timeAgo;
  }


  /**
   * 根据String字符串转换为对应Date时间
   */
  public static Date parseDate(String text, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    Date date = null;
    try {
      date = format.parse(text);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * 通过生日计算当前年龄
   */
  public static int getYearDifference(String birthDate) {
    int age = 0;
    try {
      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      String today = simpleDateFormat.format(calendar.getTime());
      // Formatting today and parsing it back drops the time of day. Only calendar years are
      // subtracted, so month and day play no part. A gap over 100 years, or any exception, yields
      // 0.
      Date beginDate = simpleDateFormat.parse(today);
      Date endDate = simpleDateFormat.parse(birthDate);
      if (beginDate.getYear() - endDate.getYear() <= 100) {
        age = beginDate.getYear() - endDate.getYear();
      }
    } catch (Exception e) {
    }
    return age;
  }

  public static String getCurrentTimeString() {
    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    return format.format(calendar.getTime());
  }

  public static String formatDate(String date, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    // The input must follow "yyyy-MM-dd HH:mm:ss"; only the output pattern is chosen by the
    // caller.
    return format.format(parseDate(date, "yyyy-MM-dd HH:mm:ss"));
  }
}
