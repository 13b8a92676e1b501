/*
 * Drives a checklist screen that lists questions from three JSON assets, or offline from the local
 * database, and records each answer as a slot in QuestionsArrayList. setBodyUI runs from
 * onCreateView. It fills the application singleton's data_list, clinical_data_list and
 * diagnosis_data_list and attaches one question adapter to each list. Yes/No rows write their slot
 * straight through SelectYESNOButton. Single-choice (type "2") and multi-choice (type "3") rows
 * open an in-layout panel through CustomChoiceDialog, where ChoiceListAdapter computes a
 * percentage score and the panel's submit button writes the slot. The adapters share the
 * fragment's fields (Item_text, the score fields, local_choice_arr, Multi_choice_arr), and
 * multi-choice picks are kept as JSON in preferences between panel openings.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.UserTaggingAdapter;
import com.ems.jeffcat.home.FollowingResultItem;
import com.ems.jeffcat.model.CheckListQuestionChoiceResponse;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.ChoiceHelperPojo;
import com.ems.jeffcat.model.Questions_helper_pojo;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.model.SpecialityNameResponse;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.DividerItemDecoration;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.ems.jeffcat.utility.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GeneralPresentorFragmentOld extends Fragment {

    /**
     * Request code passed to startActivityForResult when the speech recognizer is launched, and
     * matched again in onActivityResult to pick out its result.
     */
    private static final int REQUEST_CODE = 1234;
    /**
     * Rebuilt by the choice submit handler as a JSON array of {"id": choice id} objects, one for
     * each entry then in choice_helper_arr.
     */
    JSONArray arr;
    public boolean Dialg_flag = false;
    /**
     * Multi_choice_arr holds the checked multi-choice items, loaded from and saved to the
     * MultiChoice_Data preference. local_choice_arr holds the radio pick of the open panel and
     * never gets more than one entry. CustomChoiceDialog replaces both with new lists on each
     * call.
     */
    ArrayList<ChoiceHelperPojo> Multi_choice_arr, local_choice_arr;
    /**
     * Static views assigned in setBodyUI: ll_patient_encounter holds the question lists and
     * rl_searchencounter the choice panel. Each place that opens or closes the panel switches the
     * visibility of the two together.
     */
    public static LinearLayout ll_patient_encounter;
    public static RelativeLayout rl_searchencounter;
    /**
     * One answer slot per question, starting with result "None" and replaced as a whole when
     * answered. On the online path, slots for data_list come first and slots for
     * clinical_data_list follow.
     */
    ArrayList<Questions_helper_pojo> QuestionsArrayList;
    ArrayList<Questions_helper_pojo> questions_list;
    String Name = "";
    String Id = "";
    String model_Id = "";
    String model_name;
    /**
     * Submitted choices per question: the submit handler drops the first entry for the question
     * being submitted, then appends the new entry, so a resubmission replaces the earlier one.
     */
    ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();
    SpecialityNameResponse home_list_data;
    Activity mActivity;
    /**
     * presentrecyclerView, clinical_recycler_view and add_diagnosis_recycler_view show the three
     * question lists; dialog_recyclerView is the choice list inside the panel and is reused for
     * every question.
     */
    RecyclerView presentrecyclerView, dialog_recyclerView, clinical_recycler_view, add_diagnosis_recycler_view;
    CheckListQuestionAdapter listQuestionsAdapter, diagnosisListQuestionsAdapter;
    CheckListClinialQuestionAdapter clinicalListQuestionsAdapter;
    TextView Label_presenter_evaluator_name;
    EditText Present_voice_text;
    TextView Presenter_bottom_textview;
    AppCompatImageView Presenter_voice_sound;
    DataBaseHelper dataBaseHelper;
    RelativeLayout Presenter_bottom_bar;
    AppCompatAutoCompleteTextView presenter_evaluator_name;
    /**
     * Text shown under a question after submit: the picked radio name, or the checked items' names
     * joined by commas. It is reset to "" when a radio holder is created or a radio is clicked.
     */
    String Item_text = "";
    View rootview;
    MenuItem searchItem;
    /**
     * Multi-choice scoring: the total of all choice scores, the running total of the checked
     * scores, and the integer percentage of one over the other. CustomChoiceDialog resets all
     * three.
     */
    float multi_sum_of_all_scores = 0, multi_sum_of_all_selected_scores = 0;
    int multi_calculated_scores = 0;
    /**
     * Single-choice scoring: the score of the picked item, the highest score among the choices
     * (raised while rows bind), and the resulting integer percentage.
     */
    float radio_score_of_selected_item = 0, radio_maximum_scores = 0;
    int radio_calculated_scores = 0;
    String Question_Choice = "";
    String checklistSubmissionHistoryId = "";
    TextView item_calendar;
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    /**
     * Maps a question name to "1" for Yes or "0" for No. setBodyUI creates it fresh, and a later
     * answer to a question with the same name overwrites the earlier value.
     */
    JSONObject Question_obj;
    /**
     * Position of the question whose choice panel is open. It is handed to ChoiceListAdapter,
     * which uses it to look up assessment and checklist ids in data_list.
     */
    int List_position;
    String speciName, speci_ID, assessmentTypesId = "";
    private UserTaggingAdapter userTaggingAdapter = null;
    private List<FollowingResultItem> tagSuggestionsList = new ArrayList<FollowingResultItem>();
    private String newText = "";
    private String oldText = "";
    String searchQuery = "";
    private final String TAG = GeneralPresentorFragmentOld.class.getName();
    /**
     * Date shown in item_calendar. It starts at the current moment and keeps the last picked date,
     * which openCalendar uses as the picker's starting value.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * monthOfYear is zero-based, the same as Calendar.MONTH, so the three values are stored
     * without adjustment before the label is refreshed.
     */
    private DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartDate();
        }
    };

    /**
     * Opens the choice panel in place of a real dialog. It hides the question lists, shows the
     * panel and the expanded search item, and resets every score field. It then reloads saved
     * multi-choice picks, marks choices that already have an answer slot, installs the submit
     * handler, totals the choice scores for type "3" and binds a new ChoiceListAdapter. searchItem
     * is assigned only in onCreateOptionsMenu, so the options menu must exist before this runs.
     */
    private void CustomChoiceDialog(final ArrayList<CheckListQuestionChoiceResponse> In_Data_list, String choice_type, final int position, CheckListQuestionAdapter.MyViewHolder holder) {
        searchItem.setVisible(true);
        rl_searchencounter.setVisibility(View.VISIBLE);
        ll_patient_encounter.setVisibility(View.INVISIBLE);
        searchItem.expandActionView();
        multi_sum_of_all_scores = 0;
        multi_sum_of_all_selected_scores = 0;
        multi_calculated_scores = 0;
        radio_score_of_selected_item = 0;
        radio_maximum_scores = 0;
        radio_calculated_scores = 0;
        // The lists are fresh on each opening, so a pick left in an earlier panel is dropped;
        // Multi_choice_arr is then refilled from preferences.
        Multi_choice_arr = new ArrayList<>();
        local_choice_arr = new ArrayList<>();

        Gson gs = new Gson();
        String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
        Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
        }.getType();
        // The string "0" stands for "nothing saved", and the submit handler writes it back when no
        // multi-choice picks remain.
        if (!json.equalsIgnoreCase("0")) {
            ArrayList<ChoiceHelperPojo> savedChoices = gs.fromJson(json, type);
            Multi_choice_arr.addAll(savedChoices);
        }


        dialog_recyclerView = (RecyclerView) rootview.findViewById(R.id.choice_recycler_view);
        // Checks each choice against each answer slot. A choice is marked selected when a slot has
        // the same question id and its option id equals the choice id. For type "2" slots the
        // inner loop stops at the first match; other slots keep scanning.
        if (QuestionsArrayList.size() > 0) {
            if (In_Data_list.size() > 0) {
                for (int i = 0; i < In_Data_list.size(); i++) {
                    for (int j = 0; j < QuestionsArrayList.size(); j++) {
                        if (QuestionsArrayList.get(j).getQuestion_choice_type().equals("2")) {
                            if (GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getQuestion_Id()).equals(In_Data_list.get(i).getQuestionId()) &&
                                    GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getmOptionID()).equals(In_Data_list.get(i).getId())) {
                                In_Data_list.get(i).setSelected(true);
                                break;
                            }
                        } else {
                            if (GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getQuestion_Id()).equals(In_Data_list.get(i).getQuestionId()) &&
                                    GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getmOptionID()).equals(In_Data_list.get(i).getId())) {
                                In_Data_list.get(i).setSelected(true);
                            }
                        }
                    }
                }

            }
        }

        List_position = position;
        // The submit handler is reinstalled on each opening and captures this call's position,
        // choice_type and holder, so it writes back to the row that opened the panel.
        rootview.findViewById(R.id.choice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel by reversing the opening steps. It then shows Item_text under
                // the row, or hides the sub-text row when Item_text is empty.
                searchItem.collapseActionView();
                searchItem.setVisible(false);
                rl_searchencounter.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);
                if (!Item_text.equalsIgnoreCase("")) {
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                    holder.Specilist_sub_text.setText(Item_text);
                } else {
                    holder.Relat_sub_text.setVisibility(View.GONE);
                }
                // Removes only the first earlier entry for this question, found by the id of the
                // data_list question at position.
                if (choice_helper_arr.size() > 0) {
                    for (int i = 0; i < choice_helper_arr.size(); i++) {
                        if (JeffCatApp.getInstance().data_list.get(position).getId().equals(choice_helper_arr.get(i).getQuestionId())) {
                            choice_helper_arr.remove(i);
                            break;
                        }
                    }
                }
                // Single choice: the radio pick in local_choice_arr is copied into
                // choice_helper_arr together with Item_text, and the question's slot is replaced.
                // If position is out of range, remove throws; the catch logs it and the list stays
                // as it was.
                if (choice_type.equalsIgnoreCase("2")) {
                    if (local_choice_arr != null && local_choice_arr.size() > 0) {
                        for (int i = 0; i < local_choice_arr.size(); i++) {
                            ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                            choiceHelperPojo.setChoice_Id(local_choice_arr.get(i).getChoice_Id());
                            choiceHelperPojo.setCheckList_Id(local_choice_arr.get(i).getCheckList_Id());
                            choiceHelperPojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            choiceHelperPojo.setQuestionId(local_choice_arr.get(i).getQuestionId());
                            choiceHelperPojo.setScore(local_choice_arr.get(i).getScore());
                            if (local_choice_arr.get(i).isSelected()) {
                                choiceHelperPojo.setSelected(true);
                            } else {
                                choiceHelperPojo.setSelected(false);
                            }
                            choiceHelperPojo.setResponseText(Item_text);
                            choice_helper_arr.add(choiceHelperPojo);
                            // The new slot carries the question id, the choice id as option id,
                            // the percentage score and the type, so the marking loop at the top of
                            // this method finds the pick when the panel is opened again.
                            Questions_helper_pojo h_p = new Questions_helper_pojo();
                            h_p.setQuestion_Id(local_choice_arr.get(i).getQuestionId());
                            h_p.setQuestion_name(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            h_p.setQuestion_result("");
                            h_p.setQuestion_score(local_choice_arr.get(i).getScore());
                            h_p.setmOptionID(local_choice_arr.get(i).getChoice_Id());
                            h_p.setQuestion_choice_type(choice_type);
                            h_p.setQuestion_assessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            try {
                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, h_p);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else if (choice_type.equalsIgnoreCase("3")) {
                    // Recomputes the checked total from scratch. Each saved pick's score is looked
                    // up in this question's choicedata, and picks whose item id matches none of
                    // its choices add nothing. Null, empty and "null" scores are skipped.
                    multi_sum_of_all_selected_scores = 0;
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {

                        for (int j = 0; j < JeffCatApp.getInstance().data_list.get(position).getChoicedata().size(); j++) {
                            if (Multi_choice_arr.get(i).getItem_id().equals(JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(j).getId())) {
                                if (JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(j).getScore() != null &&
                                        !JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(j).getScore().equals("")
                                        && !JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(j).getScore().equals("null")) {
                                    multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(JeffCatApp.getInstance().data_list.get(position)
                                            .getChoicedata().get(j).getScore());
                                }
                                break;
                            }
                        }

                    }
                    // The percentage keeps its reset value 0 when the checked total or the overall
                    // total is 0. Example: choice scores 10, 20 and 30 give an overall total of
                    // 60; checking 10 and 30 gives 40, and (40 / 60) * 100 = 66.67 is truncated to
                    // 66.
                    if (multi_sum_of_all_selected_scores != 0) {
                        if (multi_sum_of_all_scores != 0) {
                            multi_calculated_scores = (int) ((multi_sum_of_all_selected_scores / multi_sum_of_all_scores) * 100);
                            if (multi_calculated_scores < 0) {
                                multi_calculated_scores = 0;
                            }
                        }
                    }

                    if (Multi_choice_arr != null && Multi_choice_arr.size() > 0) {
                        // The loop starts at the last index, so only the most recently added pick
                        // is copied into choice_helper_arr and the slot. Its score is the panel's
                        // percentage, not the item's own score.
                        for (int i = Multi_choice_arr.size() - 1; i < Multi_choice_arr.size(); i++) {
                            ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                            choiceHelperPojo.setChoice_Id(Multi_choice_arr.get(i).getChoice_Id());
                            choiceHelperPojo.setCheckList_Id(Multi_choice_arr.get(i).getCheckList_Id());
                            choiceHelperPojo.setAssessmentId(Multi_choice_arr.get(i).getAssessmentId());
                            choiceHelperPojo.setQuestionId(Multi_choice_arr.get(i).getQuestionId());
                            choiceHelperPojo.setScore(String.valueOf(multi_calculated_scores));
                            if (Multi_choice_arr.get(i).isSelected()) {
                                choiceHelperPojo.setSelected(true);
                            } else {
                                choiceHelperPojo.setSelected(false);
                            }
                            choiceHelperPojo.setResponseText(Item_text);
                            choice_helper_arr.add(choiceHelperPojo);
                            Questions_helper_pojo h_p = new Questions_helper_pojo();
                            h_p.setQuestion_Id(Multi_choice_arr.get(i).getQuestionId());
                            h_p.setQuestion_name(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            h_p.setQuestion_result("");
                            h_p.setQuestion_score(Multi_choice_arr.get(i).getScore());
                            // The slot's option id is the item's mId, which the checkbox handler
                            // sets to the choice id, so the marking loop can match it on the next
                            // opening.
                            h_p.setmOptionID(Multi_choice_arr.get(i).getmId());
                            h_p.setQuestion_choice_type(choice_type);
                            h_p.setQuestion_assessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            try {
                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, h_p);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The whole pick list, including picks made for other questions, is saved
                        // so that the next panel and new ChoiceListAdapter holders can restore the
                        // checked boxes.
                        Gson gson = new Gson();
                        String json = gson.toJson(Multi_choice_arr);
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, json, mActivity);
                    } else {
                        // With no picks left, the "0" sentinel is saved and the slot is reset to
                        // result "None" with a null question id. If the slot does not exist, the
                        // exception is caught and logged.
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);

                        try {
                            if (QuestionsArrayList.size() > 0) {
                                QuestionsArrayList.get(position).setQuestion_Id(null);
                            }
                            QuestionsArrayList.get(position).setQuestion_result("None");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Collects the id of each entry in choice_helper_arr into arr. A JSONException
                // stops the loop, but ids already put into arr stay there.
                JSONObject show_obj = new JSONObject();

                arr = new JSONArray();
                try {
                    for (int i = 0; i < choice_helper_arr.size(); i++) {

                        JSONObject child = new JSONObject();
                        child.put("id", choice_helper_arr.get(i).getChoice_Id());
                        arr.put(child);
                    }
                    show_obj.put("choice", arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Builds the overall total used by the multi-choice percentage. Null, empty and "null"
        // scores are skipped, and a non-integer score is logged and skipped without ending the
        // loop. This runs after the submit handler is installed but before any click can reach it.
        for (int j = 0; j < In_Data_list.size(); j++) {
            if (choice_type.equalsIgnoreCase("3")) {
                try {
                    if (In_Data_list.get(j).getScore() != null && !In_Data_list.get(j).getScore().equals("") && !In_Data_list.get(j).getScore().equals("null")) {
                        multi_sum_of_all_scores = multi_sum_of_all_scores + Integer.parseInt(In_Data_list.get(j).getScore());
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The adapter works on In_Data_list itself, so the selected flags set by the marking loop
        // above are what it uses to pre-select rows.
        ChoiceListAdapter listAdapter = new ChoiceListAdapter(In_Data_list, mActivity, choice_type, List_position);
        final LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mActivity);
        dialog_recyclerView.setLayoutManager(mLayoutManager2);
        dialog_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only when none is present, because the same RecyclerView is reused
        // on every opening and would otherwise collect one divider per call.
        if (dialog_recyclerView.getItemDecorationCount() == 0)
            dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        dialog_recyclerView.setAdapter(listAdapter);
    }


    /**
     * Hides the bottom status bar 4000 ms after being called, through a Handler on the calling
     * thread's looper. setBodyUI calls it at the end of both the online and offline paths.
     */
    private void HideBottomFields() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Presenter_bottom_bar.setVisibility(View.GONE);
            }
        }, 4000);

    }

    /**
     * Replaces the answer slot at List_position with a new object holding the question's id, name,
     * type and assessment id plus the given score and result. Removing and then adding at the same
     * index keeps the list's size and order. If the index is out of range, remove throws and the
     * catch logs it, so the list is left unchanged.
     */
    private void SelectYESNOButton(CheckListQuestionResponse model, String Score, String Result, int position, int List_position) {
        Questions_helper_pojo h_p = new Questions_helper_pojo();
        h_p.setQuestion_Id(model.getId());
        h_p.setQuestion_name(model.getName());
        h_p.setQuestion_result(Result);
        h_p.setQuestion_score(Score);
        h_p.setQuestion_choice_type(model.getChoiceType());
        h_p.setQuestion_assessmentId(model.getAssessmentId());
        try {
            QuestionsArrayList.remove(List_position);
            QuestionsArrayList.add(List_position, h_p);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Log.e("QuestionsArrayList_SIZE", "" + QuestionsArrayList.size());

    }

    /**
     * Returns the versionName of the app's own package, as reported by PackageManager for the
     * activity's package name.
     */
    private String getCurrentVersion() {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }
        String currentVersion = pInfo.versionName;

        return currentVersion;
    }

    /**
     * Creates the fragment with args as its arguments bundle, the usual way to hand it data that
     * is restored together with the fragment.
     */
    public static GeneralPresentorFragmentOld newInstance(Bundle args) {
        GeneralPresentorFragmentOld fragment = new GeneralPresentorFragmentOld();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Opens a date picker starting at myCalendar's date. The chosen date goes through startDate
     * into myCalendar and then updateStartDate.
     */
    private void openCalendar() {
        DatePickerDialog dpd = new DatePickerDialog(mActivity, startDate, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * Binds the views and wires the date field, the evaluator autocomplete and the microphone
     * button. It then loads questions from the three assets when GlobalClass reports a connection,
     * or from the database otherwise, rebuilds QuestionsArrayList and attaches the adapters. It
     * needs rootview inflated and mActivity set; onAttach runs before onCreateView, which inflates
     * rootview and then calls this.
     */
    private void setBodyUI() {

        dataBaseHelper = new DataBaseHelper(mActivity);
        item_calendar = (TextView) rootview.findViewById(R.id.item_calendar);
        item_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });
        rl_searchencounter = (RelativeLayout) rootview.findViewById(R.id.rl_searchencounter);
        ll_patient_encounter = (LinearLayout) rootview.findViewById(R.id.ll_patient_encounter);
        Presenter_bottom_bar = (RelativeLayout) rootview.findViewById(R.id.presenter_bottom_bar);
        presentrecyclerView = (RecyclerView) rootview.findViewById(R.id.presentation_recycler_view);
        clinical_recycler_view = (RecyclerView) rootview.findViewById(R.id.clinical_recycler_view);
        add_diagnosis_recycler_view = (RecyclerView) rootview.findViewById(R.id.add_diagnosis_recycler_view);
        Presenter_bottom_textview = (TextView) rootview.findViewById(R.id.presenter_bottom_textview);
        presenter_evaluator_name = (AppCompatAutoCompleteTextView) rootview.findViewById(R.id.presenter_evaluator_name);
        Present_voice_text = (EditText) rootview.findViewById(R.id.present_voice_text);
        Presenter_voice_sound = (AppCompatImageView) rootview.findViewById(R.id.presenter_voice_sound);
        Label_presenter_evaluator_name = (TextView) rootview.findViewById(R.id.label_presenter_evaluator_name);
        // On a repeat call the previous adapter is notified before it is replaced; on the first
        // call it is still null and this is skipped.
        if (userTaggingAdapter != null) {
            userTaggingAdapter.notifyDataSetChanged();
        }

        // Evaluator suggestions come from the local database. The adapter is attached to the field
        // only while the field's text is non-empty; see afterTextChanged below.
        tagSuggestionsList = dataBaseHelper.getEvaluatorsData();
        userTaggingAdapter = new UserTaggingAdapter(mActivity, tagSuggestionsList);
        // Id becomes the checklist id stamped on each loaded question and the key for the offline
        // database query; without home_list_data it stays "".
        if (home_list_data != null) {
            Id = home_list_data.getId();
            Name = home_list_data.getName();
        }
        Question_obj = new JSONObject();
        questions_list = new ArrayList<>();
        PackageManager pm = mActivity.getPackageManager();
        // Asks PackageManager for activities that handle ACTION_RECOGNIZE_SPEECH. With none, the
        // microphone view is disabled, so its click listener cannot launch a recognizer that is
        // not there.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            Presenter_voice_sound.setEnabled(false);
        }
        Presenter_voice_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognitionActivity();
            }
        });


        presenter_evaluator_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Keeps oldText up to and including its last space and appends the chosen
                // suggestion and a space. With oldText at its initial "", lastIndexOf returns -1,
                // the prefix is substring(0, 0) = "", and the result is the suggestion followed by
                // one space.
                newText = oldText.substring(0, oldText.lastIndexOf(" ") + 1) + presenter_evaluator_name.getText().toString() + " ";

                // Trimming and then adding one space leaves exactly one trailing space, and the
                // cursor is moved past it so typing continues after the chosen name.
                presenter_evaluator_name.setText(newText.trim() + " ");
                presenter_evaluator_name.setSelection(presenter_evaluator_name.getText().length());
            }

        });
        presenter_evaluator_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the view's normal handling after focus in
                // touch mode has been turned on.
                presenter_evaluator_name.setFocusableInTouchMode(true);
                return false;
            }
        });
        presenter_evaluator_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Removing the adapter when the text is empty means no suggestion list can drop
                // down for an empty field.
                if (!s.toString().isEmpty()) {
                    presenter_evaluator_name.setAdapter(userTaggingAdapter);
                } else {
                    presenter_evaluator_name.setAdapter(null);
                }
            }
        });


        // Online path: each of the three global lists is cleared before parsing, so a repeat call
        // reloads the lists instead of appending a second copy.
        if (GlobalClass.isInternetPresent(mActivity)) {
            JeffCatApp.getInstance().data_list.clear();
            JSONArray testsJSONArray = null;
            try {

                testsJSONArray = new JSONArray(GlobalClass.readJSONFromAsset(mActivity, "patient_test.json")); //Your JSON file should be in assets folder
                if (testsJSONArray.length() > 0) {

                    for (int i = 0; i < testsJSONArray.length(); i++) {

                        CheckListQuestionResponse model = new CheckListQuestionResponse();
                        // Top-level fields are read with get() plus "", so a number such as 2
                        // becomes "2" and a JSON null becomes the string "null". Each question is
                        // stamped with the checklist Id.
                        model.setAssessmentId(testsJSONArray.getJSONObject(i).get("assessmentId") + "");
                        model.setChoiceType(testsJSONArray.getJSONObject(i).get("choiceType") + "");
                        model.setId(testsJSONArray.getJSONObject(i).get("id") + "");
                        model.setName(testsJSONArray.getJSONObject(i).get("name") + "");
                        model.setChecklistId(Id);

                        // Choice fields are read with getString, which also turns non-string
                        // values into text. A missing key throws JSONException, which ends parsing
                        // of this asset but keeps the questions added before it.
                        JSONArray choice = testsJSONArray.getJSONObject(i).getJSONArray("choice");
                        ArrayList<CheckListQuestionChoiceResponse> list = new ArrayList<>();

                        for (int j =0; j< choice.length(); j++) {
                            CheckListQuestionChoiceResponse choice1 = new CheckListQuestionChoiceResponse();
                            choice1.setQuestionId(choice.getJSONObject(j).getString("questionId"));
                            choice1.setScore(choice.getJSONObject(j).getString("score"));
                            choice1.setSequence(choice.getJSONObject(j).getString("sequence"));
                            choice1.setId(choice.getJSONObject(j).getString("id"));
                            choice1.setName(choice.getJSONObject(j).getString("name"));
                            list.add(choice1);
                        }
                        model.setChoicedata(list);

                        JeffCatApp.getInstance().data_list.add(model);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The clinical and diagnosis assets are parsed the same way into their own lists, each
            // in its own try block, so a broken asset does not stop the other two from loading.
            JeffCatApp.getInstance().clinical_data_list.clear();
            JSONArray testsJSONArray1 = null;
            try {

                testsJSONArray1 = new JSONArray(GlobalClass.readJSONFromAsset(mActivity, "clinical_patient_test.json")); //Your JSON file should be in assets folder
                if (testsJSONArray1.length() > 0) {

                    for (int i = 0; i < testsJSONArray1.length(); i++) {

                        CheckListQuestionResponse model = new CheckListQuestionResponse();
                        model.setAssessmentId(testsJSONArray1.getJSONObject(i).get("assessmentId") + "");
                        model.setChoiceType(testsJSONArray1.getJSONObject(i).get("choiceType") + "");
                        model.setId(testsJSONArray1.getJSONObject(i).get("id") + "");
                        model.setName(testsJSONArray1.getJSONObject(i).get("name") + "");
                        model.setChecklistId(Id);

                        JSONArray choice1 = testsJSONArray1.getJSONObject(i).getJSONArray("choice");
                        ArrayList<CheckListQuestionChoiceResponse> list2 = new ArrayList<>();

                        for (int j =0; j< choice1.length(); j++) {
                            CheckListQuestionChoiceResponse choice2 = new CheckListQuestionChoiceResponse();
                            choice2.setQuestionId(choice1.getJSONObject(j).getString("questionId"));
                            choice2.setScore(choice1.getJSONObject(j).getString("score"));
                            choice2.setSequence(choice1.getJSONObject(j).getString("sequence"));
                            choice2.setId(choice1.getJSONObject(j).getString("id"));
                            choice2.setName(choice1.getJSONObject(j).getString("name"));
                            list2.add(choice2);
                        }
                        model.setChoicedata(list2);

                        JeffCatApp.getInstance().clinical_data_list.add(model);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JeffCatApp.getInstance().diagnosis_data_list.clear();
            JSONArray testsJSONArray2 = null;
            try {

                testsJSONArray2 = new JSONArray(GlobalClass.readJSONFromAsset(mActivity, "diagnosis_test.json")); //Your JSON file should be in assets folder
                if (testsJSONArray2.length() > 0) {

                    for (int i = 0; i < testsJSONArray2.length(); i++) {

                        CheckListQuestionResponse model = new CheckListQuestionResponse();
                        model.setAssessmentId(testsJSONArray2.getJSONObject(i).get("assessmentId") + "");
                        model.setChoiceType(testsJSONArray2.getJSONObject(i).get("choiceType") + "");
                        model.setId(testsJSONArray2.getJSONObject(i).get("id") + "");
                        model.setName(testsJSONArray2.getJSONObject(i).get("name") + "");
                        model.setChecklistId(Id);

                        JSONArray choice2 = testsJSONArray2.getJSONObject(i).getJSONArray("choice");
                        ArrayList<CheckListQuestionChoiceResponse> list3 = new ArrayList<>();

                        for (int j =0; j< choice2.length(); j++) {
                            CheckListQuestionChoiceResponse choice3 = new CheckListQuestionChoiceResponse();
                            choice3.setQuestionId(choice2.getJSONObject(j).getString("questionId"));
                            choice3.setScore(choice2.getJSONObject(j).getString("score"));
                            choice3.setSequence(choice2.getJSONObject(j).getString("sequence"));
                            choice3.setId(choice2.getJSONObject(j).getString("id"));
                            choice3.setName(choice2.getJSONObject(j).getString("name"));
                            list3.add(choice3);
                        }
                        model.setChoicedata(list3);

                        JeffCatApp.getInstance().diagnosis_data_list.add(model);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



            // QuestionsArrayList is rebuilt here with one "None" slot for each data_list question;
            // the clinical slots are added below, and diagnosis questions get no slots.
            QuestionsArrayList = new ArrayList<>();

            if (JeffCatApp.getInstance().data_list.size() > 0) {
                for (int i = 0; i < JeffCatApp.getInstance().data_list.size(); i++) {
                    Questions_helper_pojo h_p = new Questions_helper_pojo();
                    h_p.setQuestion_choice_type(JeffCatApp.getInstance().data_list.get(i).getChoiceType());
                    h_p.setQuestion_result("None");
                    QuestionsArrayList.add(h_p);

                }
            }
            // The clinical questions' slots follow, in clinical_data_list order.
            for (CheckListQuestionResponse clinical : JeffCatApp.getInstance().clinical_data_list) {
                Questions_helper_pojo h_p = new Questions_helper_pojo();
                h_p.setQuestion_choice_type(clinical.getChoiceType());
                h_p.setQuestion_result("None");
                QuestionsArrayList.add(h_p);
            }
            // "Normal" and "AddDiagnosis" are stored as the adapter's category. Both adapters open
            // the same panel, and their Yes/No answers go to slots indexed by the row's position
            // in their own list.
            listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list,
                    mActivity, "Normal");
            final LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mActivity);
            presentrecyclerView.setLayoutManager(mLayoutManager2);
            presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
            presentrecyclerView.setAdapter(listQuestionsAdapter);

            clinicalListQuestionsAdapter = new CheckListClinialQuestionAdapter(JeffCatApp.getInstance().clinical_data_list,
                    mActivity);
            final LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(mActivity);
            clinical_recycler_view.setLayoutManager(mLayoutManager3);
            clinical_recycler_view.setItemAnimator(new DefaultItemAnimator());
            clinical_recycler_view.setAdapter(clinicalListQuestionsAdapter);


            diagnosisListQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().diagnosis_data_list,
                    mActivity, "AddDiagnosis");
            final LinearLayoutManager mLayoutManager4 = new LinearLayoutManager(mActivity);
            add_diagnosis_recycler_view.setLayoutManager(mLayoutManager4);
            add_diagnosis_recycler_view.setItemAnimator(new DefaultItemAnimator());
            add_diagnosis_recycler_view.setAdapter(diagnosisListQuestionsAdapter);

            // Shows the logged-in email from preferences; on the offline path the same text gets "
            // (Offline)" appended.
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
        } else {
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity) + " (Offline)");
            // Offline path: data_list is replaced by the database copy for this checklist Id and
            // the logged-in user id. Only the main list is shown, and QuestionsArrayList and the
            // adapter are set up only when questions were found.
            JeffCatApp.getInstance().data_list = dataBaseHelper.getQuestionData(Id, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
            if (JeffCatApp.getInstance().data_list != null && JeffCatApp.getInstance().data_list.size() > 0) {
                QuestionsArrayList = new ArrayList<>();
                for (int i = 0; i < JeffCatApp.getInstance().data_list.size(); i++) {
                    Questions_helper_pojo h_p = new Questions_helper_pojo();
                    h_p.setQuestion_choice_type(JeffCatApp.getInstance().data_list.get(i).getChoiceType());
                    h_p.setQuestion_result("None");
                    QuestionsArrayList.add(h_p);

                }
                listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list,
                        mActivity, "Normal");
                final LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mActivity);
                presentrecyclerView.setLayoutManager(mLayoutManager2);
                presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
                presentrecyclerView.setAdapter(listQuestionsAdapter);
            }
        }
        HideBottomFields();
    }

    /**
     * Launches the platform speech recognizer with the free-form language model and a prompt. The
     * recognized phrases come back to onActivityResult under REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Formats myCalendar as MM/dd/yyyy (two-digit month and day, four-digit year) with Locale.US,
     * so the digits do not depend on the device locale.
     */
    private void updateStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        item_calendar.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Shows a message that back presses and outside touches cannot close. Only its Ok button
     * closes it, and that also saves speciName, speci_ID and the "DataSubmit" marker into
     * preferences.
     */
    public void DialogShow(String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
                    }
                });

        alertDialogBuilder.create().show();
    }

    /**
     * Handles only a successful result for REQUEST_CODE; the first recognized phrase replaces the
     * text in Present_voice_text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle successful speech.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The mic button is re-enabled once a match arrives.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!matches.isEmpty())
                // only the top match is used
                for (String match : matches) {
                    Presenter_voice_sound.setEnabled(true);
                    Present_voice_text.setText(match);
                    break;
                }

        }
    }

    /**
     * Stores the host activity when the fragment is attached to one. mActivity is then used for
     * preferences, the database, package queries and the adapters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = getActivity();
        }

    }

    /**
     * setHasOptionsMenu(true) makes the host call onCreateOptionsMenu, which is the only place
     * searchItem is assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * Inflates the search menu with its item hidden; CustomChoiceDialog shows and expands it while
     * the choice panel is open.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);


        // Get the SearchView

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The view is opened out rather than shown as an icon, its focus is cleared, and it has no
        // submit button, so a query is taken as it is typed.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setSubmitButtonEnabled(false);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white);
        EditText ev = (EditText) searchView.findViewById(R.id.search_src_text);
        ev.setHint("Search..");
        ev.setHintTextColor(Color.LTGRAY);
        ev.setTextColor(getResources().getColor(R.color.white));
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Sets the cursor drawable through the private TextView field. If that field is not
        // present, the exception is logged and the default cursor stays.
        try {
            // white cursor via reflection on the private TextView field
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.color_cursor_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Typing and submitting both only store the query in searchQuery and log it; a submit also
        // clears focus, which the focus listener below reacts to.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public void callSearch(String query) {
                searchQuery = query;
                Log.i("query", "" + query);

            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

        });

        // When the field loses focus while the query is empty, the panel is closed with the same
        // steps as the submit button but nothing is saved. A non-empty query keeps the panel open.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (searchQuery.isEmpty()) {

                        searchItem.collapseActionView();
                        searchItem.setVisible(false);
                        rl_searchencounter.setVisibility(View.GONE);
                        ll_patient_encounter.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout and builds the whole screen through setBodyUI before returning it, so
     * rootview is set before any handler looks up views in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_general_patient_old, container, false);

        setBodyUI();
        return rootview;
    }

    /**
     * The search item is consumed without any action. The home button closes the choice panel
     * without saving anything and without collapsing the search item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:

                return true;
            case android.R.id.home:


                rl_searchencounter.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Logs in again with the saved email and password when TimeUtils.compareTwoTimeStamps reports
     * more than 55 between now and the saved login time.
     */
    @Override
    public void onResume() {
        super.onResume();
        Timestamp stamp2 = new Timestamp(System.currentTimeMillis());
        // The saved login time is read as epoch milliseconds, the unit Timestamp's constructor
        // takes.
        Timestamp stamp3 = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity));

        long minutes = TimeUtils.compareTwoTimeStamps(stamp2, stamp3);
        if (minutes > 55) {
            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
        }
    }

    /**
     * Lists one question's choices as radio buttons (type "2") or checkboxes (type "3") and
     * records picks in the fragment's shared fields. Radios set local_choice_arr, Item_text and
     * the radio percentage; checkboxes set Multi_choice_arr, Item_text and the running checked
     * total.
     */
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> {
        Activity activity = null;
        private ArrayList<CheckListQuestionChoiceResponse> dataList;
        private int List_item_position;
        String choice_type;
        /**
         * Checked state by adapter position. Each holder's constructor fills it from the saved
         * picks, checkbox clicks toggle it, and bind reads it.
         */
        SparseBooleanArray itemStateArray = new SparseBooleanArray();
        StringBuffer multi_sb = new StringBuffer();
        boolean checked = false;
        /**
         * Adapter position of the clicked radio, -1 until one is clicked; when no row is
         * preselected, binding checks only this row.
         */
        private int lastSelectedPosition = -1;

        public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> In_dataList, Activity activity, String Choice_type, int position) {
            this.dataList = In_dataList;
            this.activity = activity;
            this.choice_type = Choice_type;
            this.List_item_position = position;
        }


        @Override
        public int getItemCount() {

            return dataList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final CheckListQuestionChoiceResponse model1 = dataList.get(position);
            // The row's container switches between the radio and checkbox variants on each bind,
            // so a recycled view shows the correct control.
            if (choice_type.equalsIgnoreCase("2")) {
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);
                holder.item_radio.setText(model1.getName());
                // The maximum is rescanned over all choices on each bind and only grows until
                // CustomChoiceDialog resets it to 0. Empty and "null" scores are skipped.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getScore() != null && !dataList.get(i).getScore().equals("") && !dataList.get(i).getScore().equals("null")) {
                        if (radio_maximum_scores < Integer.parseInt(dataList.get(i).getScore())) {
                            radio_maximum_scores = Integer.parseInt(dataList.get(i).getScore());
                        }
                    }
                }
                // A choice preselected by CustomChoiceDialog is turned into a real click 100 ms
                // later. The click handler clears every selected flag and sets
                // lastSelectedPosition, so the next bind takes the else branch and the click is
                // not repeated.
                if (model1.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);
                } else {

                    holder.item_radio.setChecked(lastSelectedPosition == position);
                }

            } else if (choice_type.equalsIgnoreCase("3")) {
                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);
                holder.item_checkbox.setText(model1.getName());
                // A preselected checkbox is clicked 20 ms later after its state is forced to
                // false, so onClick takes the checking branch and adds the item to
                // Multi_choice_arr. onClick also clears the selected flag, so later binds do not
                // click the row again.
                if (model1.isSelected()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemStateArray.put(position, false);
                            holder.item_checkbox.performClick();
                        }
                    }, 20);

                }
                // Sets the checkbox from itemStateArray, which also clears a checked state left
                // over when the holder is reused for another row.
                holder.bind(position);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);


            return new MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AppCompatCheckBox item_checkbox;
            RelativeLayout CheckBox_Rela, RadioBox_Rela;
            AppCompatRadioButton item_radio;


            public MyViewHolder(View view) {
                super(view);
                item_checkbox = (AppCompatCheckBox) view.findViewById(R.id.item_checkbox);
                CheckBox_Rela = (RelativeLayout) view.findViewById(R.id.select_checkbox);
                RadioBox_Rela = (RelativeLayout) view.findViewById(R.id.select_radio);
                item_radio = (AppCompatRadioButton) view.findViewById(R.id.item_radio);
                // For radios, every new holder clears Item_text, so Item_text holds a name only
                // after a radio has been clicked.
                if (choice_type.equalsIgnoreCase("2")) {
                    Item_text = "";
                }


                item_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception in the handler is caught and logged. For example, a holder
                        // with no adapter position makes getAdapterPosition return -1 and
                        // dataList.get throw, and local_choice_arr then stays as it was.
                        try {
                            checked = false;
                            Item_text = "";
                            radio_calculated_scores = 0;
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isSelected()) {
                                    dataList.get(i).setSelected(false);
                                }
                            }

                            // Names and ids come from dataList, the choices shown, whichever list
                            // the question is in.
                            lastSelectedPosition = getAdapterPosition();
                            // Percentage of the highest choice score. With choices scored 0, 5 and
                            // 10 the maximum is 10, and picking the 5 gives (5 / 10) * 100 = 50. A
                            // choice without a score leaves the percentage at 0, and a negative
                            // result is raised to 0.
                            if (!(dataList.get(lastSelectedPosition).getScore() == null
                                    || dataList.get(lastSelectedPosition).getScore().equals("")
                                    || dataList.get(lastSelectedPosition).getScore().equals("null"))) {
                                radio_score_of_selected_item = Integer.parseInt(dataList.get(lastSelectedPosition).getScore());
                                radio_calculated_scores = (int) ((radio_score_of_selected_item / radio_maximum_scores) * 100);
                                if (radio_calculated_scores < 0) {
                                    radio_calculated_scores = 0;
                                }
                                Log.e("radio_calculated_scores", "" + radio_calculated_scores);
                            }
                            Item_text = dataList.get(lastSelectedPosition).getName();

                            // local_choice_arr keeps only the latest pick, with the percentage as
                            // its score. Its assessment id comes from data_list at
                            // List_item_position.
                            local_choice_arr.clear();
                            ChoiceHelperPojo pojo = new ChoiceHelperPojo();
                            pojo.setChoice_Id(dataList.get(lastSelectedPosition).getId());
                            pojo.setCheckList_Id("");
                            pojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(List_item_position).getAssessmentId());
                            pojo.setQuestionId(dataList.get(lastSelectedPosition).getQuestionId());
                            pojo.setScore(String.valueOf(radio_calculated_scores));
                            pojo.setSelected(true);
                            local_choice_arr.add(pojo);
                            try {
                                // The refresh is posted 100 ms later instead of running inside the
                                // click. On rebind, only the row at lastSelectedPosition shows as
                                // checked.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();

                                    }
                                }, 100);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Restores checked boxes from the saved picks: each row whose id equals a saved
                // item id, ignoring case, is marked true. This runs in every holder constructor
                // against the adapter-wide itemStateArray, so it repeats the same marks each time.
                Gson gs = new Gson();
                String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
                Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
                }.getType();
                if (!json.equalsIgnoreCase("0")) {
                    ArrayList<ChoiceHelperPojo> savedChoices = gs.fromJson(json, type);
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < savedChoices.size(); j++) {
                            if (savedChoices.get(j).getItem_id().equalsIgnoreCase(dataList.get(i).getId())) {
                                itemStateArray.put(i, true);
                            }
                        }
                    }
                }

                // Checkbox clicks are handled by the holder's own onClick below.
                item_checkbox.setOnClickListener(this);

            }

            void bind(int position) {
                if (!itemStateArray.get(position, false)) {
                    item_checkbox.setChecked(false);
                } else {
                    item_checkbox.setChecked(true);
                }

            }

            /**
             * Toggles one checkbox. itemStateArray decides whether the click checks or unchecks
             * the item. The running checked total gains or loses the item's score,
             * Multi_choice_arr gains or loses the item's entry, and Item_text is rebuilt from the
             * entries left in Multi_choice_arr.
             */
            @Override
            public void onClick(View v) {

                int adapterPosition = getAdapterPosition();
                // Clears the preselect flag of the clicked row only, so a later bind does not
                // click it again.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == adapterPosition) {
                        if (dataList.get(i).isSelected()) {
                            dataList.get(i).setSelected(false);
                        }

                    }
                }

                if (!itemStateArray.get(adapterPosition, false)) {
                    if (!(dataList.get(adapterPosition).getScore() == null
                            || dataList.get(adapterPosition).getScore().equals("")
                            || dataList.get(adapterPosition).getScore().equals("null"))) {
                        multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(dataList.get(adapterPosition).getScore());
                    }
                    item_checkbox.setChecked(true);
                    itemStateArray.put(adapterPosition, true);
                    ChoiceHelperPojo pojo = new ChoiceHelperPojo();
                    pojo.setChoice_Id(dataList.get(adapterPosition).getId());
                    pojo.setCheckList_Id(JeffCatApp.getInstance().data_list.get(List_item_position).getChecklistId());
                    pojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(List_item_position).getAssessmentId());
                    pojo.setQuestionId(dataList.get(adapterPosition).getQuestionId());
                    pojo.setmId(dataList.get(adapterPosition).getId());
                    pojo.setItem_id(dataList.get(adapterPosition).getId());
                    pojo.setItem_name(dataList.get(adapterPosition).getName());
                    // The entry's score is the running checked total at the moment of the click,
                    // as a float string such as "40.0". The submit handler writes the percentage
                    // into its own copy instead.
                    pojo.setScore(String.valueOf(multi_sum_of_all_selected_scores));
                    pojo.setSelected(true);
                    // Before the new entry is appended, earlier entries with the same item id are
                    // removed while scanning forward through the list.
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (dataList.get(adapterPosition).getId().equals(Multi_choice_arr.get(i).getItem_id())) {
                            Multi_choice_arr.remove(i);
                        }
                    }
                    Multi_choice_arr.add(pojo);
                    multi_sb = new StringBuffer();
                    Item_text = "";
                    // Joins the names with ", ", so items named Fever and Cough give "Fever,
                    // Cough". The shortened form is used only when everything but the last two
                    // characters is exactly ",". If the list is empty, Item_text stays "".
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        String tempChar = ", ";
                        multi_sb.append(i > 0 ? tempChar : "").append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length() > 1 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ? multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                    }
                    Log.e("IF_Item_text", Item_text);
                } else {
                    // Unchecking subtracts the item's score and removes entries whose item id
                    // equals the row's trimmed id, compared ignoring case, before Item_text is
                    // rebuilt.
                    item_checkbox.setChecked(false);
                    itemStateArray.put(adapterPosition, false);
                    if (!(dataList.get(adapterPosition).getScore() == null
                            || dataList.get(adapterPosition).getScore().equals("")
                            || dataList.get(adapterPosition).getScore().equals("null"))) {
                        multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores - Integer.parseInt(dataList.get(adapterPosition).getScore());
                    }
                    multi_sb = new StringBuffer();
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(adapterPosition).getId().trim())) {
                            Multi_choice_arr.remove(i);
                        }
                    }
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        String tempChar = ", ";
                        multi_sb.append(i > 0 ? tempChar : "").append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length() > 1 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ? multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                    }
                    Log.e("ELSE_Item_text", Item_text);
                }
            }
        }
    }

    /**
     * Shows one row per question in its list: Yes/No buttons for type "1" and a drop-down arrow
     * for types "2" and "3". Yes/No answers go to QuestionsArrayList at the row's position in this
     * list. Choice questions open the panel through CustomChoiceDialog and pass this row's holder
     * along.
     */
    public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {
        Activity activity = null;
        String category;
        private ArrayList<CheckListQuestionResponse> dataList;

        public CheckListQuestionAdapter(ArrayList<CheckListQuestionResponse> In_dataList, Activity activity, String category) {
            this.dataList = In_dataList;
            this.activity = activity;
            this.category = category;
        }

        @Override
        public int getItemCount() {

            return dataList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final CheckListQuestionResponse model = dataList.get(position);
            holder.Specilist_name.setText(model.getName());
            // Question_Choice ends up holding the type of whichever row was bound last.
            Question_Choice = model.getChoiceType();
            if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("2") || model.getChoiceType().equalsIgnoreCase("3")) {
                holder.Yes.setVisibility(View.GONE);
                holder.No.setVisibility(View.GONE);
                holder.DropDown.setVisibility(View.VISIBLE);
            }


            // Listeners are replaced on each bind and capture this row's model and position, so a
            // recycled view answers for the row it now shows.
            holder.Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.selected_back);
                    holder.No.setBackgroundResource(R.drawable.normal_back);
                    model.setSelected(false);
                    try {
                        // Yes records "1" in Question_obj and a slot with score "100" and result
                        // "YES"; No below records "0" and a slot with score "0" and result "NO".
                        Question_obj.put(model.getName(), "1");
                        SelectYESNOButton(model, "100", "YES", 0, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.normal_back);
                    holder.No.setBackgroundResource(R.drawable.selected_no_back);
                    model.setSelected(false);
                    try {
                        Question_obj.put(model.getName(), "0");
                        SelectYESNOButton(model, "0", "NO", 0, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            // The arrow and the sub-text row both forward to the name's click, so any of the three
            // opens the same panel.
            holder.DropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Specilist_name.performClick();
                }
            });
            holder.Relat_sub_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Specilist_name.performClick();
                }
            });
            holder.Specilist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only types "2" and "3" open the panel; for other types a click on the name
                    // does nothing. The holder passed along lets the submit handler write the
                    // picked text under this row.
                    if (dataList.get(position).getChoiceType().equalsIgnoreCase("2")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "2", position, holder);
                    } else if (dataList.get(position).getChoiceType().equalsIgnoreCase("3")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "3", position, holder);
                    }
                }
            });

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_specilist_general, parent, false);


            return new MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView Specilist_name, Specilist_sub_text;
            private TextView Yes, No;
            private ImageView DropDown;
            public RelativeLayout Relat_sub_text;


            public MyViewHolder(View view) {
                super(view);
                Specilist_name = (TextView) view.findViewById(R.id.item_specilist_text);
                Specilist_sub_text = (TextView) view.findViewById(R.id.item_specilist_sub_text);
                Yes = (TextView) view.findViewById(R.id.item_list_yes);
                No = (TextView) view.findViewById(R.id.item_list_no);
                DropDown = (ImageView) view.findViewById(R.id.item_specilist_dropdown);
                Relat_sub_text = (RelativeLayout) view.findViewById(R.id.item_speci_sub_text);


            }
        }
    }

    //.................................................Clinical Adapter..............................................................//


    public class CheckListClinialQuestionAdapter extends RecyclerView.Adapter<CheckListClinialQuestionAdapter.MyViewHolder> {
        Activity activity = null;
        private ArrayList<CheckListQuestionResponse> dataList;

        /**
         * Adapter for clinical_data_list. It binds rows the same way as CheckListQuestionAdapter,
         * but inflates item_specilist_new and writes Yes/No answers to slots placed after all
         * data_list slots.
         */
        public CheckListClinialQuestionAdapter(ArrayList<CheckListQuestionResponse> In_dataList, Activity activity) {
            this.dataList = In_dataList;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {

            return dataList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final CheckListQuestionResponse model = dataList.get(position);
            holder.Specilist_name.setText(model.getName());
            Question_Choice = model.getChoiceType();
            if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("2") || model.getChoiceType().equalsIgnoreCase("3")) {
                holder.Yes.setVisibility(View.GONE);
                holder.No.setVisibility(View.GONE);
                holder.DropDown.setVisibility(View.VISIBLE);
            }


            holder.Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.selected_back);
                    holder.No.setBackgroundResource(R.drawable.normal_back);
                    model.setSelected(false);
                    try {
                        Question_obj.put(model.getName(), "1");
                        // Clinical slots come after the data_list slots, in the order setBodyUI
                        // built QuestionsArrayList. With 5 data_list questions, the clinical row
                        // at position 2 writes slot 7.
                        SelectYESNOButton(model, "100", "YES", 0, JeffCatApp.getInstance().data_list.size() + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.normal_back);
                    holder.No.setBackgroundResource(R.drawable.selected_no_back);
                    model.setSelected(false);
                    try {
                        Question_obj.put(model.getName(), "0");
                        SelectYESNOButton(model, "0", "NO", 0, JeffCatApp.getInstance().data_list.size() + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            holder.DropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Specilist_name.performClick();
                }
            });
            holder.Relat_sub_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Specilist_name.performClick();
                }
            });
            holder.Specilist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (JeffCatApp.getInstance().data_list.get(position).getChoiceType().equalsIgnoreCase("2")) {

                    } else if (JeffCatApp.getInstance().data_list.get(position).getChoiceType().equalsIgnoreCase("3")) {

                    }
                }
            });

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The holder looks up the same view ids as CheckListQuestionAdapter's holder, so
            // item_specilist_new has to define all of them for the visibility and listener calls
            // in onBindViewHolder to work.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_specilist_new, parent, false);


            return new MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView Specilist_name, Specilist_sub_text;
            private TextView Yes, No;
            private ImageView DropDown;
            public RelativeLayout Relat_sub_text;


            public MyViewHolder(View view) {
                super(view);
                Specilist_name = (TextView) view.findViewById(R.id.item_specilist_text);
                Specilist_sub_text = (TextView) view.findViewById(R.id.item_specilist_sub_text);
                Yes = (TextView) view.findViewById(R.id.item_list_yes);
                No = (TextView) view.findViewById(R.id.item_list_no);
                DropDown = (ImageView) view.findViewById(R.id.item_specilist_dropdown);
                Relat_sub_text = (RelativeLayout) view.findViewById(R.id.item_speci_sub_text);


            }
        }
    }

}
