/*
 * Presents a checklist of history questions and records the user's answers. The questions come
 * from the bundled history_encounter.json asset when a network is present, or from the local
 * database otherwise. The question list lives in the app-wide data_list_history, while
 * QuestionsArrayList holds one answer record per question at the same index, so the two lists must
 * keep the same length and order. Yes/no questions are answered inline in their row; single- and
 * multi-choice questions open a searchable choice panel in the same layout through
 * CustomChoiceDialog and ChoiceListAdapter, and its Submit writes the result back into
 * QuestionsArrayList and choice_helper_arr. Multi-choice picks are also stored as JSON in a
 * preference, so they are checked again when a panel reopens.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared by the question adapter, the choice panel and the choice adapter, which
 * are inner classes, so most answer and scoring state lives on the fragment rather than in the
 * adapters.
 */
public class HistoryPresentorFragment extends Fragment {

    View rootview;
    Activity mActivity;
    /**
     * Static so the search focus listener can reach both panels through the class name; the search
     * panel and the question list are swapped by toggling their visibility rather than by opening
     * a dialog.
     */
    public static LinearLayout ll_patient_encounter;
    public static RelativeLayout rl_searchencounter;
    public boolean Dialg_flag = false;
    MenuItem searchItem;
    DataBaseHelper dataBaseHelper;
    String Name = "", Id = "";
    String model_name, model_Id = "", assessmentTypesId = "";
    String speciName, speci_ID;
    RecyclerView presentrecyclerView, dialog_recyclerView;
    CheckListQuestionAdapter listQuestionsAdapter;
    ChoiceListAdapter mChoiceListAdapter;
    RelativeLayout Presenter_bottom_bar;
    TextView Presenter_bottom_textview;
    /**
     * Only choice_helper_arr is created here; Multi_choice_arr and local_choice_arr stay null
     * until CustomChoiceDialog first runs, and it recreates them on every opening.
     * choice_helper_arr keeps the submitted answer records of all choice questions across
     * openings.
     */
    ArrayList<ChoiceHelperPojo> Multi_choice_arr, local_choice_arr, choice_helper_arr = new ArrayList<>();
    private static final int REQUEST_CODE = 1234;
    String Item_text = "";
    /**
     * Multi-choice score is selected / all * 100, truncated to an int. With choice scores 10, 20
     * and 30 and the first and last picked, 40 / 60 * 100 = 66.67 gives 66.
     */
    float multi_sum_of_all_scores = 0;// sum of all scores
    float multi_sum_of_all_selected_scores = 0;// sum of selected items
    int multi_calculated_scores = 0;//actual scores between 0 and 100
    /**
     * Single-choice score is picked / highest * 100. radio_maximum_scores is not computed up
     * front; it is raised while choice rows are bound.
     */
    float radio_score_of_selected_item = 0, radio_maximum_scores = 0;// selected item score and highest score
    int radio_calculated_scores = 0;//actual scores between 0 and 100


    private Calendar myCalendar = Calendar.getInstance();
    JSONObject Question_obj;
    /**
     * Question_Choice is overwritten on every row bind, so it holds the choice type of the last
     * row bound.
     */
    String Question_Choice = "", checklistSubmissionHistoryId = "";
    /**
     * QuestionsArrayList is index-aligned with data_list_history: entry i is the current answer of
     * question i, starting with a result of "None".
     */
    ArrayList<Questions_helper_pojo> QuestionsArrayList, questions_list;
    ArrayList<SaveSubmitDataPojo> saveSubmitData;
    /**
     * List_position is the index in data_list_history of the question being answered; both
     * CustomChoiceDialog and InflateCustomInput set it, so binding an input row also changes it.
     */
    int List_position;
    JSONArray arr;
    SpecialityNameResponse home_list_data;
    private String newText = "", oldText = "";
    String searchQuery="";

    //using LOGCAT cat to track class name reference
    private final String TAG= HistoryPresentorFragment.class.getName();


    /**
     * The arguments are read back in onCreate: speci_ID, speciName, assessmentTypesId, and
     * home_list_data as a JSON string of SpecialityNameResponse.
     */
    public static HistoryPresentorFragment newInstance(Bundle data) {
        HistoryPresentorFragment fragment = new HistoryPresentorFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * mActivity is the context used for the database helper, preferences, adapters and dialogs; it
     * stays null if the attached context is not an Activity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu, onCreateOptionsMenu would not run and searchItem, which
        // CustomChoiceDialog uses, would not be set.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            speci_ID = getArguments().getString("speci_ID");
            speciName = getArguments().getString("speciName");
            assessmentTypesId = getArguments().getString("assessmentTypesId");
            // Gson turns the JSON string back into the speciality object; its id becomes the
            // checklist id stamped on every question and the key for the offline database query.
            home_list_data = new Gson().fromJson(getArguments().getString("home_list_data"), SpecialityNameResponse.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_history_patient, container, false);

        // setBodyUI looks up every view through rootview, so it must run after the inflate.
        setBodyUI();

        return rootview;
    }


