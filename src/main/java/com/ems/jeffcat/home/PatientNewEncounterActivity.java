/*
 * Edits one patient encounter log of a clerkship and posts it back. onCreate fills the fields from
 * the intent extras, empties the static jsonArrayTempOriginal and, when online, loads the form
 * with getForm. showForm rebuilds every view from that array, both after the load and on each
 * onResume. Ticking an option writes "selected" straight into the array's JSON objects.
 * saveEncounter posts the array as it stands with the header fields, broadcasts "update_encounter"
 * and finishes.
 */
package com.ems.jeffcat.home;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ems.jeffcat.R;
import com.ems.jeffcat.utility.DialogFactory;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patient encounter form of a clerkship: a new log (clerkshipId, clerkshipName) or an existing
 * one (encounterDate, patientInitial, responseId, gender, subSpeciality). The form's sections,
 * questions and options are held in jsonArrayTempOriginal, where PatientAddSignOffActivity writes
 * an option's sign-off. Saving sends "update_encounter" so the patients list reloads.
 */
public class PatientNewEncounterActivity extends AppCompatActivity {

    /**
     * Its JSONObjects are the ones the checkboxes change, so replacing the array throws away
     * unsaved ticks and sign-offs.
     */
    public static JSONArray jsonArrayTempOriginal = new JSONArray();
    private AppCompatActivity mActivity = this;
    /**
     * Starts at now and is not set from an existing encounterDate, so for an edited log the picker
     * also opens at today.
     */
    private Calendar myCalendar = Calendar.getInstance();
    TextView presetation_cancel;
    TextView presetation_title;
    private AppCompatTextView btn_save;
    private AppCompatAutoCompleteTextView et_encounter_date;
    private AppCompatAutoCompleteTextView et_patient_initial;
    private AppCompatAutoCompleteTextView et_gender;
    private AppCompatAutoCompleteTextView et_sub_speciality;
    private LinearLayout ll_form;
    String clerkshipId;
    int responseId;

    /**
     * monthOfYear is zero-based like Calendar's, so it passes straight through; the field shows
     * the date as MM/dd/yyyy with a US locale.
     */
    private DatePickerDialog.OnDateSetListener encounterDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(year, monthOfYear, dayOfMonth);
            et_encounter_date.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(myCalendar.getTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_new_encounter);

        presetation_cancel = findViewById(R.id.presetation_cancel);
        presetation_title = findViewById(R.id.presetation_title);
        btn_save = findViewById(R.id.btn_save);
        et_encounter_date = findViewById(R.id.et_encounter_date);
        et_patient_initial = findViewById(R.id.et_patient_initial);
        et_gender = findViewById(R.id.et_gender);
        et_sub_speciality = findViewById(R.id.et_sub_speciality);
        ll_form = findViewById(R.id.ll_form);

        // Extras missing for a new log come back null, and setText(null) shows an empty field.
        clerkshipId = getIntent().getStringExtra("clerkshipId");
        presetation_title.setText(getIntent().getStringExtra("clerkshipName"));
        et_encounter_date.setText(getIntent().getStringExtra("encounterDate"));
        et_patient_initial.setText(getIntent().getStringExtra("patientInitial"));
        et_gender.setText(getIntent().getStringExtra("gender"));
        et_sub_speciality.setText(getIntent().getStringExtra("subSpeciality"));
        // 0 when no log is given: a new encounter.
        responseId = getIntent().getIntExtra("responseId", 0);

