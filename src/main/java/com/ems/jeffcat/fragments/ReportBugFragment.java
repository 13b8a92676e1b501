/*
 * Collects a bug description and any number of chosen pictures and posts them as one JSON report.
 * Pictures picked through the system content picker arrive in onActivityResult and are appended to
 * reportImageItems with their display names. A RecyclerView shows them through
 * ReportedImagesAdapter, which shares that same list and calls back into removeChosenImage.
 * sendReport checks the text and the connection, then prepareJSON reads and base64-encodes every
 * picture before a single POST. Success clears both the text and the list.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.ReportedImagesAdapter;
import com.ems.jeffcat.model.ReportImageItem;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report a bug: the learner writes what went wrong, adds pictures from the picker, sees them listed
 * (tap one to view it, remove one) and sends the report with its pictures as POST BugReport.
 */
public class ReportBugFragment extends Fragment {

    private static final String TAG = "ReportBugFragment";
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int PICK_IMAGE = 101;

    /**
     * Shared by reference with ReportedImagesAdapter, so every change here has to be followed by
     * the matching notify call on that adapter.
     */
    private final ArrayList<ReportImageItem> reportImageItems = new ArrayList<>();
    private ReportedImagesAdapter reportedImagesAdapter;
    private EditText et_bug_description;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_report_bug, container, false);
        mActivity = getActivity();
        et_bug_description = root_view.findViewById(R.id.et_bug_description);
        RecyclerView rv_reported_images = root_view.findViewById(R.id.rv_reported_images);
        rv_reported_images.setLayoutManager(new LinearLayoutManager(mActivity));
        // The fragment is passed in so the adapter can call removeChosenImage on it.
        reportedImagesAdapter = new ReportedImagesAdapter(reportImageItems, mActivity, this);
        rv_reported_images.setAdapter(reportedImagesAdapter);

        root_view.findViewById(R.id.btn_add_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose any image from any content provider; the result returns
                // under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        root_view.findViewById(R.id.btn_send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        return root_view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a non-OK result or no Uri, and nothing is added.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            reportImageItems.add(new ReportImageItem(getDisplayName(uri), uri));
            // The item was appended, so its index is the new size minus one: adding a third
            // picture notifies index 2.
            reportedImagesAdapter.notifyItemInserted(reportImageItems.size() - 1);
        }
    }

    /**
     * The picture's name as its provider gives it; a file address gives its last segment.
     */
    private String getDisplayName(Uri uri) {
        // Only DISPLAY_NAME is requested, so it is column 0 below. Try-with-resources closes the
        // cursor, and a null cursor is skipped.
        try (Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the query gives no row or throws.
        return uri.getLastPathSegment();
    }

    public void removeChosenImage(int position) {
        // A second tap on a row that is going away hands -1.
        if (position < 0 || position >= reportImageItems.size()) return;
        // Later items shift down by one, which notifyItemRemoved reports to the list.
        reportImageItems.remove(position);
        reportedImagesAdapter.notifyItemRemoved(position);
    }

    private void sendReport() {
        String description = et_bug_description.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty and nothing is sent,
        // pictures or not.
        if (description.isEmpty()) {
            GlobalClass.showToastMessage(mActivity, mActivity.getString(R.string.str_describe_bug));
            return;
        }
        if (!GlobalClass.isInternetPresent(mActivity)) {
            GlobalClass.showToastMessage(mActivity, mActivity.getString(R.string.check_internet));
            return;
        }
        final String requestBody;
        // The whole body is built before the progress bar shows. An unreadable picture therefore
        // ends with the failure toast and no request.
        try {
            requestBody = prepareJSON(description);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            GlobalClass.showToastMessage(mActivity, mActivity.getString(R.string.str_report_failed));
            return;
        }
        GlobalClass.showProgressBar(mActivity);
        RequestQueue mRequestQueue = Volley.newRequestQueue(mActivity);
        StringRequest mStringReq = new StringRequest(Request.Method.POST, GlobalClass.WEBSERVICE_URL + "BugReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the server's reply at error level under TAG.
                        Log.e(TAG, "BugReport---" + response);
                        GlobalClass.hideProgressBar(mActivity);
                        et_bug_description.setText("");
                        // Emptying the shared list and redrawing clears the pictures on screen, so
                        // the next report starts empty.
                        reportImageItems.clear();
                        reportedImagesAdapter.notifyDataSetChanged();
                        GlobalClass.showToastMessage(mActivity, mActivity.getString(R.string.str_report_sent));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                GlobalClass.hideProgressBar(mActivity);
                GlobalClass.showToastMessage(mActivity, mActivity.getString(R.string.str_report_failed));
            }
        }) {
            @Override
            public byte[] getBody() {
                // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                return GlobalClass.authHeaders(mActivity);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // A 60 s timeout gives a large upload time, and zero retries means a report is never
        // posted twice by Volley.
        mStringReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        mRequestQueue.add(mStringReq);
    }

    /**
     * {UserId, Description, Images: [{Name, Content (base64)}]}.
     */
    private String prepareJSON(String description) throws IOException, JSONException {
        // The images keep the list's order; with no pictures the array is empty.
        JSONArray images = new JSONArray();
        for (ReportImageItem item : reportImageItems) {
            JSONObject image = new JSONObject();
            image.put("Name", item.getItemName());
            // NO_WRAP keeps the base64 on one line. Each picture is held whole in memory and grows
            // by about a third when encoded.
            image.put("Content", Base64.encodeToString(readBytes(item.getImageUri()), Base64.NO_WRAP));
            images.put(image);
        }
        JSONObject report = new JSONObject();
        report.put("UserId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity)));
        report.put("Description", description);
        report.put("Images", images);
        return report.toString();
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks; try-with-resources closes the stream.
     */
    private byte[] readBytes(Uri uri) throws IOException {
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            // A provider that gives no stream becomes an IOException, which sendReport turns into
            // the failure toast.
            if (in == null) throw new IOException("cannot open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end, and only the count actually read is written each time.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
