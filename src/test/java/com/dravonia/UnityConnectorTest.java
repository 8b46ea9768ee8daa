/*
 * Robolectric tests of UnityConnector, the game screen set up once per test. They cover analytics
 * logging, banner loading, placement and removal, and each full-screen or other ad type, which
 * displayAd opens as a separate activity. Helpers rebuild the opened activity from the exact
 * Intent the game started, and posted work runs only when idle() drains the main looper. The
 * PromoPage tests replace its draw thread's SurfaceHolder with Display so that frames and drawn
 * text can be inspected. Network tests use a StandInServer, which is stopped after each test.
 */
package com.dravonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.data;
import static support.Ui.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityConnectorTest {
	private StandInServer server;
	/**
	 * setup() runs create, start and resume, so every test begins with the game in front.
	 */
	private final ActivityController<UnityConnector> controller = Robolectric.buildActivity(UnityConnector.class).setup();
	private final UnityConnector game = controller.get();

	@After
	public void stopServer() {
		// The server stays null in tests that need none.
		if (server != null) server.stop();
	}

	private static void idle() {
		// Runs every task now queued on the main looper, including posted ad loads and dialog
		// clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The key is set before the ad type is chosen; idle lets displayAd's posted work finish.
	 */
	private void display(int adClass, int adType, String key) {
		game.Set_API_KEY(key);
		game.setAdType(adClass, adType);
		game.displayAd();
		idle();
	}

	/** The screen the last displayAd opened, built with the intent it was given. */
	private <T extends Activity> ActivityController<T> opening(Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each displayAd's screen can be opened
		// only once.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Not yet started; the caller picks how far the lifecycle runs.
		return Robolectric.buildActivity(screen, intent);
	}

	private <T extends Activity> T opened(Class<T> screen) {
		T activity = opening(screen).setup().get();
		idle();
		return activity;
	}

	private static boolean logged(String message) {
		// Matches whole messages, not substrings.
		return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void flurrySessionSpansTheGameAndEventsAreLogged() {
		assertTrue(logged("session start YOUR_FLURRY_API_KEY"));
		game.Register_Flurry_Event("level_complete");
		assertTrue(logged("event level_complete"));
		// Pausing and stopping the game ends the session that setup started with the default key.
		controller.pause().stop();
		assertTrue(logged("session end"));
	}

	@Test
	public void adMobBannerIsLoadedIntoTheOverlay() {
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_ADMOB, "banner-id");
		// The banner becomes the overlay's first child and has a background once it has loaded.
		assertSame(game.adview, game.bannerLayout.getChildAt(0));
		assertNotNull(game.adview.getBackground());
	}

	@Test
	public void inMobiBannerIsLoadedIntoTheOverlay() {
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_INMOBI, "inmobi-id");
		assertSame(game.imAdView, game.bannerLayout.getChildAt(0));
		assertNotNull(game.imAdView.getBackground());
	}

	@Test
	public void bannerIsMovedAndPaddedAsTheGameAsks() {
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_INMOBI, "inmobi-id");
		// 50 dp in pixels; at a density of 1.5 that would be 75.
		int bannerHeight = (int) (50 * game.getResources().getDisplayMetrics().density);
		assertEquals(bannerHeight, game.imAdView.getHeight());
		// The banner sits at the bottom: its bottom edge equals the overlay's height.
		assertEquals(game.bannerLayout.getHeight(), game.imAdView.getBottom());
		// Only y is checked: 40 becomes the banner's Y once translateAdToNewPosition has run.
		game.setAdBanner_XY(5, 40);
		// The assertions map these arguments as 10 to left padding, 12 to right and 4 to bottom.
		game.setAdContainerBoxPortrait(10, 2, 12, 4);
		game.translateAdToNewPosition();
		idle();
		assertEquals(40f, game.imAdView.getY(), 0);
		assertEquals(10, game.imAdView.getPaddingLeft());
		assertEquals(4, game.imAdView.getPaddingBottom());
		// No new container box is set, yet the AdMob banner gets the right padding of 12 as well,
		// so the game keeps the box and applies it to later banners.
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_ADMOB, "banner-id");
		assertEquals(bannerHeight, game.adview.getHeight());
		game.setAdBanner_XY(0, 70);
		game.translateAdToNewPosition();
		idle();
		assertEquals(70f, game.adview.getY(), 0);
		assertEquals(12, game.adview.getPaddingRight());
	}

	@Test
	public void removeAdRemovesBothBannersAndCanBeRepeated() {
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_ADMOB, "banner-id");
		// Showing the same banner type twice still leaves one child for it, so adding the InMobi
		// one gives two.
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_ADMOB, "banner-id");
		display(UnityConnector.AD_CLASS_BANNER, UnityConnector.AD_TYPE_BANNER_INMOBI, "inmobi-id");
		assertEquals(2, game.bannerLayout.getChildCount());
		game.removeAd();
		// A second removeAd with nothing left must not throw.
		game.removeAd();
		idle();
		assertEquals(0, game.bannerLayout.getChildCount());
		assertNull(game.adview);
		// an InMobi banner removed before its request fails is not asked again
		game.Set_API_KEY("");
		// displayAd reuses the banner type set above, and removeAd runs before idle delivers the
		// request's outcome, which must then leave imAdView null.
		game.displayAd();
		game.removeAd();
		idle();
		assertNull(game.imAdView);
	}

	@Test
	public void fullScreenAdMobClosesWhenDismissedOrFailed() {
		display(UnityConnector.AD_CLASS_FULSCREEN, UnityConnector.AD_TYPE_FULL_ADMOB, "interstitial-id");
		// With a valid id the screen has finished by the time idle returns; with an empty id the
		// load fails and it finishes as well.
		assertTrue(opened(AdMobBanner.class).isFinishing());
		display(UnityConnector.AD_CLASS_FULSCREEN, UnityConnector.AD_TYPE_FULL_ADMOB, "");
		assertTrue(opened(AdMobBanner.class).isFinishing());
	}

	@Test
	public void fullScreenFlurryShowsItsAdAndCloses() {
		display(UnityConnector.AD_CLASS_FULSCREEN, UnityConnector.AD_TYPE_FULL_FLURRY, "flurry-key");
		Flurry flurry = opened(Flurry.class);
		assertTrue(logged("session start flurry-key"));
		assertNotNull(flurry.mBanner.getParent());
		// The banner is attached and holds two children by the time the screen finishes.
		assertEquals(2, flurry.mBanner.getChildCount());
		assertTrue(flurry.isFinishing());
	}

	@Test
	public void fullScreenInMobiLoadsItsBanner() {
		display(UnityConnector.AD_CLASS_FULSCREEN, UnityConnector.AD_TYPE_FULL_INMOBI, "inmobi-id");
		Inmobi inmobi = opened(Inmobi.class);
		assertSame(inmobi.imAdView, inmobi.relativelayout.getChildAt(0));
		assertNotNull(inmobi.imAdView.getBackground());
	}

	@Test
	public void alertBoxClosesOnOk() {
		// The alert box needs no key.
		display(UnityConnector.AD_CLASS_OTHERS, UnityConnector.AD_TYPE_OTHER_ALERT_BOX, null);
		AlertBox box = opened(AlertBox.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The click runs the dialog's listener; idle lets the resulting finish() be processed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(box.isFinishing());
	}

	/** The host's display: a valid surface whose canvas draws into one bitmap. */
	static class Display extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Backed by a SurfaceTexture so that getSurface returns a real Surface object.
		 */
		final Surface surface = new Surface(new SurfaceTexture(0));
		/**
		 * An 800x480 bitmap; its ShadowCanvas records every drawText for drawn().
		 */
		final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		/**
		 * The draw thread increments it while the test thread reads it.
		 */
		volatile int frames;

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Every lock of the canvas counts as one frame.
			frames++;
			return canvas;
		}
	}

	private final Display display = new Display();

	private ActivityController<PromoPage> openPromo(String deviceId) throws Exception {
		// The device id is set on the TelephonyManager shadow; null models a device without
		// telephony.
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		display(UnityConnector.AD_CLASS_FULSCREEN, UnityConnector.AD_TYPE_FULL_PROMO, "promo-app");
		ActivityController<PromoPage> controller = opening(PromoPage.class).create();
		// The private surfaceholder is swapped between create() and start(), so the holder is in
		// place before the page starts and resumes.
		Field holder = PromoPage.innerThread.class.getDeclaredField("surfaceholder");
		holder.setAccessible(true);
		holder.set(controller.get().ithread, display);
		return controller.start().resume();
	}

	/** Waits until the page has loaded its promotion and drawn it in a whole frame. */
	private void waitForPromotion(ActivityController<PromoPage> controller) throws Exception {
		PromoPage.innerThread page = controller.get().ithread;
		// The icon is loaded and the loading flag has cleared.
		waitFor(() -> page.gameIcon != null && !page.loadingData);
		int loaded = display.frames;
		// Two more frames: the one under way when loading finished may predate the data, but the
		// next is a whole frame drawn with it.
		waitFor(() -> display.frames > loaded + 1);
		controller.pause();
	}

	private boolean drawn(String text) {
		ShadowCanvas canvas = shadowOf(display.canvas);
		// Scans every drawText the canvas has recorded across all frames, not just the last one.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			if (canvas.getDrawnTextEvent(i).text.equals(text)) return true;
		return false;
	}

	private static void touch(View view, int x, int y) {
		// A single ACTION_UP at (x, y) counts as a tap on the page; no DOWN is sent.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void promoPageShowsTheServersGameAndGoOpensItsLink() throws Exception {
		server = new StandInServer(new File("stubs/data"));
		ActivityController<PromoPage> controller = openPromo("356938035643809");
		PromoPage page = controller.get();
		waitForPromotion(controller);
		// The first request carries lastad=0 and the key given to displayAd as the app name.
		assertTrue(server.requests.get(0).contains("lastad=0"));
		assertTrue(server.requests.get(0).contains("appname=promo-app"));
		assertTrue(drawn("GO") && drawn("SKIP"));
		// 10 px right of centre and 50 px above the bottom is where GO is tapped, opening the
		// game's link.
		touch(page.ithread, page.FULL_SCREEN_WIDTH / 2 + 10, page.FULL_SCREEN_HEIGHT - 50);
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals("http://promo.example/games/7", link.getDataString());

		// The third request comes from this second page; even without a device id it carries
		// lastad=7, the game shown before.
		ActivityController<PromoPage> next = openPromo(null); // a device without telephony
		waitForPromotion(next);
		assertTrue(server.requests.get(2).contains("lastad=7"));
		// 150 px right of centre is where SKIP is tapped, finishing the page.
		touch(next.get().ithread, page.FULL_SCREEN_WIDTH / 2 + 150, page.FULL_SCREEN_HEIGHT - 50);
		assertTrue(next.get().isFinishing());
	}

	@Test
	public void promoOfAnUpdateHasItsUpdateAndExitButtons() throws Exception {
		// The icon comes from a file URI, so only the promotion itself needs serving.
		String icon = new File("stubs/data/promo.example/promo/icons/7.png").toURI().toString();
		// Fields separated by '~': id, name, icon, text, link, then a 1 that gives the page its
		// update and exit buttons.
		server = new StandInServer(data("promo.example/promo/getpromo/getPromotion.php",
				"8~Sky Runner~" + icon + "~New levels~http://promo.example/games/8~1~"));
		ActivityController<PromoPage> controller = openPromo(null);
		waitForPromotion(controller);
		PromoPage page = controller.get();
		// The left button, 85 px left of centre and 35 px above the bottom, opens the update link.
		touch(page.ithread, page.FULL_SCREEN_WIDTH / 2 - 85, page.FULL_SCREEN_HEIGHT - 35);
		assertEquals("http://promo.example/games/8", shadowOf(page).getNextStartedActivity().getDataString());
		touch(page.ithread, page.FULL_SCREEN_WIDTH / 2 + 85, page.FULL_SCREEN_HEIGHT - 35);
		// The right button starts nothing and finishes the page.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(page.isFinishing());
	}

	@Test
	public void promoPageWithoutTheServerShowsTheErrorAndCloses() throws Exception {
		// With no server the request fails; the page draws the error text and finishes by itself.
		ActivityController<PromoPage> controller = openPromo(null);
		waitFor(controller.get()::isFinishing);
		controller.pause();
		assertTrue(drawn("Connection Error.."));
	}

	private TestJson checkForUpdate() {
		display(UnityConnector.AD_CLASS_OTHERS, UnityConnector.AD_TYPE_OTHERS_CHK_FR_UPDATE, null);
		return opened(TestJson.class);
	}

	private static StandInServer versionServer(String version) throws Exception {
		// Answers the version request with a JSON body holding version_number.
		return new StandInServer(data("apps.studio.example/games-score-fb/ce_getversion.php",
				"{\"version_number\":\"" + version + "\"}"));
	}

	/** The update offer that the check shows once the server has answered. */
	private static AlertDialog offer() throws Exception {
		// The offer is shown once the background request has answered, so it is polled for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void newerServerVersionOffersTheUpdate() throws Exception {
		server = new StandInServer(new File("stubs/data"));
		// The version served from stubs/data is newer than the app's own, so the offer appears.
		TestJson yes = checkForUpdate();
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(yes.isFinishing());
		// Yes opens the store page of the app's own package and closes the check.
		assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(),
				shadowOf(yes).getNextStartedActivity().getDataString());
		TestJson no = checkForUpdate();
		offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(no.isFinishing());
		// versions compare part by part: 1.10.0 is newer than 1.9
		server.stop();
		server = versionServer("1.10.0");
		// Compared as text, "1.9" would sort after "1.10.0"; here 10 against 9 must win.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "1.9";
		checkForUpdate();
		offer();
	}

	@Test
	public void sameVersionOrServerErrorClosesAfterTheDelayWithoutAnOffer() throws Exception {
		server = versionServer("1.0");
		TestJson same = checkForUpdate();
		// result is set once the answer arrives, with no offer for an equal version.
		waitFor(() -> same.result != null);
		server.stop();
		server = null;
		// a server that does not answer yet leaves the screen free
		ServerSocket silent = new ServerSocket(Integer.getInteger("http.proxyPort"), 1, InetAddress.getByName("127.0.0.1"));
		long start = System.currentTimeMillis();
		TestJson failed = checkForUpdate();
		long took = System.currentTimeMillis() - start;
		silent.close();
		// checkForUpdate returns within 5 s although no reply comes, so the request does not block
		// the main thread.
		assertTrue(took < 5000);
		// Closing the socket makes the pending request fail, which sets result to "error".
		waitFor(() -> "error".equals(failed.result));
		// Neither screen closes right away.
		assertFalse(same.isFinishing() || failed.isFinishing());
		// Within 9.5 s both screens close on their own, and no dialog was ever shown.
		Thread.sleep(9500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(same.isFinishing() && failed.isFinishing());
	}
}
