/*
 * Shows a row of eight image segments inflated from a layout, keeps the selected segment as a
 * 1-based number, and paints that segment's background and image apart from the rest. A caller
 * first passes a FilterModel, a type code and a preselected label to setFilterModel. It loads the
 * segment labels from MSVDatabaseAccessLayer into mFormatArray, selects the segment whose label
 * matches, sets the images and then paints the backgrounds. setRequiredButtonCount decides how
 * many segments are made visible and get backgrounds. Every tap goes through one shared
 * OnClickListener, which updates the selected number and label, repaints, and reports the number
 * to both listener slots; mFormatArray, mCurrentSelectedView and mPrevSelectedView are the state
 * that links loading, painting and clicks.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;

/**
 * Row of up to eight ImageView segments inflated from segmented_control_imageview. Selection is a
 * 1-based button number; -1 means nothing has been selected yet. Each instance keeps its own
 * selected number.
 */
public class SegmentedButtonControlImageView extends RelativeLayout {

    /**
     * Values 1 to 8 serve both as 1-based segment numbers and as type codes for setFilterModel.
     * Type 2 loads the category-20 list shown with rating images, types 3 and 4 load the
     * category-21 list shown with filter-rating images, and any other type loads nothing.
     */
    public static final int SEGMENT_BUTTON_FIRST = 1;

    public static final int SEGMENT_BUTTON_SECOND = 2;

    public static final int SEGMENT_BUTTON_THIRD = 3;

    public static final int SEGMENT_BUTTON_FOURTH = 4;

    public static final int SEGMENT_BUTTON_FIFTH = 5;

    public static final int SEGMENT_BUTTON_SIXTH = 6;

    public static final int SEGMENT_BUTTON_SEVENTH = 7;

    public static final int SEGMENT_BUTTON_EIGHT = 8;

    /** TAG **/
    private static final String TAG = "SegmentedButtonControlImageView";

    /** The previous selected view. */
    private int mPrevSelectedView = -1;

    /** The current selected view. */
    private int mCurrentSelectedView = -1;

    /** The first element drawable. */
    private int mFirstElementDrawable;

    /** The first element selected drawable. */
    private int mFirstElementSelectedDrawable;

    /** The middle element drawable. */
    private int mMiddleElementDrawable;

    /** The middle element selected drawable. */
    private int mMiddleElementSelectedDrawable;

    /** The last element drawable. */
    private int mLastElementDrawable;

    /** The last element selected drawable. */
    private int mLastElementSelectedDrawable;

    /** The parent view. */
    private View mParentView;

    /** The layout inflater. */
    private LayoutInflater mLayoutInflater;

    /** The class context. */
    private Context mContext;

    /** The resources. */
    private Resources mResources;

    /** The segmented1 button. */
    private ImageView mSegmented1Button;

    /** The segmented2 button. */
    private ImageView mSegmented2Button;

    /** The segmented3 button. */
    private ImageView mSegmented3Button;

    /** The segmented4 button. */
    private ImageView mSegmented4Button;

    /** The segmented5 button. */
    private ImageView mSegmented5Button;

    /**
     * Segments six to eight, like the others, are read directly only in init. After that
     * everything reaches them through mTotalButtons by zero-based index, so segment n sits at
     * index n-1.
     */
    private ImageView mSegmented6Button;

    private ImageView mSegmented7Button;

    private ImageView mSegmented8Button;

    /** The segmented button click listener. */
    private SegmentButtonClickListener mSegmentedButtonClicklistener;

    /** The total buttons. */
    private ImageView[] mTotalButtons = new ImageView[8];

    /** The total button count. */
    private int mTotalButtonCount = 7;

    /** The is any button selected. */
    private boolean mIsAnyButtonSelected = true;

    /** The current selected button string. */
    private String mCurrentSelectedButtonString = null;

    /** The m click listener. */
    private SegmentButtonClickListener mClickListener;

    /** The selected button string. */
    private String mSelectedButtonString;

    /** The filter model. */
    private FilterModel mFilterModel;

    /** The segmented button type. */
    private int mSegmentedButtonType;

    /** The format array. */
    private String[] mFormatArray;

    /** The database access layer. */
    private MSVDatabaseAccessLayer dbAcess;

