package com.im.infotechpages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: registers the device with the server, keeps the token it gets back, then opens the
 * home screen. Its class name is also the preferences file that holds "registration_id".
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.s_logo);
        setContentView(logo);

        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSON(this);
        AsyncServiceCall asyncClass = new AsyncServiceCall(this, false);
        asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
            @Override
            public void onPreExecuteConcluded() {
            }

            @Override
            public void onPostExecuteConcluded(String result) {
                try {
                    // If the reply is not JSON, nothing is saved, but the home screen still opens.
                    PagesSingleton.getSingletonInstance().SaveRegThings(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Home opens whatever the reply, so a failed registration never keeps the user on
                // this screen.
                startActivity(new Intent(SplashScreen.this, HomeScreen.class));
                // Finished so that Back from the home screen leaves the app rather than returning
                // here.
                finish();
            }
        });
        asyncClass.execute("POST", Config.URLS.REGISTER_DEVICE, userDevice.toString());
    }
}
