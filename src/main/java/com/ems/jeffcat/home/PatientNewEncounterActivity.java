package com.ems.jeffcat.home;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Logs a new patient encounter or edits one. Minimal skeleton so the home screen compiles; the patient log issue
 * fills it in.
 */
public class PatientNewEncounterActivity extends AppCompatActivity {
}
