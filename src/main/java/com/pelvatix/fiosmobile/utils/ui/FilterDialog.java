/*
 * Builds and immediately shows a transparent dialog in one of two modes, chosen by which
 * constructor is used. One mode is a channel entry form that posts the parsed number to a caller's
 * Handler in Message.arg1. The other is a date and time picker that hands a Calendar to a
 * DateTimeSelectedListener. Both modes run the same setup: they look up every known view id and
 * wire only the views the inflated layout contains. In picker mode a day scroller and an hour
 * scroller share the Calendar mTime. Each scroll updates it and, after a short debounce through
 * mHandle, moves the other scroller to match, while the arrow buttons step one scroller and
 * realign the other directly.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollLayout;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollerDataProvider;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements Filter dialog and scroller to select date and time to filter
 * channels
 * 
 */
public class FilterDialog {
	/**
	 * Sent in arg1 when the typed text is not a number, so the receiving Handler can tell it apart
	 * from a real channel.
	 */
	private static final int INVALID_CHANNEL_NUM = -1;
	private Context mContext;
	private View mBaseView;
	private Dialog seekDialog;
	private EditText mChannelInput;
	private Button mCancel, mOk, mDTPOk, mCmdNow, mCmdPrimeTime;
	private TextView mMessage, mTitle;
	private Handler handler;
	private ImageView mPrevDate, mNextDate, mPrevTime, mNextTime;
	/**
	 * Shared selection, written on every scroll and read when aligning scrollers. It starts as the
	 * same Calendar instance that gives both scrollers their initial position.
	 */
	private Calendar mTime;

	/** list of scroller added to <code>FilterDialog</code> **/
	private ArrayList<ScrollLayout> mScrollerList = new ArrayList<ScrollLayout>();
	private DateTimeSelectedListener mDTPListener;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	private static String[] weekDays = { "Sun", "Mon", "Tue", "Wed", "Thu",
			"Fri", "Sat" };
	private static String TODAY = "TODAY";

	private static final int DTP_WIDTH = 90; // width of scroller
	private ScrollLayout mDayScroller, mTimeScroller;

	/**
	 * seek dialog for channel
	 * 
	 * @param context
	 *            Activity context
	 * @param h
	 *            Handler to message channel to fetch presentation from presenter
	 * @param title
	 *            Title of dialog
	 */
	public FilterDialog(Context context, final Handler h, String title) {
		// Only this constructor sets handler, which onOkClick sends to; mDTPListener stays null,
		// so any picker buttons here only dismiss.
		handler = h;
		mContext = context;
		mBaseView = LayoutInflater.from(context).inflate(R.layout.channel_seek,
				null);
		// Views must be looked up before listeners are registered, because registerListeners skips
		// every field that is still null.
		initializeComponents();
		registerListeners();

		if (mTitle != null) {
			mTitle.setText(title);
		}
		// The dialog is shown from inside the constructor, so creating the object is enough to
		// display it.
		seekDialog = new Dialog(context, R.style.TransparentTheme);
		seekDialog.setContentView(mBaseView);
		seekDialog.show();

	}

	/**
	 * Date and time picker type filter dialog for channel
	 * 
	 * @param context
	 *            Activity context
	 * @param listener
	 *            Listener receiving the selected date and time
	 * @param title
	 *            Title of dialog
	 */
	public FilterDialog(Context context, DateTimeSelectedListener listener,
			final String title) {
		// Only this constructor sets mDTPListener; handler stays null in this mode.
		mDTPListener = listener;
		mContext = context;
		mBaseView = LayoutInflater.from(context).inflate(R.layout.dtp_large,
				null);
		initializeComponents();
		registerListeners();

		if (mTitle != null) {
			mTitle.setText(title);
		}
		seekDialog = new Dialog(context, R.style.TransparentTheme);
		seekDialog.setContentView(mBaseView);
		seekDialog.show();

	}

