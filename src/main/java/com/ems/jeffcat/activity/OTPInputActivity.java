/*
 * Collects a one-time password for the phone number passed in the "phoneNumber" extra. onCreate
 * sets up the toolbar and shows the number with only its last three characters visible. It then
 * starts a 29-second countdown that swaps in the resend link when it ends, and registers an
 * SMSBroadcastReceiver before starting the SMS Retriever. The login button rejects a blank code,
 * then locks the field and puts the button into its loading state before verification. The
 * receiver field is shared by onOTPReceived and onDestroy: each unregisters it only while it is
 * non-null, and onOTPReceived then clears it so the receiver is not unregistered twice.
 */
package com.ems.jeffcat.activity;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ems.jeffcat.R;
import com.ems.jeffcat.sms.AppSignatureHelper;
import com.ems.jeffcat.sms.SMSBroadcastReceiver;
import com.ems.jeffcat.utility.DialogFactory;
import com.ems.jeffcat.utility.LoadingButton;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.rilixtech.widget.customviews.CustomTextView;

public class OTPInputActivity extends AppCompatActivity implements SMSBroadcastReceiver.OTPReceiveListener {

    public static final String TAG = OTPInputActivity.class.getSimpleName();
    /**
     * Kept as the context handed to DialogFactory when validation fails.
     */
    private AppCompatActivity mActivity = OTPInputActivity.this;
    private View animateView;
    CustomTextView resendOTP, countDown, mobileNumber;
    Toolbar mToolbar;
    TextView mTitle;
    TextInputEditText editTextOTP;
    LoadingButton mLoadingBtn;

    String phoneNumber;
    TextView tv_appName;
    /**
     * Assigned in startSMSListener and set back to null once an OTP arrives, so onDestroy skips a
     * receiver that onOTPReceived has already unregistered.
     */
    private SMSBroadcastReceiver smsReceiver;



    @Override
    protected void onCreate(Bundle savedInstanced) {
        super.onCreate(savedInstanced);
        setContentView(R.layout.activity_otp_input);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar ran just before; the
        // up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText("OTP");
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        // Get Hash
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        // Logs the first entry of getAppSignatures(); get(0) throws if that list is empty.
        Log.i(TAG, "HashKey: "+ appSignatureHelper.getAppSignatures().get(0));

        editTextOTP = (TextInputEditText) findViewById(R.id.editTextOTP);
        resendOTP = findViewById(R.id.resendOTP);
        countDown = findViewById(R.id.countDown);
        mobileNumber = findViewById(R.id.mobileNumber);
        // substring needs at least three characters in phoneNumber, so a missing extra or a
        // shorter value throws here; for "5551234" the message ends with "*****234".
        mobileNumber.setText("One Time Password(OTP) has been sent to your mobile *****"+
                 phoneNumber.substring(phoneNumber.length() - 3)+", please enter the same here to login.");
        mLoadingBtn = (LoadingButton) findViewById(R.id.loading_btn);
        mLoadingBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/gotham_book.otf"));
        mLoadingBtn.setResetAfterFailed(true);
        animateView = findViewById(R.id.animate_view);
        mLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        // Both the countdown and the SMS listener begin as soon as the screen is created, not when
        // the user first taps anything.
        otpTimer();
        startSMSListener();

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawable levels run from 0 to 10000, so each non-null compound drawable of the
                // resend link is swept across almost its whole level range before the resend call.
                for (Drawable drawable : resendOTP.getCompoundDrawables()) {
                    if (drawable != null) {
                        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "level", 100, 10000);
                        animator.start();
                    }
                }
                resendOTP();
            }
        });

    }

    private void checkLogin() {
        // Trimming makes a code of only spaces count as empty.
        String otp = editTextOTP.getText().toString().trim();
        if (otp.isEmpty()) {
            editTextOTP.setError(getString(R.string.valid_otp));
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.valid_otp), getString(R.string.str_ok), false);
            editTextOTP.requestFocus();
        } else {
            mLoadingBtn.startLoading();
            // The field is disabled so the code cannot be edited while verification runs.
            editTextOTP.setEnabled(false);
            getVerifyOTP();
        }
    }


    private void otpTimer() {
        // Ticks about once a second for 29000 ms; millis/1000 truncates, so a tick at 28990 ms
        // shows "00:28", and one at 9000 ms gives "9", which is padded to "00:09".
        new CountDownTimer(29000,1000){

            @Override
            public void onTick(long millis) {
                String sec = String.valueOf(millis/1000);
                if(sec.length() > 1) {
                    countDown.setText("00:" + sec);
                } else {
                    countDown.setText("00:" + "0"+sec);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer text is removed and the resend link takes its
                // place.
                countDown.setVisibility(View.GONE);
                resendOTP.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    private void getVerifyOTP() {
    }

    private void resendOTP() {
    }

    /**
     * Plays a circular reveal of animateView from the button's centre; for a button spanning 100
     * to 300 px horizontally, x is 200. The final radius is 1.2 times the display height, e.g.
     * 2400 px on a 2000 px tall screen.
     */
    private void toNextPage() {
        // Animate circular
        final int x = (mLoadingBtn.getLeft() + mLoadingBtn.getRight()) / 2;
        final int y = (mLoadingBtn.getTop() + mLoadingBtn.getBottom()) / 2;
        android.animation.Animator animator = ViewAnimationUtils.createCircularReveal(animateView, x, y, 0, getResources().getDisplayMetrics().heightPixels * 1.2f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // After the 500 ms reveal, the button leaves its loading state and the overlay is
                // hidden again.
                mLoadingBtn.reset();
                animateView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home still falls through to the superclass, so its return value is what the menu system
        // receives.
        return super.onOptionsItemSelected(item);
    }

    private void getProfileDetails() {
    }

    private void startSMSListener() {
        try {
            // The receiver is registered for SMS_RETRIEVED_ACTION before the retriever is started,
            // so a matching message that arrives straight away is not missed.
            smsReceiver = new SMSBroadcastReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // API successfully started
                }
            });
            task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Fail to start API
                }
            });
        } catch (Exception e) {
            // Any exception during registration or start is only printed, and the screen still
            // works for manual entry.
            e.printStackTrace();
        }
    }

    @Override
    public void onOTPReceived(String otp) {
        showToast("OTP Received: " + otp);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onOTPTimeOut() {
        showToast("OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        showToast(error);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
