/*
 * Converts date strings from one pattern to another by parsing with the first pattern and
 * formatting with the second. Both private helpers clone the shared dateTimeFormat and apply the
 * wanted pattern to the clone, leaving the static instance's pattern unchanged. A parse failure
 * becomes a null Date, which formatDate renders as --.
 */
package com.evtanix.sat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public final class DateFormatUtil {

	/**
	 * Template for the clones made in formatDate and parseDate; each clone keeps its default
	 * locale after applyPattern.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss", Locale.getDefault());

	/**
	 * 格式化yyyyMMdd格式的日期
	 * 
	 * @param source
	 * @param format
	 * @return
	 */
	public static String formatCompactDate(String source, String format) {
		// The source is read as an eight-digit yyyyMMdd string. Unparseable input yields --
		// because parseDate returns null instead of throwing; null is returned only when
		// formatting itself throws, such as for an invalid target pattern.
		try {
			return formatDate(parseDate(source, "yyyyMMdd"), format);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 格式化日期
	 * 
	 * @param source
	 * @param srcFormat
	 * @param format
	 * @return
	 */
	public static String reformatDate(String source, String srcFormat,
			String format) {
		// A null source gives the empty string. If formatting throws, the source comes back
		// unchanged, but an unparseable source still yields -- because parseDate swallows that
		// error.
		if (source == null) {
			return "";
		}
		String result = source;
		try {
			result = formatDate(parseDate(source, srcFormat), format);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	private static String formatDate(Date date, String format) {
		// -- marks a date that could not be parsed.
		if (date == null) {
			return "--";
		}
		SimpleDateFormat dateFormat = (SimpleDateFormat) dateTimeFormat
				.clone();
		dateFormat.applyPattern(format);

		return dateFormat.format(date);
	}

	/**
	 * 解析日期
	 * 
	 * @param source
	 * @param format
	 * @return
	 */
	private static Date parseDate(String source, String format) {
		// Parse errors, including a null source or an invalid pattern, are printed and give null.
		Date date = null;
		try {
			SimpleDateFormat dateFormat = (SimpleDateFormat) dateTimeFormat
					.clone();
			dateFormat.applyPattern(format);
			date = dateFormat.parse(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
