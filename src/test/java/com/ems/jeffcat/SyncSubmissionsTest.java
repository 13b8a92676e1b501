/*
 * Checks that a checklist submitted while the device is offline is kept on the device and shown on
 * Home as a pending banner. It also checks that the submission is sent exactly once when the
 * connection returns, and that a post the server refuses stays queued. network switches both the
 * reported connection and the base URLs the app calls, and submit walks a checklist from Home
 * through the confirm dialog and back. queued and downloaded read the app's stored state through
 * DataBaseHelper. Each step that starts background work is followed by settle, waitUntil or a
 * looper idle, so the assertions see its result.
 */
package com.ems.jeffcat;

import static com.ems.jeffcat.AssessChecklistTest.open;
import static com.ems.jeffcat.AssessChecklistTest.row;
import static com.ems.jeffcat.AssessChecklistTest.settle;
import static com.ems.jeffcat.AssessChecklistTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.fragments.HomeFragmentCheckList;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PresentationActivity;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.utility.BlobManager;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.GlobalClass;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SyncSubmissionsTest extends AppTest {

    /**
     * Banner text that Home shows while one submission is unsent; the tests check both that it
     * appears and that it goes away.
     */
    private static final String PENDING = "1 Submission(s) - Sync Pending";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Without a network the device reports no connection and reaches no server. */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadowed ConnectivityManager report no connection;
        // otherwise it reports a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Offline, both base URLs point at a local address rather than the test server, so nothing
        // sent in that state can reach server.submissions or server.blobs.
        GlobalClass.WEBSERVICE_URL = on ? server.url() : "http://127.0.0.1:9/api/";
        // Online, the blob URL is the server URL with its /api/ segment swapped for /blob/.
        BlobManager.BLOB_URL = on ? server.url().replace("/api/", "/blob/") : "http://127.0.0.1:9/blob/";
    }

    /** Submits the tapped checklist with a YES to its first question (none when yes is false), confirms, cancels, back on Home. */
    private void submit(ActivityController<HomeActivity> home, int checklist, boolean yes) {
        PresentationActivity screen = open(home, checklist);
        View general = tab(screen, 0);
        if (yes) row(general, R.id.presentation_recycler_view, 0).findViewById(R.id.item_list_yes).performClick();
        screen.findViewById(R.id.presentation_submit).performClick();
        // Lets the work from the submit click finish, so the confirmation dialog exists before the
        // next line reads it.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the confirmed save to complete before the screen is cancelled.
        settle();
        screen.findViewById(R.id.presentation_cancel).performClick();
        // Resumes Home as if returning from the submitted screen, then settles so its refreshed
        // views can be read.
        home.resume();
        settle();
    }

    private SaveSubmitDataPojo queued() {
        try (DataBaseHelper store = new DataBaseHelper(context)) {
            // Returns the first stored submission under 101; get(0) needs at least one row, so
            // this is only called after a submit.
            return store.getSubmitData("101").get(0);
        }
    }

    private boolean downloaded() {
        try (DataBaseHelper store = new DataBaseHelper(context)) {
            return store.checkQuestionExist("1101", "101");
        }
    }

    private static List<String> texts(ActivityController<HomeActivity> home) {
        return visibleTexts(home.get().getWindow().getDecorView());
    }

    @Test
    public void offlineSubmissionWaitsThenIsSentOnceWhenTheNetworkReturns() {
        ActivityController<HomeActivity> home = AssessChecklistTest.home();
        RecyclerView rows = home.get().findViewById(R.id.check_list_recycler_view);
        // Taps the download icon of the second row, the same position submitted below, so its
        // questions are stored before the network goes away.
        rows.getChildAt(1).findViewById(R.id.iv_download).performClick();
        // Going offline earlier would point the download at the local address instead of the
        // server.
        waitUntil("downloaded", () -> downloaded());
        network(false);
        submit(home, 1, true);
        assertTrue(texts(home).contains(PENDING));
        // Nothing reached the server while the device was offline.
        assertTrue(server.submissions.isEmpty());

        network(true);
        // Restores the connection and announces it with the connectivity broadcast; the test
        // relies on that broadcast to start sending the queued item.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("uploaded file", () -> server.blobs.size() == 1);
        // Advances the main looper clock five seconds so that delayed work posted after the file
        // upload gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil("banner gone", () -> !texts(home).contains(PENDING));
        // One stored submission, one POST ChecklistSubmission and one blob PUT in the log show the
        // item was sent once, not once per attempt.
        assertEquals(1, server.submissions.size());
        assertEquals(1, server.log.stream().filter(line -> line.equals("POST ChecklistSubmission")).count());
        assertEquals(1, server.log.stream().filter(line -> line.startsWith("PUT blob/a_")).count());
        // After a successful send the stored row stays, with status 1; the refused case below ends
        // at 2.
        assertEquals("1", queued().getCheckListStatus());
        ((HomeFragmentCheckList) home.get().getSupportFragmentManager().findFragmentById(R.id.home_container)).onRefresh();
        // A manual refresh of the Home list fragment reloads the counts, which now include the
        // sent submission.
        waitUntil("new count", () -> texts(home).contains("History and Physical ( 1/3 pending)"));
    }

    @Test
    public void refusedPostStaysQueuedWithItsTryCountRaised() {
        // The network is left as AppTest sets it up, and checklist 0 is submitted with no answer.
        ActivityController<HomeActivity> home = AssessChecklistTest.home();
        submit(home, 0, false);
        waitUntil("uploaded file", () -> server.blobs.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls the stored row until its try count reaches 1, which marks the refused post.
        waitUntil("refused post", () -> "1".equals(queued().getTryCount()));
        assertEquals("2", queued().getCheckListStatus());
        assertTrue(server.submissions.isEmpty());
        // Settles before reading Home so the views reflect the refused post.
        settle();
        assertTrue(texts(home).contains(PENDING));
        // The count line does not show a pending one, since the server stored nothing.
        assertFalse(texts(home).contains("Oral Presentation ( 1/2 pending)"));
    }
}
