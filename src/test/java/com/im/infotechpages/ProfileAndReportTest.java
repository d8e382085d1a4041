/*
 * Robolectric tests for the profile screen and the missing-business report form. openProfile opens
 * the side menu and picks entry 5, which leads to User_Profile only after signUpAndLogin has run.
 * For a visitor the same entry shows "Login Required!" and starts Login. The profile test saves
 * changes and reopens the screen to read them back. The report test sends a partial form first, to
 * check the marks on empty fields, then a full one.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileAndReportTest extends AppTestCase {

    static User_Profile openProfile() {
        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 5, 0);
        return openNext(home);
    }

    @Test
    public void profileLoadsTheUserSavesChangesAndRefusesAnIncompleteForm() {
        launch();
        String email = signUpAndLogin();
        User_Profile profile = openProfile();
        // The profile fills in after its own load, so the test waits for the email and only then
        // checks the name, phone and gender radio button.
        waitFor(() -> text(profile, R.id.et_email).equals(email));
        assertEquals("Ann Lee", text(profile, R.id.et_username));
        assertEquals("5551234567", text(profile, R.id.et_myphone));
        assertTrue(((RadioButton) profile.findViewById(R.id.radioButton2)).isChecked());

        ((RadioButton) profile.findViewById(R.id.radioButton)).setChecked(true);
        type(profile, R.id.et_myphone, "5559876543");
        profile.findViewById(R.id.btn_update).performClick();
        waitFor(() -> "Profile Saved".equals(toastText()));
        User_Profile reopened = openProfile();
        waitFor(() -> text(reopened, R.id.et_myphone).equals("5559876543"));
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioButton)).isChecked());

        // A single space counts as missing, so the form is refused with a toast rather than saved.
        type(reopened, R.id.et_username, " ");
        reopened.findViewById(R.id.btn_update).performClick();
        assertEquals("Please provide all the information", toastText());
    }

    @Test
    public void aVisitorsProfileEntryAsksForLogin() {
        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ((ListView) home.findViewById(R.id.lv_menu)).performItemClick(null, 5, 0);
        assertEquals("Login Required!", toastText());
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void reportMarksEmptyFieldsAndSendsAFullForm() {
        launch();
        ReportBusiness report = Robolectric.buildActivity(ReportBusiness.class).setup().get();
        assertEquals("Report Missing Business", text(report, R.id.tv_title));
        type(report, R.id.et_buss_name, "Corner Shop");
        // With only the business name typed, send is refused with a toast.
        report.findViewById(R.id.btn_send).performClick();
        assertEquals("Please fill in all the fields", toastText());
        EditText city = (EditText) report.findViewById(R.id.et_buss_city);
        // Empty fields get the become_an_infotech_member background as a warning mark, while the
        // filled name field keeps a different background.
        assertEquals(R.drawable.become_an_infotech_member, shadowOf(city.getBackground()).getCreatedFromResId());
        EditText name = (EditText) report.findViewById(R.id.et_buss_name);
        assertFalse(shadowOf(name.getBackground()).getCreatedFromResId() == R.drawable.become_an_infotech_member);

        type(report, R.id.et_buss_phone, "5550001111");
        type(report, R.id.et_person_fname, "Ann");
        type(report, R.id.et_person_lname, "Lee");
        type(report, R.id.et_person_phone, "5550002222");
        type(report, R.id.et_buss_address, "1 Main Road");
        type(report, R.id.et_buss_city, "Springfield");
        type(report, R.id.et_buss_pincode, "400100");
        // All eight fields filled, the report is sent, and the success toast appears after the
        // request returns.
        report.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "Business Reported Successfully".equals(toastText()));
    }
}
