/*
 * Collects details of a missing business in a form, checks that every text field is filled, and
 * posts the values as JSON to a report endpoint. onSendClicked runs validate first and calls
 * Submit only when it returns true; otherwise it shows the custom toast layout without setting its
 * text. Submit wraps the device JSON from PagesSingleton together with the form values. The server
 * reply then refreshes the stored access data through SaveRegThings and picks the success or error
 * toast.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBusiness extends Activity{
	
	EditText et_businessName,et_businessPhone,et_FirstName,et_LastName,et_ContactPhone,et_address,et_city,et_pincode;
	RadioButton rb_yes,rb_no;
	ImageButton btn_menu;
	TextView title,tv_PageTitle;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_business);
		
		et_businessName = (EditText)findViewById(R.id.et_buss_name);
		et_businessPhone = (EditText)findViewById(R.id.et_buss_phone);
		et_FirstName = (EditText)findViewById(R.id.et_person_fname);
		et_LastName = (EditText)findViewById(R.id.et_person_lname);
		et_ContactPhone = (EditText)findViewById(R.id.et_person_phone);
		et_address = (EditText)findViewById(R.id.et_buss_address);
		et_city = (EditText)findViewById(R.id.et_buss_city);
		et_pincode = (EditText)findViewById(R.id.et_buss_pincode);
		
		rb_yes = (RadioButton)findViewById(R.id.rb_yes);
		rb_no = (RadioButton)findViewById(R.id.rb_no);
		tv_PageTitle = (TextView)findViewById(R.id.tv_title);
		// The same tv_title view is looked up again below as title and given new text, so "Report
		// Missing Business" is the text that shows.
		tv_PageTitle.setText("Ad with Us");
		
		btn_menu = (ImageButton)findViewById(R.id.btn_menu2);
		// GONE, unlike INVISIBLE, makes the hidden menu button take no space in the title bar.
		btn_menu.setVisibility(View.GONE);
		
		title = (TextView)findViewById(R.id.tv_title);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setText("Report Missing Business");
	}

public void onSendClicked(View Button){

boolean isValid = validate();
if(isValid)
{
	//Send To API
	Submit();
}
else
{
	// No message is set on this toast, so it shows whatever text the custom_toast layout defines.
	LayoutInflater li = getLayoutInflater();
	View layout = li.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_layout));
	Toast toast = new Toast(ReportBusiness.this);
	toast.setGravity(Gravity.CENTER, 0, 0);
	toast.setDuration(Toast.LENGTH_SHORT);
	toast.setView(layout);
	toast.show();
}
}

/**
 * This is a layout click handler that takes a View; it closes the form without sending anything.
 */
public void onBackPressed(View button){
	finish();
}

public boolean validate(){
	// Every field is checked even after one fails, so one pass highlights all the empty fields.
	// Because of trim, a field holding only spaces counts as empty.
	boolean isvalidated = true;
	if(et_businessPhone.getText().toString().trim().length()<=0){
		et_businessPhone.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_businessName.getText().toString().trim().length()<=0){
		et_businessName.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_FirstName.getText().toString().trim().length()<=0){
		et_FirstName.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_LastName.getText().toString().trim().length()<=0){
		et_LastName.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_ContactPhone.getText().toString().trim().length()<=0){
		et_ContactPhone.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_address.getText().toString().trim().length()<=0){
		et_address.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_city.getText().toString().trim().length()<=0){
		et_city.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	if(et_pincode.getText().toString().trim().length()<=0){
		et_pincode.setBackgroundResource(R.drawable.become_an_infotech_member);
		isvalidated = false;
	}
	return isvalidated;
}

public void Submit(){
	
	JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
	JSONObject sendingJSON = new JSONObject();
	try {
		sendingJSON.put("UserDevice", userDevice);
		// IsReportedByOwner is true only when rb_yes is checked; if neither radio button is
		// checked, it is sent as false.
		if(rb_yes.isChecked())
		{
			sendingJSON.put("IsReportedByOwner", true);
		}
		else
		{
			sendingJSON.put("IsReportedByOwner", false);
		}
		sendingJSON.put("BusinessName",et_businessName.getText().toString().trim());
		// First and last names are joined with one space into a single value; for example, "A" and
		// "B" become "A B".
		sendingJSON.put("ContactPerson", (et_FirstName.getText().toString().trim()+" "+et_LastName.getText().toString().trim()));
		sendingJSON.put("ContactPersonPhone", et_ContactPhone.getText().toString().trim());
		sendingJSON.put("BusinessPhone", et_businessPhone.getText().toString().trim());
		sendingJSON.put("BusinessAddress", et_address.getText().toString().trim());
		sendingJSON.put("City", et_city.getText().toString().trim());
		sendingJSON.put("PinCode", et_pincode.getText().toString().trim());
		
		String url = "https://api.listings.example/api/Businesses/ReportMissingBusiness";
		AsyncServiceCall asyncClass = new AsyncServiceCall(ReportBusiness.this);
		// The listener is set before execute, so the callback is in place when the request
		// completes.
		asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() { 
			public void onPreExecuteConcluded() {}
			public void onPostExecuteConcluded(final String result) {
				Log.d("Result in main class", result);
				// The reply is handled on the main thread because it inflates views and shows
				// toasts.
				ReportBusiness.this.runOnUiThread(new Runnable() {
				    public void run() {
				    	try {
				    		JSONObject responseJson = new JSONObject(result);
				    		// A response without "access" throws here, and the error toast is shown.
				    		JSONObject accessJsonObject = responseJson.getJSONObject("access");
				        	PagesSingleton.getSingletonInstance().SaveRegThings(accessJsonObject);
				    		// getBoolean throws when the flag is missing, which also shows the error.
				    		if(responseJson.getBoolean("IsBusinessReported"))
				    		{
				    			LayoutInflater li = getLayoutInflater();
								View layout = li.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_layout));
								// Unlike the validation toast, this one fills custom_toast_message
								// with its own text.
								TextView tv = (TextView)layout.findViewById(R.id.custom_toast_message);
								tv.setText("Business Reported Successfully");
								Toast toast = new Toast(ReportBusiness.this);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setView(layout);
								toast.show();
				    		}
				    		else
				    		{
				    			LayoutInflater li = getLayoutInflater();
								View layout = li.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.custom_toast_layout));
								TextView tv = (TextView)layout.findViewById(R.id.custom_toast_message);
								tv.setText("Error Reporting Business");
								Toast toast = new Toast(ReportBusiness.this);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.setDuration(Toast.LENGTH_SHORT);
								toast.setView(layout);
								toast.show();
				    		}
				    	}
				    	catch (Exception e) 
						{
							e.printStackTrace();
							PagesSingleton.getSingletonInstance().makeCustomToast(ReportBusiness.this, "Error Reporting Business", false);
						}
				    }
				});
		    }
		});
		// The request is sent only if every put above succeeded; a JSONException skips it and only
		// prints the trace.
		asyncClass.execute("POST", url,
				sendingJSON.toString());
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}
}
