/*
 * Displays a list of LogSummary entries, each as a row with its name and a nested RecyclerView
 * that lists that entry's Summary items through LogSummaryTableAdapter. The outer adapter keeps
 * the list it is given and reads it on every bind. Each bind builds a fresh inner adapter and
 * layout manager from that row's own summaries, so a reused holder never shows another entry's
 * table.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ems.jeffcat.R;
import com.ems.jeffcat.model.patientencounter.LogSummary;
import com.ems.jeffcat.utility.DividerItemDecoration;

import java.util.List;

public class LogSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LogSummary> logSummaries;
    private Context mContext;



    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question;
        RecyclerView middle_recycler_view;
        LinearLayout ll_middle_present_recycler;

        ItemViewHolder(View view) {
            super(view);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            middle_recycler_view = (RecyclerView) view.findViewById(R.id.middle_recycler_view);
            ll_middle_present_recycler = (LinearLayout) view.findViewById(R.id.ll_middle_present_recycler);
        }
    }


    public LogSummaryAdapter(List<LogSummary> logSummaries, Context mContext) {
        this.logSummaries = logSummaries;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of throwing.
        return logSummaries != null ? logSummaries.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final LogSummary logSummary = logSummaries.get(position);
        itemHolder.tv_question.setText(logSummary.getName());
        // getSummary() must be non-null here. An empty summary list hides the whole nested-table
        // container, and one or more items show it.
        if (logSummary.getSummary().size() > 0) {
            itemHolder.ll_middle_present_recycler.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ll_middle_present_recycler.setVisibility(View.GONE);
        }
        // The inner adapter is built on each bind from the current entry's list, so the nested
        // table always matches this position even when the holder is reused.
        LogSummaryTableAdapter mLogSummaryTableAdapter = new LogSummaryTableAdapter(logSummary.getSummary(), mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        itemHolder.middle_recycler_view.setLayoutManager(layoutManager);
        itemHolder.middle_recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The anonymous subclass overrides onDraw with an empty body, so this decoration paints
        // nothing during the draw pass.
        itemHolder.middle_recycler_view.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.HORIZONTAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                //do nothing
            }
        });
        itemHolder.middle_recycler_view.setAdapter(mLogSummaryTableAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the RecyclerView add the row itself, while still
        // passing the parent means the layout's own size parameters are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_summary, parent, false);
        return new ItemViewHolder(v);
    }
}
