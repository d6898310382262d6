/*
 * Shows recent search keywords in a list, one text row per keyword. The keyword list is supplied
 * through setRecentKeywordsContent, and until then getCount reports zero. getView reuses recycled
 * rows through a holder stored in each row's tag and fills them from the Keyword at that position.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.RecentSearchDataModel.Keyword;

import java.util.ArrayList;

/**
 * The Class RecentSearchListAdapter.
 */
public class RecentSearchListAdapter extends BaseAdapter {

    /** The list of recent search keywords. */
    private ArrayList<Keyword> searchKeywords;

    private LayoutInflater layoutInflater;

    /**
     * Instantiates a new recent search list adapter.
     * 
     * @param context
     *            the context
     */
    public RecentSearchListAdapter(Context context) {
        // The context is used only to obtain the inflater and is not stored.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A list that was never set counts as empty; getItem itself has no such null guard.
        return searchKeywords != null ? searchKeywords.size() : 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Keyword getItem(int position) {
        return searchKeywords.get(position);
    }

    /**
     * Sets the recent keywords content.
     * 
     * @param searchKeywords
     *            the new recent keywords content
     */
    public void setRecentKeywordsContent(ArrayList<Keyword> searchKeywords) {
        // The list is stored as given, without notifyDataSetChanged, so an attached list view
        // refreshes only when the caller notifies it.
        this.searchKeywords = searchKeywords;
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecentSearchViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in its tag gives the text view directly.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.recent_search_keyword_layout, null);
            viewHolder = new RecentSearchViewHolder();
            viewHolder.keywordTextView = (TextView) convertView
                    .findViewById(R.id.title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecentSearchViewHolder) convertView.getTag();
        }

        Keyword keyword = getItem(position);
        viewHolder.keywordTextView.setText(keyword.getKeywords());
        return convertView;
    }

    /**
     * The Class RecentSearchViewHolder.
     */
    public static class RecentSearchViewHolder {

        /** The view for displaying keyword. */
        private TextView keywordTextView;
    }
}
