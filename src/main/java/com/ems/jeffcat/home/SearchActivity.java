/*
 * Shows the answer choices of one checklist question as a list and lets the user pick one (radio
 * rows) or several (checkbox rows), turning each pick into ChoiceHelperPojo records with a score.
 * onCreate takes the question list from the app object, finds the question whose choice type
 * matches the intent's choice type, and hands its choices and index to ChoiceListAdapter. The
 * adapter's click handlers write shared outer fields such as Item_text, the score counters,
 * local_choice_arr and Multi_choice_arr. A separate search toolbar is shown and hidden with a
 * circular animation, and its query listener only logs the text.
 */
package com.ems.jeffcat.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.model.CheckListQuestionChoiceResponse;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.ChoiceHelperPojo;
import com.ems.jeffcat.utility.DividerItemDecoration;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.core.view.MenuItemCompat;

public class SearchActivity extends AppCompatActivity {
    private final String TAG = SearchActivity.class.getName();
    Toolbar searchtollbar;
    Menu search_menu;
    MenuItem item_search;
    /**
     * Either the app's diagnosis list or its general list, chosen in onCreate; the adapter's
     * handlers read the question's ids and the picked choice from it at List_item_position.
     */
    ArrayList<CheckListQuestionResponse> data_list;
    RecyclerView choice_recycler_view;
    /**
     * Checkbox selections, seeded from the saved MultiChoice_Data preference in onCreate and then
     * grown or shrunk by each checkbox click.
     */
    ArrayList<ChoiceHelperPojo> Multi_choice_arr;
    /**
     * Holds the radio selection; each radio click clears it and then adds exactly one new entry.
     */
    ArrayList<ChoiceHelperPojo> local_choice_arr;
    /**
     * Text of the current selection: the picked choice's name for radio rows, or the names in
     * Multi_choice_arr joined by ", " for checkbox rows.
     */
    String Item_text = "";
    ArrayList<ChoiceHelperPojo> choice_helper_arr = new ArrayList<>();
    float multi_sum_of_all_scores = 0;
    /**
     * Running sum of the numeric scores of ticked checkboxes: a tick adds the item's score and an
     * untick subtracts it.
     */
    float multi_sum_of_all_selected_scores = 0;
    int multi_calculated_scores = 0;
    float radio_score_of_selected_item = 0;
    /**
     * Largest numeric choice score seen so far; each radio click only raises it, by taking the max
     * over every choice's score.
     */
    float radio_maximum_scores = 0;
    int radio_calculated_scores = 0;
    /**
     * Choices of the matched question; it stays empty when no question matches, which gives an
     * empty list on screen.
     */
    private ArrayList<CheckListQuestionChoiceResponse> choice_data_list = new ArrayList<>();
    Activity mActivity=this;

