/*
 * Shows the images chosen for a bug report as a list of name rows. Tapping a row creates an
 * ImageViewDialog for that row's position and the whole list, and keeps it on the application
 * instance. Tapping the row's navigation icon asks the owning ReportBugFragment to remove that
 * image. The adapter reads the list it was given but never modifies it.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.jeffcat.JeffCatApp;
import com.ems.jeffcat.R;
import com.ems.jeffcat.fragments.ReportBugFragment;
import com.ems.jeffcat.home.ImageViewDialog;
import com.ems.jeffcat.model.ReportImageItem;

import java.util.List;

public class ReportedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ReportImageItem> reportImageItems;
    private Context mContext;
    /**
     * May be null, in which case tapping the remove icon does nothing.
     */
    ReportBugFragment mReportBugFragment = null;

    public ReportedImagesAdapter(List<ReportImageItem> reportImageItems, Context mContext, ReportBugFragment mReportBugFragment) {
        this.reportImageItems = reportImageItems;
        this.mContext = mContext;
        this.mReportBugFragment = mReportBugFragment;
    }

    @Override
    public int getItemCount() {
        return reportImageItems != null ? reportImageItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final ReportImageItem reportImageItem = reportImageItems.get(position);
        // The item name is embedded in an HTML font tag and parsed with Html.fromHtml, so the
        // label is drawn in that fixed colour.
        final CharSequence styledText = Html.fromHtml(" <font color='#192062'>" + reportImageItem.getItemName() + "</font>");
        itemHolder.tv_category.setText(styledText);


        // Listeners are set again on every bind, replacing those from a previous item on a
        // recycled holder, so each tap refers to the item currently shown.
        itemHolder.item_cat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time with getAdapterPosition() instead of using the
                // bound position, so the index stays correct after earlier items were removed
                // without a rebind of this row.
                JeffCatApp.getInstance().mImageViewDialog = new ImageViewDialog(mContext,
                        holder.getAdapterPosition(), reportImageItems);
            }
        });

        itemHolder.iv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReportBugFragment != null) {
                    // Removal is handed to the fragment, and this adapter does not change
                    // reportImageItems itself.
                    mReportBugFragment.removeChosenImage(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_display, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_category;

        RelativeLayout item_cat_view;
        ImageView iv_status;
        ImageView iv_navigation;

        ItemViewHolder(View view) {
            super(view);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
            item_cat_view = (RelativeLayout) view.findViewById(R.id.item_cat_view);
        }
    }
}
