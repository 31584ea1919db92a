/*
 * Robolectric tests for the conference track, speaker and agenda screens and for the reminder
 * alarms of marked events, run against a synced FairFixture. setUp selects expo 967, both in
 * MConfig and in the expoInfo preferences, and saves Chinese as the app language, so row titles
 * are compared in Chinese. Tests move between screens by taking each started intent and building
 * the next activity from it with open, which first asserts that the intent targets the expected
 * class. The alarm tests edit event rows directly in the shared database, build MainService, and
 * inspect the shadow AlarmManager and NotificationManager.
 */
package cn.net.belmerix.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyConferenceAdapter;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.notification.MainService;

/** Conference screens (job 15) and event reminders (job 16) on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreensTest {

	/**
	 * Event times as the database stores them. Used both to write test rows and to compute the
	 * expected millisecond times.
	 */
	static final SimpleDateFormat DB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	FairFixture fair;
	/**
	 * Application context from Robolectric, used for preferences, the database and system
	 * services.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		fair = FairFixture.startSynced();
		MConfig.SELECTED_EXPO_ID = 967;
		app.getSharedPreferences("expoInfo", 0).edit().putInt("expoid", 967).commit();
		app.getSharedPreferences("appLanguage", 0).edit().putString("language", "chinese").commit();
	}

	@After
	public void tearDown() {
		fair.stop();
	}

	@Test
	public void tracksOpenTheirEventsAndAnEventGoesToTheCalendar() throws Exception {
		ConferenceWithThreeSelectActivity conference = open(ConferenceWithThreeSelectActivity.class, fromMain(ConferenceWithThreeSelectActivity.class));
		ListView tracks = list(conference);
		// Three tracks. Row 1 shows its event count as (2).
		assertEquals(Arrays.asList("主题演讲", "研讨会", "赛事"), titles(tracks));
		assertEquals("(2)", text(tracks.getAdapter().getView(1, null, tracks), R.id.numbers));

		// Row 1's track opens a category screen that lists its two events.
		shadowOf(tracks).performItemClick(1);
		EventCategoryDetialActivity category = open(EventCategoryDetialActivity.class, shadowOf(conference).getNextStartedActivity());
		assertEquals(Arrays.asList("草坪养护研讨会", "推杆训练营"), titles(list(category)));

		shadowOf(list(category)).performItemClick(1);
		ConferenceDetialsActivity details = open(ConferenceDetialsActivity.class, shadowOf(category).getNextStartedActivity());
		assertEquals("推杆训练营", text(details, R.id.title));
		assertEquals("读懂果岭，稳定推杆。", text(details, R.id.info));
		// Shown as start date and time, a dash, then the end time, without seconds.
		assertEquals("2015-04-09 14:00 - 15:30", text(details, R.id.time));

		details.findViewById(R.id.add_to_agenda).performClick();
		Intent insert = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		// Begin and end extras are the database times parsed in the default time zone, in
		// milliseconds.
		assertEquals(DB.parse("2015-04-09 14:00:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(DB.parse("2015-04-09 15:30:00").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("推杆训练营", insert.getStringExtra(CalendarContract.Events.TITLE));
	}

	@Test
	public void filteredSpeakerOpensWithPhotoAndSessions() throws Exception {
		ConferenceWithThreeSelectActivity conference = open(ConferenceWithThreeSelectActivity.class, fromMain(ConferenceWithThreeSelectActivity.class));
		// The second tab lists speakers. Typing into the search field filters them as the text
		// changes.
		conference.findViewById(R.id.second).performClick();
		assertEquals(Arrays.asList("李 伟", "施密特 安娜", "张 敏"), titles(list(conference)));
		((EditText) conference.findViewById(R.id.edit_search)).setText("安");
		assertEquals(Arrays.asList("施密特 安娜"), titles(list(conference)));

		// The cached photo is deleted first, so the test sees the screen download it again.
		new File(MConfig.imageDoloadPath + "402.jpg").delete();
		shadowOf(list(conference)).performItemClick(0);
		SpeakerDetialActivity speaker = open(SpeakerDetialActivity.class, shadowOf(conference).getNextStartedActivity());
		assertEquals("施密特 安娜", text(speaker, R.id.speaker));
		assertEquals("绿茵草坪科技", text(speaker, R.id.organization));
		assertEquals(View.GONE, speaker.findViewById(R.id.btnAddPerson).getVisibility());
		ImageView photo = speaker.findViewById(R.id.speaker_icon);
		// Passes once the file exists and the icon background is no longer the placeholder
		// drawable.
		waitFor(() -> new File(MConfig.imageDoloadPath + "402.jpg").exists()
				&& shadowOf(photo.getBackground()).getCreatedFromResId() != R.drawable.contact_detial_icon);

		// The speaker's own sessions. Its one row carries the event bean with id 303.
		assertEquals(Arrays.asList("草坪养护研讨会"), titles(list(speaker)));
		shadowOf(list(speaker)).performItemClick(0);
		Intent session = shadowOf(speaker).getNextStartedActivity();
		assertEquals("303", ((EventBean) session.getSerializableExtra("event")).getEventid());
	}

	@Test
	public void myAgendaOpensTheCalendarAtNow() {
		ConferenceWithThreeSelectActivity conference = open(ConferenceWithThreeSelectActivity.class, fromMain(ConferenceWithThreeSelectActivity.class));
		// Taken before the tap, so it is a lower bound for the time in the calendar URI's last
		// segment.
		long before = System.currentTimeMillis();
		conference.findViewById(R.id.third).performClick();
		Intent calendar = shadowOf(conference).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, calendar.getAction());
		// Strips the trailing number so that the rest of the URI can be compared exactly.
		assertEquals("content://com.android.calendar/time", calendar.getData().toString().replaceAll("/\\d+$", ""));
		assertTrue(Long.parseLong(calendar.getData().getLastPathSegment()) >= before);
	}

	@Test
	public void olderConferenceScreenSearchesTheTimelineAndKeepsTracksOnReturn() {
		ActivityController<ConferenceActivity> controller = Robolectric.buildActivity(ConferenceActivity.class, fromMain(ConferenceActivity.class)).setup();
		ConferenceActivity conference = controller.get();
		// This older screen opens on all six events of the timeline.
		assertEquals(Arrays.asList("开幕式", "中国高尔夫的未来", "草坪养护研讨会", "推杆训练营", "远距离开球赛", "闭幕颁奖"), titles(list(conference)));
		((EditText) conference.findViewById(R.id.edit_search)).setText("推杆");
		assertEquals(Arrays.asList("推杆训练营"), titles(list(conference)));
		((EditText) conference.findViewById(R.id.edit_search)).setText("果岭"); // in two descriptions
		// A description match counts as well as a title match.
		assertEquals(Arrays.asList("草坪养护研讨会", "推杆训练营"), titles(list(conference)));
		((EditText) conference.findViewById(R.id.edit_search)).setText("推杆");
		shadowOf(list(conference)).performItemClick(0);
		assertEquals("304", ((EventBean) shadowOf(conference).getNextStartedActivity().getSerializableExtra("event")).getEventid());

		// The third tab switches to tracks. After a row starts a screen, the controller takes the
		// activity through stop and restart, as when returning to it.
		conference.findViewById(R.id.third).performClick();
		shadowOf(list(conference)).performItemClick(2);
		shadowOf(conference).getNextStartedActivity();
		controller.pause().stop().restart().start().resume();
		// After the return the tracks tab is still shown. Row 2's category intent carries its two
		// events in the beans extra.
		assertEquals(Arrays.asList("主题演讲", "研讨会", "赛事"), titles(list(conference)));
		shadowOf(list(conference)).performItemClick(2);
		Intent category = shadowOf(conference).getNextStartedActivity();
		assertEquals(EventCategoryDetialActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(2, ((List<?>) category.getSerializableExtra("beans")).size());
	}

	@Test
	public void aRecycledTrackRowShowsItsOwnTitle() {
		ConferenceActivity conference = open(ConferenceActivity.class, fromMain(ConferenceActivity.class));
		// Search type 1 with an empty keyword returns every event. The adapter is then built
		// directly from that list.
		List<EventBean> events = new SearchTool(conference, 967).searchFromEvent("", 1);
		MyConferenceAdapter tracks = new MyConferenceAdapter(conference, events, 3);
		View first = tracks.getView(0, null, list(conference));
		// Row 1 is drawn into row 0's view as convertView, and the title must be row 1's own, not
		// one left over from row 0.
		assertEquals(events.get(1).getEvent(), text(tracks.getView(1, first, list(conference)), R.id.title));
	}

	@Test
	public void markedEventGetsAnAlarmWhoseNotificationOpensIt() throws Exception {
		// Events 301 and 302 are moved two days ahead, so they lie in the future when alarms are
		// computed.
		String start = inTwoDays();
		db().execSQL("update event set start=?, end=? where eventid in (301,302)", new Object[] { start, start });
		ConferenceWithThreeSelectActivity conference = open(ConferenceWithThreeSelectActivity.class, fromMain(ConferenceWithThreeSelectActivity.class));
		shadowOf(list(conference)).performItemClick(0);
		EventCategoryDetialActivity category = Robolectric.buildActivity(EventCategoryDetialActivity.class,
				shadowOf(conference).getNextStartedActivity()).setup().visible().get();
		ShadowLooper.idleMainLooper();
		ToggleButton mark = list(category).getChildAt(0).findViewById(R.id.image);
		assertFalse(mark.isChecked());
		// Cleared so that the next stopped and started services are the ones this tap caused.
		shadowOf(category).clearStartedServices();
		mark.performClick();
		// The tap stores notify=1 for event 301 in the database.
		assertEquals(1, notify(301));
		// A newly drawn row reads the mark back as checked.
		assertTrue(((ToggleButton) list(category).getAdapter().getView(0, null, list(category)).findViewById(R.id.image)).isChecked());

		// the mark restarts MainService, which reads the marks again
		assertEquals(new ComponentName(app, MainService.class), shadowOf(category).getNextStoppedService().getComponent());
		// MainService is created from the intent the tap started, and it schedules one alarm.
		Robolectric.buildService(MainService.class, shadowOf(category).getNextStartedService()).create();
		List<ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The alarm fires five minutes before the start: the start in milliseconds minus 300000.
		assertEquals(DB.parse(start).getTime() - 5 * 60 * 1000, alarms.get(0).getTriggerAtMs());

		// Firing the pending intent and idling the looper posts a notification whose id is the
		// event id.
		alarms.get(0).operation.send();
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf(notificationManager()).getNotification(301);
		assertEquals("开幕式", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification's content intent opens that event's details.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		ConferenceDetialsActivity details = open(ConferenceDetialsActivity.class, tap);
		assertEquals("开幕式", text(details, R.id.title));
	}

	// ---- the rules

	@Test
	public void onlyMarkedFutureEventsOfTheSelectedExpoMoreThanFiveMinutesAwayGetAlarms() throws Exception {
		String start = inTwoDays();
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 3);
		db().execSQL("update event set start=? where eventid in (301,302,311)", new Object[] { start });
		db().execSQL("update event set start=? where eventid=304", new Object[] { DB.format(soon.getTime()) });
		// substring(0, 11) keeps the date and the space after it, so day + "10:00:00" is the same
		// day, on the hour.
		String day = start.substring(0, 11);
		db().execSQL("update event set start=? where eventid=305", new Object[] { day + "10:00:00" });
		// Midnight stands for an event with no time of day.
		db().execSQL("update event set start=? where eventid=306", new Object[] { day + "00:00:00" });
		// 303 is past, 304 starts within 5 minutes, 302 is not marked, 306 has no time of day,
		// 311 is of the other expo; 305 starts on the hour
		db().execSQL("update event set notify=1 where eventid in (301,303,304,305,306,311)");

		Robolectric.buildService(MainService.class).create();
		List<ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		// Of the six marked events, only 301 and 305 pass every rule.
		assertEquals(2, alarms.size());
		List<String> ids = new ArrayList<String>();
		for (ScheduledAlarm alarm : alarms) {
			// Each alarm's pending intent carries its event in the bean extra, which tells which
			// event the alarm is for.
			ids.add(((EventBean) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("bean")).getEventid());
		}
		assertTrue(ids.containsAll(Arrays.asList("301", "305")));
		// No alarm order is assumed, so 301's alarm is found by its id.
		ScheduledAlarm first = alarms.get(ids.indexOf("301"));
		assertEquals(DB.parse(start).getTime() - 5 * 60 * 1000, first.getTriggerAtMs());
	}

	@Test
	public void speakersWithoutPinyinOrTranslateRowAreListedInBothLanguages() {
		// Two speakers lose their pinyin family name and one translation row is deleted. Both
		// searches must still return all three speakers in either language.
		db().execSQL("update person set pinyinFamilyname=null where personid in (402,403)");
		db().execSQL("delete from translate where original='<p>Zhang</p>'");
		for (String language : new String[] { "chinese", "english" }) {
			// DeviceInfo.language is set directly for each pass, and a new SearchTool is built
			// after it.
			DeviceInfo.language = language;
			SearchTool st = new SearchTool(app, 967);
			assertEquals(language, 3, st.searchFromPerson("").size());
			assertEquals(language, 3, st.searchFromPersonHasEvent("").size());
		}
	}

	@Test
	public void unmarkingAnEventCancelsItsAlarm() {
		// Marks 302 with a future start so that MainService schedules an alarm for it.
		db().execSQL("update event set start=?, notify=1 where eventid=302", new Object[] { inTwoDays() });
		Robolectric.buildService(MainService.class).create();
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
		Intent intent = new Intent(app, EventCategoryDetialActivity.class);
		// The category screen is opened directly, with a one-event beans list.
		intent.putExtra("beans", new ArrayList<EventBean>(Arrays.asList(event("302", "2015-04-08 11:00:00", "2015-04-08 12:00:00"))));
		EventCategoryDetialActivity category = open(EventCategoryDetialActivity.class, intent);
		ToggleButton mark = list(category).getAdapter().getView(0, null, list(category)).findViewById(R.id.image);
		assertTrue(mark.isChecked());
		mark.performClick();
		// Unmarking writes notify=0 and cancels the scheduled alarm.
		assertEquals(0, notify(302));
		assertEquals(0, shadowOf(alarmManager()).getScheduledAlarms().size());
	}

	// ---- helpers

	static EventBean event(String id, String start, String end) {
		// A bean with only id, title and times set; every other field keeps its default.
		EventBean bean = new EventBean();
		bean.setEventid(id);
		bean.setEvent("Putting clinic");
		bean.setStartTime(start);
		bean.setEndTime(end);
		return bean;
	}

	/** a start two days ahead at half past, as the database writes it */
	static String inTwoDays() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 2);
		// Minute 30 with zeroed seconds keeps the start off the hour and exact in the database
		// format.
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return DB.format(c.getTime());
	}

	SQLiteDatabase db() {
		return MyDatabase.getInstance(app);
	}

	int notify(int eventid) {
		// The event row must exist, because the result of moveToFirst is not checked.
		Cursor c = db().rawQuery("select notify from event where eventid=" + eventid, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	Intent fromMain(Class<?> screen) {
		// An intent for the given screen, with flag=fromMain.
		return new Intent(app, screen).putExtra("flag", "fromMain");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails early when a started intent points to a different screen than the test expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ListView list(Activity activity) {
		return activity.findViewById(cn.net.belmerix.libs.R.id.listView);
	}

	/** the title of each row as the list's adapter shows it */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built new with no convertView, so view recycling cannot affect the
			// titles.
			titles.add(text(list.getAdapter().getView(i, null, list), R.id.title));
		}
		return titles;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 20 seconds, idling the main looper each round so that posted
		// callbacks run. The final assert turns a timeout into a test failure.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
