/*
 * The drawable is read once from the theme in the constructor. getItemOffsets reserves its
 * intrinsic height under each item, and onDraw paints it into that gap for every attached child,
 * across the list's width inside its padding. Without a theme divider both do nothing.
 */
package com.pelvatix.fiosmobile.mystuff.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (android:listDivider) below each row of a vertical list, as a
 * ListView does.
 */
public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecorator(Context context) {
        // The array holds only this one attribute, so it is index 0, and it is recycled as soon as
        // the drawable is read.
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserving the height keeps the divider from overlapping the next row; it is 0 when there
        // is no drawable.
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin puts the divider in the reserved gap: a child with
            // bottom 200, margin 4 and a divider of height 2 gets a divider from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
