/*
 * Binds up to three scheduled DVR recordings into list rows. Each row shows the name, episode
 * title, date, time and qualifier icons, or a blocked placeholder when parental controls block its
 * rating. Each bind first decides whether the row is blocked, then wires the option button and the
 * row tap, then fills the views. The option button stores its row in mPosition and asks the
 * DvrAdapterListner to show a popup; the host then reads getPosition and calls cancelRecording,
 * deleteEpisode or showSeriesOptionsScreen, which need setDVRManager to have been called first. A
 * PIN-unlocked row is held in positionUnblocked and shows unblocked until it is reset.
 */
package com.pelvatix.fiosmobile.mystuff.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyStuffDVRScheduledAdapter extends RecyclerView.Adapter<MyStuffDVRScheduledAdapter.ViewHolder> {

    /**
     * Set by setDvrScheduleListData and stored as a reference, so rows reflect whatever list the
     * caller holds; only its first three entries are ever shown.
     */
    private List<DVRProgram> mScheduleDataCombined;
    private Context mContext;
    private Calendar mCalendar;
    /**
     * Row whose option button was tapped last. It is 0 until the first tap and is read through
     * getPosition.
     */
    private int mPosition;
    private DVRCallbackListener mDVRCallbackListener;
    private OnDvrItemClickListener mDvrItemClickListener;
    /**
     * Row the user unlocked with a PIN, or -1 for none. Only one row can be unlocked at a time,
     * and onBindViewHolder treats that row as unblocked whatever its rating.
     */
    private int positionUnblocked = -1;
    private DvrAdapterListner dvrAdapterListner;
    private final ArrayList<DVRProgram> mDeletedPositions;
    private boolean mIsVmsRegisteredBox = false;
    private DVRManager mDVRManager;
    private static final String TAG = MyStuffDVRScheduledAdapter.class.getSimpleName();


    public MyStuffDVRScheduledAdapter(Context context, OnDvrItemClickListener listener) {
        mContext = context;
        mDvrItemClickListener = listener;
        mDeletedPositions = new ArrayList<>();
        mCalendar = CommonUtils.GetSTBTime(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // ViewHolder caches the child views.
        ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_stuff_dvr_scheduled_list_item, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean isContentBlocked;
        Program progItem = mScheduleDataCombined.get(position);
        // Precedence makes this (not null and rated -1) or (the PIN-unlocked row). For example, a
        // row rated -1, or row 1 once its PIN was entered, is never blocked; any other row asks
        // the parental helper, passing the rating as a string and whether the program is a TV
        // show.
        if (progItem != null && ((DVRProgram) progItem).getDvrProgramRating() == -1
                || position == getPositionUnblocked()) {
            isContentBlocked = false;
        } else {
            isContentBlocked = ParentalControlHelper.isLinearContentBlockedGeneric(
                    DVRUtils.getRatingValueInStringFormat(
                            ((DVRProgram) progItem).getDvrProgramRating() + "")
                    , DVRUtils.isScheduledDVRTVShowProgram((DVRProgram) progItem));
        }
        // Listeners are set again on every bind because a recycled holder keeps the listeners of
        // the row it showed before; the blocked flag is fixed at bind time, so a change in
        // blocking needs a rebind.
        handleOptionButtonClick(holder, position);
        handleViewClick(holder, position, isContentBlocked);
        populateData(holder, isContentBlocked, progItem);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mScheduleDataCombined != null) {
            // Caps the row count at three: five programs give 3, two give 2, and a null list gives
            // 0.
            count = mScheduleDataCombined.size() < 3 ? mScheduleDataCombined.size() : 3;
        }
        return count;
    }

    public void setDvrScheduleListData(List<DVRProgram> scheduledprogram) {
        // Does not notify the adapter; the caller must refresh it after setting new data.
        mScheduleDataCombined = scheduledprogram;
    }

    private void handleOptionButtonClick(ViewHolder holder, final int position) {
        holder.mImgOptionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int type;

                // Remembered so that getPosition tells the later popup action which row it applies
                // to.
                mPosition = position;
                // The row the user already unlocked skips the item-click callback.
                if (positionUnblocked != position) {
                    mDvrItemClickListener.onDvrItemClick();
                }
                // Both listeners are used without a null check, so setDVRCallbackListener and
                // setDVRAdapterListner must be called before any tap.
                mDVRCallbackListener.resetDVRManagerListener();
                Program program = mScheduleDataCombined.get(position);
                // Popup type 2 is used for a program the DVR cache reports as part of a series
                // schedule, and type 1 for anything else.
                if (FiosTVApplication.getDvrCache().isSeriesSchedule(program)) {
                    type = 2;
                } else {
                    type = 1;
                }
                dvrAdapterListner.showPopUp(view, type);
            }
        });
    }

    private void populateData(ViewHolder holder, boolean isContentBlocked, Program progItem) {
        // Blocked rows hide every detail and the option button, so their popup can't be opened.
        // Each view's visibility is set on both branches because holders are recycled between
        // blocked and unblocked rows.
        if (isContentBlocked) {
            holder.mTxtProgramName.setVisibility(View.VISIBLE);
            holder.mTxtProgramName
                    .setText(mContext.getResources().getString(R.string.blocked_content));
            holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mImgOptionButton.setVisibility(View.GONE);
            holder.mImgNewIcon.setVisibility(View.GONE);
            holder.mImageCCIcon.setVisibility(View.GONE);
            holder.mImageRatingIcon.setVisibility(View.GONE);
            holder.mImageStereoIcon.setVisibility(View.GONE);
            holder.mTxtScheduledDate.setVisibility(View.GONE);
            holder.mTxtScheduledTime.setVisibility(View.GONE);
            holder.mImgBlockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mImgBlockIcon.setVisibility(View.GONE);
            holder.mTxtProgramName.setVisibility(View.VISIBLE);
            holder.mTxtScheduledDate.setVisibility(View.VISIBLE);
            holder.mTxtScheduledTime.setVisibility(View.VISIBLE);
            holder.mImgOptionButton.setVisibility(View.VISIBLE);
            holder.mImgOptionButton.setVisibility(View.VISIBLE);
            // The drawable is cleared in the else branch too, so that a recycled holder doesn't
            // keep the conflict icon.
            if (progItem.isInConflict()) {
                holder.mTxtProgramName
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conflict, 0, 0, 0);
            } else {
                holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }

            // Scheduled date
            mCalendar = CommonUtils.GetSTBTime(0);
            // A fresh calendar is taken on each bind and then set to the program start, so the
            // date and the time below come from the same instant.
            mCalendar.setTimeInMillis(progItem.getStartTime());
            String formattedDate = DVRUtils.getFormattedDateForDvrProgram(mCalendar);
            holder.mTxtScheduledDate.setText(formattedDate);

            // Scheduled time
            String formattedTime = getTime(mCalendar);
            holder.mTxtScheduledTime.setText(formattedTime);

            //Program Name
            String programName = progItem.getName();
            holder.mTxtProgramName.setText(programName);

            // Appends the episode title after a comma, for example "Show, Pilot". User type 0
            // reads getEpisodeTitle, types 1 and 2 read getEpiName, and any other type keeps the
            // bare name; empty or numeric titles are never appended.
            switch (DVRUtils.getUserType()) {
                case 0:
                    if (!TextUtils.isEmpty(
                            progItem.getEpisodeTitle()) && !CommonUtils.isNumeric(
                            progItem.getEpisodeTitle())) {
                        holder.mTxtProgramName.setText(
                                holder.mTxtProgramName.getText() + ", " + progItem
                                        .getEpisodeTitle());
                    }
                    break;
                case 1:
                case 2:
                    if (!TextUtils.isEmpty(
                            progItem.getEpiName()) && !CommonUtils.isNumeric(
                            progItem.getEpiName())) {
                        holder.mTxtProgramName.setText(
                                holder.mTxtProgramName.getText() + ", " + progItem.getEpiName());
                    }
                    break;
            }

            // The qualifiers are tested one bit at a time: a value of 67 (64+2+1) shows the New,
            // CC and stereo icons, while 64 shows only New.
            int qualifiers = progItem.getQualifiers();

            //New
            if ((qualifiers & 64) == 64) {
                holder.mImgNewIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mImgNewIcon.setVisibility(View.GONE);
            }

            //Rating
            int imageId = DVRUtils.getRatingImageId(
                    ((DVRProgram) progItem).getDvrProgramRating() + "");
            // -1 means no image matches the rating, so the icon is hidden.
            if (imageId != -1) {
                holder.mImageRatingIcon.setVisibility(View.VISIBLE);
                holder.mImageRatingIcon.setImageResource(imageId);
            } else {
                holder.mImageRatingIcon.setVisibility(View.GONE);

            }

            //CC

            if ((qualifiers & 2) == 2) {
                holder.mImageCCIcon.setVisibility(View.VISIBLE);
                holder.mImageCCIcon.setImageResource(R.drawable.cc);
            } else {
                holder.mImageCCIcon.setVisibility(View.GONE);
            }

            //Stereo
            if ((qualifiers & 1) == 1) {
                holder.mImageStereoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mImageStereoIcon.setVisibility(View.GONE);
            }
        }
    }

    private void handleViewClick(ViewHolder holder, final int position,
                                 final boolean isContentBlocked) {
        // A row without the dvr_item_layout view gets no click handling.
        if (holder.mView != null) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking page and launch source are set before either branch runs.
                    TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
                    CommonUtils.setLaunchFromValue("Scheduled");
                    if (isContentBlocked) {
                        if (positionUnblocked != position) {
                            mDvrItemClickListener.onDvrItemClick();
                        }

                        new ParentalControlPinDialog(mContext, new
                                ParentalControlPinResponseListener() {
                                    @Override
                                    public void onPinValidationPass() {
                                        // On a correct PIN the row is marked unlocked and every
                                        // row rebinds, so this row shows its details and gets a
                                        // click listener with blocked false. A failed PIN leaves
                                        // it blocked.
                                        setPositionUnblocked(position);
                                        notifyDataSetChanged();

                                    }

                                    @Override
                                    public void onPinValidationFail() {

                                    }
                                }, false

                        ).showDialog(2);
                    } else {
                        // Unblocked rows open the program detail screen for the item at the bound
                        // position.
                        Program program = mScheduleDataCombined.get(position);
                        DVRUtils.launchProgramDetailActivity(program, mContext,
                                FiosTVApplication.getInstance().getApplicationContext()
                                        .getResources()
                                        .getString(R.string.vms_method_getschedulelistwdetails),
                                false, false);
                    }
                }
            });
        }
    }


    public void setDVRAdapterListner(
            DvrAdapterListner dvrAdapterListner) {
        this.dvrAdapterListner = dvrAdapterListner;
    }

    /**
     * Method to set DVR Callback Listener
     *
     * @param dvrCallbackListener Implementor for this listener
     */
    public void setDVRCallbackListener(DVRCallbackListener dvrCallbackListener) {
        mDVRCallbackListener = dvrCallbackListener;
    }

    /**
     * Method to set DVR list manager
     *
     * @param dvrManager list manager
     */
    public void setDVRManager(DVRManager dvrManager) {
        mDVRManager = dvrManager;
    }

    public void setIsVmsRegistered(boolean registrationStatus) {
        mIsVmsRegisteredBox = registrationStatus;
    }

    /**
     * @param position position of item currently to be unblocked
     */
    public void setPositionUnblocked(int position) {
        // Holds a single row, so unlocking another replaces it; callers must notify the adapter to
        // rebind.
        this.positionUnblocked = position;
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void resetPositionUnblocked() {
        // -1 matches no row, so after a rebind every row is judged by its rating again.
        setPositionUnblocked(-1);
    }

    public int getPosition() {
        return mPosition;
    }


    public Object getDvrScheduledListData(int index) {
        // Returns the list entry itself; an index beyond the list makes List.get throw.
        return mScheduleDataCombined.get(index);
    }

    /**
     * Cancel recording of a DVR Program
     *
     * @param program program to be canceled
     */
    public void cancelRecording(Program program) {
        // The DVR type is set even when program is null; the task type and the record request
        // happen only for a non-null program.
        mDVRManager.setDVRType(1);
        if (null != program) {
            mDVRManager.setDVRTaskType(3);
            mDVRManager.processDVRRecord(program);
        }
    }


    public void deleteEpisode(int position) {
        // Unlike cancelRecording, this sets no DVR type or task type before processing, and it
        // ignores a null entry.
        Program prog = mScheduleDataCombined.get(position);
        if (prog != null) {
            mDVRManager.processDVRRecord(prog);
        }
    }

    public void showSeriesOptionsScreen(int position, int type) {
        Program program = mScheduleDataCombined.get(position);
        Intent intent = new Intent(mContext, DVRSettingsPreferencesActivity.class);
        intent.putExtra("dvr_settings_load_series_options_details", true);
        // Stays 0 when type is outside 0 to 2 or when the series ID doesn't parse; the error is
        // logged and the screen still opens.
        int dvrId = 0;
        try {
            switch (type) {
                case 0:
                    // Type 0 parses the string series ID, so "123" gives 123; types 1 and 2 use
                    // the numeric parent ID.
                    dvrId = Integer.parseInt(program.getSeriesID());
                    break;
                case 1:
                case 2:
                    dvrId = program.getParentID();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MsvLog.e(TAG, e.getMessage());
        }
        intent.putExtra("dvr_settings_dvr_id", dvrId);
        intent.putExtra("dvr_settings_program", program);
        // The program goes into the intent as an extra, so Program must be Parcelable or
        // Serializable for this overload to compile.
        mContext.startActivity(intent);

    }

    private String getTime(final Calendar cal) {
        // %tl is the 12-hour hour without padding, %tM the two-digit minute and %Tp the upper-case
        // am/pm marker. Each specifier takes the next argument, hence cal is passed three times;
        // 14:05 formats as "2:05 PM".
        final String mFormatTime = "%tl:%tM %Tp";
        final String time = String.format(mFormatTime, cal, cal, cal);
        return time;
    }


    /**
     * Looks up the row's child views once per inflated row, so binds don't search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public FIOSTextView mTxtProgramName;
        public FIOSTextView mTxtScheduledDate;
        public ImageView mImgOptionButton;
        public FIOSTextView mTxtScheduledTime;
        public ImageView mImgNewIcon;
        public ImageView mImageStereoIcon;
        public ImageView mImageCCIcon;
        public ImageView mImgBlockIcon;
        public ImageView mImageRatingIcon;
        public RelativeLayout mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtProgramName = (FIOSTextView) itemView.findViewById(R.id.dvr_prog_name);
            mTxtScheduledDate = (FIOSTextView) itemView.findViewById(R.id.dvr_scheduled_date);
            mImgOptionButton = (ImageView) itemView
                    .findViewById(R.id.btn_option);
            mImgNewIcon = (ImageView) itemView
                    .findViewById(R.id.iv_new);
            mImgBlockIcon = (ImageView) itemView
                    .findViewById(R.id.unlock_option);

            mView = (RelativeLayout) itemView.findViewById(R.id.dvr_item_layout);
            mImageStereoIcon = (ImageView) itemView
                    .findViewById(R.id.iv_stereo);
            mImageCCIcon = (ImageView) itemView
                    .findViewById(R.id.iv_closedCaption);
            mImageRatingIcon = (ImageView) itemView
                    .findViewById(R.id.iv_rating);
            mTxtScheduledTime = (FIOSTextView) itemView.findViewById(R.id.dvr_scheduled_time);

        }

    }

}