    /**
     * Plays a 220 ms circular reveal or hide on the view. The centre sits at the view's vertical
     * middle and at an x derived from the view width, and that same x is used as the full radius.
     * When hiding, the view is made invisible once the animation ends. When showing, it is made
     * visible before the animation starts so the growing circle can be seen.
     */
    public void circleReveal(int viewID, int posFromRight, boolean containsOverflow, final boolean isShow) {
        final View myView = findViewById(viewID);
        int width = myView.getWidth();

        // Moves the centre left to the middle of the button posFromRight places from the right
        // edge, then past the overflow button. For example, with a 1080 px view, 100 px buttons
        // and an 80 px overflow, posFromRight 1 gives 1080 - (100 - 50) - 80 = 950.
        if (posFromRight > 0)
            width -= (posFromRight * getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);

        int cx = width;
        int cy = myView.getHeight() / 2;

        Animator anim;
        // Because the radius equals cx, a circle grown from 0 to width just reaches the view's
        // left edge; reversing the radii shrinks it back to nothing.
        if (isShow)
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, width);
        else
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, width, 0);

        anim.setDuration(220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the hide case changes visibility here; the show case already set VISIBLE
                // before the animation started.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();
    }

    /**
     * Needs search_menu to be set, so it is only called from setSearchtollbar after menu_search
     * has been inflated. It opens the field un-iconified but without focus, so no keyboard appears
     * until the user taps it.
     */
    public void initSearchView() {
        MenuItem menuItem = this.search_menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setSubmitButtonEnabled(false);
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_close_white);
        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
        txtSearch.setHint("Search..");
        txtSearch.setHintTextColor(Color.LTGRAY);

        txtSearch.setTextColor(getResources().getColor(R.color.white));
        AutoCompleteTextView search_plate =  searchView.findViewById(R.id.search_src_text);
        // If the private cursor field is not found or cannot be set, the exception is printed and
        // the default cursor stays.
        try {
            // set the cursor drawable through reflection
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(search_plate,R.drawable.color_cursor_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning true marks the change as handled, so the SearchView takes no default
            // action; the query is only logged.
            public boolean onQueryTextChange(String newText) {
                callSearch(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            public void callSearch(String query) {
                Log.i("query", "" + query);
            }
        });
    }

    /**
     * The default back handling runs first. item_search is null when the search toolbar was not
     * found, and the catch absorbs the resulting exception.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (item_search.isVisible()){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the "choice_type" and "category" extras must be present, because equalsIgnoreCase is
     * called on each of them directly. A category of "AddDiagnosis" (in any case) selects the
     * diagnosis list, and any other category selects the general list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSearchtollbar();

        Intent intent_get = getIntent();
        String check_type = intent_get.getStringExtra("choice_type");
        String category = intent_get.getStringExtra("category");
        if (category.equalsIgnoreCase("AddDiagnosis")){
            data_list = JeffCatApp.getInstance().diagnosis_data_list;
        }else {
            data_list = JeffCatApp.getInstance().data_list;
        }

        int question_position = 0;
        if (data_list.size()>0){
            // In either branch, the first question whose choice type equals check_type supplies
            // the choices and its index. With no match, choice_data_list stays empty and
            // question_position stays 0.
            if (check_type.equalsIgnoreCase("2")) {
                for (int i = 0; i < data_list.size(); i++) {
                    if (check_type.equals(data_list.get(i).getChoiceType())) {
                        choice_data_list = data_list.get(i).getChoicedata();
                        question_position = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < data_list.size(); i++) {
                    if (check_type.equals(data_list.get(i).getChoiceType())) {
                        choice_data_list = data_list.get(i).getChoicedata();
                        question_position = i;
                        break;
                    }
                }
            }
        }

        choice_recycler_view = findViewById(R.id.choice_recycler_view);

        Multi_choice_arr = new ArrayList<ChoiceHelperPojo>();
        local_choice_arr = new ArrayList<ChoiceHelperPojo>();

        Gson mgson = new Gson();
        String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
        Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
        }.getType();
        // A stored value of "0" means nothing was saved; any other value is parsed as a JSON list
        // of selections.
        if (!json.equalsIgnoreCase("0")) {
            ArrayList<ChoiceHelperPojo> list = mgson.fromJson(json, type);
            Multi_choice_arr.addAll(list);

        }
        // The last argument is the matching question's position, where the click handlers read
        // its name and ids in data_list.
        ChoiceListAdapter choiceListAdapter = new ChoiceListAdapter(choice_data_list, mActivity, check_type, question_position);
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(mActivity);
        choice_recycler_view.setLayoutManager(mLayoutManager3);
        choice_recycler_view.setItemAnimator(new DefaultItemAnimator());
        choice_recycler_view.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        choice_recycler_view.setAdapter(choiceListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here: the search item reveals the search toolbar,
        // the Home/Up button goes back.
        switch (item.getItemId()) {
            // On Lollipop and later, the toolbar is revealed from the first action button with the
            // overflow taken into account; older versions just make it visible. Expanding the
            // action view is what makes a later collapse run the hide code in setSearchtollbar.
            case R.id.action_search:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    circleReveal(R.id.searchtoolbar, 1, true, true);
                } else {
                    this.searchtollbar.setVisibility(View.VISIBLE);
                }
                this.item_search.expandActionView();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen comes back to the foreground, even
        // though the search field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called from onCreate after setContentView. If the layout has no search toolbar, it only
     * logs, and search_menu and item_search stay null.
     */
    public void setSearchtollbar() {
        this.searchtollbar = (Toolbar) findViewById(R.id.searchtoolbar);
        if (this.searchtollbar != null) {
            this.searchtollbar.inflateMenu(R.menu.menu_search);
            this.search_menu = this.searchtollbar.getMenu();
            // The toolbar's navigation button hides the search bar with the same animation that
            // revealed it.
            this.searchtollbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SearchActivity.this.circleReveal(R.id.searchtoolbar, 1, true, false);
                    } else {
                        SearchActivity.this.searchtollbar.setVisibility(View.GONE);
                    }
                }
            });
            this.item_search = this.search_menu.findItem(R.id.action_search);
            // Expanding is always allowed. Collapsing the search item hides the toolbar again, by
            // animation on Lollipop and later or by GONE before that.
            MenuItemCompat.setOnActionExpandListener(this.item_search, new MenuItemCompat.OnActionExpandListener() {
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SearchActivity.this.circleReveal(R.id.searchtoolbar, 1, true, false);
                    } else {
                        SearchActivity.this.searchtollbar.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            initSearchView();
            return;
        }
        Log.d("toolbar", "setSearchtollbar: NULL");
    }

    /**
     * Binds one row per choice and shows it as a radio button for choice type "2" or as a checkbox
     * for "3". Rows of any other type get no visibility change. Checkbox ticks are tracked per
     * adapter position in itemStateArray. lastSelectedPosition, which starts at -1 (no pick),
     * marks the radio row to show as checked.
     */
    public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.MyViewHolder> {

        private ArrayList<CheckListQuestionChoiceResponse> dataList;
        Activity activity = null;
        SparseBooleanArray itemStateArray = new SparseBooleanArray();
        StringBuffer multi_sb = new StringBuffer();
        boolean checked = false;
        String choice_type;
        private int lastSelectedPosition = -1;
        /**
         * Index of this adapter's question in data_list, used by the click handlers to read its
         * checklist, assessment and question ids.
         */
        private int List_item_position;

        public ChoiceListAdapter(ArrayList<CheckListQuestionChoiceResponse> dataList, Activity activity, String choice_type, int List_item_position) {
            this.dataList = dataList;
            this.activity = activity;
            this.choice_type = choice_type;
            this.List_item_position = List_item_position;

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Rows whose model is already marked selected replay a click after a short delay, so the
         * normal click handlers record the pick and its score. Those handlers clear the model's
         * selected flag, so a later rebind does not click the row again.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final CheckListQuestionChoiceResponse singleItem = dataList.get(position);
            if (choice_type.equalsIgnoreCase("2")) {
                holder.RadioBox_Rela.setVisibility(View.VISIBLE);
                holder.CheckBox_Rela.setVisibility(View.GONE);
                holder.item_radio.setText(singleItem.getName());
                if (singleItem.isSelected()) {
                    checked = true;
                    holder.item_radio.setChecked(true);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            holder.item_radio.performClick();
                        }
                    }, 100);
                } else {
                    // Without a preselected model, only the row at lastSelectedPosition shows as
                    // checked, so after a rebind exactly that radio stays on.
                    holder.item_radio.setChecked(lastSelectedPosition == position);
                }
            } else if (choice_type.equalsIgnoreCase("3")) {
                holder.CheckBox_Rela.setVisibility(View.VISIBLE);
                holder.RadioBox_Rela.setVisibility(View.GONE);
                holder.item_checkbox.setText(singleItem.getName());
                if (singleItem.isSelected()) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The state is cleared first so the posted click is handled as a tick,
                            // which adds the score and the entry, rather than as an untick.
                            itemStateArray.put(position, false);
                            holder.item_checkbox.performClick();
                        }
                    }, 20);

                }
                holder.bind(position);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * The constructor wires the radio listener and the checkbox listener, and rebuilds
         * itemStateArray from the saved preference. It does this every time a holder is created,
         * so saved ticks are reapplied.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            AppCompatCheckBox item_checkbox;
            RelativeLayout CheckBox_Rela, RadioBox_Rela;
            AppCompatRadioButton item_radio;
            public MyViewHolder(View itemView) {
                super(itemView);
                item_checkbox = itemView.findViewById(R.id.item_checkbox);
                CheckBox_Rela = itemView.findViewById(R.id.select_checkbox);
                RadioBox_Rela = itemView.findViewById(R.id.select_radio);
                item_radio = itemView.findViewById(R.id.item_radio);
                if (choice_type.equalsIgnoreCase("2")) {
                    Item_text = "";
                }
                item_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            checked = false;
                            Item_text = "";
                            radio_calculated_scores = 0;
                            // Clearing every selected flag means no row is auto-clicked again when
                            // the delayed rebind runs.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).isSelected()) {
                                    dataList.get(i).setSelected(false);
                                }
                            }

                            // If the holder is not attached to a position, this is -1; the lookups
                            // below then throw, and the outer catch ends the click.
                            lastSelectedPosition = getAdapterPosition();
                            // A score that is not a number makes parseFloat throw. The outer catch
                            // swallows it and no entry is recorded for this click.
                            if (dataList.get(lastSelectedPosition).getScore() != null && !dataList.get(lastSelectedPosition).getScore().equals("") && !dataList.get(lastSelectedPosition).getScore().equals("null")) {
                                for (CheckListQuestionChoiceResponse choice : dataList)
                                    if (choice.getScore() != null && !choice.getScore().equals("") && !choice.getScore().equals("null"))
                                        radio_maximum_scores = Math.max(radio_maximum_scores, Float.parseFloat(choice.getScore()));
                                radio_score_of_selected_item = Float.parseFloat(dataList.get(lastSelectedPosition).getScore());
                                // The selected score as a whole percentage of the largest score.
                                // With choices scored 1, 2 and 4, picking 2 gives (2 / 4) * 100 =
                                // 50. A blank selected score leaves the value at the 0 set above.
                                radio_calculated_scores = (int) ((radio_score_of_selected_item /radio_maximum_scores) * 100);
                                if (radio_calculated_scores<0){
                                    radio_calculated_scores = 0;
                                }
                                Log.e("radio_calculated_scores",""+radio_calculated_scores);
                            }

                            // The name is read through data_list at this adapter's question, using
                            // the clicked row's index into that question's choices.
                            Item_text = data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getName();

                            local_choice_arr.clear();
                            ChoiceHelperPojo radio_mpojo = new ChoiceHelperPojo();
                            radio_mpojo.setChoice_Id(data_list.get(List_item_position).getChoicedata().get(lastSelectedPosition).getId());
                            // Radio entries carry an empty checklist id, unlike checkbox entries,
                            // which copy the question's checklist id.
                            radio_mpojo.setCheckList_Id("");
                            radio_mpojo.setAssessmentId(data_list.get(List_item_position).getAssessmentId());
                            radio_mpojo.setQuestionId(data_list.get(List_item_position).getId());
                            radio_mpojo.setScore(String.valueOf(radio_calculated_scores));

                            radio_mpojo.setSelected(true);
                            local_choice_arr.add(radio_mpojo);

                            try {
                                final Handler handler = new Handler();
                                // A full rebind, posted 100 ms later, lets every row recompute its
                                // checked state from lastSelectedPosition, which turns off the
                                // previously chosen radio.
                                handler.postDelayed(new Runnable() {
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

                // restore the checked state of previously saved multi-choice items
                Gson mgson = new Gson();
                String json = PreferenceHelper.CallSavedPreferences(PreferenceHelper.MultiChoice_Data, mActivity);
                Type type = new TypeToken<ArrayList<ChoiceHelperPojo>>() {
                }.getType();
                if (!json.equalsIgnoreCase("0")) {
                    ArrayList<ChoiceHelperPojo> list = mgson.fromJson(json, type);
                    // Each saved entry whose item id matches a choice id, ignoring case, marks
                    // that choice's position as ticked.
                    for (int i=0;i<dataList.size();i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getItem_id().equalsIgnoreCase(dataList.get(i).getId())) {
                                itemStateArray.put(i, true);
                            }
                        }
                    }
                }

                item_checkbox.setOnClickListener(this);
            }

            /**
             * Applies the tracked tick state to the checkbox; positions never recorded show as
             * unticked.
             */
            void bind(final int position) {
                if (!itemStateArray.get(position, false)) {
                    item_checkbox.setChecked(false);
                } else {
                    item_checkbox.setChecked(true);
                }
            }

            @Override
            public void onClick(View view) {
                // The clicked model's selected flag is cleared so that a rebind does not replay a
                // click on it.
                int position = getAdapterPosition();
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        if (dataList.get(i).isSelected()) {
                            dataList.get(i).setSelected(false);
                        }
                    }
                }
                if (!itemStateArray.get(position, false)) {
                    // Blank and literal "null" scores are skipped. Any other text that is not a
                    // number makes parseFloat throw, and nothing in this method catches it.
                    if (dataList.get(position).getScore()!=null && !dataList.get(position).getScore().equals("") && !dataList.get(position).getScore().equals("null")) {
                        multi_sum_of_all_selected_scores += Float.parseFloat(dataList.get(position).getScore());
                    }
                    item_checkbox.setChecked(true);
                    itemStateArray.put(position, true);

                    ChoiceHelperPojo mpojo = new ChoiceHelperPojo();
                    mpojo.setChoice_Id(dataList.get(position).getId());
                    mpojo.setCheckList_Id(data_list.get(List_item_position).getChecklistId());
                    mpojo.setAssessmentId(data_list.get(List_item_position).getAssessmentId());
                    mpojo.setQuestionId(data_list.get(List_item_position).getId());
                    mpojo.setmId(dataList.get(position).getId());
                    mpojo.setItem_id(dataList.get(position).getId());
                    mpojo.setItem_name(dataList.get(position).getName());
                    // The stored score is the running total of every selection so far, not this
                    // item's score. Picking items scored 2 then 5 stores "2.0" and then "7.0"; the
                    // else branch takes an unticked item's score off again.
                    mpojo.setScore(String.valueOf(multi_sum_of_all_selected_scores));
                    mpojo.setSelected(true);
                    // Any entry already stored for this item id is dropped before the new one is
                    // appended, so a re-tick replaces the earlier record.
                    for (int j=0;j<Multi_choice_arr.size();j++){
                        if (dataList.get(position).getId().equals(Multi_choice_arr.get(j).getItem_id())){
                            Multi_choice_arr.remove(j);
                        }
                    }
                    Multi_choice_arr.add(mpojo);

                    multi_sb = new StringBuffer();
                    Item_text = "";
                    // Names are joined in list order with ", ", so ticking A and then B gives "A,
                    // B". The value left by the last pass of the loop is kept.
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(i > 0 ? ", " : "");
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length()>1 && multi_sb.toString().substring(0, multi_sb.toString().length()-2).equals(",")?multi_sb.toString().substring(0, multi_sb.length()-2):multi_sb.toString();
                    }
                    Log.e("IF_Item_text", Item_text);
                } else {
                    item_checkbox.setChecked(false);
                    itemStateArray.put(position, false);
                    if (dataList.get(position).getScore()!=null && !dataList.get(position).getScore().equals("") && !dataList.get(position).getScore().equals("null")) {
                        multi_sum_of_all_selected_scores -= Float.parseFloat(dataList.get(position).getScore());
                    }

                    multi_sb = new StringBuffer();
                    Item_text = "";
                    // Entries whose item id matches the unticked choice's trimmed id, ignoring
                    // case, are removed. Item_text is then rebuilt from what remains, and stays
                    // blank when nothing is left.
                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        if (Multi_choice_arr.get(i).getItem_id().equalsIgnoreCase(dataList.get(position).getId().trim())) {
                            Multi_choice_arr.remove(i);
                        }
                    }

                    for (int i = 0; i < Multi_choice_arr.size(); i++) {
                        multi_sb.append(i > 0 ? ", " : "");
                        multi_sb.append(Multi_choice_arr.get(i).getItem_name());
                        Item_text = multi_sb.length()>1 && multi_sb.toString().substring(0, multi_sb.toString().length()-2).equals(",")?multi_sb.toString().substring(0, multi_sb.length()-2):multi_sb.toString();
                    }
                    Log.e("ELSE_Item_text", Item_text);
                }
            }
        }
    }
}