    /**
     * Instantiates a new segmented button control image view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public SegmentedButtonControlImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Instantiates a new segmented button control image view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public SegmentedButtonControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Instantiates a new segmented button control image view.
     * 
     * @param context
     *            the context
     */
    public SegmentedButtonControlImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Sets the required button count.
     * 
     * @param requiredButtonCount
     *            the new required button count
     */
    public void setRequiredButtonCount(int requiredButtonCount) {
        // The count must be between 1 and 8. setButtonVisibilityByCount indexes up to count-1 and
        // setRightButtonDrawables writes index count-1, so a count of 0 or 9 throws
        // ArrayIndexOutOfBoundsException. Lowering the count does not hide segments that are
        // already visible.
        mTotalButtonCount = requiredButtonCount;
        setButtonVisibilityByCount();
        setDefaultAndSelectedDrawables();

    }

    /**
     * Inits the button attributes.
     * 
     * @param context
     *            the context
     */

    private void init(Context context) {
        mContext = context;
        mResources = getResources();
        // Shared database access used by both label loaders to fetch filter options.
        dbAcess = MSVDatabaseAccessLayer.getInstance();
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so mParentView is the control itself and id lookups search its children.
        mParentView = mLayoutInflater.inflate(
                R.layout.segmented_control_imageview, this);

        mSegmented1Button = (ImageView) mParentView
                .findViewById(R.id.buttonOneTextView);
        mSegmented2Button = (ImageView) mParentView
                .findViewById(R.id.buttonTwoTextView);
        mSegmented3Button = (ImageView) mParentView
                .findViewById(R.id.buttonThreeTextView);
        mSegmented4Button = (ImageView) mParentView
                .findViewById(R.id.buttonFourTextView);
        mSegmented5Button = (ImageView) mParentView
                .findViewById(R.id.buttonFiveTextView);
        mSegmented6Button = (ImageView) mParentView
                .findViewById(R.id.buttonSixTextView);
        mSegmented7Button = (ImageView) mParentView
                .findViewById(R.id.buttonSevenTextView);
        mSegmented8Button = (ImageView) mParentView
                .findViewById(R.id.buttonEightTextView);

        // This array order defines the numbering: index i is segment i+1. Every painting loop, and
        // the click handler's mFormatArray[n-1] lookup, relies on it.
        mTotalButtons[0] = mSegmented1Button;
        mTotalButtons[1] = mSegmented2Button;
        mTotalButtons[2] = mSegmented3Button;
        mTotalButtons[3] = mSegmented4Button;
        mTotalButtons[4] = mSegmented5Button;
        mTotalButtons[5] = mSegmented6Button;
        mTotalButtons[6] = mSegmented7Button;
        mTotalButtons[7] = mSegmented8Button;

        /** Apply the default drawables */
        mFirstElementDrawable = R.drawable.segmented_button_default_background;
        // Selected backgrounds use a color resource while unselected ones use a drawable;
        // setBackgroundResource accepts either kind of id.
        mFirstElementSelectedDrawable = R.color.button_pressed_skin;
        mLastElementDrawable = R.drawable.segmented_button_default_background;
        mLastElementSelectedDrawable = R.color.button_pressed_skin;

        mMiddleElementDrawable = R.drawable.segmented_button_default_background;
        mMiddleElementSelectedDrawable = R.color.button_pressed_skin;
        // Add click listener for each button

        for (int index = 0; index < mTotalButtons.length; ++index) {
            mTotalButtons[index].setOnClickListener(mViewClickListener);

        }

    }

    /**
     * Gets the custom attributes.
     * 
     * @param attrs
     *            the attrs
     */
    private void getCustomAttributes(AttributeSet attrs) {
        mContext.getResources().obtainAttributes(attrs,
                R.styleable.SegmentedButtonAttributes);
        setButtonVisibilityByCount();
        setDefaultAndSelectedDrawables();

    }

    /**
     * Sets the button visibility by count.
     */
    private void setButtonVisibilityByCount() {
        // Only turns segments on. Segments at or past mTotalButtonCount keep whatever visibility
        // the layout or an earlier call gave them.
        for (int index = 0; index < mTotalButtonCount; ++index) {
            mTotalButtons[index].setVisibility(View.VISIBLE);
        }

    }

