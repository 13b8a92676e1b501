/*
 * Checks the rotation schedule opened from the home menu: the current and history tabs, expanding
 * a card, pull-to-refresh and the offline message. Tests change the server's rotations table or
 * submissions list before signing in, because the screen reads them when it loads. rotationScreen
 * then waits until the card list has children. Order is checked with assertInOrder over all
 * visible texts rather than exact lists, so other texts may fall between the expected ones.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.jeffcat.fragments.RotationCurrentScheduleFragment;
import com.ems.jeffcat.fragments.RotationScheduleFragment;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.utility.GlobalClass;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RotationScheduleTest extends AppTest {

    private HomeActivity rotationScreen() {
        HomeActivity home = signInFromLauncher(LEARNER, LEARNER_PASSWORD, HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.nav_rotation);
        // The card list is absent until the rotation fragment is inflated, so both null and empty
        // are waited out.
        waitUntil("rotation cards", () -> cards(home) != null && cards(home).getChildCount() > 0);
        return home;
    }

    private static RecyclerView cards(HomeActivity home) {
        return home.findViewById(R.id.check_list_recycler_view);
    }

    private static List<String> texts(HomeActivity home) {
        return visibleTexts(home.getWindow().getDecorView());
    }

    /**
     * Each neighbouring pair must both be present, the earlier one first by first occurrence; a
     * missing earlier text gives -1 and fails, and so does a missing later one because -1 is below
     * any index. For example, texts [A, X, B] pass for A, B, while [B, A] fail.
     */
    private static void assertInOrder(List<String> texts, String... expected) {
        for (int i = 1; i < expected.length; i++) {
            assertTrue(expected[i - 1] + " before " + expected[i] + " in " + texts,
                    texts.indexOf(expected[i - 1]) >= 0 && texts.indexOf(expected[i - 1]) < texts.indexOf(expected[i]));
        }
    }

    @Test
    public void currentTabListsRotationsAheadAndHistoryThoseOver() {
        JsonArray rotations = server.table("rotations");
        // A copy of the first rotation is made without its end date; the expected cards must still
        // show with such a rotation in the data.
        JsonObject undated = rotations.get(0).getAsJsonObject().deepCopy();
        undated.remove("enddate");
        // Appending the original before replacing index 0 keeps it in the table, moved to the end,
        // while the undated copy takes its place at the front.
        rotations.add(rotations.get(0));
        rotations.set(0, undated);
        HomeActivity home = rotationScreen();
        List<String> current = texts(home);
        // The day and month badge is one text with a newline between day and month, followed by
        // the speciality, site, end line and length in days.
        assertInOrder(current, "03\nNov", "Internal Medicine", "City General Hospital (Inpatient)", "Ends on Jun 28, 2030",
                "42 Days", "01\nFeb", "Surgery", "Riverside Clinic (Outpatient)", "Ends on Mar 29, 2030", "56 Days");
        // Rotations that are over do not appear on the current tab.
        assertFalse(current.contains("Pediatrics"));
        assertFalse(current.contains("Neurology"));

        home.findViewById(R.id.navigation_history).performClick();
        waitUntil("history cards", () -> texts(home).contains("Pediatrics"));
        List<String> history = texts(home);
        assertInOrder(history, "04\nMar", "Family Medicine", "Northside Practice (Outpatient)", "Ended on Apr 26, 2024",
                "1 Day", "08\nJan", "Pediatrics", "Children's Pavilion (Inpatient)", "Ended on Feb 02, 2024", "26 Days");
        assertFalse(history.contains("Surgery"));
        // History cards carry no required label.
        assertFalse(history.contains(home.getString(R.string.str_required)));
    }

    @Test
    public void tappingACurrentCardExpandsItsFiguresAndTappingAgainFoldsIt() {
        HomeActivity home = rotationScheduleWithSubmission();
        // Child 1 is the second current card.
        View surgery = cards(home).getChildAt(1);
        View figures = surgery.findViewById(R.id.ll_expand);
        // Cards start folded, with their figures hidden.
        assertEquals(View.GONE, figures.getVisibility());

        surgery.findViewById(R.id.ll_parent).performClick();
        assertEquals(View.VISIBLE, figures.getVisibility());
        assertEquals(View.GONE, surgery.findViewById(R.id.ll_collapse).getVisibility());
        // Pending is required minus submitted: 4 − 1 = 3.
        assertEquals("4", ((TextView) surgery.findViewById(R.id.tv_required)).getText().toString());
        assertEquals("1", ((TextView) surgery.findViewById(R.id.tv_submitted)).getText().toString());
        assertEquals("3", ((TextView) surgery.findViewById(R.id.tv_pending)).getText().toString());

        surgery.findViewById(R.id.ll_parent).performClick();
        assertEquals(View.GONE, figures.getVisibility());
        assertEquals(View.VISIBLE, surgery.findViewById(R.id.ll_collapse).getVisibility());
    }

    private HomeActivity rotationScheduleWithSubmission() {
        // The submission is added before sign-in so that the first load already counts it on the
        // second card.
        server.submissions.add(submission(12));
        return rotationScreen();
    }

    private static JsonObject submission(int specialtyId) {
        JsonObject submission = new JsonObject();
        // The checklist id is derived from the speciality: 500 + 12 gives 512.
        submission.addProperty("checklistId", 500 + specialtyId);
        submission.addProperty("specialtyId", specialtyId);
        // 101 is the signed-in learner's id.
        submission.addProperty("learnerId", 101);
        return submission;
    }

    @Test
    public void pullToRefreshReloadsTheFigures() {
        HomeActivity home = rotationScreen();
        View first = cards(home).getChildAt(0);
        // Before any submission the first card shows zero submitted.
        assertEquals("0", ((TextView) first.findViewById(R.id.tv_submitted)).getText().toString());

        // Two submissions are added after the first load, so they can only show up through the
        // refresh.
        server.submissions.add(submission(11));
        server.submissions.add(submission(11));
        // Threads are counted before the refresh and compared afterwards, so a refresh must not
        // leave more request threads behind than before.
        long threads = volleyThreads();
        // The schedule fragment sits in home_container, and the shown tab sits in its child
        // manager's fl_dashboardContainer; onRefresh is called there directly, as the pull would.
        RotationScheduleFragment schedule = (RotationScheduleFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.home_container);
        ((RotationCurrentScheduleFragment) schedule.getChildFragmentManager()
                .findFragmentById(R.id.fl_dashboardContainer)).onRefresh();
        waitUntil("reloaded figures", () -> texts(home).contains("2"));
        View reloaded = cards(home).getChildAt(0);
        assertEquals("Internal Medicine", ((TextView) reloaded.findViewById(R.id.tv_expand_speciality)).getText().toString());
        assertEquals("2", ((TextView) reloaded.findViewById(R.id.tv_submitted)).getText().toString());
        assertEquals("4", ((TextView) reloaded.findViewById(R.id.tv_pending)).getText().toString());
        // The spinner must be off once the reload has answered.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void pullingAnEmptyListStopsTheSpinnerOnBothTabs() {
        // This account has no rotations, so both tabs show the empty message.
        HomeActivity home = signInFromLauncher("newlearner@jeffcat.test", "learner456", HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.nav_rotation);
        waitUntil("empty current tab", () -> texts(home).contains(home.getString(R.string.str_no_rotations)));
        pullToRefresh(home);
        home.findViewById(R.id.navigation_history).performClick();
        waitUntil("empty history tab", () -> texts(home).contains(home.getString(R.string.str_no_rotations)));
        pullToRefresh(home);
        // a pull whose request fails stops the spinner too
        GlobalClass.WEBSERVICE_URL = "http://127.0.0.1:1/api/";
        pullToRefresh(home);
        // Back on the current tab, the failed pull must stop the spinner there too.
        home.findViewById(R.id.navigation_currentSchedule).performClick();
        pullToRefresh(home);
    }

    /** Refreshes the shown tab as its list's pull does, then waits until the spinner stops. */
    private static void pullToRefresh(HomeActivity home) {
        RotationScheduleFragment schedule = (RotationScheduleFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.home_container);
        ((SwipeRefreshLayout.OnRefreshListener) schedule.getChildFragmentManager()
                .findFragmentById(R.id.fl_dashboardContainer)).onRefresh();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // onRefresh must turn the spinner on before returning, otherwise waiting for it to stop
        // proves nothing.
        assertTrue(swipe.isRefreshing());
        waitUntil("spinner stopped", () -> !swipe.isRefreshing());
    }

    @Test
    public void withTheNetworkOffTheScreenSaysCheckInternet() {
        HomeActivity home = signInFromLauncher(LEARNER, LEARNER_PASSWORD, HomeActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before the menu item is tapped.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.nav_rotation);
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.check_internet), message.getText().toString());
        // Offline, the rotations request is never sent.
        assertFalse(server.log.contains("GET DotApp/GetMyRotations"));
    }
}
