/*
 * Gives the English ordinal suffix of a date's day of month, read through a Calendar in the
 * default time zone.
 */
package com.drabevan.brejaapp.util;

import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	// English suffix of the date's day of month: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st, 22nd...
	public static String getDaySuffix(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Checked before the last digit: 12 % 10 is 2, which alone would give nd.
		if (day >= 11 && day <= 13)
			return "th";

		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}
}
