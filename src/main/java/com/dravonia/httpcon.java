/*
 * Fetches a URL's body as text, and splits delimited strings. HTTPConnection resets response to
 * null and schedules a Timer task that opens the connection, reads the stream and stores either
 * the body or "error". It spins on the volatile response until the task writes it, then cancels
 * the timer. The static status is set to UserSubscribed at the start of each call and to
 * UserSubscriptionError when reading fails; it and t_http are static, so every instance shares
 * them. The two static helpers split a string on commas or on dollar signs.
 */
package com.dravonia;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * This class is used to communicate http request to the Server
 *
 */
public class httpcon
{	
	private String TAG = httpcon.class.getName();
	public static final int UserSubscribed = 1;
	public static final int UserSubscriptionError = 2;
	public static final int UserUnSubscribed = 3;
	public static int UserSubsstatus = 0;
	public static int status ;
	public static String[] serverResp = new String[20];
	static ProgressDialog dialog;
	static Timer t_http;

	/**
	 * Volatile so the spinning caller sees the Timer thread's write; null means no result yet.
	 */
	volatile String response = "";
	Context context;

	public httpcon(Context context) 
	{
		this.context = context;

		Log.d(TAG,"XXXXXXX inside constructor");

	}

	/**
	 * Blocks the caller until the Timer thread stores a response: the body with line feeds removed
	 * and trimmed (which may be empty), or "error" on any failure.
	 */
	public String HTTPConnection(final String url_web) 
	{	
		Log.d(TAG,"XXXXXXX inside method");
		// Must be null before scheduling, or the wait loop below would return the previous call's
		// value at once.
		response = null;

		status = UserSubscribed;
	    
		Timer timer = t_http = new Timer();
		TimerTask startTask = new TimerTask() 
		{
			public void run() 
			{
				try {
					System.out.println(" xxxx 0000000000");
     					
					try
						{	
							System.out.println(" xxxx 1111111111111");
					
							try 
							{
								System.out.println(" xxxx 22222222222222");
								URL url  = new URL(url_web);
								HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								// Both limits are 60000 ms: one minute to connect, and one minute
								// for each blocking read.
								urlConnection.setReadTimeout(60000);
								urlConnection.setConnectTimeout(60000);
								InputStream in = null;
								try 
								{		
									
									in = new BufferedInputStream(urlConnection.getInputStream());
								} catch (Exception ex) 
								{
									response = "error";
									ex.printStackTrace();
								}
								try {
									ByteArrayOutputStream bytes = new ByteArrayOutputStream();
									while (true) 
									{
										// Bytes are read one at a time and 10 (line feed) is
										// dropped, so "a\nb" becomes "ab"; the rest is UTF-8.
										int ch = in.read();
										if (ch == -1) {
											break;
										}
										else if (ch != 10) {
											bytes.write(ch);
										}
									}
									// trim also removes a final carriage return, so "a\r\n" ends
									// as "a". An empty body becomes the empty string, not "error".
									String buffer = bytes.toString("UTF-8").trim();
									Log.d(TAG,"response"+ buffer);
									response = buffer;
									System.out.println(" xxxx zzzzzzzzzz");
								} catch (Exception ex) 
								{
									ex.printStackTrace();
									status = UserSubscriptionError;
									response = "error";
								}
								finally 
								{
									urlConnection.disconnect();
								}
										
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								response = "error";
								
							}
								
						}catch (Exception e) 
						{
							e.printStackTrace();
							response = "error";
						}		
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		};
		// The task starts after 5 ms on the timer's own thread.
		t_http.schedule(startTask, 5);
		
		// wait until the timer task has set a response
		while (response == null) 
		{

		}
		// Cancelling ends the timer's thread, which would otherwise stay alive after each call.
		timer.cancel();

		return response;

	}
	/**
	 * Counts commas first to size the array, so "a, b ,c" gives {"a", "b", "c"}. Every piece
	 * except the last is trimmed, so "a, b" gives {"a", " b"}, and an empty string gives {""}.
	 */
	public static String[] filter_comma_in_text(String name) 
	 {
	 	int comma_count = 0;
	 		
	 	for(char ch: name.toCharArray())
	 	{ 
			if (ch == ',')
		 	{
		 		comma_count++; 
		 	}				
	 	}
			
		String[] string_array = new String[comma_count + 1];
			
		name = name.trim();	
			
		int fromIndex =0 ;
	 	for (int ii =0; ii < comma_count ; ii++)
	 	{
	 		// name is cut after each comma, so fromIndex stays 0 and each search starts at the
	 		// front of the remainder.
	 		int commaIndex = name.indexOf(',', fromIndex);
		 		
	 		if(commaIndex != -1)
	 		{
	 			string_array[ii] = name.substring(fromIndex, commaIndex).trim();
	 			name = name.substring(commaIndex + 1);
	 		}
		}
	 	string_array[comma_count] = name;
	 	return string_array;	
	}  
		
		
	/**
	 * Splits the same way on '$': "x$y$" gives {"x", "y", ""}, with the last piece left untrimmed.
	 */
	public static String[] filter_dol_in_text(String name) 
	{
	 	int dol_count = 0;
	 		
	 	for(char ch: name.toCharArray())
	 	{ 
			if (ch == '$')
		 	{
				dol_count++; 
		 	}				
	 	}
		
		String[] string_array = new String [dol_count + 1];
		
		name = name.trim();	
		
		 	
	 	for (int ii =0; ii < dol_count; ii++)
	 	{
	 		int dollarIndex = name.indexOf('$', 0);
		 		
	 		if(dollarIndex != -1)
	 		{
	 			string_array[ii] = name.substring(0, dollarIndex).trim();
	 			name = name.substring(dollarIndex+1);
	 		}
	 	}
		string_array[dol_count] = name;
		return string_array;	
	}  
}
