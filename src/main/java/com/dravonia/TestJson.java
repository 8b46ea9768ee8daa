/*
 * Shows a "Checking for Update...." screen, then fetches a JSON document from checkVersionURL
 * through httpcon on a background thread. It compares the document's "version_number" with the
 * installed versionName. If the server version is higher, the main-thread handler opens a dialog
 * that offers the store page; otherwise a Timer closes the activity after splashDelay. GetResponse
 * must run before any Get_* reader, because the readers read the jsonObj it fills. When parsing
 * fails, jsonObj stays null and no update is offered.
 */
package com.dravonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TestJson extends Activity {
	
	httpcon http;
	TextView textView;
	public static final String checkVersionURL = "http://apps.studio.example/games-score-fb/ce_getversion.php ";
	String result,versionNumber,versionDetails,forceUpdate,url;
	JSONObject jsonObj = null;
	
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the checking
	 * thread run on the main thread, where dialogs can be built.
	 */
	Handler handler = new Handler();
	/**
	 * Milliseconds to wait before finishing when no update is found; 9000 ms is nine seconds.
	 */
	private long splashDelay = 9000;
	private Runnable showUpdate = new Runnable() {
		
		public void run() {
			GoToGoogleplay();
		}
	};

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		textView = new TextView(this);
		textView.setText("Checking for Update....");
		setContentView(textView);
				
		// GetResponse blocks until httpcon returns a body or "error", so the check runs on its own
		// thread and onCreate returns at once.
		new Thread() {
			public void run() {
				GetResponse();
				getAPK_version_name();
				// Versions are compared part by part as numbers, so "1.10" is newer than "1.9"; a
				// non-numeric part throws NumberFormatException.
				if(Get_version_number(result) != null && isNewer(Get_version_number(result), getAPK_version_name())){
					// The handler posts to the main thread, which builds the dialog.
					handler.post(showUpdate);
				} else {
					// no newer version: close the screen after the splash delay
					TimerTask task = new TimerTask() {
					    @Override
					    public void run() {
					    	finish();
					    }
					};
					 Timer timer = new Timer();
				     timer.schedule(task, splashDelay);
				}
			}
		}.start();
	}

	/** True when the dotted version server is higher than installed, each part compared as a number. */
	static boolean isNewer(String server, String installed) {
		// A missing part counts as 0. So "2.0" against "2" compares 2 with 2, then 0 with 0, and
		// returns false, while "1.2.1" against "1.2" finds 1 > 0 at the third part and returns
		// true.
		String[] serverParts = server.trim().split("\\."), installedParts = installed.trim().split("\\.");
		for (int n = 0; n < Math.max(serverParts.length, installedParts.length); n++) {
			int serverPart = n < serverParts.length ? Integer.parseInt(serverParts[n]) : 0;
			int installedPart = n < installedParts.length ? Integer.parseInt(installedParts[n]) : 0;
			if (serverPart != installedPart) return serverPart > installedPart;
		}
		return false;
	}

	/**
	 * Blocks the calling thread until httpcon returns, so it is not run on the main thread. A body
	 * of "error", an empty body or any non-JSON text throws JSONException, which is printed and
	 * leaves jsonObj as it was.
	 */
	public void GetResponse(){
		http = new httpcon(TestJson.this);		
		result  = http.HTTPConnection(checkVersionURL); 
        try {
        	jsonObj = new JSONObject(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			jsonObj = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads from the jsonObj left by GetResponse. With no parsed object, or with the key missing,
	 * it returns whatever versionNumber already held, which is null before the first successful
	 * read.
	 */
	public String Get_version_number(String str){
		if (jsonObj == null) {
			return versionNumber;
		}
		try {
			versionNumber = jsonObj.getString("version_number");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionNumber;
	}
	/**
	 * Like the readers below, stores one string key of jsonObj in its field; a missing key leaves
	 * the field unchanged.
	 */
	public void Get_version_details(String str){
		try {
			versionDetails = jsonObj.getString("version_details");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public void Get_version_force_update(String str){
		try {
			forceUpdate = jsonObj.getString("version_force_update");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public void Get_URL(String str){
		try {
			url = jsonObj.getString("URL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the versionName of a fixed package through the package manager; that string is the
	 * installed version isNewer compares against.
	 */
	public String getAPK_version_name(){
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo("com.Pririvan.ChennaiExpressEscapeFromRameshwaram",PackageManager.GET_INSTRUMENTATION);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
   /**
    * Builds and shows dialogs, so it runs on the main thread; onCreate reaches it only through
    * handler.post.
    */
   public void GoToGoogleplay(){
	   new AlertDialog.Builder(this).setTitle("Update Available").setMessage("An update is available!")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.Pririvan.ChennaiExpressEscapeFromRameshwaram"));
						startActivity(i);
						// Finishing only once the store page has opened leaves the error dialog
						// below able to show.
						finish();
						} catch (Exception e) {
							// Any failure to open the store page, such as no app handling the view
							// intent, shows the no-connection dialog instead of closing.
							e.printStackTrace();
							showDialogOnNoInternet();
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
   }
   
 //to check internet connectivity...
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	//to check internet connectivity for mobile data...
	public boolean isMobileData() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Checks only the type of the active network, not whether it is connected.
		if ((netInfo != null) && (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
			return true;
		}
		return false;
	}

	private void showDialogOnNoInternet() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Error.");
		alt_bld.setMessage("Your phone is not connected to internet.");
		alt_bld.setCancelable(false);

		alt_bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// A dialog is shown only while the activity is not finishing. The dialog cannot be
		// cancelled, so only OK closes it, and OK also finishes the activity.
		if (!isFinishing()) {
			alt_bld.show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	
		finish();
	}
}
