/*
 * Builds intents for the system calendar. One views the current moment and serves both to check
 * that a calendar app exists and to open it. The other is an insert intent prefilled with an
 * event. Checking findSystemCalendar first lets callers avoid the exception launchCalendar throws
 * when nothing handles the view intent.
 */
package cn.net.belmerix.expo.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Works with the phone's calendar app: opens it, and offers new events to it.
 */
public class CalendarTool {

	Context context;

	public CalendarTool(Context context) {
		this.context = context;
	}

	/**
	 * opens the calendar app at today; throws ActivityNotFoundException when there is none
	 */
	public void launchCalendar() {
		context.startActivity(getCalendarIntent());
	}

	/**
	 * whether the phone has a calendar app that launchCalendar can open
	 */
	public boolean findSystemCalendar() {
		// Resolves a freshly built intent of the same form that launchCalendar starts.
		return context.getPackageManager().resolveActivity(getCalendarIntent(), 0) != null;
	}

	/**
	 * opens the calendar's new-event screen filled with the times (ms since 1970), title and
	 * description; the user saves it there
	 */
	public void putToCalendar(long startTime, long endTime, String title,
			String description) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		// Also throws ActivityNotFoundException when no app handles ACTION_INSERT; no event exists
		// until the user saves it in that app.
		context.startActivity(intent);
	}

	/**
	 * content://com.android.calendar/time/<now>: the calendar app's view of that moment
	 */
	private Intent getCalendarIntent() {
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
		builder.appendPath("time");
		// appendId adds the current time in milliseconds as the last path segment of the URI.
		ContentUris.appendId(builder, System.currentTimeMillis());
		return new Intent(Intent.ACTION_VIEW, builder.build());
	}
}
