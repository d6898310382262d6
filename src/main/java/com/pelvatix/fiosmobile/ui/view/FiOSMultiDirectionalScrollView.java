/*
 * Lays out adapter items left to right from a first position and a pixel offset, measuring each at
 * its own width, and rebuilds the whole row on every layout or scroll step. Touch goes through a
 * GestureDetector: drags and flings shift the offset, an OverScroller drives flings frame by frame
 * from computeScroll, and taps become item clicks. Views that leave the row go to per-type scrap
 * lists for the adapter to reuse.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Horizontal list that scrolls sideways inside vertical lists: the channel strip of the player
 * and the rows of the On Demand featured page. It builds only the visible items from its adapter,
 * reuses the views that scroll out, and reports scroll state and position like a ListView.
 */
public class FiOSMultiDirectionalScrollView extends AdapterView<ListAdapter> {

	/**
	 * Scroll callbacks; the states are those of AbsListView.OnScrollListener: 0 idle, 1 touch
	 * scroll, 2 fling.
	 */
	public interface OnScrollListener {

		void onScrollStateChanged(FiOSMultiDirectionalScrollView view, int scrollState);

		void onScroll(FiOSMultiDirectionalScrollView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	private static final int SCROLL_STATE_FLING = 2;

	private ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	/**
	 * Adapter position of the leftmost child, and that child's left edge (0 or less).
	 */
	private int mFirstPosition;
	private int mFirstOffset;
	/**
	 * Adapter position of the first child as last laid out, for recycling by view type.
	 */
	private int mChildrenFirstPosition;
	private int mSelectedPosition = INVALID_POSITION;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * Scrap views keyed by the adapter's view type: obtainView passes the last one of the item's
	 * type to getView as convertView, and recycleView files each view under the type of the
	 * position it showed.
	 */
	private final SparseArray<ArrayList<View>> mRecycledViews = new SparseArray<ArrayList<View>>();
	private final GestureDetector mGestureDetector;
	private final OverScroller mScroller;
	private final int mTouchSlop;
	/**
	 * X of the last ACTION_DOWN, which onInterceptTouchEvent compares with later moves against the
	 * touch slop.
	 */
	private float mDownX;
	/**
	 * Scroller x at the previous fling frame; because the fling starts at 0, each frame scrolls by
	 * the change since then.
	 */
	private int mLastFlingX;

	/**
	 * onChanged keeps the first position and offset, so the row stays where it was; onInvalidated
	 * goes back to the first item.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstOffset = 0;
			requestLayout();
		}
	};

	public FiOSMultiDirectionalScrollView(Context context) {
		this(context, null);
	}

	public FiOSMultiDirectionalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FiOSMultiDirectionalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// Scrap from the old adapter is dropped, because its views and view types need not fit the
		// new one.
		mRecycledViews.clear();
		removeAllViewsInLayout();
		mFirstPosition = 0;
		mFirstOffset = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public View getSelectedView() {
		int index = mSelectedPosition - mFirstPosition;
		return (index >= 0 && index < getChildCount()) ? getChildAt(index) : null;
	}

	/**
	 * Puts the item at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		setSelectionFromOffset(position, 0);
	}

	/**
	 * Puts the item's left edge at the given distance from the view's left edge.
	 */
	public void setSelectionFromOffset(int position, int offset) {
		// A running fling is stopped so it cannot move the row away from the new position. A
		// negative position is placed as 0, while mSelectedPosition keeps the value as given.
		mScroller.forceFinished(true);
		mSelectedPosition = position;
		mFirstPosition = Math.max(0, position);
		mFirstOffset = offset;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	/**
	 * Rebuilds the visible items from mFirstPosition and mFirstOffset, keeping the row inside its
	 * ends: no gap before the first item or after the last one.
	 */
	private void layoutChildren() {
		// Every layout starts from an empty row: the current children go to scrap, and obtainView
		// takes them back.
		recycleAllChildren();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mFirstPosition = 0;
			mFirstOffset = 0;
			return;
		}
		// If the data shrank below the first position, the row jumps to the last item, and the
		// pull-back below then fills the view from the left.
		if (mFirstPosition >= count) {
			mFirstPosition = count - 1;
			mFirstOffset = 0;
		}
		int width = getWidth();
		// Drops the items that lie wholly left of the view.
		View first = obtainView(mFirstPosition);
		// Example with items 100 px wide and an offset of -250: item 0 ends at -150, so the row
		// moves to position 1 at -150, then to position 2 at -50, where the item ends at +50 and
		// stays first.
		while (mFirstOffset + first.getMeasuredWidth() <= 0 && mFirstPosition < count - 1) {
			mFirstOffset += first.getMeasuredWidth();
			recycleView(mFirstPosition, first);
			mFirstPosition++;
			first = obtainView(mFirstPosition);
		}
		ArrayList<View> views = new ArrayList<View>();
		views.add(first);
		// Fills a gap on the left with the items before.
		while (mFirstOffset > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			View view = obtainView(mFirstPosition);
			mFirstOffset -= view.getMeasuredWidth();
			views.add(0, view);
		}
		if (mFirstPosition == 0 && mFirstOffset > 0) {
			mFirstOffset = 0;
		}
		int right = mFirstOffset;
		for (View view : views) {
			right += view.getMeasuredWidth();
		}
		int next = mFirstPosition + views.size();
		while (right < width && next < count) {
			View view = obtainView(next++);
			right += view.getMeasuredWidth();
			views.add(view);
		}
		// At the end of the list the row is pulled back so the last item ends at the right edge.
		if (right < width && (mFirstPosition > 0 || mFirstOffset < 0)) {
			mFirstOffset += width - right;
			while (mFirstOffset > 0 && mFirstPosition > 0) {
				mFirstPosition--;
				View view = obtainView(mFirstPosition);
				mFirstOffset -= view.getMeasuredWidth();
				views.add(0, view);
			}
			if (mFirstPosition == 0 && mFirstOffset > 0) {
				mFirstOffset = 0;
			}
		}
		// Kept apart from mFirstPosition, which scrolling changes before the next layout, so
		// recycleAllChildren files each child under the position it actually shows.
		mChildrenFirstPosition = mFirstPosition;
		int x = mFirstOffset;
		for (View view : views) {
			// addViewInLayout adds the child without asking for another layout, since this code
			// already runs inside one.
			addViewInLayout(view, -1, view.getLayoutParams(), true);
			view.layout(x, 0, x + view.getMeasuredWidth(), view.getMeasuredHeight());
			x += view.getMeasuredWidth();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), count);
		}
		invalidate();
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mRecycledViews.get(type);
		View convertView = (scrap == null || scrap.isEmpty()) ? null : scrap.remove(scrap.size() - 1);
		View view = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
		}
		// Only a fixed positive width is exact; WRAP_CONTENT and MATCH_PARENT are both measured
		// unbounded, so each item takes its own width.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The height is fixed when one is given, equals the view's height for MATCH_PARENT, and is
		// at most the view's height otherwise.
		int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), params.height == ViewGroup.LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		view.measure(widthSpec, heightSpec);
		return view;
	}

	private void recycleView(int position, View view) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mRecycledViews.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mRecycledViews.put(type, scrap);
		}
		scrap.add(view);
	}

	private void recycleAllChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < getChildCount(); i++) {
			// Children whose positions lie past the adapter's current count are skipped, because
			// those positions no longer exist in the adapter.
			if (mChildrenFirstPosition + i < count) {
				recycleView(mChildrenFirstPosition + i, getChildAt(i));
			}
		}
		removeAllViewsInLayout();
	}

	private void scrollByPixels(int dx) {
		// A positive dx, as GestureDetector's distanceX gives when the finger moves left, shifts
		// the row left; layoutChildren then clamps both ends.
		mFirstOffset -= dx;
		layoutChildren();
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw. While a fling lasts, it steps the row and posts another redraw;
		// when the scroller finishes, the state returns to idle.
		if (mScrollState == SCROLL_STATE_FLING) {
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				scrollByPixels(x - mLastFlingX);
				mLastFlingX = x;
				postInvalidate();
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mGestureDetector.onTouchEvent(event);
				return false;
			case MotionEvent.ACTION_MOVE:
				// A sideways drag past the touch slop is taken from the children.
				if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mScrollState == SCROLL_STATE_TOUCH_SCROLL) {
			setScrollState(SCROLL_STATE_IDLE);
		}
		// Claiming ACTION_DOWN keeps the rest of the gesture coming here even when the detector
		// handles nothing.
		return handled || action == MotionEvent.ACTION_DOWN;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			if (mScrollState == SCROLL_STATE_FLING) {
				setScrollState(SCROLL_STATE_IDLE);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			getParent().requestDisallowInterceptTouchEvent(true);
			setScrollState(SCROLL_STATE_TOUCH_SCROLL);
			scrollByPixels((int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mLastFlingX = 0;
			// The fling starts at 0 with the velocity negated, so its x grows in the same
			// direction as onScroll's distanceX; the wide bounds leave the ends to the clamping in
			// layoutChildren.
			mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			setScrollState(SCROLL_STATE_FLING);
			postInvalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// The tapped child is found by its left and right edges, and its position is the
				// first position plus its child index.
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = mFirstPosition + i;
					mSelectedPosition = position;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
