/*
 * Renders the rows of one nested table, turning each Summary into a row with its name, actual
 * value and target value. LogSummaryAdapter creates one of these per outer row and hands it that
 * row's summary list.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.R;
import com.ems.jeffcat.model.patientencounter.Summary;

import java.util.List;

public class LogSummaryTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Summary> summaries;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_description;
        final TextView tv_actual;
        final TextView tv_target;

        ItemViewHolder(View view) {
            super(view);
            tv_actual = (TextView) view.findViewById(R.id.tv_actual);
            tv_target = (TextView) view.findViewById(R.id.tv_target);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
        }
    }


    public LogSummaryTableAdapter(List<Summary> summaries, Context mContext) {
        this.summaries = summaries;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty table rather than an exception.
        return summaries != null ? summaries.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Summary summary = summaries.get(position);
        // String.valueOf turns actual and target into text whatever their declared type. If they
        // are numbers, this means setText receives text rather than an int, which it would treat
        // as a string resource ID.
        itemHolder.tv_actual.setText(String.valueOf(summary.getActual()));
        itemHolder.tv_target.setText(String.valueOf(summary.getTarget()));
        // The name is converted the same way and then trimmed, so leading or trailing spaces do
        // not shift the description column.
        itemHolder.tv_description.setText(String.valueOf(summary.getName()).trim());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_summary_table, parent, false);
        return new LogSummaryTableAdapter.ItemViewHolder(v);
    }
}
