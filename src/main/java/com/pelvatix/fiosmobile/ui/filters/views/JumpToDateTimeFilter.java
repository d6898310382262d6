/*
 * Builds the go-to date and time picker for the TV listing filter: a day scroller and an hour
 * scroller whose selections combine into one Calendar. The constructor inflates the layout, wires
 * listeners and calls handleGoToFilter, which sets each scroller's labeler and limits. Scrolling
 * one scroller updates the shared mTime and posts a delayed handler message, and arrangeScroller
 * then moves the other scroller to match. mGotoState caches the last chosen moment and is read
 * back by handleGoToFilter and setDTPToSnippet, while reset snaps the model's calendar to the
 * current half hour.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollLayout;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollerDataProvider;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Go-To date time picker class
 * 
 */
@SuppressWarnings("static-access")
public class JumpToDateTimeFilter {

  /**
   * Width passed to setLabeler for both the day and the time scroller.
   */
  private static final int DTP_WIDTH = 90;
  private final String TAG = JumpToDateTimeFilter.class.getSimpleName();
  private Context mContext;

  private View dateTimeView;

  private TVLFilterCallBack _tvlFilterCallBack;
  private BaseFilterModel mFilterModel;

  /**
   * Holds the day and time scrollers; setListeners and arrangeScroller iterate it, so a scroller
   * only gets scroll listeners and follow-up moves once added here.
   */
  private ArrayList<ScrollLayout> mScrollerList;
  // Cached values
  private Calendar mGotoState; // Last selected go-to date and time
  /**
   * handleGoToFilter makes this the same object as gotoTime, so scroll callbacks that call
   * setTimeInMillis on it also change that Calendar.
   */
  private Calendar mTime; // Time currently shown by the scrollers

  /**
   * setGotoDate writes the picker value into the model only while this equals
   * R.id.goto_filter_layout.
   */
  private int currentFilter = -1;
  private FilterClickListener _filterNotifier;

  private static final String DTP_KEY = "dtp";
  private ScrollLayout mDayScroller;
  private ScrollLayout mTimeScroller;
  private ImageView mPrevDate;
  private ImageView mNextDate;
  private ImageView mPrevTime;
  private ImageView mNextTime;

  /**
   * Indexed by Calendar.DAY_OF_WEEK - 1, since SUNDAY is 1 and SATURDAY is 7 (for example SUNDAY
   * gives index 0, "Sun").
   */
  private static String[] weekDays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
  /**
   * Shown as the day scroller's snippet in place of the MM/dd date for the current day.
   */
  private static String TODAY = "TODAY";

  /**
   * Constructor
   * 
   * @param ctx
   * @param filterClickListener
   * @param baseFilterModel
   * @param tvlFilterCallBack
   */
  public JumpToDateTimeFilter(Context ctx, FilterClickListener filterClickListener,
      BaseFilterModel baseFilterModel, TVLFilterCallBack tvlFilterCallBack) {
    // The list and all fields are set before init, which reads mContext and mFilterModel.
    mScrollerList = new ArrayList<ScrollLayout>();
    mContext = ctx;
    mFilterModel = baseFilterModel;
    _filterNotifier = filterClickListener;
    _tvlFilterCallBack = tvlFilterCallBack;

    init();
  }

  /**
   * Initialize the required item.
   */
  private void init() {
    // The view is inflated with no parent; callers fetch it through getDateTimeView to attach it.
    LayoutInflater m = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    dateTimeView = m.inflate(R.layout.date_time_picker, null);

    mDayScroller = (ScrollLayout) dateTimeView.findViewById(R.id.date);
    mTimeScroller = (ScrollLayout) dateTimeView.findViewById(R.id.time);

    mPrevDate = (ImageView) dateTimeView.findViewById(R.id.imgPrevDate);
    mNextDate = (ImageView) dateTimeView.findViewById(R.id.imgNextDate);
    mPrevTime = (ImageView) dateTimeView.findViewById(R.id.imgPrevTime);
    mNextTime = (ImageView) dateTimeView.findViewById(R.id.imgNextTime);

    // The arrows are hidden but still get listeners in registerListeners, so showing them later
    // needs no extra wiring.
    mPrevDate.setVisibility(View.GONE);
    mNextDate.setVisibility(View.GONE);
    mPrevTime.setVisibility(View.GONE);
    mNextTime.setVisibility(View.GONE);

    // A null cache makes handleGoToFilter start from the model's calendar instead of a previous
    // choice.
    mGotoState = null;

    registerListeners();

    currentFilter = R.id.goto_filter_layout;
    handleGoToFilter();
  }

