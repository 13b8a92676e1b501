// Stand-in for Firebase Instance ID's result type (not served here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
