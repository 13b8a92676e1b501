/*
 * Shows a splash layout and, after 3000 ms, routes the user on. Logged-in users go to
 * PreceptorLearnersActivity or HomeActivity according to the saved Is_Preceptor flag, and others
 * go to EmailLoginActivity. Before that delay starts, a logged-in user whose saved login time
 * differs from now by more than 55, as computed by TimeUtils.compareTwoTimeStamps, is logged in
 * again with the saved email and password. Firebase is initialised, and the instance token is
 * saved to preferences whenever it arrives.
 */
package com.ems.jeffcat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.home.HomeActivity;
import com.ems.jeffcat.home.PreceptorLearnersActivity;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.ems.jeffcat.utility.TimeUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.sql.Timestamp;

public class SplashActivity extends AppCompatActivity {

   /**
    * Delay in milliseconds before routing, passed to postDelayed.
    */
   private static int SPLASH_TIME_OUT = 3000;

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        // Login state is stored as text and counts as logged in only when it equals "true" in any
        // letter case.
        if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus,this).equalsIgnoreCase("true")){
            Timestamp CurrentTime = new Timestamp(System.currentTimeMillis());
            // Compares the current time with the saved Login_Time millisecond value; the stored
            // timestamp is the second argument.
            long TimeDifference = TimeUtils.compareTwoTimeStamps(CurrentTime, new Timestamp(PreferenceHelper.CallSavedPreferencesLong(PreferenceHelper.Login_Time,context)));
            if (TimeDifference > 55){
                JeffCatApp.getInstance().User_Login_First(PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Email,context),
                        PreferenceHelper.CallSavedPreferencesLogin(PreferenceHelper.Login_Password,context));
            }
        }


        // Firebase is initialised before FirebaseInstanceId is used on the next lines.
        FirebaseApp.initializeApp(context);

        Log.d("Instance ID ", FirebaseInstanceId.getInstance().getId());
        // The token arrives asynchronously and is saved under Pref_FCMID when it comes, even if
        // routing has already happened.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String deviceToken = instanceIdResult.getToken();
                PreferenceHelper.savePreferences(PreferenceHelper.Pref_FCMID,deviceToken,context);
            }
        });

        // The Handler is created on the main thread, so routing runs there after SPLASH_TIME_OUT;
        // login status is read again at that time rather than reused from above.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (PreferenceHelper.CallSavedPreferences(PreferenceHelper.LoginStatus,context).equalsIgnoreCase("true")){
                    // Saved preceptors go to the learners list, and every other logged-in user
                    // goes to the home screen.
                    if(PreferenceHelper.CallSavedPreferenceBoolean(PreferenceHelper.Is_Preceptor,context)){
                        startActivity(new Intent(context, PreceptorLearnersActivity.class));
                    }else{
                        startActivity(new Intent(context, HomeActivity.class));
                    }

                    overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    // finish removes the splash screen from the back stack, so Back does not
                    // return to it.
                    finish();
                } else {
                    startActivity(new Intent(context, EmailLoginActivity.class));
                    overridePendingTransition(R.anim.slide_forward_left_to_right, R.anim.slide_forward_right_to_left);
                    finish();

                }

            }
        }, SPLASH_TIME_OUT);
    }
}
