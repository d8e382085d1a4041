/*
 * Drives the app under Robolectric from the splash activity to the home screen and checks what the
 * home screen shows. The splash must hand on an intent naming HomeScreen and leave an access token
 * set, and the home screen is then opened from that same intent. The later checks read the
 * popular-categories grid and the caption in the last row of the home layout.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void launcherRegistersAndHomeShowsPopularCategoriesAndFeaturedDeals() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(PagesSingleton.getAccessToken() != null);

        HomeScreen home = open(next);
        GridView grid = (GridView) home.findViewById(R.id.grid_popular);
        // The adapter may not be set yet, so the test waits for it; the count and first label
        // below read from it.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("Popular Categories", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(9, grid.getAdapter().getCount());
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_label);
        assertEquals("Restaurants", first.getText().toString());
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.main_linear_layout_grid);
        TextView caption = (TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.txt_caption);
        assertTrue(caption.getText().toString().startsWith("Coupons for "));
    }
}
