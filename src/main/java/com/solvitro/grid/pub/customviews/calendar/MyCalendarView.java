/*
 * Builds a month grid in code below the inflated header. Each redraw clears the rows, writes the
 * year and month into the header, then adds a weekday row and day cells in rows of seven, Monday
 * first. The previous and next buttons move calStartDate by one month and redraw. A day click
 * formats that day of the shown month and passes it to the hosting context, which must be a
 * DayTopicActivity.
 */
package com.solvitro.grid.pub.customviews.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.module.mryt.DayTopicActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 每日一题的月历：顶部为calendar_main（年月、上月、下月），下面按周一至周日排列当月日期，
 * 点击某天时调用DayTopicActivity.getChooseDate(yyyy-MM-dd)
 */
public class MyCalendarView extends LinearLayout {
	// 当前显示月份的1号，先置1号再加减月份，不会因31号等跨月
	private Calendar calStartDate = Calendar.getInstance();
	private TextView Top_Date;
	private LinearLayout daysLayout;

	public MyCalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		addView(View.inflate(context, R.layout.calendar_main, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Top_Date = (TextView) findViewById(R.id.Top_Date);
		findViewById(R.id.btn_pre_month).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calStartDate.add(Calendar.MONTH, -1);
				UpdateCurrentMonthDisplay();
			}
		});
		findViewById(R.id.btn_next_month).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				calStartDate.add(Calendar.MONTH, 1);
				UpdateCurrentMonthDisplay();
			}
		});
		daysLayout = new LinearLayout(context);
		daysLayout.setOrientation(VERTICAL);
		addView(daysLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		UpdateCurrentMonthDisplay();
	}

	private void UpdateCurrentMonthDisplay() {
		Top_Date.setText(calStartDate.get(Calendar.YEAR) + "年" + (calStartDate.get(Calendar.MONTH) + 1) + "月");
		daysLayout.removeAllViews();
		String[] weeks = { "一", "二", "三", "四", "五", "六", "日" };
		// 1号前的空格数：Calendar.SUNDAY为1，周一排第0列，周日排第6列
		int offset = (calStartDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Month length comes from the calendar, so February gives 28 or 29.
		int days = calStartDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		// 第一行为星期，之后补满整行
		for (int i = 0; i < 7 + offset + days || i % 7 != 0; i++) {
			// Example: a month starting on Wednesday has offset 2 and 30 days; cells 0-6 are
			// weekdays, 7-8 are blank, 9-38 hold days 1-30, and the loop goes on to 41 to fill the
			// last row.
			if (i % 7 == 0) {
				row = new LinearLayout(getContext());
				daysLayout.addView(row);
			}
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setPadding(0, 20, 0, 20);
			int day = i - 7 - offset + 1;
			if (i < 7) {
				cell.setText(weeks[i]);
			} else if (day >= 1 && day <= days) {
				cell.setText(String.valueOf(day));
				cell.setOnClickListener(new DayOnClickListener(day));
			}
			// Equal weights give each of the seven cells one seventh of the row width.
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	class DayOnClickListener implements OnClickListener {
		private int day;

		DayOnClickListener(int day) {
			this.day = day;
		}

		@Override
		public void onClick(View v) {
			// Cloned so setting the day does not move the shown month's first-of-month anchor.
			Calendar date = (Calendar) calStartDate.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			((DayTopicActivity) getContext()).getChooseDate(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
		}
	}
}
