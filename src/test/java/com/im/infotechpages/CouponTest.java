/*
 * Exercises the coupon flow against the server: a visitor is sent to Login, while a signed-in user
 * gets up to three coupons, sees a repeat of a deal refused, lists the generated coupons and
 * dismisses one card by swiping. A final test builds a card from hand-written coupon JSON with no
 * expiry.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldavan.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CouponTest extends AppTestCase {

    /** Clicks the business's first deal and answers its question with Yes. */
    static Intent askForCoupon(BusinessDetails details) {
        details.coupons_Layout.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question text is saved before answering, since the dialog closes on the click.
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(details);
        // The message travels on the returned intent as an extra, so callers get both the question
        // and the next screen's intent from one value.
        next.putExtra("message", message);
        return next;
    }


    @Test
    public void aVisitorAskingForACouponIsSentToLogin() {
        Intent next = askForCoupon(DetailsTest.openFirstBusiness());
        assertTrue(next.getStringExtra("message").startsWith("You need to register"));
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserGetsACodeWithItsBarcodeOnceADealUpToTheFreeAllowance() {
        launch();
        signUpAndLogin();
        Intent ask = askForCoupon(DetailsTest.openFirstBusiness());
        // 0/3 counts the coupons generated so far against the free allowance of three.
        assertTrue(ask.getStringExtra("message").startsWith("You have generated 0/3."));
        assertEquals("1", ask.getStringExtra("DealID"));
        CouponGeneration coupon = open(ask);
        waitFor(() -> text(coupon, R.id.tv_coupon_code).startsWith("Coupon Code: C"));
        ImageView barcode = (ImageView) coupon.findViewById(R.id.coupon_barcode);
        waitFor(() -> barcode.getDrawable() != null);

        // Reopening the same deal asks for a second coupon, which the server refuses, leaving the
        // code line empty.
        CouponGeneration again = open(ask);
        waitFor(() -> "This Coupon has already been redeemed".equals(toastText()));
        assertEquals("", text(again, R.id.tv_coupon_code));

        for (String deal : new String[] {"2", "3"}) {
            CouponGeneration next = open(new Intent(ask).putExtra("DealID", deal));
            waitFor(() -> text(next, R.id.tv_coupon_code).startsWith("Coupon Code: C"));
        }
        // Deals 1 to 3 used the whole allowance, so a fourth deal is refused and the error is
        // shown in the code line.
        CouponGeneration refused = open(new Intent(ask).putExtra("DealID", "4"));
        waitFor(() -> text(refused, R.id.tv_coupon_code).equals("Error: You have used all 3 free coupons"));

        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 4, 0);
        CustomListing mine = openNext(home);
        ListView list = (ListView) mine.findViewById(R.id.lv_businesses);
        waitFor(() -> list.getAdapter() != null);
        // Three rows, because neither the refused repeat of deal 1 nor the refused deal 4 added
        // one.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.tv_heading).startsWith("City Restaurants 1\n10% off"));
        assertTrue(text(row, R.id.tv_description).contains("Every Coupon is valid for 24 hours!"));

        list.performItemClick(null, 0, 0);
        CouponCards cards = openNext(mine);
        MaterialListView cardList = (MaterialListView) cards.findViewById(R.id.material_listview);
        assertEquals(3, cardList.getAdapter().getCount());
        // Rows exist only after the list has been laid out on the main looper, which waitFor
        // drives.
        waitFor(() -> cardList.getChildCount() > 0);
        View first = cardList.getChildAt(0);
        assertEquals("City Restaurants 1", text(first, R.id.titleTextView));
        assertTrue(text(first, R.id.descriptionTextView).startsWith("Coupon Code: C"));
        waitFor(() -> ((ImageView) first.findViewById(R.id.imageView)).getDrawable() != null);

        long time = SystemClock.uptimeMillis();
        float y = first.getTop() + 5;
        cardList.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The press is at x 5 and the release at width minus 5 on the first row. That sideways
        // travel, width minus 10, exceeds the third-of-width threshold, so the dismissible card
        // goes and the count drops from 3 to 2.
        cardList.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, cardList.getWidth() - 5, y, 0));
        assertEquals(2, cardList.getAdapter().getCount());
    }

    @Test
    public void aCouponWithoutAnExpiryStillShowsItsCard() {
        // An explicit null expiry must not stop the card from being built.
        String coupons = "[{CouponCode:'C1',GeneratedOn:'2026-12-13T10:00:00',ExpiringOn:null,"
                + "DealDetails:{BusinessName:'Corner Shop',Conditions:'5% off'}}]";
        CouponCards cards = Robolectric.buildActivity(CouponCards.class, new Intent().putExtra("coupons", coupons)).setup().get();
        MaterialListView cardList = (MaterialListView) cards.findViewById(R.id.material_listview);
        assertEquals(1, cardList.getAdapter().getCount());
        waitFor(() -> cardList.getChildCount() > 0);
        // The generation time is shown with the T between date and time replaced by a space, and
        // the null expiry is printed as the text null.
        assertEquals("Coupon Code: C1\n5% off\nGenerated On:2026-12-13 10:00:00\nExpring On:null",
                text(cardList.getChildAt(0), R.id.descriptionTextView));
    }
}
