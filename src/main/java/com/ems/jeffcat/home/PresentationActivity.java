/*
 * Builds the checklist assessment screen from the launching intent. The extras become a
 * SpecialityNameResponse, which Gson serializes into one argument bundle, and each of the four
 * presenter fragments is created from that bundle and paged under a tab layout. Submit first has
 * the submit fragment gather the answers of the other three, then calls ChecklistSubmission(true),
 * then stores the evaluator name typed on the General tab through DataBaseHelper. Cancel only
 * finishes the activity. The four fragment fields hold the instances handed to the pager, and the
 * submit listener works on those.
 */
package com.ems.jeffcat.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.ContentBookmarkPagerAdapter;
import com.ems.jeffcat.fragments.DiagnosesPresentorFragment;
import com.ems.jeffcat.fragments.GeneralPresentorFragment;
import com.ems.jeffcat.fragments.HistoryPresentorFragment;
import com.ems.jeffcat.fragments.SubmitPresentorFragment;
import com.ems.jeffcat.model.SpecialityNameResponse;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

/**
 * Assesses the checklist picked on Home: the General, History and Diagnoses tabs collect the
 * answers, the Submit tab the narrative; Submit sends them all, Cancel closes the screen.
 */
public class PresentationActivity extends AppCompatActivity {

    GeneralPresentorFragment generalPresentorFragment;
    HistoryPresentorFragment historyPresentorFragment;
    DiagnosesPresentorFragment diagnosesPresentorFragment;
    SubmitPresentorFragment submitPresentorFragment;
    ContentBookmarkPagerAdapter contentBookmarkPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation);
        // A missing extra yields null. Gson leaves null fields out of home_list_data, but orderId
        // is an int and is written as 0.
        Intent intent = getIntent();

        // The fragments read the picked checklist from their arguments.
        SpecialityNameResponse checklist = new SpecialityNameResponse();
        checklist.setId(intent.getStringExtra("checklistID"));
        checklist.setName(intent.getStringExtra("checklistName"));
        checklist.setSpecialtyId(intent.getStringExtra("speci_ID"));
        checklist.setAssessmentTypesId(intent.getStringExtra("assessmentTypesId"));
        // The same Bundle object goes to all four newInstance calls. speci_ID and
        // assessmentTypesId appear both as plain strings and inside the home_list_data JSON.
        Bundle bundle = new Bundle();
        bundle.putString("speci_ID", intent.getStringExtra("speci_ID"));
        bundle.putString("speciName", intent.getStringExtra("speciName"));
        bundle.putString("assessmentTypesId", intent.getStringExtra("assessmentTypesId"));
        bundle.putString("home_list_data", new Gson().toJson(checklist));

        generalPresentorFragment = GeneralPresentorFragment.newInstance(bundle);
        historyPresentorFragment = HistoryPresentorFragment.newInstance(bundle);
        diagnosesPresentorFragment = DiagnosesPresentorFragment.newInstance(bundle);
        submitPresentorFragment = SubmitPresentorFragment.newInstance(bundle);

        // Fragments are added in this order, each with its title: General, History, Diagnoses,
        // Submit.
        contentBookmarkPagerAdapter = new ContentBookmarkPagerAdapter(getSupportFragmentManager());
        contentBookmarkPagerAdapter.addFragment(generalPresentorFragment, "General");
        contentBookmarkPagerAdapter.addFragment(historyPresentorFragment, "History");
        contentBookmarkPagerAdapter.addFragment(diagnosesPresentorFragment, "Diagnoses");
        contentBookmarkPagerAdapter.addFragment(submitPresentorFragment, "Submit");

        ((TextView) findViewById(R.id.presetation_title)).setText(intent.getStringExtra("checklistName"));
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(contentBookmarkPagerAdapter);
        // Every page stays alive, so the answers of each tab are kept until Submit.
        viewPager.setOffscreenPageLimit(4);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);

        // Only finish() runs here, so answers typed on the tabs are neither sent nor stored by
        // this listener.
        findViewById(R.id.presentation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.presentation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other tabs' answers are handed to the submit fragment before the submission
                // call, in that order.
                submitPresentorFragment.collectAnswers(generalPresentorFragment, historyPresentorFragment, diagnosesPresentorFragment);
                submitPresentorFragment.ChecklistSubmission(true);
                // The evaluator typed on the General tab is kept, so the next assessments suggest it.
                TextView evaluator = generalPresentorFragment.getView().findViewById(R.id.presenter_evaluator_name);
                // A new DataBaseHelper is created on each click.
                new DataBaseHelper(PresentationActivity.this).saveEvaluator(evaluator.getText().toString().trim());
            }
        });
    }
}
