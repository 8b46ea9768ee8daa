/*
 * Checks what BYDailyNotifyReceiver does when its broadcast arrives and how its random helper
 * picks numbers. The first test sends the broadcast, runs the queued main-looper work, then
 * inspects the single posted notification, its tap intent and the rescheduled alarm through
 * Ui.assertDailyAlarmArmed.
 */
package com.pririvan.dailynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.assertDailyAlarmArmed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evsalin.sdk.lib.and.EvsalinAdStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BYDailyNotifyReceiverTest {

	@Test
	public void broadcastPostsTheNotificationAndRearmsTheAlarmADayAhead() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, BYDailyNotifyReceiver.class));
		// Robolectric delivers the broadcast through the main looper, so without idling no
		// notification would be posted yet.
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		ShadowNotification shown = shadowOf(notification);
		assertTrue(Arrays.asList(BYDailyNotifyReceiver.notificationTexts).contains(shown.getContentText().toString()));
		assertFalse(shown.getContentTitle().toString().isEmpty());
		assertFalse(shown.getBigText().toString().isEmpty());
		assertEquals(R.drawable.a, notification.icon);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(EvsalinAdStart.class.getName(), tap.getComponent().getClassName());
		assertDailyAlarmArmed(app);
	}

	@Test
	public void randomNumberStaysInItsRange() {
		// Equal bounds make an empty range, and the test expects 0 there rather than the bound.
		assertEquals(0, BYDailyNotifyReceiver.getRandomNumber(4, 4));
		// Twenty draws from (3, 5) would likely hit 5 if it were reachable, so these draws test
		// that the upper bound is excluded.
		for (int i = 0; i < 20; i++) {
			int n = BYDailyNotifyReceiver.getRandomNumber(3, 5);
			assertTrue(n == 3 || n == 4);
		}
	}
}
