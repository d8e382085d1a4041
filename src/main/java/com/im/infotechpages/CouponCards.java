/*
 * Shows a scrolling list of coupon cards built from a JSON array that arrives as a string in the
 * launching intent under "coupons". onCreate parses that string into couponsJSONArray and then
 * calls populateCoupons. populateCoupons reads each entry and adds one dismissible card to the
 * list view: the business name is the title, the text holds the code, conditions and dates, and
 * the image is a barcode loaded from a URL.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.peldavan.materialList.cards.SmallImageCard;
import com.peldavan.materialList.view.MaterialListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCards extends Activity {

    /**
     * Assigned in onCreate before populateCoupons runs; populateCoupons reads it and needs it to
     * be set first.
     */
    JSONArray couponsJSONArray;

    LinearLayout main_linear_layout_grid;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_cards);


        // The value must be a JSON array string. If it is not, the parse below throws, the
        // exception is only logged, and no cards are added.
        String coupons = getIntent().getExtras().getString("coupons");
        ImageButton btn_menu2 = (ImageButton) findViewById(R.id.btn_menu2);
        btn_menu2.setVisibility(View.INVISIBLE);
        try {
            couponsJSONArray = new JSONArray(coupons);
            Log.d("COUPONS", couponsJSONArray.toString());
            // Called inside the try, so a malformed array skips building the list entirely.
            populateCoupons();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void onBackPressed(View v) {
        finish();
    }

    public void populateCoupons() {

        MaterialListView mListView = (MaterialListView) findViewById(R.id.material_listview);

        for (int i = 0; i < couponsJSONArray.length(); i++) {
            SmallImageCard card = new SmallImageCard(this);

            // Each entry has its own try. An entry missing a key such as "DealDetails" or
            // "GeneratedOn" is logged and skipped, and the other entries still become cards.
            try {
                JSONObject innerJSONObject = couponsJSONArray.getJSONObject(i);
                String couponCode = innerJSONObject.getString("CouponCode");
                JSONObject dealDetails = innerJSONObject.getJSONObject("DealDetails");
                String businessName = dealDetails.getString("BusinessName");
                String conditions = dealDetails.getString("Conditions");

                // Replacing "T" with a space turns the server's date-time separator into a
                // readable gap.
                String couponInfo =
                        "Coupon Code: " + couponCode + "\n" + conditions
                                + "\nGenerated On:" + innerJSONObject.getString("GeneratedOn").replace("T", " ")
                                + "\nExpring On:" + innerJSONObject.getString("ExpiringOn").replace("T", " ");

                // Builds a barcode image URL from the coupon code, asking for a 250x100 image with
                // the code text drawn and no border.
                String urlforbarcode = "http://www.barcodes4.me/barcode/c39/" + innerJSONObject.getString("CouponCode") + ".png?width=250&height=100&IsTextDrawn=1&IsBorderDrawn=0";

                card.setDescription(couponInfo);
                card.setTitle(businessName);
                card.setTitleColor(getResources().getColor(R.color.app_theme_color));
                card.setDrawable(urlforbarcode);
                card.setDismissible(true);

                mListView.add(card);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
