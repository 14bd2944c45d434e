/*
 * Helpers for converting between Date, millisecond counts and text in several fixed patterns,
 * reached through one shared instance from GetInstance. Parsers return null on input they cannot
 * parse instead of throwing, and formatters return "" for a null Date. The difference helpers
 * parse with setStringToDate, take the absolute gap in milliseconds and split it into days, hours,
 * minutes and seconds. The plugin uses getNow for a default date and setStringToDate to turn the
 * initial date into epoch milliseconds.
 */
package com.plugin.datepicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间，字符串，间相互转换
 */
public class DateUtil {

  /**
   * Instances are normally obtained from GetInstance; protected access still lets subclasses and
   * same-package code construct one.
   */
  protected DateUtil() {
  }

  private static DateUtil instance = null;

  /**
   * Creates the shared instance on the first call and returns the same object afterwards. The
   * class holds no other state, so every instance behaves alike.
   */
  public static DateUtil GetInstance() {
    if (instance == null) {
      instance = new DateUtil();
    }

    return instance;
  }

  /**
   * 将字符串转位日期类型
   */
  public Date setStringToDate(String dateStr) {
    Date date = null;
    try {
      SimpleDateFormat subFormatter;
      // The pattern is chosen by string length alone. 19 characters uses seconds, 16 (shaped like
      // yyyy-MM-dd HH:mm) uses minutes, and anything else is parsed as date only.
      if (dateStr.length() == "yyyy-MM-dd HH:mm:ss".length()) {
        subFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      } else if (dateStr.length() == "yyyy-MM-dd HH:mm".length()) {
        subFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      } else {
        subFormatter = new SimpleDateFormat("yyyy-MM-dd");
      }
      // SimpleDateFormat.parse reads from the start and can stop before the end. So date-only
      // parsing of a longer string still succeeds if it begins with yyyy-MM-dd.
      date = subFormatter.parse(dateStr);

    } catch (ParseException e) {
      // A parse failure is printed and null is returned; disDate and disDates check for that null.
      System.out.println(e.getMessage());
    }
    return date;
  }

  /**
   * 将字符串转位日期类型
   */
  public Date setStringToDate11(String dateStr) {
    // Returns null when the text does not match the pattern below.
    Date date = null;
    try {
      SimpleDateFormat subFormatter = new SimpleDateFormat("MM\u6708dd\ufffd?HH:mm");
      date = subFormatter.parse(dateStr);
    } catch (ParseException e) {
      System.out.println(e.getMessage());
    }
    return date;
  }

  /**
   * 将字符串转位日期类型
   */
  public Date setStringToDate1(String dateStr) {
    Date date = null;
    try {
      // Only hour and minute are parsed, so the other fields take SimpleDateFormat's defaults, the
      // epoch day in the default time zone.
      SimpleDateFormat subFormatter = new SimpleDateFormat("HH:mm");
      date = subFormatter.parse(dateStr);
    } catch (ParseException e) {
      System.out.println(e.getMessage());
    }
    return date;
  }

  /**
   * 将日期类型转位字符串
   * <pre>
   * 默认按照以下格式转换
   * yyyy-MM-dd HH:mm:ss
   * </pre>
   */
  public String setDateToString(Date date) {
    String dateStr = null;

    if (date == null) {
      return "";
    }

    // The pattern has a space before and after, so the output is padded on both sides.
    SimpleDateFormat subFormatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
    try {
      dateStr = subFormatter.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dateStr;
  }

  public String getNow() {
    Date curDate = new Date(System.currentTimeMillis());
    // Output is 19 characters long, which setStringToDate parses with its seconds pattern.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String strDate = format.format(curDate);
    return strDate;
  }

  public String getNowDate() {
    Date curDate = new Date(System.currentTimeMillis());
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    String strDate = format.format(curDate);
    return strDate;
  }

  /**
   * 将日期转为字符串
   */
  public String format1(Date date) {

    String date1 = null;
    if (date == null) {
      return "";
    }

    SimpleDateFormat subFormatter = new SimpleDateFormat("yyyy-MM-dd");
    date1 = subFormatter.format(date);
    return date1;
  }

  /**
   * 将日期转为字符串
   */
  public String format2(Date date) {
    String date1 = null;
    if (date == null) {
      return "";
    }
    SimpleDateFormat subFormatter = new SimpleDateFormat("HH:mm:ss");
    date1 = subFormatter.format(date);
    return date1;
  }

  /**
   * 将日期转为字符串
   */
  public String format3(Date date) {

    String date1 = null;
    if (date == null) {
      return "";
    }

    SimpleDateFormat subFormatter = new SimpleDateFormat("HH:mm");
    date1 = subFormatter.format(date);
    return date1;
  }

  /**
   * 将日期转为字符串
   */
  public String format4(Date date) {
    String datestr = null;

    if (date == null) {
      return "";
    }

    // The trailing space makes the result 17 characters long.
    SimpleDateFormat subFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
    try {
      datestr = subFormatter.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return datestr;
  }

  public String format5() {
    Date today = new Date();
    // Uses the default locale's date style, so the output text varies with the device locale.
    DateFormat format = DateFormat.getDateInstance();
    String dateStr = format.format(today);
    return dateStr;
  }

  public String format8() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    String str = format.format(curDate);
    return str;
  }

  public String format6(Date date) {
    String dateStr = null;
    if (date == null) {
      return "";
    }
    DateFormat format = DateFormat.getDateInstance();
    dateStr = format.format(date);
    return dateStr;
  }

  public String getNowTime() {
    Date today = new Date();
    // Uses the default locale's time style, so the output varies by device.
    DateFormat format = DateFormat.getTimeInstance();
    String timeStr = format.format(today);
    return timeStr;
  }

  /**
   * 将日期转为字符串
   */
  public String format11(Date date) {
    String datestr = null;

    if (date == null) {
      return "";
    }

    SimpleDateFormat subFormatter = new SimpleDateFormat("MM月dd日?HH:mm");
    try {
      datestr = subFormatter.format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return datestr;
  }

  /**
   * 将日期转为字符串
   */
  public String format7(Date date) {

    String date1 = null;
    if (date == null) {
      return "";
    }

    SimpleDateFormat subFormatter = new SimpleDateFormat("MM-dd");
    date1 = subFormatter.format(date);
    return date1;
  }

  public Date strToDate(String strDate) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    ParsePosition pos = new ParsePosition(0);
    // The ParsePosition overload returns null instead of throwing when the text does not start
    // with yyyy-MM-dd.
    Date strtodate = formatter.parse(strDate, pos);
    return strtodate;
  }

  /**
   * 返回nowdate此日期前一天或后delay天
   */
  public String getNextDay(String nowdate, int delay) {
    String mdate = "";
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      Date d = strToDate(nowdate);
      // Works in whole seconds: milliseconds are dropped, then delay days of 86400 seconds each
      // are added. For example, delay 1 moves to the next calendar day and delay -1 to the
      // previous one.
      long myTime = (d.getTime() / 1000) + delay * 24 * 60 * 60;
      d.setTime(myTime * 1000);
      mdate = format.format(d);
    } catch (Exception e) {
    }
    // Stays "" when any step above throws, for example when strToDate returned null.
    return mdate;
  }

