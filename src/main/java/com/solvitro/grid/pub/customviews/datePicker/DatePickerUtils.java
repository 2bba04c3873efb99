/*
 * Opens a system date dialog, or a date dialog followed by a time dialog, preset to the current
 * moment, and writes the chosen value into the given TextView. Both pickers share formatDate for
 * the date part. The combined picker builds the time dialog only inside the date callback, so the
 * text changes only after both a date and a time are chosen.
 */
package com.solvitro.grid.pub.customviews.datePicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期/时间选择，选中的值写入TextView：日期为yyyy-MM-dd，日期加时间为yyyy-MM-dd HH:mm
 */
public class DatePickerUtils {

	public static void createDatePicker(Activity activity, String title, final TextView textView) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				textView.setText(formatDate(year, month, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// 标题为空时不显示标题栏
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * 先选日期，再选时间
	 */
	public static void createDateAndTimePicker(final Activity activity, final String title, final TextView textView) {
		// One Calendar snapshot presets both dialogs, so the time dialog starts at the hour and
		// minute when the picker opened, not when the date was chosen.
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Formatted now and held as final so the inner time callback can capture it.
				final String date = formatDate(year, month, dayOfMonth);
				TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Zero-padded 24-hour time, e.g. hour 9 and minute 5 give "09:05"; the
						// true passed below selects 24-hour mode.
						textView.setText(date + " " + String.format("%02d:%02d", hourOfDay, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timeDialog.setTitle(title);
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * The month + 1 step turns, e.g., (2024, 0, 5) into "2024-01-05".
	 */
	private static String formatDate(int year, int month, int dayOfMonth) {
		// month从0开始
		return String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
	}
}
