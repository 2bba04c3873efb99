/*
 * Shows a month header with previous and next buttons that move a shared Calendar one month at a
 * time and display it as year 年 month 月. The month and year are also kept in two int fields. Each
 * button updates these fields, sets the calendar to day 1 of that month, and redraws the header.
 * After each redraw the listener's onMonthChanged is called, and it can read the date through
 * getCalStartDate. Because calStartDate is static, all instances share one calendar, and each init
 * resets it to the current time.
 */
package com.solvitro.grid.pub.customviews.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

import java.util.Calendar;

/**
 * 
 * ClassName: MyCalendarSearchView 
 * @Description: 日历自定义View类，主要用于日历显示层
 */
public class MyCalendarSearchView extends LinearLayout {
	
	/**
	 * This field is static, so every view and any outside reader see the same date.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	TextView Top_Date = null;
	/**
	 * The month is zero-based, as Calendar uses it: 0 is January and 11 is December.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	/**
	 * It is set through setListener after construction, so the header drawn inside the constructor
	 * is never reported.
	 */
	public MyCalendarSearchViewListener listenr = null;

	public MyCalendarSearchView(Context context) {
		super(context);
		this.init();
	}
	
	public MyCalendarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public void init() {
		LinearLayout mainLayout = (LinearLayout) View.inflate(getContext(), R.layout.calendar_main,
				null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mainLayout, params);
		calStartDate.setTimeInMillis(System.currentTimeMillis());
		this.Top_Date = (TextView) findViewById(R.id.Top_Date);
		Top_Date.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v){
				
			}
		});
		ImageButton btn_pre_month = (ImageButton) findViewById(R.id.btn_pre_month);
		ImageButton btn_next_month = (ImageButton) findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());
		// The fields are copied from the calendar so the buttons step from the current month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateCurrentMonthDisplay();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.setBackgroundColor(Color.WHITE);
	}

	class Pre_MonthOnClickListener implements OnClickListener {
			@Override
			public void onClick(View v){
				iMonthViewCurrentMonth--;
				// Wraps below January: month 0 becomes 11 and the year drops by one.
				if (iMonthViewCurrentMonth == -1) {
					iMonthViewCurrentMonth = 11;
					iMonthViewCurrentYear--;
				}
				// The day is set to 1 before the month changes, so a day such as 31 cannot roll
				// over into the next month when the target month is shorter.
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				UpdateCurrentMonthDisplay();
			}
	}

	class Next_MonthOnClickListener implements OnClickListener {
			@Override
			public void onClick(View v){
				iMonthViewCurrentMonth++;
				// Wraps past December: month 11 becomes 0 and the year rises by one.
				if (iMonthViewCurrentMonth == 12) {
					iMonthViewCurrentMonth = 0;
					iMonthViewCurrentYear++;
				}
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				UpdateCurrentMonthDisplay();
			}
	}

	private void UpdateCurrentMonthDisplay() {
		// MONTH is zero-based, so adding 1 gives the shown number; for example, MONTH 0 displays
		// 1月.
		String date = calStartDate.get(Calendar.YEAR) + "年"
		+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		Top_Date.setText(date);
		// Without a listener the header is only redrawn.
		if(listenr != null){
			listenr.onMonthChanged(this);
		}	
	}

	public Calendar getCalStartDate() {
		return calStartDate;
	}
	
	public void setListener(MyCalendarSearchViewListener listener){
		this.listenr = listener;
	}
	
	public interface MyCalendarSearchViewListener {

		public void onMonthChanged(MyCalendarSearchView view);

	}
	
}
