// Stand-in for Play services auth's Auth entry point (not served): the credentials API and its hint picker.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Auth {

    /** The credentials API: its client asks for a credentials service that this host does not have, so it fails to connect. */
    public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API",
            new Api.AbstractClientBuilder<CredentialsClient, Api.ApiOptions.NoOptions>() {
                @Override
                public CredentialsClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                     Api.ApiOptions.NoOptions options,
                                                     GoogleApiClient.ConnectionCallbacks callbacks,
                                                     GoogleApiClient.OnConnectionFailedListener failed) {
                    return new CredentialsClient(context, looper, settings, callbacks, failed);
                }
            }, new Api.ClientKey<CredentialsClient>());

    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }

    static final class CredentialsClient extends GmsClient<IInterface> {
        CredentialsClient(Context context, Looper looper, ClientSettings settings,
                          GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            super(context, looper, 0, settings, callbacks, failed);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.ems.jeffcat.stubs.CREDENTIALS";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.ems.jeffcat.stubs.ICredentials";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            // Returns null where a Play services client would wrap the service binder in its
            // interface.
            return null;
        }
    }
}
