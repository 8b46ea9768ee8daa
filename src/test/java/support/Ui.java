/*
 * Helpers shared by the tests for waiting on main-looper work, searching view trees, checking the
 * daily alarm and building data folders on disk.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pririvan.dailynotify.BYDailyNotifyReceiver;

import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that other threads post to the main looper, finds views, checks the daily alarm,
 * writes data for the stand-in server.
 */
public class Ui {
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 15 s. Each pass first drains the main looper, so work posted
		// by other threads runs before the condition is read.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
		}
		// Reached only when the deadline passes without the condition holding.
		fail("condition not met in time");
	}

	public static <T extends View> T find(View root, Class<T> type) {
		// Depth-first, pre-order search in which the root itself counts. The first match wins, and
		// null means no view of that type.
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	public static void assertDailyAlarmArmed(Context context) {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// Expects a trigger one day (86,400,000 ms) after now. The 60,000 ms tolerance absorbs the
		// time since the receiver set it.
		assertEquals(System.currentTimeMillis() + 86400000L, alarm.getTriggerAtMs(), 60000);
		assertEquals(BYDailyNotifyReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** A new data folder for the stand-in server, holding body at path (host/path) unless path is null. */
	public static File data(String path, String body) throws IOException {
		Path dir = Files.createTempDirectory("data");
		// With a null path the folder stays empty.
		if (path != null) {
			Path file = dir.resolve(path);
			// For example, "host/a/b.txt" needs dir/host/a created before b.txt can be written.
			Files.createDirectories(file.getParent());
			Files.write(file, body.getBytes(StandardCharsets.UTF_8));
		}
		return dir.toFile();
	}
}
