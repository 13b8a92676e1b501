/*
 * Static helpers shared by the app's screens: a connectivity check, turning server text into safe
 * strings and ints, toasts and alert dialogs, one shared progress dialog, the bearer header built
 * from the saved login token, reading an asset as UTF-8 text, fragment replacement and a
 * running-service check. The progress dialog is the only shared state: showProgressBar,
 * hideProgressBar and the fragment variants that forward to them all work on one static field, so
 * the latest show replaces any earlier dialog and any hide clears it.
 */
package com.ems.jeffcat.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ems.jeffcat.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide helpers: the web service address, connectivity, null-safe conversions, toasts, dialogs,
 * the progress dialog, assets and fragment swaps.
 */
public class GlobalClass {

    /**
     * The REST API's base address: the setting "jeffcat.webservice.url", by default this machine.
     */
    public static String WEBSERVICE_URL = System.getProperty("jeffcat.webservice.url", "http://127.0.0.1:8089/api/");

    /**
     * The one dialog the whole app shows while it waits; null whenever no dialog is tracked.
     */
    private static ProgressDialog progressDialog;

    /**
     * False when the connectivity service is missing, when there is no active network, or when
     * that network is not connected.
     */
    public static boolean isInternetPresent(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * JSON nulls arrive as the text "null": both become an empty string.
     */
    public static String CheckStringNull(String value) {
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * Surrounding spaces are trimmed, so " 12 " gives 12; null, "null", "" or "abc" all end in the
     * catch and give 0.
     */
    public static int CheckIntNull(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The OK button has no listener, so tapping it only dismisses the dialog; cancelable decides
     * whether back or an outside tap may close it too.
     */
    public static void DialogShow(String message, Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.str_ok, null)
                .show();
    }

    /**
     * Hiding the keyboard needs the window token of the focused view, so nothing happens when no
     * view has focus.
     */
    public static void HideKeyborad(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showProgressBar(Activity activity) {
        // Any earlier dialog is dismissed first, so at most one is tracked and none is left
        // orphaned.
        hideProgressBar(activity);
        // A finishing activity gets no new dialog, and the field stays null after the hide above.
        if (activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.str_loading));
        // Not cancelable, so only hideProgressBar can close it and back cannot.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressBar(Activity activity) {
        // Dismissing can fail once the dialog's window is gone, so the error is logged rather than
        // thrown.
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared in every case, which also drops the static reference to the activity that owned
        // the dialog.
        progressDialog = null;
    }

    /**
     * Fragments share the activity's single dialog.
     */
    public static void showFragmentProgressBar(View rootView, Activity activity) {
        showProgressBar(activity);
    }

    public static void hideFragmentProgressBar(View rootView, Activity activity) {
        hideProgressBar(activity);
    }

    /**
     * The Authorization header of a request made for the signed-in user.
     */
    public static Map<String, String> authHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // The saved login token follows "Bearer ", giving a value such as "Bearer abc123".
        headers.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, context));
        return headers;
    }

    public static String readJSONFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The buffer is sized from available() and whatever one read returns is decoded as
            // UTF-8; Math.max keeps a -1 read from becoming a negative length.
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives null rather than an empty string, so callers
            // must check for it.
            return null;
        }
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, String tag, boolean addToBackStack, int containerId) {
        // Replacing removes whatever fragments the container holds; the same tag names the
        // fragment and its back-stack entry, so back restores the earlier one.
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        // commit() schedules the transaction rather than running it at once.
        transaction.commit();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by fully qualified class name, and the search stops at the first
        // match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
