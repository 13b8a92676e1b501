/*
 * Builds a preceptor's home screen from saved preferences: the name goes into a text view, and the
 * avatar image is loaded with Glide into a static image view. The device token is then registered
 * through JeffCatApp. The options menu hands sign-out to HomeActivity.signOut, and onDestroy
 * clears the static view.
 */
package com.ems.jeffcat.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.utility.PreferenceHelper;

/**
 * A signed-in preceptor's landing screen.
 */
public class PreceptorLearnersActivity extends AppCompatActivity {

    /**
     * The avatar; JeffCatApp fills it again after a renewed sign-in.
     */
    public static ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preceptor_learners);
        // The static field is assigned before Glide loads into it, so code outside the activity
        // can reach the view while it exists.
        imageView = findViewById(R.id.img_user);
        ((TextView) findViewById(R.id.txt_user_name)).setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, this));
        // The placeholder avatar stands in until Glide finishes loading the saved image.
        Glide.with(this).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, this)).placeholder(R.mipmap.avtar).into(imageView);
        // This runs on each onCreate, so the token is registered again whenever the activity is
        // created.
        JeffCatApp.getInstance().addDeviceToken(JeffCatApp.getInstance().prepareJSON());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preceptor_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.nav_logout) {
            HomeActivity.signOut(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field stops it from holding a view of the destroyed activity.
        imageView = null;
    }
}
