/*
 * Tests IpgView, the guide grid, drawn at 1000 by 800 px over an EPGProgramGrid of 20 channels
 * numbered 100 to 119. Each channel has one program running for an hour from START. The view
 * reports through a main-looper handler, and the test keeps copies of every message by their what
 * code. The first draw with no blocks marked sends one 2000 request, and marking the blocks stops
 * further requests. A channel jump scrolls and asks from that row. Taps send 2001 with the
 * serialized program, or 2002 with the channel number.
 */
package com.pelvatix.fiosmobile.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The guide grid as TVListingFragment drives it: it asks for the blocks it shows and has not got,
 * and reports taps on programs and channels through the message handler.
 */
@RunWith(RobolectricTestRunner.class)
public class IpgViewTest {

	/**
	 * Half an hour in milliseconds: 1,800,000.
	 */
	private static final long HALF_HOUR = 30 * 60 * 1000L;
	/**
	 * A fixed instant rounded down to a half hour, so program starts line up with the grid's
	 * half-hour steps.
	 */
	private static final long START = 1700000000000L - 1700000000000L % HALF_HOUR;

	/**
	 * Copies of every message the view sent, in the order they were handled.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private EPGProgramGrid grid;
	private IpgView view;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The grid's time starts at START, the same instant as every program.
		grid = new EPGProgramGrid(START);
		List<EPGChannel> channels = new ArrayList<EPGChannel>();
		// Twenty rows, from channel 100 to 119; row i holds channel 100 + i.
		for (int i = 0; i < 20; i++) {
			channels.add(channel(100 + i, "CH" + i));
		}
		grid.addChannels(channels);
		view = new IpgView(activity);
		view.setProgramGrid(grid);
		view.setMessageHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after handleMessage returns, so a copy is kept
				// instead of the original.
				messages.add(Message.obtain(msg));
			}
		});
		// The view needs a measured, laid-out size before drawing, so it knows which rows and
		// times are visible.
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1000, 800);
	}

	private static EPGChannel channel(int number, String name) {
		EPGChannel channel = new EPGChannel();
		channel.setNumber(number);
		channel.setName(name);
		Program program = new Program();
		program.setName("News " + number);
		program.setFiosId("F" + number);
		program.setChannelNumber(number);
		program.setStartTime(START);
		program.setEndTime(START + 2 * HALF_HOUR);
		// Programs are keyed by their start time, and each runs two half hours.
		channel.getProgramMap().put(START, program);
		return channel;
	}

	private void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
		// Drains the looper so messages the draw posts reach the handler before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		// Drains the looper so the click message is recorded before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks out the recorded messages with the given what code, in the order they were sent.
	 */
	private List<Message> sent(int what) {
		List<Message> result = new ArrayList<Message>();
		for (Message message : messages) {
			if (message.what == what) {
				result.add(message);
			}
		}
		return result;
	}

	@Test
	public void asksOnceForTheShownBlocksUntilTheyAreLoaded() {
		draw();
		List<Message> requests = sent(2000);
		// One draw with nothing loaded sends exactly one request, from the first row at START.
		assertEquals(1, requests.size());
		assertEquals(0, requests.get(0).getData().getInt("StartingChannel"));
		assertEquals(START, requests.get(0).getData().getLong("StartingTime"));

		// The answer marks what it brought; nothing shown is missing any more.
		grid.markBlock(0, 19, START, START + 8 * HALF_HOUR);
		// Cleared, so only requests from the second draw are counted.
		messages.clear();
		draw();
		assertTrue(sent(2000).isEmpty());
	}

	@Test
	public void jumpToAChannelScrollsToItsRowAndAsksFromThere() {
		// The jump is applied on the next draw.
		view.setChannelToGoto(105);
		draw();

		assertEquals(105, view.getCurrentChannelNumber());
		Message request = sent(2000).get(0);
		// Channel 105 is row 5, so both the starting row and the jump target carry 5, not the
		// channel number.
		assertEquals(5, request.getData().getInt("StartingChannel"));
		assertEquals(5, request.getData().getInt("JumpToChannel"));
	}

	@Test
	public void tapsReportTheProgramOrTheChannel() throws Exception {
		// Blocks are marked loaded first, so the draw lays out programs and sends no request.
		grid.markBlock(0, 19, START, START + 8 * HALF_HOUR);
		draw();

		// Second row, inside the first program.
		tap(200, 120);
		// Code 2001 carries the tapped program as serialized bytes under ProgramClicked; reading
		// them back gives a TVProgram.
		Message click = sent(2001).get(0);
		TVProgram tapped = (TVProgram) new ObjectInputStream(
				new ByteArrayInputStream(click.getData().getByteArray("ProgramClicked"))).readObject();
		// y 120 is the second row, channel 101, and x 200 falls inside its first program.
		assertEquals("News 101", tapped.getProgram().getName());
		assertEquals("CH1", tapped.getChannelName());

		// The channel column.
		tap(20, 120);
		// A tap on the channel column sends 2002 with the channel number in arg1: 101 for the
		// second row.
		assertEquals(101, sent(2002).get(0).arg1);
	}
}
