/*
 * Extends the Unity player activity with an ad layer and Flurry analytics. onCreate lays a
 * full-screen vertical LinearLayout, with gravity bottom, over the Unity view; banners are added
 * to it and removed from it. Public setters store the ad class, ad type, key and layout values in
 * fields. Calls that touch views (displayAd, removeAd, setAdBanner_XY, translateAdToNewPosition)
 * send a Message to a Handler built on the main thread, which does the work there. So setAdType
 * and Set_API_KEY come before displayAd, whose handler runs loadAdMob against the values stored at
 * that point.
 */
package com.dravonia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.unity3d.player.UnityPlayerActivity;

public class UnityConnector extends UnityPlayerActivity{
    private static String TAG = UnityConnector.class.getName();
    
    /**
     * Values for adType. A type takes effect only together with the adClass whose branch in
     * loadAdMob tests for it, e.g. AD_TYPE_FULL_PROMO (2) with AD_CLASS_FULSCREEN (0).
     */
    static final int AD_TYPE_BANNER_ADMOB = 0;
    static final int AD_TYPE_FULL_ADMOB = 1;
    static final int AD_TYPE_FULL_PROMO = 2;
    static final int AD_TYPE_FULL_FLURRY = 3;
    static final int AD_TYPE_OTHER_ALERT_BOX = 4;
    static final int AD_TYPE_BANNER_INMOBI =5;
    static final int AD_TYPE_FULL_INMOBI = 6;
    static final int AD_TYPE_OTHERS_CHK_FR_UPDATE = 7;
    
    /**
     * Values for adClass, which pick the branch in loadAdMob. Both fields default to 0, meaning
     * the full-screen class with the AdMob banner type; that pair matches no full-screen type, so
     * displayAd before setAdType starts nothing.
     */
    static final int AD_CLASS_FULSCREEN =0;
    static final int AD_CLASS_BANNER = 1;
    static final int AD_CLASS_OTHERS = 2;

	/**
	 * Indexes into the margin arrays. The setters take left, top, right, bottom but store them in
	 * the order top, left, bottom, right.
	 */
	static final int top = 0;
	static final int left = 1;
	static final int bottom = 2;
	static final int right = 3;
    
    LinearLayout bannerLayout;
    TableLayout mainLayout;
    Button button;
    TableLayout.LayoutParams buttonParams;
    AdView adview;
    AdRequest request;
    LinearLayout.LayoutParams adTagParams;
    int adClass = 0;
    
    int adType =0;
    String tagPortrait, tagLandscape;
    /**
     * Written by setAdBanner_XY; the main-thread handler applies BannerAd_Y with setY.
     */
    int BannerAd_X,BannerAd_Y;
    public int[] user_Defined_Margin_Array_Portrait = new int[4];
    public int[] user_Defined_Margin_Array_LandScape = new int[4];
    
   Rect rect_AdContainerBoxPortrait;
   Rect rect_AdContainerBoxLandScape;
   
    /**
     * Screen size, read once in onCreate from the default display; onConfigurationChanged does not
     * update it after a rotation.
     */
    int score = 0, SCREEN_WIDTH, SCREEN_HEIGHT;
 
    public boolean addLoadedFlag = false;
    public boolean addRequested=false;
    
   /**
    * Set in onCreate to the most recently created activity.
    */
   static UnityConnector intstance;
    ViewGroup viewGroup;
	 IMAdView imAdView;
	 String Api_key;
	

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        intstance = this;
	        
	    	// Display.getWidth and getHeight give the size in pixels at creation time.
	    	Display display = getWindowManager().getDefaultDisplay();
	       	SCREEN_WIDTH = display.getWidth();
	       	SCREEN_HEIGHT = display.getHeight();
	       	
	    	bannerLayout = new LinearLayout(this);
			bannerLayout.setOrientation(LinearLayout.VERTICAL);
			bannerLayout.setGravity(Gravity.BOTTOM);
	    	
			// FILL_PARENT on both axes plus gravity bottom stacks banners along the bottom edge,
			// above the Unity view.
			LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			addContentView(bannerLayout,bannerLayoutParams);

