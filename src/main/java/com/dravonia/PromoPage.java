/*
 * Shows a full-screen landscape promotion page that draws itself on a background thread, fetches
 * one ad from a web service and lets the user open the ad's link or leave. The activity's
 * lifecycle callbacks start and stop the drawing thread in the inner surface view. The first few
 * frames show a connecting message, then the fetch runs on that same thread. The ad's fields
 * become view state that both the painting code and the touch handler read. The last ad id is kept
 * in private shared preferences and sent with the next request.
 */
package com.dravonia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;

@TargetApi(5)
public class PromoPage extends Activity {

	/**
	 * The surface view that draws the page and handles touches; it is created in onCreate and set
	 * to null in onDestroy.
	 */
	innerThread ithread;

	/**
	 * Always the landscape size: width holds the longer display side and height the shorter.
	 * Painting and touch hit tests both use these values.
	 */
	public int FULL_SCREEN_WIDTH;
	public int FULL_SCREEN_HEIGHT;

	/**
	 * Must be set before innerThread is built, because that class copies it into APPNAME when it
	 * is constructed.
	 */
	String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Holds only the id of the last ad shown, under the key "mlastAd".
		mySharedPreferences=getSharedPreferences("lastAd", MODE_PRIVATE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Read before the view is created so that APPNAME gets the value; an intent without extras
		// would throw here.
		key=getIntent().getExtras().getString("apikey");

		ithread=new innerThread(this);

		FULL_SCREEN_WIDTH=this.getWindowManager().getDefaultDisplay().getWidth();
		FULL_SCREEN_HEIGHT=this.getWindowManager().getDefaultDisplay().getHeight();

		// Example: a portrait display of 480 by 800 gives FULL_SCREEN_WIDTH 800 and
		// FULL_SCREEN_HEIGHT 480, which matches the forced landscape orientation.
		int displayWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight=this.getWindowManager().getDefaultDisplay().getHeight();
		
		// the page is always laid out in landscape
		if(displayWidth>displayHeight){
			FULL_SCREEN_WIDTH=displayWidth;
			FULL_SCREEN_HEIGHT=displayHeight;
		}else{
			FULL_SCREEN_WIDTH=displayHeight;
			FULL_SCREEN_HEIGHT=displayWidth;
		}
		setContentView(ithread);
	}

	public void onStart(){
		super.onStart();
	}

	public void onResume(){
		super.onResume();
		// Each resume reloads the state and starts a new draw thread, so the ad is fetched again
		// after every pause.
		ithread.resumeInnerThread();
	}
	public void onPause(){
		super.onPause();
		// Blocks until the draw loop sees running set to false and exits, so no frame is drawn
		// after the pause.
		ithread.pauseInnerThread();
	}

	public void onDestroy(){
		super.onDestroy();
		// Clears the view's bitmaps and state before the reference is dropped; a garbage
		// collection is then requested.
		ithread.unLoadInnerThread();	
		ithread=null;
		Runtime.getRuntime().gc();
	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the page; held-key repeats are ignored. Every key is
		// consumed because the method always returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return true;
	}	

	SharedPreferences mySharedPreferences;
	Timer t;

	/**
	 * Static, so once a fetch fails the flag is seen from any instance for the rest of the
	 * process.
	 */
	public static boolean conneconError=false;

	/**
	 * Mode values for saveLastADData.
	 */
	private final static int READ_DATA=0;	
	private final static int WRITE_DATA=1;


	/**
	 * Runs the draw loop on its own thread and turns touches into actions on the promo buttons.
	 * The UI thread writes state such as running, and the draw thread reads it.
	 */
	public class innerThread extends SurfaceView implements Runnable,View.OnTouchListener{

