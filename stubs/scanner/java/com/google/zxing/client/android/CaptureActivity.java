// Stand-in for the barcode scanner's CaptureActivity (ZXing). The real one reads a QR code with the
// camera, a device this build does not have; this one takes the code as text instead: typed into
// its field, or given as the String extra "result", in which case it answers at once.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.net.belmerix.expo.golf.R;

/**
 * Scanner stand-in: returns the code text with RESULT_OK under the result extra "result", as
 * TreasureMainActivity expects from startActivityForResult. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	EditText editResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "result" extra returns at once without showing anything; ZXing's CaptureActivity
		// instead opens the camera preview and decodes what it sees.
		String given = getIntent().getStringExtra("result");
		if (given != null) {
			returnResult(given);
			return;
		}
		setContentView(R.layout.stand_in_capture);
		editResult = (EditText) findViewById(R.id.captureText);
		Button btnOk = (Button) findViewById(R.id.captureOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult(editResult.getText().toString());
			}
		});
	}

	private void returnResult(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}
}