	/**
	 * Looks up the ids of both layouts, and any id the inflated layout lacks yields null. The
	 * scroller setup runs only when both scrollers were found.
	 */
	private void initializeComponents() {
		mChannelInput = (EditText) mBaseView
				.findViewById(R.id.channel_to_seek);
		mCancel = (Button) mBaseView.findViewById(R.id.btn_cancel);
		mOk = (Button) mBaseView.findViewById(R.id.btn_ok);
		mMessage = (TextView) mBaseView.findViewById(R.id.txt_message);

		mDayScroller = (ScrollLayout) mBaseView.findViewById(R.id.date);
		mTimeScroller = (ScrollLayout) mBaseView.findViewById(R.id.time);
		mPrevDate = (ImageView) mBaseView.findViewById(R.id.imgPrevDate);
		mNextDate = (ImageView) mBaseView.findViewById(R.id.imgNextDate);
		mPrevTime = (ImageView) mBaseView.findViewById(R.id.imgPrevTime);
		mNextTime = (ImageView) mBaseView.findViewById(R.id.imgNextTime);

		if (null != mDayScroller && null != mTimeScroller) {
			// mTime and the starting position of both scrollers come from this one Calendar.
			Calendar calendar = CommonUtils.getTimeZoneForTVListingFilter(0);
			mTime = calendar;

			mDayScroller.setLabeler(yearLabeler, calendar.getTimeInMillis(),
					DTP_WIDTH, 1);
			// Day range runs from 00:00:00.000 of the start date to 23:59:59.999 seven days later,
			// eight calendar dates in all.
			Calendar calDay = CommonUtils.getTimeZoneForTVListingFilter(0);
			calDay.set(Calendar.HOUR_OF_DAY, 0);
			calDay.set(Calendar.MINUTE, 0);
			calDay.set(Calendar.SECOND, 0);
			calDay.set(Calendar.MILLISECOND, 0);
			mDayScroller.setMinLimit(calDay.getTimeInMillis());
			calDay.add(Calendar.DAY_OF_YEAR, 7);
			calDay.set(Calendar.HOUR_OF_DAY, 23);
			calDay.set(Calendar.MINUTE, 59);
			calDay.set(Calendar.SECOND, 59);
			calDay.set(Calendar.MILLISECOND, 999);
			mDayScroller.setMaxLimit(calDay.getTimeInMillis());
			mScrollerList.add(mDayScroller);

			mTimeScroller.setLabeler(timeLabeler, calendar.getTimeInMillis(),
					DTP_WIDTH, 1);

			// Hour range runs from the top of the start hour to that same time seven days later,
			// e.g. a start at 14:37 gives 14:00 through 14:00 a week on. Unlike the day range, it
			// is not stretched to the end of the last day.
			Calendar calTime = CommonUtils.getTimeZoneForTVListingFilter(0);
			calTime.set(Calendar.MINUTE, 0);
			calTime.set(Calendar.SECOND, 0);
			calTime.set(Calendar.MILLISECOND, 0);
			mTimeScroller.setMinLimit(calTime.getTimeInMillis());
			calTime.add(Calendar.DAY_OF_YEAR, 7);
			mTimeScroller.setMaxLimit(calTime.getTimeInMillis());
			mScrollerList.add(mTimeScroller);
			// Listeners are attached only after both scrollers are in mScrollerList, because
			// setListeners walks just that list.
			setListeners();

		}

		// Looked up whether or not the scrollers exist, so these buttons are wired in either
		// layout.
		mDTPOk = (Button) mBaseView.findViewById(R.id.cmd_ok);
		mCmdNow = (Button) mBaseView.findViewById(R.id.cmd_now);
		mCmdPrimeTime = (Button) mBaseView.findViewById(R.id.cmd_prime_time);
		if (mDTPOk != null) {
			mDTPOk.setVisibility(View.VISIBLE);
		}
		// Found last; the constructors set its text only after this method returns.
		mTitle = (TextView) mBaseView.findViewById(R.id.title);
	}

