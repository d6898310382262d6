package com.pelvatix.fiosmobile.mystuff.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: row n of the cursor is item n. Subclasses bind
 * a view holder to the cursor moved to its row.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * Binds the holder to the cursor, which stands on the holder's row.
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return;
        }
        onBindViewHolder(holder, mCursor);
    }

    /**
     * The number of rows of the cursor, 0 without an open cursor.
     */
    @Override
    public int getItemCount() {
        return (mCursor == null || mCursor.isClosed()) ? 0 : mCursor.getCount();
    }
}
