/*
 * Turns a count of service days into the calendar date that many days after now, formatted as
 * year-month-day.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 服务天数换算为有效期截止日期
 */
public class DateFormatter {

	/**
	 * @param serviceDay 服务天数
	 * @return 从今天起 serviceDay 天后的日期，如 2024-06-30
	 */
	public static String format(String serviceDay) {
		Calendar calendar = Calendar.getInstance();
		// Whitespace is trimmed before parsing, and a non-numeric value throws
		// NumberFormatException. Adding 10 days on the 25th of a 30-day month rolls over to the
		// 5th of the next month, and a negative count gives a past date.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(serviceDay.trim()));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}
}
