/*
 * Lists the learner's sign-offs for one clerkship, fetched again each time the fragment resumes.
 * onCreateView has to run first to set the context and views. onResume then reads clerkshipId from
 * the host activity and sends a GET keyed by the saved learner id. showSignOffs draws the JSON
 * array, parsed by Gson into FormQuestion, as one inflated row per entry. A failed request is only
 * printed, so the rows from the last load stay on screen.
 */
package com.ems.jeffcat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.R;
import com.ems.jeffcat.activity.LogPatientEncounterActivity;
import com.ems.jeffcat.model.patientencounter.FormQuestion;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The sign-offs of the host LogPatientEncounterActivity's clerkship: a row per signed-off option
 * with its question, the initials and the date. Reloaded each time the screen comes back.
 */
public class LogSignoffsFragment extends Fragment {

    private Context mContext;
    private LinearLayout ll_signoffs;
    private TextView no_result_found;

    /**
     * Takes no arguments because the clerkship comes from the host activity, which therefore has
     * to be a LogPatientEncounterActivity.
     */
    public static LogSignoffsFragment newInstance() {
        return new LogSignoffsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_log_signoffs, container, false);
        // The host activity serves both as the context and as the holder of clerkshipId, which
        // onResume casts it to read.
        mContext = getActivity();
        ll_signoffs = root.findViewById(R.id.ll_signoffs);
        no_result_found = root.findViewById(R.id.no_result_found);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no connection nothing is requested and the earlier rows stay as they were.
        if (GlobalClass.isInternetPresent(mContext))
            getSignOffs(((LogPatientEncounterActivity) mContext).clerkshipId);
    }

    private void showSignOffs(List<FormQuestion> signOffs) {
        // Clearing first makes each reload replace the rows rather than add to them.
        ll_signoffs.removeAllViews();
        for (FormQuestion signOff : signOffs) {
            // The list is passed as parent but the row is not attached, so it keeps its layout
            // params until addView below.
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_log_signoff, ll_signoffs, false);
            ((TextView) row.findViewById(R.id.tv_question)).setText(signOff.getName());
            ((TextView) row.findViewById(R.id.tv_option)).setText(signOff.getOption());
            ((TextView) row.findViewById(R.id.tv_initials)).setText(signOff.getSignOffInitials());
            ((TextView) row.findViewById(R.id.tv_date)).setText(signOff.getSignedOffDate());
            ll_signoffs.addView(row);
        }
        // The empty-state text shows only when the server returns an empty array; otherwise it is
        // hidden.
        no_result_found.setVisibility(signOffs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void getSignOffs(String clerkshipId) {
        String url = GlobalClass.WEBSERVICE_URL + "forms/patientlog/signoffs?learnerId="
                + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mContext) + "&clerkshipId=" + clerkshipId;
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // A new queue is made for each load. Volley delivers the response on the main thread, so
        // the callback can change the views directly.
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A class literal cannot express List<FormQuestion>, so the TypeToken carries that
                // generic type to Gson.
                showSignOffs(new Gson().<List<FormQuestion>>fromJson(response, new TypeToken<List<FormQuestion>>() {
                }.getType()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the headers GlobalClass builds from the saved login.
                return GlobalClass.authHeaders(mContext);
            }
        });
    }
}
