// Stand-in for the Unity engine's player activity, which is not rebuilt here: a plain Activity
// with no game view, so that the project's UnityConnector can run.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
