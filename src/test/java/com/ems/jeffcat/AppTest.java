package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ems.jeffcat.activity.EmailLoginActivity;
import com.ems.jeffcat.activity.SplashActivity;
import com.ems.jeffcat.server.ServerReplacement;
import com.ems.jeffcat.utility.BlobManager;
import com.ems.jeffcat.utility.GlobalClass;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Runs the app under Robolectric against the server replacement, the way a user goes through it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    public static final String LEARNER = "learner@jeffcat.test";
    public static final String LEARNER_PASSWORD = "learner123";

    protected static ServerReplacement server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) server = new ServerReplacement(0);
        server.reset();
        GlobalClass.WEBSERVICE_URL = server.url();
        BlobManager.BLOB_URL = server.url().replace("/api/", "/blob/");
    }

    /** Lets the main looper run until the condition holds, while the network threads work. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher activity and lets its 3 s timer run out. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types into the sign-in fields and taps the button, then waits until a screen is started. */
    public static void signIn(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.input_email)).setText(email);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in on the sign-in screen and shows the screen that sign-in opens. */
    public static <T extends Activity> T signInOn(EmailLoginActivity login, String email, String password, Class<T> screen) {
        signIn(login, email, password);
        waitUntil("the signed-in screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, screen);
    }

    /** Signs in from the launcher through the sign-in screen and shows the screen that sign-in opens. */
    public static <T extends Activity> T signInFromLauncher(String email, String password, Class<T> screen) {
        return signInOn(next(launch(), EmailLoginActivity.class), email, password, screen);
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Volley's network threads alive now: each request queue that is started and never stopped keeps four. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
