package com.ems.jeffcat.fragments;

import androidx.fragment.app.Fragment;

/**
 * The patient log's sign-offs tab. Minimal skeleton so the home screen compiles; the patient log issue fills it in.
 */
public class LogSignoffsFragment extends Fragment {

    public static LogSignoffsFragment newInstance() {
        return new LogSignoffsFragment();
    }
}
