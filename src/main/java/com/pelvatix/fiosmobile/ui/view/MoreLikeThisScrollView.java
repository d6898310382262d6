/*
 * Acts as a horizontal scroller that watches one thumbnail and calls the listener once when that
 * thumbnail scrolls fully out of sight. setUnlockPosition arms the watch, -1 disarms it, and reset
 * runs after each notification.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.OnItemScrollListener;

public class MoreLikeThisScrollView extends HorizontalScrollView {

	private static final String TAG = MoreLikeThisScrollView.class.getSimpleName();
	public MoreLikeThisScrollView(Context context) {
		super(context);
	}

	public MoreLikeThisScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoreLikeThisScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int mUnlockPosition = -1;
	private OnItemScrollListener mListener;
	/**
	 * getLocalVisibleRect overwrites this reusable rect on every call, so its starting value,
	 * computed while the width is still zero, is never used.
	 */
	private Rect scrollBounds = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
	private ImageView[] mThumbnailImageViews;

	public void setListener(OnItemScrollListener listener) {
		mListener = listener;
	}

	public void setThumbnailImageViews(ImageView[] thumbnailImageViews) {
		this.mThumbnailImageViews = thumbnailImageViews;
	}

	public void setUnlockPosition(int unlockPosition) {
		this.mUnlockPosition = unlockPosition;
	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The unlock position must be a valid index into the thumbnail array, otherwise the lookup
        // throws.
        if (mUnlockPosition != -1 && mThumbnailImageViews != null) {
			if (mThumbnailImageViews[mUnlockPosition].getLocalVisibleRect(scrollBounds)) {
				MsvLog.i(TAG, "view is visible");
			} else {
				MsvLog.i(TAG, "view is not visible ");
				if (mListener != null) {
					mListener.onItemScrollOutOfScreen();
				}
				// Disarming here means the listener fires only once for each setUnlockPosition
				// call, not on every later scroll step.
				reset();
			}
        }
    }	
    
    public void reset() {
        mUnlockPosition = -1;
    }
}
