/*
 * Backs a list of alternate airings for a program. Each Long in the list is drawn as a date
 * separator row, and any other entry is cast to Content and drawn as an airing row that can be
 * recorded. For each airing row, getView copies the Content into a fresh DVRProgram and reads its
 * recording, recorded, conflict and scheduled state from the application's DVR cache. That state
 * picks the record button's label and icon and the status icon. Button clicks read the DVRProgram
 * stored as the button's tag and pass it to the MoreShowTimesListener or the DvrAdapterListner,
 * which must both be set through their setters before the list is shown or clicked.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.MoreShowTimesListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for every row's buttons and as the DVRManagerListener. The last
 * clicked program is kept so that updateDvrSelection can replay the record click.
 */
public class DVRMoreShowTimesAdapter extends BaseAdapter implements View.OnClickListener, DVRManagerListener {

    /**
     * Program read from the tag of the most recently clicked button. It is null until the first
     * click and is reused by updateDvrSelection.
     */
    private Program progDetailClicked;
    /**
     * The tag.
     */
    private static final String TAG = DVRMoreShowTimesAdapter.class.getSimpleName();
    /**
     * The Constant Class Name.
     */
    private static final String CLASSTAG = MoreShowTimesAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_COMBINED = 1;
    /**
     * Each entry equals its index, so getViewTypeCount returns 2 and getItemViewType returns 0 or
     * 1. ListView then hands back a convertView only from a row of the same type.
     */
    private static final int[] mViewTypes = { VIEW_TYPE_DEFAULT, VIEW_TYPE_COMBINED };
    private Context mContext;

    private List<Object> mContentListUdated;

    /**
     * The fios user profile.
     */
    private FiosUserProfile mFiosUserProfile;

    /**
     * The Fios application.
     */
    private FiosTVApplication fiosTvApp;

    /**
     * The mLayout inflater.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Holder of the row bound most recently in getView. It is a field, so its value only means
     * something during a getView call.
     */
    ViewHolder viewHolder;

    private MoreShowTimesListener mMoreShowTimeListener;

    private DvrAdapterListner mDvrAdapterListner;

    private DVRManagerListener mDVDvrManagerListener;

    private DVRManager mDvrManager;

    /**
     * The list is held by reference, not copied. The application context must be a
     * FiosTVApplication or the cast throws ClassCastException.
     */
    public DVRMoreShowTimesAdapter(Context context, List<Object> contentListUdated) {
        mContext = context;
        mContentListUdated = contentListUdated;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fiosTvApp = (FiosTVApplication) context.getApplicationContext();
        mFiosUserProfile = fiosTvApp.getUserProfile();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Long entries are date separators (type 0). Any other value is treated as an airing row
        // and is cast to Content in getView.
        return (mContentListUdated.get(position) instanceof Long) ? mViewTypes[VIEW_TYPE_DEFAULT]
                : mViewTypes[VIEW_TYPE_COMBINED];
    }

