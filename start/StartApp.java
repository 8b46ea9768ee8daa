// The start. Robolectric is the host that runs Android here: this starts the stand-in server,
// resolves the manifest's launcher intent, starts that activity and each activity it starts, and
// prints them. Then it calls UnityConnector as the Unity game would, and prints what came of it.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravonia.UnityConnector;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubs.StandInServer;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/data"));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = null;
			while (intent != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(screen, intent).setup().get();
				System.out.println("started " + screen.getName());
				intent = shadowOf(activity).getNextStartedActivity();
			}

			UnityConnector game = (UnityConnector) activity;
			game.Register_Flurry_Event("game_started");
			game.Set_API_KEY("YOUR_ADMOB_BANNER_ID");
			game.setAdType(1, 0); // AD_CLASS_BANNER, AD_TYPE_BANNER_ADMOB
			game.displayAd();
			shadowOf(Looper.getMainLooper()).idle();

			for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("FlurryAgent"))
				System.out.println("Flurry: " + log.msg);
			AdView banner = Ui.find(game.getWindow().getDecorView(), AdView.class);
			System.out.println("AdMob banner in the overlay: " + (banner != null)
					+ ", loaded: " + (banner != null && banner.getBackground() != null));
			if (banner != null)
				System.out.println("AdMob banner laid out from y " + banner.getTop() + " to " + banner.getBottom()
						+ " of the overlay's " + ((View) banner.getParent()).getHeight());
		} finally {
			server.stop();
		}
	}
}
