/*
 * Lists the signed-in learner's rotations whose end has not yet arrived, taken from the
 * GetMyRotations web service. onCreateView inflates the layout and calls setBodyUI, which wires
 * the pull-to-refresh control and the list and then starts getMyRotation with the user id,
 * organization id and token read from saved preferences. A pull gesture repeats the fetch through
 * onRefresh. The response handler rebuilds the app-wide currentScheduleList held by JeffCatApp,
 * sorts it with StringDateComparator and installs a fresh adapter over it. mActivity must be set
 * in onAttach before the view is built, because every later step uses it as the context.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.RotationScheduleAdapter;
import com.ems.jeffcat.model.RotationItemResponse;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.DateFactory;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.NetworkAvailability;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotationCurrentScheduleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RotationCurrentSch";
    /**
     * Set by onResume and cleared by onDestroyView, so the one-time setup in onResume runs once
     * for each new view.
     */
    public boolean receiver_registered;
    SwipeRefreshLayout swipe_refresh_layout;
    ArrayList<String> jsonFiles;
    private View root_view;
    private Activity mActivity;
    private NetworkAvailability networkAvailability;
    private DataBaseHelper dataBaseHelper;
    private RecyclerView recyclerView;
    private RotationScheduleAdapter mRotationScheduleAdapter;
    public boolean Dialg_flag = false;
    /**
     * Set true when a pull gesture starts a fetch, and reset to false only when a response arrives
     * while the shared list still holds entries; setBodyUI's parameter of the same name is a
     * separate value.
     */
    private boolean isPullRefresh;
    // One queue for every fetch of this fragment, stopped when the fragment is destroyed.
    private RequestQueue queue;

    /**
     * Takes no arguments, because everything the fragment shows comes from saved preferences and
     * the web service.
     */
    public static RotationCurrentScheduleFragment newInstance() {
        return new RotationCurrentScheduleFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; that host then serves as the context for the
        // database helper, the preferences, the Volley queue and the adapter.
        if (context instanceof Activity) {
            initReference();
        }
    }

    private void initReference() {
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.fragment_schedule, container, false);
        dataBaseHelper = new DataBaseHelper(mActivity);

        // onCreateView runs for each new view, including after a return from the back stack, so
        // each new view starts its own fetch from here.
        setBodyUI(false);
        return root_view;
    }

    private void setBodyUI(boolean isPullRefresh) {

        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);
        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary);
        try {

            // Stays hidden until a response shows that the filtered list is empty.
            root_view.findViewById(R.id.no_result_found).setVisibility(View.GONE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Built once per fragment instance over the shared list and set on each new view; the
            // response handler replaces it with a new adapter each time data arrives.
            if (mRotationScheduleAdapter == null) {
                mRotationScheduleAdapter = new RotationScheduleAdapter(JeffCatApp.getInstance().currentScheduleList, mActivity, RotationCurrentScheduleFragment.this);
            }
            recyclerView.setAdapter(mRotationScheduleAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Without connectivity, no request is sent and only a dialog is shown, so the list
            // keeps whatever the shared list held from an earlier load.
            if (GlobalClass.isInternetPresent(mActivity)) {

                // Integer.parseInt throws if either saved id is missing or not numeric, and the
                // catch below then only logs it, so no request is made.
                getMyRotation(Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)), Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity)), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));


            } else {

                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity, false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Sends one authenticated GET for all of the learner's rotations. Volley delivers the result
     * on the main thread, where the rows are filtered and shown, and both the success and the
     * error listener stop the spinner and the progress bar.
     */
    public void getMyRotation(final int studentId,final int orgId,final String token) {
        if (GlobalClass.isInternetPresent(mActivity)) {
            // The progress bar is shown only when connected, while the hide calls in both
            // listeners run either way.
            GlobalClass.showFragmentProgressBar(root_view, mActivity);
        }
        String url = GlobalClass.WEBSERVICE_URL + "DotApp/GetMyRotations?learnerId=" + studentId + "&orgId=" + orgId;
        Log.e(TAG, "getMyRotation------" + url);
        try {
            // Created on the first fetch, so later pulls reuse the same queue.
            if (queue == null) queue = Volley.newRequestQueue(mActivity);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseString) {
                    Log.e(TAG, "getMyRotation response--- " + responseString);
                    // The spinner stops on every answer, whatever the list holds.
                    swipe_refresh_layout.setRefreshing(false);
                    // Clearing before parsing keeps old and new rows from mixing, and a body that
                    // fails to parse leaves the list empty.
                    if (JeffCatApp.getInstance().currentScheduleList.size() > 0) {
                        isPullRefresh = false;
                        JeffCatApp.getInstance().currentScheduleList.clear();
                    }
                    try {
                        // The body must be a JSON array; an object or other text throws a
                        // JSONException, which is caught below, and no new adapter is installed.
                        JSONArray jsonArray = new JSONArray(responseString);
                        if (jsonArray.length() > 0) {
                            root_view.findViewById(R.id.no_result_found).setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // End dates count from 00:00 UTC of that day, so a rotation leaves
                                // this list at that instant, the same moment it qualifies for
                                // history. A missing or malformed enddate parses to null, and
                                // that row is skipped.
                                SimpleDateFormat dateFormat  =new SimpleDateFormat("MM/dd/yyyy");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date endDate = dateFormat.parse(jsonObject.optString("enddate"), new ParsePosition(0));


                                // only rotations that have not ended yet
                                if(endDate != null && (System.currentTimeMillis()<endDate.getTime())) {
                                    RotationItemResponse rotationItemResponse = new RotationItemResponse();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    rotationItemResponse.setSpecialityName(jsonObject.optString("clerkship"));
                                    // The unit follows the count: 5 gives "5 Days", 1 gives "1
                                    // Day", and a missing days key reads as 0 through optInt,
                                    // which gives "0 Day".
                                    rotationItemResponse.setDaysLeft(jsonObject.optInt("days") > 1 ? jsonObject.optInt("days") + " Days" : jsonObject.optInt("days") + " Day");
                                    // This formatted start date is what StringDateComparator
                                    // parses when it sorts, not the raw startDate stored on the
                                    // next line.
                                    rotationItemResponse.setDate(DateFactory.getInstance().getConvertedDate5(jsonObject.optString("startDate")));
                                    rotationItemResponse.setStartDate(jsonObject.optString("startDate"));
                                    rotationItemResponse.setEndDate(DateFactory.getInstance().getConvertedDate2(jsonObject.optString("enddate")));
                                    // Site and type are joined as "site (type)"; if both keys are
                                    // missing, optString returns empty strings and the text is "
                                    // ()".
                                    rotationItemResponse.setHospitalName(jsonObject.optString("site")+ " (" + jsonObject.optString("type")+")");
                                    rotationItemResponse.setNoOfChecklist(jsonObject.optInt("required"));
                                    rotationItemResponse.setNoOfPending(jsonObject.optInt("pending"));
                                    rotationItemResponse.setNoOfSubmissions(jsonObject.optInt("submitted"));
                                    JeffCatApp.getInstance().currentScheduleList.add(rotationItemResponse);
                                }

                            }
                        }
                        if (JeffCatApp.getInstance().currentScheduleList.size() > 0) {
                            // Sorts ascending by the formatted start date, so the rotation that
                            // starts earliest comes first.
                            Collections.sort(JeffCatApp.getInstance().currentScheduleList, new StringDateComparator());
                            mRotationScheduleAdapter = new RotationScheduleAdapter(JeffCatApp.getInstance().currentScheduleList, mActivity, RotationCurrentScheduleFragment.this);
                            recyclerView.setAdapter(mRotationScheduleAdapter);
                            mRotationScheduleAdapter.notifyDataSetChanged();
                            swipe_refresh_layout.setRefreshing(false);
                        } else {
                            // The result is empty either when the array was empty or when every
                            // row had already ended; in both cases the list is hidden and the
                            // no-result view is shown.
                            recyclerView.setVisibility(View.GONE);
                            root_view.findViewById(R.id.no_result_found).setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both catches fall through to here, so the progress bar is hidden whether or
                    // not parsing succeeded.
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Timeouts and server errors end here once the retries are used up, and the
                    // list and views keep their previous state.
                    swipe_refresh_layout.setRefreshing(false);
                    GlobalClass.hideFragmentProgressBar(root_view, mActivity);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The saved login token is sent as a bearer credential with every attempt,
                    // including retries.
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }

            };
            queue.add(request);
            // Each attempt waits up to 60000 ms and a failure is retried up to 20 times; a backoff
            // multiplier of 1 keeps every retry's timeout at 60000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 20, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clearing the flag lets onResume repeat its setup when the next view is created.
            if (receiver_registered) {
                receiver_registered = false;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so no further request is sent once the fragment is
        // destroyed.
        if (queue != null) queue.stop();
    }

    @Override
    public void onRefresh() {
        // Skipped when the fragment is detached, because the preference lookups and the request
        // need the host activity.
        if (isAdded()) {


            isPullRefresh = true;
            // Keeps the spinner showing until one of the listeners or the catch below turns it
            // off.
            swipe_refresh_layout.setRefreshing(true);
            try {

                getMyRotation(Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)), Integer.parseInt(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity)), PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mActivity));


            } catch (Exception e) {

                e.printStackTrace();
                // A bad saved id means no request was sent, so no listener would ever stop the
                // spinner; this line stops it instead.
                swipe_refresh_layout.setRefreshing(false);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {
            // Looked up once while the flag is false, then kept until onDestroyView clears the
            // flag.
            networkAvailability = NetworkAvailability.getInstance();
            receiver_registered = true;
        }

    }

    /**
     * Orders rows by the day and short month name in getDate. Because the "dd MMM" pattern carries
     * no year, only the day and month decide the order: day 3 comes before day 12 of the same
     * month, and any day of an earlier month comes before a later month.
     */
    class StringDateComparator implements Comparator<RotationItemResponse> {
        /**
         * Each sort builds a new comparator, so this formatter is used by only one sort at a time.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

        @Override
        public int compare(RotationItemResponse emp1, RotationItemResponse emp2) {
            int result = 0;

            try {
                return dateFormat.parse(emp1.getDate()).compareTo(
                        dateFormat.parse(emp2.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reached only after a ParseException, and it treats the two rows as equal.
            return result;
        }
    }



}
