package com.ems.jeffcat.utility;

import android.view.View;

/**
 * Receives the taps and long presses RecyclerTouchListener finds on a RecyclerView row.
 */
public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
