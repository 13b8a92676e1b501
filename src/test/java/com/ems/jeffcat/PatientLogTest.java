/*
 * Drives the patient log screen for one clerkship against the server's tables. Each test signs in,
 * opens the log with the clerkship extras, and then either reads the patients, sign-offs or
 * summary tab or goes from a row or the new-log button into the encounter form. Lists and forms
 * fill only after requests answer, so every helper idles the main looper and polls with waitUntil
 * rather than asserting at once. Saves are checked on the last row of the patientlogs table, which
 * relies on save waiting until the form has finished.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.fragments.LogPatientsFragment;
import com.ems.jeffcat.fragments.LogSignoffsFragment;
import com.ems.jeffcat.fragments.LogSummaryFragment;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PatientAddSignOffActivity;
import com.ems.jeffcat.home.PatientNewEncounterActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PatientLogTest extends AppTest {

    /** Signs in from the launcher, then opens the patient log with the extras Home's bar sends. */
    private LogPatientEncounterActivity openLog() {
        // Sign-in happens before the log activity is built, so the screen starts with the learner
        // already signed in.
        signInFromLauncher(LEARNER, LEARNER_PASSWORD, HomeActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogPatientEncounterActivity.class)
                .putExtra("clerkshipId", "11").putExtra("clerkshipName", "Family Medicine");
        // setup() takes the activity through create, start and resume, so its tab fragments are
        // attached and have views before page() looks for them.
        LogPatientEncounterActivity log = Robolectric.buildActivity(LogPatientEncounterActivity.class, intent).setup().get();
        // A non-empty patients list is the only sign that the logs request has answered; rows()
        // idles the looper on each poll so the answer can be bound.
        waitUntil("patient logs", () -> !rows(log).isEmpty());
        return log;
    }

    /**
     * Returns the view of the first attached fragment of the given type, so a missing tab fails
     * with the fragment's class name instead of a null pointer later on.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The patients table's texts, after a frame is drawn. */
    private static List<String> rows(FragmentActivity log) {
        // Idling 50 ms lets the pending frame run so the RecyclerView lays out freshly bound rows;
        // without it, new items may not yet be child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Texts come in on-screen order, so each log adds two entries, its date and then its
        // initials.
        return visibleTexts(page(log, LogPatientsFragment.class).findViewById(R.id.recycler_view));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PatientNewEncounterActivity openForm(LogPatientEncounterActivity log) {
        // The form is the activity the log screen started next; it must be taken before another
        // screen is started.
        PatientNewEncounterActivity form = next(log, PatientNewEncounterActivity.class);
        // The form's questions are added to ll_form only after loading, so the test waits for at
        // least one child before it touches any field.
        waitUntil("form", () -> ((ViewGroup) form.findViewById(R.id.ll_form)).getChildCount() > 0);
        return form;
    }

    private static void save(PatientNewEncounterActivity form, String date, String initials) {
        ((TextView) form.findViewById(R.id.et_encounter_date)).setText(date);
        ((TextView) form.findViewById(R.id.et_patient_initial)).setText(initials);
        // Clicking save and then waiting for the form to finish is what lets callers read the
        // server table straight afterwards and find the written log.
        form.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", form::isFinishing);
    }

    @Test
    public void patientsTabListsTheClerkshipsLogsNewestFirst() {
        LogPatientEncounterActivity log = openLog();
        // The decor view holds both the toolbar title and the three tab labels, so one search
        // covers all four.
        assertTrue(visibleTexts(log.getWindow().getDecorView()).containsAll(List.of("Family Medicine", "Patients", "Sign-offs", "Summary")));
        // Two seeded logs give four texts, date then initials, with the newer log on top.
        assertEquals(List.of("01/20/2026", "CD", "01/12/2026", "AB"), rows(log));
    }

    @Test
    public void loggingANewPatientAddsItsRowAndEditingItKeepsItsGenderAndSubSpecialty() {
        LogPatientEncounterActivity log = openLog();
        page(log, LogPatientsFragment.class).findViewById(R.id.btn_log_new).performClick();
        PatientNewEncounterActivity form = openForm(log);
        // Empty initials show the new-log button opens a blank form rather than one filled from an
        // existing log.
        assertEquals("", text(form.getWindow().getDecorView(), R.id.et_patient_initial));
        ((CheckBox) form.findViewById(R.id.cb_option)).performClick();
        ((TextView) form.findViewById(R.id.et_gender)).setText("F");
        ((TextView) form.findViewById(R.id.et_sub_speciality)).setText("Geriatrics");
        save(form, "02/03/2026", "EF");
        // Six texts means three logs at two texts each, i.e. the new log has been bound.
        waitUntil("new row", () -> rows(log).size() == 6);
        assertEquals(List.of("02/03/2026", "EF", "01/20/2026", "CD", "01/12/2026", "AB"), rows(log));

        ((RecyclerView) page(log, LogPatientsFragment.class).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        PatientNewEncounterActivity edit = openForm(log);
        // Gender and sub-specialty must be reloaded from the saved log when the row is opened for
        // editing.
        assertEquals("F", text(edit.getWindow().getDecorView(), R.id.et_gender));
        assertEquals("Geriatrics", text(edit.getWindow().getDecorView(), R.id.et_sub_speciality));
        save(edit, "02/03/2026", "EF");
        // The last row of patientlogs is the latest write, so after the second save it holds the
        // edited log.
        JsonObject saved = server.table("patientlogs").get(server.table("patientlogs").size() - 1).getAsJsonObject();
        assertEquals("EF", saved.get("patientInitials").getAsString());
        assertEquals("F", saved.get("gender").getAsString());
        assertEquals("Geriatrics", saved.get("subSpeciality").getAsString());
    }

    @Test
    public void tappingARowOpensThatLogsForm() {
        LogPatientEncounterActivity log = openLog();
        RecyclerView list = page(log, LogPatientsFragment.class).findViewById(R.id.recycler_view);
        // Child 1 is the second row, the older of the two seeded logs.
        list.getChildAt(1).performClick();
        PatientNewEncounterActivity form = openForm(log);
        assertEquals("01/12/2026", text(form.getWindow().getDecorView(), R.id.et_encounter_date));
        assertEquals("AB", text(form.getWindow().getDecorView(), R.id.et_patient_initial));
        assertTrue(((CheckBox) form.findViewById(R.id.cb_option)).isChecked());
        // The sign-off label joins the initials and the date with a space.
        assertEquals("PP 01/12/2026", text(form.getWindow().getDecorView(), R.id.tv_sign_off));
    }

    @Test
    public void signOffNeedsInitialsAndIsStoredWithTheEncounter() throws Exception {
        LogPatientEncounterActivity log = openLog();
        page(log, LogPatientsFragment.class).findViewById(R.id.btn_log_new).performClick();
        PatientNewEncounterActivity form = openForm(log);
        // second option of the first question: Type 2 diabetes
        ViewGroup option = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_form)).getChildAt(3);
        // Tapping the option's sign-off label starts the sign-off screen from the form.
        option.findViewById(R.id.tv_sign_off).performClick();
        PatientAddSignOffActivity signOff = next(form, PatientAddSignOffActivity.class);
        ((TextView) signOff.findViewById(R.id.presenter_dob)).setText("02/04/2026");
        // Without initials, continue shows a dialog with the initials error and leaves the screen
        // open.
        signOff.findViewById(R.id.btn_continue).performClick();
        assertEquals(signOff.getString(R.string.error_sign_initial),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertFalse(signOff.isFinishing());

        ((TextView) signOff.findViewById(R.id.et_patient_initial)).setText(" PP ");
        signOff.findViewById(R.id.btn_continue).performClick();
        assertTrue(signOff.isFinishing());
        // The sign-off is written into the form's static jsonArrayTempOriginal: first form, first
        // question, option index 1, the option whose label was tapped.
        JSONObject stored = PatientNewEncounterActivity.jsonArrayTempOriginal.getJSONObject(0)
                .getJSONArray("formQuestions").getJSONObject(0).getJSONArray("questionOptions").getJSONObject(1);
        assertEquals("PP", stored.getString("signOffInitials"));
        assertEquals("02/04/2026", stored.getString("signedOffDate"));

        // Saving the form carries the stored sign-off into the log's responses.
        save(form, "02/04/2026", "GH");
        JsonObject saved = server.table("patientlogs").get(server.table("patientlogs").size() - 1).getAsJsonObject();
        JsonObject answer = saved.getAsJsonArray("responses").get(0).getAsJsonObject();
        // The first response is the signed-off option, carrying its id and the initials given on
        // the sign-off screen.
        assertEquals(112, answer.get("optionId").getAsInt());
        assertEquals("PP", answer.get("signOffInitials").getAsString());
    }

    @Test
    public void signOffsTabListsTheClerkshipsSignOffs() {
        LogPatientEncounterActivity log = openLog();
        View signOffs = page(log, LogSignoffsFragment.class);
        // The sign-offs tab loads on its own, so the test waits until the seeded initials appear.
        waitUntil("sign-offs", () -> visibleTexts(signOffs).contains("PP"));
        // A header of four column titles, then one sign-off row: question, item, initials and
        // date.
        assertEquals(List.of("Question", "Item", "Initials", "Date", "Which conditions did you manage?", "Hypertension", "PP", "01/12/2026"),
                visibleTexts(signOffs));
    }

    @Test
    public void summaryTabShowsActualAgainstTargetForEachItem() {
        LogPatientEncounterActivity log = openLog();
        View summary = page(log, LogSummaryFragment.class);
        // The summary fills only after its request answers, so each poll idles the looper before
        // reading the texts.
        waitUntil("summary", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return visibleTexts(summary).contains("Venipuncture");
        });
        // Two sections, each with a title and a header of three columns, then one line per item
        // giving the item, the actual count and the target.
        assertEquals(List.of("Conditions", "Item", "Actual", "Target", "Hypertension", "2", "3", "Type 2 diabetes", "1", "2",
                "Procedures", "Item", "Actual", "Target", "Venipuncture", "1", "2"), visibleTexts(summary));
    }
}
