package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The TV guide grid. It draws the channels of an EPGProgramGrid as rows and their programs as
 * cells along a time axis, pans in both directions, and talks to its owner through the message
 * handler:
 * 999 is the answer to its request, the grid given next (arg2: its channel count),
 * 2000 asks for the programs of a part of the grid that is shown but not loaded (data: StartingTime,
 * StartingChannel and JumpToChannel as channel indexes, NumberMinutes, NumberChannels),
 * 2001 is a tap on a program (data: ProgramClicked, a serialized TVProgram),
 * 2002 is a tap on a channel (arg1: channel number),
 * 2003 is a long press on a program (data: ProgramLongClicked).
 */
public class IpgView extends View {

	private static final String TAG = IpgView.class.getSimpleName();

	public static final int MSG_HTTP_RESULT = 999;
	public static final int MSG_REFRESH = 2000;
	public static final int MSG_PROGRAM_CLICKED = 2001;
	public static final int MSG_CHANNEL_CLICKED = 2002;
	public static final int MSG_PROGRAM_LONG_CLICKED = 2003;

	private static final long HALF_HOUR = 30 * 60 * 1000L;
	private static final long MINUTE = 60 * 1000L;
	/**
	 * A request for the same part of the grid is not repeated within this time.
	 */
	private static final long REQUEST_RETRY_MILLIS = 2000L;

	private static final int COLOR_BACKGROUND = Color.rgb(24, 24, 24);
	private static final int COLOR_HEADER = Color.rgb(50, 50, 50);
	private static final int COLOR_CHANNEL = Color.rgb(40, 40, 40);
	private static final int COLOR_PROGRAM = Color.rgb(64, 64, 64);
	private static final int COLOR_CATEGORY = Color.rgb(30, 90, 140);
	private static final int COLOR_CLICKED = Color.rgb(200, 120, 0);
	private static final int COLOR_LINE = Color.rgb(110, 110, 110);
	private static final int COLOR_NOW = Color.rgb(230, 40, 40);

	private final float mChannelColumnWidth;
	private final float mRowHeight;
	private final float mHeaderHeight;
	private final float mPixelsPerMilli;
	private final Paint mFillPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestureDetector;
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("h:mm a", Locale.US);
	private final SimpleDateFormat mDayFormat = new SimpleDateFormat("EEE M/d", Locale.US);

	private EPGProgramGrid mProgramGrid;
	private Handler mMessageHandler;
	/**
	 * Time at the left edge of the program area, in milliseconds.
	 */
	private long mTimeOffset;
	/**
	 * Vertical scroll of the rows, in pixels.
	 */
	private float mChannelPanOffset;
	/**
	 * Channel number to bring to the top at the next draw, or -1.
	 */
	private int mChannelToGoto = -1;
	private int mJumpToChannelIndex;
	private Program mProgramOnceClicked;
	private Program mProgramUnBlocked;
	private int mSelectedCategoryIndex;
	private String mSelectedCategory;
	private boolean mPaused;
	private String mLastRequestKey;
	private long mLastRequestTime;
	private boolean mAwaitingGrid;

	/**
	 * Redraws once a minute while resumed, which moves the current time line along.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			postDelayed(this, MINUTE);
		}
	};

	public IpgView(Context context) {
		this(context, null);
	}

	public IpgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IpgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mChannelColumnWidth = dp(90);
		mRowHeight = dp(60);
		mHeaderHeight = dp(30);
		// 150 dp for each half hour
		mPixelsPerMilli = dp(150) / HALF_HOUR;
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		mTextPaint.setColor(Color.WHITE);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setProgramGrid(EPGProgramGrid programGrid) {
		if (mAwaitingGrid && mMessageHandler != null && programGrid != null) {
			mAwaitingGrid = false;
			Message.obtain(mMessageHandler, MSG_HTTP_RESULT, 0, programGrid.getChannelList().size()).sendToTarget();
		}
		mProgramGrid = programGrid;
		mLastRequestKey = null;
		if (programGrid != null && mTimeOffset < programGrid.getStartingTime()) {
			mTimeOffset = programGrid.getStartingTime();
		}
	}

	/**
	 * Brings the channel with this number, or the next higher one, to the top at the next draw.
	 */
	public void setChannelToGoto(int channelNumber) {
		mChannelToGoto = channelNumber;
	}

	/**
	 * Sets the time shown at the left edge of the programs.
	 */
	public void setTimePanOffsetInMillis(long timeInMillis) {
		mTimeOffset = timeInMillis;
		mLastRequestKey = null;
	}

