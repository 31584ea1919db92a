/*
 * Reads an expo's start and end from the expo table, cuts them to midnight and counts the calendar
 * days between them; it also formats an event's start and end times. Every date goes through
 * parse, which turns null or malformed text into null, so callers fall back to today or to ""
 * instead of throwing. The expo queries need the constructor that takes a Context; getTimeString
 * also works with the constructor that takes no arguments.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of an expo (from the expo table) and the time text of an event.
 */
public class DateTool {

	/**
	 * the form of every date in the database
	 */
	private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";

	Context context;

	public DateTool() {
	}

	public DateTool(Context context) {
		this.context = context;
	}

	/**
	 * the first day of the expo at 00:00; today when it is missing or unreadable
	 */
	public Date getStartDate(int expoid) {
		return getExpoDate(expoid, "start");
	}

	/**
	 * the last day of the expo at 00:00; today when it is missing or unreadable
	 */
	public Date getEndDate(int expoid) {
		return getExpoDate(expoid, "end");
	}

	/**
	 * how many calendar days the expo covers, start and end day included: 1 to 3 May gives 3
	 */
	public int getExpoDays(int expoid) {
		// Both ends are cut to midnight, so the loop counts calendar days rather than 24-hour
		// spans.
		Calendar start = dayOf(getStartDate(expoid));
		Calendar end = dayOf(getEndDate(expoid));
		int days = 1;
		// An end before the start skips the loop entirely and gives 1.
		while (start.before(end)) {
			start.add(Calendar.DAY_OF_MONTH, 1);
			days++;
		}
		return days;
	}

	/**
	 * the event's time as "2014-05-20 09:00 - 10:30", or with both dates when it ends on another
	 * day; "" when the event has no readable start time
	 */
	public String getTimeString(EventBean bean) {
		// Both formats use the device's default locale and time zone.
		SimpleDateFormat dbFormat = new SimpleDateFormat(DB_FORMAT);
		SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date start = parse(dbFormat, bean.getStartTime());
		if (start == null) {
			return "";
		}
		String time = dayTime.format(start);
		Date end = parse(dbFormat, bean.getEndTime());
		if (end != null) {
			// Compares the two midnights: 09:00 to 10:30 on one day prints only the end time,
			// while 23:00 to 01:00 on the next day prints the end's date as well.
			if (dayOf(start).equals(dayOf(end))) {
				time = time + " - " + new SimpleDateFormat("HH:mm").format(end);
			} else {
				time = time + " - " + dayTime.format(end);
			}
		}
		return time;
	}

	private Date getExpoDate(int expoid, String column) {
		Date date = new Date();
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// With select * and getColumnIndexOrThrow, a missing column throws
		// IllegalArgumentException rather than falling back to today.
		Cursor cursor = db.rawQuery("select * from expo where expoid=?",
				new String[] { "" + expoid });
		if (cursor.moveToFirst()) {
			Date read = parse(new SimpleDateFormat(DB_FORMAT),
					cursor.getString(cursor.getColumnIndexOrThrow(column)));
			if (read != null) {
				date = read;
			}
		}
		cursor.close();
		// The fallback "now" is cut to midnight too, so both paths return 00:00.
		return dayOf(date).getTime();
	}

	private Date parse(SimpleDateFormat format, String text) {
		if (text == null) {
			return null;
		}
		try {
			// parse(String) reads from the start of the text and ignores anything after a full
			// match, so extra text after the seconds still parses.
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * midnight of the date's day
	 */
	private Calendar dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
