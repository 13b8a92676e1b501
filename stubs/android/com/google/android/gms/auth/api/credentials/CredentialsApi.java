// Stand-in for Play services auth's CredentialsApi (not served): the phone number hint picker intent.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {

    /** An intent for Play services' hint picker activity; its result carries the chosen Credential. */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Intent intent = new Intent("com.google.android.gms.auth.api.credentials.PICKER")
                .setPackage("com.google.android.gms")
                .putExtra("com.google.android.gms.credentials.HintRequest.showCancelButton",
                        request.getHintPickerConfig().shouldShowCancelButton())
                .putExtra("com.google.android.gms.credentials.HintRequest.phoneNumberIdentifierSupported",
                        request.isPhoneNumberIdentifierSupported());
        return PendingIntent.getActivity(client.getContext(), 2000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
