package com.ems.jeffcat.utility;

import android.content.Context;

/**
 * A thin line between the rows of a list, in the given orientation (0 horizontal, 1 vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