    @Override
    public int getCount() {
        return mContentListUdated.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentListUdated.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        final int viewType = getItemViewType(position);
        Object data = getData(position);
        if (viewType == VIEW_TYPE_DEFAULT) {
            // Separator rows are inflated fresh on each call and convertView is not reused for
            // them. The Long goes to the listener's getFormattedDate, so mMoreShowTimeListener
            // must already be set.
            view = mLayoutInflater.inflate(R.layout.dvr_scheduled_list_separator, null);

            final TextView dateValueTextView = (TextView) view.findViewById(R.id.title);
            dateValueTextView.setText(mMoreShowTimeListener.getFormattedDate((Long) data));

        } else {
            final Content itemContent = (Content) data;
            // Child views are looked up once per row view and cached in its tag; recycled row
            // views read them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.dvr_more_show_times_list_item, null);
                viewHolder.channelLogoImgView = (NetworkImageView) convertView.findViewById(R.id.channel_logo_image_view);
                viewHolder.channelValueTextView = (TextView) convertView.findViewById(R.id.channel_number);
                viewHolder.recordButton = (TextView) convertView.findViewById(R.id.record_button);
                viewHolder.recordIcon = (ImageView) convertView.findViewById(R.id.recorded_image_icon);
                viewHolder.titletextview = (TextView) convertView.findViewById(R.id.title_textview);
                viewHolder.episodeDetail = (TextView) convertView.findViewById(R.id.episode_detail_textview);
                viewHolder.runtimeTextView = (TextView) convertView.findViewById(R.id.runtime_textview);
                viewHolder.optionButton = (TextView) convertView.findViewById(R.id.overflow_menu_item);
                viewHolder.episodeDetail = (TextView) convertView.findViewById(R.id.episode_detail_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder.channelValueTextView != null) {
                viewHolder.channelValueTextView.setText(itemContent.getChannelNumber());
            }

            // A new DVRProgram is built on each bind, so every state flag below is recomputed from
            // the cache rather than carried over from a recycled row.
            final DVRProgram program = new DVRProgram(0);
            final DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
            program.setName(itemContent.getTitle());
            program.setFiosId(itemContent.getFiosId());
            program.setActualServiceId(itemContent.getActualFiosServiceId());
            program.setSeriesID(itemContent.getSeriesID());
            program.setEpisodeTitle(itemContent.getEpisodeTitle());
            program.setFsid(itemContent.getFiosServiceId());
            program.setChannelNumber(itemContent.getChannelNumber());
            program.setChannelName(itemContent.getChannelName());
            String progStartTime = null;
            String progEndTime = null;
            // All time, title and layout handling sits under this check. A layout without
            // runtime_textview shows no title or runtime, and the DVRProgram then gets no start or
            // end time before the cache lookups.
            if (viewHolder.runtimeTextView != null) {
                viewHolder.runtimeTextView.setVisibility(View.VISIBLE);
                // Times are shown on a 12-hour clock in the set-top box zone. The Calendar zones
                // set below do not change the output, because only the formatter's zone is used
                // when formatting.
                final SimpleDateFormat sdfChanged = new SimpleDateFormat("hh:mm a");
                sdfChanged.setTimeZone(CommonUtils.getSTBTimeZone());
                if (!TextUtils.isEmpty(itemContent.getStartTime())) {
                    final Calendar calStart = Calendar.getInstance();
                    // The listener's getTime, not this class's, converts the string. The result is
                    // stored on the program before the cache lookups run.
                    final long updatedStartTime = mMoreShowTimeListener.getTime(itemContent.getStartTime());
                    program.setStartTime(updatedStartTime);
                    calStart.setTimeZone(TimeZone.getDefault());
                    calStart.setTimeInMillis(updatedStartTime);
                    progStartTime = sdfChanged.format(calStart.getTime());
                }
                if (!TextUtils.isEmpty(itemContent.getEndTime())) {
                    final long updatedEndTime = mMoreShowTimeListener.getTime(itemContent.getEndTime());
                    program.setEndTime(updatedEndTime);
                    final Calendar calEnd = Calendar.getInstance();
                    calEnd.setTimeZone(TimeZone.getDefault());
                    calEnd.setTimeInMillis(updatedEndTime);
                    progEndTime = sdfChanged.format(calEnd.getTime());
                }
                if (viewHolder.episodeDetail != null) {
                    viewHolder.episodeDetail.setText(program.getDescription());
                }
                if (viewHolder.titletextview != null) {
                    // The episode title wins over the show title. If both are empty, the text view
                    // keeps whatever a recycled row showed before.
                    if (!TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
                        viewHolder.titletextview.setText(itemContent.getEpisodeTitle());
                    } else if (!TextUtils.isEmpty(itemContent.getTitle())) {
                        viewHolder.titletextview.setText(itemContent.getTitle());
                    }
                }

                // Both strings are non-null only when both raw times were non-empty. The runtime
                // uses this class's getTime, whose zone offset cancels in the difference:
                // 08:00:00:000PM to 08:30:00:000PM on one day gives 1,800,000 ms, so the text
                // reads "Runtime:30 mins".
                if (progStartTime != null && progEndTime != null) {
                    final long updatedStartTime = getTime(itemContent.getStartTime());
                    final long milliseconds = getTime(itemContent.getEndTime()) - updatedStartTime;
                    final long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);

                    final String s = "Runtime:%s mins";
                    viewHolder.runtimeTextView.setText(String.format(s, minutes));
                    // Restores the channel number's rules and margins saved when this row view
                    // last hid its runtime. The getRules() array is indexed by rule verb, hence
                    // the ALIGN_TOP and RIGHT_OF indices. channelRules stays null if the row never
                    // took the branch below.
                    if (viewHolder.channelRules != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.channelValueTextView.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_TOP, viewHolder.channelRules[RelativeLayout.ALIGN_TOP]);
                        params.addRule(RelativeLayout.RIGHT_OF, viewHolder.channelRules[RelativeLayout.RIGHT_OF]);
                        params.setMargins(viewHolder.channelMargins[0], viewHolder.channelMargins[1],
                                viewHolder.channelMargins[2], viewHolder.channelMargins[3]);
                        viewHolder.channelValueTextView.setLayoutParams(params);
                    }
                } else {
                    // With no runtime, the channel number moves up beside the status icon with
                    // zero margins. The original rules and margins are saved only the first time,
                    // so later binds don't overwrite them with the moved values.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.channelValueTextView.getLayoutParams();
                    if (viewHolder.channelRules == null) {
                        viewHolder.channelRules = params.getRules().clone();
                        viewHolder.channelMargins = new int[] { params.leftMargin, params.topMargin, params.rightMargin,
                                params.bottomMargin };
                    }
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.channel_logo_image_view);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.recorded_image_icon);
                    params.setMargins(0, 0, 0, 0);
                    viewHolder.channelValueTextView.setLayoutParams(params);

