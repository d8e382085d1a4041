package com.im.infotechpages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric against the backend replacement, waiting for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Frames wait for the clock, so that a screen laying itself out on every frame fails a test
     * instead of hanging it, and the device has an id, as a real one has, so that it registers as
     * the same device each time.
     */
    @Before
    public void setUpDevice() {
        ShadowChoreographer.setPaused(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Lets every request still running end within this test (a late reply belongs to no test). */
    @After
    public void finishRequests() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Tasks wait in the serial executor's own queue until it hands them to the pool one at a
        // time. No public accessor exists, hence the reflection.
        Queue<?> waiting = ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mTasks");
        // All three must be empty at once, because a task moves from the serial queue to the
        // pool's queue and then to a worker.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && waiting.isEmpty());
    }

    /** Opens the launcher, lets it register the device, and opens the home screen it starts. */
    static HomeScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash starts home only after the registration reply arrives.
        HomeScreen home = open(nextStarted(splash));
        GridView grid = (GridView) home.findViewById(R.id.grid_popular);
        // The popular grid gets its adapter only once home's own request has answered.
        waitFor(() -> grid.getAdapter() != null);
        return home;
    }

    /** The activity that the given one starts next, opened with the intent it was given. */
    static <T extends Activity> T openNext(Activity activity) {
        return open(nextStarted(activity));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs a new user up through Login's sign-up screen, then signs in; returns the email. */
    static String signUpAndLogin() {
        // nanoTime makes the email new on every call, so the server never refuses it as already
        // registered.
        String email = "user" + System.nanoTime() + "@mail.example";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_sign_up).performClick();
        SignUp signUp = openNext(login);
        type(signUp, R.id.et_username, "Ann Lee");
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, "secret1");
        type(signUp, R.id.et_myphone, "5551234567");
        signUp.findViewById(R.id.btn_register).performClick();
        // SignUp finishes only on a successful registration.
        waitFor(signUp::isFinishing);
        type(login, R.id.editText, email);
        type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.btn_sign_in).performClick();
        // Login finishes only on a successful sign-in.
        waitFor(login::isFinishing);
        return email;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the last toast, custom or plain. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // A custom toast carries its own view; a plain one has its text read through the shadow.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.custom_toast_message)).getText().toString();
    }

    /** Lets replies arrive on the main looper until the condition holds (at most 15 s). */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, because replies come from real worker threads. Fifteen seconds bounds a
        // request that never answers.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the main-looper tasks due within 20 ms, delivering any reply already posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once 15 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the worker threads real time, since idleFor only moves the paused clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one started, waiting for it. */
    static Intent nextStarted(Activity activity) {
        // A one-element array, because a lambda cannot assign to a local variable.
        Intent[] next = new Intent[1];
        // Each call takes the intent from the shadow, so the next call returns a later one.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the app would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        assertNotNull(intent);
        try {
            // The class comes from the intent, so a caller's T that differs fails only when the
            // result is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the intent, so the activity sees its extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
