/*
 * Holds the process-wide application object. On start it stores itself as a static instance, sets
 * up Firebase analytics, crash reporting, performance collection and remote config, and tags crash
 * reports with the stored user. Login runs as two chained Volley requests: the first gets a token,
 * and the second uses that token to load the user profile into PreferenceHelper storage and
 * refresh the avatar on two screens. Push registration for the device is added with a POST built
 * from prepareJSON and removed with a DELETE keyed by user id and device id, and each is sent only
 * when a connection is present. Small helpers read and write whole text files in app-private
 * storage, and every method relies on the static instance that onCreate assigns first.
 */
package com.ems.jeffcat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.jeffcat.R;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.ImageViewDialog;
import com.ems.jeffcat.home.PreceptorLearnersActivity;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.RotationItemResponse;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.model.patientencounter.FormQuestion;
import com.ems.jeffcat.utility.BackGroundService;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Other classes reach the shared public lists, JSON holders and helper methods through getInstance
 * rather than by creating this class, because the platform creates it once per process.
 */
public class JeffCatApp extends Application {

    private static final String TAG = JeffCatApp.class.getSimpleName();
    public ImageViewDialog mImageViewDialog;
    public Context context;
    public BackGroundService mBackGroundService;
    public ArrayList<SaveSubmitDataPojo> offline_array = new ArrayList<>();
    public ArrayList<SaveSubmitDataPojo> offlineList = new ArrayList<>();
    public ArrayList<RotationItemResponse> currentScheduleList = new ArrayList<>();
    public ArrayList<RotationItemResponse> historyScheduleList = new ArrayList<>();
    public int mNotificationID = 111;
    public String mNotificationChannel = "JeffCAT";
    public ArrayList<CheckListQuestionResponse> data_list = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_history = new ArrayList<>();
    public ArrayList<FormQuestion> data_list_patient_encounter = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_diagnoses = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> data_list_presentor = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> clinical_data_list = new ArrayList<>();
    public ArrayList<CheckListQuestionResponse> diagnosis_data_list = new ArrayList<>();
    public JSONArray responseJsonArray = new JSONArray();
    public JSONArray originalJsonArray = new JSONArray();
    public JSONArray editJsonArray = new JSONArray();
    public JSONObject learnerRotation = new JSONObject();
    /**
     * Assigned at the start of onCreate and returned by getInstance, so it is null until then.
     * Every request, preference call and Glide load in this class uses it as its Context.
     */
    private static JeffCatApp mInstance;
    /**
     * Cache for isFirstTime. Null means the stored flag has not been read yet in this process.
     */
    private Boolean firstTime = null;
    public FirebaseAnalytics mFirebaseAnalytics;
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String TOPIC_GLOBAL = "global";

    /**
     * Builds nothing lazily: it only hands back the object that onCreate stored, so a caller that
     * runs before onCreate gets null.
     */
    public static synchronized JeffCatApp getInstance() {
        return mInstance;
    }

    private void initAnalytics() {
        initFireBaseAnalytics();
    }