                    viewHolder.runtimeTextView.setVisibility(View.GONE);
                }

            }

            // Both buttons carry the row's DVRProgram as their tag, and onClick reads it back from
            // there.
            viewHolder.recordButton.setTag(program);
            viewHolder.recordButton.setOnClickListener(this);
            viewHolder.optionButton.setTag(program);
            viewHolder.optionButton.setOnClickListener(this);

            if (dvrCache.isProgramRecording(program)) {
                program.setRecording(true);

            } else {
                program.setRecording(false);

            }

            if (dvrCache.isProgramRecorded(program)) {
                program.setRecorded(true);

            } else {
                program.setRecorded(false);

            }

            // Conflict is checked first and also marks the program scheduled, so a conflicting
            // airing never ends up in the plain scheduled branch.
            if (dvrCache.isProgramConflicting(program)) {
                program.setConflict(true);
                program.setScheduled(true);

            } else {
                if (dvrCache.isProgramScheduled(program)) {
                    program.setScheduled(true);

                } else {
                    program.setScheduled(false);

                }
                program.setConflict(false);
            }
            // Set the visibility and attributes of the recording button
            viewHolder.recordButton.setVisibility(View.VISIBLE);
            viewHolder.recordButton.setText(R.string.record);
            viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_record_button_selector, 0, 0);
            // Button priority is conflict, then recording, then recorded, then scheduled, else
            // record. Conflict and scheduled both offer cancel, recording offers stop, and
            // recorded offers delete.
            if (program.isInConflict()) {
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_details_cancel_btn_selector, 0, 0);
                viewHolder.recordButton.setText(R.string.cancel_recording);
                MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");

            } else if (program.isRecording()) {
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_delete_btn_selector, 0, 0);
                viewHolder.recordButton.setText(R.string.stop_recording);
                MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDING_PROGRAM");

            } else if (program.isRecorded()) {
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_delete_btn_selector, 0, 0);
                viewHolder.recordButton.setText(R.string.delete_recording);
                MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDED_PROGRAM");

            } else if (program.isScheduled()) {
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_details_cancel_btn_selector, 0, 0);
                viewHolder.recordButton.setText(R.string.cancel_recording);
                MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
            } else {
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_record_button_selector, 0, 0);
                viewHolder.recordButton.setText(R.string.record);
                MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");

            }

            // The logo URL is built from the fsid, which was copied from the Content's
            // getFiosServiceId.
            final String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(mContext, program.getFsid(), "_s.png");
            // The status icon follows the same priority, except that recording and recorded share
            // one icon. INVISIBLE rather than GONE keeps the icon's space, which the channel
            // number can be laid out against.
            if (viewHolder.recordIcon != null) {
                if (program.isInConflict()) {
                    viewHolder.recordIcon.setVisibility(View.VISIBLE);
                    viewHolder.recordIcon.setImageResource(R.drawable.icon_dvr_conflict);

                } else if (program.isRecorded() || program.isRecording()) {
                    viewHolder.recordIcon.setVisibility(View.VISIBLE);
                    viewHolder.recordIcon.setImageResource(R.drawable.tvlisting_icon_record);

                } else if (program.isScheduled()) {
                    viewHolder.recordIcon.setVisibility(View.VISIBLE);
                    viewHolder.recordIcon.setImageResource(R.drawable.icon_dvr_scheduled);
                } else {
                    viewHolder.recordIcon.setVisibility(View.INVISIBLE);
                }
            }

            FiOSVollyHelper.loadImage(channelLogoUrl, viewHolder.channelLogoImgView, -1, -1);
            view = convertView;

        }
        return view;
    }

    /**
     * This function returns data at given position from {@link #mContentListUdated}
     * 
     * @param position
     * @return Object corresponding to given position
     */
    private Object getData(int position) {
        return mContentListUdated.get(position);
    }

    static class ViewHolder {

        private NetworkImageView channelLogoImgView;
        private TextView channelValueTextView;
        private ImageView recordIcon;
        public TextView titletextview;
        public ImageView divider;
        private TextView recordButton;
        private TextView episodeDetail;
        private TextView runtimeTextView;
        public TextView optionButton;
        /**
         * Copy of the channel number's original rule array and its margins in left, top, right,
         * bottom order. Both are null until the row first hides its runtime.
         */
        private int[] channelRules;
        private int[] channelMargins;

    }

    /**
     * Must be called before the list is displayed, because getView uses this listener for every
     * row. onClick and updateDvrSelection also forward record actions to it.
     */
    public void setMoreShowTimeListener(MoreShowTimesListener moreShowTimesListener) {
        mMoreShowTimeListener = moreShowTimesListener;

    }

    /**
     * On click implementation for record and option buttons.
     * 
     * @param view
     *            the view.
     */
    @Override
    public void onClick(View view) {

        // The tag is the DVRProgram set in getView. It is stored before branching so that
        // updateDvrSelection can repeat the record action.
        progDetailClicked = (Program) view.getTag();
        final int id = view.getId();

        if (R.id.record_button == id) {
            // The DVRManager is fetched once, with the first clicked record button's view, and
            // then kept. The record action itself goes to the listener.
            if (mDvrManager == null) {
                mDvrManager = DVRManager.getInstance(mContext, view);
            }
            mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);

        } else if (R.id.overflow_menu_item == id) {

            // Needs setDVRAdapterListner to have been called beforehand; the clicked button is
            // passed as the popup's view.
            mDvrAdapterListner.showPopUp(view, 0);

        }

    }

    /**
     * Supplies the popup handler used by overflow clicks. It must be set before any overflow
     * button is pressed.
     */
    public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListder) {
        mDvrAdapterListner = dvrAdapterListder;

    }

    /**
     * Turns "MMM dd yyyy hh:mm:ss:SSSaaa" into "yyyyMMddHHmmss" in the device zone, so the clock
     * time stays the same: "Jan 05 2015 08:30:00:000PM" becomes "20150105203000". Month names are
     * read in English.
     */
    public String getUpdateFormattedTimeString(String cateTime) {
        String formattedTime = null;

        // The input format is read with US month and AM/PM names, while the output uses the
        // device's default locale and zone.
        final String INPUT_DATE_FORMAT = "MMM dd yyyy hh:mm:ss:SSSaaa";
        final SimpleDateFormat df = new SimpleDateFormat(INPUT_DATE_FORMAT, Locale.US);

        String OUTPUT_DATE_FORMAT = "yyyyMMddHHmmss";
        final SimpleDateFormat dfChanged = new SimpleDateFormat(OUTPUT_DATE_FORMAT);

        try {
            formattedTime = dfChanged.format(df.parse(cateTime));
        } catch (final ParseException e) {
            MsvLog.i(CLASSTAG, "Failed to parse time string");
            // On a ParseException the method returns the text "Date not found" rather than null or
            // a date string.
            formattedTime = "Date not found";
        }

        return formattedTime;
    }

    /**
     * This callback and the next three only write their own name to the log. None of them changes
     * the list or refreshes the rows.
     */
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        MsvLog.i(TAG, "dvrManagerOnSuccess");

    }

    @Override
    public void dvrManagerOnError(Message msg) {
        MsvLog.i(TAG, "dvrManagerOnError");

    }

    @Override
    public void onCancelStopRecordDialog() {
        MsvLog.i(TAG, "onCancelStopRecordDialog");

    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");

    }

    /**
     * Repeats the record action for the program from the most recent button click. That program is
     * null if no button has been clicked yet.
     */
    @Override
    public void updateDvrSelection(String stbId) {
        mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);

    }

    @Override
    public void onDvrUsageUpdateSuccess() {

    }

    @Override
    public void onDvrUsageUpdateError() {

    }

    /**
     * Parses the string as set-top box local time, then adds that zone's offset from GMT at the
     * current moment. The result is the epoch at which a GMT clock shows the same wall time. For
     * example, with the box zone five hours behind GMT, 08:00 PM parses to 01:00 GMT the next day;
     * diff is -18,000,000 ms, giving 08:00 PM GMT.
     */
    public long getTime(String startTime) {

        final long timeGmt = getTimeFormattedLong(startTime);

        final long currentTime = System.currentTimeMillis();
        final TimeZone edt = CommonUtils.getSTBTimeZone();
        final int edtOffset = edt.getOffset(currentTime);
        final TimeZone gmt = TimeZone.getTimeZone("GMT");
        // GMT has no daylight saving, so gmtOffset is zero and diff equals the box zone's offset
        // for now, not for the show's own date.
        final int gmtOffset = gmt.getOffset(currentTime);
        final int diff = edtOffset - gmtOffset;

        final long l = (edtOffset - gmtOffset) / (1000 * 60 * 60);

        return timeGmt + diff;
    }

    /**
     * Parses in the set-top box zone with US month and AM/PM names. On a ParseException it returns
     * the current time instead, so a bad string reads as now.
     */
    public static Long getTimeFormattedLong(String startTime) {

        final SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
        final TimeZone zone = CommonUtils.getSTBTimeZone();
        df.setTimeZone(zone);
        Long l;
        try {
            final Date date = df.parse(startTime);
            l = date.getTime();
        } catch (final ParseException e) {
            l = new Date().getTime();

        }
        return l;
    }

    /**
     * Left empty, so no progress UI is driven from this adapter.
     */
    @Override
    public void showProgressDialog() {
       
    }
}
