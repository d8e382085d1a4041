/*
 * Robolectric tests for the screens that CustomListing shows: search results, recent searches,
 * favourites and deals. Which one it shows depends on the extras of its starting Intent. search
 * types a term on the home screen, checks that it travels as "SearchString", and opens the
 * results. Side menu entries 1 and 2 and the deals button open the other modes. Rows are built
 * through the adapter, so tests can check their text, recycled star drawables, and the details
 * screen each row opens.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;

public class SearchTest extends AppTestCase {

    static CustomListing search(String term) {
        HomeScreen home = launch();
        type(home, R.id.et_Search, term);
        home.findViewById(R.id.btn_Search).performClick();
        Intent intent = nextStarted(home);
        assertEquals(term, intent.getStringExtra("SearchString"));
        return open(intent);
    }

    @Test
    public void searchListsTheMatchesWithMarkersAndOpensTheirDetails() throws Exception {
        CustomListing results = search("bakeries");
        ListView list = (ListView) results.findViewById(R.id.lv_businesses);
        waitFor(() -> list.getAdapter() != null);
        // "bakeries" matches 3 businesses, one map marker each. The screen title repeats the
        // search term.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("bakeries", text(results, R.id.tv_title));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.tv_heading).endsWith("Bakeries 1"));
        View rated = list.getAdapter().getView(2, null, list);
        assertEquals("Royal Bakeries 3", text(rated, R.id.tv_heading));
        assertEquals(R.drawable.star_on, DetailsTest.image((ImageButton) rated.findViewById(R.id.star1)));
        // Reusing the rated row's view for row 0 turns star1 dark, so ratings from a recycled row
        // do not leak.
        list.getAdapter().getView(0, rated, list);
        assertEquals(R.drawable.star_off, DetailsTest.image((ImageButton) rated.findViewById(R.id.star1)));
        assertEquals(3, ((SupportMapFragment) results.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMap().markers.size());
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(results).getNextStartedActivity();
        assertTrue(new JSONObject(details.getStringExtra("Business_Details")).getString("BusinessName").endsWith("Bakeries 1"));
        DetailsTest.loaded(open(details));
    }

    @Test
    public void keyboardSearchActionSearchesAndNoMatchOrAnEmptyBoxSayWhy() {
        HomeScreen home = launch();
        EditText box = (EditText) home.findViewById(R.id.et_Search);
        // With an empty box, the keyboard search action starts nothing and shows a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Please enter Text to Search", toastText());

        box.setText("zebra crossing");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CustomListing results = openNext(home);
        // An unmatched term shows tv_noRecMessage and never sets an adapter on the list.
        waitFor(() -> results.findViewById(R.id.tv_noRecMessage).getVisibility() == View.VISIBLE);
        assertNull(((ListView) results.findViewById(R.id.lv_businesses)).getAdapter());
    }

    @Test
    public void recentSearchesListTheTermsAndSearchAgain() {
        // The earlier search gives recent searches at least one entry. It is read back through
        // side menu entry 2.
        search("florists");
        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 2, 0);
        CustomListing history = openNext(home);
        ListView list = (ListView) history.findViewById(R.id.lv_businesses);
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Searched For: florists", text(row, R.id.tv_heading));
        // The date is matched by pattern only (four digits, dash, two digits, dash, two digits),
        // so the check does not depend on the day the test runs.
        assertTrue(text(row, R.id.tv_description).matches("Searched On: \\d{4}-\\d\\d-\\d\\d"));
        list.performItemClick(null, 0, 0);
        Intent again = shadowOf(history).getNextStartedActivity();
        // Clicking a history row searches again, with "Search" true and the stored term.
        assertTrue(again.getBooleanExtra("Search", false));
        assertEquals("florists", again.getStringExtra("SearchString"));
    }

    @Test
    public void favouritesListTheBusinessesThisDeviceMarked() {
        BusinessListing listing = ListingTest.openRestaurants();
        ((ListView) listing.findViewById(R.id.lv_businesses)).performItemClick(null, 10, 0);
        BusinessDetails details = DetailsTest.loaded(openNext(listing));
        // A click on an already marked business would remove the mark, so the button is pressed
        // only when isfav is false.
        if (!details.isfav) {
            details.btn_menu.performClick();
            waitFor(() -> details.isfav);
        }
        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 1, 0);
        CustomListing favourites = openNext(home);
        ListView list = (ListView) favourites.findViewById(R.id.lv_businesses);
        waitFor(() -> list.getAdapter() != null);
        boolean found = false;
        // Favourites may hold other marked businesses, so the test looks for "Green Restaurants
        // 11" anywhere in the list instead of at a fixed row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found |= text(list.getAdapter().getView(i, null, list), R.id.tv_heading).equals("Green Restaurants 11");
        }
        assertTrue(found);
    }

    @Test
    public void dealsAreGroupedByCategoryAndOpenTheirBusiness() throws Exception {
        HomeScreen home = launch();
        home.findViewById(R.id.btn_deals).performClick();
        CustomListing deals = openNext(home);
        LinearLayout rows = (LinearLayout) deals.findViewById(R.id.main_linear_layout_grid);
        waitFor(() -> rows.getChildCount() > 0);
        // Deals come grouped into one row per category. The Restaurants row holds 10 coupons, each
        // titled with the business name, a newline and the offer.
        assertEquals("Coupons for Restaurants", text(rows.getChildAt(0), R.id.txt_caption));
        ViewGroup first = (ViewGroup) rows.getChildAt(0).findViewById(R.id.linear_couponsanddeals);
        assertEquals(10, first.getChildCount());
        assertTrue(text(first.getChildAt(0), R.id.tv_coupons_title).startsWith("City Restaurants 1\n10% off"));
        first.getChildAt(0).performClick();
        BusinessDetails details = DetailsTest.loaded(openNext(deals));
        assertEquals(1, details.business_details.getInt("BusinessId"));
    }
}
