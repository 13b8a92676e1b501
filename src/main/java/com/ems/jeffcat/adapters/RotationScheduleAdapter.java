/*
 * Shows rotation entries in a RecyclerView, sorted by start date once in the constructor. Each row
 * holds a collapsed summary panel and an expanded panel with checklist counts. When the host
 * fragment is a RotationCurrentScheduleFragment, the first row opens expanded and a tap swaps the
 * two panels. Any other host shows every row collapsed with "Ended on" wording and ignores taps.
 * Each date string is split at its first space into two display lines.
 */
package com.ems.jeffcat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.R;
import com.ems.jeffcat.fragments.RotationCurrentScheduleFragment;
import com.ems.jeffcat.model.RotationItemResponse;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RotationScheduleAdapter extends RecyclerView.Adapter<RotationScheduleAdapter.MyViewHolder> {

    /**
     * Holds the caller's own list, already reordered in place by the constructor's sort, so the
     * caller sees the new order too.
     */
    private List<RotationItemResponse> dataList;

    Activity mActivity = null;
    Fragment mFragment = null;

    /**
     * mFragment chooses the behaviour: only a RotationCurrentScheduleFragment gets the expanded
     * first row, the tap toggle and "Ends on" text.
     */
    public RotationScheduleAdapter(List<RotationItemResponse> dataList, Activity mActivity, Fragment mFragment) {
        // Sorts by parsed start date rather than by the raw string. String order would compare the
        // month first and give the year no priority. Any start date that fails to parse aborts the
        // constructor with the comparator's IllegalArgumentException.
        Collections.sort(dataList, new RotationComparator());

        this.dataList = dataList;
        this.mActivity = mActivity;
        this.mFragment = mFragment;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        final RotationItemResponse model = dataList.get(position);
        // After the sort, position 0 is the entry with the earliest start date. That is the only
        // row that may open expanded.
        if (position==0) {
            if (mFragment instanceof RotationCurrentScheduleFragment) {
                holder.ll_expand.setVisibility(View.VISIBLE);
                holder.ll_collapse.setVisibility(View.GONE);

                holder.tv_expand_speciality.setText(model.getSpecialityName());
                holder.days_expand_left.setText(model.getDaysLeft());
                holder.days_end_date.setText("Ends on " + model.getEndDate());

                holder.tv_expand_institute.setText(model.getHospitalName());
                // getDate() must contain at least one space, or index 1 throws. Text before the
                // first space goes on one line and the next token on a second line; anything after
                // a second space is dropped.
                holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

                holder.tv_required.setText(String.valueOf(model.getNoOfChecklist()));
                holder.tv_submitted.setText(String.valueOf(model.getNoOfSubmissions()));
                holder.tv_pending.setText(String.valueOf(model.getNoOfPending()));
            } else {
                holder.ll_expand.setVisibility(View.GONE);
                holder.ll_collapse.setVisibility(View.VISIBLE);
            }

        } else {
            holder.ll_expand.setVisibility(View.GONE);
            holder.ll_collapse.setVisibility(View.VISIBLE);
        }

        // The collapsed panel is filled on every bind, even when the expanded panel is showing, so
        // a recycled holder never keeps another row's text.
        holder.tv_speciality.setText(model.getSpecialityName());
        holder.days_left.setText(model.getDaysLeft());

        // The label depends only on the host fragment's type, not on the entry's date.
        if (mFragment instanceof RotationCurrentScheduleFragment) {
            holder.end_date.setText("Ends on " + model.getEndDate());
        } else {
            holder.end_date.setText("Ended on " + model.getEndDate());
        }
        holder.tv_institute.setText(model.getHospitalName());
        holder.tv_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

        // The listener is replaced on each bind and captures this row's model and holder. Recycled
        // holders therefore toggle the entry they currently show.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment instanceof RotationCurrentScheduleFragment) {
                    // The current visibility of the collapsed panel decides the direction. If it
                    // is shown, the tap expands the row and refills the expanded views from the
                    // model.
                    if (holder.ll_collapse.getVisibility() == View.VISIBLE) {
                        holder.ll_expand.setVisibility(View.VISIBLE);
                        holder.ll_collapse.setVisibility(View.GONE);

                        holder.tv_expand_speciality.setText(model.getSpecialityName());
                        holder.days_expand_left.setText(model.getDaysLeft());
                        holder.days_end_date.setText("Ends on " + model.getEndDate());

                        holder.tv_expand_institute.setText(model.getHospitalName());
                        holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

                        holder.tv_required.setText(String.valueOf(model.getNoOfChecklist()));
                        holder.tv_submitted.setText(String.valueOf(model.getNoOfSubmissions()));
                        holder.tv_pending.setText(String.valueOf(model.getNoOfPending()));
                    } else {
                        // This branch is reached only for the current-schedule host, so "Ends on"
                        // is written unconditionally here.
                        holder.ll_collapse.setVisibility(View.VISIBLE);
                        holder.ll_expand.setVisibility(View.GONE);

                        holder.tv_speciality.setText(model.getSpecialityName());
                        holder.days_left.setText(model.getDaysLeft());
                        holder.end_date.setText("Ends on " + model.getEndDate());
                        holder.tv_institute.setText(model.getHospitalName());
                        holder.tv_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);
                    }
                }
            }
        });
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rotation, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView days_indicator, d_indicator;
        private TextView tv_required,tv_submitted,tv_pending,days_expand_left,tv_expand_speciality,tv_expand_institute,tv_expand_date;
        private TextView end_date,days_end_date;
        private TextView days_left,tv_speciality,tv_institute,tv_date;
        LinearLayout ll_expand,ll_collapse,ll_parent;
        public MyViewHolder(final View view) {
            super(view);

            days_indicator = view.findViewById(R.id.days_indicator);
            d_indicator = view.findViewById(R.id.d_indicator);

            tv_required = view.findViewById(R.id.tv_required);
            tv_submitted = view.findViewById(R.id.tv_submitted);
            tv_pending = view.findViewById(R.id.tv_pending);
            days_expand_left = view.findViewById(R.id.days_expand_left);
            tv_expand_speciality = view.findViewById(R.id.tv_expand_speciality);
            tv_expand_institute = view.findViewById(R.id.tv_expand_institute);
            tv_expand_date = view.findViewById(R.id.tv_expand_date);

            end_date = view.findViewById(R.id.end_date);
            days_end_date = view.findViewById(R.id.days_end_date);
            days_left = view.findViewById(R.id.days_left);
            tv_speciality = view.findViewById(R.id.tv_speciality);
            tv_institute = view.findViewById(R.id.tv_institute);
            tv_date = view.findViewById(R.id.tv_date);

            ll_expand= view.findViewById(R.id.ll_expand);
            ll_collapse= view.findViewById(R.id.ll_collapse);
            ll_parent= view.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Orders entries by start date, parsed with the MM/dd/yyyy pattern.
     */
    class RotationComparator implements Comparator<RotationItemResponse> {
        /**
         * One formatter is shared by every compare call of this comparator. It parses in the
         * default time zone and, being lenient by default, rolls out-of-range fields such as month
         * 13 into the next year.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        public int compare(RotationItemResponse o1, RotationItemResponse o2) {
            try {
                return dateFormat.parse(o1.getStartDate()).compareTo(dateFormat.parse(o2.getStartDate()));
            } catch (Exception e) {
                // Parse failures, and a null start date, end up here and are rethrown unchecked.
                // The exception escapes Collections.sort and the adapter constructor.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
