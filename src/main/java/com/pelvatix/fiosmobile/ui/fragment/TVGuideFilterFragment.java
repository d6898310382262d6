/*
 * Lets the user edit TV guide filter choices (set-top box, go-to day and hour, jump-to channel and
 * view) on a FilterModel read from the host activity's "filter_option_data" extra, and hands the
 * edited model back through setResult when Apply is pressed. A ViewSwitcher holds two pages: the
 * first lists each filter row with its current value, and the second shows a list, a channel field
 * or a day/time picker, depending on the row clicked. Clicking a row records its id in
 * currentFilter and advances the switcher, and confirming, picking or going back calls
 * showPreviouse to return. The day and time ScrollLayouts keep each other in step through a scroll
 * listener that posts a delayed message to a weakly-held Handler, which then calls
 * arrangeScroller. Across recreation the fragment saves the working model, the initial snapshot,
 * the open detail row and the chosen go-to time in millis.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollLayout;
import com.pelvatix.fiosmobile.mm.customcontrol.dtpicker.ScrollerDataProvider;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.tvlisting.ViewFilterModel;
import com.pelvatix.fiosmobile.ui.adapter.TVFilterOptionsAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Fragment for TVGuide Filter.
 */
public class TVGuideFilterFragment extends BaseFragment {
	/**
	 * Log tag used with MsvLog for errors caught while saving state and computing the reset time.
	 */
	private static final String TAG = TVGuideFilterFragment.class.getSimpleName();
	private ImageView mBackButton;

	/**
	 * TVGuide  Handler.
	 */
	private TVGuideFilterHandler mHandle = new TVGuideFilterHandler(this);
	/**
	 * Width of the date/time picker items.
	 */
	private static final int DTP_WIDTH = 90;
	
	/**
	 * Value labels on the first switcher page, each showing the current choice for its filter row.
	 */
	private TextView mHeading, mSelectedGuide, mSelectedGoto, mSelectedJumpto, mSelectedView, mSelectedCity;

	/**
	 * Written by setDTPToSnippet instead of the go-to label when the model type is 9.
	 */
	private TextView mSelectedShowing;
	/**
	 * Button instances.
	 */
	private Button mApply, mReset, mCancel, mOk, mChannelCancel;
	/**
	 * Current Filter.
	 */
	private int currentFilter = -1;
	/**
	 * layout.
	 */
	private RelativeLayout mGuideLayout, mGotoLayout, mJumpToLayout, mViewLayout, mChannelSeekLayout;

	/**
	 * Made visible in initializeComponents when the activity layout contains it.
	 */
	private View mBorderShadow;

	/**
	 * Holds the day/time picker; handleGoToFilter shows it and showPreviouse hides it again.
	 */
	private LinearLayout mDTPickerLayout;

	/**
	 * Day column of the picker; setLabeler gives it yearLabeler and the value 1, and getType() ==
	 * 1 is how the listeners recognise it.
	 */
	private ScrollLayout mDayScroller;

	/**
	 * Hour column of the picker; setLabeler gives it timeLabeler and the value 2.
	 */
	private ScrollLayout mTimeScroller;

	/**
	 * Scrollers that setListeners wires up and arrangeScroller keeps in step; handleGoToFilter
	 * clears and refills it on every open.
	 */
	private ArrayList<ScrollLayout> mScrollerList = new ArrayList<ScrollLayout>();
	/**
	 * TV guide filter option adapter.
	 */
	private TVFilterOptionsAdapter<String> mGuideFilterOptionAdapter;

	/**
	 * ListView.
	 */
	private ListView mList;

	/**
	 * Guide filter options.
	 */
	private String[] mGuideFilterOptions; 

	/**
	 * View filter options.
	 */
	private List<String> mViewFilterOptions;

	/**
	 * Adapter for the view list, rebuilt each time the view row is opened.
	 */
	private TVFilterOptionsAdapter<String> mViewFilterOptionAdapter;

	/**
	 * Activity's Context.
	 */
	private Activity mContext;

	/**
	 * switcher View to switch Layout.
	 **/
	private ViewSwitcher mSwitcher;

	/**
	 * Bundle keys for the go-to time in millis, the working model, the initial snapshot and the
	 * open detail row.
	 */
	private static final String DTP_KEY = "dtp";
	private static final String SELECTION_KEY = "selection";
	private static final String TEMP_SELECTION_KEY = "temp_selection";
	private static final String FILTER_KEY = "current_filter";

	/**
	 * FiosTvApplication instance.
	 */
	private FiosTVApplication fiosTvApp;

	/**
	 * userProfile instance.
	 */
	private FiosUserProfile userProfile;

	/**
	 * dvr list.
	 */
	private List<SettopBox> mDVRList;

	/**
	 * Working model; every pick edits it in place, and it is the object returned on Apply.
	 */
	private FilterModel mFilterModel;

	/**
	 * Snapshot of the model's starting values; reset reads the default city index and the city
	 * list from it.
	 */
	private FilterModel mTempFilterModel;

	/**
	 * Channel entry field on the jump-to page; it is cleared every time that page opens.
	 */
	private EditText mChannelNumber;

	/**
	 * mTime is the picker's working calendar, and Apply copies it into the model when it is
	 * non-null. mGotoState is the last confirmed go-to date and hour; null means fall back to the
	 * model's calendar.
	 */
	private Calendar mTime, mGotoState;

