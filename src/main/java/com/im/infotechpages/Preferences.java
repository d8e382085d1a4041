/*
 * Shows four filter checkboxes for pictures, deals, reviews and videos, prefilled from the
 * launching intent, and returns the chosen values to the caller through setResult. onCreate reads
 * the same four extra keys that onApplyClicked writes, so a caller can pass a previous result back
 * to restore the boxes. getUserPrefs can instead fill the boxes from a server reply, using the
 * device JSON built by PagesSingleton.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Preferences extends Activity{
	CheckBox cb_pictures,cb_deals,cb_reviews,cb_videos;
	ImageButton btn_menu;
	TextView tv_PageTitle;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		
		cb_pictures = (CheckBox)findViewById(R.id.checkbox_pictures);
		cb_deals = (CheckBox)findViewById(R.id.checkbox_deals);
		cb_reviews = (CheckBox)findViewById(R.id.checkbox_reviews);
		cb_videos = (CheckBox)findViewById(R.id.checkbox_videos);
		
		// Sets Calligraphy's process-wide default font; it reaches this screen's views through the
		// context wrapped in attachBaseContext.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
		.setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
		.setFontAttrId(R.attr.fontPath)
		.build()
		);
		
		Intent i = getIntent();
		// Only "Videos" is tested. The other three are read with getBoolean, which yields false
		// for a missing key, so an intent carrying just "Videos" leaves the other boxes unchecked.
		if(i.hasExtra("Videos"))
		{
			cb_videos.setChecked(i.getExtras().getBoolean("Videos"));
			cb_pictures.setChecked(i.getExtras().getBoolean("Pictures"));
			cb_deals.setChecked(i.getExtras().getBoolean("Deals"));
			cb_reviews.setChecked(i.getExtras().getBoolean("Reviews"));
		}
		
		btn_menu = (ImageButton)findViewById(R.id.btn_menu2);
		btn_menu.setVisibility(View.INVISIBLE);
		
		tv_PageTitle = (TextView)findViewById(R.id.tv_title);
		tv_PageTitle.setText("Filters");
	}
@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
public void onApplyClicked(View button){
	
	PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
	
	boolean isPicutres = cb_pictures.isChecked();
	boolean isdeals = cb_deals.isChecked();
	boolean isreviews = cb_reviews.isChecked();
	boolean isvideos = cb_videos.isChecked();
	
	// The result keys match those read in onCreate, so passing this intent into a new launch
	// restores the same four boxes.
	Intent i = new Intent();
	i.putExtra("Pictures",isPicutres);
	i.putExtra("Deals",isdeals);
	i.putExtra("Reviews",isreviews);
	i.putExtra("Videos",isvideos);
	setResult(RESULT_OK,i);
	finish();
}

public void getUserPrefs() {
	JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
	String url = "https://api.listings.example/api/Users/GetDevicePreferences";
	AsyncServiceCall asyncClass = new AsyncServiceCall(this);
	asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() { 
		public void onPreExecuteConcluded() {}
		public void onPostExecuteConcluded(final String result) {
			Log.d("Result in main class", result);
			// The checkbox updates are posted to the main thread, whichever thread delivers the
			// result.
			Preferences.this.runOnUiThread(new Runnable() {
			    public void run() {
			    	try {
			        JSONObject responseJson = new JSONObject(result);
			        	// getJSONObject throws when "access" is missing. Because the flag checks
			        	// come after this line, the catch then leaves all four boxes unchanged.
			        	JSONObject accessJsonObject = responseJson.getJSONObject("access");
			        	PagesSingleton.getSingletonInstance().SaveRegThings(accessJsonObject);
			        	// Each flag is applied only if present, so a reply without one key keeps
			        	// that box's current state.
			        	if(responseJson.has("ShowResultWithVideos"))
			        	{
			        		boolean isVideos = responseJson.getBoolean("ShowResultWithVideos");
			        		cb_videos.setChecked(isVideos);
			        	}
			        	if(responseJson.has("ShowResultWithImages"))
			        	{
			        		boolean isPictures = responseJson.getBoolean("ShowResultWithImages");
			        		cb_pictures.setChecked(isPictures);
			        	}
			        	if(responseJson.has("ShowResultWithReviews"))
			        	{
			        		boolean isReviews = responseJson.getBoolean("ShowResultWithReviews");
			        		cb_reviews.setChecked(isReviews);
			        	}
			        	if(responseJson.has("ShowResultWithDeals"))
			        	{
			        		boolean isDeals = responseJson.getBoolean("ShowResultWithDeals");
			        		cb_deals.setChecked(isDeals);
			        	}
			    	} catch (Exception e) { e.printStackTrace();}
			    }
			});
	    }
	});
	asyncClass.execute("POST", url,
			userDevice.toString());
	
}

/**
 * This takes a View, so it is a layout click handler and not the no-argument back-key override.
 * RESULT_CANCELED tells the caller that no filters were applied.
 */
public void onBackPressed(View v){
	Intent i = new Intent();
	setResult(RESULT_CANCELED,i);
	finish();
}
}
