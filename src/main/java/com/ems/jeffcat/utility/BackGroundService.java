package com.ems.jeffcat.utility;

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
}
