package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelvatix.fiosmobile.ui.adapter.DVRSeriesListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * ListView whose rows can be reordered by dragging: a long press picks a row up, moving the finger
 * moves it through the list, and lifting the finger drops it. The adapter's list is reordered in
 * place while dragging. On the drop the listener hears the row's start and end positions, and
 * pull-to-refresh is switched off for as long as a row is held.
 */
public class DynamicListView extends ListView {

	/**
	 * Told to switch pull-to-refresh off while a row is dragged and on again after the drop.
	 */
	public interface SwipeToRefreshListener {
		void disableSwipeToRefresh(boolean disableSwipeToRefreshFlag);
	}

	/**
	 * Told where a dragged row started and where it was dropped.
	 */
	public interface SwipeItemPositionListener {
		void swipeItemPosition(int pre, int post);
	}

	private List<?> mListData;
	private SwipeToRefreshListener mSwipeToRefreshListener;
	private SwipeItemPositionListener mSwipeItemPositionListener;
	/**
	 * -1 while no row is held.
	 */
	private int mStartPosition = AdapterView.INVALID_POSITION;
	private int mDragPosition = AdapterView.INVALID_POSITION;

	public DynamicListView(Context context) {
		super(context);
		init();
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(position);
			}
		});
	}

	/**
	 * Takes the rows to reorder from the adapter set on this list. Call again after the adapter's
	 * list is replaced.
	 */
	public void setListData() {
		if (getAdapter() instanceof DVRSeriesListAdapter) {
			mListData = ((DVRSeriesListAdapter) getAdapter()).getAdapterList();
		} else {
			mListData = null;
		}
	}

	public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
		mSwipeToRefreshListener = listener;
	}

	public void setSwipeItemPOsitionListener(SwipeItemPositionListener listener) {
		mSwipeItemPositionListener = listener;
	}

	private boolean startDrag(int position) {
		if (mListData == null || position < 0 || position >= mListData.size()) {
			return false;
		}
		mStartPosition = position;
		mDragPosition = position;
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mSwipeToRefreshListener != null) {
			mSwipeToRefreshListener.disableSwipeToRefresh(true);
		}
		updatePressedRow();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int target = pointToPosition((int) event.getX(), (int) event.getY());
				if (target != AdapterView.INVALID_POSITION && target < mListData.size()) {
					moveDraggedRow(target);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				return true;
			default:
				return true;
		}
	}

	/**
	 * Moves the held row one step at a time, so the rows in between keep their order.
	 */
	private void moveDraggedRow(int target) {
		while (mDragPosition != target) {
			int next = mDragPosition < target ? mDragPosition + 1 : mDragPosition - 1;
			Collections.swap(mListData, mDragPosition, next);
			mDragPosition = next;
		}
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		updatePressedRow();
	}

	private void updatePressedRow() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(getFirstVisiblePosition() + i == mDragPosition);
		}
	}

	private void endDrag() {
		int pre = mStartPosition;
		int post = mDragPosition;
		mStartPosition = AdapterView.INVALID_POSITION;
		mDragPosition = AdapterView.INVALID_POSITION;
		updatePressedRow();
		if (mSwipeToRefreshListener != null) {
			mSwipeToRefreshListener.disableSwipeToRefresh(false);
		}
		// A row dropped where it started is not reported.
		if (pre != post && mSwipeItemPositionListener != null) {
			mSwipeItemPositionListener.swipeItemPosition(pre, post);
		}
	}
}