			// The session is closed in onStop and started again in onRestart.
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	        Log.d(TAG, "<<<---------------------------------------->>>>");
	        
	    }
	    

	    // A session ended in onStop starts again when the game comes back.
	    @Override
	    protected void onRestart(){
	       super.onRestart();
	       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    }

	    protected void onStop(){
	       Log.d(TAG, "----------------------------------------");
	       
       FlurryAgent.onEndSession(this);
	       
		    super.onStop(); 
	    } 
	    
		 @Override
	     protected void onDestroy() {
	         super.onDestroy();
	     }
		 
	     public void Register_Flurry_Event(String event){
	    	Log.d(TAG, "<<<----------------------------------------");
	    	
	    	FlurryAgent.logEvent(event);
	    	Log.d(TAG, "EVENT:"+event);
	     }
	     
	     public void Set_API_KEY(String APIKEY)
	     {
	    	Api_key = APIKEY;
	     }
	     
	public void setAdType(int adClassP, int adTypeP)
	{ 
		adType = adTypeP;
		adClass =adClassP;
	}
	/**
	 * Only stores the values and queues a message; the handler later runs on the main thread and
	 * moves whichever banner exists.
	 */
	public void setAdBanner_XY(int x, int y)
	{
		BannerAd_X=x;
		BannerAd_Y=y;
		Message msg = new Message(); 	     			
     	// The message carries no data; every handler here ignores msg.obj.
     	msg.obj = ""; 
     	handlerBannerAdXY.sendMessage(msg);
	     			
	}

	public void setTagPortrait(String tag){
		tagPortrait = tag;
	}
	

	public void setTagLandscape(String tag){
		
		tagLandscape = tag;
	}
	
	/**
	 * Example: setMarginPortrait(5, 10, 15, 20) leaves the array as {10, 5, 20, 15}, in top, left,
	 * bottom, right order.
	 */
	public void setMarginPortrait(int Pleft, int Ptop, int Pright, int Pbottom)
	{
		user_Defined_Margin_Array_Portrait[left] =  Pleft;
		user_Defined_Margin_Array_Portrait[top] =  Ptop;
		user_Defined_Margin_Array_Portrait[right] = Pright;
		user_Defined_Margin_Array_Portrait[bottom] = Pbottom;
		
		
	}
	
	public void setMarginLandScape(int Pleft, int Ptop, int Pright, int Pbottom)
	{
		user_Defined_Margin_Array_LandScape[left] =  Pleft;
		user_Defined_Margin_Array_LandScape[top] =  Ptop;
		user_Defined_Margin_Array_LandScape[right] = Pright;
		user_Defined_Margin_Array_LandScape[bottom] = Pbottom;
		
	}
	
/**
 * The change-location handler later uses the Rect's four sides as padding, not coordinates; e.g.
 * (0, 20, 0, 0) gives the banner 20 pixels of top padding.
 */
public void setAdContainerBoxPortrait(int Pleft, int Ptop, int Pright, int Pbottom){
	
	rect_AdContainerBoxPortrait = new Rect(Pleft,Ptop,Pright,Pbottom);
	
	
	}