	/**
	 * Indexed by DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so Sunday lands at index 0 and Saturday
	 * (7) at index 6.
	 */
	private static String[] weekDays = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

	/**
	 * Snippet that yearLabeler shows instead of the MM/dd date when the day matches the current
	 * day.
	 */
	private static String TODAY = "TODAY";

	/**
	 * Arrow buttons that step the picker one day or one hour at a time through mDTPickerListener.
	 */
	private ImageView mPrevTime, mNextTime, mPrevDate, mNextDate;
	/**
	 * Builds one label per day for the day scroller; add moves the given time by val days and then
	 * labels the result.
	 */
	protected ScrollerDataProvider.Labeler yearLabeler = new ScrollerDataProvider.Labeler() {
		@Override
		public ScrollerDataProvider.TimeObject add(long time, int val) {
			Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
			c.add(Calendar.DAY_OF_YEAR, val);
			return timeObjectfromCalendar(c);
		}

		@Override
		protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c) {
			// The MM/dd snippet is formatted in the set-top box time zone, not in the calendar's
			// own zone.
			TimeZone tz = CommonUtils.getSTBTimeZone();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_WEEK);
			int date = c.get(Calendar.DATE);
			SimpleDateFormat format1 = new SimpleDateFormat("MM/dd");
			format1.setTimeZone(tz);
			String snippet = format1.format(new Date(c.getTimeInMillis()));
			/*
			 * Label the current day as TODAY.
			 */
			if (CommonUtils.getTimeZoneForTVListingFilter(0).get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DATE)) {
				snippet = TODAY;
			}
			// The date fields are read before c is mutated. The item covers 01:00:00.000 through
			// 23:59:59.999 of that date, so its start is 01:00, not midnight.
			c.set(year, month, date, 1, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			long startTime = c.getTimeInMillis();
			
			c.set(year, month, date, 23, 59, 59);
			c.set(Calendar.MILLISECOND, 999);
			long endTime = c.getTimeInMillis();
			// DAY_OF_WEEK runs 1..7, so day - 1 selects the short name from weekDays.
			return new ScrollerDataProvider.TimeObject(weekDays[day - 1], snippet, startTime, endTime);
		}
	};

	/**
	 * Builds one label per hour for the time scroller; add moves the given time by val hours.
	 */
	protected ScrollerDataProvider.Labeler timeLabeler = new ScrollerDataProvider.Labeler() {
		@Override
		public ScrollerDataProvider.TimeObject add(long time, int val) {
			
			Calendar c = CommonUtils.getTimeZoneForTVListingFilter(time);
			c.add(Calendar.HOUR_OF_DAY, val);
			return timeObjectfromCalendar(c);
		}

		@Override
		protected ScrollerDataProvider.TimeObject timeObjectfromCalendar(Calendar c){
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int date = c.get(Calendar.DATE);
			int h = c.get(Calendar.HOUR_OF_DAY);
			// Converts to 12-hour form. For example, h=0 gives "12:00", h=9 gives "9:00", h=12
			// keeps "12:00", and h=13 gives 13 % 12 = 1, so "1:00".
			String title = h + ":00";
			if (h == 0) {
				title = "12:00";
			}
			if (h > 12) {
				title = h % 12 == 0 ? "12" : (h % 12) + ":00";
			}
			String snippet = "AM";
			if (h >= 12) {
				snippet = "PM";
			}
			// The item spans the whole hour, for example 14:00:00.000 through 14:59:59.999.
			c.set(year, month, date, h, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			long startTime = c.getTimeInMillis();
			
			c.set(year, month, date, h, 59, 59);
			c.set(Calendar.MILLISECOND, 999);
			long endTime = c.getTimeInMillis();
			return new ScrollerDataProvider.TimeObject(title, snippet, startTime, endTime);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On a fresh start, mFilterModel must be loaded before initTempFilter runs, because that
		// method copies from it. A saved snapshot takes precedence over making a new one.
		super.onCreate(savedInstanceState);
		
		// onAttach already set mContext; this line takes the activity again before reading its
		// intent.
		mContext = getActivity();
		if (savedInstanceState != null) {
			mTempFilterModel = (FilterModel) savedInstanceState.getSerializable(TEMP_SELECTION_KEY);
		}
		mViewFilterOptions = new ArrayList<String>();

		// When the host passed no model, a default FilterModel is used so later calls never see
		// null.
		mFilterModel = (FilterModel) mContext.getIntent().getSerializableExtra("filter_option_data");
		if (mFilterModel == null) {
			mFilterModel = new FilterModel();
		}
		if (mTempFilterModel == null) {
			initTempFilter();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the views are later looked up on the activity, not on this
		// returned view.
		return inflater.inflate(R.layout.tvguide_filter_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The model is read from the intent again here, then replaced by the saved one when a
		// bundle exists.
		fiosTvApp = (FiosTVApplication) mContext.getApplication();
		userProfile = fiosTvApp.getUserProfile();

		mFilterModel = ((FilterModel) mContext.getIntent().getSerializableExtra("filter_option_data"));

		if (mFilterModel == null) {
			mFilterModel = new FilterModel();
		}
		if (savedInstanceState != null) {
			currentFilter = savedInstanceState.getInt(FILTER_KEY, -1);
			mFilterModel = (FilterModel) savedInstanceState.getSerializable(SELECTION_KEY);
			// A value of 0 means nothing was saved, because onSaveInstanceState writes DTP_KEY
			// only when mGotoState is non-null.
			long time = savedInstanceState.getLong(DTP_KEY, 0L);
			if(time == 0) {
				mGotoState = null;
			} else {
				mGotoState = CommonUtils.getTimeZoneForTVListingFilter(time);
			}
			if (mFilterModel == null) {
				mFilterModel = new FilterModel();
			} 
		} 
		// Views must be found before listeners are set and before filterSelection reopens a page,
		// since both of those use the view fields.
		initializeComponents();
		registerListeners();
		// Reopens the detail page that was showing before recreation, because currentFilter was
		// saved only in that case.
		if(currentFilter != -1) {
			filterSelection(currentFilter);
		}
		
        super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// currentFilter is stored only while the second page is showing, so a restore never
		// reopens a page the user had already closed.
		if (mSwitcher.getCurrentView().getId() == R.id.fragment_container_second) {
			outState.putInt(FILTER_KEY, currentFilter);
		}
		outState.putSerializable(SELECTION_KEY, mFilterModel);
		outState.putSerializable(TEMP_SELECTION_KEY, mTempFilterModel);
		try {
			// While the picker is open, its live value is captured so the restore can reopen it at
			// the same day and hour. Any exception is logged so that saving still goes on.
			if(currentFilter == R.id.goto_filter_layout) {
				mGotoState = getSelectedDTValue();
			}
		} catch(Exception ex) {
			MsvLog.e(TAG, ex.getMessage());
		}
		if(mGotoState != null) {
			outState.putLong(DTP_KEY, mGotoState.getTimeInMillis());
		}
		super.onSaveInstanceState(outState);
	}

	private void initializeComponents() {
		// Every view is found through the activity with findViewById, so the layout ids must exist
		// in the activity's view tree.
		mDVRList = CommonUtils.getAciveSettopBoxList();

		mGuideFilterOptions = userProfile.getSetTopNames();
		List<ViewFilterModel> viewFilterList = FiosTVApplication.getTVListingCache().getViewFilterList();
		// View names are appended in cache order, so list position N matches entry N of
		// getViewFilterList, and showViewFilterLayout relies on that.
		Iterator iterator = viewFilterList.iterator();
		while (iterator.hasNext()) {
			ViewFilterModel viewFilterModel = (ViewFilterModel) iterator.next();
			mViewFilterOptions.add(viewFilterModel.getViewFilterName());
		}
		mSwitcher = (ViewSwitcher) mContext.findViewById(R.id.filter_view_switcher);

		mGuideLayout = (RelativeLayout) mContext.findViewById(R.id.guide_for_filter_layout);
		mGotoLayout = (RelativeLayout) mContext.findViewById(R.id.goto_filter_layout);
		mJumpToLayout = (RelativeLayout) mContext.findViewById(R.id.jump_to_filter_layout);
		mViewLayout = (RelativeLayout) mContext.findViewById(R.id.view_filter_layout);
		mApply = (Button) mContext.findViewById(R.id.apply_button);
		mReset = (Button) mContext.findViewById(R.id.reset_button);
		mCancel = (Button) mContext.findViewById(R.id.cancel_button);
		mBackButton = (ImageView) mContext.findViewById(R.id.back_arrow_button);

		mHeading = (TextView) mContext.findViewById(R.id.list_header_textview);
		mSelectedGuide = (TextView) mContext.findViewById(R.id.guide_value_textview);
		mSelectedGoto = (TextView) mContext.findViewById(R.id.go_to_value_textview);
		mSelectedJumpto  = (TextView) mContext.findViewById(R.id.jump_to_value_textview);
		mSelectedView = (TextView) mContext.findViewById(R.id.view_value_textview);

		mChannelNumber = (EditText) mContext.findViewById(R.id.channel_to_seek);
		mOk = (Button) mContext.findViewById(R.id.btn_ok);
		mChannelCancel = (Button) mContext.findViewById(R.id.btn_cancel);
		mList = (ListView) mContext.findViewById(R.id.list_view);
		mChannelSeekLayout = (RelativeLayout) mContext.findViewById(R.id.channel_seek_layout);

		mDTPickerLayout= (LinearLayout) mContext.findViewById(R.id.dtp_layout);
		mDayScroller = (ScrollLayout) mContext.findViewById(R.id.date);
		mTimeScroller = (ScrollLayout) mContext.findViewById(R.id.time);

		mPrevDate = (ImageView) mContext.findViewById(R.id.imgPrevDate);
		mNextDate = (ImageView) mContext.findViewById(R.id.imgNextDate);
		mPrevTime = (ImageView) mContext.findViewById(R.id.imgPrevTime);
		mNextTime = (ImageView) mContext.findViewById(R.id.imgNextTime);
		
		mBorderShadow = mContext.findViewById(R.id.border_shadow);
		if(mBorderShadow != null) {
			mBorderShadow.setVisibility(View.VISIBLE);
		}

		// Only a model whose type is 8 gets its summary rows filled; other types leave the labels
		// as the layout set them.
		switch (mFilterModel.getType()) {
		case 8:
			showForTVG();
			break;
		}
	}

	/**
	 * Fills the first page's labels from the model and decides whether the guide row is shown.
	 */
	private void showForTVG() {
		setDTPToSnippet();
		if (mSelectedGuide != null) {
		// With no set-top boxes, a message replaces the box name and the row stops reacting to
		// clicks.
		if (mGuideFilterOptions ==null || mGuideFilterOptions.length == 0 ){//User has no box
			mSelectedGuide.setText(mContext.getResources().getString(R.string.no_dvr_set_top_box_detected_string));
			if(mGuideLayout != null) {
				mGuideLayout.setOnClickListener(null);
			}
		} else {
			// getSelectedGuideFor is used directly as an index into the box names.
			mSelectedGuide.setText(mGuideFilterOptions[mFilterModel.getSelectedGuideFor()]); 
		}
	}

	List<ViewFilterModel> viewFilterModel = FiosTVApplication.getTVListingCache().getViewFilterList();
	// The model stores a view filter id, and getViewFilterListIndex turns it back into a list
	// position to find the name.
	mSelectedView.setText(viewFilterModel.get(FiosTVApplication.getTVListingCache().getViewFilterListIndex(mFilterModel.getSelectedViewIndex())).getViewFilterName());

	mSelectedJumpto.setText(mFilterModel.getChannel() != null ? mFilterModel.getChannel() : "");

	// The guide row is hidden when there are zero or one boxes. It is shown when there are two or
	// more, and also when the names array is null.
	if(mGuideFilterOptions !=null && (mGuideFilterOptions.length == 0 || mGuideFilterOptions.length == 1)){//User has no box or only one box. Not required to show guide filter
		mGuideLayout.setVisibility(View.GONE);
	} else {
		mGuideLayout.setVisibility(View.VISIBLE);
	}
	mGotoLayout.setVisibility(View.VISIBLE);
	mJumpToLayout.setVisibility(View.VISIBLE);
	mViewLayout.setVisibility(View.VISIBLE);
}
	private void registerListeners() {

		if (mGuideLayout != null) {
			if (mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
				mGuideLayout.setOnClickListener(mFilterClickListener);
			} else {
				mGuideLayout.setOnClickListener(null);
			}
		}

		if (mGotoLayout != null) {
			mGotoLayout.setOnClickListener(mFilterClickListener);
		}

		if (mJumpToLayout != null) {
			mJumpToLayout.setOnClickListener(mFilterClickListener);
		}

		if (mViewLayout != null) {
			mViewLayout.setOnClickListener(mFilterClickListener);
		}
		if (mApply != null) {
			mApply.setOnClickListener(mFilterClickListener);
		}
		if (mReset != null) {
			mReset.setOnClickListener(mFilterClickListener);
		}
		if (mCancel != null) {
			mCancel.setOnClickListener(mFilterClickListener);
		}				

		if (mBackButton != null) {
			mBackButton.setOnClickListener(mFilterClickListener);
		}				

		if (mOk != null) {
			mOk.setOnClickListener(mFilterClickListener);
		}

		if (mChannelCancel != null) {
			mChannelCancel.setOnClickListener(mFilterClickListener);
		}


		if (mList != null) {
			mList.setOnItemClickListener(mItemClickListener);
		}

		if (mPrevDate != null) {
			mPrevDate.setOnClickListener(mDTPickerListener);
		}

		if (mPrevTime != null) {
			mPrevTime.setOnClickListener(mDTPickerListener);
		}

		if (mNextDate != null) {
			mNextDate.setOnClickListener(mDTPickerListener);
		}

		if (mNextTime != null) {
			mNextTime.setOnClickListener(mDTPickerListener);
		}
	}

/**
 * One ListView serves both the guide and view pages, so currentFilter decides what a tapped
 * position means.
 */
private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (currentFilter) {
		case R.id.guide_for_filter_layout:
			showGuideForFilterLayout(position);
			break;
		case R.id.view_filter_layout:
			showViewFilterLayout(position);
			break;
		}
	}
};

/**
 * Position is the index into the box names and is stored as-is as selectedGuideFor; the page then
 * closes.
 */
private void showGuideForFilterLayout(int position) {

	String guideSelection = (String) mGuideFilterOptionAdapter.getItem(position);
	mFilterModel.setSelectedGuideFor(position);
	mGuideFilterOptionAdapter.setSelectedFilterItemByIndex(position);
	mGuideFilterOptionAdapter.notifyDataSetChanged();
	mSelectedGuide.setText(guideSelection);
	showPreviouse();
}

private void showViewFilterLayout(int position) {
	String viewSelection = (String) mViewFilterOptionAdapter.getItem(position);
	// Stores the view filter's id, not its position, so the id survives a reordering of the cache
	// list.
	mFilterModel.setSelectedViewIndex(FiosTVApplication.getTVListingCache().getViewFilterList().get(position).getViewFilterid());
	mViewFilterOptionAdapter.setSelectedFilterItemByIndex(position);
	mViewFilterOptionAdapter.notifyDataSetChanged();
	mSelectedView.setText(viewSelection);
	showPreviouse();	
}

private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		int id = v.getId();
		filterSelection(id);
	}
};

