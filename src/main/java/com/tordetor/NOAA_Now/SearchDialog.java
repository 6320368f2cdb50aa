/*
 * Picks the dark dialog theme from the DARK preference, then wires the OK and cancel buttons to
 * one listener. OK returns the typed text with RESULT_OK, any other click returns RESULT_CANCELED,
 * and both finish the screen.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Dialog-style screen that asks for a search text and returns it under "SEARCHTEXT".
 */
public class SearchDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView for the layout to use
		// it.
		if (getSharedPreferences("PrefsFile", MODE_PRIVATE).getBoolean("DARK", false)) {
			setTheme(R.style.DialogThemeDark);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchdialog);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("SEARCHTEXT", ((EditText) findViewById(R.id.searchtext)).getText().toString());
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			setResult(Activity.RESULT_CANCELED, new Intent());
		}
		finish();
	}
}
