/*
 * Binds a mixed list of date headers (Long) and show-time entries (Content) to rows, and routes
 * record-button taps back to the caller through a MoreShowTimesListener. For each entry row,
 * getView builds a Program from the Content, sets its recording, recorded, scheduled and conflict
 * flags from the shared DVR cache, and picks the button label and status icon from those flags.
 * That Program is stored as the record button's tag, so onClick and updateDvrSelection can forward
 * the last tapped program. setMoreShowTimeListener must be called before the list is drawn,
 * because getView, onClick and updateDvrSelection call the listener without a null check.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.MoreShowTimesListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MoreShowTimesAdapter extends BaseAdapter implements View.OnClickListener, DVRManagerListener {

    private static final String TAG = MoreShowTimesAdapter.class.getSimpleName();
    /**
     * String variable used for logging.
     */
    private static final String CLASSTAG = MoreShowTimesAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_COMBINED = 1;
    /**
     * Each constant equals its own index, so mViewTypes[VIEW_TYPE_DEFAULT] is 0 and
     * mViewTypes[VIEW_TYPE_COMBINED] is 1, which keeps the returned types within
     * 0..getViewTypeCount()-1.
     */
    private static final int mViewTypes[] = { VIEW_TYPE_DEFAULT, VIEW_TYPE_COMBINED };

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MoreShowTimesListener mMoreShowTimeListener;
    private DVRManager mDvrManager;
    private DVRManagerListener mDVDvrManagerListener;
    private Program progDetailClicked;
    private FiosTVApplication fiosTvApp;
    /**
     * Holds Long date headers and Content rows in display order; the adapter reads this list
     * directly and does not copy it.
     */
    private List<Object> mContentListUdated;
    /**
     * FiOS User Profile
     */
    private FiosUserProfile mFiosUserProfile;
    
    /**
     * Constructor
     * 
     * @param mContext
     * @param mDateList
     *            date headers (Long) mixed with show time entries (Content)
     */
    public MoreShowTimesAdapter(Context mContext, List<Object> mDateList) {
        this.mContext = mContext;
        this.mContentListUdated = mDateList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException unless the application context is a
        // FiosTVApplication.
        fiosTvApp = (FiosTVApplication) mContext.getApplicationContext();
        mFiosUserProfile = fiosTvApp.getUserProfile();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypes.length;
    }

    @Override
    public int getItemViewType(final int position) {
         Object data = mContentListUdated.get(position);
         // Any element that is not a Long is treated as an entry row, and getView then casts it to
         // Content.
         return (data instanceof Long) ? mViewTypes[VIEW_TYPE_DEFAULT] : mViewTypes[VIEW_TYPE_COMBINED];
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object data = getData(position);
        int viewType = getItemViewType(position);

        // Header rows are inflated fresh on every call and never take a ViewHolder; both labels
        // are formatted by the listener from the same Long value.
        if (viewType == VIEW_TYPE_DEFAULT) {
            convertView = mLayoutInflater.inflate(R.layout.more_show_times_list_item_header, null);
           TextView airingTimeTitle = (TextView) convertView.findViewById(R.id.header_date_airing_textview);
           TextView dateValueTextView = (TextView) convertView.findViewById(R.id.header_date_textview);
           airingTimeTitle.setText(mMoreShowTimeListener.getFormattedAiringTitle((Long)data));
           dateValueTextView.setText(mMoreShowTimeListener.getFormattedDate((Long)data));
        } else {
            // Declared final so that the row-click listener created below can capture it.
            final Content itemContent = (Content) data;
            if (convertView == null) {
                // The holder goes into the shared viewHolder field and also onto the view's tag,
                // so a recycled entry row gets its holder back through getTag.
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.more_show_times_list_item, null);
                viewHolder.moreShowTimesParentLayout = (RelativeLayout) convertView
                        .findViewById(R.id.more_show_times_item_parent_layout);
                viewHolder.channelLogoImgView = (NetworkImageView) convertView
                        .findViewById(R.id.channel_logo_image_view);
                viewHolder.timeValueTextView = (TextView) convertView.findViewById(R.id.time_textview);
                viewHolder.channelValueTextView = (TextView) convertView.findViewById(R.id.channel_value_textview);
                viewHolder.recordButton = (TextView) convertView.findViewById(R.id.record_button);
                viewHolder.recordIcon = (ImageView) convertView.findViewById(R.id.recorded_image_icon);
                viewHolder.episodetitleTextview = (TextView) convertView.findViewById(R.id.episode_title_textview);
                viewHolder.episodeDescTextView = (TextView) convertView.findViewById(R.id.episode_detail_textview);
                viewHolder.episodeNSeasonNoTextView = (TextView) convertView.findViewById(R.id.episode_n_season_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder.channelValueTextView != null) {
                viewHolder.channelValueTextView.setText(itemContent.getChannelNumber());

            }
                // A new Program is built on every bind, so the button tag always matches the
                // Content currently shown in this row.
                Program program = new Program();
                DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
                program.setName(itemContent.getTitle());
                program.setFiosId(itemContent.getFiosId());
                program.setFsid(itemContent.getFiosServiceId());
                program.setActualServiceId(itemContent.getActualFiosServiceId());
                program.setSeriesID(itemContent.getSeriesID());
                program.setEpisodeTitle(itemContent.getEpisodeTitle());
                program.setChannelNumber(itemContent.getChannelNumber());
                program.setChannelName(itemContent.getChannelName());
                if (viewHolder.episodetitleTextview != null) {
                    // TextUtils.isEmpty already returns true for null, so the separate null check
                    // changes nothing. INVISIBLE still keeps the title's space in the layout.
                    if (itemContent.getEpisodeTitle() != null && !(TextUtils.isEmpty(itemContent.getEpisodeTitle()))) {
                        viewHolder.episodetitleTextview.setVisibility(View.VISIBLE);
                        viewHolder.episodetitleTextview.setText(itemContent.getEpisodeTitle());
                    } else {
                        viewHolder.episodetitleTextview.setVisibility(View.INVISIBLE);
                    }

                
                }

                if (viewHolder.timeValueTextView != null) {
                // This is reset to VISIBLE on every bind because a row without both times hides
                // the view further down, and a recycled row would otherwise stay hidden.
                viewHolder.timeValueTextView.setVisibility(View.VISIBLE);

                    SimpleDateFormat sdfChanged = new SimpleDateFormat("hh:mm a");
                    sdfChanged.setTimeZone(CommonUtils.getSTBTimeZone());
                    String progStartTime = null;
                    String progEndTime = null;
                    // The calendar's time zone is replaced by one built from
                    // getTzOffsetValueFromHydra unless checkForAllSTB returns true. Each time is
                    // then rendered in that zone.
                    Calendar cal = CommonUtils.GetSTBTime(0);
                    if (!CommonUtils.checkForAllSTB()) {
                        cal.setTimeZone(CommonUtils.getTimeZone(CommonUtils.getTzOffsetValueFromHydra()));
                    }
                    if (!TextUtils.isEmpty(itemContent.getStartTime())) {
                        cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
                        // %tl gives the 12-hour hour without a leading zero, %tM gives two-digit
                        // minutes and %Tp gives the upper-case marker. A start at 14:05 in the
                        // calendar's zone becomes "2:05 PM".
                        progStartTime = String.format("%tl:%tM %Tp", cal, cal, cal);
                        // The Program's start time comes from the listener's getTime, not from the
                        // GMT millis used for display. The row-click path below uses the GMT
                        // millis instead.
                        long updatedStartTime = mMoreShowTimeListener.getTime(itemContent.getStartTime());
                        program.setStartTime(updatedStartTime);
                    }
                    if (!TextUtils.isEmpty(itemContent.getEndTime())) {
                        cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
                        progEndTime = String.format("%tl:%tM %Tp", cal, cal, cal);
                        long updatedEndTime = mMoreShowTimeListener.getTime(itemContent.getEndTime());
                        program.setEndTime(updatedEndTime);
                    }

                    MsvLog.e("!!!!!!!!!!!!!", "AAAAAAAAAAAAAAAAAAA progStartTime : " + progStartTime + " progStartTime upper : "
                            + (progStartTime != null ? progStartTime.toUpperCase() : null) + "\n progEndTime : " + progEndTime
                            + " progEndTime upper : " + (progEndTime != null ? progEndTime.toUpperCase() : null));

                    // If either time string is missing, the time view is hidden and the channel
                    // number is moved up beside the logo and record icon, with zero margins.
                    if ((progStartTime == null) || (progEndTime == null)) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.channelValueTextView
                                .getLayoutParams();
                        // The original rules and margins are saved only once per holder, before
                        // the first change. getRules() is cloned so that later addRule calls on
                        // the same params do not overwrite the saved copy.
                        if (viewHolder.channelValueRules == null) {
                            viewHolder.channelValueRules = params.getRules().clone();
                            viewHolder.channelValueMargins = new int[] { params.leftMargin, params.topMargin,
                                    params.rightMargin, params.bottomMargin };
                        }
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.channel_logo_image_view);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.recorded_image_icon);
                        params.setMargins(0, 0, 0, 0);
                        viewHolder.channelValueTextView.setLayoutParams(params);
                        viewHolder.timeValueTextView.setVisibility(View.GONE);
                    } else {
                        // A recycled row that was once moved for missing times gets its saved
                        // ALIGN_TOP and RIGHT_OF anchors and margins back. The rules array is
                        // indexed by the rule verb constant.
                        if (viewHolder.channelValueRules != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.channelValueTextView
                                    .getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_TOP, viewHolder.channelValueRules[RelativeLayout.ALIGN_TOP]);
                            params.addRule(RelativeLayout.RIGHT_OF, viewHolder.channelValueRules[RelativeLayout.RIGHT_OF]);
                            params.setMargins(viewHolder.channelValueMargins[0], viewHolder.channelValueMargins[1],
                                    viewHolder.channelValueMargins[2], viewHolder.channelValueMargins[3]);
                            viewHolder.channelValueTextView.setLayoutParams(params);
                        }
                        // Here both strings are non-null, so the label reads for example "2:05 PM
                        // - 3:00 PM".
                        viewHolder.timeValueTextView.setText(progStartTime.toUpperCase() + " - "
                                + progEndTime.toUpperCase());
                    }
                }
                // onClick reads this tag back to learn which program's button was tapped.
                viewHolder.recordButton.setTag(program);
                viewHolder.recordButton.setOnClickListener(this);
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

                // A conflicting program is always marked scheduled too. The scheduled lookup runs
                // only when there is no conflict.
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

                // The default label and drawable are set first, then replaced by the chain below.
                // Priority is conflict, then recording, then recorded, then scheduled, and the add
                // state otherwise.
                viewHolder.recordButton.setVisibility(View.VISIBLE);
                viewHolder.recordButton.setText(R.string.add_recording_episode);
                viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_record_button_selector, 0, 0);
                if (program.isInConflict()) {
                    viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_details_cancel_btn_selector, 0, 0);
                    viewHolder.recordButton.setText(R.string.cancel_recording);
                    MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
                } else if (program.isRecording()) {
                    viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel_record_btn_selector, 0, 0);
                    viewHolder.recordButton.setText(R.string.stop_recording);
                    MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDING_PROGRAM");
                } else if (program.isRecorded()) {
                    viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel_record_btn_selector, 0, 0);
                    viewHolder.recordButton.setText(R.string.delete_recording);
                    MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDED_PROGRAM");
                } else if (program.isScheduled()) {
                    viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_details_cancel_btn_selector, 0, 0);
                    viewHolder.recordButton.setText(R.string.cancel_recording);
                    MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
                } else {
                    viewHolder.recordButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dvr_record_button_selector, 0, 0);
                    viewHolder.recordButton.setText(R.string.add_recording_episode);
                    MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
                }
                // The icon follows its own priority: conflict, then recorded or recording, then
                // scheduled. Otherwise it is GONE, so a recycled row never keeps an old icon.
                if (null != viewHolder.recordIcon) {
                    if (program.isInConflict()) {
                        viewHolder.recordIcon.setVisibility(View.VISIBLE);
                        viewHolder.recordIcon.setImageResource(R.drawable.icon_dvr_conflict);
                    } else if (program.isRecorded() || program.isRecording()) {
                        viewHolder.recordIcon.setVisibility(View.VISIBLE);
                        viewHolder.recordIcon.setImageResource(R.drawable.icon_record);
                    } else if (program.isScheduled()) {
                        viewHolder.recordIcon.setVisibility(View.VISIBLE);
                        viewHolder.recordIcon.setImageResource(R.drawable.icon_dvr_scheduled);
                    } else {
                        viewHolder.recordIcon.setVisibility(View.GONE);
                    }
                }

                // The logo URL is built from the program's service id and the "_s.png" suffix.
                String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(mContext, program.getFsid(),
                        "_s.png");
                FiOSVollyHelper.loadImage(channelLogoUrl, viewHolder.channelLogoImgView, -1, -1);
                viewHolder.episodeDescTextView.setText(itemContent.getDesc());
                String episodeNSeasonText = null;
            // Both season and episode must be non-empty to show the label. For season "3" and
            // episode "12" it reads "S3 E12".
            if (!TextUtils.isEmpty(itemContent.getSeason()) && !TextUtils.isEmpty(itemContent.getEpisodeNumber())) {
                    episodeNSeasonText = String.format("%s%s %s%s", "S", itemContent.getSeason(), "E", itemContent.getEpisodeNumber());
                    viewHolder.episodeNSeasonNoTextView.setVisibility(View.VISIBLE);
                    viewHolder.episodeNSeasonNoTextView.setText(episodeNSeasonText);
                } else {
                    viewHolder.episodeNSeasonNoTextView.setVisibility(View.GONE);
                }
            
                // Tapping the row opens the details screen for a separate Program. That Program
                // carries GMT millis for start and end, and sets the series id only when it is
                // non-empty.
                viewHolder.moreShowTimesParentLayout.setOnClickListener(new View.OnClickListener() {
    
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        Program program = new Program();
                        program.setFiosId(itemContent.getFiosId());
                        program.setFsid(itemContent.getFiosServiceId());
                        program.setChannelName(itemContent.getChannelName());
                        program.setActualServiceId(itemContent.getActualFiosServiceId());
                        program.setStartTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
                        program.setEndTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
                        if (!TextUtils.isEmpty(itemContent.getSeriesID())) {
                            program.setSeriesID(itemContent.getSeriesID());
                        }
                        TVLisitngUtils.launchTVLDetails(bundle, mContext, program);
                    }
                });
            }

        return convertView;
    }
    
    /**
     * Method to get the data from the data list using the position index.
     * 
     * @param position
     *            index of the data which needs to be displayed.
     * @return Display data from the data list.
     */
    private Object getData(final int position) {

        return mContentListUdated.get(position);
    }
    
    /**
     * Caches one entry row's child views, plus the channel view's original layout rules and
     * margins. These are restored when the row is reused for an entry that has both times.
     */
    static class ViewHolder {
        private RelativeLayout moreShowTimesParentLayout;
        private NetworkImageView channelLogoImgView;
        private TextView timeValueTextView;
        private TextView channelValueTextView;
        private TextView recordButton;
        private ImageView recordIcon;
        public TextView episodetitleTextview;
        private TextView episodeDescTextView;
        private TextView episodeNSeasonNoTextView;
        private int[] channelValueRules;
        private int[] channelValueMargins;

    }
    
    /**
     * Reassigned on every entry-row bind, so it only points to the holder of the row that was
     * bound most recently.
     */
    ViewHolder viewHolder;

    
    public void setMoreShowTimeListener(MoreShowTimesListener moreShowTimeListener) {
        mMoreShowTimeListener = moreShowTimeListener;
    }
    
    /**
     * The DVRManager is created once, on the first record tap, using that tapped view. Every tap
     * then forwards the tagged Program to the listener.
     */
    @Override
    public void onClick(final View view) {
        progDetailClicked = (Program) view.getTag();
        if (R.id.record_button == view.getId()) {
            if (null == mDvrManager) {
                mDvrManager = DVRManager.getInstance(mContext, view);
            }
            mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);
        }
    }

    /**
     * Converts the input pattern to a 14-digit 24-hour string, so a 02:30 PM input yields hour 14
     * and milliseconds are dropped. Month names and AM/PM are parsed in English, and
     * both formats use the default time zone. Unparseable input returns the text "Date not found"
     * instead of throwing, so callers must check for it.
     */
    public String getUpdateFormattedTimeString(final String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
        SimpleDateFormat dfChanged = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeString;

        try {
            timeString = dfChanged.format(inputFormat.parse(time));
        } catch (ParseException exception) {
            MsvLog.i(CLASSTAG, "Failed to parse time string");
            timeString = "Date not found";
        }
        return timeString;
    }
    
    @Override
    public void dvrManagerOnSuccess(int dvrTaskType) {
        MsvLog.i(TAG,"dvrManagerOnSuccess"); 
    }

    @Override
    public void dvrManagerOnError(Message msg) {
        MsvLog.i(TAG,"dvrManagerOnError");
    }

    @Override
    public void onCancelStopRecordDialog() {
        MsvLog.i(TAG,"onCancelStopRecordDialog");
    }

    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG,"showLoadingIndicator");
    }

    /**
     * Repeats the record action for the last tapped program. progDetailClicked stays null until
     * onClick has run at least once.
     */
    @Override
    public void updateDvrSelection(String selectedStbId) {
        mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void onDvrUsageUpdateSuccess() {
    }

    @Override
    public void onDvrUsageUpdateError() {
    }

}
