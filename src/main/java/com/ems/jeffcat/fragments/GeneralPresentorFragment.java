/*
 * Presents a checklist of questions for one speciality and records the answers. It loads questions
 * into the app-wide data_list, from the asset general_encounter.json when a connection is present
 * and from the database otherwise, and shows them through CheckListQuestionAdapter. Yes/No rows
 * write straight into QuestionsArrayList; drop-down rows open an in-layout choice panel through
 * CustomChoiceDialog, whose ChoiceListAdapter writes the fragment fields Item_text, the score
 * fields, local_choice_arr and Multi_choice_arr. The panel's submit button then turns those fields
 * into choice_helper_arr, QuestionsArrayList and saved preferences. The options menu must be
 * created before a panel opens, because the panel uses searchItem to filter its choices.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * The two adapters are non-static inner classes, so their click handlers read and overwrite this
 * fragment's fields directly instead of passing results back.
 */
@SuppressWarnings({"MissingPermission", "deprecation"})
public class GeneralPresentorFragment extends Fragment {


    // Static, so each call of setBodyUI overwrites them with the layouts of the newest view.
    // Opening a choice panel shows rl_searchencounter and hides ll_patient_encounter, and submit,
    // the back arrow or losing search focus reverse that.
    public static RelativeLayout rl_searchencounter;
    public static LinearLayout ll_patient_encounter;
    RecyclerView presentrecyclerView, dialog_recyclerView;
    View rootview;
    RelativeLayout Presenter_bottom_bar;
    TextView Presenter_bottom_textview, Label_presenter_evaluator_name;
    AppCompatAutoCompleteTextView presenter_evaluator_name;
    public boolean Dialg_flag = false;
    CheckListQuestionAdapter listQuestionsAdapter;
    ChoiceListAdapter mChoiceListAdapter;
    Activity mActivity;
    DataBaseHelper dataBaseHelper;
    // Id and Name come from home_list_data when present. Id becomes the checklist id of each
    // loaded question and the key of the offline database query.
    String Name = "", Id = "", model_name, model_Id = "", assessmentTypesId = "", speci_ID, speciName;
    LinearLayout ll_calendar;
    TextView item_calendar;
    // QuestionsArrayList holds one entry per question, in the same order as data_list, so a row
    // position indexes both; answer handlers replace the entry at that position.
    ArrayList<Questions_helper_pojo> questions_list, QuestionsArrayList;
    SpecialityNameResponse home_list_data;
    // Index of the question whose choice panel is open, handed to ChoiceListAdapter so its clicks
    // read the right question from data_list.
    int List_position;

    // Submit removes this question's earlier entry and adds at most one, so the list keeps one
    // summary per answered drop-down question.
    ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();
    // Checkbox picks of the open multi-choice question, seeded from saved preferences when a panel
    // opens and edited by checkbox clicks.
    ArrayList<ChoiceHelperPojo> Multi_choice_arr;
    // Holds the radio pick of the open question; each radio click clears it before adding, so it
    // has zero or one entry.
    ArrayList<ChoiceHelperPojo> local_choice_arr;

    private static final int REQUEST_CODE = 1234;
    // Rebuilt on every submit from the ids in choice_helper_arr.
    JSONArray arr;
    // Maps a question name to "1" after Yes or "0" after No.
    JSONObject Question_obj;
    // Text shown under a question row after submit: the chosen radio name, or the checked names
    // joined by ", ".
    String Item_text = "";
    // Multi-choice scores are raw sums: of all choices of the open question, and of the checked
    // ones. The radio maximum is the highest choice score seen while binding rows and is the
    // divisor for the radio percentage.
    float multi_sum_of_all_scores = 0, multi_sum_of_all_selected_scores = 0, radio_score_of_selected_item,
            radio_maximum_scores = 0;
    // Whole-number percentages, derived from the float fields above by truncating casts.
    int multi_calculated_scores = 0, radio_calculated_scores = 0;
    String Question_Choice = "";
    String checklistSubmissionHistoryId = "";
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    private UserTaggingAdapter userTaggingAdapter = null;
    // Evaluator suggestions read from the database, shown in presenter_evaluator_name through
    // userTaggingAdapter.
    private List<FollowingResultItem> tagSuggestionsList = new ArrayList<>();
    private String newText = "", oldText = "";
    MenuItem searchItem;
    // Last query typed into the search view. The focus listener closes the search only while it is
    // empty, and submit resets it.
    String searchQuery ="";


    private final String TAG = GeneralPresentorFragment.class.getName();

    public GeneralPresentorFragment() {
        // Required empty public constructor
    }

