/*
 * Holds session state and helpers that the activities share. AccessToken and DeviceId are static
 * fields. SaveRegThings fills them from server replies and MakeUserDeviceJSONwithAccessToken reads
 * them back, so they last only as long as the process. Login state, user id and name come instead
 * from the "USER_INFO" preferences that Login writes. The two MakeUserDevice methods build the
 * device part of request bodies from the push registration id, a GPSTracker location, and either
 * the Android ID or the stored ids. Also checks Play Services and shows plain or custom toasts.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PagesSingleton {

    /**
     * Created on the first call to getSingletonInstance and reused after that.
     */
    private static PagesSingleton singletonInstance;
    /**
     * Request code passed to the Play Services error dialog, so the activity can match the result
     * to it.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so every caller sees the same value; it stays null until SaveRegThings sets it.
     */
    private static String AccessToken;
    private static String DeviceId;

    private static JSONObject LoginJson;


    //    Getters and Setters for Login



    public static String getDeviceId() {
        return DeviceId;
    }

    public static void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public static String getAccessToken() {
        return AccessToken;
    }

    public static void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    //Singleton Private Constructor
    private PagesSingleton() {
    }

    //Returns only once instance of this class, and creates one if doesnt exist.
    public static PagesSingleton getSingletonInstance() {
        if (singletonInstance == null) {
            singletonInstance = new PagesSingleton();
        }
        return singletonInstance;
    }

    public void printSingleton() {
    }

    public boolean isUserLoggedIn(Activity activity) {
        boolean loginFlag = false;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // Only the presence of "INFO" counts. Its content is not parsed, so any stored value means
        // logged in.
        if (sharedPreferences.contains("INFO")) {
            loginFlag = true;
        }
        return loginFlag;
    }

    public String getUserID(Activity activity) {
        String userID = "";
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("INFO")) {
            String LoginJSON = sharedPreferences.getString("INFO", "");
            // An empty stored string leaves the result at "". Text that is not JSON, or JSON
            // without "UserId", also gives "".
            if (!LoginJSON.equalsIgnoreCase("")) {
                try {
                    userID = new JSONObject(LoginJSON).getString("UserId");
                } catch (JSONException e) {
                    userID = "";
                    e.printStackTrace();
                }
            }
        }
        return userID;
    }

    public String getUserName(Activity activity) {
        String userName = "";
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("INFO")) {
            String LoginJSON = sharedPreferences.getString("INFO", "");
            if (!LoginJSON.equalsIgnoreCase("")) {
                try {
                    // The name sits in the nested "UserProfileData" object of the stored login
                    // reply; if either level is missing the result is "".
                    userName = new JSONObject(LoginJSON).getJSONObject("UserProfileData").getString("Name");
                } catch (JSONException e) {
                    userName = "";
                    e.printStackTrace();
                }
            }
        }
        return userName;
    }

    public void SaveRegThings(JSONObject jsonObject) {
        try {
            // Android's getString returns a JSON null as the text "null", so a reply with a null
            // token leaves both stored values unchanged.
            if (!jsonObject.getString("AccessToken").equalsIgnoreCase("null")) {
                String AccessToken = jsonObject.getString("AccessToken");
                // If "DeviceId" is missing, this throws before setAccessToken runs, so nothing is
                // stored from that reply.
                String DeviceID_local = jsonObject.getString("DeviceId");
                setAccessToken(AccessToken);
                // A DeviceId of "0" counts as no id, so the earlier id is kept while the token is
                // still replaced.
                if (!DeviceID_local.equalsIgnoreCase("0")) {
                    setDeviceId(DeviceID_local);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject MakeUserDeviceJSON(Context context) {
        String  android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String notification_id, devicetype;

        devicetype = "A";

        // The push registration id is read from preferences named after SplashScreen's simple
        // class name, under "registration_id"; it is "" when never saved.
        final SharedPreferences prefs = context.getSharedPreferences(SplashScreen.class.getSimpleName(),
                Context.MODE_PRIVATE);
        notification_id = prefs.getString("registration_id", "");

        // Each call creates a new GPSTracker to read the current latitude and longitude.
        GPSTracker gpsTracker = new GPSTracker(context);
        double lati = gpsTracker.getLatitude();
        double longi = gpsTracker.getLongitude();


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("DevicType", devicetype);
            jsonObject.put("NotificationToken", notification_id);
            // Coordinates go in as numbers here, while the token variant sends them as strings.
            jsonObject.put("Lati", lati);
            jsonObject.put("Longi", longi);
            jsonObject.put("UniqueDeviceId", android_id);

        } catch (Exception ae) {

            ae.printStackTrace();
            // Any failure returns null rather than a partial object.
            jsonObject = null;

        }


        return jsonObject;
    }

    public JSONObject MakeUserDeviceJSONwithAccessToken(Context context) {

        String notification_id, devicetype;

        devicetype = "A";

        final SharedPreferences prefs = context.getSharedPreferences(SplashScreen.class.getSimpleName(),
                Context.MODE_PRIVATE);
        notification_id = prefs.getString("registration_id", "");

        GPSTracker gpsTracker = new GPSTracker(context);
        double lati = gpsTracker.getLatitude();
        double longi = gpsTracker.getLongitude();


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("DevicType", devicetype);
            jsonObject.put("NotificationToken", notification_id);
            // String.valueOf turns 12.5 into "12.5", so the server receives text here.
            jsonObject.put("Lati", String.valueOf(lati));
            jsonObject.put("Longi", String.valueOf(longi));
            // Before any login reply these getters return null, and org.json then leaves the key
            // out of the object.
            jsonObject.put("DeviceId", getDeviceId());
            jsonObject.put("AccessToken", getAccessToken());

        } catch (Exception ae) {

            ae.printStackTrace();
            jsonObject = null;

        }

        return jsonObject;

    }

    public boolean checkForPlayServices(Activity activity, Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean flag = false;
        // If Play Services is unavailable, a recoverable error shows the resolution dialog and any
        // other error shows a toast. The method returns true only on SUCCESS.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Support", "This device is not supported.");
                makeToast(context, "This device is not supported");
            }

        } else {
            flag = true;
        }
        return flag;
    }

    public String getUserLatiLongi(Context context) {
        String sendingString;
        GPSTracker gpsTracker = new GPSTracker(context);
        double lati = gpsTracker.getLatitude();
        double longi = gpsTracker.getLongitude();
        // Joins the two values with a comma: 12.5 and 77.25 give "12.5,77.25".
        sendingString = String.valueOf(lati) + "," + String.valueOf(longi);
        return sendingString;
    }

    public void makeToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void makeCustomToast(Activity activity, String message, boolean ispositive) {
        LayoutInflater li = activity.getLayoutInflater();
        View layout = li.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.custom_toast_layout));
        TextView tv_message = (TextView) layout.findViewById(R.id.custom_toast_message);
        tv_message.setText(message);
        ImageView iv_message = (ImageView) layout.findViewById(R.id.custom_toast_image);
        // The flag only chooses the icon, a tick for positive and a cross for negative; the
        // message text is the same either way.
        if(ispositive)
        {
            iv_message.setImageResource(R.drawable.tick);
        }
        else
        {
            iv_message.setImageResource(R.drawable.close);
        }
        Toast toast = new Toast(activity);
        // Places the toast at the top of the screen, 20 pixels down.
        toast.setGravity(Gravity.TOP, 0, 20);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }
}
