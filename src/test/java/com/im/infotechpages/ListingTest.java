/*
 * Robolectric tests for BusinessListing, reached from the home grid's first category, Restaurants.
 * They cover row contents, paging, marker reuse, state restore and filtering. openRestaurants is
 * shared by the other test classes as their path into the listing and into business details. row
 * builds one adapter view. Passing an old view back into getView checks that recycled rows are
 * reset. Filters travel to Preferences and back as boolean extras and an activity result delivered
 * through the Robolectric shadow.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListingTest extends AppTestCase {

    /** The first popular category (Restaurants, 20 businesses) opened from the home grid. */
    static BusinessListing openRestaurants() {
        HomeScreen home = launch();
        GridView grid = (GridView) home.findViewById(R.id.grid_popular);
        // The click passes a real cell view for position 0, built through the adapter, rather than
        // null.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        BusinessListing listing = openNext(home);
        ListView list = (ListView) listing.findViewById(R.id.lv_businesses);
        // The listing's adapter appears only after its data loads, so callers get a listing that
        // already has rows.
        waitFor(() -> list.getAdapter() != null);
        return listing;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoryListsItsBusinessesWithMarksAndLoadsTheNextPageFromTheLastRow() throws Exception {
        BusinessListing listing = openRestaurants();
        assertEquals("Restaurants", ((TextView) listing.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) listing.findViewById(R.id.lv_businesses);
        // 16 rows are 15 businesses plus the "Loading more Data" row at position 15.
        assertEquals(16, list.getAdapter().getCount());

        View featured = row(list, 0);
        assertEquals("City Restaurants 1", text(featured, R.id.tv_heading));
        assertEquals("11 Market Street Springfield North 400001", text(featured, R.id.tv_description));
        // The featured row's distance text starts with "AD". The plain row at position 1 instead
        // ends with "Km" followed by two spaces.
        assertTrue(text(featured, R.id.tv_distance).startsWith("AD"));
        assertEquals(View.VISIBLE, featured.findViewById(R.id.picture_contains).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.video_contains).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.reviews_contains).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.deal_contains).getVisibility());
        ImageButton call = (ImageButton) featured.findViewById(R.id.call_btn);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        Intent dial = shadowOf(listing).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550000001", dial.getDataString());
        assertEquals(R.drawable.star_on, DetailsTest.image((ImageButton) featured.findViewById(R.id.star1)));
        // Reusing row 0's view for row 1 must switch star1 back to dark, so the adapter has to
        // reset stars that a previous business had lit.
        list.getAdapter().getView(1, featured, list);
        assertEquals(R.drawable.star_off, DetailsTest.image((ImageButton) featured.findViewById(R.id.star1)));

        View plain = row(list, 1);
        assertEquals("Royal Restaurants 2", text(plain, R.id.tv_heading));
        assertEquals(View.GONE, plain.findViewById(R.id.call_btn).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.picture_contains).getVisibility());
        assertTrue(text(plain, R.id.tv_distance).endsWith("Km  "));

        GoogleMap map = ((SupportMapFragment) listing.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Building row 1 again must not add a second marker for it, so the marker count stays the
        // same.
        int marked = map.markers.size();
        row(list, 1);
        assertEquals(marked, map.markers.size());
        assertTrue(map.markers.stream().anyMatch(marker -> marker.getTitle().equals("Royal Restaurants 2")));

        // Building the loading row asks for page 2. Building it again must not move pageNumber
        // past 2, and the list then grows to 20 rows.
        View loading = row(list, 15);
        assertEquals("Loading more Data", text(loading, R.id.tv_heading));
        row(list, 15);
        assertEquals(2, listing.pageNumber);
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("Star Restaurants 20", text(row(list, 19), R.id.tv_heading));

        Bundle state = new Bundle();
        // The state is saved from the live listing, and the rebuilt listing must show all 20 rows
        // and page 2 as restored from it.
        listing.onSaveInstanceState(state);
        BusinessListing turned = Robolectric.buildActivity(BusinessListing.class, listing.getIntent()).setup(state).get();
        ListView restored = (ListView) turned.findViewById(R.id.lv_businesses);
        assertEquals(20, restored.getAdapter().getCount());
        assertEquals("Star Restaurants 20", text(row(restored, 19), R.id.tv_heading));
        assertEquals(2, turned.pageNumber);

        // Position 17 opens BusinessId 18; these rows run one behind the id.
        list.performItemClick(null, 17, 0);
        Intent details = shadowOf(listing).getNextStartedActivity();
        assertEquals(BusinessDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(18, new JSONObject(details.getStringExtra("Business_Details")).getInt("BusinessId"));
    }

    @Test
    public void filtersReturnToTheListingWhichShowsOnlyMatchingBusinesses() {
        BusinessListing listing = openRestaurants();
        // Here btn_menu opens Preferences, and "Videos" is false because no filter is set yet.
        listing.findViewById(R.id.btn_menu).performClick();
        Intent toFilters = nextStarted(listing);
        assertFalse(toFilters.getBooleanExtra("Videos", true));
        Preferences filters = open(toFilters);
        ((android.widget.CheckBox) filters.findViewById(R.id.checkbox_videos)).setChecked(true);
        // Applying finishes with RESULT_OK and the chosen filters as boolean extras. receiveResult
        // hands that result back to the listing, which reloads its rows.
        filters.onApplyClicked(null);
        Intent result = shadowOf(filters).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertTrue(result.getBooleanExtra("Videos", false));

        shadowOf(listing).receiveResult(toFilters, Activity.RESULT_OK, result);
        ListView list = (ListView) listing.findViewById(R.id.lv_businesses);
        // Only 7 businesses have videos: each row shows its video mark, the map holds 7 markers,
        // and the order starts with businesses 1 and 4.
        waitFor(() -> list.getAdapter().getCount() == 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.video_contains).getVisibility());
        }
        assertEquals(7, ((SupportMapFragment) listing.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap().markers.size());
        assertEquals("City Restaurants 1", text(row(list, 0), R.id.tv_heading));
        assertEquals("Star Restaurants 4", text(row(list, 1), R.id.tv_heading));

        listing.findViewById(R.id.btn_menu).performClick();
        Intent again = nextStarted(listing);
        // The next trip to the filters carries the active "Videos" filter, so its checkbox opens
        // checked.
        assertTrue(again.getBooleanExtra("Videos", false));
        Preferences back = open(again);
        assertTrue(((android.widget.CheckBox) back.findViewById(R.id.checkbox_videos)).isChecked());
        // Going back returns RESULT_CANCELED, and the listing keeps its 7 filtered rows.
        back.onBackPressed(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(listing).receiveResult(again, Activity.RESULT_CANCELED, shadowOf(back).getResultIntent());
        assertEquals(7, list.getAdapter().getCount());
    }
}
