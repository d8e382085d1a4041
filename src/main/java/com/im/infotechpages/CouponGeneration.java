/*
 * Asks the server for a coupon code for one deal on behalf of one user, then shows the code as
 * text and as a barcode image. onCreate reads DealID and UserID from the intent extras and calls
 * generateCoupon. generateCoupon builds a request from the device JSON that PagesSingleton
 * provides and posts it through AsyncServiceCall. The reply is handled on the UI thread: it may
 * refresh the stored access data, then shows an already-redeemed notice, the generated code with
 * its barcode, or the server's error message, plus an extra notice when the user's free coupons
 * are used up.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CouponGeneration extends Activity {

    TextView tv_couponCode;
    ImageView coupon_barcode;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_generation);

        tv_couponCode = (TextView) findViewById(R.id.tv_coupon_code);

        coupon_barcode = (ImageView) findViewById(R.id.coupon_barcode);

        ImageButton btn_menu2 = (ImageButton) findViewById(R.id.btn_menu2);
        btn_menu2.setVisibility(View.INVISIBLE);

        // initDefault sets a static, process-wide default font, which the Calligraphy wrapper from
        // attachBaseContext applies to text views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-ThinItalic.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // A missing extra reads as null. org.json drops a key whose put value is null, so that key
        // would be absent from the request.
        String DealID = getIntent().getExtras().getString("DealID");
        String UserID = getIntent().getExtras().getString("UserID");
        generateCoupon(DealID, UserID);
    }


    public void generateCoupon(String DealID,String UserID) {

        // This variant carries the stored DeviceId and AccessToken together with the location.
        JSONObject userDevice = PagesSingleton.getSingletonInstance().MakeUserDeviceJSONwithAccessToken(this);
        try {
            JSONObject sendingJSON = new JSONObject();
            userDevice.put("UserId", UserID);
            // The notification token is removed before sending, so the request carries only the
            // identity, access data and location.
            userDevice.remove("NotificationToken");
            sendingJSON.put("UserDevice", userDevice);
            sendingJSON.put("DealId", DealID);

            final String url = "https://api.coupon-backend.example/api/Deals/GetCouponCodeForDeal";
            AsyncServiceCall asyncClass = new AsyncServiceCall(this);
            asyncClass.setListener(new AsyncServiceCall.MyAsyncTaskListener() {
                @Override
                public void onPreExecuteConcluded() {
                }

                @Override
                public void onPostExecuteConcluded(final String result) {
                    // Moving the handling onto the UI thread lets it update views and show toasts
                    // whatever thread delivers the result.
                    CouponGeneration.this.runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getBoolean throws when the key is absent. That falls into the
                                // catch below, which shows the generic exception toast.
                                if (jsonObject.getBoolean("IsDeviceFound")) {
                                    JSONObject accessObject = jsonObject.getJSONObject("access");
                                    // The nested "access" object holds a refreshed AccessToken and
                                    // DeviceId, which SaveRegThings keeps for later requests.
                                    PagesSingleton.getSingletonInstance().SaveRegThings(accessObject);
                                }
                                if (jsonObject.getBoolean("IsDealAlreadyTakenByUser")) {
                                    PagesSingleton.getSingletonInstance().makeCustomToast(CouponGeneration.this, "This Coupon has already been redeemed", false);
                                } else {
                                    if (jsonObject.getBoolean("IsCouponGenerated")) {
                                        String couponCode = jsonObject.getString("CouponCode");

                                        // Uses the same barcode URL form as the list cards, but
                                        // larger (500x200) and with a border.
                                        String urlforbarcode = "http://www.barcodes4.me/barcode/c39/" + couponCode + ".png?width=500&height=200&IsTextDrawn=1&IsBorderDrawn=1";

                                        tv_couponCode.setText("Coupon Code: " + couponCode);
                                        imageLoader = ImageLoader.getInstance();

                                        imageLoader.init(ImageLoaderConfiguration.createDefault(CouponGeneration.this));

                                        imageLoader.displayImage(urlforbarcode, coupon_barcode);
                                    } else {
                                        PagesSingleton.getSingletonInstance().makeCustomToast(CouponGeneration.this, jsonObject.getString("ErrorMessage"), false);
                                        tv_couponCode.setText("Error: " + jsonObject.getString("ErrorMessage"));
                                    }
                                    // Checked only when the deal was not already taken, and
                                    // whether or not a code was generated, so this notice can
                                    // follow either the code or the error.
                                    if (jsonObject.getBoolean("IsAllFreeCouponsConsumedByUser")) {
                                        PagesSingleton.getSingletonInstance().makeCustomToast(CouponGeneration.this, "All Free Coupons have been consumend! Contact Brightline Studio for more coupons", true);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PagesSingleton.getSingletonInstance().makeToast(CouponGeneration.this, "Some Exception Occured");
                            }
                        }
                    });
                }
            });
            // The arguments are the HTTP method, the URL and the JSON body as a string.
            asyncClass.execute("POST", url, sendingJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void onBackPressed(View v) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply the configured font to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
