/*
 * Binds a list of PatientLogs to RecyclerView rows inflated from item_log_patient, one row per log
 * in list order. The date goes through DateFactory and the initials are shown as given. Each row's
 * click handler passes the row's current adapter position to LogPatientsFragment.editSubmission.
 * The list is kept by reference, so that position indexes the same list the fragment gave.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.R;
import com.ems.jeffcat.fragments.LogPatientsFragment;
import com.ems.jeffcat.model.patientencounter.PatientLogs;
import com.ems.jeffcat.utility.DateFactory;

import java.util.List;

/**
 * Fills the patients table: a row of encounter date and patient initials per PatientLogs. A tap
 * opens that log for editing through the fragment.
 */
public class LogPatientsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PatientLogs> patientLogs;
    private Context mContext;
    private LogPatientsFragment fragment;

    /**
     * Looks up the two text views once per inflated row, so binding never searches the view tree
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_date;
        final TextView tv_initials;

        ItemViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_initials = (TextView) view.findViewById(R.id.tv_initials);
            // The listener is set once per holder, not on each bind, so it reads the position at
            // tap time to find the log that a recycled holder now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while the row is being removed or not
                    // yet laid out, and editSubmission receives that value unchanged.
                    fragment.editSubmission(getAdapterPosition());
                }
            });
        }
    }

    public LogPatientsTableAdapter(List<PatientLogs> patientLogs, Context mContext, LogPatientsFragment fragment) {
        this.patientLogs = patientLogs;
        this.mContext = mContext;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return patientLogs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only one kind of holder, so this cast holds for every row.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        PatientLogs patientLog = patientLogs.get(position);
        itemHolder.tv_date.setText(DateFactory.getInstance().getConvertedDateOnly(patientLog.getEncounterDate()));
        itemHolder.tv_initials.setText(patientLog.getPatientInitials());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent without attaching lets the row keep its layout params; the RecyclerView
        // adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log_patient, parent, false);
        return new ItemViewHolder(v);
    }
}
