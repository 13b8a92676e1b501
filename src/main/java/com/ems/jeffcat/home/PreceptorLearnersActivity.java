package com.ems.jeffcat.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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
        imageView = findViewById(R.id.img_user);
        ((TextView) findViewById(R.id.txt_user_name)).setText(PreferenceHelper.CallSavedPreferences(PreferenceHelper.Preceptor_Name, this));
        Glide.with(this).load(PreferenceHelper.CallSavedPreferences(PreferenceHelper.User_Img, this)).placeholder(R.mipmap.avtar).into(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView = null;
    }
}