    private void setBodyUI() {

        dataBaseHelper = new DataBaseHelper(mActivity);

        rl_searchencounter = rootview.findViewById(R.id.rl_searchencounter);
        ll_patient_encounter = rootview.findViewById(R.id.ll_patient_encounter);
        Presenter_bottom_bar = rootview.findViewById(R.id.presenter_bottom_bar);
        presentrecyclerView = rootview.findViewById(R.id.presentation_recycler_view);
        Presenter_bottom_textview = rootview.findViewById(R.id.presenter_bottom_textview);


        // Without home_list_data, Id stays "", so each question gets an empty checklist id and the
        // offline query uses "" as the checklist.
        if (home_list_data != null) {
            Id = home_list_data.getId();
            Name = home_list_data.getName();
        }

        Question_obj = new JSONObject();
        questions_list = new ArrayList<>();

        // With a network the questions come from the bundled asset, not from a server; without one
        // they come from the database for this checklist id and the logged-in user id.
        if (GlobalClass.isInternetPresent(mActivity)) {
            // data_list_history lives on the application object, so it is cleared first; otherwise
            // questions from an earlier load would stay in front of the new ones.
            JeffCatApp.getInstance().data_list_history.clear();
            try {
                String input = GlobalClass.readJSONFromAsset(mActivity, "history_encounter.json");

                JSONArray jsonArray = new JSONArray(input);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckListQuestionResponse model = new CheckListQuestionResponse();
                        // Concatenating with "" turns any JSON value, numbers included, into a
                        // string. A missing key makes get throw, and the catch below ends parsing
                        // while keeping the questions already added.
                        model.setAssessmentId("" + jsonArray.getJSONObject(i).get("assessmentId"));
                        model.setChoiceType("" + jsonArray.getJSONObject(i).get("choiceType"));
                        model.setId("" + jsonArray.getJSONObject(i).get("id"));
                        model.setName("" + jsonArray.getJSONObject(i).get("name"));
                        model.setChecklistId(Id);
                        // Each question object needs a "choice" array, even an empty one;
                        // otherwise getJSONArray throws and no further questions are read.
                        JSONArray json_array_1 = jsonArray.getJSONObject(i).getJSONArray("choice");

                        ArrayList<CheckListQuestionChoiceResponse> questionChoices = new ArrayList<>();
                        for (int j = 0; j < json_array_1.length(); j++) {
                            CheckListQuestionChoiceResponse check = new CheckListQuestionChoiceResponse();
                            check.setQuestionId(json_array_1.getJSONObject(j).getString("questionId"));
                            check.setScore(json_array_1.getJSONObject(j).getString("score"));
                            check.setSequence(json_array_1.getJSONObject(j).getString("sequence"));
                            check.setId(json_array_1.getJSONObject(j).getString("id"));
                            check.setName(json_array_1.getJSONObject(j).getString("name"));
                            questionChoices.add(check);
                        }
                        model.setChoicedata(questionChoices);
                        JeffCatApp.getInstance().data_list_history.add(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One answer record per question at the same index, each starting as "None" with the
            // question's choice type; the adapter reads entry position on every bind, so this list
            // must exist before the adapter is set.
            QuestionsArrayList = new ArrayList<>();
            if (JeffCatApp.getInstance().data_list_history.size() > 0) {
                for (int i = 0; i < JeffCatApp.getInstance().data_list_history.size(); i++) {
                    Questions_helper_pojo helper_pojo = new Questions_helper_pojo();
                    helper_pojo.setQuestion_choice_type(JeffCatApp.getInstance().data_list_history.get(i).getChoiceType());
                    helper_pojo.setQuestion_result("None");
                    QuestionsArrayList.add(helper_pojo);
                }
            }

            listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list_history, mActivity, "Normal");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
            presentrecyclerView.setLayoutManager(layoutManager);
            presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
            presentrecyclerView.setAdapter(listQuestionsAdapter);

            // The bottom bar shows the saved user email; offline the text ends with " (Offline)".
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));
        } else {
            Presenter_bottom_textview.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity) + " (Offline)");
            // The database result replaces the list held by the application. If it is null or
            // empty, the check below sets no adapter and builds no answer records.
            JeffCatApp.getInstance().data_list_history = dataBaseHelper.getQuestionData(Id, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));

            if (JeffCatApp.getInstance().data_list_history != null && JeffCatApp.getInstance().data_list_history.size() > 0) {
                QuestionsArrayList = new ArrayList<>();
                for (int i = 0; i < JeffCatApp.getInstance().data_list_history.size(); i++) {
                    Questions_helper_pojo helper_pojo = new Questions_helper_pojo();
                    helper_pojo.setQuestion_choice_type(JeffCatApp.getInstance().data_list_history.get(i).getChoiceType());
                    helper_pojo.setQuestion_result("None");
                    QuestionsArrayList.add(helper_pojo);
                }

                listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list_history, mActivity, "Normal");
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
                presentrecyclerView.setLayoutManager(layoutManager);
                presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
                presentrecyclerView.setAdapter(listQuestionsAdapter);
            }

        }
        // Runs in both branches, so the bottom bar disappears four seconds after the view is
        // built, online or offline.
        HideBottomFields();
    }

    private void HideBottomFields() {

        // The no-argument Handler posts to the thread that creates it, here the main thread, so
        // the view can be changed from run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Presenter_bottom_bar.setVisibility(View.GONE);
            }
        }, 4000);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The search item is hidden until a choice panel opens. CustomChoiceDialog shows and
        // expands it; Submit, or losing focus with an empty query, hides it again.
        searchItem.setVisible(false);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // setIconified(false) shows the search field open instead of as an icon, and clearFocus
        // keeps it from taking focus straight away.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setSubmitButtonEnabled(false);

        // Get the close button and change the image resources
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white);

        // programmatically changing hint and text styles
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        searchTextView.setHint("Search..");
        searchTextView.setHintTextColor(Color.LTGRAY);
        searchTextView.setTextColor(getResources().getColor(R.color.white));

        AutoCompleteTextView searchTextView1 = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // Reflection on TextView's private mCursorDrawableRes field sets the cursor drawable.
            // If the field cannot be found or set, the exception is printed and the default cursor
            // stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView1, R.drawable.color_cursor_white);//sets a white cursor drawable on the search text
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            // searchQuery keeps the last text so the focus listener can tell an empty search from
            // an active one. Filtering is skipped while no choice panel has been opened.
            public void callSearch(String query) {
                searchQuery=query;
                if(mChoiceListAdapter!=null){
                    mChoiceListAdapter.getFilter().filter(query);
                }
                Log.i("query", "" + query);
            }

        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the panel only when the query is empty; with text in the
                // field the filtered choices stay on screen.
                if (!hasFocus) {
                    if(searchQuery.isEmpty()){
                        searchItem.collapseActionView();
                        searchItem.setVisible(false);
                        HistoryPresentorFragment.rl_searchencounter.setVisibility(View.GONE);
                        HistoryPresentorFragment.ll_patient_encounter.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Returning true ends handling for the search item; the item is expanded by
            // CustomChoiceDialog, not here.
            case R.id.action_search:
                return true;
            // The home button only swaps the panels back without running Submit, so picks made in
            // the panel are not written to QuestionsArrayList or saved.
            case android.R.id.home:
                rl_searchencounter.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment resumes, the current time is compared with the saved login time;
        // when TimeUtils.compareTwoTimeStamps returns more than 55, the app logs in again with the
        // saved email and password.
        Timestamp mInDate = new Timestamp(System.currentTimeMillis());
        Timestamp mOutDate = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, mActivity));
        long minutDiff = TimeUtils.compareTwoTimeStamps(mInDate, mOutDate);

        if (minutDiff > 55) {// re login when the saved login time is too old
            JeffCatApp ap = JeffCatApp.getInstance();
            ap.User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
        }

    }

    /**
     * Lists the questions. A row's controls depend on its choice type: "1" shows YES and NO
     * buttons, "2" and "3" show a dropdown that opens the choice panel, and "4" shows an inline
     * list of input rows.
     */
    public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {

        /**
         * dataList is the list held in data_list_history, so the adapter and the choice panel read
         * the same question objects.
         */
        private ArrayList<CheckListQuestionResponse> dataList;
        String category;
        Activity activity = null;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView Specilist_name, Specilist_sub_text, Yes, No;
            public RelativeLayout Relat_sub_text;
            private ImageView DropDown;
            private LinearLayout ll_middle_present_recycler, tonggelButton;
            private RecyclerView middle_recycler_view;

            public MyViewHolder(View view) {
                super(view);

                Specilist_name = view.findViewById(R.id.item_specilist_text);
                Specilist_sub_text = view.findViewById(R.id.item_specilist_sub_text);
                Yes = view.findViewById(R.id.item_list_yes);
                No = view.findViewById(R.id.item_list_no);
                DropDown = view.findViewById(R.id.item_specilist_dropdown);

                Relat_sub_text = view.findViewById(R.id.item_speci_sub_text);
                ll_middle_present_recycler = view.findViewById(R.id.ll_middle_present_recycler);
                middle_recycler_view = view.findViewById(R.id.middle_recycler_view);
                tonggelButton = view.findViewById(R.id.tonggelButton);


            }
        }

        public CheckListQuestionAdapter(ArrayList<CheckListQuestionResponse> dataList, Activity activity, String category) {
            this.dataList = dataList;
            this.activity = activity;
            this.category = category;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_specilist_general, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final CheckListQuestionResponse model = dataList.get(position);

            // Type "4" rows show a bold "Clinical Skills" header above the question name.
            if (model.getChoiceType().equalsIgnoreCase("4")) {
                Spanned _text = Html.fromHtml("<b> " + "Clinical Skills" + " </b> <br />" + model.getName());
                holder.Specilist_name.setText(_text);
            } else {
                holder.Specilist_name.setText(model.getName());

            }
            // A recycled holder shows this question's own answer, not the one it showed before.
            holder.Yes.setBackgroundResource(QuestionsArrayList.get(position).getQuestion_result().equals("YES") ? R.drawable.selected_back : R.drawable.normal_back);
            holder.No.setBackgroundResource(QuestionsArrayList.get(position).getQuestion_result().equals("NO") ? R.drawable.selected_no_back : R.drawable.normal_back);
            holder.Relat_sub_text.setVisibility(View.GONE);
            // The line under the question comes from choice_helper_arr, the submitted answers. If
            // several records match this question, the last one with non-empty text is shown.
            for (ChoiceHelperPojo answer : choice_helper_arr) {
                if (model.getId().equals(answer.getQuestionId()) && !answer.getResponseText().equals("")) {
                    holder.Specilist_sub_text.setText(answer.getResponseText());
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                }
            }

            Question_Choice = model.getChoiceType();


            if (model.getChoiceType().equalsIgnoreCase("1")) {
                holder.Yes.setVisibility(View.VISIBLE);
                holder.No.setVisibility(View.VISIBLE);
                holder.DropDown.setVisibility(View.GONE);
                holder.ll_middle_present_recycler.setVisibility(View.GONE);

            } else if (model.getChoiceType().equalsIgnoreCase("2") || model.getChoiceType().equalsIgnoreCase("3")) {
                holder.Yes.setVisibility(View.GONE);
                holder.No.setVisibility(View.GONE);
                holder.DropDown.setVisibility(View.VISIBLE);
                holder.ll_middle_present_recycler.setVisibility(View.GONE);
            } else if (model.getChoiceType().equalsIgnoreCase("4")) {
                holder.tonggelButton.setVisibility(View.GONE);
                holder.ll_middle_present_recycler.setVisibility(View.VISIBLE);
                InflateCustomInput(dataList.get(position).getChoicedata(), "4", position, holder);

            }

            // Tapping YES marks the button at once, stores "1" under the question name in
            // Question_obj and records a result of "YES" with score "100" at this row's index. NO
            // stores "0" in both places with a result of "NO".
            holder.Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.Yes.setBackgroundResource(R.drawable.selected_back);
                    holder.No.setBackgroundResource(R.drawable.normal_back);
                    model.setSelected(false);
                    try {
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

            // The dropdown and the answer line both forward to the name's click handler, so all
            // three open the same choice panel.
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

                    // Only types "2" and "3" open the choice panel; tapping the name of a yes/no
                    // or input question does nothing.
                    if (dataList.get(position).getChoiceType().equalsIgnoreCase("2")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "2", position, holder);
                    } else if (dataList.get(position).getChoiceType().equalsIgnoreCase("3")) {
                        CustomChoiceDialog(dataList.get(position).getChoicedata(), "3", position, holder);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Opens the in-layout choice panel for the question at position. In order it swaps the panels,
     * resets the scores, restores this question's saved multi-choice picks, flags choices that
     * match stored answers, wires Submit, sums all choice scores and fills the choice list.
     * searchItem is used straight away, so onCreateOptionsMenu must already have run.
     */
    private void CustomChoiceDialog(ArrayList<CheckListQuestionChoiceResponse> questionChoices, final String Choice_type, final int position,
                               final CheckListQuestionAdapter.MyViewHolder holder) {

        searchItem.setVisible(true);
        rl_searchencounter.setVisibility(View.VISIBLE);
        ll_patient_encounter.setVisibility(View.INVISIBLE);
        searchItem.expandActionView();

        // Score accumulators and the answer text are reset on every opening so values from a
        // previous question do not carry over.
        Item_text = "";
        multi_sum_of_all_scores = 0;// sum of all scores
        multi_sum_of_all_selected_scores = 0;// sum of selected items
        multi_calculated_scores = 0;//actual scores between 0 and 100
         radio_score_of_selected_item = 0;// score of the selected item
         radio_maximum_scores = 0;// highest score among the choices
         radio_calculated_scores = 0;//actual scores between 0 and 100

        // Both lists are recreated per opening. Multi_choice_arr is then refilled with this
        // question's picks from the saved preference; the other questions' picks are kept aside.
        Multi_choice_arr = new ArrayList<>();
        local_choice_arr = new ArrayList<>();
        final ArrayList<ChoiceHelperPojo> other_choice_arr = new ArrayList<>();

        Gson gson = new Gson();
        String savedJson = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
        Type type_1 = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
        }.getType();
        // The stored value "0" is treated as no saved picks.
        if (!savedJson.equalsIgnoreCase("0")) {
            ArrayList<ChoiceHelperPojo> savedChoices = gson.fromJson(savedJson, type_1);
            for (ChoiceHelperPojo saved : savedChoices)
                (JeffCatApp.getInstance().data_list_history.get(position).getId().equals(saved.getQuestionId()) ? Multi_choice_arr : other_choice_arr).add(saved);
        }


        // Submit and the choice list sit in rootview, so one panel is reused for every question
        // and each opening replaces Submit's listener.
        final View Submit = rootview.findViewById(R.id.choice_submit);
        dialog_recyclerView = rootview.findViewById(R.id.choice_recycler_view);

        // A choice is flagged selected when an answer record has its question id and option id;
        // ChoiceListAdapter later turns the flags into checked rows. The flags are set on the
        // shared choice objects in data_list_history. For a single-choice record the scan of
        // records stops at the first match.
        if (QuestionsArrayList.size() > 0 && questionChoices.size() > 0) {
            for (int j = 0; j < questionChoices.size(); j++) {
                for (int i = 0; i < QuestionsArrayList.size(); i++) {
                    if(QuestionsArrayList.get(i).getQuestion_choice_type().equals("2")){

                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(questionChoices.get(j).getQuestionId())
                                && GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(questionChoices.get(j).getId())) {
                            questionChoices.get(j).setSelected(true);
                            break;
                        }
                   }else{
                        if (GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getQuestion_Id()).equals(questionChoices.get(j).getQuestionId())
                                && GlobalClass.CheckStringNull(QuestionsArrayList.get(i).getmOptionID()).equals(questionChoices.get(j).getId())) {
                            questionChoices.get(j).setSelected(true);
                        }
                   }
                 }
            }
        }

         // List_position is handed to the choice adapter so its rows can find this question in
         // data_list_history.
         List_position = position;

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit first clears the search and restores the question list, then writes the
                // answer.
                searchQuery="";
                searchItem.collapseActionView();
                searchItem.setVisible(false);
                rl_searchencounter.setVisibility(View.GONE);
                ll_patient_encounter.setVisibility(View.VISIBLE);

                // Item_text is the summary built by the choice rows: the picked name for single
                // choice, or the comma-joined names for multi choice. When it is empty the summary
                // line is hidden.
                if (!Item_text.equalsIgnoreCase("")) {
                    holder.Relat_sub_text.setVisibility(View.VISIBLE);
                    holder.Specilist_sub_text.setText(Item_text);
                } else {
                    holder.Relat_sub_text.setVisibility(View.GONE);
                }

                // The question's earlier record is removed before a new one is added, so
                // submitting again replaces it rather than adding a second; only the first match
                // is removed.
                if (choice_helper_arr.size() > 0) {
                    for (int i = 0; i < choice_helper_arr.size(); i++) {
                        if (JeffCatApp.getInstance().data_list_history.get(position).getId().equals(choice_helper_arr.get(i).getQuestionId())) {
                            choice_helper_arr.remove(i);
                            break;
                        }
                    }
                }

                // Single choice copies the pick made in the radio handler from local_choice_arr.
                // That list holds at most one entry because the handler clears it before adding;
                // if nothing was picked, QuestionsArrayList keeps its earlier record.
                if (Choice_type.equalsIgnoreCase("2")) {
                    if (local_choice_arr != null && local_choice_arr.size() > 0) {
                        for (int i = 0; i < local_choice_arr.size(); i++) {
                            ChoiceHelperPojo helper_pojo = new ChoiceHelperPojo();
                            helper_pojo.setChoice_Id(local_choice_arr.get(i).getChoice_Id());
                            helper_pojo.setCheckList_Id(local_choice_arr.get(i).getCheckList_Id());
                            helper_pojo.setAssessmentId(JeffCatApp.getInstance().data_list_history.get(position).getAssessmentId());
                            helper_pojo.setQuestionId(local_choice_arr.get(i).getQuestionId());
                            helper_pojo.setScore(local_choice_arr.get(i).getScore());
                            helper_pojo.setSelected(local_choice_arr.get(i).isSelected());
                            helper_pojo.setResponseText(Item_text);
                            choice_helper_arr.add(helper_pojo);


                            Questions_helper_pojo helper_pojo_1 = new Questions_helper_pojo();
                            helper_pojo_1.setQuestion_Id(local_choice_arr.get(i).getQuestionId());
                            helper_pojo_1.setQuestion_name(JeffCatApp.getInstance().data_list_history.get(position).getAssessmentId());
                            helper_pojo_1.setQuestion_result("");
                            helper_pojo_1.setQuestion_score(local_choice_arr.get(i).getScore());
                            helper_pojo_1.setmOptionID(local_choice_arr.get(i).getChoice_Id());
                            helper_pojo_1.setQuestion_choice_type(Choice_type);
                            helper_pojo_1.setQuestion_assessmentId(JeffCatApp.getInstance().data_list_history.get(position).getAssessmentId());
                            try {
                                // Removing and then adding at the same index replaces the record
                                // and keeps QuestionsArrayList aligned with the question rows.
                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, helper_pojo_1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }


                } else if (Choice_type.equalsIgnoreCase("3")) {
                    // The selected total is rebuilt from Multi_choice_arr against this question's
                    // choices, instead of using the running total kept by the checkbox handler.
                    multi_sum_of_all_selected_scores = 0; // reset sum of scores to 0

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        for (int j = 0; j < JeffCatApp.getInstance().data_list_history.get(position).getChoicedata().size(); j++) {
                            if (Multi_choice_arr.get(i).getItem_id().equals(JeffCatApp.getInstance().data_list_history.get(position).
                                    getChoicedata().get(j).getId())) {
                                if (JeffCatApp.getInstance().data_list_history.get(position).getChoicedata().get(j).getScore() != null &&
                                        !JeffCatApp.getInstance().data_list_history.get(position).getChoicedata().get(j).getScore().equals("") &&
                                        !JeffCatApp.getInstance().data_list_history.get(position).getChoicedata().get(j).getScore().equals("null")) {
                                    // Picks whose score is empty, null or "null" add nothing.
                                    multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(JeffCatApp.getInstance().data_list_history.get(position).getChoicedata().get(j).getScore());
                                }

                                // The break moves on to the next pick once its choice is found, so
                                // each pick counts at most once.
                                break;
                            }

                        }
                    }

                    // If either total is zero the score stays at the 0 set when the panel opened;
                    // for example, picks that all score 0 give 0.
                    if (multi_sum_of_all_selected_scores != 0 && multi_sum_of_all_scores != 0) {

                        multi_calculated_scores = (int) ((multi_sum_of_all_selected_scores / multi_sum_of_all_scores) * 100);// calculate score
                        if (multi_calculated_scores < 0) {
                            multi_calculated_scores = 0;
                        }

                    }


                    if (Multi_choice_arr != null && Multi_choice_arr.size() > 0) {
                        // The loop starts at the last index, so it runs once, for the most recent
                        // pick, and that single record carries the whole question's percentage.
                        for (int i = Multi_choice_arr.size() - 1; i < Multi_choice_arr.size(); i++) {
                            ChoiceHelperPojo helper_pojo = new ChoiceHelperPojo();
                            helper_pojo.setChoice_Id(Multi_choice_arr.get(i).getChoice_Id());
                            helper_pojo.setCheckList_Id(Multi_choice_arr.get(i).getCheckList_Id());
                            helper_pojo.setAssessmentId(Multi_choice_arr.get(i).getAssessmentId());
                            helper_pojo.setQuestionId(Multi_choice_arr.get(i).getQuestionId());
                            helper_pojo.setScore(String.valueOf(multi_calculated_scores));
                            helper_pojo.setSelected(Multi_choice_arr.get(i).isSelected());
                            helper_pojo.setResponseText(Item_text);
                            choice_helper_arr.add(helper_pojo);

                            Questions_helper_pojo helper_pojo_1 = new Questions_helper_pojo();
                            helper_pojo_1.setQuestion_Id(Multi_choice_arr.get(i).getQuestionId());
                            helper_pojo_1.setQuestion_name(JeffCatApp.getInstance().data_list_history.get(position).getAssessmentId());
                            helper_pojo_1.setQuestion_result("");
                            helper_pojo_1.setQuestion_score(String.valueOf(multi_calculated_scores));
                            // mOptionID comes from the pick's mId; CustomChoiceDialog matches it
                            // against choice ids when it flags choices on the next opening.
                            helper_pojo_1.setmOptionID(Multi_choice_arr.get(i).getmId());
                            helper_pojo_1.setQuestion_choice_type(Choice_type);
                            helper_pojo_1.setQuestion_assessmentId(JeffCatApp.getInstance().data_list_history.get(position).getAssessmentId());
                            try {

                                QuestionsArrayList.remove(position);
                                QuestionsArrayList.add(position, helper_pojo_1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        Gson gson = new Gson();
                        other_choice_arr.addAll(Multi_choice_arr);
                        String json_1 = gson.toJson(other_choice_arr);
                        // The selection is persisted as JSON with the other questions' picks. It
                        // is read back when a panel reopens and when choice rows are created, which
                        // restores their checked state.
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, json_1, mActivity);
                    } else {
                        // With nothing selected, only the other questions' picks stay saved, or
                        // the "0" marker when there are none. This row's result also goes back to
                        // "None" with no question id.
                        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, other_choice_arr.isEmpty() ? "0" : new Gson().toJson(other_choice_arr), mActivity);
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

                // The choice id of every record in choice_helper_arr, across all questions, is
                // collected into the arr field.
                JSONObject pass_obj = new JSONObject();
                arr = new JSONArray();
                try {

                    for (int i = 0; i < choice_helper_arr.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", choice_helper_arr.get(i).getChoice_Id());
                        arr.put(obj);
                    }
                    pass_obj.put("choice", arr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


        // The total of all choice scores is added up here, when the panel opens and before Submit
        // can run, so Submit divides by the full total. A score that cannot be parsed is skipped
        // by the catch.
        for (int i = 0; i < questionChoices.size(); i++) {
            if (Choice_type.equalsIgnoreCase("3")) {
                try {
                    if (questionChoices.get(i).getScore() != null && !questionChoices.get(i).getScore().equals("") &&
                            !questionChoices.get(i).getScore().equals("null")) {
                        multi_sum_of_all_scores = multi_sum_of_all_scores + Integer.parseInt(questionChoices.get(i).getScore());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

        // The same list is passed as both the full and the filtered list, so until a search runs
        // both names refer to one list.
        mChoiceListAdapter = new ChoiceListAdapter(questionChoices, questionChoices, mActivity, Choice_type, List_position);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        dialog_recyclerView.setLayoutManager(layoutManager);
        dialog_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The recycler view is reused for every opening, so the divider is added only once instead
        // of one more on each call.
        if (dialog_recyclerView.getItemDecorationCount() == 0)
            dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        dialog_recyclerView.setAdapter(mChoiceListAdapter);


    }

    /**
     * Shows a question's choices as radio buttons (type "2") or checkboxes (type "3") and filters
     * them by name. Rows are drawn from dataListFilterd, but selection state is kept by index in
     * the full dataList, so clicks and binds map positions with indexOf.
     */
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> implements Filterable {
        Activity activity = null;
        /**
         * Checked state per full-list index; bind reads it so a recycled checkbox row shows the
         * state of the choice it now shows.
         */
        SparseBooleanArray itemStateArray = new SparseBooleanArray();
        StringBuffer multi_sb = new StringBuffer();
        boolean checked = false;
        /**
         * Full-list index of the last radio pick, or -1 when none has been made since the adapter
         * was created.
         */
        private int lastSelectedPosition = -1;
        private ArrayList<CheckListQuestionChoiceResponse> dataList, dataListFilterd;
        String choice_type;
        /**
         * Index in data_list_history of the question whose choices are listed.
         */
        private int List_item_position;


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout CheckBox_Rela, RadioBox_Rela;
            AppCompatCheckBox item_checkbox;
            AppCompatRadioButton item_radio;

            public MyViewHolder(View view) {
                super(view);

                item_checkbox = view.findViewById(R.id.item_checkbox);
                CheckBox_Rela = view.findViewById(R.id.select_checkbox);
                RadioBox_Rela = view.findViewById(R.id.select_radio);
                item_radio = view.findViewById(R.id.item_radio);

                // Creating a single-choice row clears Item_text; a pick made afterwards, including
                // the delayed click for a preselected row, sets it again.
                if (choice_type.equalsIgnoreCase("2")) {
                    Item_text = "";
                }


                item_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // All selected flags are cleared first, so the delayed click for a
                            // preselected row happens once and later binds fall back to
                            // lastSelectedPosition.
                            checked = false;
                            Item_text = "";
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isSelected()) {
                                    dataList.get(i).setSelected(false);
                                }
                            }

                            // The adapter position points into the filtered list; indexOf maps it
                            // to the full list. With a filter that shows only the third choice,
                            // adapter position 0 maps to index 2.
                            lastSelectedPosition = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));
                            if (dataList.get(lastSelectedPosition).getScore() != null && !dataList.get(lastSelectedPosition).getScore().equals("") && !dataList.get(lastSelectedPosition).getScore().equals("null")) {
                                radio_score_of_selected_item = Integer.parseInt(dataList.get(lastSelectedPosition).getScore());
                                // Float division, then truncation: a pick scoring 20 with a
                                // highest score of 30 gives 20 / 30 * 100 = 66.67, stored as 66.
                                radio_calculated_scores = (int) ((radio_score_of_selected_item / radio_maximum_scores) * 100);// calculate score
                                if (radio_calculated_scores < 0) {
                                    radio_calculated_scores = 0;
                                }
                                Log.e("radio_calculated_scores", "" + radio_calculated_scores);
                            }

                            // The name is read from data_list_history by the picked choice's
                            // place in the full list. It becomes the summary text under the question.
                            Item_text = JeffCatApp.getInstance().data_list_history.get(List_item_position).
                                    getChoicedata().get(lastSelectedPosition).getName();



                            // local_choice_arr keeps only the latest pick, which is what Submit
                            // copies for single choice.
                            local_choice_arr.clear();

                            ChoiceHelperPojo helper_pojo = new ChoiceHelperPojo();
                            helper_pojo.setChoice_Id(JeffCatApp.getInstance().data_list_history.get(List_item_position).getChoicedata().get(lastSelectedPosition).getId());
                            // Single-choice records get an empty checklist id, while checkbox
                            // picks take the question's checklist id.
                            helper_pojo.setCheckList_Id("");
                            helper_pojo.setAssessmentId(JeffCatApp.getInstance().data_list_history.get(List_item_position).getAssessmentId());
                            helper_pojo.setQuestionId(JeffCatApp.getInstance().data_list_history.get(List_item_position).getId());
                            helper_pojo.setScore(String.valueOf(radio_calculated_scores));
                            helper_pojo.setSelected(true);
                            local_choice_arr.add(helper_pojo);

                            try {
                                // After 100 ms every row is rebound, so only the row at
                                // lastSelectedPosition stays checked.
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

                // Each new holder marks as checked every full-list index whose choice id matches a
                // saved pick's item id, so saved picks show checked when the panel reopens. The
                // saved picks of all questions are compared, not only this one's.
                Gson gson = new Gson();
                String savedJson = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
                Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
                }.getType();
                if (!savedJson.equalsIgnoreCase("0")) {
                    ArrayList<ChoiceHelperPojo> savedChoices = gson.fromJson(savedJson, type);
                    for (int j = 0; j < dataList.size(); j++) {
                        for (int i = 0; i < savedChoices.size(); i++) {
                            if (savedChoices.get(i).getItem_id().equalsIgnoreCase(dataList.get(j).getId())) {
                                itemStateArray.put(j, true);
                            }

                        }
                    }
                }

                // Checkbox taps go to this holder's onClick, which keeps itemStateArray,
                // Multi_choice_arr and Item_text in step.
                item_checkbox.setOnClickListener(this);

            }

            /**
             * position is a full-list index; an index never stored counts as unchecked.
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
                // Clearing the tapped choice's selected flag stops the delayed click in
                // onBindViewHolder from firing again on later binds.
                int position = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        if (dataList.get(position).isSelected()) {
                            dataList.get(position).setSelected(false);
                        }
                    }
                }

                // From unchecked to checked: the choice's score is added to the running total, the
                // index is marked and a record is added to Multi_choice_arr, replacing one with
                // the same item id.
                if (!itemStateArray.get(position, false)) {
                    if (dataList.get(position).getScore() != null && !dataList.get(position).getScore().equals("") &&
                            !dataList.get(position).getScore().equals("null")) {
                        multi_sum_of_all_selected_scores = multi_sum_of_all_selected_scores + Integer.parseInt(dataList.get(position).getScore());
                    }


                    item_checkbox.setChecked(true);
                    itemStateArray.put(position, true);

                    ChoiceHelperPojo helper_pojo = new ChoiceHelperPojo();
                    helper_pojo.setChoice_Id(dataList.get(position).getId());
                    helper_pojo.setCheckList_Id(JeffCatApp.getInstance().data_list_history.get(List_item_position).getChecklistId());
                    helper_pojo.setAssessmentId(JeffCatApp.getInstance().data_list_history.get(List_item_position).getAssessmentId());
                    helper_pojo.setQuestionId(JeffCatApp.getInstance().data_list_history.get(List_item_position).getId());
                    helper_pojo.setmId(dataList.get(position).getId());
                    helper_pojo.setItem_id(dataList.get(position).getId());
                    helper_pojo.setItem_name(dataList.get(position).getName());
                    // The record's score is the running total at this moment, not the choice's own
                    // score; Submit later recomputes the percentage from Multi_choice_arr.
                    helper_pojo.setScore(String.valueOf(multi_sum_of_all_selected_scores));
                    helper_pojo.setSelected(true);
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (dataList.get(position).getId().equals(Multi_choice_arr.get(i).getItem_id())) {
                            Multi_choice_arr.remove(i);
                        }
                    }
                    Multi_choice_arr.add(helper_pojo);

                    // Item_text is rebuilt from all picks in order; picks "Fever" then "Cough"
                    // give "Fever, Cough".
                    multi_sb = new StringBuffer();
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(!(i == 0) ? ", " : "");
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());

                        Item_text = multi_sb.length() >= 2 && multi_sb.toString().substring(0, (multi_sb.toString().length()) - (2)).equals(",") ?
                                multi_sb.toString().substring(0, (multi_sb.length()) - (2)) : multi_sb.toString();


                    }

                    Log.e("IF_Item_text", Item_text);

                } else {
                    // From checked to unchecked: the index is cleared, the record dropped and
                    // Item_text rebuilt from the remaining picks. The running total is not lowered
                    // here; Submit recomputes it.
                    item_checkbox.setChecked(false);
                    itemStateArray.put(position, false);
                    multi_sb = new StringBuffer();
                    Item_text = "";
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(position).getId().trim())) {
                            Multi_choice_arr.remove(i);
                        }
                    }

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(!(i == 0) ? ", " : "");
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());

                        Item_text = multi_sb.length() >= 2 && multi_sb.toString().substring(0, (multi_sb.toString().length()) - (2)).equals(",") ?
                                multi_sb.toString().substring(0, (multi_sb.length()) - (2)) : multi_sb.toString();


                    }

                    Log.e("ELSE_Item_text", Item_text);


                }

            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> dataList, ArrayList<CheckListQuestionChoiceResponse> dataListFilterd, Activity activity, String choice_type, int Item_position) {
            this.dataList = dataList;
            this.dataListFilterd = dataListFilterd;
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = Item_position;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ChoiceListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            return new ChoiceListAdapter.MyViewHolder(itemView);

        }

        /**
         * Each call builds a new Filter. An empty query restores the full list; otherwise choices
         * whose name contains the query, ignoring case, are kept, so "ab" keeps "Tab" and "ABC".
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    FilterResults filterResults = new FilterResults();
                    if (charString.isEmpty()) {
                        filterResults.values = dataList;
                    } else {
                        ArrayList<CheckListQuestionChoiceResponse> filteredList = new ArrayList<>();
                        for (CheckListQuestionChoiceResponse row : dataList) {

                            // match choices by name, ignoring case
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                        filterResults.values = filteredList;
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The result replaces the list shown; for an empty query it is dataList
                    // itself, so both names again refer to one list.
                    dataListFilterd = (ArrayList<CheckListQuestionChoiceResponse>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final CheckListQuestionChoiceResponse model = dataListFilterd.get(position);

            // Single choice shows the radio row, hides the checkbox row and labels it with the
            // choice name.
            if (choice_type.equalsIgnoreCase("2")) { // check for single choice
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);
                holder.item_radio.setText(model.getName());

                // The highest score among the shown rows is scanned on every bind and only ever
                // raised, so it holds the maximum of all rows bound since the panel opened.
                for (int i = 0; i < dataListFilterd.size(); i++) {
                    if (dataListFilterd.get(i).getScore() != null && !dataListFilterd.get(i).getScore().equals("") && !dataListFilterd.get(i).getScore().equals("null")) {
                        if (radio_maximum_scores < Integer.parseInt(dataListFilterd.get(i).getScore())) {
                            radio_maximum_scores = Integer.parseInt(dataListFilterd.get(i).getScore());
                        }
                    }
                }

                // A row flagged selected by CustomChoiceDialog is checked and clicked 100 ms
                // later, which runs the radio handler to compute the score and summary as if the
                // user had picked it.
                if (model.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);

                } else {

                    // An unflagged row is checked only when its full-list index is the last radio
                    // pick.
                    holder.item_radio.setChecked(lastSelectedPosition == dataList.indexOf(model) ? true : false);
                }


            } else if (choice_type.equalsIgnoreCase("3")) { // check for multi choice

                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);
                holder.item_checkbox.setText(model.getName());

                // For a flagged row the state is forced to unchecked just before the delayed
                // click, so the click takes the checking path and adds the pick to
                // Multi_choice_arr.
                if (model.isSelected()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            itemStateArray.put(dataList.indexOf(model), false);

                            holder.item_checkbox.performClick();
                        }
                    }, 20);


                }

                // bind takes the full-list index, matching how itemStateArray is keyed.
                holder.bind(dataList.indexOf(model));

            }


        }

        @Override
        public int getItemCount() {
            return dataListFilterd.size();
        }
    }

    /**
     * Builds the inline input list for a type "4" question inside its row, reusing the row's own
     * recycler view.
     */
    private void InflateCustomInput(ArrayList<CheckListQuestionChoiceResponse> questionChoices, final String Choice_type, final int position, final CheckListQuestionAdapter.MyViewHolder holder) {

        List_position = position;
        CustomInputAdapter mCustomInputAdapter = new CustomInputAdapter(questionChoices, mActivity, Choice_type, List_position);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        holder.middle_recycler_view.setLayoutManager(layoutManager);
        holder.middle_recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Holders are recycled, so the divider is added only when the recycler view has none yet.
        if (holder.middle_recycler_view.getItemDecorationCount() == 0)
            holder.middle_recycler_view.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL));
        holder.middle_recycler_view.setAdapter(mCustomInputAdapter);


    }

    /**
     * Shows one input row per choice of a type "4" question, labelled with the choice's name.
     */
    public class CustomInputAdapter extends RecyclerView.Adapter<CustomInputAdapter.MyViewHolder> {

        private ArrayList<CheckListQuestionChoiceResponse> dataList;
        String choice_type;
        Activity activity = null;
        private int lastSelectedPosition = -1;
        private int List_item_position;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView item_specilist_text;
            EditText input_number_text;

            public MyViewHolder(View view) {
                super(view);

                input_number_text = view.findViewById(R.id.input_number_text);
                item_specilist_text = view.findViewById(R.id.item_specilist_text);
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public CustomInputAdapter(ArrayList<CheckListQuestionChoiceResponse> dataList, Activity activity, String choice_type, int Item_position) {
            this.dataList = dataList;
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = Item_position;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public CustomInputAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_input, parent, false);
            return new CustomInputAdapter.MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final CheckListQuestionChoiceResponse model = dataList.get(position);

            // Only type "4" sets the label hint; for any other type the rows show no name.
            if (choice_type.equalsIgnoreCase("4")) { // check for custom input choice
                holder.item_specilist_text.setHint(model.getName());
            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }


    /**
     * Replaces the answer record at position with the yes/no result and score. If position is
     * outside QuestionsArrayList, remove throws before add, so the exception is printed and the
     * list is left as it was.
     */
    private void SelectYESNOButton(CheckListQuestionResponse model, String score, String result, int type, int position) {
        Questions_helper_pojo front_helper_pojo = new Questions_helper_pojo();
        front_helper_pojo.setQuestion_Id(model.getId());
        front_helper_pojo.setQuestion_name(model.getName());
        front_helper_pojo.setQuestion_result(result);
        front_helper_pojo.setQuestion_score(score);
        front_helper_pojo.setQuestion_choice_type(model.getChoiceType());
        front_helper_pojo.setQuestion_assessmentId(model.getAssessmentId());

        try {
            QuestionsArrayList.remove(position);
            QuestionsArrayList.add(position, front_helper_pojo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("QuestionsArrayList_SIZE", "" + QuestionsArrayList.size());
    }

    /**
     * The message can be closed only with Ok. Ok saves the speciality name and id from the
     * arguments and the "DataSubmit" marker under PresenterSubmit.
     */
    public void DialogShow(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(title);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
                PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
