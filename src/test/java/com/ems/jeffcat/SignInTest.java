/*
 * Covers the path from launch through sign-in. The splash finishes into the email sign-in screen,
 * and results are checked through saved preferences, the next started activity, dialogs and
 * toasts. The role decides the landing screen: a learner reaches home, a preceptor reaches the
 * preceptor screen, and role seven is refused with a dialog. The last test stores a login older
 * than 55 minutes and checks that the splash renews the token, updates the login time, broadcasts
 * token_updated once and still goes home.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ems.jeffcat.activity.EmailLoginActivity;
import com.ems.jeffcat.activity.SplashActivity;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PreceptorLearnersActivity;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * The application context is the one whose preferences the app writes, so the tests can read
     * what sign-in saved.
     */
    private final Context context = org.robolectric.RuntimeEnvironment.getApplication();

    private EmailLoginActivity loginScreen() {
        SplashActivity splash = launch();
        // When signed out, the splash finishes straight away and starts the sign-in screen.
        assertTrue(splash.isFinishing());
        return next(splash, EmailLoginActivity.class);
    }

    @Test
    public void loggedOutLauncherReachesSignIn() {
        EmailLoginActivity login = loginScreen();
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("Sign in"));
    }

    @Test
    public void learnerSignsInToHomeWithIdTokenAndName() {
        HomeActivity home = signInOn(loginScreen(), LEARNER, LEARNER_PASSWORD, HomeActivity.class);
        assertEquals("101", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, context));
        assertTrue(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, context).length() > 40);
        assertEquals("Lena Learner", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, context));
        assertTrue(visibleTexts(home.getWindow().getDecorView()).contains("Lena Learner"));
    }

    @Test
    public void preceptorLandsOnPreceptorScreen() {
        PreceptorLearnersActivity landing = signInOn(loginScreen(), "preceptor@jeffcat.test", "preceptor123", PreceptorLearnersActivity.class);
        assertTrue(PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, context));
        assertTrue(visibleTexts(landing.getWindow().getDecorView()).contains("Paul Preceptor"));
    }

    @Test
    public void roleSevenIsRefusedWithDialog() {
        EmailLoginActivity login = loginScreen();
        signIn(login, "admin@jeffcat.test", "admin123");
        waitUntil("refusal", () -> ShadowAlertDialog.getLatestDialog() != null);
        // A refused role starts no activity and the sign-in screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsMessageAndStays() {
        EmailLoginActivity login = loginScreen();
        signIn(login, LEARNER, "wrong");
        waitUntil("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter correct username and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyEmailAsksForOne() {
        EmailLoginActivity login = loginScreen();
        // An empty email is rejected before any request, so the toast can be checked at once.
        signIn(login, "", LEARNER_PASSWORD);
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());
        // a request of the test before may still arrive; no sign-in request is sent
        assertFalse(server.log.contains("GET Token/gettoken"));
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        EmailLoginActivity login = loginScreen();
        login.findViewById(R.id.cb_remember).performClick();
        signIn(login, LEARNER, LEARNER_PASSWORD);
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The remembered email is saved with savePreferencesLogin, and the test expects
        // ClearPreferences to leave it in place.
        PreferenceHelper.ClearPreferences(context);
        EmailLoginActivity again = loginScreen();
        assertEquals(LEARNER, ((android.widget.TextView) again.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void loginOlderThan55MinutesIsRenewedAtStart() {
        // Login status true and a stored token make the splash treat the user as signed in.
        PreferenceHelper.savePreferences(PreferenceHelper.LoginStatus, "true", context);
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, "expired", context);
        // 56 × 60 × 1000 = 3,360,000 ms, one minute past the limit; the L suffix keeps the
        // arithmetic in long.
        long old = System.currentTimeMillis() - 56 * 60 * 1000L;
        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, old, context);
        // The stored email and password are what the renewal signs in with.
        PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_Email, LEARNER, context);
        PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_Password, LEARNER_PASSWORD, context);
        List<Intent> updates = new ArrayList<>();
        // The receiver is registered before launch so the broadcast sent during renewal is caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("token_updated"));

        Activity splash = launch();
        // The profile request is the sign that the renewal has finished.
        waitUntil("renewed profile", () -> server.log.contains("GET User/GetLearnerById"));
        assertNotEquals("expired", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, context));
        assertTrue(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, context) > old);
        // Exactly one token_updated broadcast is sent.
        assertEquals(1, updates.size());
        // After renewing, the splash still goes on to home.
        next(splash, HomeActivity.class);
    }
}
