/*
 * Tests a horizontal list view with an adapter of 20 items, each 100 px wide, in a parent 350 by
 * 100 px. The view has room for three whole items and half of a fourth. Setup records clicks by
 * adapter position and scroll states in order. The tests check the first layout, keeping the last
 * item flush right after a selection near the end, a 250 px drag, and a tap after the drag.
 */
package com.pelvatix.fiosmobile.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sideways list of the player's channel strip: it shows the items that fit, keeps its ends in
 * place, scrolls with the finger and reports taps by adapter position.
 */
@RunWith(RobolectricTestRunner.class)
public class FiOSMultiDirectionalScrollViewTest {

	/**
	 * Built fresh for each test, so scroll position and listeners never carry over.
	 */
	private FiOSMultiDirectionalScrollView view;
	/**
	 * Adapter positions reported by the click listener, in order.
	 */
	private final List<Integer> clicked = new ArrayList<Integer>();
	/**
	 * Scroll states in the order the listener receives them.
	 */
	private final List<Integer> states = new ArrayList<Integer>();

	@Before
	public void setUp() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new FiOSMultiDirectionalScrollView(activity);
		// 20 items, 100 px wide each.
		view.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 20;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Views handed back for reuse are used again; each item is given 100 px width and
				// the full height.
				View item = convertView != null ? convertView : new View(activity);
				item.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				return item;
			}
		});
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				clicked.add(position);
			}
		});
		// Only state changes are recorded; the scroll callback is left empty.
		view.setOnScrollListener(new FiOSMultiDirectionalScrollView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(FiOSMultiDirectionalScrollView v, int scrollState) {
				states.add(scrollState);
			}

			@Override
			public void onScroll(FiOSMultiDirectionalScrollView v, int first, int visible, int total) {
			}
		});
		FrameLayout root = new FrameLayout(activity);
		// The parent gives the view exactly 350 by 100 px.
		root.addView(view, new FrameLayout.LayoutParams(350, 100));
		activity.setContentView(root);
		layout();
	}

	/**
	 * Measures and lays out at the same 350 by 100 px; it must run again after any change of
	 * selection so the children are rebuilt.
	 */
	private void layout() {
		view.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 350, 100);
	}

	/**
	 * Every event is sent at y 50, the middle of the height, so only x moves.
	 */
	private void touch(int action, long downTime, long time, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, 50, 0));
	}

	@Test
	public void showsWhatFitsAndKeepsTheLastItemAtTheRightEdge() {
		assertEquals(0, view.getFirstVisiblePosition());
		// 350 px holds items 0 to 2 whole and half of item 3, so four children are shown.
		assertEquals(4, view.getChildCount());

		view.setSelection(18);
		layout();

		// With the last item's right edge at 350 px, item 19 spans 250 to 350, 18 spans 150 to
		// 250, 17 spans 50 to 150, and 16 spans −50 to 50, so 16 is the first shown.
		assertEquals(16, view.getFirstVisiblePosition());
		assertEquals(19, view.getLastVisiblePosition());
		assertEquals(350, view.getChildAt(view.getChildCount() - 1).getRight());
	}

	@Test
	public void dragScrollsAndTapReportsThePosition() {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, down, 300);
		// A first small move of 50 px to the left, which may be what starts the drag.
		touch(MotionEvent.ACTION_MOVE, down, down + 100, 250);
		touch(MotionEvent.ACTION_MOVE, down, down + 2000, 50);
		// The finger ends at x 50, 250 px left of where it went down.
		touch(MotionEvent.ACTION_UP, down, down + 3000, 50);
		shadowOf(Looper.getMainLooper()).idle();

		// 250 px is two items and 50 px, so item 2 is first, showing from −50 px.
		assertEquals(2, view.getFirstVisiblePosition());
		// The first state recorded comes at the start of the drag, and the last one once the
		// scroll has come to rest.
		assertEquals(Integer.valueOf(1), states.get(0));
		assertEquals(Integer.valueOf(0), states.get(states.size() - 1));

		// The second child shown is item 3.
		long tap = SystemClock.uptimeMillis();
		// Item 2 spans −50 to 50 px and item 3 spans 50 to 150 px, so x 120 falls inside item 3.
		touch(MotionEvent.ACTION_DOWN, tap, tap, 120);
		touch(MotionEvent.ACTION_UP, tap, tap + 10, 120);
		assertEquals(Integer.valueOf(3), clicked.get(0));
	}
}
