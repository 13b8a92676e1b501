/*
 * Lists submitted question-and-answer pairs, with each SubmissionItems element becoming one row
 * that shows its question and its response. The list is kept as given and read on every bind, so
 * changes to it show up once the adapter is notified.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.R;
import com.ems.jeffcat.model.submission_history.SubmissionItems;

import java.util.List;

public class QuestionDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubmissionItems> encounterItemResponses;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_question;
        final TextView tv_answer;

        ItemViewHolder(View view) {
            super(view);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        }
    }


    public QuestionDisplayAdapter(List<SubmissionItems> encounterItemResponses, Context mContext) {
        this.encounterItemResponses = encounterItemResponses;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are bound and get() is never reached.
        return encounterItemResponses != null ? encounterItemResponses.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // position indexes straight into the list, so the list must not change size without
        // notifying the adapter, or this index can fall outside it.
        final SubmissionItems submissionItems = encounterItemResponses.get(position);
        itemHolder.tv_question.setText(submissionItems.getQuestion());
        itemHolder.tv_answer.setText(submissionItems.getResponse());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching, and RecyclerView adds it to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_display, parent, false);
        return new ItemViewHolder(v);
    }
}
