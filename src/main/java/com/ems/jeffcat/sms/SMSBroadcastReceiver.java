/*
 * Turns the SMS Retriever's broadcast into calls on a single listener: a code found in the
 * message, a time-out, or an error. The listener must be set through setOTPListener before a
 * broadcast arrives. Until then, and for any other action, onReceive does nothing.
 */
package com.ems.jeffcat.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's SMS_RETRIEVED broadcast and hands the code in the message, a time-out
 * or an error to its listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }

    /**
     * Takes the first run of 4 to 8 digits. In a longer run, find matches its first eight digits,
     * so "123456789" gives "12345678".
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,8}");
    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing extras bundle or a missing status ends the call with no callback at all.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // A missing message text becomes "", which holds no code and so is reported
                // through onOTPReceivedError.
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
                Matcher code = CODE.matcher(message);
                if (code.find()) {
                    otpListener.onOTPReceived(code.group());
                } else {
                    otpListener.onOTPReceivedError("No OTP in the message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                // Any status other than success or time-out is passed on as its readable name from
                // CommonStatusCodes.
                otpListener.onOTPReceivedError(CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
                break;
        }
    }
}
