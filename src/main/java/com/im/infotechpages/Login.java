/*
 * Handles sign-in, password recovery and the move to sign-up. onSignInClicked posts the email,
 * password and a device JSON to the login endpoint. On success it stores the access data in
 * PagesSingleton and writes the whole reply, plus its profile part when present, to the
 * "USER_INFO" preferences. PagesSingleton later reads those preferences for login state, user id
 * and name. onForgotPassClicked asks for an email in a dialog and checks it against
 * EMAIL_ADDRESS_PATTERN; only a matching address reaches callForgotPasswordService. Every server
 * reply is parsed on the UI thread and reported through PagesSingleton toasts.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

    EditText et_email;
    EditText et_password;
    CheckBox cb_showPass;
    TextView tv_PageTitle;

    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\" +
                    "@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_email = (EditText) findViewById(R.id.editText);
        et_password = (EditText) findViewById(R.id.editText2);
        tv_PageTitle = (TextView) findViewById(R.id.tv_title);
        tv_PageTitle.setText("Login");
        cb_showPass = (CheckBox) findViewById(R.id.cb_showPassword);
        // The checkbox switches the password field between masked text when unchecked and plain
        // text when checked.
        cb_showPass.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked)
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        //Hide the password
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ImageButton btn_menu2 = (ImageButton) findViewById(R.id.btn_menu2);
        btn_menu2.setVisibility(View.INVISIBLE);
    }

    public void onBackPressed(View v) {
        // Closes this screen and returns to the activity that opened it.
        finish();
    }

    public void onForgotPassClicked(View button) {
        // The dialog's only content is one text field, where the user types the email address.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Forgot Password");
        alert.setMessage("Enter Email Address");
        final EditText input = new EditText(this);
        input.setHint("Enter Email Address");
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // matches() needs the whole string to fit the pattern, so leading or trailing
                // spaces make the address invalid.
                if (checkEmail(value))
                {
                    callForgotPasswordService(value);
                }
                else
                {
                    // The dialog closes when a button is pressed, so after an invalid address the
                    // user has to open it again.
                    PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, "Please enter a valid Email",false);
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public void callForgotPasswordService(String emailID) {

        // Unlike sign-in, this builds the device JSON with the stored DeviceId and AccessToken
        // rather than the Android ID.
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
        try {
            userDevice.remove("NotificationToken");
            // The email goes into the device object itself. The request body is therefore the flat
            // device JSON plus "UserEmail", with no wrapper object.
            userDevice.put("UserEmail", emailID);

            final String url = "https://api.coupon-backend.example/api/Users/ForgotPassword";
            AsyncServiceCall asyncClass = new AsyncServiceCall(this, true);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
                @Override
                public void onPreExecuteConcluded() {
                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Login.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A reply without "access" shows nothing to the user. With it, the
                                // stored token is refreshed before the message appears.
                                if (jsonObject.has("access")) {
                                    JSONObject accessObject = jsonObject.getJSONObject("access");
                                    PagesSingleton.getSingletonInstance().SaveRegThings(accessObject);
                                    // IsUserFound only picks the toast icon, a tick when found and
                                    // a cross otherwise; the text is the server's Message either
                                    // way.
                                    if (jsonObject.getBoolean("IsUserFound")) {
                                        PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, jsonObject.getString("Message"),true);
                                    } else {
                                        PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, jsonObject.getString("Message"),false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PagesSingleton.getSingletonInstance().makeToast(Login.this, "Some Exception Occured");
                            }
                        }
                    });
                }
            });
            asyncClass.execute("POST", url, userDevice.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void onSignUpClicked(View view) {
        // Login is not finished here, so it stays on the back stack beneath the sign-up screen.
        Intent signup = new Intent(Login.this, SignUp.class);
        startActivity(signup);
    }

    public void onSignInClicked(View button) {
        final String email = et_email.getText().toString();
        final String password = et_password.getText().toString();

        // Sign-in uses the variant without a token, which identifies the device by its Android ID.
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSON(this);
        final JSONObject jsonObject = new JSONObject();

        try {
            // The body nests the device under "UserDevice" next to the "eMail" and "Password"
            // keys.
            jsonObject.put("eMail", email);
            jsonObject.put("Password", password);
            userDevice.remove("NotificationToken");
            jsonObject.put("UserDevice", userDevice);
            final String url = "https://api.coupon-backend.example/api/Users/LoginUser";
            AsyncServiceCall asyncClass = new AsyncServiceCall(this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
                @Override
                public void onPreExecuteConcluded() {
                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    Login.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject responseJson = new JSONObject(result);
                                // Success depends only on IsUserRegSuccess. A missing key throws
                                // and ends in the same "Error Signing In" toast as a refused
                                // login.
                                if (responseJson.getBoolean("IsUserRegSuccess")) {
                                    // The whole reply is passed in, so SaveRegThings reads
                                    // AccessToken and DeviceId from its top level.
                                    PagesSingleton.getSingletonInstance().SaveRegThings(responseJson);
                                    PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, "Sign In Success",true);
                                    SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                                    // The stored "INFO" entry makes isUserLoggedIn return true;
                                    // getUserID and getUserName later parse it. apply() writes to
                                    // disk in the background.
                                    sharedPreferences.edit().putString("INFO", responseJson.toString()).apply();

                                    if (responseJson.has("UserProfileData")) {
                                        JSONObject userProfileData = responseJson.getJSONObject("UserProfileData");
                                        // The profile part is saved in a separate edit under its
                                        // own key, and only when the reply contains it.
                                        sharedPreferences.edit().putString("PROFILE_DATA", userProfileData.toString()).apply();
                                    }

                                    // Login closes only on success, which returns the user to the
                                    // screen that opened it.
                                    finish();

                                } else {
                                    PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, "Error Signing In",false);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PagesSingleton.getSingletonInstance().makeCustomToast(Login.this, "Error Signing In",false);
                            }
                        }
                    });
                }
            });
            asyncClass.execute("POST", url, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only if building the request JSON fails, before anything is sent.
            PagesSingleton.getSingletonInstance().makeToast(Login.this, "Some Exception Occured");
        }
    }


}