    public void setCutomClickListener(
            SegmentButtonClickListener segmentButtonClickListener) {

        // This slot is mSegmentedButtonClicklistener, which is separate from the one set by
        // setCustomClickListener. The click handler notifies it first, and cleanUp does not clear
        // it.
        mSegmentedButtonClicklistener = segmentButtonClickListener;
    }

    /**
     * Interface definition for a callback to be invoked when a segment button
     * is clicked.
     */
    public interface SegmentButtonClickListener {

        /**
         * On segment button click.
         * 
         * @param buttonView
         *            the button view
         * @param buttonNumber
         *            the button number
         */
        public void onSegmentButtonClick(View buttonView, int buttonNumber);
    }

    /**
     * Sets the custom click listener.
     * 
     * @param segmentButtonClickListener
     *            the segment button click listener
     */
    public void setCustomClickListener(
            SegmentButtonClickListener segmentButtonClickListener) {
        // Second listener slot, notified after the one set by setCutomClickListener; cleanUp sets
        // it back to null.
        mClickListener = segmentButtonClickListener;
    }

    /**
     * Sets the default and selected drawables.
     */
    public void setDefaultAndSelectedDrawables() {
        // Paints indices 0 to mTotalButtonCount-1 from mCurrentSelectedView; segments past the
        // count are left untouched. Example: with 5 segments and segment 3 selected, indices 0 and
        // 4 get defaults from the left and right passes, and index 2 gets the selected background
        // from the middle pass.
        setLeftButtonDrawables();
        setMiddleButtonDrawables();
        setRightButtonDrawables();
    }

    /**
     * Update text color.
     */
    private void updateTextColor() {
        mResources.getColor(R.color.white);
        mResources.getColor(R.color.black);

    }

    /**
     * Sets the left button drawables.
     */
    private void setLeftButtonDrawables() {
        mTotalButtons[0].setVisibility(View.VISIBLE);
        // Segment 1 is selected only when mCurrentSelectedView is exactly 1; -1, meaning nothing
        // chosen yet, falls to the default.
        if (mCurrentSelectedView == 1) {
            mTotalButtons[0]
                    .setBackgroundResource(mFirstElementSelectedDrawable);
        } else {
            mTotalButtons[0].setBackgroundResource(mFirstElementDrawable);
        }

    }

    /**
     * Sets the middle button drawables.
     */
    private void setMiddleButtonDrawables() {
        int startIndex = 1;
        // Covers indices 1 to mTotalButtonCount-2, that is segments 2 to count-1. With a count of
        // 2 or less the body never runs, and the two ends are left to the left and right passes.
        for (int i = startIndex; i < mTotalButtonCount - 1; i++) {
            if (mCurrentSelectedView == i + 1) {
                mTotalButtons[i]
                        .setBackgroundResource(mMiddleElementSelectedDrawable);
            } else {
                mTotalButtons[i].setBackgroundResource(mMiddleElementDrawable);
            }

        }

    }

    /**
     * Sets the right button drawables.
     */
    private void setRightButtonDrawables() {
        mTotalButtons[0].setVisibility(View.VISIBLE);
        // The last visible segment is index count-1. With count 7 that is index 6, selected only
        // when mCurrentSelectedView is 7. With count 1 this repaints index 0 after
        // setLeftButtonDrawables.
        if (mCurrentSelectedView == mTotalButtonCount) {
            mTotalButtons[mTotalButtonCount - 1]
                    .setBackgroundResource(mLastElementSelectedDrawable);
        } else {
            mTotalButtons[mTotalButtonCount - 1]
                    .setBackgroundResource(mLastElementDrawable);
        }

    }

    /**
     * Cleanup.
     */
    public void cleanUp() {
        // Call this only after the view stops taking taps, because the click handler reads
        // mParentView and updateTextColor reads mResources. mSegmentedButtonClicklistener,
        // mFormatArray and dbAcess are kept.
        mLayoutInflater = null;
        mParentView = null;
        mClickListener = null;
        mResources = null;
        mContext = null;
    }

