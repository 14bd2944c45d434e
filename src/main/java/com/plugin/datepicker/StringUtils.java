package com.plugin.datepicker;

import java.util.regex.Matcher;

/**
 * 封装常用字符串处理功能
 */
public final class StringUtils {

  public static final String EmptyString = "";

  /**
   * 判断字符串是null或者空
   *
   * @param str 字符串参数
   * @return true 是null或者"",否则false
   */
  public static boolean isNullorEmptyString(String str) {
    // Only null and "" count as empty. Whitespace-only strings do not.
    return (str == null) || "".equalsIgnoreCase(str);
  }

  /**
   * 判断是否为null
   *
   * @param str 参数字符串
   * @return true or false
   */
  public static boolean isNull(String str) {
    return (str == null);
  }

  /**
   * 判断是否空字符
   *
   * @param str 参数字符串
   * @return true 是空字符串，否则false
   */
  public static boolean isEmptyString(String str) {
    // null returns false.
    return "".equalsIgnoreCase(str);
  }

  /**
   * 字符串左填充
   *
   * @param strsrc 字符串
   * @param len    填充后长度
   * @param ch     填充字符
   * @return 以ch字符左填充到字符串strsrc，直到字符串长度为len
   */
  public static String paddingLeftString(String strsrc, int len, char ch) {
    return paddingString(true, strsrc, len, ch);
  }

  /**
   * 字符串右填充
   *
   * @param strsrc 字符串
   * @param len    填充后长度
   * @param ch     填充字符
   * @return 以ch字符右填充到字符串strsrc，直到字符串长度为len
   */
  public static String paddingRightString(String strsrc, int len, char ch) {
    return paddingString(false, strsrc, len, ch);
  }

  private static String paddingString(boolean isLeft, String strSrc, int len, char ch) {
    if (strSrc == null) strSrc = StringUtils.EmptyString;
    // The width is the larger of len and the source length, so nothing is truncated. "ab" with len
    // 5 and '0' gives "000ab".
    String format = new StringBuilder("%").append(isLeft ? StringUtils.EmptyString : "-").append(len < strSrc.length() ? strSrc.length() : len).append("s").toString();
    // Spaces in the source are swapped for char 0 and restored after, so only padding becomes ch.
    // Other whitespace, such as tabs, is still replaced.
    String q = String.format(format, strSrc.replace(' ', ((char) 0)));
    return q.replaceAll("\\s", Matcher.quoteReplacement("" + ch)).replace(((char) 0), ' ');
  }
}
