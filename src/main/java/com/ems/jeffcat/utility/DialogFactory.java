package com.ems.jeffcat.utility;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert dialogs.
 */
public class DialogFactory {

    private static final DialogFactory INSTANCE = new DialogFactory();

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a message with one button that closes the dialog; an empty title or a 0 icon is left out.
     */
    public AlertDialog showAlertDialog(Context context, String title, int icon, String message, String button, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, null);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (icon != 0) builder.setIcon(icon);
        return builder.show();
    }
}
