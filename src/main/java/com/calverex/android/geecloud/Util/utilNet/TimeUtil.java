/*
 * Converts between Unix timestamps in seconds, held as strings, and formatted date text, and turns
 * a past timestamp into a short relative label for display. The relative-label methods measure the
 * gap to the current clock and pick a bucket by elapsed minutes, hours and days. They then call
 * timeStamp2Date to print a date and date2TimeStamp to find today's midnight. All formatting uses
 * SimpleDateFormat with the device's default time zone and locale.
 */
package com.calverex.android.geecloud.Util.utilNet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/**
	 * 时间戳转换成字符窜
	 * 
	 * @param time
	 * @param format
	 */
	public static String timeStamp2Date(String time, String format) {
		String str = "";
		if (time != null && !time.isEmpty() && !time.equals("null")) {
			if (format == null || format.isEmpty()) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
			// 1500000000000; a non-numeric time throws NumberFormatException.
			str = sdf.format(new Date(Long.valueOf(time + "000")));
		}
		return str;
	}

	/**
	 * 字符窜转换成时间戳
	 * 
	 * @param date_str
	 * @param format
	 */
	public static String date2TimeStamp(String date_str, String format) {
		String res = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Dividing by 1000 gives whole seconds; a null or unparsable input is caught and the
			// method returns an empty string.
			res = String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// 获取昨天的日期
	public static String getYestoryDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}

	// 获取今天的日期
	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * 转换成标准时间
	 * 
	 * @param timeStr
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		// Each unit below is rounded up, so an elapsed 90 minutes (5,400,000 ms) gives minute 90,
		// hour 2 and day 1, which lands in the "2小时前" branch.
		long time = System.currentTimeMillis() - t * 1000;
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// 返回出去
		if (day - 1 > 0) {
			return timeStamp2Date(timeStr, "yyyy-MM-dd");
		} else if (hour - 1 > 0) {
			if (hour >= 10) {

				// Between 10 and 24 hours ago, timestamps after today's midnight show "今天" and
				// earlier ones show the date.
				if (t > Long.parseLong(date2TimeStamp(getTodayDate(),
						"yyyy-MM-dd"))) {
					return "今天";
				} else {
					return timeStamp2Date(timeStr, "yyyy-MM-dd");
				}

			} else {
				sb.append(hour + "小时前");
				return sb.toString();
			}
		} else {
			if (minute - 1 > 0) {
				// Exactly 60 minutes rounds to hour 1 and so lands here; minute 30 gives "1小时内",
				// and anything under 10 minutes gives "刚刚".
				if (minute == 60) {
					sb.append("1" + "小时前");
				} else if (minute >= 10) {
					sb.append("1" + "小时内");
				} else {
					sb.append("刚刚");
				}
			} else {
				sb.append("刚刚");
			}
		}
		return sb.toString();
	}

	/**
	 * 转换成聊天中的标准时间
	 * 
	 * @param timeStr
	 */
	public static String getStandardDateForTalk(String timeStr) {

		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t * 1000;
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// 返回出去
		if (day - 1 > 0) {
			return timeStamp2Date(timeStr, "yyyy-MM-dd HH:mm");
		} else {
			return timeStamp2Date(timeStr, "HH:mm");
		}
	}
}
