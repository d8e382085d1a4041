/*
 * Drives the account screens end to end against the server: signing up and in, the password
 * toggle, forgotten-password replies, sign-up refusals with the terms screen, and logging out from
 * both the top button and the menu. Each test launches the app first, so the device is registered
 * before any account request.
 */
package com.im.infotechpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestCase {

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void forgotPassword(Login login, String email) {
        login.findViewById(R.id.btn_forgot).performClick();
        // The dialog is taken as the latest one shown, so this relies on the forgot button having
        // just opened it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The email goes into the first text field found anywhere in the dialog's window.
        findEditText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signInWithTheRightPasswordStoresTheUserAndAWrongOneIsRefused() {
        launch();
        String email = signUpAndLogin();
        // A fresh home screen is used so that the login state is read after the sign-in has been
        // stored.
        assertTrue(PagesSingleton.getSingletonInstance().isUserLoggedIn(launch()));
        HomeScreen home = launch();
        assertEquals("Logout", text(home, R.id.btn_login_top));
        // The label starts with an eight-character prefix, then holds only the first word of the
        // name "Ann Lee".
        assertEquals("Ann", text(home, R.id.tv_username).substring(8));

        home.findViewById(R.id.btn_login_top).performClick();
        assertEquals("Logged Out!", toastText());
        assertEquals("Login", text(home, R.id.btn_login_top));

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.editText2);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) login.findViewById(R.id.cb_showPassword)).setChecked(true);
        // Ticking the box swaps the masked display for plain text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        type(login, R.id.editText, email);
        type(login, R.id.editText2, "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        // The refusal comes from the server, so the test waits for it; the screen stays open.
        waitFor(() -> "Error Signing In".equals(toastText()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForKnownUnknownAndInvalidEmails() {
        launch();
        String email = signUpAndLogin();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // An invalid address is refused locally; the other two get the server's answers for a
        // known and an unknown email.
        forgotPassword(login, "not an email");
        waitFor(() -> toastText().equals("Please enter a valid Email"));
        forgotPassword(login, email);
        waitFor(() -> toastText().equals("Password sent to " + email));
        forgotPassword(login, "nobody@mail.org");
        waitFor(() -> toastText().equals("No user found with this email"));
    }

    @Test
    public void signUpRefusesIncompleteFormsAndUsedEmailsAndShowsTheTerms() {
        launch();
        String email = signUpAndLogin();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        SignUp signUp = openNext(login);
        type(signUp, R.id.et_username, "Raj");
        type(signUp, R.id.et_email, "raj@mail");
        type(signUp, R.id.et_password, "pw");
        type(signUp, R.id.et_myphone, "5551234567");
        signUp.findViewById(R.id.btn_register).performClick();
        // The refusal is local and shown synchronously, so there is no wait: "raj@mail" fails the
        // email check even though every other field is fine.
        assertEquals("Please provide all the information", toastText());
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_myphone, "555");
        signUp.findViewById(R.id.btn_register).performClick();
        // Now the email is valid but the phone has only 3 digits.
        assertEquals("Please provide all the information", toastText());
        type(signUp, R.id.et_myphone, "5551234567");
        signUp.findViewById(R.id.btn_register).performClick();
        // With every field valid, the server refuses the address already used by signUpAndLogin.
        waitFor(() -> toastText().equals("This email is already registered"));
        assertFalse(signUp.isFinishing());

        signUp.findViewById(R.id.tv_terms_link).performClick();
        TermsAndConditions terms = openNext(signUp);
        waitFor(() -> text(terms, R.id.tv_terms).startsWith("Terms and Conditions"));
        // The progress bar hides once the terms text has loaded.
        assertEquals(View.GONE, terms.findViewById(R.id.progressBar5).getVisibility());
    }

    @Test
    public void menuLogsOutALoggedInUser() {
        launch();
        signUpAndLogin();
        HomeScreen home = launch();
        home.findViewById(R.id.btn_menu2).performClick();
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        // Index 7 of the side menu is the logout entry for a signed-in user.
        assertEquals("Logout", menu.getAdapter().getItem(7));
        menu.performItemClick(null, 7, 0);
        assertEquals("Logged Out!", toastText());
        assertFalse(PagesSingleton.getSingletonInstance().isUserLoggedIn(home));
        assertEquals("Login", ((TextView) home.findViewById(R.id.btn_login_top)).getText().toString());
    }
}
