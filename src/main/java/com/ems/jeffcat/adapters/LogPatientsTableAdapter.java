package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.fragments.LogPatientsFragment;
import com.ems.jeffcat.model.patientencounter.PatientLogs;

import java.util.List;

/**
 * The rows of the patient log. Minimal skeleton so the home screen compiles; the patient log issue fills it in.
 */
public class LogPatientsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LogPatientsTableAdapter(List<PatientLogs> patientLogs, Context context, LogPatientsFragment fragment) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
