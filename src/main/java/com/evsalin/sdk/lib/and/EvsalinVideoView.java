/*
 * Full-screen video ad view that plays the ad's URL through a MediaPlayer on a SurfaceView and
 * reports VAST tracking events. The constructor builds the surface, spinner and controller, sets
 * the data source, adds the view to the parent EvsalinView, sends the impression, starts a polling
 * thread and schedules the close button. Playback then follows the surface: surfaceCreated
 * prepares asynchronously, and onPrepared fits the surface, starts playing and shows the
 * controller. onCompletion sends "complete" and asks the parent to close. The volatile
 * bFinishedPlaying flag, set on completion or detachment, stops the polling thread.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EvsalinVideoView extends RelativeLayout implements
		SurfaceHolder.Callback, EvsalinVideoConView.MediaPlayerControl,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private static String LOGTAG = "EvsalinVideoView";

	/** 
	 * mSurfaceView - video is rendered onto this surface.
	 * mMediaController - Current mediaplayer controller View.
	 * mMediaplayer - mediaplayer is used to control video playing for the device. 
	 */ 
	private SurfaceView mSurfaceView;
	private MediaPlayer mMediaPlayer;
	private EvsalinVideoConView mMediaController;
	private ProgressBar mProgressBar;

	/* Handler notified once the video is prepared */
	private Handler mLoadCompleteH;

	/* Ad - Served videoAd  */
	private EvsalinAd mAd;

	/* Context used to create the child views */
	private Context mContext;

	/* RelativeLayout paramteres */
	private RelativeLayout.LayoutParams lpVideoView;
	private RelativeLayout.LayoutParams lpMediaController;
	private RelativeLayout.LayoutParams lpProgress;
	private RelativeLayout.LayoutParams lpRelLayout;

	/* Track video events */
	private boolean bEvnt_ImpressionStatusSent = false;
	/**
	 * Each milestone flag limits its event to one send per view. After construction only the
	 * tracking thread writes these three.
	 */
	private boolean bEvnt_FirstQuartileStatusSend = false;
	private boolean bEvnt_SecondQuartileStatusSend = false;
	private boolean bEvnt_thirdQuartileStatusSend = false;

	/* Video finished playing status, stops the progress tracking thread */
	private volatile boolean bFinishedPlaying = false;

	/* Parent EvsalinView  */
	private EvsalinView mAdmView;

	/**
	 * Last rounded viewed percentage, from 0 to 100, written by the tracking thread.
	 */
	private double dVideoViewedPercentage = 0;

	/* Handler for the delayed close button */
	private Handler handler = new Handler();

	public EvsalinVideoView(Context context, 
			int newWidth, int newHeight, 
			EvsalinAd ad, Handler loadingCompletedHandler, 
			EvsalinView.AnimationEndListener listener, EvsalinView madView) {
		super(context);
		this.mContext = context;
		this.mAd = ad;
		this.mAdmView = madView;
		this.mLoadCompleteH = loadingCompletedHandler;
		bEvnt_ImpressionStatusSent = false;
		bEvnt_SecondQuartileStatusSend = false;
		bEvnt_thirdQuartileStatusSend = false;

		lpRelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lpVideoView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpProgress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpProgress.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lpProgress.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mSurfaceView = new SurfaceView(mContext);
		mSurfaceView.setLayoutParams(lpVideoView);


		lpMediaController = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpMediaController.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lpMediaController.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.setLayoutParams(lpRelLayout);
		EvsalinUtil.logMessage(LOGTAG, Log.DEBUG,"showVideo()");

		SurfaceHolder videoHolder = mSurfaceView.getHolder();
		videoHolder.addCallback(this);
		mMediaPlayer = new MediaPlayer();
		mMediaController = new EvsalinVideoConView(mContext);

		try {  
			mMediaController.setPadding(0, 10, 0, 10);
			mMediaController.setLayoutParams(lpMediaController);
			// The banner URL is the video source. If this throws, the catch below skips the rest,
			// so the spinner, parent attachment, impression and tracking never happen.
			mMediaPlayer.setDataSource(mAd.getBannerUrl());

			mMediaPlayer.setOnPreparedListener(this);    
			mMediaPlayer.setOnCompletionListener(this);

			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setLayoutParams(lpProgress);
			mProgressBar.setVisibility(VISIBLE);

			addView(mSurfaceView);
			addView(mProgressBar);
			// Attaching to the parent lets the surface be created, and surfaceCreated then starts
			// preparation.
			mAdmView.vAddView(this);


			// The impression is sent as soon as the view is built, before any frame plays.
			if (!bEvnt_ImpressionStatusSent) {
				sendVideoVASTStatus("impression");
				bEvnt_ImpressionStatusSent = true;
			}
			startVideoTracking();
			// After EvsalinView.iAdInternalTimeout seconds, a close button is added only when the
			// ad type is 2. Any exception in that step is dropped.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						if (EvsalinView.getAdType() == 2) {
							mAdmView.vAddCloseButton();	
						}
					}
					catch(Exception ex) {}
				}
			}, EvsalinView.iAdInternalTimeout * 1000L);
		}
		catch(Exception e){
			EvsalinUtil.logMessage(LOGTAG, Log.ERROR, "Create, error:" + e.toString());
		} 
	} 

	/**
	 * Starts a background thread that polls the player every 50 ms until bFinishedPlaying is set.
	 * Exceptions, such as those from a released player, are swallowed on each tick, so only the
	 * flag ends the loop.
	 */
	private void startVideoTracking() {
		try{
			new Thread(new Runnable() {
				int iTimer = 50;
				public void run() {
					while (!bFinishedPlaying) {
						try {
							Thread.sleep(iTimer); 
							if ((mMediaPlayer.isPlaying())) {
								Double currentPosition = Double.valueOf(mMediaPlayer.getCurrentPosition());
								Double totalDuration = Double.valueOf(mMediaPlayer.getDuration());

								// Example: position 15000 ms of 60000 gives 45000 remaining, which
								// is 75% remaining and 25.0 viewed.
								Double remainingTime = (totalDuration - currentPosition);
								Double remainingPercentage = (remainingTime / totalDuration) * 100.0;
								Double videoViewed = 100.0 - remainingPercentage;

								dVideoViewedPercentage = RoundTo2Decimals(videoViewed);
								// The else-if chain sends at most one milestone per tick, in
								// order. If viewed jumps from 20 to 80, firstquartile goes now,
								// and midpoint and thirdquartile follow on the next two ticks, 50
								// ms apart. The thresholds are above 25, at least 50 and above 75.
								if( (dVideoViewedPercentage > 25.0) && (!bEvnt_FirstQuartileStatusSend) ) {
									bEvnt_FirstQuartileStatusSend = true;
									sendVideoVASTStatus("firstquartile");
								} else if( (dVideoViewedPercentage >= 50.0) && (!bEvnt_SecondQuartileStatusSend) ) {
									bEvnt_SecondQuartileStatusSend = true;
									sendVideoVASTStatus("midpoint");
								} else if( (dVideoViewedPercentage > 75.0) && (!bEvnt_thirdQuartileStatusSend) ) {
									bEvnt_thirdQuartileStatusSend = true;
									sendVideoVASTStatus("thirdquartile");
								}
							} 

						} catch (Exception e) 
						{
						}
					}

				}
			}).start();
		} catch(Exception e){
		}
	}

	/**
	 * Each event is sent on its own new thread, so sends can overlap and arrive out of order.
	 * "impression" uses the ad's impression pixel. Other names are looked up in mVastTrackers and
	 * skipped if no tracker exists.
	 */
	private void sendVideoVASTStatus(String sEvent) {
		final String sEvnt  = sEvent;
		try {
			new Thread(new Runnable() {
				public void run() {
					if(sEvnt.equals("impression")) {
						mAdmView.vSendTracking(mAd.getImpressionTrackingPixel(), "impression");
					} else if (mAd.mVastTrackers.containsKey(sEvnt) == true) {
						mAdmView.vSendTracking(mAd.mVastTrackers.get(sEvnt),sEvnt);
					}
				}
			}).start();

		}catch(Exception ex) {
		}
	}

	/**
	 * Formats to at most two decimals and parses the result back. For example, 25.456 becomes
	 * "25.46" and then 25.46, and 50.0 becomes "50".
	 */
	double RoundTo2Decimals(double val) {
		// The '.' separator whatever the device's locale, so that Double.valueOf reads it back.
		DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df2.format(val));
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		EvsalinUtil.logMessage(LOGTAG, Log.ERROR,"onError");
		return false;
	}

	public void onPrepared(MediaPlayer mp) {
		EvsalinUtil.logMessage(LOGTAG, Log.ERROR,"onPrepared");
		mProgressBar.setVisibility(GONE);
		// Sends message 0 to the loading handler once the video is ready, before playback starts.
		if (mLoadCompleteH != null) {
			mLoadCompleteH.sendEmptyMessage(0);
		}
		/* Fit the surface to the video's aspect ratio */
		try{
			int surfaceView_Width = mSurfaceView.getWidth();
			int surfaceView_Height = mSurfaceView.getHeight();
			float video_Width = mMediaPlayer.getVideoWidth();
			float video_Height = mMediaPlayer.getVideoHeight();
			// Example: a 480 by 800 surface with a 640 by 360 video gives ratios 0.75 and about
			// 2.22. The else branch then keeps width 480 and sets height to 480 / 1.78 = 270.
			float ratio_width = surfaceView_Width / video_Width;
			float ratio_height = surfaceView_Height / video_Height;
			float aspectratio = video_Width / video_Height;
			ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
			// A larger width ratio means height limits the fit, so height stays and width becomes
			// height times the aspect ratio.
			if (ratio_width > ratio_height){
				layoutParams.width = (int) (surfaceView_Height * aspectratio);
				layoutParams.height = surfaceView_Height;
			} else {
				layoutParams.width= surfaceView_Width;
				layoutParams.height = (int) (surfaceView_Width / aspectratio);
			}
			mSurfaceView.setLayoutParams(layoutParams);
		} catch (Exception e){
		}   
		// If sizing throws, the surface keeps its earlier layout and playback still starts.
		mMediaPlayer.start();
		// Binds the controller to this view's control methods and anchors it here before it is
		// shown.
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(this);

		mMediaController.show();
		/* Send VAST status*/
		sendVideoVASTStatus("start");
		
	}

	public void onCompletion(MediaPlayer mp) {
		EvsalinUtil.logMessage(LOGTAG, Log.ERROR,"onCompletion");
		// Set before closing so the tracking thread exits. "complete" is sent whichever milestones
		// were reached.
		bFinishedPlaying = true;
		sendVideoVASTStatus("complete");
		mAdmView.vCloseView();
	}

	/**
	 * Leaving the screen, on completion or by the close button, ends the tracking thread, detaches
	 * the controller and releases the player.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bFinishedPlaying = true;
		mMediaController.setMediaPlayer(null);
		mMediaPlayer.release();
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceCreated(SurfaceHolder holder) { 
		// Preparation waits until the surface exists so the player has a display, and onPrepared
		// continues from there.
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.prepareAsync();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}
	public void start() {
		mMediaPlayer.start();
		// Only controller-driven starts report "resume". The first start, in onPrepared, reports
		// "start".
		sendVideoVASTStatus("resume");
	}
	public void pause() {
		mMediaPlayer.pause();
		sendVideoVASTStatus("pause");
	}
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();    
	}
	public void seekTo(int i) {
		mMediaPlayer.seekTo(i);
	}
	public void toggleFullScreen() {
	}

	public boolean isFullScreen() { 
		return false; 
	}

	/* Player functionalities */
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}
	/**
	 * Always reports 0 percent buffered.
	 */
	public int getBufferPercentage() {
		 return 0;
	}
	public boolean canPause() {
		return true;
	}
	public boolean canSeekBackward() {
		return true;
	}
	/**
	 * Backward seeks are reported as allowed and forward seeks as not allowed.
	 */
	public boolean canSeekForward() {
		return false;
	}
}