/**
 * Row ids set currentFilter before opening their page, so item clicks, state saving and back
 * handling know which page is open. Button ids leave currentFilter unchanged.
 */
private void filterSelection(int id) {
	switch (id) {
	case R.id.guide_for_filter_layout:
		currentFilter = R.id.guide_for_filter_layout;
		handleGuideFilter();
		break;
	case R.id.view_filter_layout:
		currentFilter = R.id.view_filter_layout;
		handleViewFilter();
		break;
	case R.id.goto_filter_layout:
		currentFilter = R.id.goto_filter_layout;
		handleGoToFilter();
		break;
	case R.id.jump_to_filter_layout:
		currentFilter = R.id.jump_to_filter_layout;
		handleJumpToFilter();
		break;
	case R.id.apply_button:
		handleApplyButton();
		break;
	case R.id.reset_button:
		reset();
		break;
	case R.id.cancel_button:
		// Finishes without calling setResult, so the host receives no edited model.
		mContext.finish();
		break;
	case R.id.back_arrow_button:
		// Back first commits the picker value when the go-to page is open, then returns to the
		// first page.
		setGotoDate();
		showPreviouse();
		break;
	case R.id.btn_ok:
		// The entered text is stored unchecked; an empty field sets the channel to "".
		mSelectedJumpto.setText(mChannelNumber.getText());
		mFilterModel.setChannel(mChannelNumber.getText().toString());
		showPreviouse();
		break;
	case R.id.btn_cancel:
		showPreviouse();
		break;
	}
}

