/*
 * Supplies username suggestions for tagging. Its Filter keeps users whose name starts with the
 * typed text, ignoring case, and swaps the adapter's shown items for up to five matches. tempUser,
 * a copy taken at construction, is the source for every pass. Narrowing the shown items therefore
 * never shrinks later searches. convertResultToString puts the chosen username into the text
 * field.
 */
package com.ems.jeffcat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ems.jeffcat.R;
import com.ems.jeffcat.home.FollowingResultItem;

import java.util.ArrayList;
import java.util.List;

public class UserTaggingAdapter extends ArrayAdapter<FollowingResultItem> {

    /**
     * usersList is the list handed to ArrayAdapter, so clear() and add() change it, and with it
     * the caller's list. tempUser is the fixed search source, and userSuggestions holds the latest
     * pass's matches.
     */
    private List<FollowingResultItem> usersList, tempUser, userSuggestions;
    private Context context;

    public UserTaggingAdapter(Context context, List<FollowingResultItem> mainUserList) {
        super(context, android.R.layout.simple_list_item_1, mainUserList);
        this.usersList = mainUserList;
        this.context = context;
        // Copies are taken here, so users the caller adds to the list later are not searched.
        tempUser = new ArrayList<>(mainUserList);
        userSuggestions = new ArrayList<>(mainUserList);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowingResultItem user = getItem(position);

        // A recycled row view is reused as is; only its username text is rewritten.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_tag_suggestions, parent, false);

        TextView tv_username = convertView.findViewById(R.id.tv_username);

        if (tv_username != null)
            tv_username.setText(user.getUsername());

        return convertView;
    }


    private Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((FollowingResultItem) resultValue).getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0. publishResults then leaves the
            // shown items as they are.
            if (constraint != null) {
                // Each pass hands out a new list, so the UI thread never reads one that a later
                // pass is refilling. Matches keep tempUser order, so the first five in list order
                // are the ones kept.
                userSuggestions = new ArrayList<>();
                for (FollowingResultItem user : tempUser) {
                    String constraints = constraint.toString();
                    // Case-insensitive prefix match: typing "jo" matches "John" and "JOAN" but not
                    // "mojo".
                    if (user.getUsername().toLowerCase().startsWith(constraints.toLowerCase())) {

                        // at most five suggestions are shown
                        if (userSuggestions.size() < 5)
                            userSuggestions.add(user);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = userSuggestions;
                filterResults.count = userSuggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<FollowingResultItem> filterList = (ArrayList<FollowingResultItem>) results.values;
            // When nothing matches, the previous suggestions stay in the adapter instead of being
            // cleared.
            if (results.count > 0) {
                clear();
                for (FollowingResultItem user : filterList) {
                    add(user);
                    notifyDataSetChanged();
                }
            }
        }

    };

}
