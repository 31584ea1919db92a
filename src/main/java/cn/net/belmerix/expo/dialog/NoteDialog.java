/*
 * Shows an editable text box prefilled with the note for one exhibitor of the selected expo, and
 * writes the text back to table note when OK is pressed. The constructor reads the stored note
 * through getNote before the dialog is shown. The OK listener calls saveNote, which updates the
 * row for the pair (MConfig.SELECTED_EXPO_ID, exhibitorid) and inserts a row only when none
 * matched. Both steps read the expo id at the moment they run, so the note is read and saved under
 * whatever expo is selected at each of those times.
 */
package cn.net.belmerix.expo.dialog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Toast;

import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

/**
 * Writes the user's note on one exhibitor into table note (one row per exhibitor of the selected
 * expo), which My page and NoteDetialActivity read back.
 */
public class NoteDialog extends AlertDialog {
	Context context;
	String exhibitorid;
	/**
	 * Kept as given; the note is stored on the device only.
	 */
	String token;
	/**
	 * Filled by the constructor and read by the OK listener when it is clicked, so it must exist
	 * before either button is set.
	 */
	EditText editNote;

	public NoteDialog(Context context, String exhibitorid, String token) {
		super(context);
		this.context = context;
		this.exhibitorid = exhibitorid;
		this.token = token;
		setTitle(context.getString(R.string.Note));

		editNote = new EditText(context);
		editNote.setMinLines(3);
		// An earlier note is shown for editing.
		editNote.setText(getNote());
		setView(editNote);

		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button reaches saveNote; Cancel and the back key close
						// without writing, and the text is stored exactly as typed, untrimmed.
						saveNote(editNote.getText().toString());
						dialog.dismiss();
					}
				});
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * The stored note of this exhibitor, or "" when there is none.
	 */
	private String getNote() {
		String note = "";
		SQLiteDatabase db = MyDatabase.getInstance(context);
		// The int expo id is joined to "" because rawQuery binds only String arguments.
		Cursor cursor = db.rawQuery("select note from note where expoid=? and exhibitorid=?",
				new String[] { "" + MConfig.SELECTED_EXPO_ID, exhibitorid });
		// Only the first row is read, and a null note column is handled like a missing row,
		// keeping the "" default.
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			note = cursor.getString(0);
		}
		cursor.close();
		return note;
	}

	/**
	 * Updates the exhibitor's note, or inserts it when there is none yet; an empty text is saved
	 * like any other.
	 */
	private void saveNote(String note) {
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String[] args = { "" + MConfig.SELECTED_EXPO_ID, exhibitorid };
		ContentValues values = new ContentValues();
		values.put("note", note);
		// update returns the number of rows changed, so 0 means there is no row yet for this expo
		// and exhibitor.
		int updated = db.update("note", values, "expoid=? and exhibitorid=?", args);
		if (updated == 0) {
			values.put("expoid", MConfig.SELECTED_EXPO_ID);
			// On insert the id is stored as an int, so exhibitorid must be numeric here or
			// parseInt throws NumberFormatException.
			values.put("exhibitorid", Integer.parseInt(exhibitorid));
			db.insert("note", null, values);
		}
		Toast.makeText(context, context.getString(R.string.note_saved), Toast.LENGTH_SHORT).show();
	}
}
