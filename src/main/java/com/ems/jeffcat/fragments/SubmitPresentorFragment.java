/*
 * Builds a checklist submission from a spoken or typed narrative plus the answers from three
 * question tabs, writes it as a JSON file and saves a database row for it. onCreate reads the
 * specialty, assessment type and checklist from the arguments. setBodyUI then binds the views and
 * wires the microphone to the speech recognizer, whose top result fills the narrative in
 * onActivityResult. A caller fills the answer lists with collectAnswers before calling
 * ChecklistSubmission, which saves the data and shows a one-time dialog. onResume logs in again
 * once the saved login time passes a threshold.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.UserTaggingAdapter;
import com.ems.jeffcat.home.FollowingResultItem;
import com.ems.jeffcat.model.ChoiceHelperPojo;
import com.ems.jeffcat.model.Questions_helper_pojo;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.model.SpecialityNameResponse;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.ems.jeffcat.utility.TimeUtils;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPresentorFragment extends Fragment {

    Activity mActivity;
    /**
     * Ties the speech-recognition launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1234;
    private final String TAG = SubmitPresentorFragment.class.getName();
    /**
     * Once true, later submissions from this instance still save their data but show no dialog.
     */
    public boolean Dialg_flag = false;
    RelativeLayout Presenter_bottom_bar;
    TextView Presenter_bottom_textview, Label_presenter_evaluator_name;
    EditText Present_voice_text;
    AppCompatImageView Presenter_voice_sound;

    View rootview;

    public SubmitPresentorFragment() {

    }

    DataBaseHelper dataBaseHelper;
    SpecialityNameResponse home_list_data;
    ArrayList<Questions_helper_pojo> QuestionsArrayList;
    String Name = "";
    String Id = "";
    String model_name, model_Id = "", speciName, speci_ID;
    String assessmentTypesId = "";
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    JSONObject Question_obj;
    ArrayList<Questions_helper_pojo> questions_list;
    ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();

    public static SubmitPresentorFragment newInstance(Bundle bundle) {

        SubmitPresentorFragment fragment = new SubmitPresentorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs from onCreateView after rootview is inflated and after onCreate has read the arguments,
     * so home_list_data is already decoded here.
     */
    private void setBodyUI() {

        dataBaseHelper = new DataBaseHelper(mActivity);
        Presenter_bottom_bar = (RelativeLayout) rootview.findViewById(R.id.presenter_bottom_bar);
        Presenter_bottom_textview = (TextView) rootview.findViewById(R.id.presenter_bottom_textview);
        Present_voice_text = (EditText) rootview.findViewById(R.id.present_voice_text);
        Presenter_voice_sound = (AppCompatImageView) rootview.findViewById(R.id.presenter_voice_sound);
        Label_presenter_evaluator_name = (TextView) rootview.findViewById(R.id.label_presenter_evaluator_name);

        // On first creation the adapter is still null. On a recreated view the old adapter is
        // refreshed, then replaced by a new one built from fresh DataBaseHelper evaluator rows.
        if (userTaggingAdapter != null) {
            userTaggingAdapter.notifyDataSetChanged();
        }

        tagSuggestionsList = dataBaseHelper.getEvaluatorsData();
        userTaggingAdapter = new UserTaggingAdapter(mActivity, tagSuggestionsList);

        // Without a decoded checklist, Id and Name keep their empty defaults, and
        // Integer.parseInt(Id) in ChecklistSubmission then throws NumberFormatException.
        if (home_list_data != null) {
            Id = home_list_data.getId();
            Name = home_list_data.getName();
        }
        Question_obj = new JSONObject();
        questions_list = new ArrayList<>();

        PackageManager pm = mActivity.getPackageManager();
        // Flags 0 asks for any activity that handles the speech intent. With none installed, the
        // microphone view is disabled, so its click never launches the recognizer.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            Presenter_voice_sound.setEnabled(false);
        }

        Presenter_voice_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startVoiceRecognitionActivity();
            }
        });

        HideBottomFields();
    }

    private void HideBottomFields() {

        // A Handler built with no arguments posts to the current thread's looper, here the main
        // thread, so the bottom bar is hidden on the UI thread 4000 ms after the view is set up.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                Presenter_bottom_bar.setVisibility(View.GONE);
            }
        }, 4000L);
    }

    private void startVoiceRecognitionActivity() {
        // Uses the free-form language model with an on-screen prompt, and the result returns to
        // onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * With flag_submit_data false, only the JSON file is written. With true, a SaveSubmitDataPojo
     * row whose status, blob status and try count are all "0" is also saved, and the dialog may
     * appear.
     */
    public void ChecklistSubmission(boolean flag_submit_data) {

        String date = TimeUtils.getWebDate();
        JSONObject post_data;
        try {
            post_data = new JSONObject();

            // Math.random is in [0,1), so the key spans 10000000 to 99999999, always eight digits.
            // For example, 0.5 gives 45000000 + 10000000 = 55000000. The same key goes into the
            // JSON and the database row.
            long randomNumber = (long) Math.floor(Math.random() * 90000000) + 10000000;

            // Spaces are stripped from the user name. For example, name "A B", user id 7,
            // specialty 3 and checklist 12 give a_AB_7_3_12_<current millis>.json.
            String file_name = "a_" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mActivity).replaceAll(" ", "") + "_" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity) + "_" + speci_ID + "_" + Id + "_" + System.currentTimeMillis() + ".json";

            post_data.put("submissionKey", randomNumber);
            // These parseInt calls throw NumberFormatException on a missing or non-numeric id.
            // That is not a JSONException, so the catch at the end does not handle it and it
            // leaves this method.
            post_data.put("organizationId", Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity)));
            post_data.put("learnerId", Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)));
            post_data.put("checklistId", Integer.parseInt(Id));
            post_data.put("specialtyId", Integer.parseInt(speci_ID));
            post_data.put("assessmentTypeId", Integer.parseInt(assessmentTypesId));
            post_data.put("sourceId", 5);
            post_data.put("narrative", Present_voice_text.getText().toString().trim());
            post_data.put("os", "android");
            post_data.put("appVersion", getCurrentVersion());
            post_data.put("fileName", file_name);
            post_data.put("submittedOn", date);

            JSONArray response_array = new JSONArray();

            // A response that throws, such as one with a non-numeric question id or score, is
            // left out, and the others are still sent. choice_helper_arr rows are added only when
            // QuestionsArrayList is non-empty.
            if (QuestionsArrayList != null && QuestionsArrayList.size() > 0) {

                for (int i = 0; i < QuestionsArrayList.size(); i++) {
                    try {

                        // Questions with choice type "2" or "3" are not sent from this list, and
                        // choice answers come from choice_helper_arr below. A null choice type
                        // throws inside the try, so that row is dropped.
                        if (!QuestionsArrayList.get(i).getQuestion_choice_type().equals("2") && !QuestionsArrayList.get(i).getQuestion_choice_type().equals("3")) {

                            JSONObject obj = new JSONObject();
                            obj.put("questionId", Integer.parseInt(QuestionsArrayList.get(i).getQuestion_Id()));
                            obj.put("score", Integer.parseInt(QuestionsArrayList.get(i).getQuestion_score()));
                            obj.put("responseText", QuestionsArrayList.get(i).getQuestion_result());

                            response_array.put(obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (choice_helper_arr != null && choice_helper_arr.size() > 0) {

                    for (int j = 0; j < choice_helper_arr.size(); j++) {
                        try {

                            JSONObject obj = new JSONObject();
                            // Each picked choice becomes a row with the same questionId, score and
                            // responseText shape as a question row.
                            obj.put("questionId", Integer.parseInt(choice_helper_arr.get(j).getQuestionId()));
                            obj.put("score", Integer.parseInt(choice_helper_arr.get(j).getScore()));
                            obj.put("responseText", choice_helper_arr.get(j).getResponseText());

                            response_array.put(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            post_data.put("response", response_array);

            Log.e(TAG, "ChecklistSubmissionPost request---- " + post_data.toString());

            // An existing file with this name is only read and logged, not overwritten. Because
            // the name ends in the current millis, a match needs the same ids within the same
            // millisecond.
            boolean file_present = JeffCatApp.getInstance().isFilePresent(mActivity, file_name);
            if (file_present) {
                String saved_json = JeffCatApp.getInstance().read(mActivity, file_name);
                Log.e(TAG, "saved_json0----------\n" + saved_json);
            } else {

                boolean file_created = JeffCatApp.getInstance().create(mActivity, file_name, post_data.toString());

                Log.e(TAG, "file_created---" + file_created + "  file_name -- " + file_name);
            }
            if (flag_submit_data) {
                saveSubmitData = new ArrayList<>();
                SaveSubmitDataPojo saveSubmitDataPojo = new SaveSubmitDataPojo();
                saveSubmitDataPojo.setCheckListObservationDate(date);
                saveSubmitDataPojo.setCheckListStatus("0");
                saveSubmitDataPojo.setCheckSpecialistID(speci_ID);
                saveSubmitDataPojo.setCheckSpecialistName(speciName);
                saveSubmitDataPojo.setCheckID(Id);
                saveSubmitDataPojo.setCheckListName(Name);
                saveSubmitDataPojo.setCheckListQuestionResponse(post_data.toString());
                saveSubmitDataPojo.setBlobFileName(file_name);
                saveSubmitDataPojo.setBlobFileStatus("0");
                saveSubmitDataPojo.setTryCount("0");
                saveSubmitDataPojo.setSubmissionKey(String.valueOf(randomNumber));
                saveSubmitData.add(saveSubmitDataPojo);
                dataBaseHelper.SaveSubmitData(saveSubmitData, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                // Connectivity only picks the message text, since the row is already saved either
                // way.
                if (!Dialg_flag) {
                    Dialg_flag = true;
                    if (GlobalClass.isInternetPresent(mActivity))
                        DialogShow(getResources().getString(R.string.online_message));
                    else
                        DialogShow(getResources().getString(R.string.offline_message));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the answers the three question tabs hold for ChecklistSubmission: each answered
     * question and each picked choice. Unanswered questions have no question id and are left out.
     */
    public void collectAnswers(GeneralPresentorFragment general, HistoryPresentorFragment history, DiagnosesPresentorFragment diagnoses) {
        // Both lists are recreated first, so repeated calls do not add the same answers twice. The
        // tabs are read in general, history, diagnoses order, which sets the order of rows in the
        // response array.
        QuestionsArrayList = new ArrayList<>();
        choice_helper_arr = new ArrayList<>();
        addAnswers(general.QuestionsArrayList, general.choice_helper_arr);
        addAnswers(history.QuestionsArrayList, history.choice_helper_arr);
        addAnswers(diagnoses.QuestionsArrayList, diagnoses.choice_helper_arr);
    }

    private void addAnswers(ArrayList<Questions_helper_pojo> questions, ArrayList<ChoiceHelperPojo> choices) {
        if (questions != null) {
            for (Questions_helper_pojo question : questions) {
                // Only questions are filtered by id. Choices are all added, and a null choices
                // list makes addAll throw NullPointerException.
                if (question.getQuestion_Id() != null) QuestionsArrayList.add(question);
            }
        }
        choice_helper_arr.addAll(choices);
    }

    public void DialogShow(String message) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage(message);
        // The dialog cannot be cancelled, so the preferences below are written only when Ok is
        // pressed.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stores the current specialty and the PresenterSubmit marker "DataSubmit" in
                // preferences for other code to read.
                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);

            }
        });
        AlertDialog alertDialogue = alertDialog.create();
        alertDialogue.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Recognizer results are ordered by confidence, so the first match replaces any typed
            // narrative. The microphone view is also enabled again.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!matches.isEmpty()) {
                String vice_Search_Text = matches.get(0);
                Presenter_voice_sound.setEnabled(true);
                Present_voice_text.setText(vice_Search_Text);
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // mActivity is set only for an Activity host, and setBodyUI, ChecklistSubmission and
            // DialogShow all depend on it.
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            speci_ID = getArguments().getString("speci_ID");
            speciName = getArguments().getString("speciName");
            assessmentTypesId = getArguments().getString("assessmentTypesId");
            // The checklist arrives as a JSON string and is decoded with Gson. setBodyUI then
            // copies its id and name into Id and Name.
            home_list_data = new Gson().fromJson(getArguments().getString("home_list_data"), SpecialityNameResponse.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_patientencounter, container, false);
        setBodyUI();
        return rootview;
    }

    private UserTaggingAdapter userTaggingAdapter = null;

    private List<FollowingResultItem> tagSuggestionsList = new ArrayList<>();

    private String newText = "", oldText = "";

    /**
     * Reads versionName of this app's own package for the appVersion field of the submission.
     */
    private String getCurrentVersion() {

        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return pInfo.versionName;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timestamp current_time = new Timestamp(System.currentTimeMillis());
        Timestamp login_Time = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity));
        long diff = TimeUtils.compareTwoTimeStamps(current_time, login_Time);

        // When TimeUtils.compareTwoTimeStamps of now against the saved Login_Time exceeds 55,
        // User_Login_First is called again with the saved email and password.
        if (diff > 55) {
            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
        }
    }
}
