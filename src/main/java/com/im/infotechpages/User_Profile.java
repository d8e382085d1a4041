/*
 * Shows and edits the signed-in user's profile. onCreate binds the form fields and requests the
 * stored profile, and the fields are filled when the reply arrives. The update handler checks the
 * form, posts the edited values and reports the result in a toast. Both requests build a device
 * JSON from PagesSingleton, remove its NotificationToken, send it through AsyncServiceCall with a
 * listener, and parse the reply inside runOnUiThread. A valid access object in a reply is passed
 * to SaveRegThings. The callbacks and validators use the view fields that onCreate assigns.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Profile extends Activity {

	EditText et_name;
	EditText et_email;
	EditText et_phone;
	/**
	 * Gender is sent as "Male" only when rb_male is checked, and as "Female" otherwise.
	 */
	RadioButton rb_female,rb_male;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user__profile);
		et_name = (EditText)findViewById(R.id.et_username);
		et_email = (EditText)findViewById(R.id.et_email);
		et_phone = (EditText)findViewById(R.id.et_myphone);
		rb_male = (RadioButton)findViewById(R.id.radioButton);
		rb_female = (RadioButton)findViewById(R.id.radioButton2);
		
		((TextView)findViewById(R.id.tv_title)).setText("My Profile");
		((ImageButton)findViewById(R.id.btn_menu2)).setVisibility(View.INVISIBLE);
		// This request starts last, so every view field is assigned before its reply callback
		// writes to them.
		getUserProfile();
	}

	/**
	 * The View parameter means this does not override Activity.onBackPressed(); it only closes
	 * this screen when invoked.
	 */
	public void onBackPressed(View v)
    {
    	this.finish();
    }
	
	public void onUpdateClicked(View v)
	{		
		// The checks are joined with && and stop at the first failure. They need a name that is
		// not blank, an email matching the pattern, a phone of at least 10 characters and one
		// checked gender. Any failure shows the toast below and sends nothing.
		if(verifyFields(et_name)&&verifyEmail(et_email)&&verifyPhone(et_phone)&&(rb_male.isChecked()||rb_female.isChecked()))
		{	
			// The device JSON is nested in the body as "UserDevice", next to the flat profile
			// keys.
			JSONObject myobject = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
			String UserID = PagesSingleton.getSingletonInstance().getUserID(this);
			
			JSONObject sendingJSONObject = new JSONObject();
			try{
				sendingJSONObject.put("Id", UserID);
				String fullname = et_name.getText().toString();
				String gender = rb_male.isChecked()?"Male":"Female";
				String phone = et_phone.getText().toString();
				String email = et_email.getText().toString();
				
				sendingJSONObject.put("Name",fullname);
				sendingJSONObject.put("Gender", gender);
				sendingJSONObject.put("eMail", email);
				sendingJSONObject.put("ContactNumber",phone);
				myobject.remove("NotificationToken");
				sendingJSONObject.put("UserDevice", myobject);
				
				String url = "https://api.directory.example/api/Users/SaveUserProfile";
		    	// The execute arguments are the HTTP method, the URL and the JSON body as a
		    	// string.
		    	AsyncServiceCall asyncClass = new AsyncServiceCall(this);
		    	  //set listener callback   
		    	  asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener(){
		    	              @Override
		    	              public void onPreExecuteConcluded(){
		    	              }
		    	              @Override
		    	              public void onPostExecuteConcluded(final String result){
		    	              	//onPost result
		    	            	  Log.d("Result in main class",result);
		    	            	  
		    	            	  // Moving this work onto the main thread lets toasts be shown
		    	            	  // from it, whichever thread delivers the result.
		    	            	  runOnUiThread(new Runnable() {
		    	  				    public void run() {
		    	  				    	try {
											JSONObject responseJson = new JSONObject(result);
											// A reply without an "access" object throws before
											// IsProfileSaved is read, and is told as an error.
											JSONObject s_access= responseJson.getJSONObject("access");
										    boolean isValid = s_access.getBoolean("IsAccessTokenValid");
	                                         // With an invalid token nothing is saved, but
	                                         // IsProfileSaved is still read and reported.
	                                         if(isValid){
	                                        	 PagesSingleton.getSingletonInstance().SaveRegThings(s_access);
	                                         }
	                                         
	                                         boolean isVerified = responseJson.getBoolean("IsProfileSaved");
	                                         if(isVerified)
	                                         {
	                                        	 PagesSingleton.getSingletonInstance().makeCustomToast(User_Profile.this, "Profile Saved", true);
	                                         }
	                                         else
	                                         {
	                                        	 PagesSingleton.getSingletonInstance().makeCustomToast(User_Profile.this, "Error Saving Profile", false);
	                                         }
										} catch (Exception e) {
											e.printStackTrace();
											// Malformed JSON or any missing key ends here and
											// shows the same failure toast as a reply with
											// IsProfileSaved set to false.
											PagesSingleton.getSingletonInstance().makeCustomToast(User_Profile.this, "Error Saving Profile", false);
										}		    	  				    	
		    	  				    }
		    	  				});

		    	          
		    	            	  		    	              }
		    	       });
		    	//executing async task                       
		    	asyncClass.execute("POST",url,sendingJSONObject.toString());
				
			}
			catch(JSONException e){
				// A failure while building the body sends no request and shows no toast.
				e.printStackTrace();
			}
		}
		else
		{
			PagesSingleton.getSingletonInstance().makeCustomToast(this, "Please provide all the information", false);
		}
	}
	
	public void getUserProfile()
	{
        JSONObject myobject = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
		myobject.remove("NotificationToken");
		String UserID = PagesSingleton.getSingletonInstance().getUserID(this);
		
		
		try {
			// This request names the user "UserId" and puts it in the device object itself. The
			// save request instead uses "Id" at its top level.
			myobject.put("UserId", UserID);
			Log.d("userprofile","UserId: "+UserID);
			String url = "https://api.directory.example/api/Users/GetUserProfile";
	    	AsyncServiceCall asyncClass = new AsyncServiceCall(this);
	    	  //set listener callback   
	    	  asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener(){
	    	              @Override
	    	              public void onPreExecuteConcluded(){
	    	              }
	    	              @Override
	    	              public void onPostExecuteConcluded(final String result){
	    	              	//onPost result
	    	            	  Log.d("Result in main class",result);
	    	            	  
	    	            	  runOnUiThread(new Runnable() {
	    	  				    public void run() {
	    	  				        // change the text here

	    	  				    	try {
										JSONObject responseJson = new JSONObject(result);
										JSONObject s_access= responseJson.getJSONObject("access");
									    boolean isValid = s_access.getBoolean("IsAccessTokenValid");
                                         if(isValid){
                                        	 PagesSingleton.getSingletonInstance().SaveRegThings(s_access);
                                         }
                                         
                                         String name = responseJson.getString("Name");
                                         String gender = responseJson.getString("Gender");
                                         // The phone is read from "PhoneNumber", while the save
                                         // request sends it as "ContactNumber".
                                         String phoneno = responseJson.getString("PhoneNumber");
                                         String email = responseJson.getString("eMail");
                                         
                                         et_name.setText(name);
                                         et_email.setText(email);
                                         et_phone.setText(phoneno);
                                         
                                         // Any value other than "Male", ignoring case, checks the
                                         // female button. This includes an empty string.
                                         if(gender.equalsIgnoreCase("Male"))
                                         {
                                        	 rb_male.setChecked(true);
                                         }
                                         else
                                         {
                                        	 rb_female.setChecked(true);
                                         }
									} catch (Exception e) {
										// If a key is missing, the fields set before the failing
										// read keep their new values and the rest stay unchanged,
										// with no message to the user.
										e.printStackTrace();
									}		    	  				    	
	    	  				    }
	    	  				});

	    	          
	    	            	  		    	              }
	    	       });
	    	//executing async task                       
	    	asyncClass.execute("POST",url,myobject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public boolean verifyFields(EditText et_toverify)
	{
		
    	    	String inputstr = et_toverify.getText().toString();
    	    	// Trimming makes a name of only spaces count as empty.
    	    	if(inputstr.trim().length()>0)
    	    	{
    	    		return true;
    	    	}
    	    	else
    	    	{
    	    		return false;
    	    	}
    }
    
    public boolean verifyEmail(EditText et_emailtoVerify)
    {
    	String verified_email = et_emailtoVerify.getText().toString();
    	boolean value = isEmailValid(verified_email);
    	return value;
    }
    
    public boolean verifyPhone(EditText et_phonetoverify)
    {
    	String phoneno = et_phonetoverify.getText().toString();
    	// Raw characters are counted, without trimming and without checking for digits.
    	// "123-456-78" has 10 characters and passes. There is no upper limit.
    	if(phoneno.length()>=10)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
	
	public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        // CASE_INSENSITIVE lets [A-Z] accept lowercase endings such as ".com". The pattern is
        // compiled again on every call.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
