package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.utils.ui.FragmentChangeListner;

/**
 * Tab strip for a ViewPager: one tab per page, titled by the adapter's page title. Tapping a tab
 * moves the pager there, and a line under the selected tab follows the pager. Each page selection
 * is reported to the FragmentChangeListner.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int INDICATOR_HEIGHT_DIPS = 3;
	private static final int TAB_PADDING_DIPS = 16;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private final InternalPageChangeListener mPageChangeListener = new InternalPageChangeListener();
	private FragmentChangeListner mFragmentChangeListner;
	private boolean mDistributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * With true every tab gets the same share of the width. Call before setViewPager.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * The indicator takes the colours in turn, tab by tab; one colour serves every tab.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.mIndicatorColors = colors;
		mTabStrip.invalidate();
	}

	public void setFragmentChangeListner(FragmentChangeListner fragmentChangeListner) {
		mFragmentChangeListner = fragmentChangeListner;
	}

	/**
	 * The pager must already hold its adapter, because the tabs are built from it here.
	 */
	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageChangeListener);
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_PADDING_DIPS,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(padding, padding, padding, padding);
			tabView.setText(adapter.getPageTitle(i));
			if (mDistributeEvenly) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				tabView.setLayoutParams(lp);
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView);
		}
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
	}

	private void scrollToTab(int tabIndex, float positionOffset) {
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft()
					+ Math.round(positionOffset * selectedChild.getWidth());
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position < mTabStrip.getChildCount()) {
				mTabStrip.onViewPagerPageChanged(position, positionOffset);
				scrollToTab(position, positionOffset);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mTabStrip.onViewPagerPageChanged(position, 0f);
			scrollToTab(position, 0f);
			if (mFragmentChangeListner != null) {
				mFragmentChangeListner.update(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The indicator follows onPageScrolled.
		}
	}

	/**
	 * The row of tabs; draws the indicator under the selected tab, sliding while the pager moves.
	 */
	private static class TabStrip extends LinearLayout {

		private final Paint mIndicatorPaint = new Paint();
		private final int mIndicatorHeight;
		private int[] mIndicatorColors = {0xFF33B5E5};
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					INDICATOR_HEIGHT_DIPS, getResources().getDisplayMetrics());
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(i == position);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (getChildCount() == 0 || mSelectedPosition >= getChildCount()) {
				return;
			}
			View selectedTab = getChildAt(mSelectedPosition);
			int left = selectedTab.getLeft();
			int right = selectedTab.getRight();
			// Between two pages the line spans from the current tab towards the next one.
			if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
				View nextTab = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
			}
			mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
			canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
		}
	}
}