private void handleApplyButton(){
	// mTime is non-null only after the picker has been opened or reset has run; it then becomes
	// the model's calendar.
	if(mTime != null)
		mFilterModel.setCalendar(mTime);
	Intent intent = new Intent();
	intent.putExtra("filter_option_data", mFilterModel);
	mContext.setResult(Activity.RESULT_OK, intent);
	mContext.finish();
}

/**
 * Commits the picker value only when the go-to page is the open one, but the go-to label is
 * refreshed either way.
 */
private void setGotoDate(){
	if(currentFilter == R.id.goto_filter_layout) {
		mFilterModel.setCalendar(getSelectedDTValue());
		mGotoState = mFilterModel.getCalendar();
	}
	setDTPToSnippet();
}

/**
 * Returns the day scroller's calendar with its hour and minute replaced by the time scroller's.
 * For example, a day of Tue and an hour of 14:00 give Tue 14:00.
 */
private Calendar getSelectedDTValue() {
	Calendar day = mDayScroller.getSelectedTime();
	Calendar time = mTimeScroller.getSelectedTime();
	day.set(Calendar.HOUR_OF_DAY,time.get(Calendar.HOUR_OF_DAY));
	day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
	return day;
}

private void setDTPToSnippet() {
	// With no go-to state yet, the model's calendar is used and remembered in mGotoState.
	mGotoState = (mGotoState == null ? mFilterModel.getCalendar() : mGotoState);
	String day = weekDays[mGotoState.get(Calendar.DAY_OF_WEEK) - 1];
	int h = mGotoState.get(Calendar.HOUR_OF_DAY);
	String time = h + ":00";
	if (h == 0) {
		time = "12:00";
	}
	if (h > 12) {
		time = h % 12 == 0 ? "12" : (h % 12) + ":00";
	}
	// Produces text such as "Tue/2:00 PM" for h=14, "12:00 AM" for h=0 and "12:00 PM" for h=12.
	time += (h < 12) ? " AM" : " PM";
	switch(mFilterModel.getType()) {
	case 8: mSelectedGoto.setText(day+"/"+time);
	break;
	case 9: mSelectedShowing.setText(day+"/"+time);
	break;
	}
}

