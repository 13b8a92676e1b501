// Stand-in for Play services auth's CredentialPickerConfig (not served): how the hint picker looks; the
// stand-in picker takes no options, so the builder keeps none.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {

    public static final class Builder {
        public Builder setShowCancelButton(boolean show) {
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
