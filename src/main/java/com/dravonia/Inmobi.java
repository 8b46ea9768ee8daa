/*
 * Activity that shows an InMobi banner view for the key in the "apikey" extra inside a fixed 480
 * by 800 container. onCreate builds the view, issues a test-mode request and attaches a listener.
 * The listener shows short toasts when the ad screen opens or closes, and on any failed request it
 * loads again with the same request object.
 */
package com.dravonia;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

public class Inmobi extends Activity {
    String key ;
    private IMAdRequest mAdRequest;
    IMAdView        imAdView ;
    RelativeLayout relativelayout ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Missing extras make this line throw, so whatever starts this activity must supply
        // "apikey".
        key=getIntent().getExtras().getString("apikey");
        imAdView = new IMAdView(this,
				15, key);

        relativelayout = new RelativeLayout(this);
		relativelayout.setId(101);
		relativelayout.addView(imAdView);
		
		addContentView(relativelayout, new ViewGroup.LayoutParams(480, 800));
		
		mAdRequest = new IMAdRequest();
		// Test mode applies to every load, retries included, because each retry reuses this
		// request object.
		mAdRequest.setTestMode(true);
		imAdView.loadNewAd(mAdRequest);
		imAdView.setIMAdListener(mIMAdListener);
		
		

    }
    private IMAdListener mIMAdListener = new IMAdListener() {
        @Override
        public void onShowAdScreen(IMAdView adView) {
            Toast.makeText(Inmobi.this, "show ad screen.  ", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onDismissAdScreen(IMAdView adView) {
            Toast.makeText(Inmobi.this, "Dismiss ad screen", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdRequestCompleted(IMAdView adView) {
            
        }

        @Override
        public void onAdRequestFailed(IMAdView adView,
                IMAdRequest.ErrorCode errorCode) {
        	// Each failure starts a new load at once, with no count or delay. The listener is set
        	// again even though it is already this one.
        	imAdView.loadNewAd(mAdRequest); 
		imAdView.setIMAdListener(mIMAdListener);
        }

        @Override
        public void onLeaveApplication(IMAdView adView) {
           
        }
    };
    
   

}
