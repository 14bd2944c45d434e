/*
 * Shows year, month, day, hour and minute wheels inside an AlertDialog and hands the chosen value
 * back as text. A static AlertDialog factory runs a chain of constructors that inflates the layout
 * and attaches the wheel listeners, then calls init to build the dialog. showDialog sets the
 * wheels to a starting date and shows the dialog. The wheels share the START_* and END_* bounds:
 * each wheel's listener rebuilds the adapters of the wheels after it, so they start at the minimum
 * or end at the maximum while the earlier wheels sit on that bounding date. confirm reads the
 * wheel positions into a string shaped by mShowType and passes it to mOnSelectedListener, or
 * writes it into the TextView given to showDialog.
 */
package com.plugin.datepicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePiker {

	/**
	 * Default year range, used when the caller gives no years and setText finds no minDate or
	 * maxDate.
	 */
	protected static final int CONST_START_YEAR = 1990;
	protected static final int CONST_END_YEAR = 2100;

	protected Context mContext;
	/**
	 * Set by each showDialog call, possibly to null; the result is written here when no listener
	 * is set.
	 */
	TextView mParentView;
	protected View mTimeView;
	protected WheelView mWheelYear, mWheelMonth, mWheelDay, mWheelHours, mWheelMins;
	protected AlertDialog mDialog;
	protected OnSelectedListener mOnSelectedListener;
	/**
	 * Kept in fields so initDate can call each listener directly after it moves a wheel.
	 */
	private OnWheelChangedListener mYearListener, mMonthListener, mDayListener, mHoursListener;

	/**
	 * Empty texts fall back to built-in labels when init builds the buttons and when showDialog
	 * sets the title.
	 */
	private String titleText = "";
	private String okText = "";
	private String cancelText = "";
	private String todayText = "";

	/**
	 * Month numbers kept as strings, so getDaysAdapter looks them up with
	 * String.valueOf(month_num).
	 */
	protected final String[] mMonths_big_array = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	protected final String[] mMonths_little_array = new String[] { "4", "6", "9", "11" };
	protected List<String> mMonths_big;
	protected List<String> mMonths_little;

	/**
	 * Bounds of the selectable range. The year wheel's index is the year minus START_YEAR; the
	 * other bounds only narrow a wheel while the earlier wheels sit on the start or end date.
	 */
	protected int START_YEAR = CONST_START_YEAR, END_YEAR = CONST_END_YEAR;
	protected int START_MONTH = 1, END_MONTH = 12;
	protected int START_DAY = 1, END_DAY = 31;
	protected int START_HOUR = 0, END_HOUR = 23;
	protected int START_MIN = 0, END_MIN = 59;

	protected ShowType mShowType = ShowType.DATETIME;
	/**
	 * Text size in density-independent units; showDialog scales it by the screen density.
	 */
	protected int mDefaultSize = 16;

	Date maxDate, minDate;

	public static enum ShowType {
		DATETIME, DATE, YEARMONTH, TIME
	}
	/**
	 * Must run after the constructor, because it rebuilds the year wheel's adapter, and before
	 * init, because init reads okText, cancelText and todayText only once.
	 */
	public void setText(String titleText, String okText, String cancelText, String todayText, Date minDate, Date maxDate) {
		this.cancelText = cancelText;
		this.okText = okText;
		this.titleText = titleText;
		this.todayText = todayText;
		this.maxDate = maxDate;
		this.minDate = minDate;
		// A minDate replaces START_YEAR even if the caller passed a start year, and sets every
		// lower bound down to the minute.
		if(minDate != null){
			Calendar cld = Calendar.getInstance();
			cld.setTime(minDate);
			this.START_YEAR = cld.get(Calendar.YEAR);
			this.START_MONTH = cld.get(Calendar.MONTH) + 1;
			this.START_DAY = cld.get(Calendar.DAY_OF_MONTH);
			this.START_HOUR = cld.get(Calendar.HOUR_OF_DAY);
			this.START_MIN = cld.get(Calendar.MINUTE);
		}
		// Date.getYear counts years from 1900, so a maxDate in 1900 or earlier leaves the END_*
		// bounds as they were.
		if(maxDate != null && maxDate.getYear()>0){
			Calendar cld = Calendar.getInstance();
			cld.setTime(maxDate);
			this.END_YEAR = cld.get(Calendar.YEAR);
			this.END_MONTH = cld.get(Calendar.MONTH) + 1;
			this.END_DAY = cld.get(Calendar.DAY_OF_MONTH);
			this.END_HOUR = cld.get(Calendar.HOUR_OF_DAY);
			this.END_MIN = cld.get(Calendar.MINUTE);
		}
		// The constructor built this adapter with the earlier START_YEAR and END_YEAR, so it is
		// rebuilt to match the new bounds.
		this.mWheelYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
	}

	/**
	 * onSelected receives the view passed to showDialog, which may be null, and the formatted
	 * text; onNothingSelected is called from cancel.
	 */
	public static interface OnSelectedListener {
		public void onSelected(TextView tv, String date);

		public void onNothingSelected();
	};

	/**
	 * Each factory constructs the picker and then calls init, so the dialog exists before any
	 * showDialog call.
	 */
	public static DatePiker AlertDialog(Context context, int start_year, int endYear) {
		DatePiker dp = new DatePiker(context, start_year, endYear);
		dp.init();
		return dp;
	}
	public static DatePiker AlertDialog(Context context) {
		DatePiker dp = new DatePiker(context);
		dp.init();
		return dp;
	}

	public static DatePiker AlertDialog(Context context, ShowType showType) {
		DatePiker dp = new DatePiker(context, showType);
		dp.init();
		return dp;
	}

	public static DatePiker AlertDialog(Context context, ShowType showType, int start_year, int endYear) {
		DatePiker dp = new DatePiker(context, showType, start_year, endYear);
		dp.init();
		return dp;
	}
	public static DatePiker AlertDialog(Context context, OnSelectedListener onSelectedListener) {
		DatePiker dp = new DatePiker(context, onSelectedListener);
		dp.init();
		return dp;
	}
	public static DatePiker AlertDialog(Context context, int start_year, int endYear, OnSelectedListener onSelectedListener) {
		DatePiker dp = new DatePiker(context, start_year, endYear, onSelectedListener);
		dp.init();
		return dp;
	}
	public static DatePiker AlertDialog(Context context, ShowType showType, OnSelectedListener onSelectedListener) {
		DatePiker dp = new DatePiker(context, showType, onSelectedListener);
		dp.init();
		return dp;
	}

	/**
	 * maxDate comes before minDate here, but setText takes them in the other order. setText runs
	 * before init so the custom button labels are in place when the dialog is built.
	 */
	public static DatePiker AlertDialog(Context context, ShowType showType, int start_year, int endYear, OnSelectedListener onSelectedListener, String titleText,
			String okText, String cancelText, String todayText, Date maxDate, Date minDate) {
		DatePiker dp = new DatePiker(context, showType, start_year, endYear, onSelectedListener);
		dp.setText(titleText, okText, cancelText, todayText, minDate, maxDate);
		dp.init();
		return dp;
	}

	protected DatePiker(Context context) {
		this(context, CONST_START_YEAR, CONST_END_YEAR);
	}

	protected DatePiker(Context context, ShowType showType) {
		this(context, CONST_START_YEAR, CONST_END_YEAR);
		mShowType = showType;
	}

	protected DatePiker(Context context, ShowType showType, int start_year, int endYear) {
		this(context, showType, start_year, endYear, null);
	}

	protected DatePiker(Context context, OnSelectedListener onSelectedListener) {
		this(context, ShowType.DATETIME, CONST_START_YEAR, CONST_END_YEAR, onSelectedListener);
	}

	protected DatePiker(Context context, int startyear, int endyear, OnSelectedListener onSelectedListener) {
		this(context, ShowType.DATETIME, startyear, endyear, onSelectedListener);
	}
	
	protected DatePiker(Context context, ShowType showType, OnSelectedListener onSelectedListener) {
		this(context, showType, CONST_START_YEAR, CONST_END_YEAR, onSelectedListener);
	}

	protected DatePiker(Context context, ShowType showType, int start_year, int endYear, OnSelectedListener onSelectedListener) {
		// Chains to the base constructor first, so the layout and listeners exist before the show
		// type and listener are stored.
		this(context, start_year, endYear);
		mShowType = showType;
		mOnSelectedListener = onSelectedListener;
	}

	
	/**
	 * findViewById must run before setListener, because the listeners are attached to the wheels
	 * it looks up. The month lists must exist before any listener can call getDaysAdapter.
	 */
	protected DatePiker(Context context, int start_year, int endYear) {
		mContext = context;
		START_YEAR = start_year;
		END_YEAR = endYear;
		mMonths_big = Arrays.asList(mMonths_big_array);
		mMonths_little = Arrays.asList(mMonths_little_array);
		findViewById();
		setListener();

	}

	protected void findViewById() {
		// The layout and view ids are looked up by name through ResourceUtils.
		mTimeView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "datepiker_layout"), null);

		mWheelYear = (WheelView) mTimeView.findViewById(ResourceUtils.getViewId(mContext, "year"));
		// The year wheel keeps this adapter unless setText replaces it, so its minimum value is
		// always START_YEAR.
		mWheelYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		mWheelYear.setCyclic(true);
		mWheelYear.setLabel("年");

		mWheelMonth = (WheelView) mTimeView.findViewById(ResourceUtils.getViewId(mContext, "month"));
		mWheelMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		mWheelMonth.setCyclic(true);
		mWheelMonth.setLabel("月");

		// No adapter is set here; the day wheel first gets one from getDaysAdapter when initDate
		// calls the year listener.
		mWheelDay = (WheelView) mTimeView.findViewById(ResourceUtils.getViewId(mContext, "day"));
		mWheelDay.setCyclic(true);
		mWheelDay.setLabel("日");

		mWheelHours = (WheelView) mTimeView.findViewById(ResourceUtils.getViewId(mContext, "hour"));
		mWheelHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mWheelHours.setCyclic(true);
		mWheelHours.setLabel("时");

		mWheelMins = (WheelView) mTimeView.findViewById(ResourceUtils.getViewId(mContext, "mins"));
		mWheelMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mWheelMins.setCyclic(true);
		mWheelMins.setLabel("分");

	}

	/**
	 * Called by the positive button. The result has only the fields that mShowType shows:
	 * "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM" or "HH:mm".
	 */
	public void confirm() {
		String pattern = "00";
		// Pads each field to two digits, so 7 becomes "07".
		DecimalFormat decimal = new DecimalFormat(pattern);
		String date = "";
		switch (mShowType) {

		case DATETIME:
			// The year is its index plus START_YEAR. The other wheels add their adapter's minimum,
			// because a narrowed adapter may start above 1 or 0; for example, a month adapter of
			// 3..12 at index 2 gives 5, written "05".
			date = new StringBuilder().append(mWheelYear.getCurrentItem() + START_YEAR).append("-")
					.append(decimal.format(mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue())).append("-")
					.append(decimal.format(mWheelDay.getCurrentItem() + mWheelDay.getAdapter().getMinValue())).append(" ")
					.append(decimal.format(mWheelHours.getCurrentItem() + mWheelHours.getAdapter().getMinValue())).append(":")
					.append(decimal.format(mWheelMins.getCurrentItem() + mWheelMins.getAdapter().getMinValue())).toString();
			break;

		case DATE:
			date = new StringBuilder().append(mWheelYear.getCurrentItem() + START_YEAR).append("-")
					.append(decimal.format(mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue())).append("-")
					.append(decimal.format(mWheelDay.getCurrentItem() + mWheelDay.getAdapter().getMinValue())).toString();
			break;

		case YEARMONTH:
			date = new StringBuilder().append(mWheelYear.getCurrentItem() + START_YEAR).append("-")
					.append(decimal.format(mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue())).toString();
			break;

		case TIME:
			date = new StringBuilder().append(decimal.format(mWheelHours.getCurrentItem() + mWheelHours.getAdapter().getMinValue())).append(":")
					.append(decimal.format(mWheelMins.getCurrentItem() + mWheelMins.getAdapter().getMinValue())).toString();
			break;
		}
		// A listener takes precedence; without one, the text goes into the view passed to
		// showDialog, and with neither, the result is dropped.
		if (mOnSelectedListener != null) {
			mOnSelectedListener.onSelected(mParentView, date);
		} else if (mParentView != null) {
			if (mParentView instanceof TextView)
				mParentView.setText(date);
			else if (mParentView instanceof EditText) {
				mParentView.setText(date);
			}
		}
	}

	/**
	 * Called by the negative button before the dialog is cancelled; without a listener nothing is
	 * reported.
	 */
	public void cancel() {
	    if(mOnSelectedListener!=null)
	        mOnSelectedListener.onNothingSelected();
	}

	/**
	 * Builds the dialog once around the inflated view. The button labels are fixed here, while the
	 * title is set later, on each showDialog call.
	 */
	protected void init() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(mTimeView)
				.setPositiveButton(StringUtils.isEmptyString(okText) ? "确定" : okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm();
						dialog.dismiss();
					}
				}).setNegativeButton(StringUtils.isEmptyString(cancelText) ? "取消" : cancelText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel();
						dialog.cancel();
					}
				});
		mDialog = builder.create();
		// The neutral button is added only when todayText has text. Its value comes from the
		// clock, not from the wheels.
		if (!StringUtils.isNullorEmptyString(todayText)) {
			mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, todayText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The cuts assume getNow returns text laid out as yyyy-MM-dd HH:mm. For
					// DATETIME, DATE and YEARMONTH this keeps the first 16, 10 or 7 characters;
					// for TIME it keeps characters 11 to 16, which are HH:mm.
					String date = DateUtil.GetInstance().getNow();
					switch (mShowType) {
					case DATETIME:
						date = date.substring(0, "yyyy-MM-dd HH:mm".length());
						break;
					case DATE:
						date = date.substring(0, "yyyy-MM-dd".length());
						break;
					case YEARMONTH:
						date = date.substring(0, "yyyy-MM".length());
						break;
					case TIME:
						date = date.substring("yyyy-MM-dd ".length(), "yyyy-MM-dd HH:mm".length());
						break;
					}
					// Delivers the value the same way as confirm, then dismisses the dialog.
					if (mOnSelectedListener != null) {
						mOnSelectedListener.onSelected(mParentView, date);
					} else if (mParentView != null) {
						if (mParentView instanceof TextView)
							mParentView.setText(date);
						else if (mParentView instanceof EditText) {
							mParentView.setText(date);
						}
					}
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Each listener rebuilds the adapters of the wheels after its own and moves each of them to
	 * index 0. Without this cascade, a later wheel would keep a range built for a different year,
	 * month, day or hour.
	 */
	private void setListener() {
		mWheelYear.addChangingListener(mYearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// The month range is narrowed only in the boundary years: with START_MONTH 3 and
				// START_YEAR 2020, choosing 2020 gives months 3..12, while choosing 2021 gives
				// 1..12.
				mWheelMonth.setAdapter(new NumericWheelAdapter((year_num == START_YEAR ? START_MONTH : 1), (year_num == END_YEAR ? END_MONTH : 12), "%02d"));
				mWheelMonth.setCurrentItem(0);
				int month_num = mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue();
				// The day adapter depends on both year and month, so it is rebuilt for the month
				// now at index 0.
				mWheelDay.setAdapter(getDaysAdapter(year_num, month_num));
				mWheelDay.setCurrentItem(0);
			}
		});
		mWheelMonth.addChangingListener(mMonthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month wheel's index changes after a new adapter is set, so the month is read
				// back through getCurrentItem and the adapter's minimum rather than from newValue.
				int year_num = mWheelYear.getCurrentItem() + START_YEAR;
				int month_num = mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue();
				mWheelDay.setAdapter(getDaysAdapter(year_num, month_num));
				mWheelDay.setCurrentItem(0);
				int day_num = mWheelDay.getCurrentItem() + mWheelDay.getAdapter().getMinValue();
				// Hours are narrowed only when the day just selected is exactly the start day or
				// the end day; any other day allows 0..23.
				if (year_num == START_YEAR && month_num == START_MONTH && day_num == START_DAY) {
					mWheelHours.setAdapter(new NumericWheelAdapter(START_HOUR, 23, "%02d"));
					mWheelHours.setCurrentItem(0);

				} else if (year_num == END_YEAR && month_num == END_MONTH && day_num == END_DAY) {
					mWheelHours.setAdapter(new NumericWheelAdapter(0, END_HOUR, "%02d"));
					mWheelHours.setCurrentItem(0);
				} else {
					mWheelHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
					mWheelHours.setCurrentItem(0);
				}

				// Minutes are narrowed only when the selected hour is also the bounding hour, for
				// example hour 10 on the start day with START_HOUR 10 and START_MIN 30 gives
				// 30..59.
				int hours_num = mWheelHours.getCurrentItem() + mWheelHours.getAdapter().getMinValue();
				if (year_num == START_YEAR && month_num == START_MONTH && day_num == START_DAY && hours_num == START_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(START_MIN, 59, "%02d"));
					mWheelMins.setCurrentItem(0);

				} else if (year_num == END_YEAR && month_num == END_MONTH && day_num == END_DAY && hours_num == END_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, END_MIN, "%02d"));
					mWheelMins.setCurrentItem(0);
				} else {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
					mWheelMins.setCurrentItem(0);
				}
			}
		});
		mWheelDay.addChangingListener(mDayListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is an index, so the day is the index plus the adapter's first day; on a
				// start month whose days begin at 15, index 5 is day 20.
				int day_num = newValue + mWheelDay.getAdapter().getMinValue();
				int year_num = mWheelYear.getCurrentItem() + START_YEAR;
				int month_num = mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue();
				if (year_num == START_YEAR && month_num == START_MONTH && day_num == START_DAY) {
					mWheelHours.setAdapter(new NumericWheelAdapter(START_HOUR, 23, "%02d"));
					mWheelHours.setCurrentItem(0);

				} else if (year_num == END_YEAR && month_num == END_MONTH && day_num == END_DAY) {
					mWheelHours.setAdapter(new NumericWheelAdapter(0, END_HOUR, "%02d"));
					mWheelHours.setCurrentItem(0);
				} else {
					mWheelHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
					mWheelHours.setCurrentItem(0);
				}

				int hours_num = mWheelHours.getCurrentItem() + mWheelHours.getAdapter().getMinValue();
				if (year_num == START_YEAR && month_num == START_MONTH && day_num == START_DAY && hours_num == START_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(START_MIN, 59, "%02d"));
					mWheelMins.setCurrentItem(0);

				} else if (year_num == END_YEAR && month_num == END_MONTH && day_num == END_DAY && hours_num == END_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, END_MIN, "%02d"));
					mWheelMins.setCurrentItem(0);
				} else {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
					mWheelMins.setCurrentItem(0);
				}

			}
		});

		// Narrows only the minute wheel, by the same start and end tests as the day and month
		// listeners.
		mWheelHours.addChangingListener(mHoursListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int hours_num = newValue + mWheelHours.getAdapter().getMinValue();
				int day_num = mWheelDay.getCurrentItem() + mWheelDay.getAdapter().getMinValue();
				int year_num = mWheelYear.getCurrentItem() + START_YEAR;
				int month_num = mWheelMonth.getCurrentItem() + mWheelMonth.getAdapter().getMinValue();
				if (year_num == START_YEAR && month_num == START_MONTH && day_num == START_DAY && hours_num == START_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(START_MIN, 59, "%02d"));
					mWheelMins.setCurrentItem(0);

				} else if (year_num == END_YEAR && month_num == END_MONTH && day_num == END_DAY && hours_num == END_HOUR) {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, END_MIN, "%02d"));
					mWheelMins.setCurrentItem(0);
				} else {
					mWheelMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
					mWheelMins.setCurrentItem(0);
				}
			}
		});

	}

	/**
	 * Builds the day adapter for a 1-based month, using the month's length and then clipping it to
	 * the start or end day in a boundary month.
	 */
	protected WheelAdapter getDaysAdapter(int year_num, int month_num) {
		int maxDays = 31;
		// month_num is 1-based, like the lists it is looked up in. Any month in neither list is
		// treated as February.
		if (mMonths_big.contains(String.valueOf(month_num))) {
			maxDays = 31;
		} else if (mMonths_little.contains(String.valueOf(month_num))) {
			maxDays = 30;
		} else {
			// Gregorian leap rule: 2024 gives 29, 1900 gives 28 because it divides by 100 but not
			// 400, and 2000 gives 29 because it divides by 400.
			if ((year_num % 4 == 0) && (year_num % 100 != 0) || (year_num % 400 == 0)) {
				maxDays = 29;
			} else {
				maxDays = 28;
			}
		}

		// In the start month of the start year the days begin at START_DAY; in the end month of
		// the end year they stop at END_DAY. For example, END_DAY 10 in that month gives 1..10
		// instead of 1..31.
		return new NumericWheelAdapter((month_num == START_MONTH && year_num == START_YEAR  ? START_DAY : 1), (month_num == END_MONTH && year_num == END_YEAR  ? END_DAY
				: maxDays), "%02d");
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		mOnSelectedListener = listener;
	}

	/**
	 * Each setCurrentItem subtracts the minimum of the adapter that the previous listener just
	 * built. With minDate 2020-03-15 10:30, initDate(2020, 2, 20, 8, 0) sets months to 3..12 and
	 * month index 0, and days to 15..31. Day index 5 is day 20, which is not the start day, so
	 * hours and minutes open to 0..23 and 0..59.
	 */
	public void initDate(int year, int month, int day, int hours, int mins) {

		// Month 0 is January. Each wheel's index is its value less the wheel's first value. Each
		// listener is run even when its index did not change, so the wheels after it are narrowed
		// as turning the wheels to this date narrows them; it also gives the day wheel its adapter.
		mWheelYear.setCurrentItem(year - START_YEAR);
		mYearListener.onChanged(mWheelYear, 0, mWheelYear.getCurrentItem());
		mWheelMonth.setCurrentItem(month + 1 - mWheelMonth.getAdapter().getMinValue());
		mMonthListener.onChanged(mWheelMonth, 0, mWheelMonth.getCurrentItem());
		mWheelDay.setCurrentItem(day - mWheelDay.getAdapter().getMinValue());
		mDayListener.onChanged(mWheelDay, 0, mWheelDay.getCurrentItem());
		mWheelHours.setCurrentItem(hours - mWheelHours.getAdapter().getMinValue());
		mHoursListener.onChanged(mWheelHours, 0, mWheelHours.getCurrentItem());
		mWheelMins.setCurrentItem(mins - mWheelMins.getAdapter().getMinValue());
	}

    /**
     * Starts at midnight, so hours and minutes open at 00.
     */
    public void initDate(int year, int month, int day) {
        initDate(year, month, day, 0, 0);
    }

	public void showDialog() {
		showDialog(null);
	}

	/**
	 * Starts from the device's current local date and time.
	 */
	public void showDialog(TextView parentView) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, as initDate expects the month.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);

		showDialog(parentView, year, month, day, hours, mins);
	}

	public void showDialog(String value, String format) {
		showDialog(null, value, format);
	}

	@SuppressLint("SimpleDateFormat") 
	public void showDialog(TextView parentView, String value, String format) {

		// A null or empty value falls back to the current time.
		if (value == null || value.equalsIgnoreCase("")) {
			showDialog(parentView);
			return;
		}
		// The pattern is whatever SimpleDateFormat pattern the caller passes, and it must match
		// the value.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d1;
		try {
			d1 = sdf.parse(value.trim());
			// Date counts years from 1900 and months from 0, so 1900 is added to the year and the
			// month is passed on 0-based, as initDate expects.
			int y =  d1.getYear() + 1900;
			int m = d1.getMonth();
			int day = d1.getDate();
			int h = d1.getHours();
			int mi = d1.getMinutes();
			showDialog(parentView, y, m, day, h, mi);
		} catch (ParseException e) {
			// When the value fails to parse, the trace is printed and no dialog is shown.
			e.printStackTrace();
		}
	}

	public void showDialog(int year, int month, int day, int hours, int mins) {
		showDialog(null, year, month, day, hours, mins);
	}

	/**
	 * The visible wheels and the default title follow mShowType. Hidden wheels keep their values
	 * but are left out of the result by confirm.
	 */
	public void showDialog(TextView parentView, int year, int month, int day, int hours, int mins) {
		// The wheels are set before the dialog is shown. mParentView is replaced on every call, so
		// a later showDialog without a view clears the earlier target.
		initDate(year, month, day, hours, mins);
		mParentView = parentView;
		switch (mShowType) {
		case DATETIME:
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.VISIBLE);
			mWheelHours.setVisibility(View.VISIBLE);
			mWheelMins.setVisibility(View.VISIBLE);
			mDialog.setTitle(StringUtils.isEmptyString(titleText) ? "请选择日期与时间" : titleText);
			break;

		case DATE:
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.VISIBLE);
			mWheelHours.setVisibility(View.GONE);
			mWheelMins.setVisibility(View.GONE);
			mDialog.setTitle(StringUtils.isEmptyString(titleText) ? "请选择日期" : titleText);
			break;

		case YEARMONTH:
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.GONE);
			mWheelHours.setVisibility(View.GONE);
			mWheelMins.setVisibility(View.GONE);
			mDialog.setTitle(StringUtils.isEmptyString(titleText) ? "请选择年月" : titleText);
			break;

		case TIME:
			mWheelYear.setVisibility(View.GONE);
			mWheelMonth.setVisibility(View.GONE);
			mWheelDay.setVisibility(View.GONE);
			mWheelHours.setVisibility(View.VISIBLE);
			mWheelMins.setVisibility(View.VISIBLE);
			mDialog.setTitle(StringUtils.isEmptyString(titleText) ? "请选择时间" : titleText);
			break;
		}

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Converts to pixels by screen density: 16 at density 2.0 gives 32.
		int textSize = (int) (mDefaultSize * dm.density);

		mWheelYear.setTextSize(textSize);
		mWheelMonth.setTextSize(textSize);
		mWheelDay.setTextSize(textSize);
		mWheelHours.setTextSize(textSize);
		mWheelMins.setTextSize(textSize);

		// Shows the dialog that init built; calling showDialog again shows the same dialog with
		// freshly set wheels.
		mDialog.show();
	}
}
