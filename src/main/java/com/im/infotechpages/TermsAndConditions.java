/*
 * Fetches terms text with a GET request when the screen opens and shows it as HTML in a text view.
 * The progress bar stays visible until the reply is handled and is hidden on both the success and
 * the failure path. A failure also shows a toast through PagesSingleton.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class TermsAndConditions extends Activity{
	ProgressBar progressBar5;
	TextView tv_terms;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			// requestWindowFeature must run before any content is set, so it comes ahead of
			// setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_terms_and_conditions);
			tv_terms = (TextView)findViewById(R.id.tv_terms);
			progressBar5 = (ProgressBar)findViewById(R.id.progressBar5);
			
			TextView tv_pageTitle = (TextView)findViewById(R.id.tv_title);
			tv_pageTitle.setText("Terms and Conditions");
			ImageButton btn_menu = (ImageButton)findViewById(R.id.btn_menu2);
			btn_menu.setVisibility(View.INVISIBLE);
			
			CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
			.setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
			.setFontAttrId(R.attr.fontPath)
			.build()
			);
			// This is called last in onCreate, after tv_terms and progressBar5 are assigned,
			// because the callback uses both.
			getTermsAndConditions();
		}
public void getTermsAndConditions()
{
	String url = "https://api.listings.example/api/App/GetTermsAndConditions";
	AsyncServiceCall asyncClass = new AsyncServiceCall(TermsAndConditions.this,false);
	asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() { 
		public void onPreExecuteConcluded() {}
		public void onPostExecuteConcluded(final String result) {
			Log.d("Result in main class", result);
			TermsAndConditions.this.runOnUiThread(new Runnable() {
			    public void run() {
			    	try 
			    	{
			    		Log.d("JSONNNN",result);
			    		JSONObject jsonObject = new JSONObject(result);
				    	// The spinner is hidden once the response parses as JSON, or on a failure
				    	// below.
				    	progressBar5.setVisibility(View.GONE);
				    	String showingString = jsonObject.getString("Terms");
				    	// Html.fromHtml turns the markup in "Terms" into styled text, so the tags
				    	// are rendered rather than shown as text.
				    	tv_terms.setText(Html.fromHtml(showingString));
				    } 
			    	catch (Exception e) 
			    	{
			    		e.printStackTrace();
			    		progressBar5.setVisibility(View.GONE);
			    		PagesSingleton.getSingletonInstance().makeToast(TermsAndConditions.this, "Some Exception Occured");
			    	}
			    }
			});
	    }
	});
	asyncClass.execute("GET", url);
}

public void onBackPressed(View v){
	finish();
}
}