    /**
     * Sets the filter model.
     * 
     * @param filterModel
     *            the filter model
     * @param segmentedControlRating
     *            the segmented control rating
     * @param selectedButton
     *            the selected button
     */
    public void setFilterModel(FilterModel filterModel,
            int segmentedControlRating, String selectedButton) {

        mFilterModel = filterModel;
        mSegmentedButtonType = segmentedControlRating;
        // For type 2, "0" is accepted here and is rewritten to "ALL" before matching.
        mSelectedButtonString = selectedButton;
        // Must run before setDefaultAndSelectedDrawables, because the loaders set
        // mCurrentSelectedView from the matching label and the background pass then reads it.
        setButtonTextAndDrawables();
        setDefaultAndSelectedDrawables();
        updateTextColor();

    }

    /**
     * Sets the button text and drawable for mpaa and tv rating.
     */
    private void setButtonTextAndDrawableForMPAAndTVRating() {
        // Matching is case-insensitive. If no entry matches, the earlier selection stays in effect.
        for (int i = 0; i < mFormatArray.length; i++) {
            if (mFormatArray[i].equalsIgnoreCase(mSelectedButtonString)) {
                mIsAnyButtonSelected = true;
                // Because mPrevSelectedView is set to the same number, a later tap on this segment
                // counts as no change, and the click handler skips the label update and background
                // repaint.
                mPrevSelectedView = i + 1;
                mCurrentSelectedView = i + 1;
                mCurrentSelectedButtonString = mFormatArray[i];
                // Only indices below mFormatArray.length get an image. A list longer than eight
                // throws at index 8 after the first eight are set; setButtonTextAndDrawables
                // catches that exception.
                mTotalButtons[i]
                        .setImageResource(ParentalControlHelper
                                .getFilterRatingImageId(mFormatArray[i], true));
            } else {
                mTotalButtons[i]
                        .setImageResource(ParentalControlHelper
                                .getFilterRatingImageId(mFormatArray[i], false));
            }
        }

    }

    /**
     * Sets the button text and drawable for rating.
     */
    private void setButtonTextAndDrawableForRating() {

        for (int i = 0; i < mFormatArray.length; i++) {
            // "0" is rewritten to "ALL" before matching, which also overwrites
            // mSelectedButtonString. The check sits inside the loop but only has an effect on the
            // first pass, so "0" selects whichever segment's label is ALL, ignoring case.
            if ("0".equalsIgnoreCase(mSelectedButtonString)) {
                mSelectedButtonString = "ALL";
            }
            // Matching ignores case. A null selected string matches nothing, and if nothing
            // matches, the earlier selection values stay in place.
            if (mFormatArray[i].equalsIgnoreCase(mSelectedButtonString)) {
                mIsAnyButtonSelected = true;
                mPrevSelectedView = i + 1;
                mCurrentSelectedView = i + 1;
                mCurrentSelectedButtonString = mFormatArray[i];
                mTotalButtons[i]
                        .setImageResource(ParentalControlHelper
                                .getRatingImageId(mFormatArray[i], true));
            } else {
                mTotalButtons[i]
                        .setImageResource(ParentalControlHelper
                                .getRatingImageId(mFormatArray[i], false));

            }
        }

    }

