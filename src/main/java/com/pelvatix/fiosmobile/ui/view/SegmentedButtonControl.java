/*
 * A row of up to ten buttons that works as a single-choice selector, used either to pick a media
 * filter option or a DVR recording setting. Callers set how many buttons to show with
 * setRequiredButtonCount, then call setFilterModel or setRecordModel. Those methods load labels
 * and values from string resources or the filter database according to a type code, preselect the
 * button whose value matches the given string, and redraw backgrounds and text colors. Clicks go
 * through one shared listener that records the 1-based position and its string, redraws, and
 * reports the type code and string to the registered SegmentButtonClickListener.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;

import java.util.ArrayList;

/**
 * Inflates its own child layout into itself, so it can be placed in XML with the custom attribute
 * read by getCustomAttributes.
 */
public class SegmentedButtonControl extends RelativeLayout {

	/**
	 * Button from the last click; only the click listener sets it, and it reads it to take the
	 * button's label in filter mode.
	 */
	private Button mCurrentSelectedButton;
	/**
	 * Positions that the click listener writes into mCurrentSelectedView; each equals the array
	 * index plus one, so SEGMENT_BUTTON_FIRST maps to mTotalButtons[0].
	 */
	public static final int SEGMENT_BUTTON_FIRST = 1;
	public static final int SEGMENT_BUTTON_SECOND = 2;
	public static final int SEGMENT_BUTTON_THIRD = 3;
	public static final int SEGMENT_BUTTON_FOURTH = 4;
	public static final int SEGMENT_BUTTON_FIFTH = 5;
	public static final int SEGMENT_BUTTON_SIXTH = 6;
	public static final int SEGMENT_BUTTON_SEVENTH = 7;
	public static final int SEGMENT_BUTTON_EIGHT = 8;
	public static final int SEGMENT_BUTTON_NINE = 9;
	public static final int SEGMENT_BUTTON_TEN = 10;

	/**
	 * Position at the last change of selection. The click listener compares it with the current
	 * position to skip the string lookup and redraw when the same button is clicked again; the
	 * model handlers write both fields.
	 */
	private int mPrevSelectedView = -1;
	/**
	 * Each instance of this control keeps its own selected position. It
	 * holds a 1-based position (1 = first button), and -1 means nothing has been chosen yet.
	 */
	private int mCurrentSelectedView = -1;
	/**
	 * Type code passed to the setup methods; it selects the handler in setButtonTextAndDrawables
	 * and is passed back to the click listener.
	 */
	private int mSegmentedButtonType;
	/**
	 * String the caller wants preselected; the handlers compare it case-insensitively with their
	 * value or label array.
	 */
	private String mSelectedButtonString;
	private LayoutInflater mLayoutInflater;
	
	private Button mSegmented1Button;
	private Button mSegmented2Button;
	private Button mSegmented3Button;
	private Button mSegmented4Button;
	private Button mSegmented5Button;
	private Button mSegmented6Button;
	private Button mSegmented7Button;
	private Button mSegmented8Button;
	private Button mSegmented9Button;
	private Button mSegmented10Button;
	/**
	 * Database access used by the on-demand filter lookups for types 1 and 2.
	 */
	private MSVDatabaseAccessLayer dbAcess;
	private FilterModel mFilterModel;
	/**
	 * Labels for the buttons, with index i for position i+1; holds whatever the handler that ran
	 * last loaded.
	 */
	private String[] mFormatArray;
	/**
	 * Values parallel to mFormatArray; in record mode a click stores the entry here instead of the
	 * label. The handlers for types 1, 2 and 5 don't set it.
	 */
	private String[] mFormatArrayvalue;
	
	/**
	 * The ten buttons in position order; index i is position i+1.
	 */
	private Button[] mTotalButtons = new Button[10];
	/**
	 * Number of buttons in use, 1 to 10, with a default of 10; the drawable, text color and
	 * handler loops touch only indices below it.
	 */
	private int mTotalButtonCount = 10;
	private SegmentButtonClickListener mClickListener;
	private View mParentView;
	private Context mContext;
	private Resources mResources;