		Context midlet;
		public Thread thread = null;
		/**
		 * Loop condition for run; setting it to false ends the thread after its current frame.
		 */
		private boolean running=false;
		/**
		 * True from load until the fetch is started, and it selects the connecting message in
		 * drawPromoScreen.
		 */
		public  boolean firstTimeCallPromoPage;
		private SurfaceHolder surfaceholder;
		private Graphics g;
		public int count=0;
		public final String TAG=PromoPage.class.getSimpleName();
		public   Bitmap bmpLogo;
		public String lastAd="0";
		String APPNAME=key;	
		TelephonyManager telMan;
		protected String promotedGameLink;
		String gameName;
		String gameDesc;
		public int counterForSelection=0;
		Bitmap gameIcon;
		public boolean loadingData;
		public Bitmap  bmpigpromogo,bmpigpromoskip,bmpigpromoupdate,bmpigpromoexit;
		int counterForpromo=0;
		String gameUpdate;
		int pointerX=0,pointerY=0;
		/**
		 * Screen ids for SCREEN; the touch handler acts only on IG_PROMO_PAGE.
		 */
		final int IG_PROMO_PAGE=1, INGAME_SCREEN=2;
		boolean flagForNotCallingStartThread;
		int SCREEN;
		Typeface mFace;

		public innerThread(Context activi) {
			super(activi);
			midlet=activi;
			setOnTouchListener(this);
			surfaceholder = getHolder();
			g=new Graphics();
		}

		/**
		 * Order matters: state must be loaded before the thread starts, because the first frame
		 * reads the flags and bitmaps.
		 */
		public void resumeInnerThread() { 
			running = true;	
			loadInnerThread();
			thread = new Thread(this);
			thread.start();
		}

		/**
		 * Needs a thread started by resumeInnerThread; a join on null is caught and logged.
		 */
		public void pauseInnerThread() {
			running = false;
			try {
				thread.join();
			} catch (Exception e) {
				Log.d("Canvas Error: ",""+e);
			}
			thread = null;
		}

		public void exitInnerThread() {
			running= false;
		}

		/**
		 * Resets the flags and drops the bitmaps; it does not join the thread, so the pause must
		 * already have stopped it.
		 */
		public void unLoadInnerThread() {
			thread=null;
			running=false;

			g=null;
			counterForpromo=0;

			bmpLogo=null;
			firstTimeCallPromoPage=false;

			loadingData=false;

			gameIcon=null;
			gameName="";
			gameDesc="";

			bmpigpromogo=null;
			bmpigpromoskip=null;
			bmpigpromoupdate=null;
			bmpigpromoexit=null;
			counterForSelection=0;
			running = false;
		}

		/**
		 * Sets loadingData and firstTimeCallPromoPage to true, which sends the next frames to the
		 * connecting message and then to the fetch.
		 */
		public void loadInnerThread() {

			counterForpromo=0;

			bmpLogo=generateImage("ig.png");

			firstTimeCallPromoPage=true;
			loadingData=true;

			gameIcon=null;
			gameName="";
			gameDesc="";			

			bmpigpromogo=generateImage("go_button.png");
			bmpigpromoskip=generateImage("skip_button.png");
			bmpigpromoupdate=generateImage("update_button.png");
			bmpigpromoexit=generateImage("exit_button.png");
			counterForSelection=0;
			SCREEN=IG_PROMO_PAGE;

		}

