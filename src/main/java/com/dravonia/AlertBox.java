/*
 * Opens a dialog as soon as the screen is created, and the screen closes only through that
 * dialog's OK button.
 */
package com.dravonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Screen that shows one alert dialog; OK closes the screen.
 */
public class AlertBox extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCancelable(false) stops back and outside taps from dismissing the dialog, which would
		// leave this screen open with no content.
		new AlertDialog.Builder(this).setTitle("Alert").setMessage("Tap OK to go back to the game.")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
