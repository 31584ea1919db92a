/*
 * Robolectric tests for the settings, sign-up, my page and about screens, each run against a
 * FairFixture whose local HTTP server records what the app sends. setUp starts the fixture and
 * calls select(967) before every test, and tearDown stops it, so each test starts from the same
 * synced database. Tests drive the screens through their views and dialogs. They then check shared
 * preferences, started intents, toasts and the requests the server received. The started, text,
 * select, sql and waitFor helpers come statically from HomeScreensTest and ConferenceScreensTest.
 */
package cn.net.belmerix.expo;

import static cn.net.belmerix.expo.ConferenceScreensTest.waitFor;
import static cn.net.belmerix.expo.HomeScreensTest.select;
import static cn.net.belmerix.expo.HomeScreensTest.sql;
import static cn.net.belmerix.expo.HomeScreensTest.started;
import static cn.net.belmerix.expo.HomeScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.dialog.ChangeLanguageDialog;
import cn.net.belmerix.expo.constant.AppValue;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.dialog.FeedBackDialog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;

/** Settings, sign-up, my page and about (jobs 7-10), on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * A new fixture is created for each test. Its server field gives the port and the requests
	 * received, keyed by endpoint name.
	 */
	FairFixture f;

	@Before
	public void setUp() throws Exception {
		f = FairFixture.startSynced();
		select(967);
	}

	@After
	public void tearDown() {
		f.stop();
	}

	/**
	 * Mode 0 is MODE_PRIVATE. These are the same preference files the app uses, so tests can seed
	 * or inspect them directly.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static void clickRow(ListView list, int position) {
		// Passes null as the row view and uses the position as the row id too.
		list.performItemClick(null, position, position);
	}

	/** the first view of that class in the dialog */
	static <T extends View> T find(AlertDialog dialog, Class<T> type) {
		// Searches the dialog's whole window hierarchy, starting from its decor view.
		return find(dialog.getWindow().getDecorView(), type);
	}

	/**
	 * Depth-first and pre-order: the view itself is tested first, then each child in index order.
	 * The first match is returned, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The instanceof test in the loop condition keeps leaf views from being cast to ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private SettingActivity settings() {
		// setup() takes the activity through creation to resumed and visible, so its list rows and
		// texts are ready to read.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void settingsLogOutFeedbackAboutLanguageAndUpdate() throws Exception {
		// Seeds a logged-in user so that the first settings row reads Log out.
		prefs("user").edit().putString("userName", "Li Lei").putString("phone", "13812345678").commit();
		SettingActivity s = settings();
		// The version and server rows both start with a space. The server row shows the fixture's
		// local host and port.
		assertEquals(" 1.0.1 GOP", text(s, R.id.version));
		assertEquals(" 127.0.0.1:" + f.server.port(), text(s, R.id.server));
		ListView rows = s.findViewById(cn.net.belmerix.libs.R.id.listView);
		assertEquals("Log out", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("text"));

		// log out: nothing happens before the confirm
		clickRow(rows, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Li Lei", prefs("user").getString("userName", null));
		// Confirming clears the whole user preference file and finishes the screen. Idling the
		// main looper lets the posted work run first.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs("user").getAll().isEmpty());
		assertTrue(s.isFinishing());

		// feedback reaches the stand-in (which takes it only with the token of a login)
		s = settings();
		rows = s.findViewById(cn.net.belmerix.libs.R.id.listView);
		assertEquals("Log in", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("text"));
		clickRow(rows, 0);
		// With no user saved, row 0 now opens login, tagged as coming from settings.
		Intent login = started(s);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("fromSettings", login.getStringExtra("flag"));
		// Row 1 opens the feedback dialog.
		clickRow(rows, 1);
		FeedBackDialog feedback = (FeedBackDialog) ShadowDialog.getLatestDialog();
		find(feedback, EditText.class).setText("More maps, please");
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The feedback is sent off the main thread, so this polls the server's record every 50 ms
		// for up to ten seconds before asserting.
		long end = System.currentTimeMillis() + 10000;
		while (f.server.received("feedback").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("More maps, please", f.server.received("feedback").get(0).getString("content"));
		// The confirmation toast appears only after the request has returned.
		ExhibitorScreensTest.awaitToast(s.getString(R.string.feedback_sent));

		// Row 2 opens About.
		clickRow(rows, 2);
		assertEquals(AboutActivity.class.getName(), started(s).getComponent().getClassName());

		// update: the start screen again, all others cleared
		clickRow(rows, 4);
		Intent restart = started(s);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK on the restart intent shows that the back stack is cleared.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// language: Chinese saved, Home opened anew and shown in Chinese
		s = settings();
		rows = s.findViewById(cn.net.belmerix.libs.R.id.listView);
		clickRow(rows, 3);
		ChangeLanguageDialog dialog = (ChangeLanguageDialog) ShadowDialog.getLatestDialog();
		// Row 0 of the language dialog is Chinese. The choice is stored under appLanguage, and
		// settings starts Home again.
		clickRow(find(dialog, ListView.class), 0);
		assertEquals("chinese", prefs("appLanguage").getString("language", null));
		// Home is built from the intent that settings started. Its greeting and the settings title
		// then come out in Chinese.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(s)).setup().get();
		assertEquals("游客", text(home, R.id.userName));
		assertEquals("设置", text(settings(), R.id.secondLeftTextView));
	}

	@Test
	public void signUpRefusesThenSendsSavesAndOpensMyPage() throws Exception {
		// With flag fromHome, a successful sign-up goes on to my page. Compare fromTreasure in the
		// next test.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("flag", "fromHome")).setup().get();
		EditText name = login.findViewById(R.id.name);
		EditText phone = login.findViewById(R.id.phone);
		View sign = login.findViewById(R.id.sign);
		ViewGroup content = login.findViewById(R.id.contentLayout);
		// Child count of the content layout before any try. A running request adds exactly one
		// spinner view to it.
		int views = content.getChildCount();

		// Checks run in order: name, then phone, then phone format. Each refusal shows a toast and
		// sends nothing.
		sign.performClick();
		assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
		name.setText("Li Lei");
		sign.performClick();
		assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
		// Ten digits are refused as not a valid mobile number.
		phone.setText("1381234567");
		sign.performClick();
		assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
		assertTrue(f.server.received("addcontact").isEmpty());
		// no spinner is left by a refused try
		assertEquals(views, content.getChildCount());

		phone.setText("13812345678");
		((EditText) login.findViewById(R.id.email)).setText("li@example.com");
		// Ticking the checkbox makes the request carry accept=1.
		login.findViewById(R.id.checkBox).performClick();
		sign.performClick();
		// the tap returns at once, the request on a thread of its own; the answer takes the spinner away
		assertEquals(views + 1, content.getChildCount());
		assertFalse(login.isFinishing());
		// waitFor idles the main looper while it polls, so the answer's callback can run and
		// remove the spinner.
		waitFor(() -> content.getChildCount() == views);
		List<JSONObject> sent = f.server.received("addcontact");
		assertEquals(1, sent.size());
		assertEquals("Li Lei", sent.get(0).getString("name"));
		assertEquals("13812345678", sent.get(0).getString("phone"));
		assertEquals("li@example.com", sent.get(0).getString("email"));
		assertEquals("1", sent.get(0).getString("accept"));
		// expoid comes from the selection made in setUp.
		assertEquals("967", sent.get(0).getString("expoid"));
		assertEquals("Li Lei", prefs("user").getString("userName", null));
		assertEquals("13812345678", prefs("user").getString("phone", null));
		assertEquals("li@example.com", prefs("user").getString("email", null));
		assertEquals("You are signed up.", ShadowToast.getTextOfLatestToast());
		assertEquals(MyPageActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Home now greets the user, and its "my" tile opens my page
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Li Lei", text(home, R.id.userName));
		home.findViewById(R.id.secondLine_sub2).performClick();
		assertEquals(MyPageActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void signUpRefusedByTheServerIsNotSavedAndTheTreasureHuntGetsNoMyPage() throws Exception {
		// The real token is kept so that it can be restored for the second try.
		String token = prefs("token").getString("token", null);
		// With an expired token the server refuses the sign-up. Nothing is saved, and the screen
		// stays open.
		prefs("token").edit().putString("token", "expired").commit();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("flag", "fromTreasure")).setup().get();
		((EditText) login.findViewById(R.id.name)).setText("Li Lei");
		((EditText) login.findViewById(R.id.phone)).setText("13812345678");
		login.findViewById(R.id.sign).performClick();
		waitFor(() -> "Sign-up failed.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(prefs("user").getString("userName", null));
		assertFalse(login.isFinishing());

		prefs("token").edit().putString("token", token).commit();
		// Retried with the good token, the user is saved and the screen finishes. Flag
		// fromTreasure starts no further screen, so started returns null.
		login.findViewById(R.id.sign).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("Li Lei", prefs("user").getString("userName", null));
		assertTrue(login.isFinishing());
		assertNull(started(login));
	}

	@Test
	public void signUpErrorsShowTheNetworkErrorAndTakeTheSpinnerAway() throws Exception {
		// Built without extras, so it carries no flag.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.name)).setText("Li Lei");
		((EditText) login.findViewById(R.id.phone)).setText("13812345678");
		ViewGroup content = login.findViewById(R.id.contentLayout);
		int views = content.getChildCount();
		// A second server on a free port (port 0) that answers 204 with no body; -1 as the length
		// means no body is sent.
		HttpServer noBody = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noBody.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		noBody.start();
		// a status other than 200, an answer without a body, then no server at all
		for (String server : new String[] { MConfig.Server + "missing/",
				"http://127.0.0.1:" + noBody.getAddress().getPort() + "/tess/", "http://127.0.0.1:1/tess/" }) {
			// MConfig.Server is a static field, so setting it sends the next tap's request to that
			// address.
			MConfig.Server = server;
			// Toasts are reset so that shownToastCount counts only this try's toast.
			ShadowToast.reset();
			login.findViewById(R.id.sign).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			assertEquals(login.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
			// Every failure path removes the spinner again.
			assertEquals(views, content.getChildCount());
		}
		// Stops the extra server at once, with no delay.
		noBody.stop(0);
	}

	@Test
	public void myPageListsLikedProductsNotesAndAgenda() {
		// Seeds one liked product and one note but no liked exhibitor yet, so the first tab opens
		// empty.
		sql("update product set liked=1 where productid=201");
		sql("insert into note (expoid, exhibitorid, note) values (967, 2, 'Ask about the spring offer')");
		MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		ListView list = page.findViewById(cn.net.belmerix.libs.R.id.listView);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.noListItemlayout).getVisibility());
		assertEquals("You have not liked anything yet.", text(page, R.id.no_list_text));

		sql("update exhibitor set liked=1 where exhibitorid=1");
		// Tapping the first tab queries again, so the exhibitor liked just now shows up.
		page.findViewById(R.id.first).performClick();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		Intent exhibitor = started(page);
		assertEquals(ExhibitorDetialActivity.class.getName(), exhibitor.getComponent().getClassName());
		// Exhibitor detail receives the bean in the mybean extra.
		assertEquals(1, ((ExhibitorBean) exhibitor.getSerializableExtra("mybean")).getId());

		page.findViewById(R.id.second).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// When rows are present, the empty-state layout is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.noListItemlayout).getVisibility());
		clickRow(list, 0);
		Intent product = started(page);
		assertEquals(ProductDetialActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("201", ((ProductBean) product.getSerializableExtra("product")).getId());
		// the page's product search (select 2) keeps to the liked ones
		SearchTool search = new SearchTool(page, 967);
		assertEquals(1, search.searchFromProducts("Titan", 2).size());
		assertEquals(0, search.searchFromProducts("Iron", 2).size());

		page.findViewById(R.id.third).performClick();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		Intent note = started(page);
		assertEquals(NoteDetialActivity.class.getName(), note.getComponent().getClassName());
		assertEquals(2, note.getIntExtra("exhibitorid", 0));

		// The forth tab opens the calendar at a time URI instead of listing rows.
		page.findViewById(R.id.forth).performClick();
		assertTrue(started(page).getData().toString().startsWith("content://com.android.calendar/time/"));
	}

	@Test
	public void aboutShowsTheExpoTextsByLanguageAndOpensBothLinks() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The English texts are loaded with loadData. After switching to Chinese the screen uses
		// loadDataWithBaseURL, so the other shadow getter is read below.
		String first = shadowOf((WebView) about.findViewById(R.id.firstText)).getLastLoadData().data;
		assertTrue(first.startsWith("China Golf Show"));
		assertEquals(AppValue.aboutStr2English, shadowOf((WebView) about.findViewById(R.id.secondText)).getLastLoadData().data);
		about.findViewById(R.id.image1).performClick();
		assertEquals("https://www.example.com/china-golf-show", started(about).getDataString());
		about.findViewById(R.id.image2).performClick();
		assertEquals("http://www.developer.example", started(about).getDataString());

		// Switching to expo 924 in Chinese changes both texts and the first link.
		select(924);
		prefs("appLanguage").edit().putString("language", "chinese").commit();
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		first = shadowOf((WebView) about.findViewById(R.id.firstText)).getLastLoadDataWithBaseURL().data;
		assertTrue(first.startsWith("<p>亚洲国际高尔夫球博览会"));
		assertEquals(AppValue.aboutStr2Chinese, shadowOf((WebView) about.findViewById(R.id.secondText)).getLastLoadDataWithBaseURL().data);
		about.findViewById(R.id.image1).performClick();
		assertEquals("https://www.example.com/asia-golf-show", started(about).getDataString());
	}

	@Test
	public void languageIsTheSavedChoiceElseChineseOnlyForAChineseSystem() {
		// The default locale is process-wide, so it is saved here and restored in finally for
		// later tests.
		Locale system = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			// With no saved choice, a China locale yields Chinese and sets DeviceInfo.language to
			// chinese. A France locale falls back to English.
			assertEquals("设置", text(settings(), R.id.secondLeftTextView));
			assertEquals("chinese", DeviceInfo.language);
			Locale.setDefault(Locale.FRANCE);
			assertEquals("Settings", text(settings(), R.id.secondLeftTextView));
			assertEquals("english", DeviceInfo.language);
			// A saved choice takes precedence over the French system locale.
			prefs("appLanguage").edit().putString("language", "chinese").commit();
			SettingActivity s = settings();
			assertEquals("设置", text(s, R.id.secondLeftTextView));
			// choosing the language already in use changes nothing
			clickRow((ListView) s.findViewById(cn.net.belmerix.libs.R.id.listView), 3);
			ChangeLanguageDialog dialog = (ChangeLanguageDialog) ShadowDialog.getLatestDialog();
			clickRow(find(dialog, ListView.class), 0);
			// A null from started means that no screen was launched.
			assertNull(started(s));
			assertFalse(s.isFinishing());
		} finally {
			Locale.setDefault(system);
		}
	}
}