		@SuppressWarnings("finally")
		public void run() {
			// Spins without drawing while the surface is not valid, then locks a canvas, runs one
			// tick and paints, with a 1 ms sleep per frame.
			while (running) {
				if (surfaceholder.getSurface().isValid()) {
					try {
						if(thread!=null&&g!=null&&surfaceholder!=null&&g.canvas!=null){
							Thread.sleep(1);
							g.canvas = surfaceholder.lockCanvas(null);
							// The fetch is called from inside painting, so the canvas stays locked
							// and no frame is posted until the network calls return.
							synchronized (surfaceholder) {								
								tickGameLogic();
								paintGameView(g);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						// Posts the canvas even when painting threw, so the surface is not left
						// locked.
						if( g!=null&&g.canvas!=null){
							surfaceholder.unlockCanvasAndPost(g.canvas);
						}						
					}
				}
			}
		}

		public void tickGameLogic(){
		}

		boolean showConnectionError=false;

		/**
		 * Clears to white, then draws either the promo or the error text. count counts error
		 * frames: on the 51st frame count is 51 and the activity finishes.
		 */
		public void paintGameView(Graphics g){
			g.paint.setColor(Color.WHITE);
			g.canvas.drawRect(0, 0,FULL_SCREEN_WIDTH,FULL_SCREEN_HEIGHT,g.paint);

			if(!showConnectionError){
				drawPromoScreen(g);
			}else{
				count=count+1;

				String text="Connection Error..";
				g.setColor(Color.BLACK);
				g.paint.setTextAlign(Paint.Align.CENTER);
				g.canvas.drawText(text,0,text.length(),FULL_SCREEN_WIDTH/2,FULL_SCREEN_HEIGHT/2,g.paint);

				// close the page after the error has been shown for a while
				if(count>50){
					((Activity)midlet).finish();
				}
			}
		}

		/**
		 * Picks one of three states. Once loaded with an icon, it draws the ad. While still
		 * loading on the first call, it shows the connecting text and starts the fetch. While
		 * still loading after the fetch began, it flags a connection error.
		 */
		public void drawPromoScreen(Graphics ig){
			String text;

			Canvas canvas=ig.canvas;
			Paint p= ig.paint;

			p.setColor(Color.WHITE);
			canvas.drawRect(0, 0,FULL_SCREEN_WIDTH,FULL_SCREEN_HEIGHT,p);
			if(loadingData==false){
				if(gameIcon!=null){
					canvas.drawBitmap(gameIcon,new Rect(0,0,gameIcon.getWidth(),gameIcon.getHeight()),new Rect(0, 0,FULL_SCREEN_WIDTH,FULL_SCREEN_HEIGHT),p);
					// Example with width 800, height 480 and the 50 by 50 bitmaps: update is drawn
					// at x 290, y 420 and exit at x 460, y 420. onTouch tests the same rectangles.
					if(gameUpdate.equals("1")){

						canvas.drawBitmap(bmpigpromoupdate, (FULL_SCREEN_WIDTH>>1)-bmpigpromoupdate.getWidth()-60, FULL_SCREEN_HEIGHT-bmpigpromoupdate.getHeight()-10,p);
						canvas.drawBitmap(bmpigpromoexit, (FULL_SCREEN_WIDTH>>1)+60, FULL_SCREEN_HEIGHT-bmpigpromoexit.getHeight()-10,p);

					}else{
						if(gameName!=null){
							Log.d(TAG,"gameName="+gameName+",gameDesc="+gameDesc);
						}
						p.setColor(Color.BLUE);
						// Example with width 800, height 480: GO spans x 400 to 480 and y 380 to
						// 430, and SKIP spans x 500 to 580.
						RectF oval = new RectF((FULL_SCREEN_WIDTH>>1), FULL_SCREEN_HEIGHT-100, (FULL_SCREEN_WIDTH>>1)+80, FULL_SCREEN_HEIGHT-100+50);
						canvas.drawOval(oval, p);

						p.setColor(Color.WHITE);
						canvas.drawText("GO", (FULL_SCREEN_WIDTH>>1)+30,FULL_SCREEN_HEIGHT-70, p);

						p.setColor(Color.BLUE);
						RectF oval2 = new RectF((FULL_SCREEN_WIDTH>>1)+100, FULL_SCREEN_HEIGHT-100, (FULL_SCREEN_WIDTH>>1)+80+100, FULL_SCREEN_HEIGHT-100+50);
						canvas.drawOval(oval2, p);

						p.setColor(Color.WHITE);
						canvas.drawText("SKIP", (FULL_SCREEN_WIDTH>>1)+100+40,FULL_SCREEN_HEIGHT-70, p);
					}
				}
			}else if(firstTimeCallPromoPage){
				p.setColor(Color.BLACK);
				text="Connecting to Server.....";
				p.setTextAlign(Paint.Align.CENTER);
				p.setTextSize(20);
				canvas.drawText(text,0,text.length(),FULL_SCREEN_WIDTH/2,FULL_SCREEN_HEIGHT/2,p);

				if(firstTimeCallPromoPage){
					// This counts frames in the connecting state; the third frame starts the
					// fetch, so the message has been posted at least twice first.
					counterForSelection=counterForSelection+1;
					// fetch the ad only after a few frames have been drawn
					if(counterForSelection>2){
						firstTimeCallPromoPage=false;
						text="Loading.....";
						canvas.drawText(text,0,text.length(),50,100,p);
						
						// Runs the blocking network calls on the draw thread.
						// firstTimeCallPromoPage was cleared just before, so the fetch is not
						// started again on later frames.
						try{
							fetchAd();
						}catch(Exception e){
							
						}
						
					}
				}
			}else{
				// Reached when loading is still set after the fetch began, for example when
				// parsing threw before loadingData was cleared.
				if(gameIcon==null&&!firstTimeCallPromoPage){
					conneconError=true;
					showConnectionError=true;
				}
			}
		}

		public Paint RectPaint = new Paint();
		/**
		 * Draws a 2-pixel blue outline of the given box using the shared RectPaint.
		 */
		public void DrawRect(int x,int y,int width,int height,Canvas canvas)
		{
			RectPaint.setColor(Color.BLUE);
			RectPaint.setStrokeWidth(2);
			RectPaint.setStyle(Paint.Style.STROKE);			    
			Rect r = new Rect(x, y, x+width, y+height);
			canvas.drawRect(r, RectPaint);
		}

		/**
		 * Ignores imageName and returns a new blank 50 by 50 ARGB_8888 bitmap, so button sizes in
		 * the layout math are 50.
		 */
		public Bitmap generateImage(String imageName)
		{
			return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		}
		
		/**
		 * Opens promotedGameLink with an ACTION_VIEW intent and sets flagForNotCallingStartThread
		 * before it does.
		 */
		public void callPromobrowser(){
			
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(promotedGameLink));
			flagForNotCallingStartThread=true;
			midlet.startActivity(intent);
		}
		
		/**
		 * READ_DATA loads lastAd with a default of "0", and WRITE_DATA stores it with a
		 * synchronous commit. Any other mode does nothing.
		 */
		public void saveLastADData(int modeOfData){
			if(modeOfData==READ_DATA){
				
				lastAd=mySharedPreferences.getString("mlastAd", "0");
							
			}else if(modeOfData==WRITE_DATA){
				SharedPreferences.Editor editor=mySharedPreferences.edit();
				editor.putString("mlastAd", lastAd);
				editor.commit();
			}
		}
		
		
		/**
		 * Sends the last ad id and device details as query parameters, splits the '~' separated
		 * reply into ad fields, saves the new ad id and downloads the icon. Any exception is
		 * logged, and the painting state then decides what is shown.
		 */
		public void fetchAd(){
			try{
				saveLastADData(READ_DATA);
				
				Log.d(TAG,"ad=" + lastAd);
				
				String appPlatform = "newandroid";
				String appPlatformVer = "" + Build.VERSION.SDK;

				String appVersion="4.0";
				try{
				String className = this.getClass().getName();
				Log.d(TAG, "appClass="+className);
				String packageName=className.substring(0, className.lastIndexOf('.'));
				PackageManager manager = midlet.getPackageManager();
				manager.getPackageInfo(packageName, 0);
				appVersion="4.0";
				Log.d(TAG, "appVer="+appVersion);
				}catch(Exception e){
					Log.d(TAG,"Exception in fetch ="+e);
				}

				int w = FULL_SCREEN_WIDTH;
				int h = FULL_SCREEN_HEIGHT;
				
				String eid="";
				try{
					TelephonyManager telMan = (TelephonyManager)midlet.getSystemService(TELEPHONY_SERVICE);
					// Any failure here is logged and eid stays empty; a null id is replaced with
					// an empty string below.
					eid = telMan.getDeviceId();
				}catch(Exception e){Log.d(TAG,"getting Eid Error="+e);}


				String model = Build.MODEL;

				String appname = APPNAME;    		

				String adURL="http://promo.example/promo/getpromo/getPromotion.php?";
				Log.d(TAG,"adURL="+adURL);
				
				// Properties enumerates keys in hash order, so the order of the query parameters
				// is not fixed.
				Properties props = new Properties();	
				props.setProperty("lastad", lastAd);
				props.setProperty("p", appPlatform); //	p is platform name. 
				props.setProperty("pv", appPlatformVer);
				props.setProperty("w", ""+w);
				props.setProperty("h", ""+h);
				// a device without telephony has no device id
				props.setProperty("eid", eid == null ? "" : eid);
				props.setProperty("model", model);

				props.setProperty("appname", appname);       	
				props.setProperty("appversion", appVersion);
				String encodedParams = "";        	
				int c=0;
				for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements() ;) {
					String key = (String)e.nextElement();
					String value = props.getProperty(key);

					if (c > 0)
						encodedParams = encodedParams + "&";        		
					++c;

					// The single-argument encode uses the platform default charset.
					encodedParams = encodedParams + URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
				}
				Log.d(TAG, "encodedParams=" + encodedParams);
				Log.d(TAG, "before ADURL="+adURL);
				// the base URL already ends with '?'
				adURL = adURL + encodedParams;
				String response = null;
				Log.d(TAG, "adURL=" + adURL);
				try{

					URL url1 = new URL(adURL);
					Log.d(TAG,"line 1");
					URLConnection conn = url1.openConnection();
					Log.d(TAG,"line 2");
					// Ten second connect and read limits keep the draw thread from blocking
					// without end.
					conn.setConnectTimeout(10 * 1000);
					Log.d(TAG,"line 3");
					conn.setReadTimeout(10 * 1000);
					Log.d(TAG,"line 4");
					InputStream in = conn.getInputStream();
					Log.d(TAG,"line 5");
					
					response = getString(in);
					in.close();
					Log.d(TAG, "ssdghf");
				}catch(Exception e){
					// On a failed request the flags switch the view to the error text on the next
					// frame, and parsing the null response then falls into the outer catch.
					loadingData = false;
					showConnectionError = true;
				}
				if(response != null)
					Log.d(TAG, "response string ="+response);


				// the response is a '~' separated list of fields
				int startIndex = 0;
				int index = 0;
				
				// Example: "12~Name~iconUrl~x~link~0~" gives lastAd "12", gameName "Name", icon
				// "iconUrl", link "link" and gameUpdate "0".
				lastAd = response.substring(startIndex,response.indexOf('~', index));
				index = response.indexOf('~');
				System.out.println("index  " + index);

				gameName = response.substring(index+1,response.indexOf('~', index+1));  // adName
				index = response.indexOf('~', index+1);

				String gameIconLink = response.substring(index+1,response.indexOf('~', index+1));//iconlink
				Log.d(TAG,"icon ur"+gameIconLink);
				index = response.indexOf('~', index+1);

				// The fourth field is read and discarded.
				response.substring(index+1,response.indexOf('~', index+1));
				index = response.indexOf('~', index+1);

				promotedGameLink = response.substring(index+1,response.indexOf('~', index+1));
				index = response.indexOf('~', index+1);

				// Needs a '~' after the sixth field; without one indexOf returns -1 and substring
				// throws.
				gameUpdate = response.substring(index+1,response.indexOf('~', index+1));
				Log.d(TAG,"gameUpdate="+gameUpdate);

				// Saved before the icon download, so the next request sends this ad id even if the
				// icon fails.
				saveLastADData(WRITE_DATA);
				Log.d(TAG,"write ad="+lastAd);

				
				// fecthing the icon for the promotion
				
				URLConnection conne = (new URL(gameIconLink)).
						openConnection();
				conne.setConnectTimeout(5 * 1000);
				conne.setReadTimeout(5 * 1000);
				// Five second limits on the icon download, half those of the ad request.
				InputStream is = conne.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is,8192);
				
				Bitmap bm = BitmapFactory.decodeStream(bis);
				gameIcon = bm;
				bis.close();
				// Cleared only after the icon is set, so the draw thread never shows the ad
				// without its icon.
				loadingData = false;
				

				ImageView img = new ImageView(getApplicationContext()); 
				img.setImageBitmap(bm);
				g.canvas.drawRect(0, 0,50,50,g.paint);

				

			}catch(Exception e){Log.d(TAG,"Com e into exception="+e);}


		}


