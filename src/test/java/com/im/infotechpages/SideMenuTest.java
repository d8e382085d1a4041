/*
 * Robolectric tests that open the side menu on five screens and check, for a visitor who is not
 * logged in, what each of its 9 entries starts. checkMenu shows the menu and clicks every entry in
 * turn. It reads one started Intent per click and compares its target class, action or extras with
 * the expected value for that position. The test walks from home to listing to details, to the
 * full category grid and to deals, checking the menu on each. It then closes the deals menu with
 * its back button.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class SideMenuTest extends AppTestCase {

    /** Opens the side menu and checks what each entry opens, for a visitor who is not logged in. */
    static void checkMenu(Activity screen) {
        screen.findViewById(R.id.btn_menu2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_relative_changes).getVisibility());
        ListView menu = (ListView) screen.findViewById(R.id.lv_menu);
        assertEquals("Login/Signup", menu.getAdapter().getItem(7));
        // Indexed by menu position: entries 1 to 4 open CustomListing with the named boolean extra
        // set, and index 0 is never read.
        String[] extras = {null, "Favorites", "SearchHistory", "Deals", "Coupons"};
        for (int i = 0; i < 9; i++) {
            menu.performItemClick(null, i, 0);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            // On HomeScreen, entry 0 is the current screen, so no activity starts. On other
            // screens it starts HomeScreen.
            if (i == 0 && screen instanceof HomeScreen) {
                assertNull(intent);
                continue;
            }
            // The share chooser Intent from entry 6 has no component, so a null target is kept,
            // and that entry is checked by action alone.
            String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (i == 0) {
                assertEquals(HomeScreen.class.getName(), target);
            } else if (i < 5) {
                assertEquals(CustomListing.class.getName(), target);
                assertTrue(intent.getBooleanExtra(extras[i], false));
            } else if (i == 5) {
                assertEquals(Login.class.getName(), target);
                assertEquals("Login Required!", toastText());
            } else if (i == 6) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
            } else if (i == 7) {
                assertEquals(Login.class.getName(), target);
            } else {
                assertEquals(ReportBusiness.class.getName(), target);
            }
        }
    }

    @Test
    public void eachScreensMenuOpensWhatItsEntriesName() {
        HomeScreen home = launch();
        checkMenu(home);
        BusinessListing listing = ListingTest.openRestaurants();
        checkMenu(listing);
        ((ListView) listing.findViewById(R.id.lv_businesses)).performItemClick(null, 0, 0);
        checkMenu(DetailsTest.loaded(openNext(listing)));
        home.findViewById(R.id.btn_category).performClick();
        // With the categories tab active, load more opens CategoryShowAll, which is the fourth
        // screen checked.
        home.findViewById(R.id.btn_load_more).performClick();
        checkMenu(openNext(home));
        home.onDealsClicked(null);
        CustomListing deals = openNext(home);
        checkMenu(deals);
        // onMenuBackPressed hides the menu container again, so after that call it must be GONE.
        deals.onMenuBackPressed(null);
        assertEquals(View.GONE, deals.findViewById(R.id.menu_relative_changes).getVisibility());
    }
}