public void setAdContainerBoxLandScape(int Pleft, int Ptop, int Pright, int Pbottom){
	
	rect_AdContainerBoxLandScape = new Rect(Pleft,Ptop,Pright,Pbottom);
	
	
	}

	/**
	 * Queues the load; loadAdMob then runs on the main thread with the adClass, adType and Api_key
	 * held at that moment.
	 */
	public void displayAd(){
    	Message msg = new Message(); 	     			
		msg.obj = ""; 
		handlerLoadAd.sendMessage(msg);
	}
	
	/**
	 * Removes both banner kinds through the main-thread handler.
	 */
	public void removeAd(){
    	Message msg = new Message(); 	     			
		msg.obj = ""; 
		handlerUnLoadAd.sendMessage(msg);
	}
	
	public void loadAd(){
		
	}
	public void unloadAd(){
		
	}
	/**
	 * Applies the portrait box as padding, so setAdContainerBoxPortrait must have been called
	 * before this message is handled.
	 */
	public void translateAdToNewPosition(){
		Log.d(TAG,"translateAdToNewPosition 11111111111111");
		Message msg = new Message(); 	     			
     	msg.obj = ""; 
     	handleChangeLocation.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Each call replaces the AdView held in adview, so one banner is shown at a time.
	 */
	public void initializeAdMob(String id){
		unLoadAdMob();
		adview =  new AdView(this, AdSize.BANNER, id);
		//TO display ads
		bannerLayout.addView(adview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
		
	}
    
	public void initializeInMob(String id){
		 // Drops any earlier InMobi view first, as initializeAdMob does for AdMob.
		 unLoadInMob();
		 imAdView = new IMAdView(this,
                 15, id);
		 bannerLayout.addView(imAdView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	 
		/**
		 * Banners are added to bannerLayout in place; full-screen types start their own activity
		 * and pass Api_key as the "apikey" extra.
		 */
		public void loadAdMob(){
		// For banners, Api_key is used as the ad unit id of the new view.
		if(adClass == AD_CLASS_BANNER){
			if(adType ==AD_TYPE_BANNER_ADMOB){
				initializeAdMob(Api_key);
				// A failure while loading an AdMob banner is printed, and the view stays in the
				// layout.
				try{
				adview.setVisibility(View.VISIBLE);
				request = new AdRequest();
				adview.loadAd(request);}catch(Exception e){e.printStackTrace();}
				
			}else if(adType ==AD_TYPE_BANNER_INMOBI){
				initializeInMob(Api_key);
				imAdView.loadNewAd(mAdRequest);
				imAdView.setIMAdListener(mIMAdListener);
				imAdView.setVisibility(View.VISIBLE);
		        
			}
		}else if(adClass == AD_CLASS_FULSCREEN){
			
			if(adType ==AD_TYPE_FULL_ADMOB){
				Intent intent = new Intent(this, AdMobBanner.class);
				intent.putExtra("apikey", Api_key);
				startActivity(intent);
				
			}else if(adType ==AD_TYPE_FULL_PROMO){
				Intent intent = new Intent(this, PromoPage.class);
				intent.putExtra("apikey", Api_key);
				startActivity(intent);
				
			}else if(adType ==AD_TYPE_FULL_FLURRY){
				Intent intent = new Intent(this, Flurry.class);
				intent.putExtra("apikey", Api_key);
				startActivity(intent);
			}else if(adType ==AD_TYPE_FULL_INMOBI){
				Intent intent = new Intent(this, Inmobi.class);
				intent.putExtra("apikey", Api_key);
				startActivity(intent);
			}
			
		}else if(adClass == AD_CLASS_OTHERS){
			// The other class starts TestJson for an update check, or AlertBox, and neither gets
			// an extra.
			if(adType == AD_TYPE_OTHERS_CHK_FR_UPDATE){
				Intent intent = new Intent(this,TestJson.class);
				startActivity(intent);
			}else if(adType == AD_TYPE_OTHER_ALERT_BOX){
				Intent intent = new Intent(this,AlertBox.class);
				startActivity(intent);
		
			}
		}
	}
		private Handler handleChangeLocation = new Handler() {
			 public void handleMessage(Message msg) {
				Log.d(TAG,"ad type:"+adType);
				 // Chooses the view by adType, not by which view exists, so any other type changes
				 // nothing.
				 switch(adType)
				 {
				 
				case AD_TYPE_BANNER_ADMOB:
					adview.setPadding(rect_AdContainerBoxPortrait.left, rect_AdContainerBoxPortrait.top, rect_AdContainerBoxPortrait.right, rect_AdContainerBoxPortrait.bottom);
					
				break;
				
				case AD_TYPE_BANNER_INMOBI:
					imAdView.setPadding(rect_AdContainerBoxPortrait.left, rect_AdContainerBoxPortrait.top, rect_AdContainerBoxPortrait.right, rect_AdContainerBoxPortrait.bottom);
					
				break;
				 
				 }
			 }
		};  
		
		public void unLoadAdMob(){
			
				// The field is null after removal, so initializeAdMob and the unload handler can
				// call this when no banner is present.
				if(adview!=null){
				bannerLayout.removeView(adview);
				adview=null;}
	}
		public void unLoadInMob(){
			
				if(imAdView!=null){
				bannerLayout.removeView(imAdView);
				imAdView=null;}
	}
		private Handler handlerBannerAdXY = new Handler() {
			 public void handleMessage(Message msg) {
				// The AdMob banner takes precedence when both exist. setY moves where the view is
				// drawn within its parent without changing its layout slot.
				if(adview!=null)
				adview.setY(BannerAd_Y);
				else if(imAdView!=null)
				imAdView.setY(BannerAd_Y);
			 }
		};  
		private Handler handlerLoadAd = new Handler() {
			 public void handleMessage(Message msg) {
				loadAdMob();
			 }
		};  
		
		private Handler handlerUnLoadAd = new Handler() {
			 public void handleMessage(Message msg) {
					// Removes both kinds, whichever adType was loaded.
					unLoadAdMob();
					unLoadInMob();
			 }
		}; 
		
		
		

		
		
		 private IMAdRequest mAdRequest;
	 	 /**
	 	  * A failure of the banner still shown triggers another request at once; a banner that was
	 	  * removed or replaced is not asked again.
	 	  */
	 	 private IMAdListener mIMAdListener = new IMAdListener() {
	 		    @Override
	 		    public void onShowAdScreen(IMAdView adView) {

	 		      
	 		    }

	 		    @Override
	 		    public void onDismissAdScreen(IMAdView adView) {
	 		    	}

	 		    @Override
	 		    public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
	 		    	// retry with a new request
	 		    	if (adView != imAdView) return;
	 		    	imAdView.loadNewAd(mAdRequest);
	 				imAdView.setIMAdListener(mIMAdListener);
	 		    	
	 		    	
	 		    }

	 		    @Override
	 		    public void onAdRequestCompleted(IMAdView adView) {

	 		    }

	 			@Override
	 			public void onLeaveApplication(IMAdView adView) {
	 				
	 			}

				
	 		  };
}