        et_encounter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the date last picked, or at today.
                new DatePickerDialog(mActivity, encounterDate, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        presetation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveEncounter runs only when the date and the initials are both filled.
                if (checkValidation()) saveEncounter();
            }
        });

        // The array is static and outlives earlier screens, so it is emptied before loading;
        // otherwise an old form would be shown or saved with this log.
        jsonArrayTempOriginal = new JSONArray();
        if (GlobalClass.isInternetPresent(mActivity)) {
            getForm();
        } else {
            // Offline, the form stays empty; a save would then send an empty "form" array.
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.check_internet), getString(R.string.str_ok), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a sign-off made in PatientAddSignOffActivity.
        showForm();
    }

    private boolean checkValidation() {
        // Values are trimmed, so whitespace alone fails. Only the date and initials are required;
        // gender and sub-specialty may stay empty.
        if (et_encounter_date.getText().toString().trim().isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_encounter_date), getString(R.string.str_ok), false);
            return false;
        } else if (et_patient_initial.getText().toString().trim().isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_patient_initial), getString(R.string.str_ok), false);
            return false;
        }
        return true;
    }

    /**
     * Draws every section, its questions and their options from jsonArrayTempOriginal. An option
     * is ticked through its "selected" value and opens the sign-off screen at its three positions.
     */
    private void showForm() {
        // Every view is rebuilt from the JSON, so what the checkboxes and sign-off labels show
        // always comes from the array, not from earlier widget state.
        ll_form.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < jsonArrayTempOriginal.length(); i++) {
            JSONObject section = jsonArrayTempOriginal.optJSONObject(i);
            TextView tv_section = (TextView) inflater.inflate(R.layout.item_encounter_section, ll_form, false);
            tv_section.setText(section.optString("name"));
            ll_form.addView(tv_section);
            JSONArray formQuestions = section.optJSONArray("formQuestions");
            for (int j = 0; j < formQuestions.length(); j++) {
                JSONObject question = formQuestions.optJSONObject(j);
                TextView tv_question = (TextView) inflater.inflate(R.layout.item_encounter_question, ll_form, false);
                tv_question.setText(question.optString("name"));
                ll_form.addView(tv_question);
                JSONArray questionOptions = question.optJSONArray("questionOptions");
                for (int k = 0; k < questionOptions.length(); k++) {
                    // i, j and k are passed so the sign-off screen can find this option as
                    // sections[i].formQuestions[j].questionOptions[k].
                    ll_form.addView(optionView(inflater, questionOptions.optJSONObject(k), i, j, k));
                }
            }
        }
    }

    private View optionView(LayoutInflater inflater, final JSONObject option, final int parent, final int child, final int item) {
        View view = inflater.inflate(R.layout.item_encounter_option, ll_form, false);
        CheckBox cb_option = view.findViewById(R.id.cb_option);
        TextView tv_sign_off = view.findViewById(R.id.tv_sign_off);
        cb_option.setText(option.optString("name"));
        // The checked state is set before the listener is attached, so setting it does not write
        // back into the JSON.
        cb_option.setChecked(option.optBoolean("selected"));
        cb_option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Writes into the shared option object, so the tick survives redraws and goes
                    // out with the save.
                    option.put("selected", isChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // optString gives an empty string when the key is missing, which marks the sign-off as
        // pending.
        String initials = option.optString("signOffInitials");
        // Pending shows the sign-off prompt; otherwise it shows the initials, a space, then the
        // signed-off date.
        tv_sign_off.setText(initials.isEmpty() ? getString(R.string.str_sign_off)
                : initials + " " + option.optString("signedOffDate"));
        // The colour follows the same empty-initials test as the text above.
        tv_sign_off.setTextColor(getResources().getColor(initials.isEmpty() ? R.color.log_sign_off_pending : R.color.log_signed_off));
        tv_sign_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three indices travel. They point at the right option only while the
                // array keeps its shape until this screen resumes.
                Intent intent = new Intent(mActivity, PatientAddSignOffActivity.class);
                intent.putExtra("parent_position", parent);
                intent.putExtra("child_position", child);
                intent.putExtra("item_position", item);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The clerkship's form; for an existing log, with that log's answers and sign-offs in it, and
     * its gender and sub-specialty shown in their fields.
     */
    private void getForm() {
        GlobalClass.showProgressBar(mActivity);
        // responseId 0 requests the blank form for a new log.
        String url = GlobalClass.WEBSERVICE_URL + "forms/patientlog/form?clerkshipId=" + clerkshipId + "&responseId=" + responseId;
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar is hidden first on both the success and the error path.
                GlobalClass.hideProgressBar(mActivity);
                try {
                    JSONObject form = new JSONObject(response);
                    // Replaces the shared array. A reply without "sections" throws here, leaving
                    // the array empty and skipping the two fields below.
                    jsonArrayTempOriginal = form.getJSONArray("sections");
                    // Replaces the intent's values with the server's; a missing key gives an empty
                    // field.
                    et_gender.setText(form.optString("gender"));
                    et_sub_speciality.setText(form.optString("subSpeciality"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the catch, so the form is drawn even when parsing fails.
                showForm();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalClass.hideProgressBar(mActivity);
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalClass.authHeaders(mActivity);
            }
        };
        queue.add(request);
        // Allows up to 20 retries. Volley adds timeout × multiplier after each attempt, so with
        // 1.0 the timeout doubles: 10 s, 20 s, 40 s and on.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 20, 1.0f));
    }

    /**
     * Saves the log with the whole form, its sign-offs included, then tells the patients list to
     * reload and closes.
     */
    private void saveEncounter() {
        // If a put throws, the keys after it are left out, but the request is still sent.
        final JSONObject body = new JSONObject();
        try {
            body.put("responseId", responseId);
            body.put("learnerId", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_userId, mActivity));
            body.put("organizationId", PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_Organizationa_Id, mActivity));
            body.put("clerkshipId", clerkshipId);
            // The date goes as the field shows it: MM/dd/yyyy when picked here, otherwise as the
            // extra gave it.
            body.put("encounterDate", et_encounter_date.getText().toString().trim());
            body.put("patientInitials", et_patient_initial.getText().toString().trim());
            body.put("gender", et_gender.getText().toString().trim());
            body.put("subSpeciality", et_sub_speciality.getText().toString().trim());
            // The whole shared array, with every "selected" flag and sign-off as they currently
            // stand.
            body.put("form", jsonArrayTempOriginal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GlobalClass.showProgressBar(mActivity);
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        StringRequest request = new StringRequest(Request.Method.POST, GlobalClass.WEBSERVICE_URL + "forms/patientlog/save",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GlobalClass.hideProgressBar(mActivity);
                        // A local broadcast reaches only receivers in this app registered for
                        // "update_encounter".
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("update_encounter"));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalClass.hideProgressBar(mActivity);
                // The screen stays open with the user's input, so the save can be tried again.
                DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_save_encounter), getString(R.string.str_ok), false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GlobalClass.authHeaders(mActivity);
            }

            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 to match the content type declared below.
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(request);
        // No retries, so a save is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }
}