private void handleNextTime() {
	Calendar calTime = mTimeScroller.getSelectedTime();
	// Moving the selection to the last millisecond of its hour lets the check ask whether a whole
	// later hour still fits under the maximum limit.
	calTime.set(Calendar.MINUTE, 59);
	calTime.set(Calendar.SECOND, 59);
	calTime.set(Calendar.MILLISECOND, 999);
	if(calTime.getTimeInMillis() < mTimeScroller.getMaxLimit()) {
		mTimeScroller.moveNext();
		Calendar calDay = mTimeScroller.getSelectedTime();
		// After the hour moves, the day scroller follows it, so stepping past 11 PM also moves the
		// day.
		mDayScroller.setTime(calDay.getTimeInMillis(), 0, false);
	}
}

private void handlePrevTime() {
	Calendar calTime = mTimeScroller.getSelectedTime();
	// Steps back only while the selected hour is still after the minimum limit.
	if(calTime.getTimeInMillis() > mTimeScroller.getMinLimit()) {
		mTimeScroller.movePrev();
		calTime = mTimeScroller.getSelectedTime();
		mDayScroller.setTime(calTime.getTimeInMillis(), 0, false);
	}
}

private void handleNextDate() {
	Calendar calDay = mDayScroller.getSelectedTime();
	// Uses the end of the selected day, so a step forward happens only if the next day starts
	// before the maximum limit.
	calDay.set(Calendar.HOUR_OF_DAY, 23);
	calDay.set(Calendar.MINUTE, 59);
	calDay.set(Calendar.SECOND, 59);
	calDay.set(Calendar.MILLISECOND, 999);
	if(calDay.getTimeInMillis() < mDayScroller.getMaxLimit()) {
		mDayScroller.moveNext();
		calDay = mDayScroller.getSelectedTime();
		Calendar calTime = mTimeScroller.getSelectedTime();
		// Keeps the chosen hour and minute on the new day and moves the time scroller there.
		calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));		
		mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
	}		
}

