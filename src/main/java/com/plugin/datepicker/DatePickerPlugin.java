/*
 * Receives a picker request from the JavaScript side and reads the first JSON object of the
 * arguments into a JsonDate, which holds the mode, button labels, initial date and optional
 * min/max bounds. execute clears the per-call flags and hands straight to show. show picks one of
 * four DatePiker dialog types from the "mode" value and posts a Runnable to the activity. The
 * chosen date string goes back through the callback's success, and dismissing without a choice
 * reports an error with an empty message.
 */
package com.plugin.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DatePickerPlugin extends CordovaPlugin {
  /**
   * Mode strings are compared case-insensitively against the JSON "mode" value. Any other value
   * falls through to the year-month dialog.
   */
  private static final String ACTION_DATE = "date";
  private static final String ACTION_TIME = "time";
  private static final String ACTION_DATETIME = "datetime";
  private static final String ACTION_YEARMONTH = "yearmonth";
  private static final String RESULT_ERROR = "error";
  private static final String RESULT_CANCEL = "cancel";

  private final String pluginName = "DatePickerPlugin";

  private boolean called = false;
  private boolean canceled = false;

  /**
   * 处理JS请求开启时间选择控件
   *
   * @param action          JS传递的方法名称
   * @param data            JS传递的数据，配置日期选择项
   * @param callbackContext 回调函数
   * @return 是否已处理，是返回true；否返回false
   */
  @Override
  public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {
    Log.d("DatePickerPlugin", "DatePicker called with options: " + data);
    // Both flags are cleared on every call before a new dialog is shown.
    called = false;
    canceled = false;
    // The action argument is not checked, because the dialog type comes from the "mode" key in
    // data. So this returns true for any action, and the callback is answered later from the
    // dialog listener.
    show(data, callbackContext);
    return true;
  }

  /**
   * 弹出日期选择窗口
   *
   * @param data            传入的配置数据，用于配置日期选择窗口的显示效果
   * @param callbackContext 回调函数，通过其回调JS函数
   */
  public synchronized void show(final JSONArray data, final CallbackContext callbackContext) {
    // show is synchronized, so concurrent requests build their JsonDate and Runnable one at a
    // time. The dialog itself opens later on the UI thread.
    final Context currentCtx = cordova.getActivity();
    // Parsing happens here on the calling thread. The Runnables below only read the resulting
    // fields, except that they fill in an empty date.
    final JsonDate jsonDate = new JsonDate().fromJson(data);
    Runnable runnable;
    data.optJSONObject(0).optInt("androidTheme", 1);
    // 判断时间选择控件类型
    if (ACTION_TIME.equalsIgnoreCase(jsonDate.action)) {
      // 时间选择模式
      runnable = new Runnable() {
        @Override
        public void run() {
          // The date is empty when fromJson could not read the "date" key. getNow then supplies
          // the current time as yyyy-MM-dd HH:mm:ss.
          if (StringUtils.isNullorEmptyString(jsonDate.date)) {
            jsonDate.date = DateUtil.GetInstance().getNow();
          }

          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          String year = sdf.format(new Date());
          int currentYear = Integer.valueOf(year);

          String format = "yyyy-MM-dd HH:mm";

          // Time mode caps the year range at currentYear, taken from the clock above. The other
          // modes allow 1900 to 2225.
          DatePiker mDatePiker = DatePiker.AlertDialog(currentCtx, DatePiker.ShowType.TIME, 1900, currentYear, new DatePiker.OnSelectedListener() {
            @Override
            public void onSelected(TextView v, String date) {
              // Hands the dialog's chosen date string straight to JavaScript as the success value.
              callbackContext.success(date);
            }

            @Override
            public void onNothingSelected() {
              // Closing without a selection goes through the error callback with an empty message,
              // not through success.
              callbackContext.error("");
            }
          }, jsonDate.titleText, jsonDate.okText, jsonDate.cancelText, jsonDate.todayText, jsonDate.maxDateBound, jsonDate.minDateBound);

          // Nothing is shown, and neither callback fires, when AlertDialog returns null.
          if (mDatePiker != null) {
            // The initial date is paired with the pattern yyyy-MM-dd HH:mm in every mode,
            // including the date-only and year-month dialogs.
            mDatePiker.showDialog(jsonDate.date, format);
          }
        }
      };
    } else if (ACTION_DATETIME.equalsIgnoreCase(jsonDate.action)) {
      // 时间日期选择模式
      runnable = new Runnable() {
        @Override
        public void run() {
          if (StringUtils.isNullorEmptyString(jsonDate.date)) {
            jsonDate.date = DateUtil.GetInstance().getNow();
          }

          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          String year = sdf.format(new Date());
          int currentYear = Integer.valueOf(year);

          String format = "yyyy-MM-dd HH:mm";

          // Date-time mode follows the same flow as time mode, but with a fixed 1900 to 2225 year
          // range.
          DatePiker mDatePiker = DatePiker.AlertDialog(currentCtx, DatePiker.ShowType.DATETIME, 1900, 2225, new DatePiker.OnSelectedListener() {
            @Override
            public void onSelected(TextView v, String date) {
              callbackContext.success(date);
            }

            @Override
            public void onNothingSelected() {
              callbackContext.error("");
            }
          }, jsonDate.titleText, jsonDate.okText, jsonDate.cancelText, jsonDate.todayText, jsonDate.maxDateBound, jsonDate.minDateBound);

          if (mDatePiker != null) {
            mDatePiker.showDialog(jsonDate.date, format);
          }
        }
      };
    } else if (ACTION_DATE.equalsIgnoreCase(jsonDate.action)) {

      // 日期选择模式
      runnable = new Runnable() {
        @Override
        public void run() {
          if (StringUtils.isNullorEmptyString(jsonDate.date)) {
            jsonDate.date = DateUtil.GetInstance().getNow();
          }

          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          String year = sdf.format(new Date());
          int currentYear = Integer.valueOf(year);

          String format = "yyyy-MM-dd HH:mm";

          // Date mode uses the same listener wiring; only the ShowType differs from the date-time
          // branch.
          DatePiker mDatePiker = DatePiker.AlertDialog(currentCtx, DatePiker.ShowType.DATE, 1900, 2225, new DatePiker.OnSelectedListener() {
            @Override
            public void onSelected(TextView v, String date) {
              callbackContext.success(date);
            }

            @Override
            public void onNothingSelected() {
              callbackContext.error("");
            }
          }, jsonDate.titleText, jsonDate.okText, jsonDate.cancelText, jsonDate.todayText, jsonDate.maxDateBound, jsonDate.minDateBound);

          if (mDatePiker != null) {
            mDatePiker.showDialog(jsonDate.date, format);
          }
        }
      };
    } else {
      // 年月选择模式
      runnable = new Runnable() {
        @Override
        public void run() {
          if (StringUtils.isNullorEmptyString(jsonDate.date)) {
            jsonDate.date = DateUtil.GetInstance().getNow();
          }

          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          String year = sdf.format(new Date());
          int currentYear = Integer.valueOf(year);

          String format = "yyyy-MM-dd HH:mm";

          // Reached for "yearmonth" and for any other unrecognised mode text. A missing mode
          // defaults to date mode instead.
          DatePiker mDatePiker = DatePiker.AlertDialog(currentCtx, DatePiker.ShowType.YEARMONTH, 1900, 2225, new DatePiker.OnSelectedListener() {
            @Override
            public void onSelected(TextView v, String date) {
              callbackContext.success(date);
            }

            @Override
            public void onNothingSelected() {
              callbackContext.error("");
            }
          }, jsonDate.titleText, jsonDate.okText, jsonDate.cancelText, jsonDate.todayText, jsonDate.maxDateBound, jsonDate.minDateBound);

          if (mDatePiker != null) {
            mDatePiker.showDialog(jsonDate.date, format);
          }
        }
      };
    }
    // Android views must be created on the main thread, so the chosen Runnable is posted to the
    // activity's UI thread instead of run here.
    cordova.getActivity().runOnUiThread(runnable);
  }

  /**
   * 内部类JsonDate，用于将JS传递的JSONArray数据转换为对象
   */
  private final class JsonDate {
    /**
     * These defaults apply when a key is absent or empty; action falls back to date mode.
     */
    private String action = ACTION_DATE;
    private String titleText = "";
    private String okText = "";
    private String cancelText = "";

    private String todayText = "";
    private String nowText = "";
    /**
     * Epoch milliseconds from the JSON; 0 means no bound was given.
     */
    private long minDate = 0;
    private long maxDate = 0;
    /**
     * These are the bounds handed to the dialog. They stay null unless fromJson accepts the
     * min/max pair.
     */
    private Date maxDateBound;
    private Date minDateBound;
    /**
     * Month is zero-based like Calendar.MONTH, so 0 is January.
     */
    private int month = 0;
    private int day = 0;
    private int year = 0;
    private int hour = 0;
    private int minutes = 0;
    /**
     * Initial value for the dialog, which fromJson rewrites into the yyyy-MM-dd HH:mm shape.
     */
    private String date = "";
    private boolean is24Hour = false;

    public JsonDate() {
      Calendar calendar = Calendar.getInstance();
      // Starts from the current time, so the numeric fields hold values even if fromJson fails
      // early.
      this.reset(calendar); // 重置当前时间
    }

    /**
     * 根据日历，设置年月日时分为当前时间
     */
    private void reset(Calendar calendar) {
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH);
      this.day = calendar.get(Calendar.DAY_OF_MONTH);
      this.hour = calendar.get(Calendar.HOUR_OF_DAY);
      this.minutes = calendar.get(Calendar.MINUTE);
    }

    /**
     * 从JSON数据中转换对象数据，为自身赋值
     */
    public JsonDate fromJson(JSONArray data) {
      try {
        // Only the first element of the array is read. A missing or non-object first element
        // throws JSONException and lands in the catch below.
        JSONObject obj = data.getJSONObject(0);

        this.action = isNotEmpty(obj, "mode") ? obj.getString("mode") : ACTION_DATE;
        this.titleText = isNotEmpty(obj, "titleText") ? obj.getString("titleText") : "";
        this.okText = isNotEmpty(obj, "okText") ? obj.getString("okText") : "";
        this.cancelText = isNotEmpty(obj, "cancelText") ? obj.getString("cancelText") : "";
        this.todayText = isNotEmpty(obj, "todayText") ? obj.getString("todayText") : "";
        this.nowText = isNotEmpty(obj, "nowText") ? obj.getString("nowText") : "";
        this.is24Hour = isNotEmpty(obj, "is24Hour") ? obj.getBoolean("is24Hour") : false;

        // "date" is required, since getString throws when the key is missing. That skips the
        // parsing and bounds below and leaves date empty.
        this.date = obj.getString("date");
        // Expected as month/day/year/hour/minute with the month starting at 1. For example, a
        // first part of 3 becomes month 2.
        String[] part = this.date.split("/");

        this.month = Integer.parseInt(part[0]) - 1;
        this.day = Integer.parseInt(part[1]);
        this.year = Integer.parseInt(part[2]);
        this.hour = Integer.parseInt(part[3]);
        this.minutes = Integer.parseInt(part[4]);
        // Rebuilt into the yyyy-MM-dd HH:mm layout that setStringToDate and showDialog are given,
        // with the month shifted back to one-based.
        this.date = String.format("%4d-%2d-%2d %2d:%2d", this.year, this.month + 1, this.day, this.hour, this.minutes);
        // A missing min or max becomes 0.
        this.minDate = isNotEmpty(obj, "minDate") ? obj.getLong("minDate") : 0;
        this.maxDate = isNotEmpty(obj, "maxDate") ? obj.getLong("maxDate") : 0;
        long currentdate = DateUtil.GetInstance().setStringToDate(this.date).getTime();
        // Bounds are kept only when max exceeds min and the initial date lies strictly between
        // them. For example, min 1000, max 5000 and current 3000 set both bounds, while current
        // 6000 sets neither. A zero min with a larger max sets only maxDateBound.
        if (maxDate - minDate > 0 && currentdate > minDate && currentdate < maxDate) {
          if (this.maxDate > 0)
            this.maxDateBound = new Date(this.maxDate);

          if (this.minDate > 0)
            this.minDateBound = new Date(this.minDate);
        }
      } catch (JSONException e) {
        // Any JSONException resets the numeric fields to now, while strings already read before
        // the failure are kept.
        Calendar calendar = Calendar.getInstance();
        this.reset(calendar); // 重置当前时间
      }
      // Returns itself so it can be chained onto the constructor, as show does.
      return this;
    }

    /**
     * 判断JSONObject中是否含有指定的key，且对应value非NULL也非空字符串
     *
     * @param object JSONObject对象
     * @param key    key关键字
     * @return boolean true表示满足非空条件；false表示为空或无指定的key
     * @throws JSONException
     */

    public boolean isNotEmpty(JSONObject object, String key) throws JSONException {
      // JSONObject.NULL prints as "null", so the literal string "null" also counts as empty. For
      // example, "titleText":"null" leaves the title as "".
      return (object.has(key)
        && object.isNull(key) != true
        && object.get(key).toString().length() > 0
        && !JSONObject.NULL.toString().equals(object.get(key).toString()));
    }
  }
}