		/**
		 * Reads one byte at a time to the end of the stream and decodes with the platform default
		 * charset; a read error returns an empty string.
		 */
		String getString(final InputStream is) {
			try {
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int c;

				while ((c = is.read()) != -1)
					bos.write(c);

				return bos.toString();
			} catch (Exception e) {
				Log.d(TAG,"eeor rr"+e);
				return "";
			}
		}


		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			pointerX=(int)motionEvent.getX();
			pointerY=(int)motionEvent.getY();


			// Acts only on a finger lift after the ad and icon have loaded; touches earlier are
			// consumed and ignored.
			if(motionEvent.getAction()==MotionEvent.ACTION_UP&&!loadingData&&gameIcon!=null){

				switch(SCREEN){
				case IG_PROMO_PAGE:

					if(gameIcon==null){

						if(bmpigpromogo!=null&&pointerX>=((FULL_SCREEN_WIDTH>>1)+100)&&pointerX<=((FULL_SCREEN_WIDTH>>1)+100+100)&&pointerY>=FULL_SCREEN_HEIGHT-100&&pointerY<=FULL_SCREEN_HEIGHT){
							Log.d(TAG,"Promo -------->>>>  finish()");
							((Activity) midlet).finish();

						}
					}else if(gameUpdate.equals("1")){
						// the update and exit buttons, where drawPromoScreen draws them
						if(pointerX>=(FULL_SCREEN_WIDTH>>1)-bmpigpromoupdate.getWidth()-60&&pointerX<=(FULL_SCREEN_WIDTH>>1)-60&&pointerY>=FULL_SCREEN_HEIGHT-bmpigpromoupdate.getHeight()-10&&pointerY<=FULL_SCREEN_HEIGHT-10){
							// The update region matches the drawn bitmap: with width 800 it spans
							// x 290 to 340 and y 420 to 470.
							callPromobrowser();
						}
						else if(pointerX>=(FULL_SCREEN_WIDTH>>1)+60&&pointerX<=(FULL_SCREEN_WIDTH>>1)+60+bmpigpromoexit.getWidth()&&pointerY>=FULL_SCREEN_HEIGHT-bmpigpromoexit.getHeight()-10&&pointerY<=FULL_SCREEN_HEIGHT-10){
							((Activity) midlet).finish();
						}
					}else{
						// Example with width 800, height 480: GO is x 400 to 500, y 380 to 480.
						// SKIP is x 500 to 600. Both regions are wider and taller than the drawn
						// ovals.
						if(bmpigpromogo!=null&&pointerX>=(FULL_SCREEN_WIDTH>>1)&&pointerX<=((FULL_SCREEN_WIDTH>>1)+100)&&pointerY>=FULL_SCREEN_HEIGHT-100&&pointerY<=FULL_SCREEN_HEIGHT){							
							Log.d(TAG,"Promo -------->>>>  callPromobrowser()");
							callPromobrowser();
						}
						else if(bmpigpromogo!=null&&pointerX>=((FULL_SCREEN_WIDTH>>1)+100)&&pointerX<=((FULL_SCREEN_WIDTH>>1)+100+100)&&pointerY>=FULL_SCREEN_HEIGHT-100&&pointerY<=FULL_SCREEN_HEIGHT){
							
							// Both branches finish the activity; only the log text differs.
							if(gameUpdate.equals("1"))
							{
								((Activity) midlet).finish();
								Log.d(TAG,"Promo -------->>>>gameUpdate==1  finish()");
							}else{
								((Activity) midlet).finish();
								Log.d(TAG,"Promo -------->>>>gameUpdate==1 else part  finish()");
							}
						}
					}
					break;


				default:
					break;
				}
			}

			// Always consumes the touch.
			return true;
		}

	}


}
