/*
 * Signs a user in with an email and password through two chained GET requests, then opens one of
 * two home screens. A tap on the login button runs checkValidations, which rejects empty fields
 * and checks connectivity before User_Login_First asks for a token. When that token is longer than
 * 40 characters, User_Login_Secound fetches the learner record, sending the token as a Bearer
 * header. It saves the record's fields through PreferenceHelper, and onLoginSuccess stores the
 * credentials and login time, then routes by the saved preceptor flag. The remember-me checkbox
 * writes its state to login preferences, which setBodyUI reads to prefill both fields.
 */
package com.ems.jeffcat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.jeffcat.R;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PreceptorLearnersActivity;
import com.ems.jeffcat.model.LoginResponse;
import com.ems.jeffcat.model.ProfileResponse;
import com.ems.jeffcat.model.response.GetLearnerByIdUserData;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.ems.jeffcat.utility.DialogFactory;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class EmailLoginActivity extends AppCompatActivity {

    TextView user_remeberme;
    EditText _emailText, _passwordText;
    TextView _loginButton, btn_login_phone;
    Activity mActivity;
    AppCompatCheckBox checkbox;

    //  state of the "remember me" checkbox
    boolean isCheckFlag = false;
    RelativeLayout login_main_layout;

    ArrayList<LoginResponse> loginData;
    /**
     * Rebuilt as a new list on every successful learner response, so it holds at most the one
     * record parsed there.
     */
    ArrayList<GetLearnerByIdUserData> learnerData;
    ArrayList<ProfileResponse> profileData;
    ArrayList<GetLearnerByIdUserData> RetriveloginData;
    /**
     * Last values read from the input fields by checkValidations; they are not read elsewhere in
     * this class.
     */
    String email, password;


    /**
     * Stops at the first failing check and shows a toast: an empty email is checked first, then an
     * empty password. Only emptiness is tested, so any non-empty text passes, for example "abc" as
     * the email. With both fields filled, the token request starts only when a connection is
     * present; otherwise a dialog shows the check_internet string.
     */
    private void checkValidations()
    {
        email = _emailText.getText().toString();
        password = _passwordText.getText().toString();

        if (email.isEmpty()) {
            GlobalClass.showToastMessage(mActivity,"Enter a valid email address");
            return;
        }
        else if (password.isEmpty() || password.length() < 1) {
            GlobalClass.showToastMessage(mActivity,"Password cannot be blank");
            return;
        }
        else {
            if (GlobalClass.isInternetPresent(mActivity))
            {
                User_Login_First(email,password);
            }
            else
            {
                GlobalClass.DialogShow(mActivity.getResources().getString(R.string.check_internet), mActivity,false);
            }
        }
    }

    /**
     * Binds the views and wires their listeners, so it must run after setContentView; onCreate
     * calls it last, once mActivity is set for the preference reads.
     */
    private void setBodyUI() {


        login_main_layout = (RelativeLayout) findViewById(R.id.login_main_layout);
        user_remeberme = (TextView) findViewById(R.id.user_remeberme);

        _emailText = (EditText)findViewById(R.id.input_email);
        _passwordText = (EditText)findViewById(R.id.input_password);
        _loginButton = (TextView)findViewById(R.id.btn_login);
        btn_login_phone = (TextView)findViewById(R.id.btn_login_phone);

        // The phone button is hidden, though its listener below still runs the same validation as
        // the main login button.
        btn_login_phone.setVisibility(View.GONE);

        checkbox = (AppCompatCheckBox)findViewById(R.id.cb_remember);

        // The stored value is compared against the exact string "true", so any other stored value
        // leaves the box unchecked.
        if (PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_remember, mActivity).equals("true")) {
            checkbox.setChecked(true);
        }


        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                GlobalClass.HideKeyborad(mActivity);
                checkValidations();

            }
        });

        btn_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GlobalClass.HideKeyborad(mActivity);
                checkValidations();

            }
        });


        login_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalClass.HideKeyborad(mActivity);
            }
        });

        // Registered after the checkbox is restored above, so that restore does not trigger a
        // save; later user taps keep isCheckFlag and the stored preference in step.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckFlag = isChecked;
                PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_remember,String.valueOf(isChecked),mActivity);
            }
        });

        // Prefills the saved email and password only when remember-me is stored as "true";
        // onLoginSuccess saves both on every login, so this flag only decides whether they are
        // shown.
        if (PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_remember, mActivity).equals("true"))
        {
            _emailText.setText(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, mActivity));
            _passwordText.setText(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, mActivity));
            checkbox.setChecked(true);
        }

    }

    /**
     * Both values pass through Uri.encode, so characters such as & or a space cannot split the
     * query string; for example "a&b" is sent as "a%26b". Any Volley error shows a
     * wrong-credentials toast and hides the progress bar. A successful response with an
     * unparseable body or a short token only hides the progress bar, leaving the user on this
     * screen.
     */
    public void User_Login_First(final String user_email, final String user_password) {

        GlobalClass.showProgressBar(mActivity);

        String login_url = GlobalClass.WEBSERVICE_URL + "Token/gettoken?email=" + Uri.encode(user_email) + "&password=" + Uri.encode(user_password);

        // the password is left out of the log
        Log.e("first_reuqest", GlobalClass.WEBSERVICE_URL + "Token/gettoken?email=" + user_email);

        try {


            // A new request queue is created for each call rather than shared between the two
            // login steps.
            RequestQueue queue = Volley.newRequestQueue(mActivity);
            final StringRequest stringRequest = new StringRequest(Request.Method.GET, login_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            GlobalClass.hideProgressBar(mActivity);

                            // Connectivity is checked again after the response arrives, and the
                            // toast is shown instead of parsing when it reports no connection.
                            if (GlobalClass.isInternetPresent(mActivity)) {


                                try {
                                    JSONObject object = new JSONObject(response);

                                    // The token is saved before its length is checked, so even a
                                    // token that fails the check below is stored.
                                    PreferenceHelper.savePreferences(PreferenceHelper.Login_token, object.get("token").toString(), mActivity);

                                    // Length is the only test: a 41-character token continues to
                                    // the learner lookup, while a 40-character one stops here. The
                                    // response's userId is passed on as the learnerId.
                                    if (object.get("token").toString().length() > 40)
                                        User_Login_Secound(object.get("userId").toString(), object.get("token").toString(), user_email, user_password);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GlobalClass.showToastMessage(mActivity, "No Internet Connection");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GlobalClass.showToastMessage(mActivity,"Please enter correct username and password");

                    error.printStackTrace();
                    GlobalClass.hideProgressBar(mActivity);

                }
            });


            queue.add(stringRequest);
            // 60000 ms timeout, up to 20 retries, and a backoff multiplier of 1.0, so every retry
            // keeps the same 60-second timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    20,
                    1.0f));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the learner record for the given id and copies every field, plus the password typed
     * by the user, into a GetLearnerByIdUserData. It then sets the preceptor flag from roleId,
     * saves the user fields and calls onLoginSuccess. The token is sent through the getHeaders
     * override below.
     */
    public void User_Login_Secound(final String learnerId, final String token, final String user_email, final String user_password) {


        GlobalClass.showProgressBar(mActivity);

        String login_url = GlobalClass.WEBSERVICE_URL + "User/GetLearnerById?learnerId=" + learnerId;

        Log.e("second_reuqest", login_url);

        try {

            RequestQueue queue = Volley.newRequestQueue(mActivity);

            final StringRequest stringRequest = new StringRequest(Request.Method.GET, login_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            GlobalClass.hideProgressBar(mActivity);

                            learnerData = new ArrayList<>();

                            Log.e("secound_Response", response);
                            try
                            {
                                JSONObject object = new JSONObject(response);

                                /*Role 7 is refused with an invalid-credentials dialog*/
                                if (object.optInt("roleId") == 7) {

                                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0,
                                            getString(R.string.invalid_cred), getString(R.string.str_ok), false);
                                    return;
                                }

                                // getString throws JSONException when a key is missing, and the
                                // outer catch then swallows it, so nothing below is saved and
                                // onLoginSuccess is not reached. advisorId, classId, programId and
                                // trainingCenterId pass through CheckStringNull.
                                GetLearnerByIdUserData data = new GetLearnerByIdUserData();
                                data.setId(object.getString("id"));
                                data.setEmail(object.getString("email"));
                                data.setFirstName(object.getString("firstName"));
                                data.setLastName(object.getString("lastName"));
                                data.setStatusId(object.getString("statusId"));
                                data.setOrganizationId(object.getString("organizationId"));
                                data.setAdvisorId(GlobalClass.CheckStringNull(object.getString("advisorId")));
                                data.setBlockId(object.getString("blockId"));
                                data.setCampusKey(object.getString("campusKey"));
                                data.setClassId(GlobalClass.CheckStringNull(object.getString("classId")));
                                data.setProgramId(GlobalClass.CheckStringNull(object.getString("programId")));
                                data.setCohortId(object.getString("cohortId"));
                                data.setPhaseId(object.getString("phaseId"));
                                data.setRoleId(object.getString("roleId"));
                                data.setSecondaryRoleId(object.getString("secondaryRoleId"));
                                data.setIsAtRisk(object.getString("isAtRisk"));
                                data.setTrainingCenterId(GlobalClass.CheckStringNull(object.getString("trainingCenterId")));
                                data.setIsVisited(object.getString("isVisited"));
                                data.setProfileImage(object.getString("profileImage"));
                                data.setIsEmailSent(object.getString("isEmailSent"));
                                data.setCreatedBy(object.getString("createdBy"));
                                data.setCreatedOn(object.getString("createdOn"));
                                data.setModifiedBy(object.getString("modifiedBy"));
                                data.setModifiedOn(object.getString("modifiedOn"));
                                data.setmPassword(user_password);
                                learnerData.add(data);


                                try
                                {
                                    // Role 4 clears the preceptor flag. Every other role that
                                    // reaches this point, which excludes 7 from above, is marked
                                    // as a preceptor, and its id, name, email and organization are
                                    // saved under the preceptor keys. optInt returns 0 for a
                                    // missing or non-numeric roleId, which takes the preceptor
                                    // branch.
                                    if (object.optInt("roleId") == 4)
                                    {
                                        PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor,false,mActivity);
                                    }
                                    else
                                    {
                                        PreferenceHelper.savePreferences(PreferenceHelper.Login_PreceptorId, object.getString("id"), mActivity);
                                        PreferenceHelper.savePreferenceBoolean(PreferenceHelper.Is_Preceptor,true,mActivity);

                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Name,object.getString("firstName") + " " + object.getString("lastName"), mActivity);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Email, object.getString("email"), mActivity);
                                        PreferenceHelper.savePreferences(PreferenceHelper.Preceptor_Organization_Id, object.getString("organizationId"), mActivity);
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Failures in the preceptor block are caught here on their
                                    // own, so the user fields below are still saved.
                                    e.printStackTrace();
                                }

                                try {



                                    // Each save runs in order, and any missing key jumps to the
                                    // catch before onLoginSuccess, leaving earlier values saved
                                    // but the user on this screen.
                                    PreferenceHelper.savePreferences(PreferenceHelper.Login_userId, object.getString("id"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.Login_Organizationa_Id, object.getString("organizationId"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_Name, object.getString("firstName") + " " + object.getString("lastName"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_Email, object.getString("email"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_ProgramId, GlobalClass.CheckStringNull(object.getString("programId")), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_advisorId, GlobalClass.CheckStringNull(object.getString("advisorId")), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_classId, GlobalClass.CheckStringNull(object.getString("classId")), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_statusId, object.getString("statusId"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_Img, object.getString("profileImage"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_RoleId, object.getString("roleId"), mActivity);

                                    PreferenceHelper.savePreferences(PreferenceHelper.User_blockId, object.getString("blockId"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_phaseId, object.getString("phaseId"), mActivity);
                                    PreferenceHelper.savePreferences(PreferenceHelper.User_createdBy, object.getString("createdBy"), mActivity);

                                    // Runs only after every user field above is saved, since
                                    // onLoginSuccess routes on the preceptor flag written in the
                                    // previous block.
                                    onLoginSuccess(user_email, user_password);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Unlike the token step, a failure here shows no message and only hides the
                    // progress bar.
                    error.printStackTrace();

                    GlobalClass.hideProgressBar(mActivity);

                }
            })

            {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // Uses the token returned by User_Login_First; Volley calls this when sending
                    // the request, including on retries.
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };

            queue.add(stringRequest);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    20,
                    1.0f));



        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override

    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_login);

        mActivity = EmailLoginActivity.this;

        dataBaseHelper = new DataBaseHelper(mActivity);

        setBodyUI();

    }

    /**
     * Created in onCreate before setBodyUI runs; this class does not use it after that.
     */
    DataBaseHelper dataBaseHelper;

    //Method to start the next activity on email login success
    public void onLoginSuccess(String user_email, String user_password) {

        // Prefixing with "" turns each argument into a String even if it is null, which then
        // becomes the text "null".
        PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_Email, "" + user_email, mActivity);
        PreferenceHelper.savePreferencesLogin(PreferenceHelper.Login_Password, "" + user_password, mActivity);

        // Stored as milliseconds since the epoch, taken at the moment the login completes.
        PreferenceHelper.savePreferencesLong(PreferenceHelper.Login_Time, System.currentTimeMillis(), mActivity);

        _loginButton.setEnabled(true);
        GlobalClass.HideKeyborad(mActivity);
        PreferenceHelper.savePreferences(PreferenceHelper.LoginStatus, "true", mActivity);

        // Reads the flag saved in User_Login_Secound, so preceptors open PreceptorLearnersActivity
        // and every other role opens HomeActivity.
        if (PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,mActivity))
        {
            startActivity(new Intent(mActivity,PreceptorLearnersActivity.class));
        }
        else
        {
            startActivity(new Intent(mActivity, HomeActivity.class));
        }


        // Must follow startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);

        // Finishing removes the login screen from the back stack, so pressing back from the next
        // screen does not return here.
        finish();

    }



}
