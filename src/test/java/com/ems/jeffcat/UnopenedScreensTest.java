/*
 * Builds screens directly with Robolectric and drives each one with clicks, broadcasts, a
 * permission result or the main looper clock. Each test then checks dialogs, toasts, visibility or
 * the texts that visibleTexts finds. otpScreen prepares the package signature and phone number
 * that the two OTP tests share. question builds the model rows that SearchActivity reads from
 * JeffCatApp's shared data_list, which the choice test clears first. The last test hosts
 * QuestionDisplayAdapter in a bare Activity rather than any app screen.
 */
package com.ems.jeffcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.activity.OTPInputActivity;
import com.ems.jeffcat.activity.PhoneInputActivity;
import com.ems.jeffcat.activity.ScannerActivity;
import com.ems.jeffcat.adapters.QuestionDisplayAdapter;
import com.ems.jeffcat.home.PatientEncounterActivityOld;
import com.ems.jeffcat.home.SearchActivity;
import com.ems.jeffcat.model.CheckListQuestionChoiceResponse;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.submission_history.SubmissionItems;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app opens: each is started by its explicit intent with the extras it reads. */
public class UnopenedScreensTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneScreenRefusesAnEmptyNumber() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are ready before the click.
        PhoneInputActivity phone = Robolectric.buildActivity(PhoneInputActivity.class).setup().get();
        phone.findViewById(R.id.loading_btn).performClick();
        // Runs the work posted to the main thread, so the alert dialog is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.valid_number), message.getText().toString());
        // The button still shows its initial label after the number is refused.
        assertEquals(context.getString(R.string.str_get_otp), ((TextView) phone.findViewById(R.id.loading_btn)).getText().toString());
    }

    private OTPInputActivity otpScreen() {
        // Puts one signature on the app's package info in Robolectric's package manager before the
        // screen is built, because setup() runs the activity's start-up code straight away.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3")};
        // The screen reads the number to show from the phoneNumber extra.
        Intent intent = new Intent(context, OTPInputActivity.class).putExtra("phoneNumber", "+15551234567");
        return Robolectric.buildActivity(OTPInputActivity.class, intent).setup().get();
    }

    @Test
    public void otpScreenMasksTheNumberAndOffersResendAfterTheCountdown() {
        OTPInputActivity otp = otpScreen();
        String shown = ((TextView) otp.findViewById(R.id.mobileNumber)).getText().toString();
        // Only the last three digits stay visible: +15551234567 is shown as *****567 followed by a
        // comma, and the 1555 prefix must not appear.
        assertTrue(shown, shown.contains("*****567,"));
        assertFalse(shown, shown.contains("1555"));
        assertEquals(View.GONE, otp.findViewById(R.id.resendOTP).getVisibility());
        // Moves the main looper clock 29 seconds ahead, enough for the countdown to finish; resend
        // then shows and the countdown hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.resendOTP).getVisibility());
        assertEquals(View.GONE, otp.findViewById(R.id.countDown).getVisibility());
    }

    @Test
    public void retrievedSmsCodeReachesTheOtpScreen() {
        otpScreen();
        // A successful SMS_RETRIEVED broadcast carrying the message text; the screen built by
        // otpScreen is expected to pull the six digits 482913 out of it and toast them.
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your JeffCAT code is 482913\nAbCdEfGhIjK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OTP Received: 482913", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerSaysSoWhenTheCameraIsRefused() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // On start the scanner asks for a permission with request code 1. The denial below is
        // answered with that same code, so it reaches the handler for that request.
        assertEquals(1, shadowOf(scanner).getLastRequestedPermission().requestCode);
        scanner.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to camera", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a question of the given choice type with one choice per option; each choice id is the
     * question id plus the option name, and each score is 1. For example, question("3", "3",
     * "Fever") gives a choice with id 3Fever.
     */
    private static CheckListQuestionResponse question(String id, String type, String... options) {
        CheckListQuestionResponse q = new CheckListQuestionResponse();
        q.setId(id);
        q.setName("Question " + id);
        q.setChoiceType(type);
        ArrayList<CheckListQuestionChoiceResponse> choices = new ArrayList<>();
        for (String option : options) {
            CheckListQuestionChoiceResponse c = new CheckListQuestionChoiceResponse();
            c.setId(id + option);
            c.setQuestionId(id);
            c.setName(option);
            c.setScore("1");
            choices.add(c);
        }
        q.setChoicedata(choices);
        return q;
    }

    @Test
    public void choicePickerListsTheOptionsOfTheGivenType() {
        // data_list lives on the app singleton, so it is cleared first to keep questions from
        // other tests out of the picker.
        JeffCatApp.getInstance().data_list.clear();
        JeffCatApp.getInstance().data_list.add(question("2", "2", "Stable", "Unstable"));
        JeffCatApp.getInstance().data_list.add(question("3", "3", "Fever", "Cough", "Rash"));
        JeffCatApp.getInstance().data_list.get(1).getChoicedata().get(0).setScore("0.5");
        // Asks for choice type 3 only, so the two type 2 options must not be listed.
        Intent intent = new Intent(context, SearchActivity.class).putExtra("choice_type", "3").putExtra("category", "General");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(search.findViewById(R.id.choice_recycler_view));
        assertEquals(List.of("Fever", "Cough", "Rash"), texts);
        // the second of two questions, and an option scored 0.5, can be ticked
        CompoundButton fever = ((RecyclerView) search.findViewById(R.id.choice_recycler_view)).getChildAt(0).findViewById(R.id.item_checkbox);
        fever.performClick();
        assertTrue(fever.isChecked());
    }

    @Test
    public void oldEncounterScreenShowsItsFourTabs() {
        PatientEncounterActivityOld old = Robolectric.buildActivity(PatientEncounterActivityOld.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(old.getWindow().getDecorView())
                .containsAll(List.of("Patient Encounter", "General", "History", "Diagnoses", "Submit")));
    }

    @Test
    public void submittedAnswersShowAsQuestionAndAnswerRows() {
        // The anonymous TypeToken subclass keeps the generic List<SubmissionItems> type for Gson
        // to fill.
        List<SubmissionItems> items = new Gson().fromJson(
                "[{\"question\":\"Chief complaint\",\"response\":\"Cough\"},{\"question\":\"Setting\",\"response\":\"Inpatient\"}]",
                new TypeToken<List<SubmissionItems>>() { }.getType());
        // A plain Activity hosts the adapter, so no app screen code runs.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new QuestionDisplayAdapter(items, host));
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480x800 measure and layout pass makes the RecyclerView create and bind its rows,
        // which visibleTexts needs in order to find their text.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each row gives its question and then its response, in list order.
        assertEquals(List.of("Chief complaint", "Cough", "Setting", "Inpatient"), visibleTexts(list));
    }
}
