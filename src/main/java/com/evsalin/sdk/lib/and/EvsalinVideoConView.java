/*
 * Builds its row of button and seek bar in code and stays hidden until show(). From then on, a
 * runnable posted to the view's own queue moves the bar every half second while the view is
 * visible. Player positions map onto a fixed 0..MAX scale against the duration, in both
 * directions. onClick reads the player directly, so setMediaPlayer has to come before the first
 * click.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Controller of the video ad: a pause/play button and a seek bar. The seek bar follows playback;
 * dragging it seeks back where canSeekBackward() allows, and forward only where canSeekForward()
 * allows, otherwise it springs back to the current position.
 */
public class EvsalinVideoConView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();
	}

	/**
	 * Seek bar resolution: progress runs 0..1000 whatever the video's length.
	 */
	private static final int MAX = 1000;
	private MediaPlayerControl mPlayer;
	private final Button mPauseButton;
	private final SeekBar mProgress;

	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			// The refresh loop stops itself once the player is gone or the controller is hidden;
			// show() starts it again.
			if (mPlayer == null || getVisibility() != VISIBLE) return;
			mProgress.setProgress(position(mPlayer.getCurrentPosition()));
			postDelayed(this, 500);
		}
	};

	public EvsalinVideoConView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mPauseButton = new Button(context);
		mPauseButton.setText("Pause");
		mPauseButton.setOnClickListener(this);
		mProgress = new SeekBar(context);
		mProgress.setMax(MAX);
		mProgress.setOnSeekBarChangeListener(this);
		addView(mPauseButton);
		// Zero width with weight 1 lets the bar take all the width the button leaves.
		addView(mProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		setVisibility(GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/* Places the controller in the anchor view with the layout params it was given */
	public void setAnchorView(View view) {
		// A second call while attached is ignored; the anchor has to be a ViewGroup.
		if (getParent() == null) ((ViewGroup) view).addView(this);
	}

	public void show() {
		setVisibility(VISIBLE);
		post(mShowProgress);
	}

	private int position(int ms) {
		int duration = mPlayer.getDuration();
		// The long product keeps MAX * ms from overflowing int on long videos. For example, 5000
		// ms of a 20000 ms video gives 1000 * 5000 / 20000 = 250. An unknown or zero duration maps
		// to 0.
		return duration <= 0 ? 0 : (int) (MAX * (long) ms / duration);
	}

	@Override
	public void onClick(View v) {
		if (mPlayer.isPlaying()) {
			// A player that cannot pause leaves both the playback and the button label as they
			// are.
			if (!mPlayer.canPause()) return;
			mPlayer.pause();
			mPauseButton.setText("Play");
		} else {
			mPlayer.start();
			mPauseButton.setText("Pause");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from the refresh loop and from the spring-back below arrive with
		// fromUser false, so they never seek.
		if (!fromUser || mPlayer == null) return;
		int current = mPlayer.getCurrentPosition();
		// Inverse of position(): progress 250 on a 20000 ms video targets 5000 ms.
		int target = (int) ((long) mPlayer.getDuration() * progress / MAX);
		// The direction picks which permission applies; a target equal to the current position
		// counts as forward.
		if (target < current ? mPlayer.canSeekBackward() : mPlayer.canSeekForward())
			mPlayer.seekTo(target);
		else
			seekBar.setProgress(position(current));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
