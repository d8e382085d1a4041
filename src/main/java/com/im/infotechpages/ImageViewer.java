/*
 * Builds a scrollable column with the business name on top and one image view per entry of the
 * "Images" JSON array, each filled asynchronously by the image loader.
 */
package com.im.infotechpages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the business name ("BName") above each image of the "Images" extra, a JSON array of
 * objects with an "ImagePath".
 */
public class ImageViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getExtras().getString("BName"));
        layout.addView(title);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is configured again every time this screen is created, before any image is
        // requested.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        try {
            JSONArray images = new JSONArray(getIntent().getExtras().getString("Images"));
            for (int i = 0; i < images.length(); i++) {
                ImageView image = new ImageView(this);
                // Lets the view size itself to the loaded image's aspect ratio instead of a fixed
                // box.
                image.setAdjustViewBounds(true);
                // The view is added before its path is read, so if an entry lacks "ImagePath" the
                // exception leaves that empty view in place and skips the rest.
                layout.addView(image);
                imageLoader.displayImage(images.getJSONObject(i).getString("ImagePath"), image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