private void handlePrevDate() {
	Calendar calDay = mDayScroller.getSelectedTime();
	// Uses the start of the selected day, so a step back happens only when an earlier day lies
	// after the minimum limit.
	calDay.set(Calendar.HOUR_OF_DAY, 0);
	calDay.set(Calendar.MINUTE, 0);
	calDay.set(Calendar.SECOND, 0);
	calDay.set(Calendar.MILLISECOND, 0);
	if(calDay.getTimeInMillis() > mDayScroller.getMinLimit()) {
		mDayScroller.movePrev();
		calDay = mDayScroller.getSelectedTime();
		Calendar calTime = mTimeScroller.getSelectedTime();
		calDay.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
		calDay.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));		
		mTimeScroller.setTime(calDay.getTimeInMillis(), 0, false);
	}		
}

private View.OnClickListener mDTPickerListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgNextDate:
			handleNextDate();
			break;
		case R.id.imgPrevDate:
			handlePrevDate();
			break;
		case R.id.imgNextTime:
			handleNextTime();
			break;
		case R.id.imgPrevTime:
			handlePrevTime();
			break;
		default:
			/**
			 * Other views are ignored.
			 **/
			return;	
		}
		// Runs after every arrow press so the remembered go-to value follows the picker; other ids
		// return early and leave it untouched.
		mGotoState = getSelectedDTValue();
	}
};

private void handleGuideFilter(){
	mHeading.setText(mContext.getString(R.string.guide_for));
	// A fresh adapter is built on each open, and the switcher advances only when box names exist.
	if(mList != null &&  mGuideFilterOptions != null && mGuideFilterOptions.length >0) {
		mList.setVisibility(View.VISIBLE);
		mGuideFilterOptionAdapter = null;
		mGuideFilterOptionAdapter = new TVFilterOptionsAdapter<String>(mContext);
		mGuideFilterOptionAdapter.setFilterOptionList(Arrays.asList(mGuideFilterOptions));
		mGuideFilterOptionAdapter.setSelectedFilterItemByIndex(mFilterModel.getSelectedGuideFor());
		mList.setAdapter(mGuideFilterOptionAdapter);
		mSwitcher.showNext();
	}
}

