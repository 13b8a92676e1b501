/*
 * A button that shows the loading text and takes no taps between startLoading and reset, putting
 * back the text it had before.
 */
package com.ems.jeffcat.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.ems.jeffcat.R;

/**
 * A button that shows a waiting text and ignores taps while its request runs, until reset.
 */
public class LoadingButton extends AppCompatButton {

    /**
     * The text saved by startLoading; null until the first call, when reset only enables the
     * button again.
     */
    private CharSequence idleText;
    private boolean resetAfterFailed;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResetAfterFailed(boolean resetAfterFailed) {
        this.resetAfterFailed = resetAfterFailed;
    }

    /**
     * Call once before each reset: a second call would save the loading text itself as the text to
     * restore.
     */
    public void startLoading() {
        idleText = getText();
        setText(R.string.str_loading);
        setEnabled(false);
    }

    public void reset() {
        if (idleText != null) {
            setText(idleText);
        }
        setEnabled(true);
    }
}
