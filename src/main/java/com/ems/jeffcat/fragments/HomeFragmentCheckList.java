package com.ems.jeffcat.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PresentationActivity;
import com.ems.jeffcat.model.CheckListHistoryCount;
import com.ems.jeffcat.model.CheckListQuestionChoiceResponse;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.SpecialityNameResponse;
import com.ems.jeffcat.model.response.GetLearnerByIdUserData;
import com.ems.jeffcat.model.response.GetSpecialityByIdData;
import com.ems.jeffcat.utility.BackGroundService;
import com.ems.jeffcat.utility.BlobManager;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.NetworkAvailability;
import com.ems.jeffcat.utility.NetworkFactory;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.ems.jeffcat.utility.RTPermissionHelper;
import com.ems.jeffcat.utility.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the pull gesture on
 * swipe_refresh_layout, wired in setBodyUI, lands in onRefresh and reloads the specialty list.
 */
public class HomeFragmentCheckList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "HomeFrag";
    private RecyclerView recyclerView;
    /**
     * Rebuilt after every checklist or count reply. The search box in onCreateOptionsMenu filters
     * through whichever instance is current, and the question download calls notifyDataSetChanged
     * on it.
     */
    private SpecilityListAdapter specilityListAdapter;
    /**
     * Checklists of the specialty on screen. Each checklist reply replaces it, count replies write
     * ActuallySubmitted into its elements in place, and the adapter sorts and filters this same
     * list object.
     */
    private ArrayList<SpecialityNameResponse> Specilist_data_list;
    private ArrayList<CheckListHistoryCount> CheckListHistoryLocal;
    /**
     * Questions of the checklist most recently downloaded by Get_CheckList_Question_Service,
     * rebuilt on each reply before being written to the database.
     */
    private ArrayList<CheckListQuestionResponse> data_list;
    private ArrayList<GetLearnerByIdUserData> RetriveloginData;
    private DataBaseHelper dataBaseHelper;
    private TextView Specilittext;
    private TextView Bottom_text;
    private RelativeLayout Bottom_Bar;
    /**
     * history_count holds the raw text of the latest count reply, or the first cached checklist's
     * ActuallySubmitted when the list is loaded from the database.
     */
    private String Check_Id, history_count;
    SwipeRefreshLayout swipe_refresh_layout;
    private View root_view;
    private Activity mActivity;
    private TextView All_Specialties;
    private ArrayList<String> Arr3, Arr2;
    /**
     * True while the drop-down arrow points down and the list is at full opacity; false while the
     * popup is open and the list is dimmed to 0.5 alpha. The label click and the popup's dismiss
     * listener toggle it.
     */
    private boolean specialist = true;
    public boolean Dialg_flag = false;
    /**
     * Set in onResume after the four receivers are registered and cleared in onDestroyView after
     * they are removed, so repeated onResume calls do not register the same receivers twice.
     */
    public boolean receiver_registered;
    private NetworkAvailability networkAvailability;
    private PopupWindow popupWindow;
    /**
     * SpecialityByOrgId backs the popup adapter and the item-click lookup by position. Responses
     * assign a new list to it, so the popup must be rebuilt afterwards for the new entries to
     * show.
     */
    private ArrayList<GetSpecialityByIdData> SpecialityByOrgId = new ArrayList<>(), SpecialityByOrgIdDup = new ArrayList<>();
    /**
     * speci_ID and speciName are the selection passed to PresentationActivity and
     * LogPatientEncounterActivity; SpecialityNameListService overwrites both each time it is
     * called.
     */
    private String speci_ID = "", speciName = "";
    private String assessmentTypesId = "";
    private RelativeLayout rl_patient_encounter;
    private TextView tv_patient_encounter;
    /**
     * Set by onRefresh before the specialties are fetched again. The specialties reply reads it to
     * keep the current choice instead of jumping to the first entry, and the checklist reply or
     * its error clears it.
     */
    private boolean isPullRefresh;
    // One queue for every request of this fragment, stopped when the fragment is destroyed.
    private RequestQueue requestQueue;
    /**
     * Id and display label of the specialty last picked in the popup. After a pull refresh the
     * specialties reply searches the new list for this id and label.
     */
    private String model_name = "";
    private String model_Id = "";
    private TextView Cancel;
    private TextView Save;
    private TextView no_result_found;
    private ProgressBar syncProgress;
    /**
     * Handles the local "update_progress" broadcast, which this fragment sends from onResume and
     * from the network receiver. It recounts the shared offline_array and refreshes the launcher
     * badge, the spinner and the sync bar.
     */
    BroadcastReceiver update_progress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {

                Log.e(TAG, "update_progress called");
                // An empty offline_array takes the else branch: badge removed, spinner hidden, bar
                // gone.
                if (JeffCatApp.getInstance().offline_array.size() > 0) {

                    syncProgress.setVisibility(View.VISIBLE);

                    ShortcutBadger.applyCount(mActivity, JeffCatApp.getInstance().offline_array.size());
                    // count is reset before the loop so it reflects only the current array.
                    // Entries with status "1" are left out. Example: statuses "0", "1", "2" give
                    // count 2 and the text "2 Submission(s) - Sync Pending", while the badge shows
                    // 3 because it uses the array size.
                    count = 0;
                    for (int i = 0; i < JeffCatApp.getInstance().offline_array.size(); i++) {
                        if (!JeffCatApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            count++;
                       }
                    }
                    if (count > 0) {
                        // When the patient-encounter row is hidden, the sync bar is pinned to the
                        // parent bottom. Otherwise it is placed above that row, and
                        // ALIGN_PARENT_BOTTOM is cleared with a 0 argument so the two rules don't
                        // both apply and the views don't overlap.
                        if (rl_patient_encounter.getVisibility() == View.GONE) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bottom_synced.setLayoutParams(layoutParams);
                        }else{
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ABOVE,R.id.rl_patient_encounter);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                            bottom_synced.setLayoutParams(layoutParams);
                        }
                        bottom_synced.setVisibility(View.VISIBLE);
                        syncProgress.setVisibility(View.VISIBLE);
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        ShortcutBadger.applyCount(mActivity, JeffCatApp.getInstance().offline_array.size());
                    }
                } else {
                    ShortcutBadger.removeCount(mActivity);
                    syncProgress.setVisibility(View.INVISIBLE);
                    bottom_synced.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles "upload_completed" by clearing the badge, spinner and sync bar without rechecking
     * offline_array.
     */
    BroadcastReceiver upload_completed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                ShortcutBadger.removeCount(mActivity);
                syncProgress.setVisibility(View.INVISIBLE);
                bottom_synced.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Handles "token_updated": when online, it shows the progress overlay and fetches the
     * specialties again with the token now stored under Login_token.
     */
    BroadcastReceiver token_updated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                Log.e(TAG, "update_completed called");
                if (GlobalClass.isInternetPresent(mActivity)) {
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                    GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity),
                            PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    int count;
    private TextView bottom_synced_text;
    RelativeLayout bottom_synced;

    // broad cast receiver to listen change in network:

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as connected because the default passed here is
            // false.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                try {
                    if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                        // The elapsed value from TimeUtils.compareTwoTimeStamps, between now and
                        // the saved Login_Time, is compared with 55. Above that, the stored email
                        // and password are used to log in again before any upload starts.
                        long currentTime = TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()),
                                new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity())));
                        if (currentTime > 55) {
                            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()),
                                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
                        }
                        // count is the pending figure from the last onResume or update_progress
                        // run, so uploads start only when those found unsynced entries.
                        if (count > 0) {
                            readfiles();
                            try {
                                syncProgress.setVisibility(View.VISIBLE);
                                // The update_progress broadcast reaches the receiver above, which
                                // redraws the sync bar from the current offline_array.
                                Intent i = new Intent("update_progress");
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);

                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Names of files in the app's files directory that start with "a_" and end with "json".
     * UploadJSON consumes it from the front, one file at a time.
     */
    ArrayList<String> jsonFiles;
    int rotationId;
    boolean hasForm;

    /**
     * Called from onAttach so that mActivity is set before onCreateView builds the database helper
     * and the UI.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    public static HomeFragmentCheckList newInstance() {
        HomeFragmentCheckList fragment = new HomeFragmentCheckList();
        return fragment;
    }

    /*    Hides the bottom bar after a delay */
    private void HideBottomFields() {
        // The Handler is created on the thread that calls setBodyUI, so the 4000 ms runnable hides
        // the bottom bar on that same thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Bottom_Bar.setVisibility(View.GONE);

            }
        }, 4000);
    }

    /**
     * Builds a fresh TextView for every row instead of inflating simple_list_item_1 or reusing
     * convertView. The row shows getNameSite, which may contain a newline before the site, and its
     * tag holds the specialty id.
     */
    private ArrayAdapter<GetSpecialityByIdData> SpecialityAdapter(Activity mActivity) {

        return new ArrayAdapter<GetSpecialityByIdData>(mActivity, android.R.layout.simple_list_item_1, SpecialityByOrgId) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // setting the ID and text for every items in the list
                GetSpecialityByIdData item = getItem(position);
                String name_site = item.getNameSite();
                // visual settings for the list item
                TextView listItem = new TextView(mActivity);

                listItem.setText(name_site);
                listItem.setTag(item.getId());
                listItem.setTextSize(16);

                listItem.setPadding(15, 20, 10, 20);

                listItem.setTextColor(Color.BLACK);
                return listItem;
            }
        };
    }

    /*    Handles selection of a specialty from the popup list */
    public class SpecialityDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Closes the popup, copies the picked specialty into the label, fields and preferences,
         * then loads its checklists from the server when online or from the database cache when
         * offline.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get the animation object
            Animation slideAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);

            // Set the animation duration in milliseconds
            slideAnimation.setDuration(10);

            // Animate the views
            view.startAnimation(slideAnimation);

            // close the popup
            popupWindow.dismiss();

            // set the actual text
            String text = (((TextView) view).getText().toString());
            // Multi-site entries are labelled "name\n(site)" in the popup. The newline becomes a
            // space for the one-line label, so "Surgery\n(Main)" becomes "Surgery (Main)".
            if (text.contains("\n")) {
                text = text.replace("\n", " ");
            }
            Specilittext.setText(text);
            model_name = text;
            // model_Id and model_name are remembered here so that, after a pull refresh, the
            // specialties reply can find this entry again by id and label.
            model_Id = SpecialityByOrgId.get(position).getId();
            speci_ID = SpecialityByOrgId.get(position).getId();
            rotationId = SpecialityByOrgId.get(position).getRotationId();
            setLogPatientVisibility(SpecialityByOrgId.get(position).getHasForm());
            Log.e(TAG, "model_Id---  " + model_Id);
            // Restores the closed-popup state: full opacity and a down arrow, matching what the
            // dismiss listener in setBodyUI does.
            specialist = true;
            recyclerView.animate()
                    .alpha(1.0f)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            // The choice is also stored in preferences, because setBodyUI and the specialties
            // reply prefer a saved Speciality_id and Speciality_name over the first list entry.
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_name, model_name, mActivity);
            PreferenceHelper.savePreferences(PreferenceHelper.Speciality_id, model_Id, mActivity);
            PreferenceHelper.savePreferencesInt(PreferenceHelper.rotationId, rotationId, mActivity);
            // Online, SpecialityNameListService fetches the checklists and then their counts.
            // Offline, the list comes from what earlier replies cached for this specialty id and
            // user.
            if (GlobalClass.isInternetPresent(mActivity)) {
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                SpecialityNameListService(SpecialityByOrgId.get(position).getId(),SpecialityByOrgId.get(position).getRotationId(),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else {
                // Getting Data From Database
                Specilist_data_list = dataBaseHelper.getCheckListData(SpecialityByOrgId.get(position).getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));

                if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_result_found.setVisibility(View.GONE);
                    // history_count is taken from the first cached checklist only; each row's own
                    // count is read again in onBindViewHolder.
                    history_count = Specilist_data_list.get(0).getActuallySubmitted();
                    specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                    RecyclerView.LayoutManager checkListmLayoutManager = new LinearLayoutManager(mActivity);
                    recyclerView.setLayoutManager(checkListmLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(specilityListAdapter);
                } else {
                    // Offline with nothing cached for this specialty, the list is hidden and the
                    // no-internet text is shown instead.
                    recyclerView.setVisibility(View.GONE);
                    no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                    no_result_found.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Method is used to show or hide dialog box for data submitted or not
    public void DialogShow(String message) {
        // When the user taps OK, PresenterSubmit is set to "DataSubmit"; onResume checks for that
        // value to rebuild the lists with setBodyUI(true). onBindViewHolder resets it to "0" on
        // every bind.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                PreferenceHelper.savePreferences(
                        PreferenceHelper.PresenterSubmit, "DataSubmit", mActivity);
            }
        });

        builder.create().show();

    }

    /**
     * exceptProgress is true only when onResume calls this after a submission. In that case the
     * progress overlay is not shown before the specialties request, and the offline cache branch
     * is skipped.
     */
    private void setBodyUI(boolean exceptProgress) {

        //Requesting for read and write permission
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RTPermissionHelper permissionHelper = new RTPermissionHelper();
            permissionHelper.getPermissionAllowedForLocation(mActivity);
        }

        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);


        Bottom_Bar = root_view.findViewById(R.id.bottom_bar);
        Bottom_text = root_view.findViewById(R.id.bottom_textview);
        bottom_synced = root_view.findViewById(R.id.bottom_synced);
        bottom_synced_text = root_view.findViewById(R.id.bottom_synced_text);
        syncProgress = root_view.findViewById(R.id.syncProgress);
        rl_patient_encounter = root_view.findViewById(R.id.rl_patient_encounter);
        tv_patient_encounter = root_view.findViewById(R.id.tv_patient_encounter);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);
        no_result_found = root_view.findViewById(R.id.no_result_found);
        Cancel = root_view.findViewById(R.id.home_cancel);
        Save = root_view.findViewById(R.id.home_save);
        Specilittext = root_view.findViewById(R.id.all_specialties);

        // Pull to refresh goes to onRefresh, since this fragment is the listener.
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Each label tap flips the specialist flag, swaps the arrow icon and animates the list
        // between 1.0 and 0.5 alpha. Both branches open the popup when specialties are loaded.
        Specilittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!specialist) {
                    specialist = true;
                    recyclerView.animate()
                            .alpha(1.0f)
                            .setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                    // The popup is opened only when there are specialties; popupWindow itself is
                    // built in this method's cache branches or in the specialties reply.
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        popupWindow.showAsDropDown(v, -5, 0);
                    }
                } else if (specialist) {
                    specialist = false;
                    recyclerView.animate()
                            .alpha(0.5f)
                            .setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_white, 0);
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        popupWindow.showAsDropDown(v, -5, 0);
                    }
                }
                // The dismiss listener is set again on every tap, replacing the previous one. It
                // flips the flag and icon back so that closing the popup by an outside touch also
                // restores the list.
                if (popupWindow != null && SpecialityByOrgId.size() > 0) {
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                            if (!specialist) {
                                specialist = true;
                                recyclerView.animate()
                                        .alpha(1.0f)
                                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);

                            } else if (specialist) {
                                specialist = false;
                                recyclerView.animate()
                                        .alpha(0.5f)
                                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_white, 0);
                            }

                        }
                    });
                }

            }
        });

        // The whole cache-and-fetch block is skipped when the saved ProfileSpecialtyName is the
        // literal text "null".
        if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.ProfileSpecialtyName, mActivity).equals("null")) {

            // Online, the cached specialties are shown first for an immediate screen, then
            // GetSpecialtiesDropDownService replaces them with the server's list.
            if (GlobalClass.isInternetPresent(mActivity)) {
                try {
                    SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                        Specilittext.setText(SpecialityByOrgId.get(0).getName());
                        speci_ID = SpecialityByOrgId.get(0).getId();
                        rotationId = SpecialityByOrgId.get(0).getRotationId();
                        setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                        popupWindow = popupWindowDSpeciality();

                        // The checklist cache is read for the saved Speciality_id when it is
                        // non-empty and not "0"; otherwise for the first cached specialty.
                        // Example: saved id "0" with a first entry of id "12" reads the checklists
                        // of "12".
                        Specilist_data_list = dataBaseHelper.getCheckListData(
                                !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()
                                        && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).equals("0")
                                        ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity)
                                        : SpecialityByOrgId.get(0).getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                        if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                            no_result_found.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            history_count = Specilist_data_list.get(0).getActuallySubmitted();
                            specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                            RecyclerView.LayoutManager checkListmLayoutManager = new LinearLayoutManager(mActivity);
                            recyclerView.setLayoutManager(checkListmLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(specilityListAdapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                            no_result_found.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The overlay is shown here for the first load only; the specialties reply, or its
                // error handler, hides it.
                if (!exceptProgress)
                    GlobalClass.showFragmentProgressBar(root_view, mActivity);
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
            } else if (!exceptProgress) {
                try {
                    SpecialityByOrgId = dataBaseHelper.getSpecialityPopUpData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    if (SpecialityByOrgId != null && SpecialityByOrgId.size() > 0) {
                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                        Specilittext.setText(SpecialityByOrgId.get(0).getName());
                        speci_ID = SpecialityByOrgId.get(0).getId();
                        rotationId = SpecialityByOrgId.get(0).getRotationId();
                        setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                        popupWindow = popupWindowDSpeciality();
                    }

                    Specilist_data_list = dataBaseHelper.getCheckListData(
                            !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()
                                    && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).equals("0")
                                    ? PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity)
                                    : SpecialityByOrgId.get(0).getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        no_result_found.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        history_count = Specilist_data_list.get(0).getActuallySubmitted();
                        specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                        RecyclerView.LayoutManager checkListmLayoutManager = new LinearLayoutManager(mActivity);
                        recyclerView.setLayoutManager(checkListmLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(specilityListAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_result_found.setText(mActivity.getResources().getString(R.string.no_internet));
                        no_result_found.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // A saved specialty name and id, with a name other than "0", override the label. When
        // online, that specialty's checklists are fetched with the saved rotationId, alongside the
        // specialties request started above.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity) != null
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).isEmpty()
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()
                && !PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).equalsIgnoreCase("0")) {

            Specilittext.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity));
            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            specialist = true;
            recyclerView.animate()
                    .alpha(1.0f)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (Specilist_data_list != null && Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });

            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
            if (GlobalClass.isInternetPresent(mActivity)) {
                SpecialityNameListService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity ),
                        PreferenceHelper.CallSavedPreferencesInt(PreferenceHelper.rotationId, mActivity ),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity ),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));
            } else {
                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
            }
        }

        // Starts the 4-second timer that hides Bottom_Bar.
        HideBottomFields();

        // The encounter screen receives the current speci_ID and the label text as the clerkship
        // id and name.
        rl_patient_encounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LogPatientEncounterActivity.class);
                intent.putExtra("clerkshipId", speci_ID);
                intent.putExtra("clerkshipName", Specilittext.getText().toString());
                startActivity(intent);
            }
        });

    }

    /**
     * The patient-encounter row is visible only for specialties whose hasForm flag is set. Callers
     * use it on each selection change, and the sync bar layout above depends on its visibility.
     */
    private void setLogPatientVisibility(boolean hasForm) {
        if (hasForm) {
            rl_patient_encounter.setVisibility(View.VISIBLE);
        } else {
            rl_patient_encounter.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the learner's specialties with a bearer token, caches them, rebuilds the popup, then
     * picks which specialty to show and requests its checklists. Callers are setBodyUI, onRefresh
     * and the token_updated receiver.
     */
    public void GetSpecialtiesDropDownService(String UserId, String token){

        Log.e(TAG, "learnerId---" + UserId);

        String urlA = GlobalClass.WEBSERVICE_URL + "Specialty/GetSpecialityByLearnerId?id=" + UserId;
        Log.e(TAG, "urlA---" + urlA);
        try {
            // Every call shares the fragment's RequestQueue. Volley delivers onResponse and
            // onErrorResponse on the main thread, so the listeners can touch views directly.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest strRequest = new StringRequest(Request.Method.GET, urlA, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "GetSpecialityByOrgId---  " + response);
                    swipe_refresh_layout.setRefreshing(false);
                    // A null or empty body only stops the refresh spinner; the lists and the
                    // progress overlay are left unchanged.
                    if (response != null && !response.equalsIgnoreCase("")) {
                        try {
                            SpecialityByOrgId = new ArrayList<>();
                            SpecialityByOrgIdDup = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                no_result_found.setVisibility(View.GONE);
                                // Getting List Of Specialties
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GetSpecialityByIdData data = new GetSpecialityByIdData();
                                    recyclerView.setVisibility(View.VISIBLE);

                                    PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_userId,
                                            jsonArray.getJSONObject(i).get("name").toString(), mActivity);
                                    // These fields are read from element 0 on every pass, so after
                                    // the loop speci_ID, speciName and rotationId describe the
                                    // first specialty in the reply.
                                    speci_ID = jsonArray.getJSONObject(0).optString("id");
                                    speciName = jsonArray.getJSONObject(0).optString("name");
                                    rotationId = jsonArray.getJSONObject(0).optInt("rotationId");
                                    data.setId("" + jsonArray.getJSONObject(i).optString("id"));
                                    data.setRotationId(jsonArray.getJSONObject(i).optInt("rotationId"));
                                    data.setName("" + jsonArray.getJSONObject(i).optString("name"));
                                    data.setTitle("" + jsonArray.getJSONObject(i).optString("title"));
                                    data.setDescription("" + jsonArray.getJSONObject(i).optString("description"));
                                    data.setOrganizationId("" + jsonArray.getJSONObject(i).optString("organizationId"));
                                    data.setSite(jsonArray.getJSONObject(i).optString("site"));
                                    data.setNameSite(jsonArray.getJSONObject(i).optString("name"));
                                    // The JSON boolean is stored as 1 or 0 via setHasForm, while
                                    // callers read it back with getHasForm as a boolean.
                                    data.setHasForm(jsonArray.getJSONObject(i).optBoolean("hasForm") ? 1 : 0);
                                    SpecialityByOrgId.add(data);
                                }
                                // SpecialityByOrgIdDup is the same list object, not a copy, so the
                                // set call below changes the entries in place in
                                // SpecialityByOrgId.
                                SpecialityByOrgIdDup = SpecialityByOrgId;

                                if (SpecialityByOrgIdDup.size() > 0) {
                                    for (int i = 0; i < SpecialityByOrgIdDup.size(); i++) {
                                        // Entries with a non-empty site get a two-line label
                                        // "name\n(site)". For example, name "Surgery" with site
                                        // "Main" becomes "Surgery\n(Main)"; entries without a site
                                        // keep their plain name.
                                        if (!GlobalClass.CheckStringNull(SpecialityByOrgIdDup.get(i).getSite()).isEmpty()) {
                                            GetSpecialityByIdData data = SpecialityByOrgIdDup.get(i);
                                            data.setNameSite(SpecialityByOrgIdDup.get(i).getName() + "\n" + ("(" + SpecialityByOrgIdDup.get(i).getSite() + ")"));
                                            SpecialityByOrgId.set(i, data);
                                        }
                                    }
                                }

                                // The list is cached for the logged-in user before the popup is
                                // rebuilt over it, so offline runs of setBodyUI find the same
                                // entries.
                                dataBaseHelper.SaveGetSpecialityByIdData(SpecialityByOrgId, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
                                popupWindow = popupWindowDSpeciality();

                                // With no usable saved specialty, the first entry is chosen on a
                                // normal load. After a pull refresh, the entry is matched against
                                // model_Id and model_name from the last popup pick.
                                if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).equalsIgnoreCase("0")
                                        || PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity).isEmpty()
                                        || PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity).isEmpty()) {
                                    if (!isPullRefresh) {
                                        String nameWithSite = SpecialityByOrgId.get(0).getNameSite().contains("\n") ? SpecialityByOrgId.get(0).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(0).getNameSite();
                                        speci_ID = SpecialityByOrgId.get(0).getId();
                                        rotationId = SpecialityByOrgId.get(0).getRotationId();
                                        setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                                        Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                        Specilittext.setText(nameWithSite);
                                        if (GlobalClass.isInternetPresent(mActivity)) {
                                            SpecialityNameListService(speci_ID, rotationId,
                                                    PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity ),
                                                    PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));
                                        } else {
                                            GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                        }
                                    } else {
                                        // The loop walks all entries with the remembered id. An
                                        // entry whose space-joined label equals model_name is
                                        // fetched at once and ends the loop. Example: model_Id
                                        // "7", entries (7, "A (X)") and (7, "A (Y)"), model_name
                                        // "A (Y)": the second entry matches. With model_name "A
                                        // (Z)", nothing matches and index ends at the last entry
                                        // with id 7.
                                        String nameWithSite;
                                        // found: some specialty has the selected id; matched: its name also matches
                                        boolean found = false;
                                        boolean matched = false;
                                        int index = 0;
                                        for (int i = 0; i < SpecialityByOrgId.size(); i++) {
                                            if (model_Id.equals(SpecialityByOrgId.get(i).getId())) {
                                                found = true;
                                                nameWithSite = SpecialityByOrgId.get(i).getNameSite().contains("\n") ? SpecialityByOrgId.get(i).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(i).getNameSite();

                                                if (model_name.equals(nameWithSite)) {
                                                    if (GlobalClass.isInternetPresent(mActivity)) {
                                                        Specilittext.setText(nameWithSite);
                                                        GlobalClass.showFragmentProgressBar(root_view, mActivity);

                                                        // speci_ID and rotationId are not set in this branch
                                                        // because SpecialityNameListService assigns both
                                                        // from its arguments.
                                                        SpecialityNameListService(SpecialityByOrgId.get(i).getId(), SpecialityByOrgId.get(i).getRotationId(),
                                                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity),
                                                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                                                    } else {
                                                        GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                                    }
                                                    matched = true;
                                                    break;
                                                }
                                                index = i;
                                            }
                                        }
                                        // The id exists but no label matched, so the last entry
                                        // with that id (held in index) is selected.
                                        if (!matched && found) {
                                            nameWithSite = SpecialityByOrgId.get(index).getNameSite().contains("\n") ? SpecialityByOrgId.get(index).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(index).getNameSite();

                                            if (GlobalClass.isInternetPresent(mActivity)) {
                                                Specilittext.setText(nameWithSite);
                                                speci_ID = SpecialityByOrgId.get(index).getId();
                                                rotationId = SpecialityByOrgId.get(index).getRotationId();
                                                setLogPatientVisibility(SpecialityByOrgId.get(index).getHasForm());
                                                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                SpecialityNameListService(SpecialityByOrgId.get(index).getId(), SpecialityByOrgId.get(index).getRotationId(),
                                                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity),
                                                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));
                                            } else {
                                                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                            }
                                        }
                                        // The remembered id is absent from the new list, which
                                        // includes the case where nothing was ever picked
                                        // (model_Id ""), so the first specialty is used.
                                        if (!found) {
                                            nameWithSite = SpecialityByOrgId.get(0).getNameSite().contains("\n") ? SpecialityByOrgId.get(0).getNameSite().replace("\n", " ") : SpecialityByOrgId.get(0).getNameSite();

                                            Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                            Specilittext.setText(nameWithSite);
                                            speci_ID = SpecialityByOrgId.get(0).getId();
                                            rotationId = SpecialityByOrgId.get(0).getRotationId();
                                            setLogPatientVisibility(SpecialityByOrgId.get(0).getHasForm());
                                            if (GlobalClass.isInternetPresent(mActivity)) {
                                                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                                SpecialityNameListService(speci_ID, rotationId, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity ),
                                                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));
                                            } else {
                                                GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                            }
                                        }
                                    }
                                } else {
                                    Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_drop_down_white, 0);
                                    Specilittext.setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_name, mActivity ));

                                    recyclerView.setVisibility(View.VISIBLE);

                                    try {
                                        if (SpecialityByOrgId.size() > 0) {
                                            for (int i = 0; i < SpecialityByOrgId.size(); i++) {
                                                if (SpecialityByOrgId.get(i).getId().equals(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity ))) {
                                                    setLogPatientVisibility(SpecialityByOrgId.get(i).getHasForm());
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (GlobalClass.isInternetPresent(mActivity)) {
                                        GlobalClass.showFragmentProgressBar(root_view, mActivity);
                                        SpecialityNameListService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Speciality_id, mActivity ),
                                                PreferenceHelper.CallSavedPreferencesInt(PreferenceHelper.rotationId, mActivity ),
                                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity ),
                                                PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));
                                    } else {
                                        GlobalClass.showToastMessage(mActivity, getString(R.string.check_internet));
                                    }
                                }
                            } else {
                                // An empty array means no specialties: the label says so, speci_ID
                                // becomes "0", the arrow icon is removed and the no-checklist
                                // message replaces the list.
                                Specilittext.setText("No Specialities Assigned");
                                speci_ID = "0";
                                rotationId = 0;
                                setLogPatientVisibility(false);
                                Specilittext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                recyclerView.setVisibility(View.GONE);
                                no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                                no_result_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            // DefaultRetryPolicy adds timeout × multiplier after each failed attempt, so with 1.0
            // the 60000 ms timeout doubles per retry (60 s, 120 s, 240 s …) for up to 20 retries.
            requestQueue.add(strRequest);
            strRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    20,
                    1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the checklists of one specialty for the organisation, caches them, shows them sorted
     * by orderId, then requests a submission count for each checklist. It first records the
     * specialty id, rotation and label text as the current selection.
     */
    public void SpecialityNameListService(String specialtyId, int rotatId, String orgId, String token) {

        String urlA = GlobalClass.WEBSERVICE_URL + "Assessment/specialityid?specialityId=" + specialtyId + "&organizationId=" + orgId;

        speci_ID = specialtyId;
        rotationId = rotatId;
        speciName = Specilittext.getText().toString();
        Log.e(TAG, "Speciality_urlA---  " + urlA);

        try {
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest strRequest = new StringRequest(Request.Method.GET, urlA, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "Checklist Response--- " + response);
                    swipe_refresh_layout.setRefreshing(false);
                    // Cleared here so that a later specialties reply that is not from a pull
                    // refresh picks its default entry again.
                    isPullRefresh = false;
                    try {
                        Specilist_data_list = new ArrayList<>();
                        Arr2 = new ArrayList<>();
                        Arr3 = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            no_result_found.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                SpecialityNameResponse specialityNameResponse = new SpecialityNameResponse();
                                // Check_Id is taken from the first checklist on every pass, while
                                // the assessmentTypesId field ends holding the last checklist's
                                // value.
                                Check_Id = "" + jsonArray.getJSONObject(0).get("id");
                                assessmentTypesId = jsonArray.getJSONObject(i).optString("assessmentTypesId");
                                specialityNameResponse.setAssessmentTypesId(jsonArray.getJSONObject(i).optString("assessmentTypesId"));
                                specialityNameResponse.setSpecialtyId(specialtyId);
                                specialityNameResponse.setTotalRequired(jsonArray.getJSONObject(i).optString("totalRequired"));
                                specialityNameResponse.setDescription(jsonArray.getJSONObject(i).optString("description"));
                                specialityNameResponse.setOrderId(jsonArray.getJSONObject(i).optInt("orderId"));
                                specialityNameResponse.setId("" + jsonArray.getJSONObject(i).get("id"));
                                specialityNameResponse.setName("" + jsonArray.getJSONObject(i).get("name"));
                                specialityNameResponse.setStatusId("" + jsonArray.getJSONObject(i).get("statusId"));
                                specialityNameResponse.setAssessmentTypesId(jsonArray.getJSONObject(i).optString("assessmentTypesId"));
                                Specilist_data_list.add(specialityNameResponse);
                            }

                            if (Specilist_data_list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                no_result_found.setVisibility(View.GONE);
                                GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                                RecyclerView.LayoutManager checkListmLayoutManager = new LinearLayoutManager(mActivity);
                                recyclerView.setLayoutManager(checkListmLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(specilityListAdapter);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                                no_result_found.setVisibility(View.VISIBLE);
                            }

                            // Checklists are cached only when a user id is saved, keyed by user
                            // and specialty id, for the offline branches elsewhere in this class.
                            if (!PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ).isEmpty()) {
                                dataBaseHelper.saveCheckListData(Specilist_data_list, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ),
                                        specialtyId);
                            }

                            // One count request is sent per checklist, with this reply's
                            // specialtyId in the URL and for the cache.
                            for (int j = 0; j < Specilist_data_list.size(); j++) {
                                if (GlobalClass.isInternetPresent(mActivity)) {
                                    NoofsubmittedchecklistsService(
                                            PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ),
                                            specialtyId,
                                            Specilist_data_list.get(j).getId(),
                                            specialtyId,
                                             PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));

                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The overlay is hidden once the last checklist's count
                                    // request has been queued; the count replies then rebuild the
                                    // list as they arrive.
                                    if (j == (Specilist_data_list.size() - 1)) {
                                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                                    }

                                }
                            }
                        } else {

                            // An empty array detaches the adapter so the previous specialty's rows
                            // disappear behind the no-checklist message.
                            GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                            recyclerView.setAdapter(null);
                            no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                            no_result_found.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after every reply, including one that failed to parse, so the overlay
                    // does not stay up.
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                    isPullRefresh = false;
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            requestQueue.add(strRequest);
            strRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    20,
                    1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches how many times the learner has submitted one checklist, stores that figure in the
     * database and on the matching list entry, and redraws the list. specialityId goes into the
     * URL and specialityID into the cache; the one caller passes the same value for both.
     */
    public void NoofsubmittedchecklistsService(String learnerid, String specialityId, String checklistId, String specialityID, String token) {

        String urlA = GlobalClass.WEBSERVICE_URL + "ChecklistSubmissionHistory/countbyid?learnerId=" + learnerid + "&checklistId=" + checklistId + "&specialityId=" + specialityId;

        Log.e(TAG, "Count_URl------" + urlA);
        try {
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest strRequest = new StringRequest(Request.Method.GET, urlA, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e(TAG, "Count_URl response--- " + response);
                    // The reply body is used as-is for the count; onBindViewHolder later turns it
                    // into an int through GlobalClass.CheckIntNull.
                    history_count = response;
                    CheckListHistoryLocal = new ArrayList<>();
                    CheckListHistoryCount data = new CheckListHistoryCount();
                    data.setHistory_Count("" + history_count);
                    data.setCheckListID(checklistId);
                    data.setEmail( PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mActivity ));
                    CheckListHistoryLocal.add(data);

                    // The count is saved per user, specialty and checklist so offline loads of the
                    // cached list show the same figures.
                    dataBaseHelper.saveActuallySubmittedData(String.valueOf(history_count), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ), specialityID, checklistId);
                    // this will set ActuallySubmitted in our list
                    for (int i = 0; i < Specilist_data_list.size(); i++) {
                        if (checklistId.equals(Specilist_data_list.get(i).getId())) {
                            Specilist_data_list.get(i).setActuallySubmitted(history_count);
                            break;
                        }
                    }

                    // The adapter is rebuilt, and so re-sorted, after each count reply. With N
                    // checklists the list is redrawn N times, each time showing the counts
                    // received so far.
                    if (Specilist_data_list.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        no_result_found.setVisibility(View.GONE);
                        GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                        specilityListAdapter = new SpecilityListAdapter(Specilist_data_list, mActivity);
                        RecyclerView.LayoutManager checkListmLayoutManager = new LinearLayoutManager(mActivity);
                        recyclerView.setLayoutManager(checkListmLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(specilityListAdapter);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                        no_result_found.setVisibility(View.VISIBLE);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            requestQueue.add(strRequest);
            strRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    20,
                    1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the questions and answer choices of one checklist and saves them for offline use.
     * progressBar and iv_download are the tapped row's views; either may be null, and when both
     * are present the spinner is swapped back for the downloaded icon once the data is saved.
     */
    public void Get_CheckList_Question_Service( ProgressBar progressBar, ImageView iv_download, String ID, String token) {
        GlobalClass.showProgressBar(mActivity);
        String urlA = GlobalClass.WEBSERVICE_URL + "Questions/checklistid?id=" + ID;

        Log.e(TAG, "Questions---  " + urlA);
        try {
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mActivity);
            StringRequest strRequest = new StringRequest(Request.Method.GET, urlA, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // getJSONArray and getString throw when a field is missing; the catch then
                    // skips the save, and the row keeps showing its spinner.
                    try {
                        Log.e(TAG, "Questions---  " + response);
                        data_list = new ArrayList<>();
                        GlobalClass.hideProgressBar(mActivity);
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CheckListQuestionResponse checkListQuestionResponse = new CheckListQuestionResponse();
                            checkListQuestionResponse.setChecklistId(ID);
                            checkListQuestionResponse.setAssessmentId("" + jsonArray.getJSONObject(i).get("assessmentId"));
                            checkListQuestionResponse.setChoiceType("" + jsonArray.getJSONObject(i).get("choiceType"));
                            checkListQuestionResponse.setId("" + jsonArray.getJSONObject(i).get("id"));
                            checkListQuestionResponse.setName("" + jsonArray.getJSONObject(i).get("name"));

                            JSONArray choicejsonArray = jsonArray.getJSONObject(i).getJSONArray("choice");
                            ArrayList<CheckListQuestionChoiceResponse> choicedata = new ArrayList<>();
                            for (int j = 0; j < choicejsonArray.length(); j++) {
                                CheckListQuestionChoiceResponse obj = new CheckListQuestionChoiceResponse();
                                obj.setQuestionId(choicejsonArray.getJSONObject(j).getString("questionId"));
                                obj.setScore(choicejsonArray.getJSONObject(j).getString("score"));
                                obj.setSequence(choicejsonArray.getJSONObject(j).getString("sequence"));
                                obj.setId(choicejsonArray.getJSONObject(j).getString("id"));
                                obj.setName(choicejsonArray.getJSONObject(j).getString("name"));
                                choicedata.add(obj);
                            }
                            checkListQuestionResponse.setChoicedata(choicedata);
                            data_list.add(checkListQuestionResponse);
                        }
                        // Questions are saved before the icon changes, and notifyDataSetChanged
                        // rebinds the rows so each icon is read again from checkQuestionExist.
                        dataBaseHelper.SaveQuestionData(data_list, ID, PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ));
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (iv_download != null) {
                            iv_download.setVisibility(View.VISIBLE);

                            iv_download.setImageResource(0);
                            iv_download.setImageResource(R.drawable.downloaded);
                        }
                        if (specilityListAdapter != null) {
                            specilityListAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.hideProgressBar(mActivity);
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            requestQueue.add(strRequest);
            // Same doubling policy as the other requests, starting from 10000 ms: 10 s, 20 s, 40 s
            // and so on, for up to 20 retries.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    20,
                    1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders checklists by ascending orderId with Integer.compare, so ids 3, 1, 2 sort as 1, 2, 3.
     * Any exception while reading the ids makes that pair compare as equal.
     */
    class ChecklistComparator implements Comparator<SpecialityNameResponse> {
        @Override
        public int compare(SpecialityNameResponse firstChecklist, SpecialityNameResponse secondChecklist) {
            int orderNum;
            try {
                orderNum = Integer.compare( firstChecklist.getOrderId(),secondChecklist.getOrderId());
            } catch (Exception e) {
                orderNum = 0;
                e.printStackTrace();
            }
            return orderNum;
        }
    }

    /**
     * Shows one row per checklist with its progress, opens it in PresentationActivity, and
     * downloads its questions on demand. Filtering narrows dataList, using arraylist as the
     * unfiltered source.
     */
    public class SpecilityListAdapter extends RecyclerView.Adapter<SpecilityListAdapter.MyViewHolder> implements Filterable {

        Activity activity = null;
        private ArrayList<SpecialityNameResponse> dataList;
        private ArrayList<SpecialityNameResponse> arraylist = new ArrayList<>();
        private ListFilter listFilter;
        /**
         * Fields reused by every bind; they hold the values of the row most recently bound.
         */
        int history_count, total_req;

        /**
         * Collections.sort reorders the caller's list in place, so Specilist_data_list itself ends
         * up in orderId order. dataList is that same object, and arraylist is a separate snapshot
         * used for filtering.
         */
        public SpecilityListAdapter(ArrayList<SpecialityNameResponse> specilist_data_list, Activity activity) {
            Collections.sort(specilist_data_list, new ChecklistComparator());
            this.dataList = specilist_data_list;
            this.activity = activity;
            arraylist.addAll(specilist_data_list);

        }

        @Override
        public Filter getFilter() {
            // The filter is created once per adapter and reused for every query.
            if (listFilter == null) {
                listFilter = new SpecilityListAdapter.ListFilter();
            }
            return listFilter;
        }

        /**
         * Cell/ row Template
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView CheckList_name;
            private ImageView iv_download;
            private ProgressBar progressBar;

            public MyViewHolder(View view) {
                super(view);
                CheckList_name = (TextView) view.findViewById(R.id.item_spinner_text);
                iv_download = (ImageView) view.findViewById(R.id.iv_download);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            }
        }

        /**
         * Inflates the row layout.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The submitted count comes from ActuallySubmitted through CheckIntNull. The required
            // total parses TotalRequired and stays 0 when it is null, the text "null" or not a
            // number.
            final SpecialityNameResponse GetChecklist = dataList.get(position);
            history_count = GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted());
            total_req = 0;
            try {
                if (GetChecklist.getTotalRequired() != null && !GetChecklist.getTotalRequired().equalsIgnoreCase("null"))
                    total_req = Integer.parseInt(GetChecklist.getTotalRequired());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Fewer submissions than required shows "pending", otherwise "Completed". Example: 2
            // of 5 gives "Name ( 2/5 pending)", and 5 of 5 gives "Name ( 5/5 Completed)"; a total
            // that fell back to 0 counts as completed.
            if (history_count < total_req) {

                holder.CheckList_name.setText(GetChecklist.getName() + " ( " + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted()) + "/"
                        + GetChecklist.getTotalRequired() + " pending)");
            } else {
                holder.CheckList_name.setText(GetChecklist.getName() + " ( " + GlobalClass.CheckIntNull(dataList.get(position).getActuallySubmitted()) + "/"
                        + GetChecklist.getTotalRequired() + " Completed)");
            }

            // A row tap resolves the specialty's name and rotation, then opens
            // PresentationActivity. Online it opens right away; offline it opens only if this
            // checklist's questions are cached, and otherwise shows the no-internet dialog.
            holder.CheckList_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The row's own specialty id replaces speci_ID unless it is null or the text
                    // "null"; in that case the current selection is used.
                    if (GetChecklist.getSpecialtyId() != null && !GetChecklist.getSpecialtyId().equals("null")) {
                        speci_ID = GetChecklist.getSpecialtyId();
                    }

                    // speciName and rotationId come from the specialty entry with that id,
                    // assessmentTypesId from this row.
                    for (int j = 0; j < SpecialityByOrgId.size(); j++) {
                        if (SpecialityByOrgId.get(j).getId().equals(speci_ID)) {
                            speciName = SpecialityByOrgId.get(j).getName();
                            rotationId = SpecialityByOrgId.get(j).getRotationId();

                            // assessmentTypesId is taken from this row only when some loaded
                            // checklist carries the same specialty id; otherwise the field keeps
                            // its previous value.
                            for (int k = 0; k < Specilist_data_list.size(); k++) {
                                if (Specilist_data_list.get(k).getSpecialtyId().equals(speci_ID)) {
                                    assessmentTypesId = GetChecklist.getAssessmentTypesId();
                                    break;
                                }
                            }
                            break;
                        }

                    }

                    if (GlobalClass.isInternetPresent(mActivity)) {
                        startActivity(new Intent(mActivity, PresentationActivity.class).putExtra("speci_ID", speci_ID)
                                .putExtra("speciName", speciName)
                                .putExtra("checklistName", GetChecklist.getName())
                                .putExtra("checklistID", GetChecklist.getId())
                                .putExtra("rotationId", rotationId)
                                .putExtra("assessmentTypesId",assessmentTypesId));
                        mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    } else {

                        if (dataBaseHelper.checkQuestionExist(GetChecklist.getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ))) {
                            startActivity(new Intent(mActivity, PresentationActivity.class)
                                    .putExtra("checklistName", GetChecklist.getName())
                                    .putExtra("checklistID", GetChecklist.getId())
                                    .putExtra("rotationId", rotationId)
                                    .putExtra("speci_ID", speci_ID)
                                    .putExtra("speciName", speciName)
                                    .putExtra("assessmentTypesId", assessmentTypesId));
                            mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);

                        } else {
                            GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                        }
                    }
                }
            });

            // The icon shows whether this checklist's questions are already stored for the current
            // user, and is re-checked on every bind.
            if (dataBaseHelper.checkQuestionExist(GetChecklist.getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ))) {
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(0);
                holder.iv_download.setImageResource(R.drawable.downloaded);
            } else {
                holder.iv_download.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(0);
                holder.iv_download.setImageResource(R.drawable.download_cloud);
            }
            // An icon tap opens the checklist if its questions are cached. Otherwise, when online,
            // it swaps the icon for the row spinner and downloads the questions; when offline it
            // shows the no-internet dialog.
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (GetChecklist.getSpecialtyId() != null && !GetChecklist.getSpecialtyId().equals("null")) {
                        speci_ID = GetChecklist.getSpecialtyId();
                    }

                    for (int j = 0; j < SpecialityByOrgId.size(); j++) {
                        if (SpecialityByOrgId.get(j).getId().equals(speci_ID)) {
                            speciName = SpecialityByOrgId.get(j).getName();
                            rotationId = SpecialityByOrgId.get(j).getRotationId();

                            for (int k = 0; k < Specilist_data_list.size(); k++) {
                                if (Specilist_data_list.get(k).getSpecialtyId().equals(speci_ID)) {
                                    assessmentTypesId = GetChecklist.getAssessmentTypesId();
                                    break;
                                }
                            }
                            break;
                        }

                    }

                    if (dataBaseHelper.checkQuestionExist(GetChecklist.getId(), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ))) {
                        startActivity(new Intent(mActivity, PresentationActivity.class)
                                .putExtra("checklistName", GetChecklist.getName())
                                .putExtra("checklistID", GetChecklist.getId())
                                .putExtra("rotationId", rotationId)
                                .putExtra("speci_ID", speci_ID)
                                .putExtra("speciName", speciName)
                                .putExtra("assessmentTypesId",assessmentTypesId));

                        mActivity.overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    } else {
                        if (GlobalClass.isInternetPresent(mActivity)) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.iv_download.setVisibility(View.GONE);
                            Get_CheckList_Question_Service(holder.progressBar,
                                    holder.iv_download,
                                    GetChecklist.getId(),
                                    PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token,
                                            mActivity ));
                        } else {
                            GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
                        }
                    }
                }
            });
            // Every bind resets PresenterSubmit to "0", so the "DataSubmit" value that DialogShow
            // stores lasts only until the list is redrawn.
            PreferenceHelper.savePreferences(PreferenceHelper.PresenterSubmit, "0", mActivity);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Case-insensitive substring match on checklist names over the unfiltered snapshot. An
         * empty query matches every row, because every string contains "".
         */
        private class ListFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<SpecialityNameResponse> filterList = new ArrayList<>();
                String filterPattern = constraint.toString().toLowerCase();

                for (int i = 0; i < arraylist.size(); i++) {
                    if ((arraylist.get(i).getName().toLowerCase()).contains(filterPattern)) {
                        filterList.add(arraylist.get(i));
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // dataList is the fragment's Specilist_data_list, so clearing and refilling it
                // here also changes the list that the count replies and row clicks search.
                dataList.clear();
                // Zero matches show the no-checklist text while the list is emptied; any match
                // hides the text again.
                if (((ArrayList<SpecialityNameResponse>) results.values).size() == 0) {
                    no_result_found.setText(mActivity.getResources().getString(R.string.no_checklist));
                    no_result_found.setVisibility(View.VISIBLE);
                } else {
                    no_result_found.setVisibility(View.GONE);
                }
                dataList.addAll((ArrayList<SpecialityNameResponse>) results.values);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Only reacts while the fragment is attached. Online, it flags a pull refresh so the
     * specialties reply keeps the current choice; offline, it just stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (isAdded()) {
            if (GlobalClass.isInternetPresent(mActivity)) {
                isPullRefresh = true;
                swipe_refresh_layout.setRefreshing(true);
                GlobalClass.showFragmentProgressBar(root_view, mActivity);
                GetSpecialtiesDropDownService(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ),
                        PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity ));
            } else {
                swipe_refresh_layout.setRefreshing(false);
            }
        }
    }

    /**
     * Stopping the queue keeps queued requests from being dispatched after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Removes the network receiver and the three local receivers registered in onResume, and
     * clears the flag so the next onResume registers them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (receiver_registered) {
                networkAvailability.unregisterNetworkAvailability(mActivity, receiver);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(update_progress);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(upload_completed);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(token_updated);
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onAttach, so mActivity is available for the database helper. setBodyUI(false)
     * then performs the first load with the progress overlay.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_home_checklist, container, false);
        dataBaseHelper = new DataBaseHelper(mActivity);

        setBodyUI(false);
        return root_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu below, which adds the search box to the host's action bar.
        setHasOptionsMenu(true);
    }

    // Our Fragment create options
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = new SearchView(((HomeActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchView.setMaxWidth(Integer.MAX_VALUE);

        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query_str) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query_str) {
                if (specilityListAdapter != null) {
                    specilityListAdapter.getFilter().filter(String.valueOf(query_str));
                }
                if (String.valueOf(query_str).equalsIgnoreCase("")) {
                    GlobalClass.HideKeyborad(mActivity);
                }
                return false;
            }
        });
    }

    /**
     * mActivity is captured only when the context is an Activity; every later step of this class
     * depends on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            initReference();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers the receivers once, rebuilds the shared list of unsynced submissions from the
     * database, updates the sync bar and badge, may log in again, reloads the lists after a
     * submission and starts uploads when work is pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            networkAvailability.registerNetworkAvailability(mActivity, this.receiver);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(update_progress,
                    new IntentFilter("update_progress"));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(upload_completed,
                    new IntentFilter("upload_completed"));
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(token_updated,
                    new IntentFilter("token_updated"));
            receiver_registered = true;
        }

        try {
            if (dataBaseHelper != null) {

                // Older records are deleted first, so the pending list below is built only from
                // what remains.
                dataBaseHelper.DeleteOlderRecord();
                JeffCatApp.getInstance().offlineList = dataBaseHelper.getSubmitData(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity ));
                count = 0;

                if (JeffCatApp.getInstance().offlineList.size() > 0) {
                    JeffCatApp.getInstance().offline_array.clear();
                    for (int i = 0; i < JeffCatApp.getInstance().offlineList.size(); i++) {
                        // Only entries with status "0" or "2" and a try count under 2 stay
                        // pending. Example: (status "0", tries 1), (status "2", tries 3), (status
                        // "1", tries 0) and (status "2", tries 0) keep the first and the last. A
                        // try count that is not a number throws into the catch below.
                        if ((JeffCatApp.getInstance().offlineList.get(i).getCheckListStatus().equals("0")
                                || JeffCatApp.getInstance().offlineList.get(i).getCheckListStatus().equals("2"))
                                && Integer.parseInt(JeffCatApp.getInstance().offlineList.get(i).getTryCount()) < 2) {

                            JeffCatApp.getInstance().offline_array.add(JeffCatApp.getInstance().offlineList.get(i));
                        }
                    }
                    // The array was just filled with status "0" and "2" entries only, so here
                    // count equals its size.
                    for (int i = 0; i < JeffCatApp.getInstance().offline_array.size(); i++) {
                        if (!JeffCatApp.getInstance().offline_array.get(i).getCheckListStatus().equals("1")) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        if (rl_patient_encounter.getVisibility() == View.GONE) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bottom_synced.setLayoutParams(layoutParams);
                        }else{
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_synced.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ABOVE,R.id.rl_patient_encounter);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                            bottom_synced.setLayoutParams(layoutParams);
                        }
                        bottom_synced.setVisibility(View.VISIBLE);
                        bottom_synced_text.setText(count + " Submission(s) - Sync Pending");
                        ShortcutBadger.applyCount(mActivity, JeffCatApp.getInstance().offline_array.size());
                    }
                } else {
                    // With no stored submissions, only the bar is hidden; offline_array keeps
                    // whatever it already held.
                    bottom_synced.setVisibility(View.GONE);
                }
            }
        } catch (Exception a) {
            a.printStackTrace();
        }

        // Same relogin check as the network receiver: above 55 on TimeUtils.compareTwoTimeStamps
        // since Login_Time, the stored credentials are used to log in again.
        long currentTime = TimeUtils.compareTwoTimeStamps(new Timestamp(System.currentTimeMillis()),
                new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity())));
        if (currentTime > 55) {
            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()),
                    PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }
        // MultiChoice_Data is reset to "0" each time this screen resumes.
        PreferenceHelper.savePreferences(PreferenceHelper.MultiChoice_Data, "0", mActivity);
        // Set by DialogShow after a submission: the lists are reloaded without the offline branch
        // and the progress overlay, so the counts are refreshed.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.PresenterSubmit, mActivity ).equalsIgnoreCase("DataSubmit")) {
            setBodyUI(true);
        }
        // Pending entries trigger the upload chain and an update_progress broadcast so the
        // receiver redraws the bar.
        if (count > 0) {
            readfiles();
            try {
                syncProgress.setVisibility(View.VISIBLE);
                Intent i = new Intent("update_progress");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);

            } catch (Exception a) {
                a.printStackTrace();
            }
        }

    }

    /**
     * Queues the "a_*.json" files from the app's files directory and uploads the first one;
     * UploadJSON continues the chain. With no such files, after 500 ms and then 2000 ms it hands
     * the pending submissions to BackGroundService, enqueuing the service first when it is not
     * running.
     */
    private void readfiles() {

        jsonFiles = new ArrayList<>();

        if (mActivity.getFilesDir().list().length > 0) {
            for (int i = 0; i < mActivity.getFilesDir().list().length; i++) {
                if (mActivity.getFilesDir().list()[i].startsWith("a_")) {
                    if (mActivity.getFilesDir().list()[i].endsWith("json")) {
                        jsonFiles.add(mActivity.getFilesDir().list()[i]);
                    }
                }
            }
        }

        if (jsonFiles.size() > 0) {
            // Only the head of the queue is started here; each successful upload in UploadJSON
            // starts the next.
            File file = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + jsonFiles.get(0));
            if (file.exists())
                UploadJSON(jsonFiles.get(0));
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (JeffCatApp.getInstance().offline_array != null && JeffCatApp.getInstance().offline_array.size() > 0) {
                        try {
                            if (mActivity != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                                JeffCatApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                            } else {
                                                BackGroundService.enqueueWork(mActivity, new Intent(mActivity, BackGroundService.class));
                                                JeffCatApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                            }
                                        } catch (Exception a) {
                                            a.printStackTrace();
                                        }
                                    }
                                }, 2000);
                            }
                        } catch (Exception a) {
                            a.printStackTrace();
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Uploads one file on a worker thread through BlobManager, then returns to the calling thread
     * via the Handler created here. Success deletes the file and uploads the next one. After the
     * last file, it waits 2000 ms plus 2000 ms and posts the pending submissions. On failure the
     * file stays on disk and the chain stops, so a later readfiles call finds it again.
     */
    private void UploadJSON(String fileName) {


        try {
            String pathNameJSON = mActivity.getFilesDir().getAbsolutePath() + "/" + fileName;
            File photoJSON = new File(pathNameJSON);
            Uri uri = Uri.fromFile(photoJSON);
            final InputStream imageStreamJSON = mActivity.getContentResolver().openInputStream(uri);

            // The length passed to BlobManager is the available() figure read from the stream just
            // opened.
            int fileLength = imageStreamJSON.available();
            Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BlobManager.UploadJSON(imageStreamJSON, fileLength, fileName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The head of jsonFiles is the file just uploaded, so removing
                                // index 0 and deleting that file keeps the list and the directory
                                // in step.
                                if (jsonFiles.size() > 0) {
                                    jsonFiles.remove(0);
                                    File file = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Call next json file
                                    if (jsonFiles.size() > 0) {
                                        UploadJSON(jsonFiles.get(0));
                                    }
                                }

                                // Submissions are posted only once every JSON file has uploaded,
                                // so files always go first in this chain.
                                if (jsonFiles.size() == 0) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (JeffCatApp.getInstance().offline_array != null && JeffCatApp.getInstance().offline_array.size() > 0) {
                                                try {
                                                    if (mActivity != null) {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (GlobalClass.isMyServiceRunning(BackGroundService.class, mActivity)) {
                                                                        JeffCatApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                                                    } else {
                                                                        BackGroundService.enqueueWork(mActivity, new Intent(mActivity, BackGroundService.class));
                                                                        JeffCatApp.getInstance().mBackGroundService.postSubmission(mActivity);
                                                                    }
                                                                } catch (Exception a) {
                                                                    a.printStackTrace();
                                                                }
                                                            }
                                                        }, 2000);
                                                    }
                                                } catch (Exception a) {
                                                    a.printStackTrace();
                                                }
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        });
                    } catch (Exception error) {
                        error.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception error) {
        }
    }

    /**
     * Builds a new popup whose list adapter wraps the SpecialityByOrgId list present at call time.
     * Replies assign a new list to that field, which is why they call this again. Returns null
     * when mActivity is null or building fails.
     */
    public PopupWindow popupWindowDSpeciality() {
        PopupWindow popupWindow = null;

        try {
            // initialize a pop up window type
            if (mActivity != null) {
                AppCompatActivity activity = (AppCompatActivity) mActivity;
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // the drop down list is a list view
                @SuppressLint("InflateParams")
                View popuplist = layoutInflater.inflate(R.layout.pop_up_dailog, null);
                final ListView listView = (ListView) popuplist.findViewById(R.id.popupWindowList);

                // set our adapter and pass our pop up window contents
                listView.setOnItemClickListener(new SpecialityDropdownOnItemClickListener());
                listView.setAdapter(SpecialityAdapter(mActivity));

                // initialize the pop up window
                int pwWidth = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
                int pwHeight = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
                popupWindow = new PopupWindow(popuplist, pwWidth, pwHeight);

                // set the focusable to true
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupWindow;
    }

}
