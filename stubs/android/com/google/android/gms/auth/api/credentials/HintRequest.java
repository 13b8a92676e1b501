// Stand-in for Play services auth's HintRequest (not served): what the hint picker is asked to offer; the
// stand-in picker takes no options, so the builder keeps none.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    public static final class Builder {
        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
