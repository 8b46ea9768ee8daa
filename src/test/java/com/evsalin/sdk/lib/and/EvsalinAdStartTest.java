/*
 * Robolectric tests of EvsalinAdStart, the launcher screen that starts the game, and of the
 * post-roll ad it shows when the game returns through vRetFE. They cover the VAST request,
 * playback with its tracking requests, the close button, the controller, the interstitial used
 * when there is no ad, and each error callback. ShadowMediaPlayer plays registered media while the
 * main looper clock is advanced by hand. Network work runs on real background threads against
 * StandInServer, so waitFor polls for its effects.
 */
package com.evsalin.sdk.lib.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.assertDailyAlarmArmed;
import static support.Ui.data;
import static support.Ui.find;
import static support.Ui.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.SeekBar;

import com.dravonia.UnityConnector;
import com.google.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvsalinAdStartTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	private ActivityController<EvsalinAdStart> launch() {
		// The launch intent resolves to EvsalinAdStart, so it is the launcher screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(EvsalinAdStart.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(EvsalinAdStart.class, launcher).setup();
	}

	/** Launches, starts the game, and lets the game return to the front end. */
	private EvsalinAdStart returnFromGame() throws Exception {
		// Pausing and stopping stands for the game being in front; vRetFE then asks for the front
		// end again.
		ActivityController<EvsalinAdStart> controller = launch().pause().stop();
		assertTrue(EvsalinAdStart.vRetFE(true));
		Intent back = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(EvsalinAdStart.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP together with the singleTop launch mode brings back the existing screen
		// instead of a new one, which restart() mirrors.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		return controller.restart().start().resume().get();
	}

	/** The post-roll video is fetched; the host registers its source and creates its surface. */
	private EvsalinVideoView playPostRoll() throws Exception {
		server = new StandInServer(new File("stubs/data"));
		// A 20000 ms video with no preparation delay at the media URL the served VAST names.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ads.evsalin.example/media/ad.mp4"),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		EvsalinAdStart start = returnFromGame();
		waitFor(() -> find(start.llMain, EvsalinVideoView.class) != null);
		SurfaceView surface = find(start.llMain, SurfaceView.class);
		// The shadow surface never reports creation on its own, so each registered callback is
		// called by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		// Start and impression are both tracked once playback begins.
		waitFor(() -> sent("start") && sent("impression"));
		return find(start.llMain, EvsalinVideoView.class);
	}

	private boolean sent(String event) {
		return server.requests.contains("http://ads.evsalin.example/track/" + event);
	}

	private static void advance(long ms) {
		// Moves the looper clock forward, running every delayed task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launchStartsTheGameAndArmsTheDailyAlarm() {
		EvsalinAdStart start = launch().get();
		// Launching starts the game screen straight away.
		assertEquals(UnityConnector.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertDailyAlarmArmed(app);
	}

	@Test
	public void exitIntentClosesTheFrontEnd() {
		ActivityController<EvsalinAdStart> controller = launch();
		// An exit extra of false leaves the front end running.
		controller.newIntent(new Intent().putExtra("exit", false));
		assertFalse(controller.get().isFinishing());
		controller.newIntent(new Intent().putExtra("exit", true));
		assertTrue(controller.get().isFinishing());
	}

	/** Whether the video's player has been released. */
	private static boolean released(EvsalinVideoView video) throws Exception {
		// Reads the private player; the END state means it was released.
		Field player = EvsalinVideoView.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		return shadowOf((MediaPlayer) player.get(video)).getState() == ShadowMediaPlayer.State.END;
	}

	@Test
	@Config(qualifiers = "de") // a decimal comma
	public void postRollPlaysWithItsTrackingAndCompletionEndsTheFrontEnd() throws Exception {
		EvsalinVideoView video = playPostRoll();
		// The query starts with the configured app id, then adtype 2 for this post-roll.
		assertTrue(server.requests.get(0).startsWith(EvsalinConstants.AD_SERVER_URL + "?appid=YOUR_EVSALIN_APP_ID&adtype=2"));
		assertTrue(video.isPlaying());
		// Quartiles of the 20 s video fall at 5, 10 and 15 s; steps of 5.5 s reach 5.5, 11 and
		// 16.5 s, passing each in turn.
		for (String quartile : new String[] { "firstquartile", "midpoint", "thirdquartile" }) {
			advance(5500);
			waitFor(() -> sent(quartile));
		}
		// 21.5 s in total passes the 20 s end.
		advance(5000);
		EvsalinAdStart start = (EvsalinAdStart) video.getContext();
		waitFor(() -> sent("complete") && start.isFinishing());
		assertTrue(released(video));
	}

	@Test
	public void closeButtonAppearsAfterTheTimeoutAndEndsTheFrontEnd() throws Exception {
		EvsalinVideoView video = playPostRoll();
		EvsalinView ad = (EvsalinView) video.getParent();
		// Before the timeout the video is the only child.
		assertEquals(1, ad.getChildCount());
		// The timeout of 5 s, in milliseconds.
		advance(EvsalinView.iAdInternalTimeout * 1000L);
		// The close button is added after the video, as the second child.
		Button close = (Button) ad.getChildAt(1);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		// Lets the close handling finish the front end.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((EvsalinAdStart) ad.getContext()).isFinishing());
		assertTrue(released(video));
	}

	@Test
	public void controllerPausesResumesAndSeeksBackButNeverForward() throws Exception {
		EvsalinVideoView video = playPostRoll();
		// 4 s in, before the first quartile.
		advance(4000);
		Button pause = find(video, Button.class);
		// The first click pauses and is tracked as pause; the second resumes.
		pause.performClick();
		assertFalse(video.isPlaying());
		waitFor(() -> sent("pause"));
		pause.performClick();
		assertTrue(video.isPlaying());
		waitFor(() -> sent("resume"));
		SeekBar bar = find(video, SeekBar.class);
		int position = video.getCurrentPosition();
		// The seek bar's default key step is max/20, 50 of 1000, which is 1000 ms of this 20 s
		// video; a forward step is refused, so the position stays under 500 ms past where it was.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.getCurrentPosition() < position + 500);
		// A backward step is allowed and moves about 1000 ms back.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.getCurrentPosition() < position - 500);
	}

	private static File ads(String vast) throws Exception {
		// With null no ad file is served, so the ad request gets an error status.
		return data(vast == null ? null : "ads.evsalin.example/vast/getad.php", vast);
	}

	@Test
	public void serverWithoutAnAdGivesTheInterstitialWhoseDismissalEndsTheFrontEnd() throws Exception {
		// A VAST without any Ad element: the interstitial takes its place, and its dismissal
		// finishes the front end and empties the view.
		server = new StandInServer(ads("<VAST version=\"2.0\"/>"));
		EvsalinAdStart start = returnFromGame();
		waitFor(start::isFinishing);
		assertTrue(start.mEvsalinView.bIsThirdPartyInterstitial);
		assertEquals(0, start.mEvsalinView.getChildCount());

		// An interstitial that fails to load completes the ad as well, before the stand-in's answer.
		EvsalinAdStart again = returnFromGame();
		AdmobAdView interstitial;
		// Pumps the main looper one task at a time, at most 750 tries 20 ms apart (about 15 s),
		// until the interstitial has been added.
		for (int tries = 0; (interstitial = find(again.llMain, AdmobAdView.class)) == null; tries++) {
			assertTrue(tries < 750);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Reports a failed load with no ad object.
		interstitial.onFailedToReceiveAd(null, AdRequest.ErrorCode.INVALID_REQUEST);
		// The failure empties the front end's layout too.
		assertEquals(0, again.llMain.getChildCount());
	}

	private void assertAdError(String callback, boolean exits) throws Exception {
		// Clearing the log keeps an earlier run's callback name from satisfying the wait.
		ShadowLog.clear();
		EvsalinAdStart start = returnFromGame();
		// The front end logs each callback's name under its own tag.
		waitFor(() -> ShadowLog.getLogsForTag("EvsalinAdStart").stream().anyMatch(log -> log.msg.equals(callback)));
		// Lets the handling of the callback finish before the screen's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(exits, start.isFinishing());
	}

	@Test
	public void adErrorsReachTheirCallbacks() throws Exception {
		// No server has been started yet, so the connection fails and is reported as no network.
		assertAdError("onAdmErrorNoNetwork", true);
		server = new StandInServer(ads(null));
		// The missing ad file gives a status other than 200.
		assertAdError("onAdmIllegalHttpStatusCode", true);
		server.stop();
		server = new StandInServer(ads("not a VAST document"));
		// A body that is not XML ends in an exception, after which the front end stays open.
		assertAdError("onAdmException", false);
		// With no active network the connectivity check answers before any request is made.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertAdError("onAdmErrorNoNetwork", true);
	}
}