  /**
   * 将指定时间和当前时时间相差的时间差:天时秒
   */
  public String disDate(String datestr) {
    Date date = setStringToDate(datestr);
    if (date == null) {
      return "";
    } else {
      long myTime = (date.getTime() - System.currentTimeMillis());
      myTime = Math.abs(myTime);
      // Each unit is the total count minus the larger units already taken. For example, 90061000
      // ms gives day 1, hour 1, min 1 and s 1, printed as "1天  01:01:01".
      long day = myTime / (24 * 60 * 60 * 1000);
      long hour = (myTime / (60 * 60 * 1000) - day * 24);
      long min = ((myTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
      long s = (myTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
      // The day prefix appears only when at least one full day separates the two times.
      if (day != 0) {
        return String.format("%d天  %02d:%02d:%02d", day, hour, min, s);
      } else {
        return String.format("%02d:%02d:%02d", hour, min, s);
      }
    }
  }

  /**
   * 将指定时间和当前时时间相差的秒数
   */
  public int disDates(String datestr) {
    Date date = setStringToDate(datestr);
    if (date == null) {
      // 0 is returned both for unparseable input and for times less than a second from now.
      return 0;
    } else {
      long myTime = (date.getTime() - System.currentTimeMillis());
      myTime = Math.abs(myTime);
      // The int cast keeps the seconds exact up to about 68 years of difference, the limit of
      // Integer.MAX_VALUE seconds.
      return (int) (myTime / 1000);
    }
  }


  /**
   * 根据两个时间返回天时分秒
   */
  public String disDate(String datestr, String datestr1) {
    Date date = setStringToDate(datestr);
    Date date1 = setStringToDate(datestr1);
    if (date == null || date1 == null) {
      return "";
    } else {
      // The order of the two arguments does not matter because the gap is made absolute.
      long myTime = (date.getTime() - date1.getTime());
      myTime = Math.abs(myTime);
      long day = myTime / (24 * 60 * 60 * 1000);
      long hour = (myTime / (60 * 60 * 1000) - day * 24);
      long min = ((myTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
      long s = (myTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
      if (day != 0) {
        return String.format("%d天  %02d:%02d:%02d", day, hour, min, s);
      } else {
        return String.format("%02d:%02d:%02d", hour, min, s);
      }
    }
  }

  /**
   * 格式化时间，将毫秒数转换为天时分秒
   *
   * @param ms 毫秒数
   */
  public static String formatTime(Long ms) {
    Integer ss = 1000;
    Integer mi = ss * 60;
    Integer hh = mi * 60;
    Integer dd = hh * 24;
    // The Integer constants are widened to long in each expression. For example, 3723000 ms gives
    // 0 days, 1 hour, 2 minutes and 3 seconds, printed as "01:02:03".
    Long day = ms / dd;
    Long hour = (ms - day * dd) / hh;
    Long minute = (ms - day * dd - hour * hh) / mi;
    Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
    Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;
    if (day != 0) {
      return String.format("%d天  %02d:%02d:%02d", day, hour, minute, second);
    } else {
      return String.format("%02d:%02d:%02d", hour, minute, second);
    }

  }

  /**
   * long类型转成日期
   */
  public String getDate(long lo) {
    // Formats epoch milliseconds with format4, so the result keeps its trailing space.
    return format4(new Date(lo));

  }
}