private void handleGoToFilter(){
	mHeading.setText(mContext.getString(R.string.go_to));
	if(mDTPickerLayout != null) {
		// Opens at the last chosen go-to value, or at the model's calendar if none was chosen.
		Calendar calendar = (mGotoState == null) ? mFilterModel.getCalendar() : mGotoState;
			if(calendar != null) {
				// Clearing first stops repeated opens from adding the same scroller twice.
				mScrollerList.clear();
				// mTime now refers to the same Calendar object, so the scroll listener's changes
				// to mTime also change this calendar.
				mTime = calendar;
				mDTPickerLayout.setVisibility(View.VISIBLE);
				mDayScroller.setLabeler(yearLabeler, calendar.getTimeInMillis(), DTP_WIDTH, 1);
				Calendar calDay = CommonUtils.getTimeZoneForTVListingFilter(0);
				calDay.set(Calendar.HOUR_OF_DAY,0);
				calDay.set(Calendar.MINUTE, 0);
				calDay.set(Calendar.SECOND, 0);
				calDay.set(Calendar.MILLISECOND, 0);
				// Day limits run from 00:00 today to 23:59:59.999 seven days later, which gives
				// eight selectable days.
				mDayScroller.setMinLimit(calDay.getTimeInMillis());
				calDay.add(Calendar.DAY_OF_YEAR, 7);
				calDay.set(Calendar.HOUR_OF_DAY,23);
				calDay.set(Calendar.MINUTE, 59);
				calDay.set(Calendar.SECOND, 59);
				calDay.set(Calendar.MILLISECOND, 999);
				mDayScroller.setMaxLimit(calDay.getTimeInMillis());
				mScrollerList.add(mDayScroller);

				mTimeScroller.setLabeler(timeLabeler, calendar.getTimeInMillis(), DTP_WIDTH, 2);
				Calendar calTime = CommonUtils.getTimeZoneForTVListingFilter(0);
				calTime.set(Calendar.MINUTE, 0);
				calTime.set(Calendar.SECOND, 0);
				calTime.set(Calendar.MILLISECOND, 0);
				// Hour limits run from the start of the current hour to the same hour seven days
				// later.
				mTimeScroller.setMinLimit(calTime.getTimeInMillis());
				calTime.add(Calendar.DAY_OF_YEAR, 7);
				mTimeScroller.setMaxLimit(calTime.getTimeInMillis());
				mScrollerList.add(mTimeScroller);
				// Listeners are attached only after both scrollers are in mScrollerList.
				setListeners();
			}
			// The switcher advances even when no calendar was found; in that case the picker stays
			// hidden.
			mSwitcher.showNext();
		}
	}

	private void handleJumpToFilter(){
		// Shows the channel entry on the second page, cleared for a new number.
		mHeading.setText(mContext.getString(R.string.jump_to));
		if(mChannelSeekLayout != null){
			mChannelSeekLayout.setVisibility(View.VISIBLE);
			if (mChannelNumber != null) {
				mChannelNumber.setText("");
			}		
			mSwitcher.showNext();
		}
	}

	private void handleViewFilter(){
		mHeading.setText(mContext.getString(R.string.cp_view));
		if(mList != null){
			mList.setVisibility(View.VISIBLE);
			mViewFilterOptionAdapter = null;
			mViewFilterOptionAdapter = new TVFilterOptionsAdapter<String>(mContext);
			mViewFilterOptionAdapter.setFilterOptionList(mViewFilterOptions);
			// The highlighted item is the cache position that matches the stored view filter id.
			mViewFilterOptionAdapter.setSelectedFilterItemByIndex(FiosTVApplication.getTVListingCache().getViewFilterListIndex(mFilterModel.getSelectedViewIndex()));

			mList.setAdapter(mViewFilterOptionAdapter);
			mSwitcher.showNext();
		}
	}

	/**
	 * Hides the keyboard and all three detail widgets, since they share the second page, and then
	 * goes back to the first page.
	 */
	private void showPreviouse(){
		if(mChannelNumber != null) {
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mChannelNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if(mList != null){
			mList.setVisibility(View.GONE);
		}

		if(mChannelSeekLayout != null){
			mChannelSeekLayout.setVisibility(View.GONE);
		}

		if(mDTPickerLayout != null){
			mDTPickerLayout.setVisibility(View.GONE);
		}

		mSwitcher.showPrevious();
	}

	/**
	 * Copies the model's selections, calendar, channel and city data into the snapshot, creating
	 * the snapshot if needed.
	 */
	private void initTempFilter() {
		if (mTempFilterModel == null) {
			mTempFilterModel = new FilterModel();
		}
		mTempFilterModel.setSelectedCityIndex(mFilterModel.getSelectedCityIndex());
		mTempFilterModel.setSelectedGuideFor(mFilterModel.getSelectedGuideFor());
		mTempFilterModel.setSelectedViewIndex(mFilterModel.getSelectedViewIndex());
		mTempFilterModel.setCalendar(mFilterModel.getCalendar());
		mTempFilterModel.setChannel(mFilterModel.getChannel());
		mTempFilterModel.setCityList(mFilterModel.getCityList());
		mTempFilterModel.setDefaultCityIndex(mFilterModel.getDefaultCityIndex());
	}

	private void reset() {

		if (mFilterModel == null) {
			mFilterModel = new FilterModel();
		} 

		// Restores defaults: the city falls back to index 0 when the default index is -1, the
		// guide uses the box currently in use, and the view uses the first cached filter's id.
		mFilterModel.setSelectedCityIndex(mTempFilterModel.getDefaultCityIndex() == -1 ? 0 : mTempFilterModel.getDefaultCityIndex());
		mFilterModel.setSelectedGuideFor(userProfile.getSettopBoxinUse());
		mFilterModel.setSelectedViewIndex(FiosTVApplication.getTVListingCache().getViewFilterList().get(0).getViewFilterid());

		mTime = CommonUtils.getTimeZoneForTVListingFilter(0);
		// When the half-hour time is non-zero it is written into mTime and into the model's
		// existing calendar, so getCalendar must not return null here.
		if(resetGridTime() != 0){
			mTime.setTimeInMillis(resetGridTime());
			mFilterModel.getCalendar().setTimeInMillis(resetGridTime());
		} else{
			mTime = CommonUtils.getTimeZoneForTVListingFilter(0);
			mFilterModel.setCalendar(CommonUtils.getTimeZoneForTVListingFilter(0));
		}

		mFilterModel.setChannel("1");
		mFilterModel.setCityList(mTempFilterModel.getCityList());

		// This local list hides the mDVRList field; only this fresh lookup decides the guide
		// label.
		List<SettopBox> mDVRList = CommonUtils.getAciveSettopBoxList();
		// The box name is shown only when active boxes exist and the stored index is not -1;
		// otherwise the no-box message is shown.
		if (mDVRList != null && !mDVRList.isEmpty() && mSelectedGuide != null && mFilterModel.getSelectedGuideFor() != -1 && mGuideFilterOptions != null && mGuideFilterOptions.length > 0) {
			mSelectedGuide.setText(mGuideFilterOptions[mFilterModel.getSelectedGuideFor()]); 
		} else {
			if (mSelectedGuide != null) {
				mSelectedGuide.setText(mContext.getResources().getString(R.string.no_dvr_set_top_box_detected_string));
			}
		}
		
		// Replacing mGotoState makes the go-to label show the reset time and not the older choice.
		mGotoState = mFilterModel.getCalendar();
		setDTPToSnippet();
		
		if (mSelectedJumpto != null) {
			mSelectedJumpto.setText(mFilterModel.getChannel() != null ? mFilterModel.getChannel() : "");	
		}
		if ( mSelectedView != null && mFilterModel.getSelectedViewIndex() != -1) {
			mSelectedView.setText(FiosTVApplication.getTVListingCache().getViewFilterList().get(FiosTVApplication.getTVListingCache().getViewFilterListIndex(mFilterModel.getSelectedViewIndex())).getViewFilterName());
		}
		if(mSelectedCity != null && mFilterModel.getCityList() != null){
			mSelectedCity.setText(mFilterModel.getCityList().get(mFilterModel.getSelectedCityIndex()));
		}
		// Marks the model so whoever receives it can tell that reset produced these values.
		mFilterModel.setFromReset(true);
	}

	/*
	 * Returns to the filter list if a filter detail view is shown.
	 */
	public boolean switchView(){
		// Returns true when it closed the detail page, committing the picker first if the go-to
		// page was open; otherwise it returns false.
		boolean handled = false;
		if (mSwitcher.getCurrentView().getId() == R.id.fragment_container_second) {
			if(currentFilter == R.id.goto_filter_layout) {
				setGotoDate();
			}
			showPreviouse();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public void onDetach() {
		// Clears the open-row marker so a later attach does not reopen a stale page.
		currentFilter = -1;
		super.onDetach();
	}

	/*
	 * OnScrollListener to keep the date and time scrollers in sync.
	 */
	protected void setListeners(){		
		// Every scroll writes the new time into mTime. For the day scroller, the hour and minute
		// are taken back from the time scroller, so changing the day keeps the chosen hour.
		for(final ScrollLayout sl : mScrollerList) {
			sl.setOnScrollListener(new ScrollLayout.OnScrollListener() {
				@Override
				public void onScroll(long time) {
					mTime.setTimeInMillis(time);
					if (sl.getType() == 1) {
						Calendar cal = mTimeScroller.getSelectedTime();
						mTime.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
						mTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
					}
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = sl;

					if(mHandle != null && msg != null) {
						// Removing the pending message before sending a new one means only the
						// last scroll within 100 ms triggers arrangeScroller.
						mHandle.removeMessages(1);
						mHandle.sendMessageDelayed(msg, 100);
					}
				}
			});
		}		
	}

	/*
	 * Moves the other scrollers to the current time.
	 */
	protected void arrangeScroller(ScrollLayout source) {
		// Every scroller other than the source is moved to mTime. Before the day scroller is
		// moved, mTime takes the time scroller's hour and minute.
		if(source == null) return;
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
	
	/*
	 * Returns the current STB time rounded down to the half hour.
	 */
	private long resetGridTime() {
		// Rounds the set-top box time down to the half hour: 14:47 becomes 14:30:00.000 and 14:12
		// becomes 14:00:00.000. Unless checkForAllSTB holds, the time zone comes from the offset
		// returned by getTzOffsetValueFromHydra. On an exception the calendar is returned with
		// whatever fields were already set.
		Calendar startingDate = CommonUtils.GetSTBTime(0);
		try{
			if (!CommonUtils.checkForAllSTB()) {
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
		}catch(Exception e)
		{
			MsvLog.e(TAG, e.getMessage());
		}
		return startingDate.getTimeInMillis();
	}

	/**
	 * Handler that re-arranges the scrollers after a scroll.
	 */
	static class TVGuideFilterHandler extends Handler {
		/**
		 * A weak reference means a delayed message still queued does not keep the fragment alive.
		 */
		private final WeakReference<TVGuideFilterFragment> weakReferenceToTvGuideFilterFragment;

		TVGuideFilterHandler(TVGuideFilterFragment fragment) {
			weakReferenceToTvGuideFilterFragment = new WeakReference<TVGuideFilterFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TVGuideFilterFragment referenceToTVGuideFilterFragment = weakReferenceToTvGuideFilterFragment.get();
			// Only messages with what == 1 are handled; their obj is the scroller that was
			// scrolled.
			if (referenceToTVGuideFilterFragment != null && msg.what == 1) {
				referenceToTVGuideFilterFragment.arrangeScroller((ScrollLayout) msg.obj);
			}
		}
	}
	@Override
	public void cleanUpResources() {
		// Only logs; this override releases nothing itself.
		MsvLog.i(TAG,"cleanUpResources");
	}
	
	@Override
    public void onDestroyView() {
		super.onDestroyView();
		// Pending sync messages are dropped before the scrollers are nulled, so arrangeScroller
		// cannot run after the views are gone.
		mHandle.removeMessages(1);
		mGuideLayout = null;
		mGotoLayout = null;
		mJumpToLayout = null;
		mViewLayout = null;
		mPrevDate = null;
		mNextDate = null;
		mPrevTime = null;
		mNextTime = null;
		mContext = null;
		mSwitcher = null;
		mGuideLayout = null;
		mGotoLayout = null;
		mJumpToLayout = null;
		mViewLayout = null;
		mApply = null;
		mReset = null;
		mCancel = null;
		mBackButton = null;
		mChannelNumber = null;
		mOk = null;
		mChannelCancel = null;
		mHeading = null;
		mSelectedGuide = null;
		mSelectedGoto = null;
		mSelectedJumpto  = null;
		mSelectedView = null;
		mSelectedShowing = null;
		mSelectedCity = null;
		mList = null;
		mGuideFilterOptionAdapter = null;
		mViewFilterOptionAdapter = null;
		mGuideFilterOptions = null;
		mViewFilterOptions = null;
		fiosTvApp = null;
		userProfile = null;
		mChannelSeekLayout = null;
		mDTPickerLayout = null;
		mFilterModel = null;
		mTempFilterModel = null;
		mDayScroller = null;
		mTimeScroller = null;
	}
}
