/*
 * Reads the four sign-up fields and refuses the form locally if any fails its check. Otherwise it
 * posts them, with the device description, to the sign-up address and shows the server's message.
 * The reply's "IsUserRegSuccess" flag decides both the toast style and whether the screen closes.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user: name, email, password and phone, checked as User_Profile checks them.
 * On success it returns to Login.
 */
public class SignUp extends Activity {

    EditText et_name, et_email, et_password, et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        et_name = (EditText) findViewById(R.id.et_username);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        et_phone = (EditText) findViewById(R.id.et_myphone);
        ((TextView) findViewById(R.id.tv_title)).setText("Sign Up");
        ((ImageButton) findViewById(R.id.btn_menu2)).setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a View, so it is a click handler and not the system back-key override.
     */
    public void onBackPressed(View v) {
        finish();
    }

    public void onTermsClicked(View v) {
        startActivity(new Intent(this, TermsAndConditions.class));
    }

    public void onRegisterClicked(View v) {
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String password = et_password.getText().toString();
        String phone = et_phone.getText().toString().trim();
        // Name and phone are trimmed but the password is not. Example: phone "555" has length 3,
        // under 10, so the form is refused before any request, and "raj@mail" is refused by the
        // email check.
        if (name.length() == 0 || password.length() == 0 || !User_Profile.isEmailValid(email) || phone.length() < 10) {
            PagesSingleton.getSingletonInstance().makeCustomToast(this, "Please provide all the information", false);
            return;
        }
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
        JSONObject sendingJSON = new JSONObject();
        try {
            // The notification token is dropped from the device object before it is nested under
            // "UserDevice".
            userDevice.remove("NotificationToken");
            sendingJSON.put("Name", name);
            sendingJSON.put("eMail", email);
            sendingJSON.put("Password", password);
            sendingJSON.put("PhoneNumber", phone);
            sendingJSON.put("UserDevice", userDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncServiceCall asyncClass = new AsyncServiceCall(this);
        asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
            @Override
            public void onPreExecuteConcluded() {
            }

            @Override
            public void onPostExecuteConcluded(String result) {
                // A reply that is not JSON or lacks either key lands in the catch and shows a
                // generic error, leaving the screen open.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isRegistered = jsonObject.getBoolean("IsUserRegSuccess");
                    PagesSingleton.getSingletonInstance().makeCustomToast(SignUp.this, jsonObject.getString("Message"), isRegistered);
                    // Only a successful registration closes this screen, returning to the one that
                    // opened it.
                    if (isRegistered) {
                        finish();
                    }
                } catch (JSONException e) {
                    PagesSingleton.getSingletonInstance().makeCustomToast(SignUp.this, "Error Signing Up", false);
                }
            }
        });
        // Runs asynchronously; the listener above fires with the response body.
        asyncClass.execute("POST", Config.URLS.SIGNUP_USER, sendingJSON.toString());
    }
}
