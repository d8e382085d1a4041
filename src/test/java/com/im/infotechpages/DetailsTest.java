/*
 * Robolectric tests for the BusinessDetails screen. They reach it as a user would: from the
 * Restaurants listing, from the home screen's deals row, or from saved state. They then check its
 * text, stars, timings, map marker and the Intent that each button starts. openFirstBusiness
 * chains ListingTest.openRestaurants, a click on row 0 and loaded. image and started read a
 * drawable's resource id or the next started Intent through Robolectric shadows. Some tests reopen
 * the same business to check that a favourite mark or a saved rating carries over to a new
 * instance, so the order of clicks inside a test matters.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailsTest extends AppTestCase {

    /** Business 1 (featured, with everything) opened from the first row of its listing. */
    static BusinessDetails openFirstBusiness() {
        BusinessListing listing = ListingTest.openRestaurants();
        ((ListView) listing.findViewById(R.id.lv_businesses)).performItemClick(null, 0, 0);
        // openNext turns the Intent that the row click started into a running BusinessDetails, and
        // loaded then holds until its data has arrived.
        return loaded(openNext(listing));
    }

    /**
     * Hands waitFor the condition that business_details is non-null and returns the same instance,
     * so assertions on fields filled from the details response run only after it arrives.
     */
    static BusinessDetails loaded(BusinessDetails details) {
        waitFor(() -> details.business_details != null);
        return details;
    }

    /**
     * Compares by the resource id that the button's drawable was created from, read via the
     * Robolectric drawable shadow, so results line up with constants such as R.drawable.star_on.
     */
    static int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the Intent it returns from Robolectric's queue, so each click
     * should be followed by exactly one call.
     */
    static Intent started(BusinessDetails details) {
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void detailsShowTheBusinessAndOpenEachOfItsParts() throws Exception {
        BusinessDetails details = openFirstBusiness();
        assertEquals("City Restaurants 1", text(details, R.id.tv_heading));
        assertEquals("City Restaurants 1", text(details, R.id.tv_title));
        // The description joins three parts with newlines: the address, the website behind
        // "Website: " and the phone behind "Phone: ".
        assertEquals("11 Market Street Springfield North 400001\nWebsite: www.business1.example\nPhone: 5550000001",
                text(details, R.id.tv_description));
        assertEquals("Restaurants serves the city since 1991.", text(details, R.id.txt_description));
        assertEquals("English, Hindi", text(details, R.id.txt_language));
        // star4 lit and star5 dark means business 1 shows a four-star rating.
        assertEquals(R.drawable.star_on, image(details.star4));
        assertEquals(R.drawable.star_off, image(details.star5));
        assertEquals("09:00 to 18:00", text(details, R.id.monday_time));
        // Sunday's row is hidden for this business, while Monday shows its 09:00 to 18:00 hours.
        assertEquals(View.GONE, details.findViewById(R.id.lay_sun).getVisibility());
        assertTrue(text(details, R.id.tv_products).contains("Service 0"));
        GoogleMap map = ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals("City Restaurants 1", map.markers.get(0).getTitle());

        ListView reviews = (ListView) details.findViewById(R.id.reviews_list);
        // The reviews list has three rows, and a click on position 2, its last row, starts
        // UserReviews, which shows two reviews.
        assertEquals(3, reviews.getAdapter().getCount());
        reviews.performItemClick(null, 2, 0);
        UserReviews all = open(started(details));
        ListView allReviews = (ListView) all.findViewById(R.id.list_reviews);
        // UserReviews sets its adapter only after its own load, so the count is read once the
        // adapter exists.
        waitFor(() -> allReviews.getAdapter() != null);
        assertEquals(2, allReviews.getAdapter().getCount());

        // The first thumbnail starts ImageViewer with every image of the business passed as one
        // JSON array string under "Images", here two.
        details.images_Layout.getChildAt(0).performClick();
        Intent images = started(details);
        assertEquals(ImageViewer.class.getName(), images.getComponent().getClassName());
        assertEquals(2, new JSONArray(images.getStringExtra("Images")).length());
        open(images);

        details.Videos_Layout.getChildAt(0).performClick();
        Intent video = started(details);
        assertEquals("http://api.directory.example/videos/video1.mp4", video.getStringExtra("URL"));
        open(video);

        // A related business opens with its JSON in "Business_Details", here BusinessId 5; an
        // unrelated one also opens BusinessDetails.
        details.related_business_list.performItemClick(null, 0, 0);
        assertEquals(5, new JSONObject(started(details).getStringExtra("Business_Details")).getInt("BusinessId"));
        details.unrelated_business_list.performItemClick(null, 0, 0);
        assertEquals(BusinessDetails.class.getName(), started(details).getComponent().getClassName());

        details.btn_website.performClick();
        assertEquals("http://www.business1.example", started(details).getDataString());
        details.btn_phone.performClick();
        Intent dial = started(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550000001", dial.getDataString());
        details.btn_directions.performClick();
        Intent directions = started(details);
        // The directions URL puts saddr, which is 0.0,0.0 in this run, before daddr 18.51,73.81,
        // and is handed on as the "URL" extra.
        assertEquals("http://maps.google.com/maps?saddr=0.0,0.0&daddr=18.51,73.81", directions.getStringExtra("URL"));
        open(directions);

        details.business_details.put("BusinessWebsite", "https://www.business1.example");
        details.showStuff(details.businessDetails);
        details.btn_website.performClick();
        assertEquals("https://www.business1.example", started(details).getDataString());
    }

    /**
     * Covers the floating menu tapped while the screen is still waiting for its data, and a
     * rotated screen that rebuilds from saved state and fetches the details again.
     */
    @Test
    public void beforeTheDetailsArriveTheFloatingMenuWaitsAndATurnedScreenAsksForThemAgain() {
        BusinessListing listing = ListingTest.openRestaurants();
        ((ListView) listing.findViewById(R.id.lv_businesses)).performItemClick(null, 0, 0);
        Intent intent = nextStarted(listing);
        // Only create runs on this controller, and no loaded call follows, so the menu is tapped
        // before any details are shown.
        ActivityController<BusinessDetails> waiting = Robolectric.buildActivity(BusinessDetails.class, intent).create();
        ViewGroup content = (ViewGroup) waiting.get().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
        assertNull(started(waiting.get()));

        Bundle state = new Bundle();
        // The bundle saved from the waiting instance is fed to a fresh activity through
        // setup(state), and that activity must still load and show business 1.
        waiting.saveInstanceState(state);
        BusinessDetails turned = loaded(Robolectric.buildActivity(BusinessDetails.class, intent).setup(state).get());
        assertEquals("City Restaurants 1", text(turned, R.id.tv_heading));
    }

    @Test
    public void aFeaturedDealOnTheHomeScreenOpensItsBusiness() {
        HomeScreen home = launch();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.main_linear_layout_grid);
        // The deals block is the last child of the home screen's row layout.
        View deals = rows.getChildAt(rows.getChildCount() - 1);
        String caption = text(deals, R.id.txt_caption);
        ((ViewGroup) deals.findViewById(R.id.linear_couponsanddeals)).getChildAt(0).performClick();
        BusinessDetails details = loaded(openNext(home));
        // The caption must end with the business name's second word: "City Restaurants 1" splits
        // into City, Restaurants, 1, so the check is endsWith("Restaurants").
        assertTrue(caption.endsWith(details.business_details.optString("BusinessName").split(" ")[1]));
    }

    @Test
    public void timingsHideClosedDaysAndMarkTheCurrentOne() throws Exception {
        BusinessDetails details = openFirstBusiness();
        // Four days cover four cases: Monday is open and current, Tuesday is closed, Wednesday is
        // open with null times, and Thursday is open but not current. Friday is absent.
        JSONArray timings = new JSONArray()
                .put(new JSONObject("{WeekDay:'Monday',FromTime:'08:00',ToTime:'12:00',IsCurrentTime:true,IsOpenToday:true}"))
                .put(new JSONObject("{WeekDay:'Tuesday',FromTime:'08:00',ToTime:'12:00',IsCurrentTime:false,IsOpenToday:false}"))
                .put(new JSONObject("{WeekDay:'Wednesday',FromTime:null,ToTime:null,IsCurrentTime:false,IsOpenToday:true}"))
                .put(new JSONObject("{WeekDay:'Thursday',FromTime:'10:00',ToTime:'16:00',IsCurrentTime:false,IsOpenToday:true}"));
        // Traced through: Monday shows both its row and its open marker; Tuesday is hidden because
        // IsOpenToday is false; Wednesday is hidden because its times are null; Thursday shows
        // without the marker; Friday stays hidden because it has no entry.
        details.ShowBusinessTimings(timings);
        assertEquals(View.VISIBLE, details.lay_mon.getVisibility());
        assertEquals(View.VISIBLE, details.mon_open.getVisibility());
        assertEquals(View.GONE, details.lay_tue.getVisibility());
        assertEquals(View.GONE, details.lay_wed.getVisibility());
        assertEquals(View.VISIBLE, details.lay_thu.getVisibility());
        assertEquals(View.GONE, details.thu_open.getVisibility());
        assertEquals(View.GONE, details.lay_fri.getVisibility());
    }

    @Test
    public void favouriteButtonMarksAndUnmarksAndTheNextOpenShowsTheMark() {
        BusinessListing listing = ListingTest.openRestaurants();
        ListView list = (ListView) listing.findViewById(R.id.lv_businesses);
        // Row 2 opens a business that starts unmarked, so btn_menu shows the favorite drawable and
        // a click turns it into favorite1.
        list.performItemClick(null, 2, 0);
        BusinessDetails details = loaded(openNext(listing));
        assertEquals(R.drawable.favorite, image(details.btn_menu));
        details.btn_menu.performClick();
        // isfav flips only after the save completes, so the drawable is checked after waitFor sees
        // it true.
        waitFor(() -> details.isfav);
        assertEquals(R.drawable.favorite1, image(details.btn_menu));

        // A second instance of the same business must read the mark back. Unmarking it at the end
        // returns the business to its unmarked state.
        list.performItemClick(null, 2, 0);
        BusinessDetails again = loaded(openNext(listing));
        assertTrue(again.isfav);
        assertEquals(R.drawable.favorite1, image(again.btn_menu));
        again.btn_menu.performClick();
        waitFor(() -> !again.isfav);
        assertEquals(R.drawable.favorite, image(again.btn_menu));
    }

    @Test
    public void ratingIsSavedWithItsCommentAndShowsAsTheFirstReview() {
        BusinessListing listing = ListingTest.openRestaurants();
        ListView list = (ListView) listing.findViewById(R.id.lv_businesses);
        // Row 6 opens a business with no rating yet, so star1 starts dark.
        list.performItemClick(null, 6, 0);
        BusinessDetails details = loaded(openNext(listing));
        assertEquals(R.drawable.star_off, image(details.star1));
        // onReviewClicked opens the rating dialog. Tapping star2 picks two stars, and btn_save
        // saves them with the typed comment, then closes the dialog and shows the toast.
        details.onReviewClicked(null);
        details.dialog.findViewById(R.id.star2).performClick();
        ((TextView) details.dialog.findViewById(R.id.et_review)).setText("Friendly staff");
        details.dialog.findViewById(R.id.btn_save).performClick();
        waitFor(() -> !details.dialog.isShowing());
        assertEquals("Rating saved Successfully. Thanks for Rating", toastText());

        list.performItemClick(null, 6, 0);
        BusinessDetails again = loaded(openNext(listing));
        // After reopening, two stars are lit with star3 dark, and the new comment is the first row
        // of review_list.
        assertEquals(R.drawable.star_on, image(again.star2));
        assertEquals(R.drawable.star_off, image(again.star3));
        View first = again.review_list.getAdapter().getView(0, null, again.review_list);
        assertEquals("Friendly staff", text(first, R.id.tv_heading));
    }

    @Test
    public void floatingMenuAddsTheBusinessToContactsAndSharesIt() {
        BusinessDetails details = openFirstBusiness();
        ViewGroup content = (ViewGroup) details.findViewById(android.R.id.content);
        // The floating menu is the content frame's last child: entry 0 starts an insert-or-edit
        // contact Intent with the name and phone, and entry 1 starts a share chooser.
        ViewGroup menu = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        menu.getChildAt(0).performClick();
        Intent contact = started(details);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("City Restaurants 1", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("5550000001", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        menu.getChildAt(1).performClick();
        Intent chooser = started(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent in EXTRA_INTENT, and its text must include the
        // business name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("City Restaurants 1"));
    }
}