    /**
     * Sets the button text and drawables.
     */
    private void setButtonTextAndDrawables() {

        try {
            // Types other than 2, 3 and 4 do no loading and change no images, so mFormatArray
            // keeps its earlier contents.
            switch (mSegmentedButtonType) {

            // Type 2 pairs the category-20 loader, whose labels are filter values, with rating
            // images.
            case SEGMENT_BUTTON_SECOND:
                // On Demand Ratings
                getOnDemandStarRatingFiters();
                setButtonTextAndDrawableForRating();

                break;

            case SEGMENT_BUTTON_THIRD:
                // Types 3 and 4 are handled the same way: category-21 names shown with
                // filter-rating images.
                getOnDemandTVMPAARatingFiters();
                setButtonTextAndDrawableForMPAAndTVRating();
                break;

            case SEGMENT_BUTTON_FOURTH:
                getOnDemandTVMPAARatingFiters();
                setButtonTextAndDrawableForMPAAndTVRating();
                break;
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexExcp) {
            // Only index overflow is caught, which happens when the loaded list has more than
            // eight entries. A null mFormatArray, for example a first load from a model with no
            // selected view, throws NullPointerException out of setFilterModel.
            MsvLog.e(TAG, "Array Index out of bound exception"
                    + arrayIndexExcp.getMessage());
        }

    }

    private void getOnDemandTVMPAARatingFiters() {

        // The subtype picks the menu. A selected view of "Movies" in any case maps type 1 to
        // MenuItemODM, 6 to MenuItemNTWM and 7 to MenuItemFM. Any other view counts as TV and maps
        // 2, 6 and 7 to MenuItemODTV, MenuItemNTWTV and MenuItemFTV. Unlisted types keep
        // MenuItemODM or MenuItemODTV; for example, view "movies" with type 6 fetches
        // getFilterOptions(21, "MenuItemNTWM").
        String onDemandSubFilterSubType = "MenuItemODM";
        int filterType = mFilterModel.getType();
        // With no selected view nothing is fetched and mFormatArray keeps its previous contents.
        if (mFilterModel.getSelectedView() != null) {
            ArrayList<FilterMenuItemData> starRatingList;

            if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) {
                switch (filterType) {
                case 1:
                    onDemandSubFilterSubType = "MenuItemODM";
                    break;
                case 6:
                    onDemandSubFilterSubType = "MenuItemNTWM";
                    break;
                case 7:
                    onDemandSubFilterSubType = "MenuItemFM";
                    break;
                }
                starRatingList = dbAcess.getFilterOptions(
                        21, onDemandSubFilterSubType);
            } else {// TV
                onDemandSubFilterSubType = "MenuItemODTV";
                switch (filterType) {
                case 2:
                    onDemandSubFilterSubType = "MenuItemODTV";
                    break;
                case 6:
                    onDemandSubFilterSubType = "MenuItemNTWTV";
                    break;
                case 7:
                    onDemandSubFilterSubType = "MenuItemFTV";
                    break;
                }
                starRatingList = dbAcess.getFilterOptions(
                        21, onDemandSubFilterSubType);
            }

            // Rebuilt at the list's size, so its length, not mTotalButtonCount, bounds the image
            // loops. Labels here come from getName.
            mFormatArray = new String[starRatingList.size()];

            for (int count = 0; count < starRatingList.size(); count++) {

                mFormatArray[count] = starRatingList.get(count).getName();
            }
        }

    }

    /**
     * On demand star rating fiters.
     */
    private void getOnDemandStarRatingFiters() {
        // Uses the same view and type mapping as getOnDemandTVMPAARatingFiters, but fetches
        // category 20.
        String onDemandSubFilterSubType = "MenuItemODM";
        int filterType = mFilterModel.getType();
        if (mFilterModel.getSelectedView() != null) {
            ArrayList<FilterMenuItemData> starRatingList;

            if ("Movies".equalsIgnoreCase(mFilterModel.getSelectedView())) { // Movies
                switch (filterType) {
                case 1:
                    onDemandSubFilterSubType = "MenuItemODM";
                    break;
                case 6:
                    onDemandSubFilterSubType = "MenuItemNTWM";
                    break;
                case 7:
                    onDemandSubFilterSubType = "MenuItemFM";
                    break;
                }

                starRatingList = dbAcess.getFilterOptions(
                        20, onDemandSubFilterSubType);
            } else {// TV
                onDemandSubFilterSubType = "MenuItemODTV";
                switch (filterType) {
                case 2:
                    onDemandSubFilterSubType = "MenuItemODTV";
                    break;
                case 6:
                    onDemandSubFilterSubType = "MenuItemNTWTV";
                    break;
                case 7:
                    onDemandSubFilterSubType = "MenuItemFTV";
                    break;
                }
                starRatingList = dbAcess.getFilterOptions(
                        20, onDemandSubFilterSubType);
            }
            mFormatArray = new String[starRatingList.size()];

            for (int count = 0; count < starRatingList.size(); count++) {

                // Labels here come from getFilterValue rather than getName, and
                // setButtonTextAndDrawableForRating matches the selected string against these
                // values.
                mFormatArray[count] = starRatingList.get(count)
                        .getFilterValue();
            }
        }

    }

    /**
     * Gets the current selected index.
     * 
     * @return the current selected index
     */
    public int getCurrentSelectedIndex() {

        // Returns 1 to 8, or -1 before any selection.
        return mCurrentSelectedView;
    }

    /**
     * Gets the current selected string.
     * 
     * @return the current selected string
     */
    public String getCurrentSelectedString() {

        // Null until setFilterModel matched a label or a tap changed the selection;
        // setCurrentSelectedindex does not update it.
        return mCurrentSelectedButtonString;
    }