	/**
	 * Each listener captures its own scroller, so the delayed message can name which one moved.
	 */
	private void setListeners() {
		for (final ScrollLayout sl : mScrollerList) {
			sl.setOnScrollListener(new ScrollLayout.OnScrollListener() {

				@Override
				public void onScroll(long x) {
					// The scrolled position replaces the shared time. For a scroller of type 1,
					// hour and minute are then copied back from the hour scroller, so only the
					// date comes from x.
					mTime.setTimeInMillis(x);
					if (sl.getType() == 1) {
						Calendar cal = mTimeScroller.getSelectedTime();
						mTime.set(Calendar.HOUR_OF_DAY,
								cal.get(Calendar.HOUR_OF_DAY));
						mTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
					}

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = sl;

					if (mHandle != null && msg != null) {
						// Removing pending messages first turns a burst of scroll events into a
						// single alignment, 100 ms after the last one, with the last scroller as
						// source.
						mHandle.removeMessages(1);
						mHandle.sendMessageDelayed(msg, 100);
					}
				}

			});
		}
	}

	/**
	 * Created with the dialog object, so it runs on that thread's looper; only what == 1 is acted
	 * on.
	 */
	private Handler mHandle = new Handler() {

		/**
		 * Aligns the other scrollers with the one that was scrolled
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				arrangeScroller((ScrollLayout) msg.obj);
			}
		}

	};

	/**
	 * Moves every scroller except the source to mTime; a null source changes nothing.
	 */
	private void arrangeScroller(ScrollLayout source) {
		if (source != null) {
			for (ScrollLayout scroller : mScrollerList) {
				if (scroller != source) {
					scroller.setTime(mTime.getTimeInMillis(), 0, false);
				}
			}
		}
	}

	/**
	 * Attaches the shared click listener to each button or arrow that was found, so one method
	 * serves both layouts.
	 */
	private void registerListeners() {
		if (mCancel != null) {
			mCancel.setOnClickListener(mOnClickListener);
		}
		if (mOk != null) {
			mOk.setOnClickListener(mOnClickListener);
		}
		if (mPrevDate != null) {
			mPrevDate.setOnClickListener(mOnClickListener);
		}
		if (mPrevTime != null) {
			mPrevTime.setOnClickListener(mOnClickListener);
		}
		if (mNextDate != null) {
			mNextDate.setOnClickListener(mOnClickListener);
		}
		if (mNextTime != null) {
			mNextTime.setOnClickListener(mOnClickListener);
		}

		if (mDTPOk != null) {
			mDTPOk.setOnClickListener(mOnClickListener);
		}

		if (mCmdNow != null) {
			mCmdNow.setOnClickListener(mOnClickListener);
		}

		if (mCmdPrimeTime != null) {
			mCmdPrimeTime.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * A single listener for all buttons, dispatching on view id; ids absent from the inflated
	 * layout never arrive.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel closes the dialog without sending a message or calling the listener.
			case R.id.btn_cancel: {
				seekDialog.dismiss();
				break;
			}
			case R.id.btn_ok: {
				onOkClick();
				break;
			}

			case R.id.imgNextDate: {
				handleNextDate();
				break;
			}

			case R.id.imgPrevDate: {
				handlePrevDate();
				break;
			}

			case R.id.imgNextTime: {

				handleNextTime();

				break;
			}

			case R.id.imgPrevTime: {
				handlePrevTime();
				break;
			}
			// Now and prime time bypass the scrollers entirely, and the dialog closes even when no
			// listener is set.
			case R.id.cmd_now: {

				if (mDTPListener != null) {
					mDTPListener.onOkClick(CommonUtils.getNowTimeValue());
				}
				seekDialog.dismiss();
				break;
			}
			case R.id.cmd_prime_time: {

				if (mDTPListener != null) {
					mDTPListener.onOkClick(CommonUtils.getPrimeTimeValue());
				}
				seekDialog.dismiss();
				break;
			}
			// Reports the day scroller's date combined with the hour scroller's hour and minute.
			case R.id.cmd_ok: {
				if (mDTPListener != null) {
					mDTPListener.onOkClick(getSelectedDTValue());
				}
				seekDialog.dismiss();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Labels one item per day; add moves by whole days, e.g. val -1 from a Tuesday gives the
	 * Monday item.
	 */
	private ScrollerDataProvider.Labeler yearLabeler = new ScrollerDataProvider.Labeler() {

		/**
		 * Method add
		 * 
		 * @param time
		 * @param val
		 */
		@Override
		public ScrollerDataProvider.TimeObject add(long time, int val) {
			Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
			c.add(Calendar.DAY_OF_YEAR, val);

			return timeObjectfromCalendar(c);
		}

		/**
		 * Method timeObjectfromCalendar
		 * 
		 * @param c
		 */

		@Override
		protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c) {
			// The MM/dd snippet is formatted in this zone rather than the device default.
			TimeZone timeZone = CommonUtils.getSTBTimeZone();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			// DAY_OF_WEEK picks the label, e.g. 4 for a Wednesday gives weekDays[3], "Wed".
			int day = c.get(Calendar.DAY_OF_WEEK);
			int date = c.get(Calendar.DAY_OF_MONTH);

			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
			formatter.setTimeZone(timeZone);
			String snippet = formatter.format(c.getTime());

			// Setting "TODAY" as snippet, if the calendar is for current date
			Calendar currentDay = CommonUtils
					.getTimeZoneForTVListingFilter(0);

			// Only the day of month is compared, not month or year.
			if (currentDay.get(Calendar.DAY_OF_MONTH) == c
					.get(Calendar.DAY_OF_MONTH)) {
				snippet = TODAY;
			}

			// A day item spans 00:00:00.000 to 23:59:59.999 of that date.
			c.set(year, month, date, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			long startTime = c.getTimeInMillis();
			c.set(year, month, date, 23, 59, 59);
			c.set(Calendar.MILLISECOND, 999);
			long endTime = c.getTimeInMillis();

			// Title is the weekday and snippet is the date or TODAY, plus the day's start and end
			// times.
			return new ScrollerDataProvider.TimeObject(weekDays[day - 1], snippet, startTime,
					endTime);
		}
	};

	/**
	 * Labels one item per hour; add moves by whole hours, and Calendar.add carries over into the
	 * next or previous date.
	 */
	private ScrollerDataProvider.Labeler timeLabeler = new ScrollerDataProvider.Labeler() {

		@Override
		public ScrollerDataProvider.TimeObject add(long time, int val) {

			Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
			c.add(Calendar.HOUR_OF_DAY, val);
			return timeObjectfromCalendar(c);
		}

		/**
		 * Method timeObjectfromCalendar
		 * 
		 * @param c
		 */
		@Override
		protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c) {

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int date = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);

			// Builds a 12-hour title with AM or PM. Hour 0 gives 12:00 AM, 9 gives 9:00 AM, 12
			// gives 12:00 PM, and 15 gives 3:00 PM through hour % 12.
			String title = hour + ":00", snippet = "AM";
			if (hour == 0) {
				title = "12:00";
			}
			if (hour > 12) {
				title = hour % 12 == 0 ? "12" : hour % 12 + ":00";
			}
			if (hour >= 12) {
				snippet = "PM";
			}

			// The item spans the whole hour, e.g. 15:00:00.000 to 15:59:59.999.
			c.set(year, month, date, hour, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			long startTime = c.getTimeInMillis();
			c.set(year, month, date, hour, 59, 59);
			c.set(Calendar.MILLISECOND, 999);
			long endTime = c.getTimeInMillis();

			return new ScrollerDataProvider.TimeObject(title, snippet, startTime, endTime);
		}
	};

	/**
	 * Steps forward only if the selected hour ends before the maximum, then moves the day scroller
	 * to the new hour. For example, with a maximum of 14:00 the 13:00 slot may step, but the 14:00
	 * slot cannot.
	 */
	private void handleNextTime() {
		Calendar calTime = mTimeScroller.getSelectedTime();
		calTime.set(Calendar.MINUTE, 59);
		calTime.set(Calendar.SECOND, 59);
		calTime.set(Calendar.MILLISECOND, 999);
		if (calTime.getTimeInMillis() < mTimeScroller.getMaxLimit()) {
			mTimeScroller.moveNext();

			Calendar calDay = mTimeScroller.getSelectedTime();
			mDayScroller.setTime(calDay.getTimeInMillis(), 0, false);
		}
	}

	/**
	 * Compares the selected time itself with the minimum, so no step happens once the selection
	 * sits at the minimum.
	 */
	private void handlePrevTime() {
		Calendar calTime = mTimeScroller.getSelectedTime();
		if (calTime.getTimeInMillis() > mTimeScroller.getMinLimit()) {
			mTimeScroller.movePrev();

			calTime = mTimeScroller.getSelectedTime();
			mDayScroller.setTime(calTime.getTimeInMillis(), 0, false);
		}
	}

	/**
	 * Steps one day forward only if the selected day ends before the day maximum. It then moves
	 * the hour scroller to the new date at the same hour and minute.
	 */
	private void handleNextDate() {
		Calendar calDay = mDayScroller.getSelectedTime();
		calDay.set(Calendar.HOUR_OF_DAY, 23);
		calDay.set(Calendar.MINUTE, 59);
		calDay.set(Calendar.SECOND, 59);
		calDay.set(Calendar.MILLISECOND, 999);
		if (calDay.getTimeInMillis() < mDayScroller.getMaxLimit()) {
			mDayScroller.moveNext();

			calDay = mDayScroller.getSelectedTime();

			Calendar calTime = mTimeScroller.getSelectedTime();

			calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));

			mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
		}
	}

	/**
	 * Mirror of handleNextDate: the selected day's midnight must lie after the minimum, so the
	 * first day cannot step back.
	 */
	private void handlePrevDate() {
		Calendar calDay = mDayScroller.getSelectedTime();
		calDay.set(Calendar.HOUR_OF_DAY, 0);
		calDay.set(Calendar.MINUTE, 0);
		calDay.set(Calendar.SECOND, 0);
		calDay.set(Calendar.MILLISECOND, 0);
		if (calDay.getTimeInMillis() > mDayScroller.getMinLimit()) {
			mDayScroller.movePrev();

			calDay = mDayScroller.getSelectedTime();

			Calendar calTime = mTimeScroller.getSelectedTime();

			calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
			calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));

			mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
		}
	}

	/**
	 * Only hour and minute are copied onto the day value; seconds and milliseconds stay as the day
	 * scroller returned them.
	 */
	private Calendar getSelectedDTValue() {
		Calendar day = mDayScroller.getSelectedTime();
		Calendar time = mTimeScroller.getSelectedTime();

		day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));

		return day;
	}

	/**
	 * Channel-mode OK handler; blank input shows a hint and keeps the dialog open without sending
	 * anything.
	 */
	private void onOkClick() {

		Message msg = Message.obtain();
		final String inputChannel = mChannelInput.getText().toString();
		int channel;
		try {
			// trim() makes whitespace-only input count as blank.
			if (inputChannel.trim().length() == 0) {
				mMessage.setText(mContext.getString(R.string.enter_channel_number));
				mMessage.setVisibility(View.VISIBLE);
				return;
			} else {
				mMessage.setVisibility(View.GONE);
			}
			// The text is parsed trimmed; text that is still not a number is reported as
			// INVALID_CHANNEL_NUM. In that case the dialog stays open and the message goes out at once.
			channel = Integer.parseInt(inputChannel.trim());
		} catch (NumberFormatException e) {
			msg.arg1 = INVALID_CHANNEL_NUM;
			handler.sendMessage(msg);
			return;
		}
		// The keypad is hidden only when a number was parsed.
		AppUtils.hideKeyPad(mContext, mChannelInput);
		msg.arg1 = channel;
		// A valid number such as " 42 " arrives as arg1 = 42 after 200 ms, while the dialog is
		// dismissed at once.
		handler.sendMessageDelayed(msg, 200);
		seekDialog.dismiss();
	}

	/**
	 * Interface DateTimeSelectedListener
	 * 
	 */
	public interface DateTimeSelectedListener {
		/**
		 * Receives date and time value if filtering option is date and time
		 * picker type
		 * 
		 * @param time
		 *            date and time in milliseconds from dateTimePickerDialog
		 *            wrapped in Calendar
		 */
		public void onOkClick(Calendar time);
	}
}
