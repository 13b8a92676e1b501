/*
 * Robolectric tests of Home, run against the server replacement that AppTest sets up: specialty
 * and pending counts, switching specialty, opening a downloaded checklist offline, search,
 * pull-to-refresh, a learner with no specialties and device registration across sign-outs. Tests
 * change what the server reports by adding rows to server.submissions before loading, and check
 * its devices list and request log afterwards. networkOff() removes the active network so the
 * app's connectivity check answers false.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.activity.EmailLoginActivity;
import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.fragments.HomeFragmentCheckList;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PreceptorLearnersActivity;
import com.ems.jeffcat.home.PresentationActivity;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeChecklistTest extends AppTest {

    /**
     * The application context, used for system services and the local database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private HomeActivity home(String email, String password) {
        return signInFromLauncher(email, password, HomeActivity.class);
    }

    private HomeActivity checklists() {
        HomeActivity home = home(LEARNER, LEARNER_PASSWORD);
        // This text appears only once counts are loaded, so callers can read rows and counts
        // straight away.
        waitUntil("counted checklists", () -> texts(home).contains("Oral Presentation ( 0/2 pending)"));
        return home;
    }

    /**
     * Texts come in view-tree order, so comparing their indexes checks the order on screen.
     */
    private static List<String> texts(HomeActivity home) {
        return visibleTexts(home.getWindow().getDecorView());
    }

    private static RecyclerView rows(HomeActivity home) {
        return home.findViewById(R.id.check_list_recycler_view);
    }

    private static HomeFragmentCheckList fragment(HomeActivity home) {
        // Works only while the checklist fragment fills home_container; any other fragment there
        // makes the cast fail.
        return (HomeFragmentCheckList) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * Each such record counts as one completed checklist for learner 101; adding (1101, 11) turns
     * "History and Physical ( 0/3 pending)" into "( 1/3 pending)".
     */
    private static JsonObject submission(int checklistId, int specialtyId) {
        JsonObject submission = new JsonObject();
        submission.addProperty("learnerId", 101);
        submission.addProperty("checklistId", checklistId);
        submission.addProperty("specialtyId", specialtyId);
        return submission;
    }

    private void networkOff() {
        // With no active network info, GlobalClass.isInternetPresent returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signedInLearnerSeesSpecialtyAndPendingCountsInOrder() {
        // Added before sign-in, so the first load already counts it.
        server.submissions.add(submission(1101, 11));
        HomeActivity home = home(LEARNER, LEARNER_PASSWORD);
        waitUntil("counted checklists", () -> texts(home).contains("History and Physical ( 1/3 pending)"));
        List<String> texts = texts(home);
        // The specialty heading is the text directly before its first checklist.
        assertEquals("Internal Medicine (City General Hospital)", texts.get(texts.indexOf("Oral Presentation ( 0/2 pending)") - 1));
        assertTrue(texts.indexOf("Oral Presentation ( 0/2 pending)") < texts.indexOf("History and Physical ( 1/3 pending)"));
        // a checklist without totalRequired does not borrow the row above's figure
        assertTrue(texts.toString(), texts.contains("Discharge Summary ( 0/null Completed)"));
        // the specialty keeps a patient log, so its bar shows
        assertTrue(texts.contains(home.getString(R.string.str_log_patient_encounter)));
        home.findViewById(R.id.rl_patient_encounter).performClick();
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(LogPatientEncounterActivity.class.getName(), log.getComponent().getClassName());
        // The log screen receives the specialty's id, 11, as its clerkship id.
        assertEquals("11", log.getStringExtra("clerkshipId"));
        // Signing in registers the device once, under learner id 101.
        assertEquals(1, server.devices.size());
        assertEquals(101, server.devices.get(0).get("UserId").getAsInt());
    }

    @Test
    public void pickingAnotherSpecialtyLoadsItsChecklists() {
        HomeActivity home = checklists();
        // Taken before switching, so the comparison at the end shows that loading another
        // specialty leaves no extra Volley threads running.
        long threads = volleyThreads();
        home.findViewById(R.id.all_specialties).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popupWindowList);
        // Position 1 is the second specialty in the popup, Surgery; its view is built from the
        // adapter so the click looks like a tap on that row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil("surgery checklists", () -> texts(home).contains("Surgical Consent ( 0/2 pending)"));
        List<String> texts = texts(home);
        assertTrue(texts.contains("Surgery"));
        assertTrue(texts.contains("Post-op Note ( 0/1 pending)"));
        assertFalse(texts.contains("Oral Presentation ( 0/2 pending)"));
        // Surgery keeps no patient log, so its bar is hidden.
        assertFalse(texts.contains(home.getString(R.string.str_log_patient_encounter)));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void downloadedChecklistOpensFromTheCacheWithTheNetworkOff() {
        HomeActivity home = checklists();
        // Row 1 is checklist 1101, which starts with the not-downloaded icon.
        ImageView icon = rows(home).getChildAt(1).findViewById(R.id.iv_download);
        assertEquals(R.drawable.download_cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        waitUntil("downloaded icon", () -> shadowOf(((ImageView) rows(home).getChildAt(1).findViewById(R.id.iv_download))
                .getDrawable()).getCreatedFromResId() == R.drawable.downloaded);

        networkOff();
        // Empties the started-intent queue so the next read gets only the screen the row tap
        // opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget the permission request made at start
        }
        // Offline, the tap still opens the assessment screen, because checklist 1101 was stored
        // locally by the download.
        rows(home).getChildAt(1).findViewById(R.id.item_spinner_text).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1101", intent.getStringExtra("checklistID"));
        assertEquals("1", intent.getStringExtra("assessmentTypesId"));
        // The cached questions are read for checklist 1101 and learner 101: two questions, the
        // second with "Respiratory" as its second choice.
        List<CheckListQuestionResponse> questions = new DataBaseHelper(context).getQuestionData("1101", "101");
        assertEquals(2, questions.size());
        assertEquals("Examined the systems", questions.get(1).getName());
        assertEquals("Respiratory", questions.get(1).getChoicedata().get(1).getName());

        // a checklist not downloaded does not open offline
        rows(home).getChildAt(0).findViewById(R.id.item_spinner_text).performClick();
        // Row 0 was never downloaded, so with no network the tap starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchKeepsOnlyMatchingRows() {
        HomeActivity home = checklists();
        Toolbar actionBar = home.findViewById(androidx.appcompat.R.id.action_bar);
        // The search field is the action view of the search item in the toolbar's menu.
        SearchView search = (SearchView) actionBar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("present", false);
        // Filtering may not apply at once, so the test waits until "present" leaves one row.
        waitUntil("filtered rows", () -> rows(home).getChildCount() == 1);
        assertTrue(texts(home).contains("Oral Presentation ( 0/2 pending)"));
        assertFalse(texts(home).contains("History and Physical ( 0/3 pending)"));
    }

    @Test
    public void pullToRefreshReloadsTheCounts() {
        HomeActivity home = checklists();
        // Added after the first load, so only a fresh request can show it.
        server.submissions.add(submission(1102, 11));
        // Called directly, the way a pull on the list would trigger it.
        fragment(home).onRefresh();
        waitUntil("new count", () -> texts(home).contains("Oral Presentation ( 1/2 pending)"));
        // The spinner must stop once the new counts arrive.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void learnerWithoutSpecialtiesIsToldSo() {
        // This learner has no specialties, so Home shows the empty texts and hides the list.
        HomeActivity home = home("newlearner@jeffcat.test", "learner456");
        waitUntil("no specialties", () -> texts(home).contains("No Specialities Assigned"));
        assertTrue(texts(home).contains(home.getString(R.string.no_checklist)));
        assertEquals(View.GONE, rows(home).getVisibility());
    }

    @Test
    public void signingOutDeletesTheDeviceAndTheNextUserRegistersIt() {
        HomeActivity home = checklists();
        assertEquals(1, server.devices.size());
        String pushToken = server.devices.get(0).get("DeviceToken").getAsString();
        // A real push token is stored at registration, not the value "0".
        assertNotEquals("0", pushToken);
        shadowOf(home).clickMenuItem(R.id.nav_logout);
        waitUntil("device removed", () -> server.devices.isEmpty());
        // Sign-out deletes the device by learner id; the test expects exactly this log line.
        assertTrue(server.log.contains("DELETE DeviceRegistration/101/null"));
        assertTrue(home.isFinishing());

        // The next learner, 102, registers the same push token: the token belongs to the device,
        // not the user.
        HomeActivity second = signInAfterSignOut(home, "newlearner@jeffcat.test", "learner456", HomeActivity.class);
        waitUntil("second learner's device", () -> server.devices.size() == 1 && server.devices.get(0).get("UserId").getAsInt() == 102);
        assertEquals(pushToken, server.devices.get(0).get("DeviceToken").getAsString());

        shadowOf(second).clickMenuItem(R.id.nav_logout);
        // A preceptor signs in to a different screen, but registration and removal on sign-out
        // work the same way.
        PreceptorLearnersActivity preceptor = signInAfterSignOut(second, "preceptor@jeffcat.test", "preceptor123", PreceptorLearnersActivity.class);
        waitUntil("preceptor's device", () -> server.devices.size() == 1 && server.devices.get(0).get("UserId").getAsInt() == 201);
        shadowOf(preceptor).clickMenuItem(R.id.nav_logout);
        waitUntil("preceptor's device removed", () -> server.devices.isEmpty());
        // Signing out opens the sign-in screen and finishes the preceptor's screen.
        next(preceptor, EmailLoginActivity.class);
        assertTrue(preceptor.isFinishing());
    }

    /** Signs in on the screen that sign-out opened, past the signed-out screen's permission request. */
    private static <T extends Activity> T signInAfterSignOut(Activity from, String email, String password, Class<T> screen) {
        EmailLoginActivity login = next(from, EmailLoginActivity.class);
        // The sign-in screen opened by sign-out asks for a permission first; that intent is
        // consumed so signInOn sees only the screen sign-in starts.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // forget the permission request
        }
        return signInOn(login, email, password, screen);
    }
}
