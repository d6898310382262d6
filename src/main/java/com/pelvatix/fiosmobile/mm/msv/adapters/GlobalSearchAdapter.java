/*
 * Each cursor row only supplies a position. newView inflates a suggestion row with its header and
 * clear-history button hidden, and bindView uses the cursor's current position as an index into
 * the suggestion list given to the constructor. The caller must therefore keep the cursor and the
 * list in the same order and of the same length.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.Suggestion;

import java.util.List;

/**
 * Suggestion rows of the search view. Row n of the cursor stands for suggestion n of the list:
 * the row shows the suggestion's text and its type.
 */
public class GlobalSearchAdapter extends CursorAdapter {

    private final List<Suggestion> mSuggestionList;

    public GlobalSearchAdapter(Context context, Cursor cursor, List<Suggestion> suggestionList) {
        // The false argument turns off auto-requery, so the adapter does not re-run the cursor's
        // query when the cursor's content changes.
        super(context, cursor, false);
        mSuggestionList = suggestionList;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_suggestions_list_item, parent, false);
        view.findViewById(R.id.header_textview).setVisibility(View.GONE);
        view.findViewById(R.id.clear_history_btn).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.suggest_textview);
        TextView typeView = (TextView) view.findViewById(R.id.suggest_type_textview);
        int position = cursor.getPosition();
        // A null list, or a row past the end of the list, leaves the row's text views as they
        // were. For example, with a cursor of 5 rows and a list of 3, rows 3 and 4 are not set.
        if (mSuggestionList != null && position < mSuggestionList.size()) {
            Suggestion suggestion = mSuggestionList.get(position);
            textView.setText(suggestion.getText());
            typeView.setText(suggestion.getType());
        }
    }
}