	/**
	 * Unselected backgrounds for the first, last and middle buttons; init sets all three to the
	 * same drawable.
	 */
	private int mFirstElementDrawable;
	private int mLastElementDrawable;
	private int mMiddleElementDrawable;

	/**
	 * Selected backgrounds; init picks a color resource when the DVR-settings attribute is true
	 * and a drawable otherwise.
	 */
	private int mFirstElementSelectedDrawable;
	private int mLastElementSelectedDrawable;
	private int mMiddleElementSelectedDrawable;
	
	/**
	 * Must be true for updateTextColor to show the selected button in white; the handlers and the
	 * click listener set it whenever they make a selection.
	 */
	private boolean mIsAnyButtonSelected = true;
	/**
	 * Chooses what a click stores: true after setRecordModel (value array entry), false after
	 * setFilterModel (button label).
	 */
	private boolean mIsFromDvrSeriesOptionsScreen = false;
	/**
	 * String reported to the listener and returned by getCurrentSelectedString; null until a setup
	 * match or a click sets it.
	 */
	private String mCurrentSelectedButtonString = null;
	
	/**
	 * Instance field initializers such as mIsDVRSettingsScreen and mViewClickListener run right
	 * after super, so getCustomAttributes can set the flag before init reads it, and init can
	 * attach the listener.
	 */
	public SegmentedButtonControl(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		getCustomAttributes(attrs);
		init(context);
	}

	/**
	 * No attributes are read here, so mIsDVRSettingsScreen stays false and the selected
	 * backgrounds use the pressed drawable.
	 */
	public SegmentedButtonControl(Context context) {
		super(context);
		init(context);
	}

	public SegmentedButtonControl(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		getCustomAttributes(attrs);
		init(context);
	}

	/**
	 * count must be 1 to 10: a count of 0 makes setRightButtonDrawables use index -1, and a count
	 * above 10 overruns mTotalButtons. Call it before a setup method, because the handlers label
	 * only the first count buttons.
	 */
	public void setRequiredButtonCount(int count) {
		mTotalButtonCount = count;
		setButtonVisibilityByCount();
		setDefaultAndSelectedDrawables();
	}

	/**
	 * Called last in each constructor; finds the ten buttons and fills mTotalButtons in position
	 * order.
	 */
	private void init(Context context) {
		mContext = context;
		mResources = this.getResources();
		dbAcess = MSVDatabaseAccessLayer.getInstance();
		// Typeface from the app's manager, applied to every button in the loop below.
		final Typeface mTypeface = FiOSTypefaceManager
				.obtaintTypeface(mContext, 12);
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a non-null root, inflate attaches the layout to this control and returns the root,
		// so mParentView is this control and findViewById searches its children.
		mParentView = mLayoutInflater.inflate(R.layout.segment_control_view, this);
		
		mSegmented1Button = (Button) mParentView.findViewById(R.id.buttonOneTextView);
		mSegmented2Button = (Button) mParentView.findViewById(R.id.buttonTwoTextView);
		mSegmented3Button = (Button) mParentView.findViewById(R.id.buttonThreeTextView);
		mSegmented4Button = (Button) mParentView.findViewById(R.id.buttonFourTextView);
		mSegmented5Button = (Button) mParentView.findViewById(R.id.buttonFiveTextView);
		mSegmented6Button = (Button) mParentView.findViewById(R.id.buttonSixTextView);
		mSegmented7Button = (Button) mParentView.findViewById(R.id.buttonSevenTextView);
		mSegmented8Button = (Button) mParentView.findViewById(R.id.buttonEightTextView);
		mSegmented9Button = (Button) mParentView.findViewById(R.id.buttonNineTextView);
		mSegmented10Button = (Button) mParentView.findViewById(R.id.buttonTenTextView);
		
		
		mTotalButtons[0] = mSegmented1Button;
		mTotalButtons[1] = mSegmented2Button;
		mTotalButtons[2] = mSegmented3Button;
		mTotalButtons[3] = mSegmented4Button;
		mTotalButtons[4] = mSegmented5Button;
		mTotalButtons[5] = mSegmented6Button;
		mTotalButtons[6] = mSegmented7Button;
		mTotalButtons[7] = mSegmented8Button;
		mTotalButtons[8] = mSegmented9Button;
		mTotalButtons[9] = mSegmented10Button;

		mFirstElementDrawable = R.drawable.segmented_button_default_background;
		mLastElementDrawable = R.drawable.segmented_button_default_background;
		mMiddleElementDrawable = R.drawable.segmented_button_default_background;

		
		// Relies on getCustomAttributes having run first; the one-argument constructor doesn't
		// call it, which leaves the flag false.
		if(mIsDVRSettingsScreen == true){
			mFirstElementSelectedDrawable = R.color.dvr_settings_button_pressed_skin;
			mLastElementSelectedDrawable = R.color.dvr_settings_button_pressed_skin;
			mMiddleElementSelectedDrawable = R.color.dvr_settings_button_pressed_skin;
			
		}
		
		else{
			mFirstElementSelectedDrawable = R.drawable.dvr_settings_button_pressed;
			mLastElementSelectedDrawable = R.drawable.dvr_settings_button_pressed;
			mMiddleElementSelectedDrawable = R.drawable.dvr_settings_button_pressed;
			
		}

		// All ten buttons share one listener and typeface whatever mTotalButtonCount is; the
		// listener tells them apart by view ID.
		for(int i = 0; i< mTotalButtons.length; i++) {
			mTotalButtons[i].setOnClickListener(mViewClickListener);
			mTotalButtons[i].setTypeface(mTypeface);
		}
		
	}