  /**
   * Gets mContext.
   * 
   * @return mContext
   */
  public Context getContext() {
    return mContext;
  }

  /**
   * Sets mContext.
   * 
   * @param mContext
   *            the context
   */
  public void setContext(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Gets _filterNotifier.
   * 
   * @return _filterNotifier
   */
  public FilterClickListener getFilterNotifier() {
    return _filterNotifier;
  }

  /**
   * Sets _filterNotifier.
   * 
   * @param filterNotifier
   *            the filter notifier
   */
  public void setFilterNotifier(FilterClickListener filterNotifier) {
    this._filterNotifier = filterNotifier;
  }

  /**
   * Gets dateTimeView.
   * 
   * @return dateTimeView
   */
  public View getDateTimeView() {
    return dateTimeView;
  }

  /**
   * Sets dateTimeView.
   * 
   * @param dateView
   *            the date view
   */
  public void setDateTimeView(View dateView) {
    this.dateTimeView = dateView;
  }

  /**
   * Sets the go to date
   */
  private void setGotoDate() {
    if (currentFilter == R.id.goto_filter_layout) {
      ((TVListingFilterModel) mFilterModel).setCalendar(getSelectedDTValue());
      mGotoState = ((TVListingFilterModel) mFilterModel).getCalendar();
    }
    setDTPToSnippet();
  }

  /**
   * Sets date time picker to snippet
   */
  private void setDTPToSnippet() {
    // Falls back to the model's calendar when nothing is cached; the label uses a 12-hour clock,
    // e.g. hour 0 gives "12:00 AM", hour 12 "12:00 PM", hour 15 "3:00 PM".
    mGotoState = mGotoState == null ? ((TVListingFilterModel) mFilterModel).getCalendar() : mGotoState;
    String day = weekDays[mGotoState.get(Calendar.DAY_OF_WEEK) - 1];
    int hour = mGotoState.get(Calendar.HOUR_OF_DAY);

    String time = hour + ":00";
    time = hour == 0 ? "12:00" : time;
    time = hour > 12 ? hour % 12 == 0 ? "12" : hour % 12 + ":00" : time;

    String p = " AM";
    p = hour >= 12 ? " PM" : p;
    time += p;

  }

  /**
   * Reset all cached values to initial states.
   */
  private void reset() {
    // Sets mTime and the model's calendar to the half hour from resetGridTime, then caches that
    // calendar as mGotoState.
    if (mFilterModel == null) {
      mFilterModel = new BaseFilterModel();
    }
    // reset time, rounded down to the half hour
    mTime = CommonUtils.getTimeZoneForTVListingFilter(0);
    // A zero result from resetGridTime selects the fallback that uses the current filter time
    // without rounding.
    if (resetGridTime() != 0) {
      mTime.setTimeInMillis(resetGridTime());
      ((TVListingFilterModel) mFilterModel).getCalendar().setTimeInMillis(resetGridTime());
    } else {
      mTime = CommonUtils.getTimeZoneForTVListingFilter(0);
      ((TVListingFilterModel) mFilterModel).setCalendar(CommonUtils.getTimeZoneForTVListingFilter(0));
    }

    mGotoState = ((TVListingFilterModel) mFilterModel).getCalendar();
    setDTPToSnippet();
  }

  private long resetGridTime() {

    // Rounds the current time down to the half hour, e.g. 14:47:23 becomes 14:30:00.000 and
    // 14:12:05 becomes 14:00:00.000.
    Calendar startingDate = CommonUtils.GetSTBTime(0);

    try {
      // Unless checkForAllSTB() holds, apply the time zone offset from Hydra.
      if (!(CommonUtils.checkForAllSTB())) {
        int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
        startingDate.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
      }

      if (startingDate.get(Calendar.MINUTE) >= 30) {

        startingDate.set(Calendar.MINUTE, 30);
      } else {
        startingDate.set(Calendar.MINUTE, 0);
      }

      startingDate.set(Calendar.SECOND, 0);
      startingDate.set(Calendar.MILLISECOND, 0);

    } catch (Exception e) {
      // On any exception the error is logged and the time is returned as it stands, possibly
      // without the time zone change or rounding.
      MsvLog.e(TAG, e.getMessage());
    }
    return startingDate.getTimeInMillis();
  }

  /**
   * Register listeners for the view.
   */
  private void registerListeners() {
    // Each arrow is null-checked, so a layout lacking one of the ids leaves the others working.
    if (mPrevDate != null)
      mPrevDate.setOnClickListener(mDTPickerListener);
    if (mPrevTime != null)
      mPrevTime.setOnClickListener(mDTPickerListener);
    if (mNextDate != null)
      mNextDate.setOnClickListener(mDTPickerListener);
    if (mNextTime != null)
      mNextTime.setOnClickListener(mDTPickerListener);
  }

  /**
   * Gets selected time
   * 
   * @return Calendar day with date
   */
  private Calendar getSelectedDTValue() {
    // The date comes from the day scroller and only hour and minute from the time scroller;
    // seconds and milliseconds keep the day scroller's values.
    Calendar day = mDayScroller.getSelectedTime();
    Calendar time = mTimeScroller.getSelectedTime();
    day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
    day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
    return day;
  }

  /**
   * The Click listener to handle the next and previous click of date and time.
   */
  private View.OnClickListener mDTPickerListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Calendar calDay;
      Calendar calTime;
      switch(v.getId()) {

        // Moves to the next day only if the end of the selected day (23:59:59.999) is below the
        // day scroller's max limit, then keeps the chosen hour and minute on the new day and moves
        // the time scroller there.
        case R.id.imgNextDate:
          calDay = mDayScroller.getSelectedTime();
          calDay.set(Calendar.HOUR_OF_DAY, 23);
          calDay.set(Calendar.MINUTE, 59);
          calDay.set(Calendar.SECOND, 59);
          calDay.set(Calendar.MILLISECOND, 999);
          if (calDay.getTimeInMillis() < mDayScroller.getMaxLimit()) {
            mDayScroller.moveNext();
            calDay = mDayScroller.getSelectedTime();
            calTime = mTimeScroller.getSelectedTime();
            calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
            calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
            mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
          } else {
            return;
          }
          break;

        // Moves back only if midnight of the selected day is above the day scroller's min limit,
        // so the first allowed day cannot be left backward.
        case R.id.imgPrevDate:
          calDay = mDayScroller.getSelectedTime();
          calDay.set(Calendar.HOUR_OF_DAY, 00);
          calDay.set(Calendar.MINUTE, 00);
          calDay.set(Calendar.SECOND, 00);
          calDay.set(Calendar.MILLISECOND, 00);
          if (calDay.getTimeInMillis() > mDayScroller.getMinLimit()) {
            mDayScroller.movePrev();
            calDay = mDayScroller.getSelectedTime();
            calTime = mTimeScroller.getSelectedTime();
            calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
            calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
            mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
          } else {
            return;
          }
          break;

        // The end of the selected hour must be below the time scroller's max limit before moving;
        // the day scroller then follows to the new hour's date, e.g. stepping from 23:00 moves it
        // to the next day.
        case R.id.imgNextTime:
          calTime = mTimeScroller.getSelectedTime();
          calTime.set(Calendar.MINUTE, 59);
          calTime.set(Calendar.SECOND, 59);
          calTime.set(Calendar.MILLISECOND, 999);
          if (calTime.getTimeInMillis() < mTimeScroller.getMaxLimit()) {
            mTimeScroller.moveNext();
            calDay = mTimeScroller.getSelectedTime();
            mDayScroller.setTime(calDay.getTimeInMillis(), 0, false);
          } else {
            return;
          }
          break;

        // Steps back only while the selected time is above the time scroller's min limit, then
        // moves the day scroller to the new hour's date.
        case R.id.imgPrevTime:
          calTime = mTimeScroller.getSelectedTime();
          if (calTime.getTimeInMillis() > mTimeScroller.getMinLimit()) {
            mTimeScroller.movePrev();
            calTime = mTimeScroller.getSelectedTime();
            mDayScroller.setTime(calTime.getTimeInMillis(), 0, false);
          } else {
            return;
          }
          break;

        default :
          return;
      }
      // Reached only after a successful move, since the limit checks and unknown ids return early
      // without changing the cache.
      mGotoState = getSelectedDTValue();
    }
  };

  /**
   * Click listener for filter items
   */
  private View.OnClickListener mFilterClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      filterSelection(v.getId());
    }
  };

  /**
   * To show the Filter category on the basis of clicked event.
   */
  private void filterSelection(int id) {
    // The reset button returns to the current half hour, and the go-to layout rebuilds both
    // scrollers; other ids are ignored.
    switch(id) {
    // undo state
      case R.id.reset_button:
        reset();
        break;

      case R.id.goto_filter_layout:
        currentFilter = R.id.goto_filter_layout;
        handleGoToFilter();
        break;

      default :
        break;
    }
  }

  /**
   * Loads the Goto filter values.
   */
  private void handleGoToFilter() {
    // Does nothing when both the cached and the model calendar are null.
    Calendar gotoTime = mGotoState == null ? ((TVListingFilterModel) mFilterModel).getCalendar() : mGotoState;
    if (gotoTime != null) {
      // Clearing first keeps repeated calls from adding each scroller twice and so adding
      // duplicate scroll listeners.
      mScrollerList.clear();

      mTime = gotoTime;
      mDayScroller.setLabeler(yearLabeler, gotoTime.getTimeInMillis(), DTP_WIDTH, 1);
      // Set Values for date limit
      Calendar calDay = CommonUtils.getTimeZoneForTVListingFilter(0);
      calDay.set(Calendar.HOUR_OF_DAY, 00);
      calDay.set(Calendar.MINUTE, 00);
      calDay.set(Calendar.SECOND, 00);
      calDay.set(Calendar.MILLISECOND, 00);
      mDayScroller.setMinLimit(calDay.getTimeInMillis());
      calDay.add(Calendar.DAY_OF_YEAR, 7);
      calDay.set(Calendar.HOUR_OF_DAY, 23);
      calDay.set(Calendar.MINUTE, 59);
      calDay.set(Calendar.SECOND, 59);
      calDay.set(Calendar.MILLISECOND, 999);
      mDayScroller.setMaxLimit(calDay.getTimeInMillis());
      mScrollerList.add(mDayScroller);

      mTimeScroller.setLabeler(timeLabeler, gotoTime.getTimeInMillis(), DTP_WIDTH, 2);
      // Set the limit for Time
      Calendar calTime = CommonUtils.getTimeZoneForTVListingFilter(0);
      calTime.set(Calendar.MINUTE, 00);
      calTime.set(Calendar.SECOND, 00);
      calTime.set(Calendar.MILLISECOND, 00);
      mTimeScroller.setMinLimit(calTime.getTimeInMillis());
      calTime.add(Calendar.DAY_OF_YEAR, 7);
      mTimeScroller.setMaxLimit(calTime.getTimeInMillis());
      mScrollerList.add(mTimeScroller);

      setListeners();
    }
  }

  /**
   * The function that helps in updating the text on scroll
   * 
   */
  protected ScrollerDataProvider.Labeler yearLabeler = new ScrollerDataProvider.Labeler() {
    @Override
    public ScrollerDataProvider.TimeObject add(long time, int val) {
      // Shifts the given time by val days and rebuilds the label, so val may be negative to step
      // back.
      Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
      c.add(Calendar.DAY_OF_YEAR, val);
      return timeObjectfromCalendar(c);
    }

    @Override
    protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c) {
      TimeZone timeZone = CommonUtils.getSTBTimeZone();
      // These fields are read before c is overwritten below, because the set calls replace the
      // time of day.
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_WEEK);
      int date = c.get(Calendar.DAY_OF_MONTH);

      SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
      formatter.setTimeZone(timeZone);

      String snippet = formatter.format(new Date(c.getTimeInMillis()));
      // Compares only the day of month against the current one from
      // getTimeZoneForTVListingFilter(0) to decide on the TODAY snippet.
      if (CommonUtils.getTimeZoneForTVListingFilter(0).get(Calendar.DATE) == c.get(Calendar.DATE)) {
        snippet = TODAY;
      }

      // get the start and end of the range covered by this day
      c.set(year, month, date, 0, 0, 0);
      // The item covers the whole day, from 00:00:00.000 to 23:59:59.999, and its title is the
      // short weekday.
      c.set(Calendar.MILLISECOND, 0);
      long startTime = c.getTimeInMillis();
      c.set(year, month, date, 23, 59, 59);
      c.set(Calendar.MILLISECOND, 999);
      long endTime = c.getTimeInMillis();
      return new ScrollerDataProvider.TimeObject(weekDays[day - 1], snippet, startTime, endTime);
    }
  };

  /**
   * The function that helps in updating the text on scroll
   */
  protected ScrollerDataProvider.Labeler timeLabeler = new ScrollerDataProvider.Labeler() {
    @Override
    public ScrollerDataProvider.TimeObject add(long time, int val) {
      // Shifts the given time by val hours, so stepping past 23:00 rolls into the next day.
      Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
      c.add(Calendar.HOUR_OF_DAY, val);
      return timeObjectfromCalendar(c);
    }

    @Override
    protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c) {
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int date = c.get(Calendar.DAY_OF_MONTH);
      int hour = c.get(Calendar.HOUR_OF_DAY);

      // The title is a 12-hour label and the snippet the AM or PM half, e.g. hour 0 gives "12:00"
      // with "AM", hour 12 "12:00" with "PM" and hour 17 "5:00" with "PM".
      String snippet = hour >= 12 ? "PM" : "AM";

      String title = hour + ":00";
      title = hour == 0 ? "12:00" : title;
      title = hour > 12 ? hour % 12 == 0 ? "12" : hour % 12 + ":00" : title;

      // get the start and end of this hour
      c.set(year, month, date, hour, 0, 0);
      // The item covers the whole hour, from minute 0 to 59:59.999.
      c.set(Calendar.MILLISECOND, 0);
      long startTime = c.getTimeInMillis();
      c.set(year, month, date, hour, 59, 59);
      c.set(Calendar.MILLISECOND, 999);
      long endTime = c.getTimeInMillis();

      return new ScrollerDataProvider.TimeObject(title, snippet, startTime, endTime);
    }
  };

  /**
   * The listener that helps in updating the selected text
   * 
   */
  protected void setListeners() {
    // The scroller is captured as final so each listener knows which one moved.
    for (final ScrollLayout sl : mScrollerList) {
      sl.setOnScrollListener(new ScrollLayout.OnScrollListener() {
        @Override
        public void onScroll(long x) {
          // When the scroller reports type 1, the hour and minute are copied from the time
          // scroller so a change of day keeps the chosen hour.
          mTime.setTimeInMillis(x);
          if (sl.getType() == 1) {
            Calendar cal = mTimeScroller.getSelectedTime();
            mTime.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            mTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
          }
          Message msg = Message.obtain();
          msg.what = 1;
          msg.obj = sl;

          if (mHandle != null && msg != null) {
            // Removing pending messages before the 100 ms delay means a quick run of scrolls
            // triggers arrangeScroller only once, for the last scroller that moved.
            mHandle.removeMessages(1);
            mHandle.sendMessageDelayed(msg, 100);// delayed so that rapid scrolls yield a single update
          }
        }
      });
    }
  }

  /**
   * Handler that helps to update the seeker of Date/time picker.
   * 
   */
  Handler mHandle = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Only message code 1 is handled; it carries the ScrollLayout that scrolled.
      switch(msg.what) {
        case 1:
          arrangeScroller((ScrollLayout) msg.obj);
          break;
      }
    }
  };

  /**
   * Used for updating the display values
   * 
   * @param source
   */
  protected void arrangeScroller(ScrollLayout source) {
    // Every scroller other than source is moved to mTime; a type 1 scroller first takes hour and
    // minute from the time scroller, so the moment it is set to keeps that hour.
    if (source != null) {
      for (ScrollLayout scroller : mScrollerList) {
        if (scroller != source) {
          if (scroller.getType() == 1) {
            Calendar cal = mTimeScroller.getSelectedTime();
            mTime.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
            mTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
          }
          scroller.setTime(mTime.getTimeInMillis(), 0, false);
        }
      }
    }
  }

}
