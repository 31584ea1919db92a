/*
 * Robolectric tests of the treasure hunt for expo 967: the grid of TreasureMainActivity, scanning
 * through CaptureActivity, the help screen and MyTreasureAdapter, all on data synced by
 * FairFixture. Each test syncs first, selects expo 967 and the Chinese language, and stops the
 * server afterwards. scan drives the whole flow: the click starts the scanner for a result, the
 * code is typed into its screen, and its result intent is handed back to the hunt. The tests then
 * check the treasure table's fined column, the grid's found marks, the latest toast and the
 * submittreasure requests the server recorded.
 */
package cn.net.belmerix.expo.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.client.android.CaptureActivity;

import cn.net.belmerix.expo.FairFixture;
import cn.net.belmerix.expo.UserLoginActivity;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.MyTreasureAdapter;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TreasureBean;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

/** Job 22: the treasure hunt of expo 967 (codes CGS-T1..T4), on data synced from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	FairFixture f;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void sync() throws Exception {
		f = FairFixture.startSynced();
		// SELECTED_EXPO_ID is static, so it is set again before each test.
		MConfig.SELECTED_EXPO_ID = 967;
		// The help test expects the Chinese text, and switches to English only partway through.
		language("chinese");
	}

	@After
	public void stop() {
		f.stop();
	}

	@Test
	public void gridShowsTheTreasuresWithFoundMarksAndOpensAPicture() {
		// Marking treasure 802 found in the database alone shows a mark on the second cell, so 802
		// takes that cell.
		MyDatabase.getInstance(app).execSQL("update treasure set fined=1 where treasureid=802");
		TreasureMainActivity hunt = Robolectric.buildActivity(TreasureMainActivity.class).setup().get();
		assertEquals("[GONE, VISIBLE, GONE, GONE]", marks(hunt));

		// The first cell opens its picture in a ShowImageDialog.
		cell(hunt, 0).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShowImageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGuestSignsUpBeforeScanning() {
		// No userName preference is written here, so the visitor counts as a guest.
		TreasureMainActivity hunt = Robolectric.buildActivity(TreasureMainActivity.class).setup().get();
		hunt.findViewById(R.id.takeTreasure).performClick();
		Intent next = shadowOf(hunt).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen gets the flag that marks the request as coming from the hunt.
		assertEquals("fromTreasure", next.getStringExtra("flag"));
	}

	@Test
	public void aScanMarksTheTreasureFoundShowsHowManyAreLeftAndSubmitsTheCount() throws Exception {
		// CGS-T2 is treasure 802; the toast reads 3 left out of the four in this hunt.
		ActivityController<TreasureMainActivity> controller = scan("http://www.example.com/hunt?treasure=CGS-T2");
		TreasureMainActivity hunt = controller.get();

		assertEquals(1, found(802));
		assertEquals(hunt.getString(cn.net.belmerix.libs.R.string.treasure_find_success).replace("XXX", "3"),
				ShadowToast.getTextOfLatestToast());
		assertEquals("[GONE, VISIBLE, GONE, GONE]", marks(hunt));
		// The found count is sent from a background request, so submitted polls for it.
		JSONObject sent = submitted(1);
		assertEquals("967", sent.getString("expoid"));
	}

	@Test
	public void aWrongCodeShowsItsMessage() {
		TreasureMainActivity hunt = scan("http://www.example.com/visit?booth=A01").get();

		assertEquals(hunt.getString(cn.net.belmerix.libs.R.string.treasure_find_wrong),
				ShadowToast.getTextOfLatestToast());
		assertEquals("[GONE, GONE, GONE, GONE]", marks(hunt));
		assertEquals(0, f.server.received("submittreasure").size());
	}

	@Test
	public void aCodeWithoutTheMarkerOrOfNoTreasureOfThisHuntMarksNothing() {
		// short and long texts without the marker, a longer code holding CGS-T2, the other fair's code
		for (String code : new String[] { "CGS-T", "CGS-T2", "http://www.example.com/hunt?treasure=CGS-T22",
				"http://www.example.com/hunt?treasure=AGS-T1" }) {
			TreasureMainActivity hunt = scan(code).get();
			assertEquals(code, hunt.getString(cn.net.belmerix.libs.R.string.treasure_find_wrong),
					ShadowToast.getTextOfLatestToast());
			assertEquals(code, "[GONE, GONE, GONE, GONE]", marks(hunt));
		}
		assertEquals(0, f.server.received("submittreasure").size());
	}

	@Test
	public void helpShowsTheTranslatedHelpOrTheBuiltInTextAndHasItsMenu() {
		TreasureMainActivity hunt = Robolectric.buildActivity(TreasureMainActivity.class).setup().get();
		hunt.findViewById(R.id.goHelp).performClick();
		Intent next = shadowOf(hunt).getNextStartedActivity();
		assertEquals(TreasureHelpActivity.class.getName(), next.getComponent().getClassName());

		TreasureHelpActivity help = Robolectric.buildActivity(TreasureHelpActivity.class, next).setup().get();
		assertEquals("<p>找到中国高尔夫展的四件宝物并扫描它们的二维码。</p>", helpText(help));
		assertTrue(help.onCreateOptionsMenu(new RoboMenu(help)));

		// the help message has no English of its own: the built-in English help shows
		language("english");
		help = Robolectric.buildActivity(TreasureHelpActivity.class, next).setup().get();
		// Under English the page shows the activity's own helpEnglish text.
		assertEquals(help.helpEnglish, helpText(help));
	}

	@Test
	public void aCodeMarksItsOwnTreasureAndTheLastOneEndsTheHunt() throws Exception {
		// Each scan opens a new hunt with the code as its result, so the count left falls from 3
		// to 0 as the database fills.
		assertEquals("3", leftAfterScanning("http://www.example.com/hunt?treasure=CGS-T3"));
		assertEquals("2", leftAfterScanning("http://www.example.com/hunt?treasure=CGS-T2"));
		// After T3 and T2, treasure 804 is still unfound.
		assertEquals(0, found(804));
		assertEquals("1", leftAfterScanning("http://www.example.com/hunt?treasure=CGS-T4"));
		assertEquals("0", leftAfterScanning("http://www.example.com/hunt?treasure=CGS-T1"));

		// the other fair's treasures (AGS-T1..T3) are not part of this hunt
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.treasure_find_all_alert),
				shadowOf(alert).getMessage().toString());
		assertEquals(0, found(811));
		submitted(4);
	}

	@Test
	public void theCountSentIsOfTheSelectedExpoOnly() throws Exception {
		// Every treasure of 967 is marked found, but expo 924 is then selected in both MConfig and
		// the expoInfo preferences.
		MyDatabase.getInstance(app).execSQL("update treasure set fined=1 where expoid=967");
		MConfig.SELECTED_EXPO_ID = 924;
		app.getSharedPreferences("expoInfo", 0).edit().putInt("expoid", 924).commit();
		// Two left and a sent count of 1 show that both numbers cover only the selected expo's
		// treasures.
		assertEquals("2", leftAfterScanning("http://www.example.com/hunt?treasure=AGS-T1"));
		assertEquals("924", submitted(1).getString("expoid"));
	}

	@Test
	public void aRecycledRowOfTheTreasureListShowsItsOwnPicture() throws Exception {
		// pictures of their own, which no download of the sync's images overwrites
		List<TreasureBean> treasures = new SearchTool(app, 967).getTreasures();
		treasures.get(0).setImageid(8801);
		treasures.get(1).setImageid(8802);
		// Sizes 10 and 20 make each row's picture identifiable by its intrinsic width.
		picture(8801, 10);
		picture(8802, 20);
		ListView list = new ListView(app);
		MyTreasureAdapter adapter = new MyTreasureAdapter(app, treasures);
		View first = adapter.getView(0, null, list);
		assertEquals(10, first.findViewById(R.id.image).getBackground().getIntrinsicWidth());
		// Passing the first row as the convertView makes the adapter reuse it, which must replace
		// the picture it showed.
		View second = adapter.getView(1, first, list);
		assertEquals(20, second.findViewById(R.id.image).getBackground().getIntrinsicWidth());
	}

	/** opens the hunt as the scanner's answer for the code: the number left, from its message */
	private String leftAfterScanning(String code) {
		// Skips the scanner: the code goes straight in as the "result" extra.
		Intent intent = new Intent(app, TreasureMainActivity.class).putExtra("result", code);
		TreasureMainActivity hunt = Robolectric.buildActivity(TreasureMainActivity.class, intent).setup().get();
		String message = hunt.getString(cn.net.belmerix.libs.R.string.treasure_find_success);
		String toast = ShadowToast.getTextOfLatestToast();
		// The number is cut out of the toast by the template's text around "XXX". For example,
		// with "Found! XXX left", at is 7 and the suffix is 15 - 7 - 3 = 5 long, so the toast
		// "Found! 3 left" (length 13) gives substring(7, 8), which is "3".
		int at = message.indexOf("XXX");
		assertTrue(toast, toast.startsWith(message.substring(0, at)));
		return toast.substring(at, toast.length() - (message.length() - at - 3));
	}

	/** a signed-up visitor presses "found it" and types the code into the scanner stand-in */
	private ActivityController<TreasureMainActivity> scan(String code) {
		// A userName in the user preferences makes the hunt start the scanner instead of the login
		// screen.
		app.getSharedPreferences("user", 0).edit().putString("userName", "Li Lei").commit();
		ActivityController<TreasureMainActivity> controller = Robolectric.buildActivity(TreasureMainActivity.class).setup();
		TreasureMainActivity hunt = controller.get();
		hunt.findViewById(R.id.takeTreasure).performClick();
		ShadowActivity.IntentForResult request = shadowOf(hunt).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		((EditText) scanner.findViewById(R.id.captureText)).setText(code);
		scanner.findViewById(R.id.captureOk).performClick();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// The result is delivered between pause and resume, as Android does when a started
		// activity returns.
		controller.pause();
		shadowOf(hunt).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		controller.resume();
		return controller;
	}

	/** waits up to 10 s for the stand-in to receive the found count */
	private JSONObject submitted(int count) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (JSONObject sent : f.server.received("submittreasure")) {
				// found arrives as a string, so it is compared with the count's text.
				if (sent.getString("found").equals("" + count)) {
					return sent;
				}
			}
			Thread.sleep(50);
		}
		// The failure message lists every submittreasure request received, to show what was sent
		// instead.
		throw new AssertionError("no found count " + count + ": " + f.server.received("submittreasure"));
	}

	/** a square picture of the given size as the treasure's downloaded image */
	private static void picture(int imageid, int size) throws Exception {
		// The file name is appended directly to imageDoloadPath, the folder created here.
		new File(MConfig.imageDoloadPath).mkdirs();
		try (FileOutputStream out = new FileOutputStream(MConfig.imageDoloadPath + imageid + ".jpg")) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private int found(int treasureid) {
		Cursor c = MyDatabase.getInstance(app).rawQuery("select fined from treasure where treasureid=?",
				new String[] { "" + treasureid });
		try {
			// Expects the row to exist; if the id is unknown, getInt on the empty cursor throws.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private static View cell(TreasureMainActivity hunt, int i) {
		ViewGroup rows = (ViewGroup) hunt.findViewById(R.id.treasureItemsLayout);
		// The grid is built in rows of three. For example, i = 3 is row 1, column 0.
		return ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3);
	}

	/** the found marks of the grid's cells, in order */
	private static String marks(TreasureMainActivity hunt) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int visibility = cell(hunt, i).findViewById(R.id.finded).getVisibility();
			marks.append(i == 0 ? "[" : ", ").append(visibility == View.VISIBLE ? "VISIBLE" : "GONE");
		}
		return marks.append("]").toString();
	}

	private static String helpText(TreasureHelpActivity help) {
		// Reads the data last passed to loadDataWithBaseURL.
		return shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	private void language(String language) {
		app.getSharedPreferences("appLanguage", 0).edit().putString("language", language).commit();
	}
}