    // The bundle is read in onCreate under the keys speci_ID, speciName, assessmentTypesId and
    // home_list_data, the last holding a SpecialityNameResponse as JSON.
    public static GeneralPresentorFragment newInstance(Bundle bundle) {
        GeneralPresentorFragment fragment = new GeneralPresentorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    // Holds the picked date. openCalendar seeds the picker from it, so the picker reopens on the
    // last chosen day and starts on the current day.
    private Calendar myCalendar = Calendar.getInstance();

    private DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker reports a zero-based month, which is what Calendar.MONTH expects, so the
            // values are stored unchanged before the label is refreshed.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateStartDate();
        }
    };

    private void updateStartDate() {
        // Two-digit month and day then a four-digit year, separated by slashes. Locale.US keeps
        // the digits and separators the same whatever the device locale.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        item_calendar.setText(sdf.format(myCalendar.getTime()));


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is only set when the context is an Activity. setBodyUI, the dialogs and every
        // preference call use it, so they depend on this running first.
        if (context instanceof Activity) {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not run and searchItem, which CustomChoiceDialog
        // uses, would stay null.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            speci_ID = getArguments().getString("speci_ID");
            speciName = getArguments().getString("speciName");
            assessmentTypesId = getArguments().getString("assessmentTypesId");
            // The speciality arrives as a JSON string and is parsed back with Gson; setBodyUI
            // reads its id and name only when the result is not null.
            home_list_data = new Gson().fromJson(getArguments().getString("home_list_data"), SpecialityNameResponse.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_general_patient, container, false);

        // setBodyUI looks up every view in rootview, so rootview must be inflated before it runs.
        setBodyUI();

        return rootview;
    }

    // Shows a message that can only be closed with Ok. Only pressing Ok saves the speciality name
    // and id and the PresenterSubmit marker "DataSubmit" to preferences.
    public void DialogShow(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
                        PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
                    }
                });

        AlertDialog deleteDialog = alertDialogBuilder.create();
        deleteDialog.show();
    }

    // Binds the views and the evaluator field, loads the questions online or offline, builds
    // QuestionsArrayList with one "None" entry per question and attaches the question adapter.
    private void setBodyUI() {
        // Built first because both the evaluator suggestions and the offline questions come from
        // the database.
        dataBaseHelper = new DataBaseHelper(mActivity);
        item_calendar = (TextView) rootview.findViewById(R.id.item_calendar);
        ll_calendar = (LinearLayout) rootview.findViewById(R.id.ll_calendar);
        ll_calendar = (LinearLayout) rootview.findViewById(R.id.ll_calendar);
        ll_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalendar();
            }
        });
        rl_searchencounter = (RelativeLayout) rootview.findViewById(R.id.rl_searchencounter);
        ll_patient_encounter = (LinearLayout) rootview.findViewById(R.id.ll_patient_encounter);
        Presenter_bottom_bar = (RelativeLayout) rootview.findViewById(R.id.presenter_bottom_bar);
        presentrecyclerView = rootview.findViewById(R.id.presentation_recycler_view);
        Presenter_bottom_textview = rootview.findViewById(R.id.presenter_bottom_textview);
        presenter_evaluator_name = rootview.findViewById(R.id.presenter_evaluator_name);
        Label_presenter_evaluator_name = rootview.findViewById(R.id.label_presenter_evaluator_name);
        if (userTaggingAdapter != null)
            userTaggingAdapter.notifyDataSetChanged();
        tagSuggestionsList = dataBaseHelper.getEvaluatorsData();
        userTaggingAdapter = new UserTaggingAdapter(mActivity, tagSuggestionsList);
        if (home_list_data != null) {
            Id = home_list_data.getId();
            Name = home_list_data.getName();
        }
        // Reset on each view creation so answers from an earlier view do not remain.
        Question_obj = new JSONObject();
        questions_list = new ArrayList<>();


        presenter_evaluator_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // oldText is empty here, so lastIndexOf returns -1 and the prefix is substring(0,
                // 0), an empty string; picking a name like "Ann" yields "Ann " with the cursor
                // moved to the end.
                newText = oldText.substring(0, oldText.lastIndexOf(" ") + 1) + presenter_evaluator_name.getText().toString() + " ";
                presenter_evaluator_name.setText(newText.trim() + " ");
                presenter_evaluator_name.setSelection(presenter_evaluator_name.getText().length());

            }
        });
        presenter_evaluator_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves normal touch handling to the view; focusable touch mode
                // is enabled only once the user touches the field.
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
                // Suggestions are attached only while the field has text, so clearing it removes
                // the drop-down.
                if (!s.toString().isEmpty()) {
                    presenter_evaluator_name.setAdapter(userTaggingAdapter);
                } else {
                    presenter_evaluator_name.setAdapter(null);
                }
            }
        });

        // Check connection first
        if (GlobalClass.isInternetPresent(mActivity)) {
            // data_list is shared through JeffCatApp, so it is cleared before reloading to keep
            // questions from an earlier load from piling up.
            JeffCatApp.getInstance().data_list.clear();

            // Online
            // Load data from JSON
            try {

                // Each element needs assessmentId, choiceType, id, name and a "choice" array.
                // Prefixing with "" turns numbers into strings. A JSONException stops parsing and
                // is only printed, so questions added before it stay in the list.
                JSONArray jsonArray = new JSONArray(GlobalClass.readJSONFromAsset(mActivity, "general_encounter.json"));
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        CheckListQuestionResponse checkListQuestionResponse = new CheckListQuestionResponse();

                        checkListQuestionResponse.setAssessmentId("" + jsonArray.getJSONObject(i).get("assessmentId"));
                        checkListQuestionResponse.setChoiceType("" + jsonArray.getJSONObject(i).get("choiceType"));
                        checkListQuestionResponse.setId("" + jsonArray.getJSONObject(i).get("id"));
                        checkListQuestionResponse.setName("" + jsonArray.getJSONObject(i).get("name"));
                        // The checklist id comes from home_list_data, not from the asset file.
                        checkListQuestionResponse.setChecklistId(Id);

                        JSONArray choice_arr = jsonArray.getJSONObject(i).getJSONArray("choice");
                        ArrayList<CheckListQuestionChoiceResponse> check_choice_data = new ArrayList<>();


                        for (int j = 0; j < choice_arr.length(); j++) {
                            CheckListQuestionChoiceResponse checkListQuestionChoiceResponse = new CheckListQuestionChoiceResponse();
                            // Choice keys are read with getString, so a missing key throws and
                            // ends parsing through the catch below.
                            checkListQuestionChoiceResponse.setQuestionId(choice_arr.getJSONObject(j).getString("questionId"));
                            checkListQuestionChoiceResponse.setScore(choice_arr.getJSONObject(j).getString("score"));
                            checkListQuestionChoiceResponse.setSequence(choice_arr.getJSONObject(j).getString("sequence"));
                            checkListQuestionChoiceResponse.setId(choice_arr.getJSONObject(j).getString("id"));
                            checkListQuestionChoiceResponse.setName(choice_arr.getJSONObject(j).getString("name"));
                            check_choice_data.add(checkListQuestionChoiceResponse);

                        }

                        //Add choices to question
                        checkListQuestionResponse.setChoicedata(check_choice_data);
                        //Add questions to list
                        JeffCatApp.getInstance().data_list.add(checkListQuestionResponse);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry starts with result "None" and the question's choice type;
            // CustomChoiceDialog reads that type when marking earlier answers.
            QuestionsArrayList = new ArrayList<>();
            if (JeffCatApp.getInstance().data_list.size() > 0) {
                for (int i = 0; i < JeffCatApp.getInstance().data_list.size(); i++) {
                    Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                    questions_helper_pojo.setQuestion_choice_type(JeffCatApp.getInstance().data_list.get(i).getChoiceType());
                    questions_helper_pojo.setQuestion_result("None");

                    QuestionsArrayList.add(questions_helper_pojo);
                }

            }

            listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list, mActivity, "Normal");
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            presentrecyclerView.setLayoutManager(mLayoutManager);
            presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
            presentrecyclerView.setAdapter(listQuestionsAdapter);

            // The bottom bar shows the saved user email; the offline branch appends " (Offline)".
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));

        } else {
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity) + " (Offline)");

            // Read the question data from the database
            JeffCatApp.getInstance().data_list = dataBaseHelper.getQuestionData(Id, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
            if (JeffCatApp.getInstance().data_list != null && JeffCatApp.getInstance().data_list.size() > 0) {

                QuestionsArrayList = new ArrayList<>();
                for (int i = 0; i < JeffCatApp.getInstance().data_list.size(); i++) {
                    Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                    questions_helper_pojo.setQuestion_choice_type(JeffCatApp.getInstance().data_list.get(i).getChoiceType());
                    questions_helper_pojo.setQuestion_result("None");

                    QuestionsArrayList.add(questions_helper_pojo);
                }


                listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list, mActivity, "Normal");
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                presentrecyclerView.setLayoutManager(mLayoutManager);
                presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
                presentrecyclerView.setAdapter(listQuestionsAdapter);

            }
        }

        // Runs on both paths, so the bottom bar is hidden in either case.
        HideBottomFields();
    }

    private void HideBottomFields() {
        // The handler posts to the thread that creates it, here the UI thread; the bar disappears
        // 4000 ms after setup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Presenter_bottom_bar.setVisibility(View.GONE);
            }
        }, 4000);
    }


    // Opens the choice panel for one drop-down question inside the fragment layout rather than in
    // a dialog. It resets the per-panel state, restores saved picks, marks earlier answers as
    // selected, wires the submit button and attaches a new ChoiceListAdapter. It calls searchItem
    // directly, so it needs onCreateOptionsMenu to have run.
    private void CustomChoiceDialog(final ArrayList<CheckListQuestionChoiceResponse> data_list, final String choice_type, final int position, final CheckListQuestionAdapter.MyViewHolder holder) {

        // The search item is shown and expanded so typing filters this panel's choices at once.
        searchItem.setVisible(true);
        rl_searchencounter.setVisibility(View.VISIBLE);
        ll_patient_encounter.setVisibility(View.INVISIBLE);

        //Used for auto expand searchview at load time(In Android)
        searchItem.expandActionView();

        // Scores start from zero and the answer text empty each time a panel opens, so values
        // from another question do not carry over.
        Item_text = "";
        multi_sum_of_all_scores = 0;
        multi_sum_of_all_selected_scores = 0;
        multi_calculated_scores = 0;

        radio_score_of_selected_item = 0;
        radio_maximum_scores = 0;
        radio_calculated_scores = 0;

        // other_choice_arr gathers saved picks that belong to other questions, so submit can write
        // them back together with this question's picks.
        Multi_choice_arr = new ArrayList<>();
        local_choice_arr = new ArrayList<>();
        final ArrayList<ChoiceHelperPojo> other_choice_arr = new ArrayList<>();

        final Gson converter = new Gson();
        final String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
        Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
        }.getType();
        // "0" is the stored marker for "no saved multi-choice data", written on the empty path of
        // the submit handler. Any other value is parsed as a JSON list of ChoiceHelperPojo, whose
        // picks of this question go to Multi_choice_arr and those of other questions are kept aside.
        if (!json.equalsIgnoreCase("0")) {
            // The saved value is one JSON list covering every multi-choice question; each entry is
            // sorted by comparing its question id with the open question's id.
            ArrayList<ChoiceHelperPojo> load = converter.fromJson(json, type);
            for (ChoiceHelperPojo saved : load)
                (JeffCatApp.getInstance().data_list.get(position).getId().equals(saved.getQuestionId()) ? Multi_choice_arr : other_choice_arr).add(saved);
        }

        // The same recycler view serves every panel, so each open replaces its adapter.
        dialog_recyclerView = rootview.findViewById(R.id.choice_recycler_view);


        // Marks a choice as selected when some QuestionsArrayList entry has its question id and
        // option id, compared after GlobalClass.CheckStringNull. Flags are only set here; the
        // radio and checkbox click handlers clear them. Radio questions stop at the first match
        // for a choice, others keep scanning.
        if (QuestionsArrayList.size() > 0 && data_list.size() > 0) {
            for (int j = 0; j < data_list.size(); j++) {
                for (int i = 0; i < QuestionsArrayList.size(); i++) {
                    if (QuestionsArrayList.get(i).getQuestion_choice_type().equals("2")) {
                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(data_list.get(j).getQuestionId()) &&
                                GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(data_list.get(j).getId())) {
                            data_list.get(j).setSelected(true);
                            break;
                        }
                    } else {
                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(data_list.get(j).getQuestionId()) &&
                                GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(data_list.get(j).getId())) {
                            data_list.get(j).setSelected(true);
                        }
                    }
                }
            }
        }


        // Saved before the listener is built; the listener captures position, choice_type and
        // holder of this open, replacing the previous open's listener.
        List_position = position;
        rootview.findViewById(R.id.choice_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Stop auto expand searchview at load time(In Android)
                searchQuery ="";
                searchItem.collapseActionView();
                searchItem.setVisible(false);
                rl_searchencounter.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);


                // The row's sub-text shows the picked answer text, or is hidden when nothing is
                // picked.
                if (!Item_text.isEmpty()) {
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                    holder.Specilist_sub_text.setText(Item_text);
                } else {
                    holder.Relat_sub_text.setVisibility(View.GONE);
                }

                //Remove data from helper pozo if present
                if (choice_helper_arr.size() > 0) {
                    for (int i = 0; i < choice_helper_arr.size(); i++) {
                        if (JeffCatApp.getInstance().data_list.get(position).getId().equals(choice_helper_arr.get(i).getQuestionId())) {
                            choice_helper_arr.remove(i);
                            break;
                        }
                    }
                }


                // Radio path. local_choice_arr has at most one pick, so at most one helper entry
                // is added and the question's QuestionsArrayList entry is replaced by one carrying
                // the choice id as option id and the radio percentage as score.
                if (choice_type.equalsIgnoreCase("2")) {
                    // Data from list adapter radio button as per question
                    if (local_choice_arr != null && local_choice_arr.size() > 0) {
                        for (int k = 0; k < local_choice_arr.size(); k++) {

                            ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                            choiceHelperPojo.setChoice_Id(local_choice_arr.get(k).getChoice_Id());
                            choiceHelperPojo.setCheckList_Id(local_choice_arr.get(k).getCheckList_Id());
                            choiceHelperPojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            choiceHelperPojo.setQuestionId(local_choice_arr.get(k).getQuestionId());
                            choiceHelperPojo.setScore(local_choice_arr.get(k).getScore());
                            choiceHelperPojo.setSelected(local_choice_arr.get(k).isSelected());
                            choiceHelperPojo.setResponseText(Item_text);
                            choice_helper_arr.add(choiceHelperPojo);

                            // Data Sending in Question Pojo
                            Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                            questions_helper_pojo.setQuestion_Id(local_choice_arr.get(k).getQuestionId());
                            questions_helper_pojo.setQuestion_name(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            questions_helper_pojo.setQuestion_result("");
                            questions_helper_pojo.setQuestion_score(local_choice_arr.get(k).getScore());
                            questions_helper_pojo.setmOptionID(local_choice_arr.get(k).getChoice_Id());
                            questions_helper_pojo.setQuestion_choice_type(choice_type);
                            questions_helper_pojo.setQuestion_assessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());

                            // remove runs before add, so a position outside the list throws before
                            // anything changes and the exception is only printed.
                            try {
                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, questions_helper_pojo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (choice_type.equalsIgnoreCase("3")) {

                    // Data from list adapter Multi Choice button as per question
                    multi_sum_of_all_selected_scores = 0;
                    for (int j = 0; j < Multi_choice_arr.size(); j++) {
                        for (int i = 0; i < JeffCatApp.getInstance().data_list.get(position).getChoicedata().size(); i++) {
                            if (Multi_choice_arr.get(j).getItem_id().equals(JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(i).getId())) {

                                if (JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(i).getScore() != null && !JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(i).getScore().equals("") && !JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(i).getScore().equals("null")) {
                                    multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(JeffCatApp.getInstance().data_list.get(position).getChoicedata().get(i).getScore());
                                }
                                break;
                            }
                        }
                    }
                    // Example: choice scores 10, 20 and 30 give a total of 60; picks scoring 10
                    // and 30 give 40, and 40/60*100 = 66.67 truncates to 66. If either sum is 0
                    // the value stays at the 0 set when the panel opened.
                    if (multi_sum_of_all_selected_scores != 0 && multi_sum_of_all_scores != 0) {
                        multi_calculated_scores = (int) ((multi_sum_of_all_selected_scores / multi_sum_of_all_scores) * 100);
                        if (multi_calculated_scores < 0) {
                            multi_calculated_scores = 0;
                        }
                    }


                    if (Multi_choice_arr != null && Multi_choice_arr.size() > 0) {
                        // The loop starts at the last index, so it runs once and records only the
                        // most recent pick, with the percentage as its score.
                        for (int k = Multi_choice_arr.size() - 1; k < Multi_choice_arr.size(); k++) {

                            ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                            choiceHelperPojo.setChoice_Id(Multi_choice_arr.get(k).getChoice_Id());
                            choiceHelperPojo.setCheckList_Id(Multi_choice_arr.get(k).getCheckList_Id());
                            choiceHelperPojo.setAssessmentId(Multi_choice_arr.get(k).getAssessmentId());
                            choiceHelperPojo.setQuestionId(Multi_choice_arr.get(k).getQuestionId());
                            choiceHelperPojo.setScore(String.valueOf(multi_calculated_scores));
                            choiceHelperPojo.setSelected(Multi_choice_arr.get(k).isSelected());
                            choiceHelperPojo.setResponseText(Item_text);
                            choice_helper_arr.add(choiceHelperPojo);

                            // Data Sending in Question Pojo
                            Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
                            questions_helper_pojo.setQuestion_Id(Multi_choice_arr.get(k).getQuestionId());
                            questions_helper_pojo.setQuestion_name(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            questions_helper_pojo.setQuestion_result("");
                            // The question score comes from the pick's own score, which the
                            // checkbox click set to the raw selected sum at that moment, not to
                            // the percentage.
                            questions_helper_pojo.setQuestion_score(Multi_choice_arr.get(k).getScore());
                            questions_helper_pojo.setmOptionID(Multi_choice_arr.get(k).getmId());
                            questions_helper_pojo.setQuestion_choice_type(choice_type);
                            questions_helper_pojo.setQuestion_assessmentId(JeffCatApp.getInstance().data_list.get(position).getAssessmentId());
                            try {
                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, questions_helper_pojo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Persists this question's picks with the other questions' picks so that
                        // reopening a panel, here or in the choice adapter, restores its own. With no
                        // picks left at all, the "0" marker is stored instead.
                        other_choice_arr.addAll(Multi_choice_arr);
                        String jsonCal = new Gson().toJson(other_choice_arr);
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, jsonCal, mActivity);
                    } else {
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, other_choice_arr.isEmpty() ? "0" : new Gson().toJson(other_choice_arr), mActivity);
                        try {
                            // Clearing the question id stops the marking loop in
                            // CustomChoiceDialog from matching this question on the next open, and
                            // the result returns to "None".
                            if (QuestionsArrayList.size() > 0) {
                                QuestionsArrayList.get(position).setQuestion_Id(null);
                            }
                            QuestionsArrayList.get(position).setQuestion_result("None");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Builds an object of the form {"choice": [{"id": ...}, ...]} from every helper
                // entry, while the field arr keeps the array.
                JSONObject mainobj = new JSONObject();
                arr = new JSONArray();
                try {
                    for (int i = 0; i < choice_helper_arr.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", choice_helper_arr.get(i).getChoice_Id());
                        arr.put(obj);
                    }
                    mainobj.put("choice", arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The total is summed here, after the listener is set but before any click can reach it,
        // so submit divides by the full total. Scores that fail to parse are printed and skipped.
        if (choice_type.equalsIgnoreCase("3")) {
            for (int i = 0; i < data_list.size(); i++) {
                try {
                    if (data_list.get(i).getScore() != null && !data_list.get(i).getScore().equals("") && !data_list.get(i).getScore().equals("null")) {
                        multi_sum_of_all_scores = multi_sum_of_all_scores + Integer.parseInt(data_list.get(i).getScore());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // The same list is passed as both full and filtered list; filtering later only swaps the
        // filtered reference, so choice objects stay shared with data_list.
        mChoiceListAdapter = new ChoiceListAdapter(data_list, data_list, mActivity, choice_type, List_position);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        dialog_recyclerView.setLayoutManager(mLayoutManager);
        dialog_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The recycler view is reused across opens, so the divider is added only the first time to
        // avoid stacking dividers.
        if (dialog_recyclerView.getItemDecorationCount() == 0)
            dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        dialog_recyclerView.setAdapter(mChoiceListAdapter);
    }

    // Shows one question's choices as radio buttons (type "2") or checkboxes (type "3") and
    // supports name filtering. Clicks translate the filtered row back to an index in dataList and
    // write the picks, answer text and scores into the fragment fields that submit reads.
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> implements Filterable {

        private ArrayList<CheckListQuestionChoiceResponse> dataList;
        private ArrayList<CheckListQuestionChoiceResponse> dataListFilterd;

        /**
         * Index of the question in the app-wide data_list, used to read its ids and choice names
         * on click.
         */
        private int List_item_position;
        Activity activity = null;
        String choice_type;
        /**
         * Checkbox state per choice. bind and the click handler key it by index in dataList, so a
         * choice keeps its state while the list is filtered.
         */
        SparseBooleanArray itemStateArray = new SparseBooleanArray();

        StringBuffer multi_sb = new StringBuffer();
        boolean checked = false;
        /**
         * Index in dataList of the last clicked radio, or -1 before any click; bind checks the row
         * whose choice sits at this index.
         */
        private int lastSelectedPosition = -1;


        public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> dataList, ArrayList<CheckListQuestionChoiceResponse> dataListFilterd, Activity activity, final String choice_type, int List_item_position) {
            this.dataList = dataList;
            this.dataListFilterd = dataListFilterd;
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = List_item_position;
        }


        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // An empty query restores the full list. Otherwise names are matched as
                    // case-insensitive substrings. The shown list is swapped only in
                    // publishResults, on the UI thread.
                    FilterResults filterResults = new FilterResults();
                    if (charString.isEmpty()) {
                        filterResults.values = dataList;
                    } else {
                        ArrayList<CheckListQuestionChoiceResponse> filteredList = new ArrayList<>();
                        for (CheckListQuestionChoiceResponse list : dataList) {
                            if (list.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(list);
                            }
                        }

                        filterResults.values = filteredList;
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The values come from performFiltering above, which always stores an
                    // ArrayList of choices, so the cast holds.
                    dataListFilterd = (ArrayList<CheckListQuestionChoiceResponse>) filterResults.values;

                    // refresh the list with filtered data
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so only matching choices get rows.
            return dataListFilterd.size();
        }

        @Override
        public void onBindViewHolder(final ChoiceListAdapter.MyViewHolder holder, final int position) {
            final CheckListQuestionChoiceResponse model = dataListFilterd.get(position);

            // Radio binding. The maximum is recomputed over the shown list on every bind and only
            // grows from the 0 set at panel open. Example: scores 0, 5 and 10 give 10, so picking
            // 5 later yields 5/10*100 = 50.
            if (choice_type.equalsIgnoreCase("2")) {
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);
                holder.item_radio.setText(model.getName());

                for (int i = 0; i < dataListFilterd.size(); i++) {
                    if (dataListFilterd.get(i).getScore() != null && !dataListFilterd.get(i).getScore().equals("") && !dataListFilterd.get(i).getScore().equals("null")) {
                        if (radio_maximum_scores < Integer.parseInt(dataListFilterd.get(i).getScore())) {
                            radio_maximum_scores = Integer.parseInt(dataListFilterd.get(i).getScore());
                        }
                    }
                }


                // A choice restored as selected is clicked for real after 100 ms, so the radio
                // handler rebuilds local_choice_arr and Item_text. That handler clears every
                // selected flag, so the restore happens only once.
                if (model.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);
                } else {
                    // Other rows are checked only when they hold the last clicked choice, compared
                    // by dataList index so filtering does not move the mark.
                    holder.item_radio.setChecked(lastSelectedPosition == dataList.indexOf(model));
                }
            } else if (choice_type.equalsIgnoreCase("3")) {
                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);
                holder.item_checkbox.setText(model.getName());

                // A restored checkbox pick is forced to unchecked and then clicked after 20 ms, so
                // onClick treats it as newly checked and adds its score and pick; onClick also
                // clears the choice's selected flag.
                if (model.isSelected()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            itemStateArray.put(position, false);
                            holder.item_checkbox.performClick();
                        }
                    }, 20);
                }
                // Passes the dataList index, not the row position, so the state from
                // itemStateArray follows the choice through filtering.
                holder.bind(dataList.indexOf(model));
            }

        }

        @Override
        public ChoiceListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);

            return new ChoiceListAdapter.MyViewHolder(itemView);
        }


        /**
         * Holds both controls; the row type decides which one onBindViewHolder shows. The holder
         * itself handles checkbox clicks, and an anonymous listener handles radio clicks.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AppCompatRadioButton item_radio;
            AppCompatCheckBox item_checkbox;
            RelativeLayout RadioBox_Rela, CheckBox_Rela;
            LinearLayout ll_input;

            public MyViewHolder(View view) {
                super(view);
                item_checkbox = (AppCompatCheckBox) view.findViewById(R.id.item_checkbox);
                ll_input = (LinearLayout) view.findViewById(R.id.ll_input);

                CheckBox_Rela = (RelativeLayout) view.findViewById(R.id.select_checkbox);
                RadioBox_Rela = (RelativeLayout) view.findViewById(R.id.select_radio);

                item_radio = (AppCompatRadioButton) view.findViewById(R.id.item_radio);
                item_radio.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A radio click clears every selected flag, scores the clicked choice
                        // against the maximum, sets Item_text to its name and replaces
                        // local_choice_arr with a single pick.
                        try {
                            checked = false;
                            Item_text = "";
                            radio_calculated_scores = 0;
                            // Uncheck the all previous checked and count current score
                            for (int j = 0; j < dataList.size(); j++) {
                                if (dataList.get(j).isSelected()) {
                                    dataList.get(j).setSelected(false);
                                }
                            }

                            // Maps the row in the filtered list to its index in the full list,
                            // which the score and name lookups below need.
                            lastSelectedPosition = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));

                            if (dataList.get(lastSelectedPosition).getScore() != null && !dataList.get(lastSelectedPosition).getScore().equals("") && !dataList.get(lastSelectedPosition).getScore().equals("null")) {
                                radio_score_of_selected_item = Integer.parseInt(dataList.get(lastSelectedPosition).getScore());
                                //Calculate current score
                                radio_calculated_scores = (int) ((radio_score_of_selected_item / radio_maximum_scores) * 100);

                                if (radio_calculated_scores < 0) {
                                    radio_calculated_scores = 0;
                                }

                                Log.e("radio_calculated_scores", radio_calculated_scores + "");

                            }


                            // dataList is this question's own choicedata from data_list, so
                            // lastSelectedPosition indexes the same choice in both.
                            Item_text = JeffCatApp.getInstance().data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getName();
                            local_choice_arr.clear();
                            // Save current item in the helper list
                            ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                            choiceHelperPojo.setChoice_Id(JeffCatApp.getInstance().data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getId());
                            // Radio picks carry an empty checklist id, unlike checkbox picks,
                            // which take the question's checklist id.
                            choiceHelperPojo.setCheckList_Id("");
                            choiceHelperPojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(List_item_position).getAssessmentId());
                            choiceHelperPojo.setQuestionId(JeffCatApp.getInstance().data_list.get(List_item_position).getId());
                            choiceHelperPojo.setScore(String.valueOf(radio_calculated_scores));
                            choiceHelperPojo.setSelected(true);

                            local_choice_arr.add(choiceHelperPojo);

                            try {
                                // The 100 ms delay lets the current click finish before every row
                                // is rebound with the new lastSelectedPosition.
                                new Handler().postDelayed(new Runnable() {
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


                // Restore the checked state of choices saved earlier
                Gson converter = new Gson();
                String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
                Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
                }.getType();
                // Each new holder rereads the saved picks and marks every dataList choice whose id
                // equals a saved item id, matching on item id only.
                if (!json.equalsIgnoreCase("0")) {
                    ArrayList<ChoiceHelperPojo> load = converter.fromJson(json, type);

                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < load.size(); j++) {
                            if (load.get(j).getItem_id().equalsIgnoreCase(dataList.get(i).getId())) {
                                itemStateArray.put(i, true);
                            }
                        }
                    }
                }

                // Checkbox clicks go to onClick below, which toggles the state.
                item_checkbox.setOnClickListener(this);
            }

            /**
             * Choices with no entry in itemStateArray are shown unchecked.
             */
            void bind(int position) {
                if (!itemStateArray.get(position, false)) {
                    item_checkbox.setChecked(false);
                } else {
                    item_checkbox.setChecked(true);
                }
            }

            @Override
            public void onClick(View v) {
                // Clears only this choice's selected flag, so the restore in onBindViewHolder does
                // not click it again.
                int getPosition = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == getPosition) {
                        if (dataList.get(i).isSelected()) {
                            dataList.get(i).setSelected(false);
                        }
                    }
                }

                // State comes from itemStateArray, not from the checkbox, so a restored pick
                // forced to false is treated as newly checked.
                boolean checked = itemStateArray.get(getPosition, false);
                if (!checked) {
                    // Blank or "null" scores are skipped, so such choices add nothing to the
                    // selected sum.
                    if (dataList.get(getPosition).getScore() != null && !dataList.get(getPosition).getScore().equals("") && !dataList.get(getPosition).getScore().equals("null")) {
                        multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(dataList.get(getPosition).getScore());
                    }

                    item_checkbox.setChecked(true);

                    // Picking the choice named exactly "Other" shows the row's ll_input; any other
                    // name hides it.
                    if (dataList.get(getPosition).getName().equals("Other") && item_checkbox.isChecked()) {
                        ll_input.setVisibility(View.VISIBLE);
                    } else {
                        ll_input.setVisibility(View.GONE);
                    }

                    itemStateArray.put(getPosition, true);


                    // Save current item in the helper list
                    ChoiceHelperPojo choiceHelperPojo = new ChoiceHelperPojo();
                    choiceHelperPojo.setChoice_Id(dataList.get(getPosition).getId());
                    choiceHelperPojo.setCheckList_Id(JeffCatApp.getInstance().data_list.get(List_item_position).getChecklistId());
                    choiceHelperPojo.setAssessmentId(JeffCatApp.getInstance().data_list.get(List_item_position).getAssessmentId());
                    choiceHelperPojo.setQuestionId(JeffCatApp.getInstance().data_list.get(List_item_position).getId());
                    choiceHelperPojo.setmId(dataList.get(getPosition).getId());
                    choiceHelperPojo.setItem_id(dataList.get(getPosition).getId());
                    choiceHelperPojo.setItem_name(dataList.get(getPosition).getName());
                    // The pick's score is the raw selected sum after adding this choice, e.g. 10
                    // then 40 after picking choices scoring 10 and 30.
                    choiceHelperPojo.setScore(String.valueOf(multi_sum_of_all_selected_scores));
                    choiceHelperPojo.setSelected(true);

                    //Remove past data in the case of same question
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (dataList.get(getPosition).getId().equals(Multi_choice_arr.get(i).getItem_id())) {
                            Multi_choice_arr.remove(i);
                        }
                    }

                    Multi_choice_arr.add(choiceHelperPojo);


                    // Showing data on Main Screen
                    multi_sb = new StringBuffer();
                    String str = "";
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(str);
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length() > 1 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ?
                                multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                        str = ", ";
                    }

                    Log.e("IF_Item_text", Item_text);
                } else {
                    if (dataList.get(getPosition).getName().equals("Other") && item_checkbox.isChecked()) {
                        ll_input.setVisibility(View.VISIBLE);
                    } else {
                        ll_input.setVisibility(View.GONE);
                    }

                    // Unchecking updates the state map first and then takes the choice's score
                    // back out of the running sum.
                    item_checkbox.setChecked(false);
                    itemStateArray.put(getPosition, false);
                    if (dataList.get(getPosition).getScore() != null && !dataList.get(getPosition).getScore().equals("") && !dataList.get(getPosition).getScore().equals("null")) {
                        multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores - Integer.parseInt(dataList.get(getPosition).getScore());
                    }

                    multi_sb = new StringBuffer();
                    Item_text = "";
                    // Removes the pick whose item id equals this choice's id, ignoring case and
                    // trimming the choice id.
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(getPosition).getId().trim())) {
                            Multi_choice_arr.remove(i);
                        }
                    }


                    // Showing remain remaining data on Main Screen
                    String str = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(str);
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length() > 1 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",") ?
                                multi_sb.toString().substring(0, multi_sb.length() - 2) : multi_sb.toString();
                        str = ", ";
                    }

                    Log.e("ELSE_Item_text", Item_text);
                }


            }
        }
    }


    // Replaces the QuestionsArrayList entry at position with a Yes/No result holding the
    // question's id, name, choice type, assessment id and the given score.
    private void SelectYESNOButton(CheckListQuestionResponse checkListQuestionResponse, String question_score, String Yes_or_no, int cuurent_item_position,int position) {

        Questions_helper_pojo questions_helper_pojo = new Questions_helper_pojo();
        questions_helper_pojo.setQuestion_Id(checkListQuestionResponse.getId());
        questions_helper_pojo.setQuestion_name(checkListQuestionResponse.getName());
        questions_helper_pojo.setQuestion_result(Yes_or_no);
        questions_helper_pojo.setQuestion_score(question_score);
        questions_helper_pojo.setQuestion_choice_type(checkListQuestionResponse.getChoiceType());
        questions_helper_pojo.setQuestion_assessmentId(checkListQuestionResponse.getAssessmentId());
        // Same remove-then-add replacement as the drop-down path; an invalid position throws
        // before the list changes and is only printed.
        try {
            QuestionsArrayList.remove(position);
            QuestionsArrayList.add(position, questions_helper_pojo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("QuestionsArrayList_SIZE", "" + QuestionsArrayList.size());
    }


    // Shows one row per question. Type "1" rows get Yes and No buttons, while types "2" and "3"
    // get a drop-down that opens CustomChoiceDialog for that row.
    public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {
        String category;
        Activity activity = null;

        private ArrayList<CheckListQuestionResponse> dataList;

        public CheckListQuestionAdapter(ArrayList<CheckListQuestionResponse> dataList, Activity activity, String category) {
            this.dataList = dataList;
            this.activity = activity;
            this.category = category;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onBindViewHolder(CheckListQuestionAdapter.MyViewHolder holder, final int position) {
            final CheckListQuestionResponse model = dataList.get(position);

            holder.Specilist_name.setText(model.getName());

            // Holds the type of the most recently bound row.
            Question_Choice = model.getChoiceType();
            // Rows of any other type leave the three views at whatever visibility the inflated or
            // recycled row already had.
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


            // Yes highlights itself, records "1" in Question_obj and stores result "YES" with
            // score "100" at this position.
            holder.Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.selected_back);
                    holder.No.setBackgroundResource(R.drawable.normal_back);
                    model.setSelected(false);

                    try {
                        Question_obj.put(model.getName(), "1");
                        SelectYESNOButton(model,"100","YES",0,position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // No records "0" in Question_obj and stores result "NO" with score "0".
            holder.No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.Yes.setBackgroundResource(R.drawable.normal_back);
                    holder.No.setBackgroundResource(R.drawable.selected_no_back);
                    model.setSelected(false);

                    try {
                        Question_obj.put(model.getName(), "0");
                        SelectYESNOButton(model,"0","NO",0,position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The drop-down icon and the answer sub-text both forward to the name's click, so a
            // single handler opens the panel.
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


            // Only types "2" and "3" open a panel, passing this question's choices and the row
            // holder so submit can write the answer under it; type "1" names do nothing on click.
            holder.Specilist_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (dataList.get(position).getChoiceType().equalsIgnoreCase("2")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "2", position, holder);

                    } else if (dataList.get(position).getChoiceType().equalsIgnoreCase("3")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "3", position, holder);
                    }


                }
            });

        }

        @Override
        public CheckListQuestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_specilist_general, parent, false);

            return new CheckListQuestionAdapter.MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView Specilist_name, Specilist_sub_text,Yes, No;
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

    // Sets up the search action, hidden until a panel opens. Typed text filters the choice
    // adapter, and losing focus with an empty query closes the panel.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) menu.findItem(R.id.action_search).getActionView();
        // Shown already expanded and without focus, so the keyboard does not open before the user
        // taps it.
        searchView.setIconified(false);
        searchView.clearFocus();

        ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
        close.setImageResource(R.drawable.ic_close_white);
        EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setHint("Search..");
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(getResources().getColor(R.color.white));
        final AutoCompleteTextView searchTextView = ((AutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text));

        // Sets the cursor drawable through a private TextView field by reflection; any exception
        // is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.color_cursor_white);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {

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

            public void callSearch(String query) {

                // Saved so the focus listener and submit know whether a query is active; the
                // filter only runs once a panel has created mChoiceListAdapter.
                searchQuery = query;
                // Filter the choice list when it is shown
                if(mChoiceListAdapter !=null)
                    mChoiceListAdapter.getFilter().filter(query);


                Log.i("query", "" + query);

            }

        });

        // Close the search when it loses focus with an empty query
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && searchQuery.isEmpty()) {
                    searchItem.collapseActionView();
                    searchItem.setVisible(false);
                    rl_searchencounter.setVisibility(View.GONE);
                    ll_patient_encounter.setVisibility(View.VISIBLE);
                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed without action, and the back arrow closes the panel and
        // shows the question list.
        if (id == R.id.action_search) {


            return true;
        } else if (id == android.R.id.home) {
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


    // The picker opens on myCalendar's date and reports back through startDate.
    private void openCalendar() {
        new DatePickerDialog(mActivity, startDate, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The saved login time becomes a Timestamp and is compared with now through
        // TimeUtils.compareTwoTimeStamps. A result above 55, e.g. 60, triggers a new login with
        // the saved email and password.
        long Login_exitingDates = PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity);
        final Timestamp oldDate = new Timestamp(Login_exitingDates);
        final Timestamp currentDate = new Timestamp(System.currentTimeMillis());
        long minutes = TimeUtils.compareTwoTimeStamps(currentDate, oldDate);
        // Log in again when the saved login time is too old
        if (minutes > 55) {
            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
        }
    }
}
