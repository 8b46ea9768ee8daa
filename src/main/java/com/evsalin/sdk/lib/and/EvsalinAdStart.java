/*
 * Runs the ad flow around the game. With the defaults it skips the pre-roll, launches the game
 * activity, and when the game comes back here through vRetFE it shows a post-roll EvsalinView ad
 * and then finishes. The activity is its own EvsalinViewCallback, so ad results arrive in the
 * onAdm methods. Those methods post message codes to UIHandler, which starts the game, shows
 * dialogs or finishes the activity on the main thread. The completion flags, bIgnoreRestart and
 * iCurrPos record which stage is done and decide what onRestart and each callback do next.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravonia.UnityConnector;
import com.pririvan.dailynotify.BYDailyNotifyReceiver;

import java.lang.ref.WeakReference;

///////////////////////////////////////////////////////////////////////////////////////////////
//  		
//	Activity that shows Evsalin ads around starting the game.
//  
///////////////////////////////////////////////////////////////////////////////////////////////
public class EvsalinAdStart extends Activity implements EvsalinViewCallback {

	/**
	 * Set in onCreate to the app label with a leading space (label Chess gives " Chess") so it can
	 * begin a message, or to Game when the label is null; it stays empty if reading the label
	 * throws.
	 */
	public static String GLO_APP_NAME = "";
	/**
	 * Holds the most recently created instance so the static vRetFE can start an intent, which
	 * needs onCreate to have run first.
	 */
	private static  Context ctx = null;
	static boolean isThirdPartyAd = false;

	EvsalinView mEvsalinView = null;
	// the unique application ID used to identify the application with Evsalin
	private String mAppID = "YOUR_EVSALIN_APP_ID"; 
	private String sPartnerID = "";
	private int iTimeOut = 20;
	LinearLayout llMain = null;

	private Handler uiHandler = null;
	/**
	 * With bShowAtStart false there is no pre-roll, and onCreate goes straight to the game.
	 */
	private boolean bShowAtStart = false;
	/**
	 * When true, a restart after the game loads a post-roll ad.
	 */
	private boolean bShowAtEnd = true;
	/**
	 * When true, a missing network before the game starts ends in an error dialog instead of
	 * starting the game.
	 */
	private boolean bAdMandatory = true;
	/**
	 * 0 until nGmStart runs, then 1; the error callbacks use it to choose between starting the
	 * game and exiting.
	 */
	private int iCurrPos = 0;

	private boolean isPreRollComplete = false;
	private boolean isPostRollComplete = false;
	private boolean isAdmCompleted = false;
	/**
	 * Set by onAdmCompleted after a third-party interstitial and cleared by the next onRestart,
	 * which then does nothing else.
	 */
	private boolean bIgnoreRestart = false;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// With bShowAtStart false this is true, so the first ad that completes is treated as the
		// post-roll.
		isPreRollComplete = !bShowAtStart;
		isPostRollComplete = false;
		ctx = this;
		BYDailyNotifyReceiver.resetAlarm(this, true);

		uiHandler = new UIHandler(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		iCurrPos = 0;
		llMain = new LinearLayout(this);

		try {
			ApplicationInfo ai = getApplicationInfo();
			PackageManager pm = getPackageManager();
			CharSequence c = pm.getApplicationLabel(ai);
			// The leading space lets the name follow other text, as in the no-network message.
			if (c != null) GLO_APP_NAME = " " + c.toString();
			else GLO_APP_NAME = "Game";

		}
		catch (Exception exc) {}

		LinearLayout.LayoutParams llMainPM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		llMain.setLayoutParams(llMainPM);

		if (bShowAtStart)
			vLoadViews();
		else {
			nGmStart();
		}

		setContentView(llMain);

	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//  		
	//	Start the main game.
	//  
	///////////////////////////////////////////////////////////////////////////////////////////////
	protected void nGmStart() {
		// Clears any ad view first, so no EvsalinView stays attached while the game runs.
		llMain.removeAllViews();
		mEvsalinView = null;
		iCurrPos = 1;
		
		Intent i  = new Intent(EvsalinAdStart.this, UnityConnector.class);
		// The game runs in a separate task, so this activity stays alive and gets onRestart when
		// it is brought back.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
		startActivity(i);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//  		
	//	Load the Views
	//  
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void vLoadViews() {

		LinearLayout.LayoutParams llMainP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);

		llMain.removeAllViews();
		mEvsalinView = null;
		// The static settings and the callback listener are set before the view is built, so the
		// new EvsalinView reports to this activity through the onAdm methods.
		EvsalinView.setAppID(mAppID);
		EvsalinView.setAdType(2); 
		EvsalinView.setTimeout(iTimeOut);
		EvsalinView.setEvsalinViewCallbackListener(this);
		EvsalinView.vSetParID(this.sPartnerID);
		mEvsalinView = new EvsalinView(this);
		mEvsalinView.setLayoutParams(llMainP);

		llMain.addView(mEvsalinView);

	}

	private void sendUIMessage(String sText, int iID) {

		// Posting the message makes the action run later on the handler's thread instead of inside
		// the ad callback.
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg); 

	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestart() {

		super.onRestart();
		System.out.println("ntered into onRestart and isadmcomplted = "+isAdmCompleted);
		
		// An ignored restart only clears the flag. After the post-roll is done, a restart finishes
		// the activity. After only the pre-roll, isPostRollComplete is set before loading the ad,
		// so the next restart finishes; in any other state the activity finishes.
		if(bIgnoreRestart)
			bIgnoreRestart = false;
		
		else if (isPostRollComplete) 
			finish();
		else if (isPreRollComplete && bShowAtEnd) {
			isPostRollComplete = true;
			vLoadViews();
		} else {
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override 
	protected void onResume() {
		super.onResume();
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		System.out.println("ntered into onNewIntent");
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("exit", false)) {
			finish();	
		} else
			super.onNewIntent(intent);
	}

	@Override
	public void onAdmCompleted() {
		Log.d("EvsalinAdStart", "onAdmCompleted and icurrPos = " +
				iCurrPos);
		llMain.removeAllViews();
		
		// This uses the view built by vLoadViews, so mEvsalinView must be non-null here.
		if( mEvsalinView.bIsThirdPartyInterstitial) 
			bIgnoreRestart = true;
		
		// With the defaults the pre-roll is already marked complete, so a completed ad here is the
		// post-roll and the activity exits; otherwise this was the pre-roll and the game starts.
		if (isPreRollComplete) {
			isPostRollComplete = true;
			sendUIMessage("", UIHandler.UI_EXIT);
		}
		else {
			isPreRollComplete = true;
			sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		}

	}

	@Override
	public void onAdmAdLoaded(boolean succeeded, EvsalinView madView) { 
		if ( succeeded ) {
			Log.d("EvsalinAdStart", "Ad successfully loaded");
		} else {
			Log.d("EvsalinAdStart", "Ad could not be loaded");
		}
	}

	@Override
	public void onAdmException(Exception exception) {
		Log.d("EvsalinAdStart", "onAdmException");
	}

	@Override
	public void onAdmIllegalHttpStatusCode(
			int httpStatusCode, 
			String httpResponseBody) {
		Log.d("EvsalinAdStart", "onAdmIllegalHttpStatusCode");

		// Before the game has started (iCurrPos 0) a bad HTTP status still starts the game;
		// afterwards it exits.
		if (iCurrPos == 0) {
			sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		}
		else {
			sendUIMessage("", UIHandler.UI_EXIT);
		}
	}

	@Override
	public void onAdmAdClicked() {
		Log.d("EvsalinAdStart", "Ad clicked");   
	}

	@Override
	public void onAdmApplicationPause() {
		Log.d("EvsalinAdStart", "onAdmApplicationPause");
		// Ad pause and resume events are forwarded to this activity's own lifecycle methods.
		onPause();
	}

	@Override
	public void onAdmApplicationResume() {
		Log.d("EvsalinAdStart", "onAdmApplicationResume");
		onResume();  
	}

	@Override
	public void onAdmErrorNoNetwork() {
		Log.d("EvsalinAdStart", "onAdmErrorNoNetwork");

		// Three outcomes: the ad is mandatory and the game has not started, which gives an error
		// dialog and then an exit; the game has not started, which starts it; or the game has
		// already run, which exits.
		if (bAdMandatory && iCurrPos == 0) {
			sendUIMessage(EvsalinAdStart.GLO_APP_NAME + " requires a valid internet connection",
					UIHandler.UI_DIALOG_ERR_AND_EXIT);
		}
		else if(iCurrPos == 0) {
			sendUIMessage("", UIHandler.UI_START_MAIN_GM);
		}
		else        
			sendUIMessage("", UIHandler.UI_EXIT);

	}

	public static boolean vRetFE(boolean bFinish) {
		
		// The static ctx set in onCreate brings this activity back from the game and triggers
		// onRestart, which moves on to the post-roll or finishes.
		final Intent myIntent = new Intent(ctx, EvsalinAdStart.class);
		// CLEAR_TOP removes the activities above an existing EvsalinAdStart in its task.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(myIntent); 
		return true;
	}
	public static void vRetFE(int iFinish) {

		// Delegates to the boolean overload.
		vRetFE(true);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	//  		
	//	Show a toast with the given message.
	//  
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void showResultToast(final String msg) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Toast toast = Toast.makeText(EvsalinAdStart.this, msg, Toast.LENGTH_LONG); 
				toast.show();
			}
		});
	}

	private void showAlert(final String msg) {

		try {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle(GLO_APP_NAME);
			alertDialogBuilder.setMessage(msg);
			// The dialog can only be closed with Ok, and Ok does nothing more than close it.
			alertDialogBuilder.setCancelable(false);

			alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
				}
			});
			alertDialogBuilder.show();
		}
		catch (Exception exc) {}

	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	//  		
	//	Handler to show the toast and alerts and to finish the activity. 
	//  
	///////////////////////////////////////////////////////////////////////////////////////////////
	static class UIHandler extends Handler {

		private static final int SHOW_DIALOG_TOAST = 1;
		private static final int UI_START_MAIN_GM = 2;
		private static final int UI_DIALOG_ALERT = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_EXIT = 5;

		/**
		 * The handler holds the activity only through a WeakReference, so it does not keep the
		 * activity reachable.
		 */
		private final WeakReference<EvsalinAdStart> mTarget;
		
		UIHandler(EvsalinAdStart target) {
			mTarget = new WeakReference<EvsalinAdStart>(target);
		}

		final void exitApp() {
			final EvsalinAdStart target = mTarget.get();
			target.finish();
		}

		@Override
		public void handleMessage(final Message msg) {
			final EvsalinAdStart target = mTarget.get();
			// Each case matches one of the message codes that the activity posts through
			// sendUIMessage.
			switch (msg.what) {

			case SHOW_DIALOG_TOAST:
				target.showResultToast(msg.obj.toString());
				break;

			case UI_DIALOG_ERR_AND_EXIT:

				// An empty text exits at once; any other text is shown in a non-cancelable dialog
				// whose Ok button exits.
				if (msg.obj.toString() == "")
					exitApp();
				else {
					final AlertDialog.Builder alertDialogBuilder = 
						new AlertDialog.Builder(target);
					alertDialogBuilder.setTitle(EvsalinAdStart.GLO_APP_NAME);
					alertDialogBuilder.setMessage(msg.obj.toString());
					alertDialogBuilder.setCancelable(false);

					alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {     
							exitApp();
						}
					});
					alertDialogBuilder.show();
				}
				break;

			case UI_EXIT:
				exitApp();
				break;

			case UI_START_MAIN_GM:
				System.out.println("calling nStart from handler...");
				target.nGmStart();
				break;

			case UI_DIALOG_ALERT:
				target.showAlert(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	}
}
