/*
 * Collects sign-off initials and a date from two fields, validates them, and stores them into a
 * nested question option of a static JSON array owned by another activity. The three intent
 * positions pick the path parent_position → "formQuestions" → child_position → "questionOptions" →
 * item_position. The date is only ever set through the picker, which writes it back as MM/dd/yyyy
 * text. Nothing is passed back through an activity result; callers see the change by reading the
 * shared array after this activity finishes.
 */
package com.ems.jeffcat.home;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.ems.jeffcat.R;
import com.ems.jeffcat.utility.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects sign-off initials and a date, then writes them into the shared
 * PatientNewEncounterActivity.jsonArrayTempOriginal entry chosen by the three intent positions.
 */
public class PatientAddSignOffActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 1234;
    public boolean Dialg_flag = false;
    TextView presetation_cancel;
    /**
     * The calendar holds the last picked date, so the picker reopens on it. Before any pick, it
     * shows today.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private AppCompatActivity mActivity = this;
    private final String TAG = PatientAddSignOffActivity.class.getName();
    private AppCompatTextView btn_continue;
    private RelativeLayout rl_calendar;
    private AppCompatAutoCompleteTextView et_patient_initial;
    private AppCompatAutoCompleteTextView presenter_dob;
    /**
     * The picked fields are copied into myCalendar before formatting, so the text shown and the
     * next picker start agree.
     */
    private DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DATE, dayOfMonth);
            updateStartDate();
        }
    };
    /**
     * Each position falls back to 0 when its intent extra is missing.
     */
    int parent_position, child_position, item_position;

    /**
     * Fields are checked in order, so only the first empty one is reported. Trimming makes
     * whitespace-only input count as empty.
     */
    private boolean checkValidation() {

        if (et_patient_initial.getText().toString().trim().isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_sign_initial), getString(R.string.str_ok), false);
            return false;
        } else if (presenter_dob.getText().toString().trim().isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.error_sign_date), getString(R.string.str_ok), false);
            return false;
        }
        return true;
    }

    private void setBodyUI() {

        presetation_cancel = findViewById(R.id.presetation_cancel);
        btn_continue = findViewById(R.id.btn_continue);
        rl_calendar = findViewById(R.id.rl_calendar);
        et_patient_initial = findViewById(R.id.et_patient_initial);
        presenter_dob = findViewById(R.id.presenter_dob);

        parent_position = getIntent().getIntExtra("parent_position", 0);
        child_position = getIntent().getIntExtra("child_position", 0);
        item_position = getIntent().getIntExtra("item_position", 0);

        // Tapping the date field forwards to rl_calendar, so both open the same picker.
        presenter_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_calendar.performClick();
            }
        });

        rl_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(mActivity, startDate,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(checkValidation()){

                    try {
                        // optJSONObject and optJSONArray return null for an absent index or key
                        // instead of throwing.
                        JSONObject jsonObject = PatientNewEncounterActivity.jsonArrayTempOriginal.optJSONObject(parent_position)
                                .optJSONArray("formQuestions").optJSONObject(child_position)
                                .optJSONArray("questionOptions").optJSONObject(item_position);
                        jsonObject.remove("signOffInitials");
                        jsonObject.remove("signedOffDate");

                        // The initials are stored trimmed, while the date is stored exactly as
                        // shown in the field.
                        jsonObject.put("signOffInitials", et_patient_initial.getText().toString().trim());
                        jsonObject.put("signedOffDate", presenter_dob.getText().toString());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // finish runs even when put throws JSONException, so the screen closes after a
                    // failed write as well.
                    finish();
                }

            }
        });

        presetation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateStartDate() {
        String myFormat = "MM/dd/yyyy";
        // Locale.US fixes the digits used, and the formatter turns Calendar's zero-based month
        // into one-based text, so month 0 becomes "01".
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        presenter_dob.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsignoffencounter);
        mActivity = this;
        // The toolbar must be set before getSupportActionBar, which would otherwise return null
        // for a theme without an action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setBodyUI();
    }
}
