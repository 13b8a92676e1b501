package com.ems.jeffcat.model;

import android.net.Uri;

/**
 * A picture chosen for a bug report: its name and where it is.
 */
public class ReportImageItem {
    private String itemName;
    private Uri imageUri;

    public ReportImageItem(String itemName, Uri imageUri) {
        this.itemName = itemName;
        this.imageUri = imageUri;
    }

    public String getItemName() {
        return itemName;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