    /**
     * The field is assigned before setFireBaseUserId runs because that method reaches analytics
     * through getmFireBaseAnalytics. If the field were still null there, it would call back into
     * this method and loop without end.
     */
    private FirebaseAnalytics initFireBaseAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This logs app_open on every call. getmFireBaseAnalytics only calls back in while the
        // field is null, so this normally happens once per process start.
        mFirebaseAnalytics.logEvent("app_open", null);
        setFireBaseUserId();
        return mFirebaseAnalytics;
    }

    /**
     * The stored flag defaults to true when absent and is rewritten as false on that same first
     * read, so the next process start reads false. The cached value keeps every call in the first
     * run returning true. For example, on a fresh install both onCreate and any later call in that
     * run see true, and after a restart both see false.
     */
    private boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences mPreferences = getSharedPreferences("first_time", Context.MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.apply();
            }
        }
        return firstTime;
    }

    /**
     * The Activity is used only to get the analytics instance. The given method string is logged
     * under the key "method" on a "login" event.
     */
    public static void logLoginEvent(Activity activity, String authentication_method) {
        Bundle bundle = new Bundle();
        bundle.putString("method", authentication_method);
        FirebaseAnalytics.getInstance(activity).logEvent("login", bundle);
    }

    /**
     * Tags analytics with the device's secure Android id and skips an empty or null id, since
     * TextUtils.isEmpty covers both. It reads through mInstance, so it must not run before
     * onCreate has assigned it.
     */
    public void setFireBaseUserId() {
        String android_id = Settings.Secure.getString(mInstance.getContentResolver(),
                Settings.Secure.ANDROID_ID);    //returns the device's android_id
        if (!TextUtils.isEmpty(android_id)) {
            getmFireBaseAnalytics().setUserId(android_id);
        }

    }

    public final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 3009;


    /**
     * First login step: a GET with the email and password URL-encoded into the query, so for
     * example a plus sign in the address is sent as %2B and is not read as a space. Nothing is
     * returned to the caller. The outcome shows only in saved preferences, the token_updated
     * broadcast and the second request.
     */
    public void User_Login_First(final String user_email, final String user_password) {
        final String request_url = GlobalClass.WEBSERVICE_URL + "Token/gettoken?email=" + Uri.encode(user_email) + "&password=" + Uri.encode(user_password);
        try {
            RequestQueue mRequestQueue = Volley.newRequestQueue(mInstance);
            StringRequest mStringReq = new StringRequest(Request.Method.GET, request_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A body that arrives while the device reports no connection is
                            // dropped without being parsed.
                            if (GlobalClass.isInternetPresent(mInstance)) {
                                Log.e("first_response", "token response received");
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The token and the login time are saved before the length
                                        // check below, so even a token too short to continue
                                        // replaces the stored one.
                                        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, jsonObject.get("token").toString(), mInstance);
                                        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, System.currentTimeMillis(), mInstance);
                                        try {
                                            // Only a token longer than 40 characters moves on: a
                                            // 41-character token sends the broadcast and starts
                                            // the second step, while a 40-character one stops here
                                            // with preferences already updated. A missing userId
                                            // throws after the broadcast has gone out and is
                                            // caught just below.
                                            if (jsonObject.get("token").toString().length() > 40) {
                                                Intent intent = new Intent("token_updated");
                                                LocalBroadcastManager.getInstance(mInstance).sendBroadcast(intent);
                                                User_Login_Secound(jsonObject.get("userId").toString(), jsonObject.get("token").toString(), user_email, user_password);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            });
            // Add the request to the RequestQueue.
            mRequestQueue.add(mStringReq);
            // Volley's DefaultRetryPolicy here gives each attempt a 60000 ms timeout and up to 20
            // retries. The 1.0 multiplier keeps every retry at the same 60 seconds.
            mStringReq.setRetryPolicy(new DefaultRetryPolicy(60000, 20, 1.0f));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Second login step: fetches the record for the id from the first step, sends the token passed
     * in as a bearer header, and spreads the profile across preference keys that depend on the
     * role.
     */
    public void User_Login_Secound(final String learnerId, final String token, final String user_email, final String user_password) {
        String url_secound = GlobalClass.WEBSERVICE_URL + "User/GetLearnerById?learnerId=" + learnerId;
        Log.e("second_reuqest", url_secound);
        try {
            RequestQueue mRequestQueue = Volley.newRequestQueue(mInstance);

            StringRequest mStringReq = new StringRequest(Request.Method.GET, url_secound,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("secound_Response", response);
                            try {
                                final JSONObject jObj = new JSONObject(response);

                                // Any roleId other than 4 takes the preceptor branch, including a
                                // missing roleId, for which optInt gives 0. Each branch has its
                                // own catch, so a missing field stops only that branch, and the
                                // shared fields below are still attempted.
                                if (jObj.optInt("roleId") != 4) {//means logined as a preceptor only if user is not learner in this case
                                    try {
                                        PreferenceHelper.savePreferences(PreferenceHelper.Login_PreceptorId, jObj.getString("id"), mInstance);
                                        PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, true, mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Name, jObj.getString("firstName") + " " + jObj.getString("lastName"), mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Email, jObj.getString("email"), mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Organization_Id, jObj.getString("organizationId"), mInstance);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor, false, mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Login_userId, jObj.getString("id"), mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.User_Name, jObj.getString("firstName") + " " + jObj.getString("lastName"), mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.User_Email, jObj.getString("email"), mInstance);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Login_Organizationa_Id, jObj.getString("organizationId"), mInstance);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    // The shared fields are written in order for both roles.
                                    // getString throws on the first missing key, which leaves
                                    // earlier keys written and later ones untouched, and the
                                    // return below then skips the avatar refresh. Only programId,
                                    // advisorId and classId pass through CheckStringNull first.
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_ProgramId, GlobalClass.CheckStringNull(jObj.getString("programId")), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_advisorId, GlobalClass.CheckStringNull(jObj.getString("advisorId")), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_classId, GlobalClass.CheckStringNull(jObj.getString("classId")), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_statusId, jObj.getString("statusId"), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_Img, jObj.getString("profileImage"), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_RoleId, jObj.getString("roleId"), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_blockId, jObj.getString("blockId"), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_phaseId, jObj.getString("phaseId"), mInstance);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_createdBy, jObj.getString("createdBy"), mInstance);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    // The image URL is read back from the User_Img key just saved
                                    // and loaded only into screens whose static image view is
                                    // currently set. DiskCacheStrategy.ALL caches both the source
                                    // and the resized image, and the avatar placeholder shows
                                    // while loading or if loading fails.
                                    if (HomeActivity.imageView != null) {
                                        com.bumptech.glide.Glide.with(mInstance).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mInstance)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.avtar).into(HomeActivity.imageView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (PreceptorLearnersActivity.imageView != null) {
                                        com.bumptech.glide.Glide.with(mInstance).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, mInstance)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.avtar).into(PreceptorLearnersActivity.imageView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            }) {
                // Volley calls this when it sends the request, and it uses the token argument
                // rather than the stored preference.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            mRequestQueue.add(mStringReq);
            // Same policy as the token request: a 60-second timeout for each of up to 20 retries.
            mStringReq.setRetryPolicy(new DefaultRetryPolicy(60000, 20, 1.0f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers this device for push with a JSON POST whose body is expected to be the string from
     * prepareJSON. When no connection is present it sends nothing, and a response is only logged.
     */
    public void addDeviceToken(final String requestBody) {
        if (GlobalClass.isInternetPresent(mInstance)) {
            final String URL = GlobalClass.WEBSERVICE_URL + "DeviceRegistration";
            Log.e(TAG, URL);
            final int TIME_PERIOD = 10000;
            try {
                Log.e(TAG, "addDeviceToken request---- " + requestBody);
                RequestQueue mRequestQueue = Volley.newRequestQueue(mInstance);
                StringRequest mStringReq = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e(TAG, "addDeviceToken---" + response);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        // The string is sent as bytes in the platform default charset, labelled
                        // with the content type returned below.
                        return requestBody.getBytes();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        // The token is read from preferences when Volley builds the headers, so a
                        // token saved after queuing is still used.
                        params.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mInstance));
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };

                // Add the request to the RequestQueue.
                mRequestQueue.add(mStringReq);
                // A 10000 ms timeout for each of up to 20 retries, with no growth between
                // attempts.
                mStringReq.setRetryPolicy(new DefaultRetryPolicy(TIME_PERIOD, 20, 1.0f));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a file in app-private storage and joins its lines with the line breaks dropped, so two
     * lines "a" and "b" come back as "ab". Any IOException, including a missing file, gives null,
     * so callers must check for null.
     */
    public String read(Context context, String file) {
        try {
            FileInputStream fis = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier content instead of appending, and null data leaves an
     * empty file. The text is written in the platform default charset, and any IOException gives
     * false.
     */
    public boolean create(Context context, String file, String data) {
        try {
            FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            if (data != null)
                fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks in getFilesDir, the same directory that openFileInput and openFileOutput use, so true
     * means read and create work on the same file.
     */
    public boolean isFilePresent(Context context, String filename) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + filename;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Runs once per process before any activity starts, and that makes it the place where the
     * static instance and all Firebase setup are prepared.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because analytics setup, preference reads and later requests all
        // pass mInstance as their Context.
        mInstance = this;
        // The whole setup sits in one try, so an exception at any step skips the rest of onCreate
        // and leaves only a stack trace.
        try {
            initAnalytics();
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            com.google.firebase.perf.FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            // LoginStatus is stored as a string and compared to "true" without regard to case. The
            // stored preceptor flag then decides which id, email and name tag the crash reports.
            if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus, mInstance).equalsIgnoreCase("true")) {
                if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor, mInstance)) {
                    FirebaseCrashlytics.getInstance().setUserId(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_PreceptorId, mInstance));
                    FirebaseCrashlytics.getInstance().setCustomKey("Email", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Email, mInstance));
                    FirebaseCrashlytics.getInstance().setCustomKey("UserName", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, mInstance));
                } else {
                    FirebaseCrashlytics.getInstance().setUserId(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance));
                    FirebaseCrashlytics.getInstance().setCustomKey("Email", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Email, mInstance));
                    FirebaseCrashlytics.getInstance().setCustomKey("UserName", PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, mInstance));
                }

            } else {
                // Reports from a session that is not logged in get the same fixed label in all
                // three fields.
                FirebaseCrashlytics.getInstance().setUserId("Not logged in");
                FirebaseCrashlytics.getInstance().setCustomKey("Email", "Not logged in");
                FirebaseCrashlytics.getInstance().setCustomKey("UserName", "Not logged in");
            }
            try {
                // One BackGroundService is kept on the application object for other code to reach.
                // A failure while constructing it is caught here so the remaining setup still
                // runs.
                mBackGroundService = new BackGroundService();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These defaults hold until fetched values are activated: no forced update, a current
            // version string, and a store address built from this app's package name.
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, Object> defaults = new HashMap<>();
            defaults.put("force_update_required", false);
            defaults.put("force_update_current_version", "9.0");
            defaults.put("force_update_store_url", "https://play.google.com/store/apps/details?id=" + mInstance.getPackageName());
            firebaseRemoteConfig.setDefaults(defaults);

            // The fetch allows cached values up to 60 seconds old. Only a successful fetch is
            // activated, so a failure silently keeps the defaults or the values that were active
            // before.
            firebaseRemoteConfig.fetch(60L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "remote config is fetched.");
                        firebaseRemoteConfig.activateFetched();
                    }
                }
            });
            // Logs the Installs event only in the first process run after install, or after the
            // first_time preferences are cleared. It is logged only when the analytics field is
            // set.
            if (isFirstTime()) {
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("Installs", null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Unregisters the device with a DELETE whose path holds the stored learner id, passed through
     * CheckIntNull, and the device's Android id. These match the UserId and DeviceId that
     * prepareJSON sends at registration. Nothing is sent while offline.
     */
    public void removeDeviceToken() {
        if (GlobalClass.isInternetPresent(mInstance)) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final String URL = GlobalClass.WEBSERVICE_URL + "DeviceRegistration/" + GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance)) + "/" + android_id;
            Log.e(TAG, URL);
            final int TIME_PERIOD = 10000;
            try {
                RequestQueue mRequestQueue = Volley.newRequestQueue(mInstance);
                StringRequest mStringReq = new StringRequest(Request.Method.DELETE, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.e(TAG, "removeDeviceToken---" + response);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", "Bearer " + PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, mInstance));
                        return params;
                    }
                };
                // Add the request to the RequestQueue.
                mRequestQueue.add(mStringReq);
                mStringReq.setRetryPolicy(new DefaultRetryPolicy(TIME_PERIOD, 20, 1.0f));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the registration body that addDeviceToken sends: Id 0, the learner id and
     * organization id through CheckIntNull, the device type, the Android id and the stored FCM
     * token. It reads the Login_userId and Login_Organizationa_Id keys, which User_Login_Secound
     * writes only in its roleId 4 branch. A JSONException gives an empty string.
     */
    public String prepareJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            jsonObject.put("Id", 0);
            jsonObject.put("UserId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mInstance)));
            jsonObject.put("DeviceType", "Android");
            jsonObject.put("DeviceId", android_id);
            jsonObject.put("DeviceToken", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Pref_FCMID, mInstance));
            jsonObject.put("OrganizationId", GlobalClass.CheckIntNull(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mInstance)));
            return jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Lazy accessor: the first call with no instance runs initFireBaseAnalytics, which also logs
     * app_open and sets the user id. Later calls return the stored instance.
     */
    public FirebaseAnalytics getmFireBaseAnalytics() {
        return mFirebaseAnalytics == null ? initFireBaseAnalytics() : mFirebaseAnalytics;
    }

}
