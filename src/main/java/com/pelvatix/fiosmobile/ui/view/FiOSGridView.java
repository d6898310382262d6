/*
 * A grid view that, when its height is WRAP_CONTENT, measures tall enough to show every row
 * instead of limiting itself to the height the parent offers.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Grid view for the application
 */
public class FiOSGridView extends GridView {

    public FiOSGridView(Context context) {
        super(context);
    }

    public FiOSGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiOSGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        // Integer.MAX_VALUE >> 2 leaves the two mode bits of a MeasureSpec untouched while giving
        // a very large size. AT_MOST with that size lets GridView add up the heights of all its
        // rows.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Let the grid take all the height it needs when wrapping its content
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
