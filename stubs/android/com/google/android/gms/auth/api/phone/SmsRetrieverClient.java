// Stand-in for Play services' SmsRetrieverClient (not served): starting it waits for the SMS_RETRIEVED broadcast.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    /** Retrieval is started at once; the message then arrives as an SMS_RETRIEVED broadcast. */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
