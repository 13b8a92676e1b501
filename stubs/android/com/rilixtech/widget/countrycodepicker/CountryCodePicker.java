// Stand-in for the rilixtech country code picker (not served): shows the selected country's calling code.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountryCodePicker extends AppCompatTextView {

    private String selectedCountryCode = "1";
    private android.widget.TextView phoneNumberTextView;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + selectedCountryCode);
    }

    /** The number field that goes with the selected country. */
    public void registerPhoneNumberTextView(android.widget.TextView textView) {
        phoneNumberTextView = textView;
    }

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }
}
