package com.ems.jeffcat.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.activity.EmailLoginActivity;
import com.ems.jeffcat.fragments.HomeFragmentCheckList;
import com.ems.jeffcat.fragments.RotationScheduleFragment;
import com.ems.jeffcat.fragments.ReportBugFragment;
import com.ems.jeffcat.utility.PreferenceHelper;

/**
 * The signed-in learner's home: the checklists, and through the menu the other screens and sign-out.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The avatar; JeffCatApp fills it again after a renewed sign-in.
     */
    public static ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        imageView = findViewById(R.id.img_user);
        ((TextView) findViewById(R.id.txt_user_name)).setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Name, this));
        Glide.with(this).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, this)).placeholder(R.mipmap.avtar).into(imageView);

        JeffCatApp.getInstance().addDeviceToken(JeffCatApp.getInstance().prepareJSON());
        if (savedInstanceState == null) {
            showFragment(HomeFragmentCheckList.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_checklists) {
            showFragment(HomeFragmentCheckList.newInstance());
            return true;
        }
        if (id == R.id.nav_logout) {
            signOut(this);
            return true;
        } else if (id == R.id.nav_rotation) {
            showFragment(RotationScheduleFragment.newInstance());
            return true;
        } else if (id == R.id.nav_report_bug) {
            showFragment(new ReportBugFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Signs the user out of Home or the preceptor screen: the device is removed and sign-in opens. */
    static void signOut(Activity activity) {
        JeffCatApp.getInstance().removeDeviceToken();
        // The device removal reads the token only when it is sent, after the preferences are cleared;
        // the push token id belongs to the device, so the next user is registered with it.
        String token = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Login_token, activity);
        String pushId = PreferenceHelper.CallSavedPreferences(PreferenceHelper.Pref_FCMID, activity);
        PreferenceHelper.ClearPreferences(activity);
        PreferenceHelper.savePreferences(PreferenceHelper.Login_token, token, activity);
        PreferenceHelper.savePreferences(PreferenceHelper.Pref_FCMID, pushId, activity);
        JeffCatApp.getInstance().currentScheduleList.clear();
        JeffCatApp.getInstance().historyScheduleList.clear();
        Intent intent = new Intent(activity, EmailLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView = null;
    }
}
