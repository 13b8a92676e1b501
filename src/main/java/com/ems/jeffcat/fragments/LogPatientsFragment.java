/*
 * Lists a learner's patient log entries for one clerkship. The host must be a
 * LogPatientEncounterActivity, since clerkshipId and clerkshipName are read by casting the context
 * to it. Loading is a Volley GET with a bearer token from saved preferences. Its JSON array is
 * parsed by Gson into PatientLogs, reversed, and shown through a newly built
 * LogPatientsTableAdapter. Reloads happen on view creation, on swipe-to-refresh and on an
 * "update_encounter" local broadcast, which is registered in onResume and unregistered in
 * onDestroyView. The new-log button and editSubmission both open PatientNewEncounterActivity; only
 * editSubmission passes an existing entry's fields.
 */
package com.ems.jeffcat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.jeffcat.R;
import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.adapters.LogPatientsTableAdapter;
import com.ems.jeffcat.home.PatientNewEncounterActivity;
import com.ems.jeffcat.model.patientencounter.PatientLogs;
import com.ems.jeffcat.utility.DateFactory;
import com.ems.jeffcat.utility.DialogFactory;
import com.ems.jeffcat.utility.DividerItemDecoration;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

public class LogPatientsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = LogPatientsFragment.class.getSimpleName();
    private Context mContext;
    View root;
    private AppCompatTextView btn_log_new;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView no_result_found;
    LogPatientsTableAdapter encountersTableAdapter;
    /**
     * Keeps the receiver from being registered twice across repeated onResume calls, and from
     * being unregistered when it was never registered.
     */
    boolean receiver_registered;
    /**
     * Replaced by a new list on each non-empty load, in the reversed order given to the adapter.
     * An empty server reply leaves the previous entries here even though the list view is hidden.
     */
    List<PatientLogs> patientLogs = new ArrayList<>();
    TextView textViewReference;

    public static LogPatientsFragment newInstance() {
        return new LogPatientsFragment();
    }

    /**
     * pos indexes patientLogs as last loaded, that is, in reversed server order. The entry's id
     * goes out as responseId, and gender and subSpeciality are sent as empty strings.
     */
    public void editSubmission(int pos) {
        Intent intent = new Intent(mContext, PatientNewEncounterActivity.class);
        intent.putExtra("clerkshipId", ((LogPatientEncounterActivity) mContext).clerkshipId);
        intent.putExtra("clerkshipName", ((LogPatientEncounterActivity) mContext).clerkshipName);
        // The stored encounter date is passed through DateFactory to keep only the date part.
        intent.putExtra("encounterDate", DateFactory.getInstance().getConvertedDateOnly(patientLogs.get(pos).getEncounterDate()));
        intent.putExtra("patientInitial", patientLogs.get(pos).getPatientInitials());
        intent.putExtra("responseId", patientLogs.get(pos).getId());
        intent.putExtra("gender", "");
        intent.putExtra("subSpeciality", "");
        startActivity(intent);
    }

    /**
     * The progress bar shown first is hidden in both the success and the error callback. On
     * success it is hidden after the parsing block, whatever that block threw.
     */
    public void getPatientLogs(String clerkshipId) {
        GlobalClass.showFragmentProgressBar(root, (Activity) mContext);

        // learnerId and orgId come from saved login preferences, and clerkshipId from the caller.
        String urlA = GlobalClass.WEBSERVICE_URL + "forms/patientlog?" +
                "learnerId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext) + "&clerkshipId=" + clerkshipId +
                "&orgId=" + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mContext);

        Log.e("urlA", urlA);
        try {
            // A new request queue is created for every load.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            Request<String> stringRequest = new StringRequest(Request.Method.GET, urlA,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e(TAG, "getPatientLogs response  " + response);
                                // The swipe spinner is stopped before parsing, so it also stops
                                // when the JSON is malformed.
                                swipe_refresh_layout.setRefreshing(false);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array hides the list and shows the no-result text,
                                    // but leaves patientLogs and the current adapter untouched.
                                    if (jsonArray.length() > 0) {
                                        patientLogs.clear();
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<PatientLogs>>() {
                                        }.getType();
                                        patientLogs = gson.fromJson(jsonArray.toString(), listType);
                                        if (patientLogs.size() > 0) {
                                            // Reverses the server order: a reply of A, B, C is
                                            // shown as C, B, A, and editSubmission positions
                                            // follow that reversed order.
                                            Collections.reverse(patientLogs);
                                            // A new adapter is built around the new list instead
                                            // of updating the old one, because patientLogs now
                                            // points to a different list object.
                                            encountersTableAdapter = new LogPatientsTableAdapter(patientLogs, mContext, LogPatientsFragment.this);
                                            recyclerView.setAdapter(encountersTableAdapter);
                                            encountersTableAdapter.notifyDataSetChanged();
                                            recyclerView.setVisibility(View.VISIBLE);
                                            no_result_found.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                                            no_result_found.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                                        no_result_found.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GlobalClass.hideFragmentProgressBar(root, (Activity) mContext);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            swipe_refresh_layout.setRefreshing(false);
                            GlobalClass.hideFragmentProgressBar(root, (Activity) mContext);
                            error.printStackTrace();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mContext));
                    return headers;
                }
            };

            queue.add(stringRequest);
            // The first attempt gets 10 s and up to 20 retries are allowed. Volley adds the
            // current timeout times the multiplier on each retry, so with 1.0 each wait doubles:
            // 10 s, 20 s, 40 s and so on.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    10000,
                    20,
                    1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_log_patients, container, false);

        // Every cast of mContext to LogPatientEncounterActivity below depends on the host activity
        // being that class; any other host throws ClassCastException.
        mContext = getActivity();

        btn_log_new = root.findViewById(R.id.btn_log_new);
        recyclerView = root.findViewById(R.id.recycler_view);
        swipe_refresh_layout = root.findViewById(R.id.swipe_refresh_layout);
        no_result_found = root.findViewById(R.id.no_result_found);

        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        btn_log_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PatientNewEncounterActivity.class);
                intent.putExtra("clerkshipId", ((LogPatientEncounterActivity) mContext).clerkshipId);
                intent.putExtra("clerkshipName", ((LogPatientEncounterActivity) mContext).clerkshipName);
                startActivity(intent);
            }
        });

        LinearLayoutManager currentVertical = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(currentVertical);

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // onDraw is overridden with an empty body, so no divider line is painted.
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL) {

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

            }
        });

        // An adapter over the still empty list is attached at once, so the RecyclerView has one
        // before the first reply arrives.
        encountersTableAdapter = new LogPatientsTableAdapter(patientLogs, mContext, LogPatientsFragment.this);
        recyclerView.setAdapter(encountersTableAdapter);

        // When offline, no request is made; an alert is shown together with the no-result text.
        if (GlobalClass.isInternetPresent(mContext)) {
            getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else {
            DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
            recyclerView.setVisibility(View.GONE);
            no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
            no_result_found.setVisibility(View.VISIBLE);
        }

        return root;
    }

    /**
     * Fired by a local "update_encounter" broadcast and reloads the entries the same way
     * onCreateView does. Registration runs from onResume to onDestroyView, so a broadcast that
     * arrives while the fragment is paused still triggers a reload.
     */
    BroadcastReceiver update_encounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.e(TAG, "update_encounter called");
                if (GlobalClass.isInternetPresent(mContext))
                    getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
                else {
                    DialogFactory.getInstance().showAlertDialog(mContext, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
                    recyclerView.setVisibility(View.GONE);
                    no_result_found.setText(mContext.getResources().getString(R.string.no_result_found));
                    no_result_found.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The flag stops an unregister call for a receiver that onResume never registered.
            if (receiver_registered) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                        update_encounter);
                receiver_registered = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (GlobalClass.isInternetPresent(mContext)) {
            swipe_refresh_layout.setRefreshing(true);
            getPatientLogs(((LogPatientEncounterActivity) mContext).clerkshipId);
        } else
            swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the fragment; the flag limits this to one registration
        // per view lifetime.
        if (!receiver_registered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    update_encounter, new IntentFilter(
                            "update_encounter"));
            receiver_registered = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


}
