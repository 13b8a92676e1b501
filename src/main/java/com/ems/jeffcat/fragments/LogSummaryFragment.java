package com.ems.jeffcat.fragments;

import androidx.fragment.app.Fragment;

/**
 * The patient log's summary tab. Minimal skeleton so the home screen compiles; the patient log issue fills it in.
 */
public class LogSummaryFragment extends Fragment {

    public static LogSummaryFragment newInstance() {
        return new LogSummaryFragment();
    }
}
