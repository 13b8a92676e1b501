/*
 * Shows a checklist of diagnosis questions and lets the user answer each one with yes/no buttons,
 * a single-choice radio list or a multi-choice checkbox list, keeping answers and their percentage
 * scores in memory and in preferences. setBodyUI fills the app-wide data_list_diagnoses from the
 * bundled diagnoses_encounter.json asset when a connection is reported, or from the local database
 * otherwise, and builds QuestionsArrayList with one answer slot per question at the same index.
 * CheckListQuestionAdapter renders the questions; tapping a choice question calls
 * CustomChoiceDialog, which swaps the question list for an in-layout choice panel backed by
 * ChoiceListAdapter and the toolbar search view. The choice adapter writes each pick into shared
 * fragment fields (Item_text, local_choice_arr, Multi_choice_arr and the score totals), and the
 * panel's submit button copies them into choice_helper_arr and QuestionsArrayList. onResume logs
 * in again when the stored login time is too far from now.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

public class DiagnosesPresentorFragment extends Fragment {

	private static final int REQUEST_CODE = 1234;

	private final String TAG = DiagnosesPresentorFragment.class.getName();

	RecyclerView presentrecyclerView, dialog_recyclerView;
	/**
	 * Adapter over the app-wide question list, created in setBodyUI; it holds that list itself, so
	 * later changes to data_list_diagnoses appear on the next bind.
	 */
	CheckListQuestionAdapter listQuestionsAdapter;
	/**
	 * Adapter of the choice panel that is open, replaced on every CustomChoiceDialog call; the
	 * search listener checks it for null because a query can arrive before any panel has opened.
	 */
	ChoiceListAdapter mChoiceListAdapter;
	/**
	 * Parsed in onCreate from the "home_list_data" argument; its id becomes the checklist id of
	 * every asset question and the key of the offline database query.
	 */
	SpecialityNameResponse home_list_data;

	/**
	 * QuestionsArrayList holds one answer slot per question, index-aligned with
	 * data_list_diagnoses: slots start with result "None", SelectYESNOButton and the panel's
	 * submit replace the slot at the question's position, and the question adapter and
	 * CustomChoiceDialog read it back to show or pre-select a previous answer.
	 */
	ArrayList<Questions_helper_pojo> QuestionsArrayList, questions_list;

	/**
	 * Checkbox picks of the question whose panel is open, one entry per choice id with its name;
	 * its names form Item_text, and on submit the whole list is written to MultiChoice_Data.
	 */
	ArrayList<ChoiceHelperPojo> Multi_choice_arr;
	/**
	 * Holds at most one entry, the radio pick of the open panel, because each radio click clears
	 * it before adding.
	 */
	ArrayList<ChoiceHelperPojo> local_choice_arr;

	/**
	 * Maps a question name to "1" after Yes or "0" after No; a later tap on the same question
	 * overwrites its key.
	 */
	JSONObject Question_obj;
	RelativeLayout Presenter_bottom_bar;
	TextView Presenter_bottom_textview;
	public LinearLayout ll_patient_encounter;
	public RelativeLayout rl_searchencounter;
	Activity mActivity;
	View rootview;
	DataBaseHelper dataBaseHelper;
	public boolean Dialg_flag = false;
	String Name = "";
	String Id = "";
	String model_name;
	String model_Id = "";
	String assessmentTypesId = "";

	ArrayList<SaveSubmitDataPojo> saveSubmitData;
	/**
	 * Submitted choice answers across all questions; the question adapter shows the responseText
	 * of a matching entry, submit removes this question's first entry before adding, and the
	 * choice ids of all entries end up in arr.
	 */
	ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();
	String speciName;
	String speci_ID;
	/**
	 * Summary text of the open panel's pick: the radio choice name, or the checkbox names joined
	 * by ", "; submit shows it under the question and stores it as responseText.
	 */
	String Item_text = "";
	JSONArray arr;
	/**
	 * Checkbox scoring: multi_sum_of_all_scores totals every parseable choice score of the open
	 * question, multi_sum_of_all_selected_scores the picked ones, and multi_calculated_scores is
	 * the selected share as a whole percentage.
	 */
	float multi_sum_of_all_scores = 0, multi_sum_of_all_selected_scores = 0;
	/**
	 * Radio scoring: radio_maximum_scores is the highest parseable score seen while binding and a
	 * pick scores (int)(selected / maximum * 100), floored at 0; CustomChoiceDialog resets all of
	 * these to zero when a panel opens.
	 */
	int multi_calculated_scores = 0, radio_calculated_scores = 0;
	float radio_score_of_selected_item = 0, radio_maximum_scores = 0;
	/**
	 * Question index of the open panel, handed to ChoiceListAdapter so its click handlers can look
	 * the question up in data_list_diagnoses.
	 */
	int List_position;

	/**
	 * Overwritten on every bind with the bound question's choice type, so outside onBindViewHolder
	 * it only holds the type of the last row bound.
	 */
	String Question_Choice = "";
	String checklistSubmissionHistoryId = "";

	private String newText = "";
	private String oldText = "";

	private Calendar myCalendar = Calendar.getInstance();

	/**
	 * Creates the fragment with the bundle onCreate reads: speci_ID, speciName, assessmentTypesId,
	 * and home_list_data as a JSON string.
	 */
	public static DiagnosesPresentorFragment newInstance(Bundle bundle) {
		DiagnosesPresentorFragment f = new DiagnosesPresentorFragment();
		f.setArguments(bundle);
		return f;
	}

	/**
	 * The system re-creates fragments through this public no-argument constructor, so arguments
	 * must come through newInstance rather than constructor parameters.
	 */
	public DiagnosesPresentorFragment() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity is set only when the attached context is an Activity; every later adapter,
		// helper and preference call in this class uses it.
		if (context instanceof Activity) {
			mActivity = getActivity();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu does not run and searchItem, which CustomChoiceDialog
		// and the submit handler use, is never created.
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			speci_ID = getArguments().getString("speci_ID");
			speciName = getArguments().getString("speciName");
			assessmentTypesId = getArguments().getString("assessmentTypesId");
			// home_list_data arrives as a JSON string and is turned back into a
			// SpecialityNameResponse with Gson.
			home_list_data = new Gson().fromJson(getArguments().getString("home_list_data"), SpecialityNameResponse.class);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_history_patient, container, false);
		// setBodyUI looks every view up in rootview, so the layout has to be inflated and stored
		// first.
		setBodyUI();
		return rootview;
	}

	private void setBodyUI() {
		dataBaseHelper = new DataBaseHelper(mActivity);
		rl_searchencounter = (RelativeLayout) rootview.findViewById(R.id.rl_searchencounter);
		ll_patient_encounter = (LinearLayout) rootview.findViewById(R.id.ll_patient_encounter);
		Presenter_bottom_bar = (RelativeLayout) rootview.findViewById(R.id.presenter_bottom_bar);
		presentrecyclerView = (RecyclerView) rootview.findViewById(R.id.presentation_recycler_view);
		Presenter_bottom_textview = (TextView) rootview.findViewById(R.id.presenter_bottom_textview);
		// Without home_list_data, Id and Name stay empty strings, so each asset question gets an
		// empty checklist id and the offline query uses an empty id.
		if (home_list_data != null) {
			Id = home_list_data.getId();
			Name = home_list_data.getName();
		}

		Question_obj = new JSONObject();

		questions_list = new ArrayList<>();

		// The connection check only chooses the source: with a connection the questions come from
		// the bundled asset, without one from the database rows for this checklist id and the
		// logged-in user id.
		if (GlobalClass.isInternetPresent(mActivity)) {
			// The app-wide list is cleared first so re-creating the view does not append the
			// asset's questions a second time.
			JeffCatApp.getInstance().data_list_diagnoses.clear();

			try {
				// Each asset entry gives a question with assessmentId, choiceType, id and name
				// plus a "choice" array whose items carry questionId, score, sequence, id and
				// name; question values are turned into strings with "" + get().
				JSONArray jsonarray = new JSONArray(GlobalClass.readJSONFromAsset(mActivity, "diagnoses_encounter.json"));
				if(jsonarray.length() > 0) {
					for (int a = 0; a < jsonarray.length(); a++) {
						CheckListQuestionResponse object = new CheckListQuestionResponse();
						object.setAssessmentId("" + jsonarray.getJSONObject(a).get("assessmentId"));
						object.setChoiceType("" + jsonarray.getJSONObject(a).get("choiceType"));
						object.setId("" + jsonarray.getJSONObject(a).get("id"));
						object.setName("" + jsonarray.getJSONObject(a).get("name"));
						object.setChecklistId(Id);
						JSONArray jsonarray_choice = jsonarray.getJSONObject(a).getJSONArray("choice");
						ArrayList<CheckListQuestionChoiceResponse> questionChoiceDataDiagnoses = new ArrayList<>();
						for (int c = 0; c < jsonarray_choice.length(); c++) {
							CheckListQuestionChoiceResponse pojo = new CheckListQuestionChoiceResponse();
							pojo.setQuestionId(jsonarray_choice.getJSONObject(c).getString("questionId"));
							pojo.setScore(jsonarray_choice.getJSONObject(c).getString("score"));
							pojo.setSequence(jsonarray_choice.getJSONObject(c).getString("sequence"));
							pojo.setId(jsonarray_choice.getJSONObject(c).getString("id"));
							pojo.setName(jsonarray_choice.getJSONObject(c).getString("name"));
							questionChoiceDataDiagnoses.add(pojo);
						}
						object.setChoicedata(questionChoiceDataDiagnoses);
						JeffCatApp.getInstance().data_list_diagnoses.add(object);
					}
				}
			} catch (JSONException ex) {
				// A malformed asset stops parsing at the failing entry; questions already added
				// stay in the list and are shown.
				ex.printStackTrace();
			}

			// One "None" slot per question keeps QuestionsArrayList index-aligned with
			// data_list_diagnoses, which onBindViewHolder relies on when it reads the slot at its
			// own position.
			QuestionsArrayList = new ArrayList<>();

			if (JeffCatApp.getInstance().data_list_diagnoses.size() > 0) {
				for (int i = 0; i < JeffCatApp.getInstance().data_list_diagnoses.size(); i++) {
					Questions_helper_pojo object = new Questions_helper_pojo();
					object.setQuestion_choice_type(JeffCatApp.getInstance().data_list_diagnoses.get(i).getChoiceType());
					object.setQuestion_result("None");
					QuestionsArrayList.add(object);
				}
			}

			listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list_diagnoses, mActivity, "Normal");
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
			presentrecyclerView.setLayoutManager(mLayoutManager);
			presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
			presentrecyclerView.setAdapter(listQuestionsAdapter);
			// Online, the bottom bar shows the stored user email; offline the same text gets an "
			// (Offline)" suffix.
			Presenter_bottom_textview
					.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity));

		} else {
			Presenter_bottom_textview.setText(
					PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity) + " (Offline)");
			// The database result replaces the app-wide list; when it is null or empty no adapter
			// is attached and QuestionsArrayList keeps its previous value.
			JeffCatApp.getInstance().data_list_diagnoses = dataBaseHelper.getQuestionData(Id,
					PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
			if (JeffCatApp.getInstance().data_list_diagnoses != null && JeffCatApp.getInstance().data_list_diagnoses.size() > 0) {
				QuestionsArrayList = new ArrayList<>();
				if (JeffCatApp.getInstance().data_list_diagnoses.size() > 0) {
					for (int i = 0; i < JeffCatApp.getInstance().data_list_diagnoses.size(); i++) {
						Questions_helper_pojo object = new Questions_helper_pojo();
						object.setQuestion_choice_type(JeffCatApp.getInstance().data_list_diagnoses.get(i).getChoiceType());
						object.setQuestion_result("None");
						QuestionsArrayList.add(object);
					}
				}

				listQuestionsAdapter = new CheckListQuestionAdapter(JeffCatApp.getInstance().data_list_diagnoses, mActivity, "Normal");
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
				presentrecyclerView.setLayoutManager(mLayoutManager);
				presentrecyclerView.setItemAnimator(new DefaultItemAnimator());
				presentrecyclerView.setAdapter(listQuestionsAdapter);
			}
		}

		HideBottomFields();

	}

	private void HideBottomFields() {
		// The Handler is made on the thread running setBodyUI, so the bottom bar is hidden on that
		// thread 4000 ms after the view is built.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Presenter_bottom_bar.setVisibility(View.GONE);
			}
		}, 4000);
	}

	/**
	 * Binds one row per question of the given list; the row's controls depend on the question's
	 * choice type, and the answer it shows comes from the fragment's QuestionsArrayList and
	 * choice_helper_arr.
	 */
	public class CheckListQuestionAdapter extends RecyclerView.Adapter<CheckListQuestionAdapter.MyViewHolder> {

		Activity activity = null;

		public CheckListQuestionAdapter(ArrayList<CheckListQuestionResponse> data_list, Activity act, String type) {
			this.dataList = data_list;
			this.activity = act;
			this.category = type;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specilist_general, parent,
					false);

			return new MyViewHolder(itemView);
		}

		/**
		 * Caches the row's views; Relat_sub_text and Specilist_sub_text are public because
		 * CustomChoiceDialog's submit writes the chosen answer into them.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			private TextView Specilist_name, Specilist_sub_text, Yes, No;
			private ImageView DropDown;
			public RelativeLayout Relat_sub_text, rl_parent;
			private View divider;

			public MyViewHolder(View view) {
				super(view);
				Specilist_name = (TextView) view.findViewById(R.id.item_specilist_text);
				Specilist_sub_text = (TextView) view.findViewById(R.id.item_specilist_sub_text);
				Yes = (TextView) view.findViewById(R.id.item_list_yes);
				No = (TextView) view.findViewById(R.id.item_list_no);
				DropDown = (ImageView) view.findViewById(R.id.item_specilist_dropdown);
				Relat_sub_text = (RelativeLayout) view.findViewById(R.id.item_speci_sub_text);
				rl_parent = (RelativeLayout) view.findViewById(R.id.rl_parent);
				divider = view.findViewById(R.id.divider);
				
			}

		}

		private ArrayList<CheckListQuestionResponse> dataList;
		String category;

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {

			// position and holder are captured by the click listeners below, so each listener acts
			// on the question bound here.
			final CheckListQuestionResponse model = dataList.get(position);

			holder.Specilist_name.setText(model.getName());
			// A recycled holder shows this question's own answer, not the one it showed before.
			holder.Yes.setBackgroundResource(QuestionsArrayList.get(position).getQuestion_result().equals("YES") ? R.drawable.selected_back : R.drawable.normal_back);
			holder.No.setBackgroundResource(QuestionsArrayList.get(position).getQuestion_result().equals("NO") ? R.drawable.selected_no_back : R.drawable.normal_back);
			// The answer row starts hidden and the loop shows it again when choice_helper_arr
			// holds a non-empty responseText for this question id; with several matches the last
			// one's text wins.
			holder.Relat_sub_text.setVisibility(View.GONE);
			for (ChoiceHelperPojo answer : choice_helper_arr) {
				if (model.getId().equals(answer.getQuestionId()) && !answer.getResponseText().equals("")) {
					holder.Specilist_sub_text.setText(answer.getResponseText());
					holder.Relat_sub_text.setVisibility(View.VISIBLE);
				}
			}

			Question_Choice = model.getChoiceType();

			// Type "1" is a yes/no question, "2" and "3" open a list through the drop-down arrow,
			// "5" shows no answer controls, and "6" opens a list with its row indented 80 pixels
			// on the left. Each branch sets the margins again because a recycled row keeps those
			// of its previous question.
			if (model.getChoiceType().equalsIgnoreCase("1")) {
				holder.Yes.setVisibility(View.VISIBLE);
				holder.No.setVisibility(View.VISIBLE);
				holder.DropDown.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rl_parent.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				holder.rl_parent.setLayoutParams(lp);
			} else if (Question_Choice.equalsIgnoreCase("2") || Question_Choice.equalsIgnoreCase("3")) {
				holder.Yes.setVisibility(View.GONE);
				holder.No.setVisibility(View.GONE);
				holder.DropDown.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rl_parent.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				holder.rl_parent.setLayoutParams(lp);
			} else if (model.getChoiceType().equalsIgnoreCase("5")) {
				holder.Yes.setVisibility(View.GONE);
				holder.No.setVisibility(View.GONE);
				holder.DropDown.setVisibility(View.GONE);
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rl_parent.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				holder.rl_parent.setLayoutParams(lp);
			} else if (model.getChoiceType().equalsIgnoreCase("6")) {
				holder.Yes.setVisibility(View.GONE);
				holder.No.setVisibility(View.GONE);
				holder.DropDown.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rl_parent.getLayoutParams();
				lp.setMargins(80, 0, 0, 0);
				holder.rl_parent.setLayoutParams(lp);
			}

			// Yes highlights itself at once, records "1" under the question name in Question_obj
			// and stores a "YES" slot with score "100" through SelectYESNOButton.
			holder.Yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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
			// No mirrors Yes with "0" in Question_obj and a "NO" slot scored "0".
			holder.No.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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
			// The arrow and the answer text forward to the question name's click, so all three
			// open the same choice panel.
			holder.DropDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					holder.Specilist_name.performClick();
				}
			});

			holder.Relat_sub_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					holder.Specilist_name.performClick();
				}
			});

			holder.Specilist_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Only types "2", "6" and "3" open a panel; "6" is passed on as "2", so it
					// uses the radio layout and the radio submit path. Taps on type "1" or "5"
					// names do nothing.
					if (dataList.get(position).getChoiceType().equalsIgnoreCase("2")
							|| dataList.get(position).getChoiceType().equalsIgnoreCase("6")) {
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
	// end of adapter

	public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> implements Filterable {
		/**
		 * Full-list index of the radio choice last clicked, not the filtered index; it stays -1
		 * until a click, so no radio is checked from it before then.
		 */
		private int lastSelectedPosition = -1;

		Activity activity = null;
		String choice_type;
		/**
		 * Checkbox state keyed by full-list index; each holder constructor seeds it from the
		 * stored MultiChoice_Data picks and onClick toggles it.
		 */
		SparseBooleanArray itemStateArray = new SparseBooleanArray();
		StringBuffer multi_sb = new StringBuffer();
		/**
		 * dataList is the full choice list and dataListFilterd the rows on screen; both start as
		 * the same list and the filter replaces only dataListFilterd.
		 */
		private ArrayList<CheckListQuestionChoiceResponse> dataList;
		private ArrayList<CheckListQuestionChoiceResponse> dataListFilterd;
		private int List_item_position;

		public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> data_list,
                                 ArrayList<CheckListQuestionChoiceResponse> dataListFilter, Activity act, String choice_type, int position) {
			this.dataList = data_list;
			this.dataListFilterd = dataListFilter;
			this.activity = act;
			this.choice_type = choice_type;
			this.List_item_position = position;
		}

		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
			return new MyViewHolder(itemView);
		}

		boolean checked = false;

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			// Rows bind from the filtered list, so position is a filtered index; each state lookup
			// maps the model back to its full-list index with indexOf.
			final CheckListQuestionChoiceResponse model = dataListFilterd.get(position);

			if (choice_type.equalsIgnoreCase("2") || choice_type.equalsIgnoreCase("6")) {

				holder.RadioBox_Rela.setVisibility(View.VISIBLE);
				holder.CheckBox_Rela.setVisibility(View.GONE);
				holder.item_radio.setText(model.getName());

				// radio_maximum_scores only grows: each bind raises it to the highest parseable
				// score among the rows then shown. The first bind runs unfiltered, so it covers
				// all choices; scores "1", "3" and "null" give 3.
				for (int i = 0; i < dataListFilterd.size(); i++) {
					if (dataListFilterd.get(i).getScore() != null && !dataListFilterd.get(i).getScore().equals("") && !dataListFilterd.get(i).getScore().equals("null")) {
						if (radio_maximum_scores < Integer.parseInt(dataListFilterd.get(i).getScore())) {
							radio_maximum_scores = Integer.parseInt(dataListFilterd.get(i).getScore());
						}
					}

				}
				// A choice marked selected by CustomChoiceDialog restores the stored answer: it is
				// checked now and clicked 100 ms later, which rebuilds local_choice_arr, Item_text
				// and the score and clears the flag so later binds take the else branch.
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
					// Unmarked rows are checked only when they are the last clicked choice;
					// comparing full-list indexes keeps the check on the right row while a search
					// filter is active.
					holder.item_radio.setChecked(lastSelectedPosition == dataList.indexOf(model));
				}

			} else if (choice_type.equalsIgnoreCase("3")) {

				holder.RadioBox_Rela.setVisibility(View.GONE);
				holder.CheckBox_Rela.setVisibility(View.VISIBLE);

				holder.item_checkbox.setText(model.getName());

				// A marked checkbox choice is restored 20 ms later by forcing its state to false
				// and clicking it, so onClick takes its select branch, adds it to Multi_choice_arr
				// and the total, and clears the flag.
				if (model.isSelected()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							itemStateArray.put(dataList.indexOf(model), false);
							holder.item_checkbox.performClick();
						}
					}, 20);

				}

				// Sets the checkbox from itemStateArray at the full-list index, so a recycled
				// holder does not keep another choice's check.
				holder.bind(dataList.indexOf(model));

			}

		}

		@Override
		public int getItemCount() {
			return dataListFilterd.size();
		}

		@Override
		public Filter getFilter() {
			// A choice matches when the query appears anywhere in its name, ignoring case; "fev"
			// keeps "Fever" and "Low fever". An empty query brings back the full list.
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
					// Selections live in the full list, lastSelectedPosition and itemStateArray,
					// so they survive when the filtered list replaces the shown rows.
					dataListFilterd = (ArrayList<CheckListQuestionChoiceResponse>) filterResults.values;
					notifyDataSetChanged();
				}
			};
		}

		/**
		 * One choice row holds both a radio button and a checkbox and onBindViewHolder shows one
		 * by choice type; the holder itself handles checkbox clicks while radio clicks use their
		 * own listener.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			AppCompatCheckBox item_checkbox;
			AppCompatRadioButton item_radio;
			RelativeLayout CheckBox_Rela, RadioBox_Rela;

			public MyViewHolder(View view) {
				super(view);
				item_checkbox = (AppCompatCheckBox) view.findViewById(R.id.item_checkbox);
				CheckBox_Rela = view.findViewById(R.id.select_checkbox);
				RadioBox_Rela = view.findViewById(R.id.select_radio);
				item_radio = (AppCompatRadioButton) view.findViewById(R.id.item_radio);

				// A radio click first clears every selected flag, so the restore in
				// onBindViewHolder runs only once per opening.
				item_radio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							checked = false;
							Item_text = "";
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).isSelected()) {
									dataList.get(i).setSelected(false);
								}
							}
							// getAdapterPosition is a filtered index, so the clicked row is mapped
							// to its full-list index before any lookup.
							lastSelectedPosition = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));
							if (dataList.get(lastSelectedPosition).getScore() != null
									&& !dataList.get(lastSelectedPosition).getScore().equals("") && !dataList.get(lastSelectedPosition).getScore().equals("null")) {
								// Score 2 with radio_maximum_scores 4 gives (int)(0.5 * 100) = 50,
								// and a negative result becomes 0. An empty or "null" score leaves
								// radio_calculated_scores as it was, which is 0 right after the
								// panel opens.
								radio_score_of_selected_item = Integer.parseInt(dataList.get(lastSelectedPosition).getScore());

								radio_calculated_scores = (int) ((radio_score_of_selected_item / radio_maximum_scores) * 100);

								if (radio_calculated_scores < 0) {
									radio_calculated_scores = 0;
								}
								Log.e("radio_calculated_scores", "" + radio_calculated_scores);
							}

							// The name and ids are read from data_list_diagnoses at the question
							// index using the full-list index found above, which relies on both
							// holding this question's choices in the same order.
							Item_text = JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getChoicedata().get(lastSelectedPosition).getName();
							local_choice_arr.clear();
							ChoiceHelperPojo pojo = new ChoiceHelperPojo();
							pojo.setChoice_Id(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getChoicedata().get(lastSelectedPosition).getId());
							pojo.setCheckList_Id("");
							pojo.setAssessmentId(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getAssessmentId());
							pojo.setQuestionId(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getId());
							pojo.setScore(String.valueOf(radio_calculated_scores));
							pojo.setSelected(true);
							local_choice_arr.add(pojo);
							try {
								// Rebinding 100 ms later unchecks the radio that was checked
								// before, since every row now compares against the new
								// lastSelectedPosition.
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

				// Each new holder re-reads the stored checkbox picks and marks every choice whose
				// id equals a stored item id, including picks saved for other questions.
				Gson gson = new Gson();
				String retrievedString = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data,
						mActivity);

				Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
				}.getType();
				if (!retrievedString.equalsIgnoreCase("0")) {
					ArrayList<ChoiceHelperPojo> savedChoices = gson
							.fromJson(retrievedString, type);
					for (int i = 0; i < dataList.size(); i++) {
						for (int j = 0; j < savedChoices.size(); j++) {
							if (savedChoices.get(j).getItem_id().equalsIgnoreCase(dataList.get(i).getId())) {
								itemStateArray.put(i, true);
							}
						}
					}
				}

				item_checkbox.setOnClickListener(this);
			}

			void bind(int position) {
				// use the sparse boolean array to check
				if (!itemStateArray.get(position, false)) {
					item_checkbox.setChecked(false);
				} else {
					item_checkbox.setChecked(true);
				}
			}

			/**
			 * Toggles the clicked choice by its full-list state: selecting adds its score to the
			 * running total, stores a pick carrying that total and replaces any pick with the same
			 * item id; unselecting removes picks with that id. Both paths rebuild Item_text from
			 * Multi_choice_arr in pick order.
			 */
			@Override
			public void onClick(View view) {
				int adapterPosition = dataList.indexOf(dataListFilterd.get(getAdapterPosition()));
				// Clearing the clicked choice's selected flag stops onBindViewHolder from
				// replaying it on a later bind.
				for (int i = 0; i < dataList.size(); i++) {
					if (i == adapterPosition) {
						if (dataList.get(i).isSelected() == true) {
							dataList.get(i).setSelected(false);
						}
					}
				}

				if (!itemStateArray.get(adapterPosition, false)) {
					if (dataList.get(adapterPosition).getScore() != null
							&& !dataList.get(adapterPosition).getScore().equals("")
							&& !dataList.get(adapterPosition).getScore().equals("null")) {
						// The running total is only added to here; submit recomputes the selected
						// total from Multi_choice_arr before scoring, so deselected choices do not
						// count there.
						multi_sum_of_all_selected_scores = (multi_sum_of_all_selected_scores + Integer.parseInt(dataList.get(adapterPosition).getScore()));
					}

					item_checkbox.setChecked(true);
					itemStateArray.put(adapterPosition, true);

					ChoiceHelperPojo pojo = new ChoiceHelperPojo();
					pojo.setChoice_Id(dataList.get(adapterPosition).getId());
					pojo.setCheckList_Id(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getChecklistId());
					pojo.setAssessmentId(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getAssessmentId());
					pojo.setQuestionId(JeffCatApp.getInstance().data_list_diagnoses.get(List_item_position).getId());
					pojo.setmId(dataList.get(adapterPosition).getId());
					pojo.setItem_id(dataList.get(adapterPosition).getId());
					pojo.setItem_name(dataList.get(adapterPosition).getName());
					pojo.setScore(String.valueOf(multi_sum_of_all_selected_scores));
					pojo.setSelected(true);

					for (int i = 0; i < Multi_choice_arr.size(); i++) {
						if (dataList.get(adapterPosition).getId().equals(Multi_choice_arr.get(i).getItem_id())) {
							Multi_choice_arr.remove(i);
						}
					}
					Multi_choice_arr.add(pojo);

					multi_sb = new StringBuffer();
					Item_text = "";
					String separator = "";
					// Picking "Fever" then "Cough" yields "Fever" after the first pass and "Fever,
					// Cough" after the second; the value of the last pass is kept.
					for (int i = 0; i < Multi_choice_arr.size(); i++) {
						multi_sb.append(separator);
						multi_sb.append(Multi_choice_arr.get(i).getItem_name());

						boolean remove_char = multi_sb.length() >= 2 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",");

						if (remove_char) {
							Item_text = multi_sb.toString().substring(0, multi_sb.length() - 2);
						} else {
							Item_text = multi_sb.toString();
						}

						separator = ", ";
					}

					Log.e("IF_Item_text", Item_text);

				} else {
					// unselect
					item_checkbox.setChecked(false);
					// Unselecting empties Item_text first, so with no picks left it stays "" and
					// submit hides the question's answer row.
					itemStateArray.put(adapterPosition, false);
					multi_sb = new StringBuffer();
					Item_text = "";

					for (int i = 0; i < Multi_choice_arr.size(); i++) {
						if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(adapterPosition).getId().trim())) {
							Multi_choice_arr.remove(i);
						}
					}

					String separator = "";
					for (int i = 0; i < Multi_choice_arr.size(); i++) {
						multi_sb.append(separator);
						multi_sb.append(Multi_choice_arr.get(i).getItem_name());

						boolean remove_char = multi_sb.length() >= 2 && multi_sb.toString().substring(0, multi_sb.toString().length() - 2).equals(",");

						if (remove_char) {
							Item_text = multi_sb.toString().substring(0, multi_sb.length() - 2);
						} else {
							Item_text = multi_sb.toString();
						}

						separator = ", ";
					}
					Log.e("ELSE_Item_text", Item_text);

				}

			}
		}

	}
	// end of adapter

	public void DialogShow(String MSG) {
		// Shows a message that closes only through Ok; Ok saves the speciality name and id from
		// the arguments and sets PresenterSubmit to "DataSubmit" in preferences.
		AlertDialog.Builder dialog2 = new AlertDialog.Builder(mActivity);
		dialog2.setMessage(MSG);
		dialog2.setCancelable(false);
		dialog2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, speciName, mActivity);
				PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, speci_ID, mActivity);
				PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);

			}
		});
		AlertDialog alert11 = dialog2.create();
		alert11.show();

	}

	/**
	 * Replaces the answer slot at in_position with a new entry holding the question's id, name,
	 * type, assessment id, result text and score; an out-of-range index makes remove throw, the
	 * exception is printed and the list stays as it was.
	 */
	private void SelectYESNOButton(CheckListQuestionResponse models, String score, String s_result, int spi_position,
                                   int in_position) {

		Questions_helper_pojo pojo = new Questions_helper_pojo();
		pojo.setQuestion_Id(models.getId());
		pojo.setQuestion_name(models.getName());
		pojo.setQuestion_result(s_result);
		pojo.setQuestion_score(score);
		pojo.setQuestion_choice_type(models.getChoiceType());
		pojo.setQuestion_assessmentId(models.getAssessmentId());

		try {
			QuestionsArrayList.remove(in_position);
			QuestionsArrayList.add(in_position, pojo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("QuestionsArrayList_SIZE", "" + QuestionsArrayList.size());

	}

	/**
	 * Opens the choice panel for the question at position: shows the search item and choice area,
	 * resets the per-question state, restores stored picks and the previous answer, installs the
	 * submit handler for this question and holder, and attaches a new ChoiceListAdapter.
	 * searchItem must exist already, so the options menu has to have been created.
	 */
	private void CustomChoiceDialog(final ArrayList<CheckListQuestionChoiceResponse> chioce_dataList, final String choice_type,
                                    final int position, CheckListQuestionAdapter.MyViewHolder holder) {

		searchItem.setVisible(true);
		rl_searchencounter.setVisibility(View.VISIBLE);
		ll_patient_encounter.setVisibility(View.INVISIBLE);
		searchItem.expandActionView();

		// All scoring state and the answer text are per question and restart each time a choice
		// list opens.
		Item_text = "";
		multi_sum_of_all_scores = 0;
		multi_sum_of_all_selected_scores = 0;
		multi_calculated_scores = 0;
		radio_score_of_selected_item = 0;
		radio_maximum_scores = 0;
		radio_calculated_scores = 0;
		Multi_choice_arr = new ArrayList<>();
		local_choice_arr = new ArrayList<>();
		final ArrayList<ChoiceHelperPojo> other_choice_arr = new ArrayList<>();

		Gson gson = new Gson();
		String retrievedString = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data,
				mActivity);

		Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
		}.getType();
		// The value "0" in MultiChoice_Data means no stored selection. Otherwise the stored
		// checkbox picks of this question seed Multi_choice_arr; those of other questions are kept
		// aside.
		if (!retrievedString.equalsIgnoreCase("0")) {
			for (ChoiceHelperPojo saved : (ArrayList<ChoiceHelperPojo>) gson.fromJson(retrievedString, type))
				(JeffCatApp.getInstance().data_list_diagnoses.get(position).getId().equals(saved.getQuestionId()) ? Multi_choice_arr : other_choice_arr).add(saved);
		}

		dialog_recyclerView = (RecyclerView) rootview.findViewById(R.id.choice_recycler_view);


		// Marks each choice whose question id and id match an answer slot's question id and option
		// id; ChoiceListAdapter then replays those marks as clicks. For radio slots the inner loop
		// stops at the first match.
		if (QuestionsArrayList.size() > 0 && chioce_dataList.size() > 0) {
			for (int i = 0; i < chioce_dataList.size(); i++) {
				for (int j = 0; j < QuestionsArrayList.size(); j++) {
					if (QuestionsArrayList.get(j).getQuestion_choice_type().equals("2")
							|| QuestionsArrayList.get(j).getQuestion_choice_type().equals("6")) {
						if (GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getQuestion_Id()).equals(chioce_dataList.get(i).getQuestionId())
								&& GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getmOptionID()).equals(chioce_dataList.get(i).getId())) {
							chioce_dataList.get(i).setSelected(true);
							break;
						}
					} else {
						if (GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getQuestion_Id()).equals(chioce_dataList.get(i).getQuestionId())
								&& GlobalClass.CheckStringNull(QuestionsArrayList.get(j).getmOptionID()).equals(chioce_dataList.get(i).getId())) {
							chioce_dataList.get(i).setSelected(true);
						}
					}
				}
			}
		}

		List_position = position;

		// The submit listener is replaced on every opening, so it always acts on the latest
		// question, holder and choice type.
		rootview.findViewById(R.id.choice_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Submit clears the query and closes the search and the panel, showing the
				// question list again before the answer is stored.
				searchQuery = "";
				searchItem.collapseActionView();
				searchItem.setVisible(false);
				rl_searchencounter.setVisibility(View.GONE);
				ll_patient_encounter.setVisibility(View.VISIBLE);

				// The tapped row shows Item_text as its answer, or hides the answer row when
				// nothing is picked.
				if (!Item_text.equalsIgnoreCase("")) {
					holder.Relat_sub_text.setVisibility(View.VISIBLE);
					holder.Specilist_sub_text.setText(Item_text);
				} else {
					holder.Relat_sub_text.setVisibility(View.GONE);
				}

				// UPDATE USING CHOICE_HELPPER_ARR DATA
				if (choice_helper_arr.size() > 0) {
					// Only this question's first entry is removed; because each submit adds at
					// most one entry, that keeps one entry per question.
					for (int j = 0; j < choice_helper_arr.size(); j++) {
						if (JeffCatApp.getInstance().data_list_diagnoses.get(position).getId()
								.equals(choice_helper_arr.get(j).getQuestionId())) {
							choice_helper_arr.remove(j);
							break;
						}
					}
				}

				// The radio pick becomes this question's choice_helper_arr entry, with Item_text
				// as response text, and its answer slot, whose option id lets the next opening
				// pre-select it. Without a click in this opening nothing is added, so the entry
				// removed above is not replaced.
				if (choice_type.equalsIgnoreCase("2") || choice_type.equalsIgnoreCase("6")) {
					if (local_choice_arr != null && local_choice_arr.size() > 0) {
						for (int k = 0; k < local_choice_arr.size(); k++) {
							ChoiceHelperPojo choice_pojo = new ChoiceHelperPojo();
							choice_pojo.setChoice_Id(local_choice_arr.get(k).getChoice_Id());
							choice_pojo.setCheckList_Id(local_choice_arr.get(k).getCheckList_Id());
							choice_pojo.setAssessmentId(JeffCatApp.getInstance().data_list_diagnoses.get(position).getAssessmentId());
							choice_pojo.setQuestionId(local_choice_arr.get(k).getQuestionId());
							choice_pojo.setScore(local_choice_arr.get(k).getScore());
							choice_pojo.setSelected(local_choice_arr.get(k).isSelected());
							choice_pojo.setResponseText(Item_text);
							choice_helper_arr.add(choice_pojo);

							Questions_helper_pojo Qpojo = new Questions_helper_pojo();
							Qpojo.setQuestion_Id(local_choice_arr.get(k).getQuestionId());
							Qpojo.setQuestion_name(JeffCatApp.getInstance().data_list_diagnoses.get(position).getAssessmentId());
							Qpojo.setQuestion_result("");
							Qpojo.setQuestion_score(local_choice_arr.get(k).getScore());
							Qpojo.setmOptionID(local_choice_arr.get(k).getChoice_Id());
							Qpojo.setQuestion_choice_type(choice_type);
							Qpojo.setQuestion_assessmentId(JeffCatApp.getInstance().data_list_diagnoses.get(position).getAssessmentId());

							try {
								QuestionsArrayList.remove(position);
								QuestionsArrayList.add(position, Qpojo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (choice_type.equalsIgnoreCase("3")) {
					// The selected total is recomputed from Multi_choice_arr against this
					// question's choices, counting each pick once and skipping scores that are
					// empty or "null".
					multi_sum_of_all_selected_scores = 0;

					for (int i = 0; i < Multi_choice_arr.size(); i++) {
						for (int j = 0; j < JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().size(); j++) {
							if (Multi_choice_arr.get(i).getItem_id().equals(JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().get(j).getId())) {
								if (JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().get(j).getScore() != null && !JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().get(j).getScore().equals("")
										&& !JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().get(j).getScore().equals("null")) {
									multi_sum_of_all_selected_scores = (multi_sum_of_all_selected_scores + Integer.parseInt(JeffCatApp.getInstance().data_list_diagnoses.get(position).getChoicedata().get(j).getScore()));
								}
								break;
							}
						}
					}

					// Choice scores 1, 2 and 3 total 6; picking the 1 and the 2 gives (int)(3 / 6
					// * 100) = 50. When either total is 0 the score stays 0.
					if (multi_sum_of_all_selected_scores != 0 && multi_sum_of_all_scores != 0) {
						multi_calculated_scores = (int) ((multi_sum_of_all_selected_scores / multi_sum_of_all_scores) * 100);
						if (multi_calculated_scores < 0) {
							multi_calculated_scores = 0;
						}
					}

					if (Multi_choice_arr != null && Multi_choice_arr.size() > 0) {
						// The loop starts at the last index, so only the most recent pick becomes
						// the choice_helper_arr entry and answer slot; its mId is the option id
						// the next opening pre-selects, while the other picks return through
						// MultiChoice_Data.
						for (int k = Multi_choice_arr.size() - 1; k < Multi_choice_arr.size(); k++) {
							ChoiceHelperPojo choice_pojo = new ChoiceHelperPojo();
							choice_pojo.setChoice_Id(Multi_choice_arr.get(k).getChoice_Id());
							choice_pojo.setCheckList_Id(Multi_choice_arr.get(k).getCheckList_Id());
							choice_pojo.setAssessmentId(Multi_choice_arr.get(k).getAssessmentId());
							choice_pojo.setQuestionId(Multi_choice_arr.get(k).getQuestionId());
							choice_pojo.setScore(String.valueOf(multi_calculated_scores));
							choice_pojo.setSelected(Multi_choice_arr.get(k).isSelected());
							choice_pojo.setResponseText(Item_text);
							choice_helper_arr.add(choice_pojo);

							Questions_helper_pojo pojo_Q = new Questions_helper_pojo();
							pojo_Q.setQuestion_Id(Multi_choice_arr.get(k).getQuestionId());
							pojo_Q.setQuestion_name(JeffCatApp.getInstance().data_list_diagnoses.get(position).getAssessmentId());
							pojo_Q.setQuestion_result("");
							pojo_Q.setQuestion_score(String.valueOf(multi_calculated_scores));
							pojo_Q.setmOptionID(Multi_choice_arr.get(k).getmId());
							pojo_Q.setQuestion_choice_type(choice_type);
							pojo_Q.setQuestion_assessmentId(JeffCatApp.getInstance().data_list_diagnoses.get(position).getAssessmentId());

							try {
								QuestionsArrayList.remove(position);
								QuestionsArrayList.add(position, pojo_Q);
							} catch (Exception e) {
								e.printStackTrace();

							}
						}

						// The whole Multi_choice_arr is stored with the other questions' picks so
						// the next opening and new holders can restore the checked items.
						Gson ItemgGson = new Gson();
						other_choice_arr.addAll(Multi_choice_arr);
						String jsonCart = ItemgGson.toJson(other_choice_arr);

						PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, jsonCart, mActivity);

					} else {
						// With nothing picked, only the other questions' picks stay stored, or "0"
						// when there are none, and the question's answer goes back to the "None"
						// placeholder.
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

				// arr ends up with one {"id": choice id} object per choice_helper_arr entry,
				// covering every question answered through a panel; obj wraps it under "choice".
				JSONObject obj = new JSONObject();
				arr = new JSONArray();
				try {
					for (int j = 0; j < choice_helper_arr.size(); j++) {
						JSONObject object = new JSONObject();
						object.put("id", choice_helper_arr.get(j).getChoice_Id());
						arr.put(object);
					}
					obj.put("choice", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// multi_sum_of_all_scores totals every parseable choice score when the panel opens, before
		// any submit can run; a score that is not a number is skipped through the caught
		// exception.
		for (int i = 0; i < chioce_dataList.size(); i++) {

			if (choice_type.equalsIgnoreCase("3")) {
				try {
					if (chioce_dataList.get(i).getScore() != null && !chioce_dataList.get(i).getScore().equals("") && !chioce_dataList.get(i).getScore()
							.equals("null")) {
						multi_sum_of_all_scores = (multi_sum_of_all_scores + Integer.parseInt(chioce_dataList.get(i).getScore()));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		}

		// The same list is passed as full and filtered list, so each panel opens unfiltered.
		mChoiceListAdapter = new ChoiceListAdapter(chioce_dataList, chioce_dataList, mActivity, choice_type,
				List_position);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
		dialog_recyclerView.setLayoutManager(mLayoutManager);
		dialog_recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The recycler view is reused by every opening, so the divider is added only once instead
		// of stacking.
		if (dialog_recyclerView.getItemDecorationCount() == 0)
			dialog_recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
		dialog_recyclerView.setAdapter(mChoiceListAdapter);

	}

	/**
	 * Toolbar search item created in onCreateOptionsMenu; it is hidden except while a choice panel
	 * is open.
	 */
	MenuItem searchItem;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// The search view starts expanded but without focus, and its submit button is turned off
		// because results follow each keystroke.
		searchView.setIconified(false);
		searchView.clearFocus();
		searchView.setSubmitButtonEnabled(false);
		ImageView icon = searchView.findViewById(R.id.search_close_btn);
		icon.setImageResource(R.drawable.ic_close_white);
		EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
		searchEditText.setHint("Search..");
		searchEditText.setHintTextColor(Color.LTGRAY);
		searchEditText.setTextColor(getResources().getColor(R.color.white));
		// It will return the SearchAutoComplete child which you can easily modify
		AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);

		try {
			// The cursor drawable is set through a private TextView field; if the field is missing
			// or not accessible, the exception is printed and the default cursor stays.
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			// Sets the white cursor drawable through reflection
			mCursorDrawableRes.set(searchTextView, R.drawable.color_cursor_white);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Each text change and each submit filters the open panel's choices and records the query
		// in searchQuery.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String s) {
				callSearch(s);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String s) {
				callSearch(s);
				searchView.clearFocus();
				return true;
			}

			public void callSearch(String s) {
				searchQuery = s;
				if (mChoiceListAdapter != null) {
					mChoiceListAdapter.getFilter().filter(s);
				}
				Log.i("query", "" + s);
			}
		});

		// Losing focus with an empty query closes the panel without running its submit, so picks
		// made since opening are not copied into choice_helper_arr, QuestionsArrayList or
		// preferences.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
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
	 * Last search text; submit clears it, and the focus listener closes the panel only while it is
	 * empty.
	 */
	String searchQuery = "";

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
			case R.id.action_search:
				return true;
			// Up/home hides the choice panel and shows the question list again, also without
			// submitting.
			case android.R.id.home:
				rl_searchencounter.setVisibility(View.GONE);
				ll_patient_encounter.setVisibility(View.VISIBLE);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// On every resume, including the first, compares now with the stored login time through
		// TimeUtils.compareTwoTimeStamps; when the result exceeds 55, the app object logs in again
		// with the stored email and password.
		long current_time_test = System.currentTimeMillis();
		Timestamp ts_test = new Timestamp(current_time_test);

		long saved_login_time = PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time,
				mActivity);
		Timestamp ts1_test = new Timestamp(saved_login_time);

		long time_diff_test = TimeUtils.compareTwoTimeStamps(ts_test, ts1_test);

		long difference = 55;
		if (time_diff_test > difference) {
			JeffCatApp.getInstance().User_Login_First(
					PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity),
					PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
		}

	}

}
// end of Fragment