	public void resetChannelPanOffset() {
		mChannelPanOffset = 0;
	}

	public long getCurrentTime() {
		return mTimeOffset;
	}

	/**
	 * Number of the channel in the top row.
	 */
	public int getCurrentChannelNumber() {
		if (mChannelToGoto != -1) {
			return mChannelToGoto;
		}
		List<EPGChannel> channels = getChannels();
		int row = (int) (mChannelPanOffset / mRowHeight);
		return (row < channels.size()) ? channels.get(row).getNumber() : 1;
	}

	/**
	 * The program drawn highlighted, such as the one whose menu is open.
	 */
	public void setProgramOnceClicked(Program program) {
		mProgramOnceClicked = program;
	}

	public Program getProgramOnceClicked() {
		return mProgramOnceClicked;
	}

	/**
	 * The program whose parental block was lifted with the PIN; it shows its title.
	 */
	public void setProgramUnBlocked(Program program) {
		mProgramUnBlocked = program;
	}

	public Program getProgramUnBlocked() {
		return mProgramUnBlocked;
	}

	/**
	 * Same program: same fios id on the same channel at the same start time.
	 */
	public boolean checkIfSameProg(Program first, Program second) {
		if (first == null || second == null) {
			return false;
		}
		return TextUtils.equals(first.getFiosId(), second.getFiosId())
				&& first.getChannelNumber() == second.getChannelNumber()
				&& first.getStartTime() == second.getStartTime();
	}

	public void setMessageHandler(Handler handler) {
		mMessageHandler = handler;
	}

	public Handler getMessageHandler() {
		return mMessageHandler;
	}

	/**
	 * Programs of the selected category are drawn highlighted; index 0 is all categories.
	 */
	public void setSelectedCategoryIndex(int index) {
		mSelectedCategoryIndex = index;
	}

	public void setSelectedCategory(String category) {
		mSelectedCategory = category;
	}

	public void pause() {
		mPaused = true;
		removeCallbacks(mTick);
	}

	public void resume() {
		mPaused = false;
		removeCallbacks(mTick);
		postDelayed(mTick, MINUTE);
	}

	public void destroy() {
		pause();
		mMessageHandler = null;
		mProgramGrid = null;
		mProgramOnceClicked = null;
		mProgramUnBlocked = null;
	}

	private List<EPGChannel> getChannels() {
		return mProgramGrid == null ? java.util.Collections.<EPGChannel>emptyList()
				: mProgramGrid.getChannelList();
	}

	private float getMaxChannelPan(int channelCount) {
		return Math.max(0, channelCount * mRowHeight - (getHeight() - mHeaderHeight));
	}

	private long getTimeSpan() {
		return (long) ((getWidth() - mChannelColumnWidth) / mPixelsPerMilli);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(COLOR_BACKGROUND);
		List<EPGChannel> channels = getChannels();
		if (channels.isEmpty()) {
			return;
		}
		applyChannelToGoto(channels);
		mChannelPanOffset = Math.min(Math.max(0, mChannelPanOffset), getMaxChannelPan(channels.size()));
		if (mTimeOffset < mProgramGrid.getStartingTime()) {
			mTimeOffset = mProgramGrid.getStartingTime();
		}
		int firstRow = (int) (mChannelPanOffset / mRowHeight);
		int lastRow = Math.min(channels.size() - 1,
				(int) ((mChannelPanOffset + getHeight() - mHeaderHeight) / mRowHeight));
		long endTime = mTimeOffset + getTimeSpan();

		canvas.save();
		canvas.clipRect(0, mHeaderHeight, getWidth(), getHeight());
		for (int row = firstRow; row <= lastRow; row++) {
			float top = mHeaderHeight + row * mRowHeight - mChannelPanOffset;
			drawPrograms(canvas, channels.get(row), top, endTime);
			drawChannel(canvas, channels.get(row), top);
		}
		canvas.restore();
		drawHeader(canvas, endTime);
		requestMissingBlocks(firstRow, lastRow, endTime);
	}

