/*
 * Shows a date label between previous and next arrows and steps it by one year or one month per
 * click, depending on timeType. currentYear and currentMonth hold the stepped state as numeric
 * strings; each step rewrites them and re-renders the label from string resources before notifying
 * the listener. Construction, tapping the label and changing the type all reset the state to the
 * system year and month via initTimePicker. Arrow and label clicks do nothing until a listener is
 * set.
 */
package com.solvitro.android.lib.views.TimePickerLinearLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.android.lib.R;
import com.solvitro.android.lib.utils.TimeUtils;

/**
 * 时间选择器
 */
public class TimePickerLinearLayout extends LinearLayout {

	private Context mContext;

	private ImageView img_last, img_next;
	private TextView txt_time;

	public enum TIMETYPE {
		TIMETYPE_YEAR, TIMETYPE_MONTH, TIMETYPE_DAY
	}

	// 选择类型
	private TIMETYPE timeType = TIMETYPE.TIMETYPE_YEAR;

	private OnTimePickerSelectListener onTimePickerSelectListener;// 事件回调

	// 当前的年份和月份
	private String currentYear;
	private String currentMonth;

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * initViews attaches them.
	 */
	private OnClickListener imgLastOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onTimePickerSelectListener != null) {
				if (timeType == TIMETYPE.TIMETYPE_MONTH) {
					// 设置文本为上一个月
					int month = Integer.valueOf(currentMonth);
					// Going back from January wraps: year 2020 with month 1 becomes year 2019 with
					// month 12. Integer.valueOf throws if either stored string is not numeric.
					int lastmonth = month - 1;
					if (month == 1) {
						currentYear = String.valueOf(Integer.valueOf(currentYear) - 1);
						lastmonth = 12;
					}
					currentMonth = TimeUtils.formatMonth(String.valueOf(lastmonth));
					setTimeText(currentYear, currentMonth);
				} else if (timeType == TIMETYPE.TIMETYPE_YEAR) {
					// 设置文本为上一年
					currentYear = String.valueOf(Integer.valueOf(currentYear) - 1);
					setTimeText(currentYear);
				}
				// Also sent for TIMETYPE_DAY, which changes neither the state nor the text; false
				// marks a backward step.
				onTimePickerSelectListener.onTimePickerSelectListener(TimePickerLinearLayout.this, false);
			}
		}
	};
	private OnClickListener imgNextOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onTimePickerSelectListener != null) {
				if (timeType == TIMETYPE.TIMETYPE_MONTH) {
					// 设置文本为下一个月
					int month = Integer.valueOf(currentMonth);
					int nextmonth = month + 1;
					// Stepping past December wraps forward, e.g. year 2020 month 12 becomes 2021
					// month 1, which then goes through formatMonth before being stored.
					if (month == 12) {
						currentYear = String.valueOf(Integer.valueOf(currentYear) + 1);
						nextmonth = 1;
					}
					currentMonth = TimeUtils.formatMonth(String.valueOf(nextmonth));
					setTimeText(currentYear, currentMonth);
				} else if (timeType == TIMETYPE.TIMETYPE_YEAR) {
					// 设置文本为下一年
					currentYear = String.valueOf(Integer.valueOf(currentYear) + 1);
					setTimeText(currentYear);
				}
				onTimePickerSelectListener.onTimePickerSelectListener(TimePickerLinearLayout.this, true);
			}
		}
	};
	private OnClickListener timeTextOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onTimePickerSelectListener != null) {
				// Drops any stepped value and returns to the system year and month before the
				// listener hears of the click.
				initTimePicker();// 初始化时间选择器
				onTimePickerSelectListener.onTimeTextClickLisner(TimePickerLinearLayout.this);
			}
		}
	};
	
	public TimePickerLinearLayout(Context context) {
		this(context, null);
	}
	
	@SuppressLint("InflateParams")
	public TimePickerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// 设置自身
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		// 加载视图
		View contentView =  LayoutInflater.from(mContext).inflate(R.layout.timepickerlinearlayout,null);
		addView(contentView);

		// Must follow addView, since findViewById searches the added children.
		initViews();// 初始化控件
	}
	
	/**
	 * 設置提示文字
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		// Only the label changes; currentYear and currentMonth keep their values, so the next
		// arrow click re-renders from them.
		txt_time.setText(time);
	}

	/**
	 * 获取选中时间
	 * 
	 * @return
	 */
	public String getTime() {
		// Returns the displayed label, not the stored year or month.
		return txt_time.getText().toString();
	}

	/**
	 * @return the onTimePickerSelectListener
	 */
	public OnTimePickerSelectListener getOnTimePickerSelectListener() {
		return onTimePickerSelectListener;
	}

	/**
	 * @param onTimePickerSelectListener
	 *            the onTimePickerSelectListener to set
	 */
	public void setOnTimePickerSelectListener(OnTimePickerSelectListener onTimePickerSelectListener) {
		this.onTimePickerSelectListener = onTimePickerSelectListener;
	}

	public interface OnTimePickerSelectListener {
		/**
		 * 时间文本点击事件
		 * 
		 * @param v
		 *            当前视图
		 */
		void onTimeTextClickLisner(View v);

		/**
		 * 左右选择事件
		 * 
		 * @param v
		 *            当前视图
		 * @param isnext
		 *            是否点击下一个时间,true 下一个
		 */
		void onTimePickerSelectListener(View v, boolean isnext);
	}

	/**
	 * @return the timeType
	 */
	public TIMETYPE getTimeType() {
		return timeType;
	}

	/**
	 * @param timeType
	 *            the timeType to set
	 */
	public void setTimeType(TIMETYPE timeType) {
		this.timeType = timeType;
		// Changing the type also resets to the system date, discarding any stepped value.
		initTimePicker();
	}

	/**
	 * @return the currentYear
	 */
	public String getCurrentYear() {
		return currentYear;
	}

	/**
	 * @param currentYear
	 *            the currentYear to set
	 */
	public void setCurrentYear(String currentYear) {
		// Stores the year without updating the label, which changes only on the next arrow click;
		// it must be numeric because the arrows parse it.
		this.currentYear = currentYear;
	}

	/**
	 * @return the currentMonth
	 */
	public String getCurrentMonth() {
		return currentMonth;
	}

	/**
	 * @param currentMonth
	 *            the currentMonth to set
	 */
	public void setCurrentMonth(String currentMonth) {
		// Like the year, this is stored without touching the label and must be numeric for the
		// arrows to parse.
		this.currentMonth = currentMonth;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		img_last = (ImageView) findViewById(R.id.img_last);
		img_next = (ImageView) findViewById(R.id.img_next);
		txt_time = (TextView) findViewById(R.id.txt_time);
		img_last.setOnClickListener(imgLastOnClickListener);
		img_next.setOnClickListener(imgNextOnClickListener);
		txt_time.setOnClickListener(timeTextOnClickListener);

		initTimePicker();// 初始化时间选择器
	}

	/**
	 * 设置选择的时间（月）
	 * 
	 * @param year
	 * @param month
	 */
	private void setTimeText(String year, String month) {
		setTime(getResources().getString(R.string.timepickerlinearlayout_month, year, month));
	}

	/**
	 * 设置选择的时间（年）
	 * 
	 * @param year
	 */
	private void setTimeText(String year) {
		// Supplies the year as both format arguments of the year string resource.
		setTime(getResources().getString(R.string.timepickerlinearlayout_year, year, year));
	}

	/**
	 * 初始化时间选择器
	 */
	private void initTimePicker() {

		currentYear = TimeUtils.getSysTimeY();// 年
		currentMonth = TimeUtils.getSysTimeM();// 月

		// TIMETYPE_DAY matches neither branch, so the label keeps its previous text.
		if (timeType == TIMETYPE.TIMETYPE_MONTH) {
			setTimeText(currentYear, currentMonth);
		} else if (timeType == TIMETYPE.TIMETYPE_YEAR) {
			setTimeText(currentYear);
		}
	}
}
