// Stand-in for Play services auth's CredentialsApi (not served): the phone number hint picker intent.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {

    /** An intent for a hint picker activity, which this host does not have; its result would carry the chosen Credential. */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Intent intent = new Intent("com.ems.jeffcat.stubs.HINT_PICKER");
        return PendingIntent.getActivity(client.getContext(), 2000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