    /**
     * Sets the current selectedindex.
     * 
     * @param index
     *            the new current selectedindex
     */
    public void setCurrentSelectedindex(int index) {

        // Backgrounds are not repainted here; call setDefaultAndSelectedDrawables to show the
        // change.
        mCurrentSelectedView = index;

    }

    /**
     * The click listener is set
     * */
    private OnClickListener mViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            // An unknown id leaves mCurrentSelectedView unchanged. mCurrentSelectedButton records
            // the tapped view but nothing here reads it.
            switch (view.getId()) {
            case R.id.buttonOneTextView:
                mCurrentSelectedView = 1;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonOneTextView);
                break;
            case R.id.buttonTwoTextView:
                mCurrentSelectedView = 2;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonTwoTextView);
                break;

            case R.id.buttonThreeTextView:
                mCurrentSelectedView = 3;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonThreeTextView);
                break;

            case R.id.buttonFourTextView:
                mCurrentSelectedView = 4;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonFourTextView);
                break;

            case R.id.buttonFiveTextView:
                mCurrentSelectedView = 5;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonFiveTextView);
                break;
            case R.id.buttonSixTextView:
                mCurrentSelectedView = 6;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonSixTextView);
                break;
            case R.id.buttonSevenTextView:
                mCurrentSelectedView = 7;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonSevenTextView);
                break;
            case R.id.buttonEightTextView:
                mCurrentSelectedView = 8;
                mCurrentSelectedButton = (ImageView) mParentView
                        .findViewById(R.id.buttonEightTextView);
                break;
            default:

            }
            // Only a change of segment updates the label and repaints backgrounds. Re-tapping the
            // selected segment still refreshes images and notifies the listeners.
            if (mPrevSelectedView != mCurrentSelectedView) {

                // Segment n takes label n-1, so mFormatArray must be loaded with at least n
                // entries. Tapping segment 6 against a 5-label list reads index 5 and throws.
                mCurrentSelectedButtonString = mFormatArray[mCurrentSelectedView - 1];
                mIsAnyButtonSelected = true;
                mPrevSelectedView = mCurrentSelectedView;
                setDefaultAndSelectedDrawables();
            }

            // Repeats the loader's image pass for the current type: type 2 uses rating images,
            // types 3 and 4 use filter-rating images, and any other type leaves the images as they
            // are.
            if (mSegmentedButtonType == SEGMENT_BUTTON_SECOND) {

                for (int i = 0; i < mFormatArray.length; i++) {
                    if (mFormatArray[i]
                            .equalsIgnoreCase(mCurrentSelectedButtonString)) {

                        mTotalButtons[i]
                                .setImageResource(ParentalControlHelper
                                        .getRatingImageId(mFormatArray[i], true));

                    } else {

                        mTotalButtons[i]
                                .setImageResource(ParentalControlHelper
                                        .getRatingImageId(mFormatArray[i],
                                                false));

                    }
                }
            } else if (mSegmentedButtonType == SEGMENT_BUTTON_FOURTH
                    || mSegmentedButtonType == SEGMENT_BUTTON_THIRD) {

                for (int i = 0; i < mFormatArray.length; i++) {
                    if (mFormatArray[i]
                            .equalsIgnoreCase(mCurrentSelectedButtonString)) {

                        mTotalButtons[i]
                                .setImageResource(ParentalControlHelper
                                        .getFilterRatingImageId(mFormatArray[i],
                                                true));

                    } else {

                        mTotalButtons[i]
                                .setImageResource(ParentalControlHelper
                                        .getFilterRatingImageId(mFormatArray[i],
                                                false));

                    }
                }
            }
            updateTextColor();

            // Both listeners receive the 1-based segment number, not the array index, on every tap
            // including re-taps; this slot is notified before mClickListener.
            if (mSegmentedButtonClicklistener != null) {
                mSegmentedButtonClicklistener.onSegmentButtonClick(view,
                        mCurrentSelectedView);
            }
            if (mClickListener != null) {
                mClickListener.onSegmentButtonClick(view, mCurrentSelectedView);
            }

        }
    };
    /**
     * The current selected button reference.
     */
    private ImageView mCurrentSelectedButton;

}
