// Stand-in for Play services auth's CredentialPickerConfig (not served): how the hint picker looks.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {

    private final boolean showCancelButton;

    private CredentialPickerConfig(Builder builder) {
        showCancelButton = builder.showCancelButton;
    }

    public boolean shouldShowCancelButton() {
        return showCancelButton;
    }

    public static final class Builder {
        private boolean showCancelButton = true;

        public Builder setShowCancelButton(boolean show) {
            showCancelButton = show;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(this);
        }
    }
}
