/*
 * Posts each submission queued in JeffCatApp.offline_array and records each outcome in the
 * submission table through DataBaseHelper. postSubmission snapshots the queue and counts the
 * requests still unanswered. Every answer lowers that count and broadcasts progress. Completion is
 * broadcast only when the count reaches zero and the shared queue is empty. onHandleWork is empty,
 * so enqueued work runs no code of its own.
 */
package com.ems.jeffcat.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.model.SaveSubmitDataPojo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends the queued checklist submissions to the server. The job keeps the app running while
 * postSubmission, which its callers start, posts them.
 */
public class BackGroundService extends JobIntentService {

    /**
     * Every enqueueWork call for this service class must use this same job ID.
     */
    private static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BackGroundService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    /**
     * Posts each queued submission (JeffCatApp.offline_array) once. A taken one is marked sent and
     * leaves the queue; a refused one stays queued with its try count raised. "update_progress"
     * follows every answer, "upload_completed" the emptied queue.
     */
    public void postSubmission(final Context context) {
        final DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        // The loop walks a copy because successful responses remove items from offline_array
        // itself.
        final ArrayList<SaveSubmitDataPojo> queue = new ArrayList<>(JeffCatApp.getInstance().offline_array);
        // This is a one-element array so the anonymous listeners can lower one count shared by all
        // requests. With 3 submissions it reaches 0 on the third answer. An empty queue sends no
        // request and no broadcast, not even upload_completed.
        final int[] waiting = {queue.size()};
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        for (final SaveSubmitDataPojo submission : queue) {
            StringRequest request = new StringRequest(Request.Method.POST, GlobalClass.WEBSERVICE_URL + "ChecklistSubmission",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            submission.setCheckListStatus("1");
                            dataBaseHelper.UpdateSubmitStatus(submission.getSubmissionKey(), "1", submission.getTryCount());
                            // Removing the item from the shared queue is what later lets answered
                            // see an empty queue.
                            JeffCatApp.getInstance().offline_array.remove(submission);
                            // Volley delivers responses on the main thread, so the shared count is
                            // lowered one answer at a time.
                            answered(context, --waiting[0]);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    submission.setCheckListStatus("2");
                    // The try count is kept as text, so it is read as a number through
                    // GlobalClass.CheckIntNull, raised by one and stored back as a string.
                    submission.setTryCount(String.valueOf(GlobalClass.CheckIntNull(submission.getTryCount()) + 1));
                    dataBaseHelper.UpdateSubmitStatus(submission.getSubmissionKey(), "2", submission.getTryCount());
                    answered(context, --waiting[0]);
                }
            }) {
                @Override
                public byte[] getBody() {
                    // The body is the submission's stored JSON text, sent as UTF-8 bytes.
                    return submission.getCheckListQuestionResponse().getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return GlobalClass.authHeaders(context);
                }
            };
            // Posted once: a post the server did not take waits in the queue for the next round.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }
    }

    private void answered(Context context, int waiting) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_progress"));
        // Both tests are needed. A count of 0 means every request has answered, but each refused
        // post leaves its item in offline_array, and then upload_completed is not sent.
        if (waiting == 0 && JeffCatApp.getInstance().offline_array.isEmpty()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("upload_completed"));
        }
    }
}
