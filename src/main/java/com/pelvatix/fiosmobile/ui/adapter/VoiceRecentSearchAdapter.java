/*
 * Binds a cursor of stored voice searches to list rows: newView inflates the row layout once per
 * row, and bindView fills it from the cursor's current row.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

/**
 * Rows of the recent voice searches: the text that each stored search was made with.
 */
public class VoiceRecentSearchAdapter extends CursorAdapter {

	public VoiceRecentSearchAdapter(Context context, Cursor c) {
		// Passing false means no automatic requery; the adapter registers a content observer on
		// the cursor instead.
		super(context, c, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.recent_search_keyword_layout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView) view.findViewById(R.id.title);
		// The column is found by the name displaytext on every bind, so the cursor must include
		// that column.
		textView.setText(cursor.getString(cursor.getColumnIndex("displaytext")));
	}
}