	/**
	 * Set from attribute index 0 of SegmentedButtonAttributes, default false, and read only by
	 * init; it is initialized before any constructor body runs.
	 */
	private boolean mIsDVRSettingsScreen = false;
	
	/**
	 * Reads the custom XML attribute, then recycles the TypedArray, which must not be used after
	 * recycle.
	 */
	private void getCustomAttributes(AttributeSet attrs) {
		TypedArray mTypedArray = mContext.getResources().obtainAttributes(attrs, R.styleable.SegmentedButtonAttributes);
		mIsDVRSettingsScreen = mTypedArray.getBoolean(0,false);
		mTypedArray.recycle();
	}

	/**
	 * Only makes buttons visible; buttons at or beyond the count keep whatever visibility they
	 * already had.
	 */
	private void setButtonVisibilityByCount() {
		for(int i = 0; i< mTotalButtonCount; i++) {
			mTotalButtons[i].setVisibility(View.VISIBLE);
		}
	}

	public void setCustomClickListener(SegmentButtonClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Redraws backgrounds from mCurrentSelectedView in three passes. With count 4 and position 3,
	 * button 0 gets the first default, buttons 1 and 2 get middle backgrounds with button 2
	 * selected, and button 3 gets the last default. With count 1, the left and right passes both
	 * draw button 0, and the right pass wins.
	 */
	public void setDefaultAndSelectedDrawables() {
		setLeftButtonDrawables();
		setMiddleButtonDrawables();
		setRightButtonDrawables();
	}

	/**
	 * getColor resolves each resource to a color int once before the loop; then the selected
	 * button turns white and the others black, over the first mTotalButtonCount buttons.
	 */
	private void updateTextColor() {
		int colorResIdWhite = mResources.getColor(R.color.white);
		int colorResIdBlack = mResources.getColor(R.color.black);
		for (int i = 0; i < mTotalButtonCount; i++) {

			// Positions are 1-based, so index i is selected when mCurrentSelectedView equals i +
			// 1; -1 matches nothing, which leaves all buttons black.
			if ((mCurrentSelectedView == i + 1)&& mIsAnyButtonSelected) {
				mTotalButtons[i].setTextColor(colorResIdWhite);
			} else {
				mTotalButtons[i].setTextColor(colorResIdBlack);
			}
		}
	}


	private void setLeftButtonDrawables() {
		mTotalButtons[0].setVisibility(View.VISIBLE);
		if (mCurrentSelectedView == 1) {
			mTotalButtons[0].setBackgroundResource(mFirstElementSelectedDrawable);
		} else {
			mTotalButtons[0].setBackgroundResource(mFirstElementDrawable);
		}
	}

	/**
	 * Covers indices 1 to count - 2; with count 1 or 2 the loop body never runs.
	 */
	private void setMiddleButtonDrawables() {
		for (int i = 1; i < mTotalButtonCount - 1; i++) {
			if (mCurrentSelectedView == i + 1) {
				mTotalButtons[i].setBackgroundResource(mMiddleElementSelectedDrawable);
			} else {
				mTotalButtons[i].setBackgroundResource(mMiddleElementDrawable);
			}
		}
	}

	private void setRightButtonDrawables() {
		mTotalButtons[0].setVisibility(View.VISIBLE);
		// The last button sits at index count - 1 and is selected when the position equals count.
		if (mCurrentSelectedView == mTotalButtonCount) {
			mTotalButtons[mTotalButtonCount - 1].setBackgroundResource(mLastElementSelectedDrawable);
		} else {
			mTotalButtons[mTotalButtonCount - 1].setBackgroundResource(mLastElementDrawable);
		}
	}


	/**
	 * Drops references to the context, inflater, parent view, listener and resources; the buttons
	 * and string arrays stay referenced.
	 */
	public void cleanUp() {
		mLayoutInflater = null;
		mParentView = null;
		mClickListener = null;
		mResources = null;
		mContext = null;
	}

	/**
	 * The handler must run first so that the matched position is known before backgrounds and text
	 * colors are drawn.
	 */
	public void setRecordModel(int segmentedButtonType, String selectedButton) {
		mIsFromDvrSeriesOptionsScreen = true;
		mSegmentedButtonType = segmentedButtonType;
		this.mSelectedButtonString = selectedButton;
		setButtonTextAndDrawables();
		setDefaultAndSelectedDrawables();
		updateTextColor();
	}

	/**
	 * For types 1 and 2, mFilterModel must be non-null, because their handlers query the database
	 * through it.
	 */
	public void setFilterModel(FilterModel filterModel,int segmentedButtonType, String selectedButton) {
		mIsFromDvrSeriesOptionsScreen = false;
		mFilterModel = filterModel;
		mSegmentedButtonType = segmentedButtonType;
		this.mSelectedButtonString = selectedButton;
		setButtonTextAndDrawables();
		setDefaultAndSelectedDrawables();
		updateTextColor();
	}

	/**
	 * apitype comes from the stored set-top box model and selected DVR ID and is computed for
	 * every type, though only cases 15 and 8 pass it on. A type with no case leaves the labels and
	 * selection unchanged.
	 */
	private void setButtonTextAndDrawables() {
		String mSTBName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		String mSTBId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		int apitype = DVRUtils.getDvrApiCallType(mSTBName,mSTBId);
		// Dispatch: 1 handleHd_Sd, 2 handleRating, 5 handleMediaType, 6 handleIPriority, 7
		// handleMatchTimeSlot, 8 handleRecordChannels, 9 handleAutoDelete, 10 handleLateMinutes,
		// 11 handleEarlyMinutes, 12 handleEpisodeToRecord, 13 handleHdSd, 14 handleEpisodesToKeep,
		// 15 handleDuplicateShows.
		switch (mSegmentedButtonType) {
		
		case 1:
		{
			handleHd_Sd();
			break;
		}
		case 5:
			handleMediaType();
			break;

		case 2:
			handleRating();
			break;
			
			
		case 12:
			handleEpisodeToRecord();
			break;

		case 14:
			handleEpisodesToKeep();
			break;
			
		case 11:
			handleEarlyMinutes();
			break;

		case 10:
			handleLateMinutes();
			break;

		case 15:
			handleDuplicateShows(apitype);
			break;

		case 8:
			handleRecordChannels(apitype);
			break;

		case 9:
			handleAutoDelete();
			break;

		case 6:
			handleIPriority();
			break;
			
		case 7:
			handleMatchTimeSlot();
			break;

		case 13:
			handleHdSd();
			break;
			
		default:
			break;

		}
	}

	/**
	 * Labels are the database names, and nothing is set if there are fewer names than buttons. The
	 * loop doesn't break on a match, so with duplicate names the last matching position wins; with
	 * no match, the earlier selection is kept.
	 */
	private void handleHd_Sd() {
		getOnDemandMediaFormatFiters();
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the format array
				if (mFormatArray[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArray[i];
					
				}
				mTotalButtons[i].setText(mFormatArray[i]);

			}
		}
		
	}
	/**
	 * Unlike the other handlers, this one loops over the whole rating list rather than
	 * mTotalButtonCount, so the list must hold at most ten entries, and buttons past the count
	 * still get text.
	 */
	private void handleRating() {
		getOnDemandStarRatingFiters();
		for (int i = 0; i < mFormatArray.length; i++) {
			if (mFormatArray[i].equalsIgnoreCase(mSelectedButtonString)) {
				mIsAnyButtonSelected = true;
				mPrevSelectedView = i+1;
				mCurrentSelectedView = i+1;
				mCurrentSelectedButtonString = mFormatArray[i];
				
			}
			mTotalButtons[i].setText(mFormatArray[i]);

		}
	}
	/**
	 * The labels and the match strings come from the same resource array; no value array is
	 * loaded, so mFormatArrayvalue keeps whatever an earlier handler left in it.
	 */
	private void handleMediaType() {
		mFormatArray = this.getResources().getStringArray(R.array.option_filter);
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the format array
				if (mFormatArray[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArray[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);

			}
		}
	}
	/**
	 * The guard checks the value array's length, but labels come from the display array at the
	 * same indices, so both arrays need at least mTotalButtonCount entries. If the string equals
	 * value[1], the position becomes 2 and that button shows display[1].
	 */
	private void handleIPriority() {
		mFormatArray = this.getResources().getStringArray(R.array.optpriority);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optpriorityvalues);
		if (mFormatArrayvalue.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
			}
		}
	}
	/**
	 * Matches against the value array and labels from the display array, but the guard checks only
	 * the display array's length.
	 */
	private void handleMatchTimeSlot() {
		mFormatArray = this.getResources().getStringArray(R.array.optmatchtimeslot);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optmatchtimeslotvalues);
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
			}
		}
	}
	/**
	 * apitype 0 picks the plain value array and any other value picks the _vms one; the labels are
	 * the same either way, so only the matched and stored values change.
	 */
	private void handleRecordChannels(int apitype) {
		mFormatArray = this.getResources().getStringArray(R.array.optrecordchannels);
		if (apitype == 0) {
			mFormatArrayvalue = this.getResources().getStringArray(R.array.optrecordchannelsvalues);
		} else{
			mFormatArrayvalue = this.getResources().getStringArray(R.array.optrecordchannelsvalues_vms);
		}
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
			}
		}
		}
	/**
	 * Matches against the value array and labels buttons from the display array at the same
	 * indices.
	 */
	private void handleAutoDelete() {
		mFormatArray = this.getResources().getStringArray(R.array.optautodelete);
		
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optautodeletevalues);
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
			}
		}
		}
	/**
	 * Buttons show the value strings themselves; the display array serves only the length guard.
	 */
	private void handleLateMinutes() {
		mFormatArray = this.getResources().getStringArray(R.array.optlateminutes);
		
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optlateminutesvalues);
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArrayvalue[i]);
			}
		}
		
		}
	/**
	 * As in handleLateMinutes, the values are shown as labels, and the display array only feeds
	 * the length guard.
	 */
	private void handleEarlyMinutes() {
		mFormatArray = this.getResources().getStringArray(R.array.optearlyminutes);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optearlyminutesvalues);
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArrayvalue[i]);

			}
		}
		
		}
	/**
	 * Matches against the values and labels from the display array, indexed in parallel.
	 */
	private void handleEpisodeToRecord() {
		
		mFormatArray = this.getResources().getStringArray(R.array.optepisodestorecord);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optepisodestorecordvalues);
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
				
			}
		}
		
		}

	/**
	 * Same pattern: match on the value array, label from the display array at the same index.
	 */
	private void handleHdSd() {
		mFormatArray = this.getResources().getStringArray(R.array.opthdsd);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.opthdsdvalues);
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
				
			}
		}
		
		}
	
	/**
	 * Both arrays load from the same values resource, so each label equals its value except for
	 * the substitution below.
	 */
	private void handleEpisodesToKeep() {
		mFormatArray = this.getResources().getStringArray(R.array.optepisodestokeepvalues);
		mFormatArrayvalue = this.getResources().getStringArray(R.array.optepisodestokeepvalues);
		if (mFormatArray.length >= mTotalButtonCount) {
			
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				// A value of "0" means all episodes are kept
				if("0".equals(mFormatArray[i])) {
					mTotalButtons[i].setText("All");
				} else {
					mTotalButtons[i].setText(mFormatArray[i]);
				}
			}
		}
		
		}

	/**
	 * Like handleRecordChannels, apitype 0 uses the plain value array and any other value the _vms
	 * one.
	 */
	private void handleDuplicateShows(int apitype) {
		mFormatArray = this.getResources().getStringArray(R.array.optduplicateshows);
		if (apitype == 0) {
			mFormatArrayvalue = this.getResources().getStringArray(R.array.optduplicateshowsvalues);
		} else {
			mFormatArrayvalue = this.getResources().getStringArray(R.array.optduplicateshowsvalues_vms);
		}
		
		if (mFormatArray.length >= mTotalButtonCount) {
			for (int i = 0; i < mTotalButtonCount; i++) {
				// Match the selected button string with the value array
				if (mFormatArrayvalue[i].equalsIgnoreCase(mSelectedButtonString)) {
					mIsAnyButtonSelected = true;
					mPrevSelectedView = i+1;
					mCurrentSelectedView = i+1;
					mCurrentSelectedButtonString = mFormatArrayvalue[i];
				}
				mTotalButtons[i].setText(mFormatArray[i]);
				
			}
			}
		}
	
	/**
	 * To get Filters from DataBase
	 */

	private void getOnDemandMediaFormatFiters() {
		// The menu ID depends on whether the model's selected view is "Movies" (case-insensitive)
		// and on its type; a type not listed in a branch keeps that branch's default. View
		// "movies" with type 6 gives "MenuItemNTWM", while a non-Movies view with type 1 gives the
		// default "MenuItemODTV".
		ArrayList<FilterMenuItemData> mediaFormatList;
		int type = mFilterModel.getType();

		// With no selected view, nothing is loaded and mFormatArray keeps its earlier contents.
		if(mFilterModel.getSelectedView() != null) {

		if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
			String menuID = "MenuItemODM";
			switch (type) {
			case 1:
				menuID = "MenuItemODM";
				break;
			case 6:
				menuID = "MenuItemNTWM";
				break;
			case 7:
				menuID = "MenuItemFM";
				break;
			}
			mediaFormatList = dbAcess.getFilterOptions(18, menuID);
		} else {
			String menuID = "MenuItemODTV";
			switch (type) {
			case 2:
				menuID = "MenuItemODTV";
				break;
			case 6:
				menuID = "MenuItemNTWTV";
				break;
			case 7:
				menuID = "MenuItemFTV";
				break;
			}
			mediaFormatList = dbAcess.getFilterOptions(18, menuID);

		}

		// The array is sized to the result list, so its length is what handleHd_Sd compares with
		// mTotalButtonCount.
		mFormatArray = new String[mediaFormatList.size()];
		for(int i=0; i<mediaFormatList.size(); i++) {
			mFormatArray[i] = mediaFormatList.get(i).getName();
		}
		}



	}


	/**
	 * Chooses the menu ID the same way as getOnDemandMediaFormatFiters but queries with code 20
	 * and keeps each item's filter value rather than its name; with no selected view, mFormatArray
	 * is left unchanged.
	 */
	private void getOnDemandStarRatingFiters() {
		ArrayList<FilterMenuItemData> starRatingList;
		int type = mFilterModel.getType();

		if(mFilterModel.getSelectedView() != null) {

			if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
				String menuID = "MenuItemODM";
				switch (type) {
				case 1:
					menuID = "MenuItemODM";
					break;
				case 6:
					menuID = "MenuItemNTWM";
					break;
				case 7:
					menuID = "MenuItemFM";
					break;
				}
				starRatingList = dbAcess.getFilterOptions(20, menuID);
			} else {
				String menuID = "MenuItemODTV";
				switch (type) {
				case 2:
					menuID = "MenuItemODTV";
					break;
				case 6:
					menuID = "MenuItemNTWTV";
					break;
				case 7:
					menuID = "MenuItemFTV";
					break;
				}
				starRatingList = dbAcess.getFilterOptions(20, menuID);
			}

			mFormatArray = new String[starRatingList.size()];
			for (int i = 0; i < starRatingList.size(); i++) {
				mFormatArray[i] = starRatingList.get(i).getFilterValue();
			}
		}

		}

	/**
	 * Maps the view ID to a 1-based position; when the position changed, it stores the new string
	 * and redraws the backgrounds. The listener call and text colors run on every click, so
	 * clicking the selected button again reports the same string once more.
	 */
	private OnClickListener mViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			
			// An unknown ID leaves the position and button as they were.
			switch (v.getId()) {
			case R.id.buttonOneTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_FIRST;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonOneTextView);
				break;
			case R.id.buttonTwoTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_SECOND;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonTwoTextView);
				break;
			case R.id.buttonThreeTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_THIRD;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonThreeTextView);
				break;
				
			case R.id.buttonFourTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_FOURTH;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonFourTextView);
				break;
			case R.id.buttonFiveTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_FIFTH;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonFiveTextView);
				break;
			case R.id.buttonSixTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_SIXTH;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonSixTextView);
				break;
			case R.id.buttonSevenTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_SEVENTH;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonSevenTextView);
				break;
			case R.id.buttonEightTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_EIGHT;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonEightTextView);
				break;
			case R.id.buttonNineTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_NINE;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonNineTextView);
				break;
			case R.id.buttonTenTextView:
				mCurrentSelectedView = SEGMENT_BUTTON_TEN;
				mCurrentSelectedButton = (Button) mParentView
						.findViewById(R.id.buttonTenTextView);
				break;

			default:
				break;
			}
			// Record mode reads mFormatArrayvalue at position - 1, so the last handler's value
			// array must cover the clicked position; clicking the third button stores
			// mFormatArrayvalue[2]. Filter mode takes the clicked button's label instead.
			if(mPrevSelectedView != mCurrentSelectedView){
				if(!mIsFromDvrSeriesOptionsScreen){
					mCurrentSelectedButtonString = mCurrentSelectedButton.getText().toString();
				}else{
					mCurrentSelectedButtonString = mFormatArrayvalue[(mCurrentSelectedView - 1)];
				}
				mIsAnyButtonSelected = true;
				// Stored so that repeated clicks on this button skip this block.
				mPrevSelectedView = mCurrentSelectedView;
				setDefaultAndSelectedDrawables();
				
			}
				// Runs whether or not the position changed.
				if (mClickListener != null) {
					mClickListener.onSegmentButtonClicked(
							mSegmentedButtonType, mCurrentSelectedButtonString);
				}
				updateTextColor();
		}
	};

	/**
	 * onSegmentButtonClicked receives the type code given at setup and the stored string, a value
	 * in record mode or a label in filter mode. The click listener in this class calls only
	 * onSegmentButtonClicked.
	 */
	public interface SegmentButtonClickListener {
		public void onSegmentButtonClick(View view, int selectedIndex);

		public void onSegmentButtonClicked(int segmentButtonType,String selectedButtonString);
	}

	/**
	 * 1-based position or -1, kept per instance.
	 */
	public int getCurrentSelectedIndex() {
		return mCurrentSelectedView;
	}

	/**
	 * Returns the string set by a setup match or by the last click that changed the position; null
	 * if neither has happened.
	 */
	public String getCurrentSelectedString() {
		return mCurrentSelectedButtonString;
	}

	/**
	 * Takes a 1-based position for this instance. It neither redraws nor updates
	 * mPrevSelectedView, so the next click on this position is treated as a change.
	 */
	public void setCurrentSelectedindex(int selectedIndex) {
		mCurrentSelectedView = selectedIndex;
	}
}
