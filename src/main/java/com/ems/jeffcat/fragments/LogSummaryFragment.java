/*
 * Shows the learner's log summary for one clerkship in a RecyclerView, fetched again each time the
 * fragment resumes. onCreateView sets up the views first. onResume takes clerkshipId from the host
 * activity and sends a GET keyed by the saved learner id. The JSON array is parsed into LogSummary
 * items and handed to a new LogSummaryAdapter on every load. An error is only printed, and the
 * list from the last load stays.
 */
package com.ems.jeffcat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.R;
import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.adapters.LogSummaryAdapter;
import com.ems.jeffcat.model.patientencounter.LogSummary;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The summary of the host LogPatientEncounterActivity's clerkship: per group, each item's actual
 * count against its target. Reloaded each time the screen comes back.
 */
public class LogSummaryFragment extends Fragment {

    private Context mContext;
    private RecyclerView recyclerView;
    private TextView no_result_found;

    public static LogSummaryFragment newInstance() {
        return new LogSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_log_summary, container, false);
        // The host activity serves as context and also supplies clerkshipId in onResume.
        mContext = getActivity();
        recyclerView = root.findViewById(R.id.recycler_view);
        no_result_found = root.findViewById(R.id.no_result_found);
        // The layout manager is set once here; each load replaces only the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline no request is made and the current list stays.
        if (GlobalClass.isInternetPresent(mContext))
            getSummary(((LogPatientEncounterActivity) mContext).clerkshipId);
    }

    private void getSummary(String clerkshipId) {
        String url = GlobalClass.WEBSERVICE_URL + "forms/patientlog/summary?learnerId="
                + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext) + "&clerkshipId=" + clerkshipId;
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The TypeToken passes the generic List<LogSummary> type, which a class literal
                // cannot express.
                List<LogSummary> logSummaries = new Gson().fromJson(response, new TypeToken<List<LogSummary>>() {
                }.getType());
                // Each response gets a fresh adapter, so the list always matches the latest
                // response in full.
                recyclerView.setAdapter(new LogSummaryAdapter(logSummaries, mContext));
                // An empty array shows the no-result text; any entries hide it.
                no_result_found.setVisibility(logSummaries.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the auth headers built from the saved login with the GET.
                return GlobalClass.authHeaders(mContext);
            }
        });
    }
}
