package com.ems.jeffcat.home;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Assesses one checklist. Minimal skeleton so the home screen can open it; the assessment issue fills it in.
 */
public class PresentationActivity extends AppCompatActivity {
}
