package com.ems.jeffcat.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Sends the queued checklist submissions to the server.
 */
public class BackGroundService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    // ---- Minimal skeleton: what the home screen calls; the sync issue fills these in ----

    public static void enqueueWork(Context context, Intent work) {
    }

    public void postSubmission(Context context) {
    }
}