	private void applyChannelToGoto(List<EPGChannel> channels) {
		if (mChannelToGoto == -1) {
			return;
		}
		int index = channels.size() - 1;
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getNumber() >= mChannelToGoto) {
				index = i;
				break;
			}
		}
		mChannelPanOffset = index * mRowHeight;
		mJumpToChannelIndex = index;
		mChannelToGoto = -1;
	}

	private void drawChannel(Canvas canvas, EPGChannel channel, float top) {
		mFillPaint.setColor(COLOR_CHANNEL);
		canvas.drawRect(0, top, mChannelColumnWidth, top + mRowHeight - 1, mFillPaint);
		float textX = dp(6);
		canvas.drawText(String.valueOf(channel.getNumber()), textX, top + mRowHeight / 2 - dp(2), mTextPaint);
		if (channel.getName() != null) {
			drawClippedText(canvas, channel.getName(), textX, top + mRowHeight / 2 + mTextPaint.getTextSize(),
					mChannelColumnWidth - 2 * textX);
		}
	}

	private void drawPrograms(Canvas canvas, EPGChannel channel, float top, long endTime) {
		ConcurrentSkipListMap<Long, Program> programMap = channel.getProgramMap();
		if (programMap == null || programMap.isEmpty()) {
			return;
		}
		Long fromKey = programMap.floorKey(mTimeOffset);
		NavigableMap<Long, Program> visible = programMap.subMap(fromKey != null ? fromKey : mTimeOffset, true,
				endTime, false);
		for (Map.Entry<Long, Program> entry : visible.entrySet()) {
			Program program = entry.getValue();
			if (program.getEndTime() <= mTimeOffset) {
				continue;
			}
			float left = xForTime(Math.max(program.getStartTime(), mTimeOffset));
			float right = xForTime(Math.min(program.getEndTime(), endTime));
			mFillPaint.setColor(getProgramColor(program));
			canvas.drawRect(left, top, right - 1, top + mRowHeight - 1, mFillPaint);
			String title = isBlocked(program) ? getContext().getString(R.string.blocked_content) : program.getName();
			if (title != null) {
				drawClippedText(canvas, title, left + dp(6), top + mRowHeight / 2 + mTextPaint.getTextSize() / 3,
						right - left - dp(12));
			}
			// A dot marks a program that is recording or scheduled to record.
			if (program.isRecording() || program.isScheduled()) {
				mFillPaint.setColor(COLOR_NOW);
				canvas.drawCircle(right - dp(8), top + dp(8), dp(4), mFillPaint);
			}
		}
		long now = System.currentTimeMillis();
		if (now >= mTimeOffset && now < endTime) {
			mFillPaint.setColor(COLOR_NOW);
			float x = xForTime(now);
			canvas.drawRect(x, top, x + dp(2), top + mRowHeight, mFillPaint);
		}
	}

	private int getProgramColor(Program program) {
		if (checkIfSameProg(program, mProgramOnceClicked)) {
			return COLOR_CLICKED;
		}
		if (mSelectedCategoryIndex > 0 && !TextUtils.isEmpty(mSelectedCategory) && program.getCategory() != null
				&& program.getCategory().toLowerCase(Locale.US).contains(mSelectedCategory.toLowerCase(Locale.US))) {
			return COLOR_CATEGORY;
		}
		return COLOR_PROGRAM;
	}

	/**
	 * A program over the parental rating shows no title, unless it is the one unblocked with the PIN.
	 */
	private boolean isBlocked(Program program) {
		return ParentalControlHelper.isContentBlockedWatchNowOrTVL(program.getTvpg(), program.getRating(),
				ParentalControlHelper.isTVContent(program.getCategory()), getContext())
				&& !checkIfSameProg(program, mProgramUnBlocked);
	}

	private void drawHeader(Canvas canvas, long endTime) {
		mFillPaint.setColor(COLOR_HEADER);
		canvas.drawRect(0, 0, getWidth(), mHeaderHeight, mFillPaint);
		mFillPaint.setColor(COLOR_LINE);
		// Times are those of the set-top box; the day shown is named above the channel column.
		TimeZone stbZone = CommonUtils.getSTBTimeZone();
		mTimeFormat.setTimeZone(stbZone);
		mDayFormat.setTimeZone(stbZone);
		canvas.drawText(mDayFormat.format(new Date(mTimeOffset)), dp(6),
				mHeaderHeight / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
		long slot = mTimeOffset - (mTimeOffset % HALF_HOUR);
		for (; slot < endTime; slot += HALF_HOUR) {
			float x = xForTime(Math.max(slot, mTimeOffset));
			canvas.drawRect(x, 0, x + 1, mHeaderHeight, mFillPaint);
			canvas.drawText(mTimeFormat.format(new Date(Math.max(slot, mTimeOffset))), x + dp(4),
					mHeaderHeight / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
		}
	}

	private void drawClippedText(Canvas canvas, String text, float x, float y, float maxWidth) {
		if (maxWidth <= 0) {
			return;
		}
		int count = mTextPaint.breakText(text, true, maxWidth, null);
		canvas.drawText(text, 0, count, x, y, mTextPaint);
	}

	private float xForTime(long time) {
		return mChannelColumnWidth + (time - mTimeOffset) * mPixelsPerMilli;
	}

	/**
	 * Asks the owner for the first shown half hour block that has not been loaded, starting with
	 * the top row. The answer marks the blocks it covers, so each block is asked for once.
	 */
	private void requestMissingBlocks(int firstRow, int lastRow, long endTime) {
		if (mMessageHandler == null || mPaused) {
			return;
		}
		long gridStart = mProgramGrid.getStartingTime();
		long firstSlot = gridStart + ((mTimeOffset - gridStart) / HALF_HOUR) * HALF_HOUR;
		for (int row = firstRow; row <= lastRow; row++) {
			for (long slot = firstSlot; slot < endTime; slot += HALF_HOUR) {
				if (!mProgramGrid.isBlockLoaded(row, slot)) {
					sendRefreshRequest(row, slot);
					return;
				}
			}
		}
	}

	private void sendRefreshRequest(int row, long slot) {
		String key = row + ":" + slot;
		long now = System.currentTimeMillis();
		if (key.equals(mLastRequestKey) && now - mLastRequestTime < REQUEST_RETRY_MILLIS) {
			return;
		}
		mLastRequestKey = key;
		mLastRequestTime = now;
		Bundle bundle = new Bundle();
		bundle.putLong("StartingTime", slot);
		bundle.putInt("StartingChannel", row);
		bundle.putInt("NumberMinutes", 240);
		bundle.putInt("NumberChannels", EPGView.EPG_CHANNEL_PAGE_SIZE);
		// A jump made with setChannelToGoto is reported once, with the row it landed on.
		bundle.putInt("JumpToChannel", mJumpToChannelIndex == row ? mJumpToChannelIndex : 0);
		mJumpToChannelIndex = 0;
		mAwaitingGrid = true;
		Message message = Message.obtain(mMessageHandler, MSG_REFRESH);
		message.setData(bundle);
		message.sendToTarget();
	}

	private void sendProgramMessage(int what, String key, float x, float y) {
		if (mMessageHandler == null || y < mHeaderHeight) {
			return;
		}
		List<EPGChannel> channels = getChannels();
		int row = (int) ((y - mHeaderHeight + mChannelPanOffset) / mRowHeight);
		if (row < 0 || row >= channels.size()) {
			return;
		}
		EPGChannel channel = channels.get(row);
		if (x < mChannelColumnWidth) {
			if (what == MSG_PROGRAM_CLICKED) {
				Message.obtain(mMessageHandler, MSG_CHANNEL_CLICKED, channel.getNumber(), 0).sendToTarget();
			}
			return;
		}
		long time = mTimeOffset + (long) ((x - mChannelColumnWidth) / mPixelsPerMilli);
		ConcurrentSkipListMap<Long, Program> programMap = channel.getProgramMap();
		if (programMap == null) {
			return;
		}
		Map.Entry<Long, Program> entry = programMap.floorEntry(time);
		if (entry == null || entry.getValue().getEndTime() <= time) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new TVProgram(entry.getValue(), channel.getName(), channel.isLiveTv()));
			out.close();
			Bundle bundle = new Bundle();
			bundle.putByteArray(key, bytes.toByteArray());
			Message message = Message.obtain(mMessageHandler, what);
			message.setData(bundle);
			message.sendToTarget();
		} catch (IOException e) {
			MsvLog.e(TAG, e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			getParent().requestDisallowInterceptTouchEvent(true);
			mTimeOffset += (long) (distanceX / mPixelsPerMilli);
			if (mProgramGrid != null && mTimeOffset < mProgramGrid.getStartingTime()) {
				mTimeOffset = mProgramGrid.getStartingTime();
			}
			mChannelPanOffset = Math.min(Math.max(0, mChannelPanOffset + distanceY),
					getMaxChannelPan(getChannels().size()));
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			sendProgramMessage(MSG_PROGRAM_CLICKED, "ProgramClicked", e.getX(), e.getY());
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			sendProgramMessage(MSG_PROGRAM_LONG_CLICKED, "ProgramLongClicked", e.getX(), e.getY());
		}
	}
}
