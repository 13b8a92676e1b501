/*
 * Collects the user's phone number through a country code picker, and offers the device's
 * phone-number hint picker through the Credentials API. onCreate builds and connects a
 * GoogleApiClient, then launches the hint picker at once. A chosen number returns through
 * onActivityResult under RC_HINT and is written into the phone field. The login button requires a
 * non-blank number, stores "+" plus the country code plus the number in phoneNumber, then locks
 * both inputs and starts the loading state before passing on the bare number. onDestroy
 * disconnects the client, and the up button clears saved preferences before closing the screen.
 */
package com.ems.jeffcat.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ems.jeffcat.R;
import com.ems.jeffcat.utility.DialogFactory;
import com.ems.jeffcat.utility.LoadingButton;
import com.ems.jeffcat.utility.PreferenceHelper;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class PhoneInputActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    AppCompatActivity mActivity = PhoneInputActivity.this;
    CountryCodePicker ccp;
    TextInputEditText editTextPhone;
    private View animateView;
    LoadingButton mLoadingBtn;
    GoogleApiClient mCredentialsApiClient;
    ImageView iv_appLogo;

    String phoneNumber;
    private final String TAG = "PhoneInputAct";
    /**
     * Request code for the hint picker; onActivityResult acts only on results carrying this value.
     */
    int RC_HINT = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        iv_appLogo = (ImageView) findViewById(R.id.iv_appLogo);
        // A failure while finding the phone field or linking it to the picker is printed, and
        // onCreate goes on to set up the button and hint picker.
        try {
            editTextPhone = (TextInputEditText) findViewById(R.id.editTextPhone);
            ccp = (CountryCodePicker) findViewById(R.id.ccp);
            ccp.registerPhoneNumberTextView(editTextPhone);
        } catch (Exception E) {
            E.printStackTrace();
        }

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

        // The client is built and connected for the hint request below, and kept in
        // mCredentialsApiClient so that onDestroy disconnects it.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        mCredentialsApiClient = builder.build();
        mCredentialsApiClient.connect();

        // Show the phone number hint picker
        HintRequest.Builder hintRequestBuilder = new HintRequest.Builder();
        CredentialPickerConfig.Builder configBuilder = new CredentialPickerConfig.Builder();
        configBuilder.setShowCancelButton(true);
        hintRequestBuilder.setHintPickerConfig(configBuilder.build());
        hintRequestBuilder.setPhoneNumberIdentifierSupported(true);
        HintRequest hintRequest = hintRequestBuilder.build();

        // The picker intent comes from the client just connected above, using a hint request that
        // asks for phone numbers and shows a cancel button.
        PendingIntent intent = com.google.android.gms.auth.api.Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            // The picker's choice comes back to onActivityResult under RC_HINT; a send failure
            // here is only printed.
            startIntentSenderForResult(intent.getIntentSender(),
                    RC_HINT, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    private void checkLogin() {
        // With code "44" selected and " 7700 " typed, code is "+44" and phoneNo is "7700", so
        // phoneNumber becomes "+447700".
        String code = "+" + ccp.getSelectedCountryCode().trim();
        String phoneNo = editTextPhone.getText().toString().trim();
        if (phoneNo.isEmpty()) {
            editTextPhone.setError(getString(R.string.valid_number));
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.valid_number), getString(R.string.str_ok), false);
            editTextPhone.requestFocus();
        } else {
            phoneNumber = code+phoneNo;
            mLoadingBtn.startLoading();
            editTextPhone.setEnabled(false);
            // Both the number and the country picker are locked so the stored phoneNumber cannot
            // drift from what is being authenticated.
            ccp.setEnabled(false);
            // Only the number without the country code is passed here; the combined form stays in
            // phoneNumber.
            getAuthenticatePhone(phoneNo);
        }
    }

    /**
     * Builds the same hint request as onCreate and launches the picker again, logging a send
     * failure under the "Login" tag.
     */
    private void requestHint() {
        HintRequest.Builder hintRequestBuilder = new HintRequest.Builder();
        CredentialPickerConfig.Builder configBuilder = new CredentialPickerConfig.Builder();
        configBuilder.setShowCancelButton(true);
        hintRequestBuilder.setHintPickerConfig(configBuilder.build());
        hintRequestBuilder.setPhoneNumberIdentifierSupported(true);
        HintRequest hintRequest = hintRequestBuilder.build();

        PendingIntent intent = com.google.android.gms.auth.api.Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    RC_HINT, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            Log.e("Login", "Could not start hint picker Intent", e);
        }
    }

    private void getAuthenticatePhone(String phone) {
    }

    private void toNextPage() {
        // Animate circular
        final int x = (mLoadingBtn.getLeft() + mLoadingBtn.getRight()) / 2;
        final int y = (mLoadingBtn.getTop() + mLoadingBtn.getBottom()) / 2;
        // The reveal is centred on the button, with a final radius of 1.2 times the display
        // height; on a 2000 px tall screen that is 2400 px.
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
                // When the 500 ms reveal ends, the button is reset and the overlay is hidden.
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
            // Leaving through the up arrow wipes every saved preference before the screen closes,
            // and returning true marks the event as handled.
            PreferenceHelper.ClearPreferences(mActivity);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        // The credentials client is disconnected before the superclass tears the activity down.
        mCredentialsApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks or other request codes fall through and leave the phone field untouched.
        if (requestCode == RC_HINT && resultCode == Activity.RESULT_OK) {

            // The chosen hint arrives as a Credential parcelable under this extra key, and its id
            // holds the phone number.
            Credential cred = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            if (cred != null) {
                String phone = cred.getId();
                // replace removes every "+91" in the id, so "+915551234" becomes "5551234" before
                // it fills the field.
                phone = phone.replace("+91", "");
                editTextPhone.setText(phone);
                Toast.makeText(this, ""+ phone, Toast.LENGTH_SHORT).show();
            } else {
                // A successful result without a Credential extra only shows a short "err" toast.
                Toast.makeText(this, "err", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
