/*
 * Robolectric tests of httpcon's request and text-splitting helpers and of TestJson's network
 * checks. The first test serves the stubs/data files through StandInServer and then a single blank
 * body. The other tests need no server: they call the static filters directly or set the shadowed
 * ConnectivityManager's active network.
 */
package com.dravonia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.data;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpconTest {

	@Test
	public void httpConnectionGivesTheBodyWithoutLineFeedsOrError() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/data"));
		try {
			// HTTPConnection returns the body with its line feeds removed, or the literal "error"
			// when the request fails, as with a path the server doesn't have.
			httpcon http = new httpcon(RuntimeEnvironment.getApplication());
			String body = new String(Files.readAllBytes(Paths.get("stubs/data/apps.studio.example/games-score-fb/ce_getversion.php")));
			assertEquals(body.replace("\n", ""), http.HTTPConnection(TestJson.checkVersionURL));
			assertEquals("error", http.HTTPConnection("http://apps.studio.example/missing.php"));
		} finally {
			server.stop();
		}
		// a blank body gives "", with no endless wait
		server = new StandInServer(data("apps.studio.example/blank.php", " \n"));
		try {
			// Running the call on an executor lets get fail the test after 20 s instead of
			// hanging. A body of a space and a line feed comes back as "", so the space is removed
			// too.
			ExecutorService caller = Executors.newSingleThreadExecutor();
			// Built with a null context, so HTTPConnection must work without one.
			Future<String> blank = caller.submit(() -> new httpcon(null).HTTPConnection("http://apps.studio.example/blank.php"));
			assertEquals("", blank.get(20, TimeUnit.SECONDS));
			caller.shutdown();
		} finally {
			server.stop();
		}
	}

	@Test
	public void filtersSplitAndTrimAllButTheLastPiece() {
		// The expected arrays match trimming the whole text, splitting on commas, then trimming
		// every piece but the last: " a , b " becomes "a , b", then "a " and " b", and only "a "
		// is trimmed.
		assertArrayEquals(new String[] { "a", "b", "c" }, httpcon.filter_comma_in_text("a, b,c"));
		assertArrayEquals(new String[] { "a", " b" }, httpcon.filter_comma_in_text(" a , b "));
		// Empty text gives one empty piece, as String.split does.
		assertArrayEquals(new String[] { "" }, httpcon.filter_comma_in_text(""));
		// The same rule with '$': " x $y$ z " gives "x", "y" and " z".
		assertArrayEquals(new String[] { "x", "y", " z" }, httpcon.filter_dol_in_text(" x $y$ z "));
	}

	@Test
	public void onlineCountsConnectingAndMobileDataLooksOnlyAtTheType() {
		// Only create() runs; both checks read the active network each time they are called.
		TestJson screen = Robolectric.buildActivity(TestJson.class).create().get();
		ShadowConnectivityManager network = shadowOf(screen.getSystemService(ConnectivityManager.class));
		// A network that is still connecting already counts as online.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(screen.isOnline() && screen.isMobileData());
		// Disconnected but of mobile type: offline, yet isMobileData stays true.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(!screen.isOnline() && screen.isMobileData());
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(screen.isOnline() && !screen.isMobileData());
		// No active network at all: both checks give false without throwing.
		network.setActiveNetworkInfo(null);
		assertFalse(screen.isOnline() || screen.isMobileData());
	}
}
