/*
 * Shows a single-choice list of the two languages with the current one checked. A tap dismisses
 * the dialog and passes the matching key from LANGUAGES to changeLanguage, which saves it, updates
 * DeviceInfo.language and the resources' locale, and reopens the home screen. The list rows and
 * LANGUAGES must stay in the same order, because the clicked position indexes straight into that
 * array.
 */
package cn.net.belmerix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.net.belmerix.expo.HomeActivity;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.Locale;

/**
 * Lets the user pick Chinese or English. The choice is saved in preferences "appLanguage" under
 * "language" ("chinese" or "english"), which every screen's initLanguage reads at creation.
 */
public class ChangeLanguageDialog extends AlertDialog {

	/**
	 * Preference values in list order: position 0 is "chinese" and 1 is "english", matching the
	 * names array built in the constructor.
	 */
	private static final String[] LANGUAGES = { "chinese", "english" };

	Context context;

	public ChangeLanguageDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(context.getString(R.string.Change_Language));

		String[] names = { context.getString(R.string.language_chinese),
				context.getString(R.string.language_english) };
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Any value other than "chinese" checks the English row, so an unexpected saved value
		// shows as English.
		listView.setItemChecked(DeviceInfo.language.equals("chinese") ? 0 : 1, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first so the dialog is not left attached to the screen that
				// changeLanguage finishes.
				dismiss();
				changeLanguage(LANGUAGES[position]);
			}
		});
		setView(listView);

		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Saves the language and applies it. Screens already built keep their texts, so the home screen
	 * is opened anew (CLEAR_TOP closes the screens above it, this one included).
	 */
	private void changeLanguage(String language) {
		// Picking the language already in use does nothing, so no restart happens.
		if (language.equals(DeviceInfo.language)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("appLanguage", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before the new home screen's
		// initLanguage reads it.
		sp.edit().putString("language", language).commit();
		DeviceInfo.language = language;

		Configuration config = context.getResources().getConfiguration();
		// Only the two keys of LANGUAGES reach here, and anything but "chinese" maps to English.
		config.locale = language.equals("chinese") ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());

		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		// With a context that is not an Activity, nothing is finished here and the current screen
		// stays open.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
