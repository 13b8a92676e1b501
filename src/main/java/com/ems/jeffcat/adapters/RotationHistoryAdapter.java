/*
 * Lists rotations sorted by start date, newest first, each as a row with a collapsed and an
 * expanded layout. Behaviour depends on whether the host fragment is a
 * RotationCurrentScheduleFragment. If it is, the first row opens expanded, the others start
 * collapsed, and tapping a row flips it between the two layouts. For any other fragment every row
 * stays collapsed, taps do nothing, and the end text reads "Ended on" instead of "Ends on". The
 * expanded state exists only as view visibility in the holder, so a rebind resets it.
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

public class RotationHistoryAdapter extends RecyclerView.Adapter<RotationHistoryAdapter.MyViewHolder> {

    private List<RotationItemResponse> dataList;
    Activity mActivity = null;
    /**
     * Only the type of this fragment is checked, to choose between current-schedule and history
     * behaviour, and a null fragment behaves as history because instanceof is false for null.
     */
    Fragment mFragment = null;

    public RotationHistoryAdapter(List<RotationItemResponse> dataList, Activity mActivity, Fragment mFragment) {
        // The caller's list is sorted in place before it is stored, so dataList must be non-null.
        // When it has two or more items, every start date must parse as MM/dd/yyyy, or the
        // comparator's exception escapes the constructor.
        Collections.sort(dataList, new RotationComparator());
        this.dataList = dataList;
        this.mActivity = mActivity;
        this.mFragment = mFragment;
    }


    @Override
    public int getItemCount() {
        // dataList cannot be null here, because a null list would already have failed in the
        // constructor's sort.
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RotationItemResponse model = dataList.get(position);

        // Only the top row, which after sorting has the latest start date, can open expanded, and
        // only under the current-schedule fragment.
        if (position == 0) {
            if (mFragment instanceof RotationCurrentScheduleFragment) {
                holder.ll_expand.setVisibility(View.VISIBLE);
                holder.ll_collapse.setVisibility(View.GONE);

                holder.tv_expand_speciality.setText(model.getSpecialityName());
                holder.days_expand_left.setText(model.getDaysLeft());
                holder.days_end_date.setText("Ends on " + model.getEndDate());

                holder.tv_expand_institute.setText(model.getHospitalName());
                // getDate() must contain a space. The token before the first space goes on the
                // first line and the next space-separated token on the second, so "A B C" shows as
                // A over B, and a value with no space throws ArrayIndexOutOfBoundsException.
                holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

                holder.tv_required.setText(String.valueOf(model.getNoOfChecklist()));
                holder.tv_submitted.setText(String.valueOf(model.getNoOfSubmissions()));
                holder.tv_pending.setText(String.valueOf(model.getNoOfPending()));
            } else {
                // Both visibilities are set on every path because holders are recycled, and
                // leaving one unset could keep a previous row's expanded layout.
                holder.ll_expand.setVisibility(View.GONE);
                holder.ll_collapse.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_expand.setVisibility(View.GONE);
            holder.ll_collapse.setVisibility(View.VISIBLE);
        }


        // The collapsed views are filled on every bind whichever layout is visible, so collapsing
        // an expanded row already has correct text.
        holder.tv_speciality.setText(model.getSpecialityName());
        holder.days_left.setText(model.getDaysLeft());
        if (mFragment instanceof RotationCurrentScheduleFragment) {
            holder.end_date.setText("Ends on " + model.getEndDate());
        } else {
            holder.end_date.setText("Ended on " + model.getEndDate());
        }
        holder.tv_institute.setText(model.getHospitalName());
        holder.tv_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

        // The listener captures this bind's model and holder and is replaced on the next bind.
        // Outside the current-schedule fragment it does nothing.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragment instanceof RotationCurrentScheduleFragment) {
                    // The visibility of ll_collapse is the only record of a row's state, so the
                    // tap reads it to decide whether to expand or collapse.
                    if (holder.ll_collapse.getVisibility() == View.VISIBLE) {
                        holder.ll_expand.setVisibility(View.VISIBLE);
                        holder.ll_collapse.setVisibility(View.GONE);

                        holder.tv_expand_speciality.setText(model.getSpecialityName());
                        holder.days_expand_left.setText(model.getDaysLeft());
                        holder.days_end_date.setText("Ends on " + model.getEndDate());

                        holder.tv_expand_institute.setText(model.getHospitalName());
                        // This uses the same space-split date rule as the bind, and it fails the
                        // same way on a date without a space.
                        holder.tv_expand_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);

                        holder.tv_required.setText(String.valueOf(model.getNoOfChecklist()));
                        holder.tv_submitted.setText(String.valueOf(model.getNoOfSubmissions()));
                        holder.tv_pending.setText(String.valueOf(model.getNoOfPending()));
                    } else {
                        holder.ll_collapse.setVisibility(View.VISIBLE);
                        holder.ll_expand.setVisibility(View.GONE);

                        holder.tv_speciality.setText(model.getSpecialityName());
                        holder.days_left.setText(model.getDaysLeft());
                        // The collapse branch always writes "Ends on", which matches the bind text
                        // because this branch only runs under the current-schedule fragment.
                        holder.end_date.setText("Ends on " + model.getEndDate());
                        holder.tv_institute.setText(model.getHospitalName());
                        holder.tv_date.setText(model.getDate().split(" ")[0] + "\n" + model.getDate().split(" ")[1]);
                    }
                }
            }
        });

    }

    @Override
    public RotationHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rotation, parent, false);

        return new RotationHistoryAdapter.MyViewHolder(itemView);
    }

    /**
     * Holds both layouts of one row, ll_collapse for the short view and ll_expand for the view
     * with checklist counts, with ll_parent as the tap target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_required;
        private TextView tv_submitted;
        private TextView tv_pending;

        private TextView days_expand_left;
        private TextView tv_expand_speciality;
        private TextView tv_expand_institute;
        private TextView tv_expand_date;

        private TextView end_date;
        private TextView days_end_date;
        private TextView days_left;
        private TextView tv_speciality;
        private TextView tv_institute;
        private TextView tv_date;

        LinearLayout ll_expand;
        LinearLayout ll_collapse;
        LinearLayout ll_parent;
        AppCompatImageView days_indicator;
        AppCompatImageView d_indicator;

        public MyViewHolder(View view) {
            super(view);
            days_indicator = (AppCompatImageView) view.findViewById(R.id.days_indicator);
            d_indicator = (AppCompatImageView) view.findViewById(R.id.d_indicator);

            tv_required = (TextView) view.findViewById(R.id.tv_required);
            tv_submitted = (TextView) view.findViewById(R.id.tv_submitted);
            tv_pending = (TextView) view.findViewById(R.id.tv_pending);

            days_expand_left = (TextView) view.findViewById(R.id.days_expand_left);
            tv_expand_speciality = (TextView) view.findViewById(R.id.tv_expand_speciality);
            tv_expand_institute = (TextView) view.findViewById(R.id.tv_expand_institute);
            tv_expand_date = (TextView) view.findViewById(R.id.tv_expand_date);


            end_date = (TextView) view.findViewById(R.id.end_date);
            days_end_date = (TextView) view.findViewById(R.id.days_end_date);
            days_left = (TextView) view.findViewById(R.id.days_left);
            tv_speciality = (TextView) view.findViewById(R.id.tv_speciality);
            tv_institute = (TextView) view.findViewById(R.id.tv_institute);
            tv_date = (TextView) view.findViewById(R.id.tv_date);


            ll_expand = (LinearLayout) view.findViewById(R.id.ll_expand);
            ll_collapse = (LinearLayout) view.findViewById(R.id.ll_collapse);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }
    }

    class RotationComparator implements Comparator<RotationItemResponse> {
        /**
         * Each comparator owns its own formatter, and the constructor makes a new comparator for
         * each sort, so the formatter is not shared between sorts.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        @Override
        public int compare(RotationItemResponse r1, RotationItemResponse r2) {
            try {
                // Comparing r2's date to r1's reverses natural order, so a later start date sorts
                // first. Equal dates return 0 and keep their original relative order, because
                // Collections.sort is stable.
                return dateFormat.parse(r2.getStartDate()).compareTo(dateFormat.parse(r1.getStartDate()));
            } catch (Exception e) {
                // A parse failure is rethrown unchecked because compare cannot declare
                // ParseException, and it aborts the sort in the constructor.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
