/*
 * Robolectric tests of the assessment screen: a learner signs in, opens a checklist from Home,
 * answers questions on its three tabs and submits. The helpers form a chain: home() signs in and
 * waits for counts, open() taps a row, tab() and row() bring a page and list item into view, and
 * choose() and pick() work the choice panel. settle() advances the paused main looper while real
 * threads deliver responses. Results are checked in the local database queue, in the files
 * directory and in the server's request log.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.activity.EmailLoginActivity;
import com.ems.jeffcat.home.FollowingResultItem;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PresentationActivity;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.utility.DataBaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AssessChecklistTest extends AppTest {


    /** Signs in from the launcher and waits for Home's checklists; the controller resumes Home later. */
    static ActivityController<HomeActivity> home() {
        // Goes through the splash and sign-in screens exactly as a user would, so Home starts with
        // the intent sign-in produced.
        EmailLoginActivity login = next(launch(), EmailLoginActivity.class);
        signIn(login, LEARNER, LEARNER_PASSWORD);
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The first checklist's count text appears only once specialties and counts have loaded,
        // so rows exist after this point.
        waitUntil("checklists", () -> visibleTexts(home.get().getWindow().getDecorView()).contains("Oral Presentation ( 0/2 pending)"));
        // getNextStartedActivity consumes an intent on each call, so this empties the queue and
        // the next() in open() sees only the screen the tap starts.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // forget what Home started on its own
        }
        // The controller is returned so tests can pause and resume Home as the system would.
        return home;
    }

    /** Taps a checklist row on Home (Home pauses) and shows the assessment screen it opens. */
    static PresentationActivity open(ActivityController<HomeActivity> home, int row) {
        RecyclerView rows = home.get().findViewById(R.id.check_list_recycler_view);
        rows.getChildAt(row).findViewById(R.id.item_spinner_text).performClick();
        // Pausing mirrors Home going to the background, so a later resume() runs Home's reload
        // path.
        home.pause();
        return next(home.get(), PresentationActivity.class);
    }

    /** Lets the main looper run a while, the way frames and filters need it. */
    static void settle() {
        // Eight rounds of 60 ms virtual time plus 20 ms real sleep give 480 ms of looper time
        // while background threads get real time to answer.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static View tab(PresentationActivity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(page);
        settle();
        // The fragment is taken at the same index as the page, so the fragment manager's list must
        // hold the tab fragments in page order.
        return screen.getSupportFragmentManager().getFragments().get(page).getView();
    }

    static View row(View tab, int list, int position) {
        RecyclerView rows = tab.findViewById(list);
        // A holder exists only for a position bound on screen, so the list is scrolled there and
        // laid out before looking it up.
        rows.scrollToPosition(position);
        settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a choice question's panel, picks the option as {@link #pick} does, Done. */
    static void choose(PresentationActivity screen, View tab, int question, String query, int option, int button) {
        // item_specilist_text opens the choice panel for that question; the panel's list and its
        // Done button belong to the same tab view.
        row(tab, R.id.presentation_recycler_view, question).findViewById(R.id.item_specilist_text).performClick();
        settle();
        pick(screen, tab, query, option, button);
        tab.findViewById(R.id.choice_submit).performClick();
        settle();
    }

    /** In the open choice panel, finds the option (by the options search when a query is given) and picks it. */
    static void pick(PresentationActivity screen, View tab, String query, int option, int button) {
        // With a query the options are filtered first, and the wait ends when exactly one remains,
        // so option 0 then means the matching option.
        if (query != null) {
            find(screen.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
            waitUntil("filtered options", () -> ((RecyclerView) tab.findViewById(R.id.choice_recycler_view)).getAdapter().getItemCount() == 1);
        }
        row(tab, R.id.choice_recycler_view, option).findViewById(button).performClick();
        settle();
    }

    /**
     * Depth-first, in child order: returns root itself when it matches, otherwise the first match
     * below, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Each answer becomes "questionId score responseText", so a submission compares as a set
     * regardless of answer order, for example "1001 100 YES".
     */
    static Set<String> responses(SaveSubmitDataPojo row) throws Exception {
        JSONArray response = new JSONObject(row.getCheckListQuestionResponse()).getJSONArray("response");
        Set<String> answers = new HashSet<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject answer = response.getJSONObject(i);
            answers.add(answer.getInt("questionId") + " " + answer.getInt("score") + " " + answer.getString("responseText"));
        }
        return answers;
    }

    static String[] submissionFiles() {
        // Submission files are told apart from other stored files by the "a_" prefix.
        return Arrays.stream(RuntimeEnvironment.getApplication().getFilesDir().list()).filter(name -> name.startsWith("a_")).toArray(String[]::new);
    }

    @Test
    public void openedChecklistShowsItsNameAndTheQuestionsOfEachTab() {
        PresentationActivity screen = open(home(), 0);
        assertTrue(visibleTexts(screen.findViewById(R.id.presetation_title)).contains("Oral Presentation"));
        assertTrue(visibleTexts(tab(screen, 0)).containsAll(List.of("Introduced self to the patient", "Associated symptoms asked about")));
        assertTrue(visibleTexts(tab(screen, 1)).containsAll(List.of("History of present illness taken", "Medication history")));
        assertTrue(visibleTexts(tab(screen, 2)).containsAll(List.of("Differential diagnosis formed", "Tests ordered")));
        // Cancel finishes the screen with nothing submitted.
        screen.findViewById(R.id.presentation_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void answersOfThreeKindsAreSubmittedOnceAndHomeReloads() throws Exception {
        ActivityController<HomeActivity> home = home();
        PresentationActivity screen = open(home, 0);
        View general = tab(screen, 0);
        // A yes/no question answered YES is stored with score 100.
        row(general, R.id.presentation_recycler_view, 0).findViewById(R.id.item_list_yes).performClick();
        // one panel: a scored option, then the option with no score, found by the search: the latter counts, scoring 0
        row(general, R.id.presentation_recycler_view, 1).findViewById(R.id.item_specilist_text).performClick();
        settle();
        // First picks the scored option at row 1; the second pick below replaces it in the same
        // panel, and only the last choice is submitted.
        pick(screen, general, null, 1, R.id.item_radio);
        pick(screen, general, "assess", 0, R.id.item_radio);
        general.findViewById(R.id.choice_submit).performClick();
        choose(screen, general, 2, "cou", 0, R.id.item_checkbox);
        View history = tab(screen, 1);
        // "Not applicable" is chosen first so its text can be seen, then "Incomplete" replaces it
        // and is what the queue holds: 2003 50 Incomplete.
        choose(screen, history, 2, "appl", 0, R.id.item_radio);
        assertTrue(visibleTexts(history).contains("Not applicable"));
        choose(screen, history, 2, "inc", 0, R.id.item_radio);
        View diagnoses = tab(screen, 2);
        choose(screen, diagnoses, 1, "x-ray", 0, R.id.item_checkbox);
        // Without a query, option 0 of the unfiltered list is taken, which gives the answer "A"
        // with score 33.
        choose(screen, diagnoses, 2, null, 0, R.id.item_checkbox);

        screen.findViewById(R.id.presentation_submit).performClick();
        settle();
        // Submitting writes exactly one file, however many answers it carries.
        assertEquals(1, submissionFiles().length);
        List<SaveSubmitDataPojo> queued;
        try (DataBaseHelper store = new DataBaseHelper(RuntimeEnvironment.getApplication())) {
            // The queue is read for learner 101, the signed-in learner.
            queued = store.getSubmitData("101");
        }
        assertEquals(1, queued.size());
        // Six answers are expected: one per question answered, none from the replaced picks.
        assertEquals(new HashSet<>(List.of("1001 100 YES", "1002 0 Not assessed", "1003 20 Cough", "2003 50 Incomplete", "3002 33 Chest X-ray", "3003 33 A")), responses(queued.get(0)));
        JSONObject submission = new JSONObject(queued.get(0).getCheckListQuestionResponse());
        // Checklist 1102 is the Oral Presentation row opened at position 0, under specialty 11.
        assertEquals(1102, submission.getInt("checklistId"));
        assertEquals(11, submission.getInt("specialtyId"));
        assertEquals(2, submission.getInt("assessmentTypeId"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        screen.findViewById(R.id.presentation_cancel).performClick();
        // Specialty loads are counted before resuming, so the wait below passes only on a new
        // request made by the resume.
        long loads = server.log.stream().filter(line -> line.startsWith("GET Specialty/GetSpecialityByLearnerId")).count();
        home.resume();
        waitUntil("reloaded specialties", () -> server.log.stream().filter(line -> line.startsWith("GET Specialty/GetSpecialityByLearnerId")).count() > loads);
    }

    @Test
    public void evaluatorNameOfASubmissionIsSuggestedOnTheNext() {
        ActivityController<HomeActivity> home = home();
        PresentationActivity screen = open(home, 0);
        ((AutoCompleteTextView) tab(screen, 0).findViewById(R.id.presenter_evaluator_name)).setText("Dr. Adams");
        // Submitting with only an evaluator name filled in is enough for the name to be
        // remembered.
        screen.findViewById(R.id.presentation_submit).performClick();
        screen.findViewById(R.id.presentation_cancel).performClick();
        home.resume();
        AutoCompleteTextView evaluator = tab(open(home, 0), 0).findViewById(R.id.presenter_evaluator_name);
        // The name is typed in two steps as keystrokes would arrive, so the completion filter runs
        // on "Dr".
        evaluator.setText("D");
        evaluator.setText("Dr");
        settle();
        ListAdapter suggestions = evaluator.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) names.add(((FollowingResultItem) suggestions.getItem(i)).getUsername());
        // Exactly one suggestion is expected: the name stored by the earlier submission.
        assertEquals(List.of("Dr. Adams"), names);
    }
}
