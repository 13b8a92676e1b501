/*
 * Hosts a bottom navigation bar that swaps a child fragment, the current schedule or the history,
 * into the fl_dashboardContainer view through getChildFragmentManager. onCreateView inflates the
 * layout and calls setBodyUI, which wires the bar and, by selecting the current-schedule item,
 * loads that child first. On each resume the saved login time is compared with the present, and
 * past a threshold the app logs in again with the saved email and password.
 */
package com.ems.jeffcat.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.RotationScheduleAdapter;
import com.ems.jeffcat.utility.GlobalClass;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.ems.jeffcat.utility.TimeUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.sql.Timestamp;
import java.util.ArrayList;

public class RotationScheduleFragment extends Fragment {

    private static final String TAG = "RotationScheduleFrag";
    public boolean Dialg_flag = false;
    ArrayList<String> jsonFiles;
    private Activity mActivity;
    private View root_view;
    /**
     * Set to true in onResume and back to false in onDestroyView, so it tells whether the fragment
     * has resumed since its view was last destroyed.
     */
    public boolean receiver_registered;
    private boolean isPullRefresh;
    BottomNavigationView navigation;
    NavigationView nav_view;
    private RotationScheduleAdapter mRotationScheduleAdapter;

    public RotationScheduleFragment() {

    }

    private void initReference() {
        mActivity = getActivity();
    }

    public static RotationScheduleFragment newInstance() {

        return new RotationScheduleFragment();
    }

    /**
     * Must run after root_view is inflated, since every view lookup here goes through it.
     */
    private void setBodyUI(boolean isPullRefresh) {

        navigation = (BottomNavigationView) root_view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setItemIconTintList(null);
        // Selecting the item calls the listener set two lines above, which puts
        // RotationCurrentScheduleFragment into the container. The listener must be set before this
        // call, or no child would load on first display.
        navigation.setSelectedItemId(R.id.navigation_currentSchedule);

        nav_view = (NavigationView) root_view.findViewById(R.id.nav_view);
        // The drawer is optional in this layout: when R.id.nav_view is absent the lookup returns
        // null and no drawer handling is set up.
        if (nav_view != null) {
            setupDrawerContent(nav_view);
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Drawer items are only marked checked. Returning true shows the item as
                        // selected without any navigation.
                        menuItem.setChecked(true);
                        return true;
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is taken from getActivity only when the host context is an Activity, and
        // otherwise stays null.
        if (context instanceof Activity) {
            initReference();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.fragment_rotation_schedule, container, false);
        setBodyUI(false);
        return root_view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        try {

            if (receiver_registered) {

                receiver_registered = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!receiver_registered) {
            receiver_registered = true;

        }

        Timestamp current_time = new Timestamp(System.currentTimeMillis());
        Timestamp login_Time = new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time, getActivity()));
        long diff = TimeUtils.compareTwoTimeStamps(current_time, login_Time);

        // When TimeUtils.compareTwoTimeStamps of now against the saved Login_Time exceeds 55, the
        // saved email and password are sent again through User_Login_First.
        if (diff > 55) {
            JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email, getActivity()), PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password, getActivity()));
        }

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            int itemId = item.getItemId();
            // Each tap builds a new child instance, tagged with its simple class name, and
            // replaces whatever is in fl_dashboardContainer. Any other item id returns false, so
            // the bar does not mark that item selected.
            if (itemId == R.id.navigation_currentSchedule) {
                GlobalClass.replaceFragment(getChildFragmentManager(), RotationCurrentScheduleFragment.newInstance(),
                        RotationCurrentScheduleFragment.class.getSimpleName(), false, R.id.fl_dashboardContainer);
                return true;
            } else if (itemId == R.id.navigation_history) {
                GlobalClass.replaceFragment(getChildFragmentManager(), RotationHistoryFragment.newInstance(),
                        RotationHistoryFragment.class.getSimpleName(), false, R.id.fl_dashboardContainer);
                return true;
            }
            return false;
        }
    };
}
