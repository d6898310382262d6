/*
 * Each widget is built inside a Robolectric activity and laid out at fixed pixel sizes by the
 * layout helper, then driven the way a user would drive it. The flow layout gets five fixed-size
 * children. The tab strip is bound to a three-page pager and clicked. The series list is
 * long-pressed and then dragged with touch events fed straight into it. Each test checks both the
 * resulting geometry or row order and what the widget reported to its listeners.
 */
package com.pelvatix.fiosmobile.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.ui.adapter.DVRSeriesListAdapter;
import com.pelvatix.fiosmobile.utils.ui.FragmentChangeListner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layout widgets of the DVR and details screens: rating badges that wrap, the tab strip of
 * the DVR pager, and the series list whose rows are dragged to set their priority.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {

	private Activity activity;

	@Before
	public void setUp() {
		// A fully created activity is made for each test; it is the context for every view built
		// here, and its setContentView attaches those views to a window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Width is always measured exactly. A height of 0 means wrap content: it is measured as
	 * UNSPECIFIED, and the view is then laid out at its own measured height, so layout(flow, 150,
	 * 0) lets the flow layout choose how tall it is.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, height == 0 ? View.MeasureSpec.UNSPECIFIED
						: View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height == 0 ? view.getMeasuredHeight() : height);
	}

	@Test
	public void flowLayoutWrapsBadgesThatDoNotFit() {
		FlowLayout flow = new FlowLayout(activity);
		for (int i = 0; i < 5; i++) {
			View badge = new View(activity);
			badge.setLayoutParams(new ViewGroup.LayoutParams(60, 20));
			flow.addView(badge);
		}
		// The expected numbers follow from the widths: two 60 px badges take 120 of the 150 px,
		// and a third would need 180. The five badges therefore fill rows of 2, 2 and 1, and three
		// 20 px rows give a height of 60. The badge at index 2 opens the second row at left 0, top
		// 20.
		layout(flow, 150, 0);

		assertEquals(60, flow.getMeasuredHeight());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(20, flow.getChildAt(2).getTop());
	}

	@Test
	public void tabsFollowThePagerAndReportTheSelectedPage() {
		final List<Integer> updates = new ArrayList<Integer>();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "Tab " + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		SlidingTabLayout tabs = new SlidingTabLayout(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tabs);
		root.addView(pager, new LinearLayout.LayoutParams(400, 400));
		activity.setContentView(root);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);
		tabs.setFragmentChangeListner(new FragmentChangeListner() {
			@Override
			public void update(int fragment_no) {
				updates.add(fragment_no);
			}
		});

		// The strip is expected as the layout's first child, with one TextView per pager page
		// titled by getPageTitle.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("Tab 2", ((TextView) strip.getChildAt(2)).getText().toString());

		// One click on the third tab must move the pager to page 2, call the listener exactly once
		// with 2, and mark that tab selected.
		strip.getChildAt(2).performClick();

		assertEquals(2, pager.getCurrentItem());
		assertEquals(Arrays.asList(2), updates);
		assertTrue(strip.getChildAt(2).isSelected());
	}

	@Test
	public void draggedSeriesRowMovesAndReportsItsNewPriority() {
		List<DVRProgram> series = new ArrayList<DVRProgram>();
		for (String name : new String[] {"A", "B", "C"}) {
			DVRProgram program = new DVRProgram(0);
			program.setName(name);
			series.add(program);
		}
		DVRSeriesListAdapter adapter = new DVRSeriesListAdapter(activity, null);
		adapter.setDvrSeriesListData(series);
		DynamicListView list = new DynamicListView(activity);
		list.setAdapter(adapter);
		list.setListData();
		final List<Boolean> refreshOff = new ArrayList<Boolean>();
		final int[] moved = new int[2];
		list.setSwipeToRefreshListener(new DynamicListView.SwipeToRefreshListener() {
			@Override
			public void disableSwipeToRefresh(boolean disableSwipeToRefreshFlag) {
				refreshOff.add(disableSwipeToRefreshFlag);
			}
		});
		list.setSwipeItemPOsitionListener(new DynamicListView.SwipeItemPositionListener() {
			@Override
			public void swipeItemPosition(int pre, int post) {
				moved[0] = pre;
				moved[1] = post;
			}
		});
		activity.setContentView(list);
		layout(list, 400, 600);

		// The long-click listener is fetched and called directly for row 0, which starts dragging
		// "A" without a real press.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		View lastRow = list.getChildAt(2);
		// The touch goes to the vertical middle of the last row, so the dragged row crosses it;
		// MOVE and then UP at that y drop "A" into position 2.
		float y = lastRow.getTop() + lastRow.getHeight() / 2f;
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));

		assertEquals("B", adapter.getAdapterList().get(0).getName());
		assertEquals("A", adapter.getAdapterList().get(2).getName());
		assertEquals(0, moved[0]);
		assertEquals(2, moved[1]);
		// Swipe-to-refresh is expected to be turned off when the drag starts and back on when it
		// ends, in that order.
		assertEquals(Arrays.asList(true, false), refreshOff);
	}
}
