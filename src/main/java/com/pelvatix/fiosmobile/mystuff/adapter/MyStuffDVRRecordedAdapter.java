/*
 * Feeds a RecyclerView with at most three recorded DVR rows, binding each DVRProgram either as a
 * folder of episodes or as a single recording, and masking rows that parental controls block. The
 * host supplies the recordings through setDvrRecoredeListData and wires the listeners and the
 * DVRManager through setters before rows are bound or clicked. onBindViewHolder decides whether a
 * row is blocked, installs its click handlers and fills its views. An option click stores the row
 * position and program type, then asks the DvrAdapterListner for a popup whose actions come back
 * through deleteEpisode, stopRecording, playDvrRecording or showDVRRecordEpisode.
 */
package com.pelvatix.fiosmobile.mystuff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.DVRRecordedFolderLevelActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class MyStuffDVRRecordedAdapter extends RecyclerView.Adapter<MyStuffDVRRecordedAdapter.ViewHolder> {


    private final static String CLASSTAG = MyStuffDVRRecordedAdapter.class
            .getSimpleName();
    /**
     * Singleton that populateData asks, via checkForDVRChannel, whether a single recording's
     * channel allows the play button.
     */
    private TVLChannelManager tvlChannelManager;
    /**
     * Light face marks single recordings already played once; the bold face is used for unplayed
     * titles and for the blocked-content label.
     */
    private Typeface mEffraLightTypeFace;
    private Typeface mEffraBoldTypeFace;
    /**
     * Passed to DVRUtils when playing; the value 1 also makes the row click re-encode a folder
     * name before opening the folder screen.
     */
    private int mApiRequestType;
    /**
     * Notified on play, option and blocked-row clicks, except when the clicked row is the one
     * unlocked by PIN.
     */
    private OnDvrItemClickListener mDvrItemClickListener;
    private ArrayList<Object> mDeletedPositions;
    private boolean mIsVmsRegisteredBox;
    /**
     * The list rows are bound from, holding Program/DVRProgram objects; rebuilt from
     * m_recordedData by setDvrRecoredeListData and updateDvrRecordedList.
     */
    private List<Object> mRecordedDataCombined;
    /**
     * Source vector, given by the host or re-read from dvrCache when a position lookup fails.
     */
    private Vector<DVRProgram> m_recordedData;
    /**
     * Performs delete and stop actions on a program; must be set before deleteEpisode or
     * stopRecording is called.
     */
    private DVRManager mDVRManager;
    /**
     * Taken from the application at construction and read again for a fresh recorded list when
     * deleteEpisode or stopRecording cannot find a position.
     */
    private DVRDataCache dvrCache;
    /**
     * Its resetDVRManagerListener is called before each play or option click, so it must be set
     * before any row is clicked.
     */
    private DVRCallbackListener mDVRCallbackListener;
    private Context mContext;
    /**
     * Receives showPopUp from option clicks; must be set before a row's option button is pressed.
     */
    private DvrAdapterListner dvrAdapterListner;
    /**
     * Program type from the last option click: 1 for folders, else DVRUtils.getProgramType;
     * deleteEpisode hands it to the DVRManager as the delete type.
     */
    private int typeProgram;
    /**
     * Position of the last option click, -1 until the first one; exposed through getPosition for
     * the popup's follow-up actions.
     */
    private int mPosition = -1;
    /**
     * The single row unlocked by a correct PIN, or -1 when none; onBindViewHolder shows that row
     * unblocked.
     */
    private int positionUnblocked = -1;
    /**
     * Shared across binds: populateData overwrites it only when the bound program is non-null, and
     * its branches then read it for the current row.
     */
    private int folderCount;


    /**
     * Caches the row's views, looked up once from the my_dvr_recorded_list_item layout so each
     * rebind skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public FIOSTextView mTxtProgramName;
        public FIOSTextView mTxtRecordedTime;
        public ImageView mImgOptionButton;
        public ImageView mImgPlayButton;
        public ImageView mImgNewIcon, mImgRatingIcon, mImgCcIcon, mImgStereoIcon;
        public ImageView mImgBlockIcon;
        public RelativeLayout mView;
        public ImageView mImgProtectedIcon;
        public FIOSTextView mTxtBlankView;
        public FIOSTextView mEpisodeTitle;
        public FIOSTextView mSeasonEpisodeNumber;


        public ViewHolder(View itemView) {
            super(itemView);
            mTxtProgramName = (FIOSTextView) itemView.findViewById(R.id.dvr_prog_name);
            mTxtRecordedTime = (FIOSTextView) itemView.findViewById(R.id.dvr_time_view);
            mImgOptionButton = (ImageView) itemView.findViewById(R.id.btn_option);
            mImgPlayButton = (ImageView) itemView.findViewById(R.id.dvr_play_icon);
            mImgNewIcon = (ImageView) itemView.findViewById(R.id.iv_new);
            mImgRatingIcon = (ImageView) itemView.findViewById(R.id.iv_rating);
            mImgCcIcon = (ImageView) itemView.findViewById(R.id.iv_closedCaption);
            mImgStereoIcon = (ImageView) itemView.findViewById(R.id.iv_stereo);
            mImgBlockIcon = (ImageView) itemView.findViewById(R.id.unlock_option);
            mView = (RelativeLayout) itemView.findViewById(R.id.dvr_item_layout);
            mImgProtectedIcon = (ImageView) itemView.findViewById(R.id.protected_icon_imageview);
            mTxtBlankView = (FIOSTextView) itemView.findViewById(R.id.dvr_blank_view);
            mEpisodeTitle = (FIOSTextView) itemView.findViewById(R.id.epiosde_title_view);
            mSeasonEpisodeNumber = (FIOSTextView) itemView.findViewById(R.id.season_epiosde_num_view);
        }
    }


    /**
     * Keeps the context for strings, dialogs and starting activities; the error paths of
     * deleteEpisode and stopRecording cast it to Activity, so it must be one there.
     */
    public MyStuffDVRRecordedAdapter(Context context, OnDvrItemClickListener onDvrItemClickListener) {
        mContext = context;
        mDvrItemClickListener = onDvrItemClickListener;
        dvrCache = FiosTVApplication.getDvrCache();
        mEffraLightTypeFace = FiOSTypefaceManager.obtaintTypeface(mContext, 13);
        mEffraBoldTypeFace = FiOSTypefaceManager.obtaintTypeface(mContext, 12);
        tvlChannelManager = TVLChannelManager.getInstance();
    }

    /**
     * Replaces the source and builds a new combined copy; it does not notify the RecyclerView, so
     * the caller must call notifyDataSetChanged.
     */
    public void setDvrRecoredeListData(Vector<DVRProgram> dvrRecordedData) {
        m_recordedData = dvrRecordedData;
        mRecordedDataCombined = new ArrayList<>();
        mRecordedDataCombined.addAll(m_recordedData);
    }

    public Object getDvrRecordedListData(int position) {
        // Returns the raw entry; a position outside the list throws IndexOutOfBoundsException.
        return mRecordedDataCombined.get(position);
    }

    public void setApiRequestType(int ApiType) {
        mApiRequestType = ApiType;
    }

    public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
        this.dvrAdapterListner = dvrAdapterListner;
    }

    public void setDVRCallbackListener(DVRCallbackListener dvrCallbackListener) {
        mDVRCallbackListener = dvrCallbackListener;
    }

    public void setDVRManager(DVRManager dvrManager) {
        mDVRManager = dvrManager;
    }

    /**
     * function to set whether the VMS box is registered
     *
     * @param vmsStatus param
     */
    public void setIsVmsRegistered(boolean vmsStatus) {
        mIsVmsRegisteredBox = vmsStatus;
    }

    /**
     * The type argument is only logged; the list is refilled from m_recordedData so changes made
     * to that vector appear on the next rebind, which the caller must trigger.
     */
    public void updateDvrRecordedList(int type) {
        MsvLog.v(CLASSTAG, "updateDvrRecordedList....type" + type);
        mRecordedDataCombined.clear();
        mRecordedDataCombined.addAll(m_recordedData);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_dvr_recorded_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Program prog = (Program) mRecordedDataCombined.get(position);
        boolean isContentBlocked = true;
        // A row shows unblocked when its program rating is -1 or it is the PIN-unlocked position;
        // otherwise ParentalControlHelper decides from the rating as a string and whether the
        // program is a scheduled TV show.
        if (prog != null && ((DVRProgram) prog).getDvrProgramRating() == -1 || position == getPositionUnblocked()) {
            isContentBlocked = false;
        } else {
            isContentBlocked = ParentalControlHelper
                    .isLinearContentBlockedGeneric(
                            DVRUtils.getRatingValueInStringFormat("" + ((DVRProgram) prog).getDvrProgramRating()),
                            DVRUtils.isScheduledDVRTVShowProgram((DVRProgram) prog));
        }
        // Listeners are re-installed on every bind because holders are recycled and each listener
        // captures this row's position and blocked state.
        handleOptionButtonClick(holder, position);
        handleClickOnProgramItem(holder, position, isContentBlocked);
        populateData(holder, prog, isContentBlocked);
        handlePlayButtonClick(holder, position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: five recordings give 3 rows, two give 2, and a list not yet
        // set gives 0.
        int count = 0;
        if (mRecordedDataCombined != null) {
            if (mRecordedDataCombined.size() < 3) {
                count = mRecordedDataCombined.size();
            } else {
                count = 3;
            }
        }
        return count;
    }

    /**
     * Fills a row in one of two layouts: folders (folderCount above 1) show an episode count and
     * folder icon, single recordings show play, time, episode data and protection; blocked rows of
     * either kind collapse to a lock and the blocked label.
     */
    private void populateData(ViewHolder holder, Program prog, boolean isContentBlocked) {
        int dvrRatingIconImageId;
        if (prog != null) {
            folderCount = prog.getFolderCount();
            MsvLog.v(CLASSTAG, "prog.isRecording()........." + prog.isRecording());

        }
        Calendar cal = CommonUtils.GetSTBTime(0L);
        cal.setTimeInMillis(prog.getStartTime());
        // An empty name hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(prog.getName())) {
            holder.mTxtProgramName.setVisibility(View.GONE);
        } else {
            holder.mTxtProgramName.setVisibility(View.VISIBLE);
            holder.mTxtProgramName.setText(prog.getName());
        }
        holder.mTxtRecordedTime.setText(CommonUtils.getDuration(prog));
        // Folder rows never show play, protection, season/episode or time; rows with a folder
        // count of 0 or 1 take the single-recording branch below.
        if (folderCount > 1) {
            holder.mImgPlayButton.setVisibility(View.GONE);
            holder.mImgProtectedIcon.setVisibility(View.GONE);
            holder.mSeasonEpisodeNumber.setVisibility(View.GONE);
            holder.mTxtRecordedTime.setVisibility(View.GONE);
            // A blocked folder keeps the option button INVISIBLE, holding its space, and replaces
            // the title with the blocked label in bold.
            if (isContentBlocked) {
                holder.mImgBlockIcon.setVisibility(View.VISIBLE);
                holder.mTxtProgramName.setText(mContext.getResources().getString(R.string.blocked_content));
                holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
                holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.mImgOptionButton.setVisibility(View.INVISIBLE);
                holder.mImgNewIcon.setVisibility(View.GONE);
                holder.mImgRatingIcon.setVisibility(View.GONE);
                holder.mImgCcIcon.setVisibility(View.GONE);
                holder.mImgStereoIcon.setVisibility(View.GONE);
                holder.mTxtBlankView.setVisibility(View.GONE);
                holder.mEpisodeTitle.setVisibility(View.GONE);
            } else {
                // A folder still recording gets the record-series icon; a finished one gets the
                // folder icon.
                if (prog != null && prog.isRecording()) {
                    holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ds_recordseries, 0, 0, 0);
                } else if (prog != null && !prog.isRecording()) {
                    holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dvr_folder, 0, 0, 0);
                } else {
                    holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                holder.mImgBlockIcon.setVisibility(View.GONE);
                holder.mImgOptionButton.setVisibility(View.VISIBLE);
                holder.mTxtProgramName.setText(prog.getName());
                // Shows the episode count, for example a folderCount of 4 gives "4 " followed by
                // the episodes label.
                holder.mEpisodeTitle.setText(Integer.toString(folderCount) + " " + mContext.getResources().getString(R.string.dvr_lbl_episodes));
                holder.mEpisodeTitle.setVisibility(View.VISIBLE);
                // The rating is turned into a string and looked up as an icon id; -1 means no
                // icon, so the rating view is hidden.
                dvrRatingIconImageId = DVRUtils.getRatingImageId("" + ((DVRProgram) prog).getDvrProgramRating());
                if (dvrRatingIconImageId != -1) {
                    holder.mImgRatingIcon.setVisibility(View.VISIBLE);
                    holder.mImgRatingIcon.setImageResource(dvrRatingIconImageId);
                } else {
                    holder.mImgRatingIcon.setVisibility(View.GONE);
                }
                // Each qualifier bit drives one icon independently: 0x40 the new icon, 2 the
                // closed-caption icon, 1 the stereo icon; for example 0x43 shows all three and
                // 0x02 only closed captions.
                int qualifier = prog.getQualifiers();
                if ((qualifier & 0x40) == 0x40) {
                    holder.mImgNewIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mImgNewIcon.setVisibility(View.GONE);
                }
                if ((qualifier & 2) == 2) {
                    holder.mImgCcIcon.setVisibility(View.VISIBLE);
                    holder.mImgCcIcon.setImageResource(R.drawable.cc);
                } else {
                    holder.mImgCcIcon.setVisibility(View.GONE);
                }
                if ((qualifier & 1) == 1) {
                    holder.mImgStereoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mImgStereoIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // Recordings already played once use the light face, unplayed ones the bold face.
            if (prog.isHasPlayedOnce()) {
                holder.mTxtProgramName.setTypeface(mEffraLightTypeFace);
            } else {
                holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
            }
            holder.mTxtProgramName.setText(prog.getName());
            dvrRatingIconImageId = DVRUtils.getRatingImageId("" + ((DVRProgram) prog).getDvrProgramRating());
            if (dvrRatingIconImageId != -1) {
                holder.mImgRatingIcon.setVisibility(View.VISIBLE);
                holder.mImgRatingIcon.setImageResource(dvrRatingIconImageId);
            } else {
                holder.mImgRatingIcon.setVisibility(View.GONE);
            }
            int qualifier = prog.getQualifiers();
            if ((qualifier & 0x40) == 0x40) {
                holder.mImgNewIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mImgNewIcon.setVisibility(View.GONE);
            }
            if ((qualifier & 2) == 2) {
                holder.mImgCcIcon.setVisibility(View.VISIBLE);
                holder.mImgCcIcon.setImageResource(R.drawable.cc);
            } else {
                holder.mImgCcIcon.setVisibility(View.GONE);
            }
            if ((qualifier & 1) == 1) {
                holder.mImgStereoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mImgStereoIcon.setVisibility(View.GONE);
            }

            // The record icon beside the title appears only for an unblocked recording still in
            // progress.
            if (prog != null && prog.isRecording() && !isContentBlocked) {
                holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tvlisting_icon_record, 0, 0, 0);
            } else {
                holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (prog.isProtected()) {
                holder.mImgProtectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mImgProtectedIcon.setVisibility(View.GONE);
            }
            // Runs after the icons were set, so a blocked row overrides them: everything is hidden
            // except the lock icon and the bold blocked label.
            if (isContentBlocked) {
                holder.mTxtProgramName.setText(mContext.getResources().getString(R.string.blocked_content));
                holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
                holder.mImgPlayButton.setVisibility(View.GONE);
                holder.mImgOptionButton.setVisibility(View.GONE);
                holder.mImgNewIcon.setVisibility(View.GONE);
                holder.mTxtRecordedTime.setVisibility(View.GONE);
                holder.mImgBlockIcon.setVisibility(View.VISIBLE);
                holder.mImgProtectedIcon.setVisibility(View.GONE);
                holder.mImgRatingIcon.setVisibility(View.GONE);
                holder.mImgCcIcon.setVisibility(View.GONE);
                holder.mImgStereoIcon.setVisibility(View.GONE);
                holder.mTxtBlankView.setVisibility(View.GONE);
                holder.mEpisodeTitle.setVisibility(View.GONE);
            } else {
                holder.mImgOptionButton.setVisibility(View.VISIBLE);
                holder.mImgPlayButton.setVisibility(View.VISIBLE);
                holder.mTxtRecordedTime.setVisibility(View.VISIBLE);
                holder.mImgBlockIcon.setVisibility(View.GONE);

                // Both numbers are needed; season "2" and episode "5" give "S2 E5".
                if (!TextUtils.isEmpty(prog.getEpisodeNum()) && !TextUtils.isEmpty(prog.getSeasonNum())) {
                    holder.mSeasonEpisodeNumber.setVisibility(View.VISIBLE);
                    String seasonEpisodeNumber = String.format("%s%s %s%s", "S", prog.getSeasonNum(), "E", prog.getEpisodeNum());
                    holder.mSeasonEpisodeNumber.setText(seasonEpisodeNumber);
                } else {
                    holder.mSeasonEpisodeNumber.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(prog.getEpisodeTitle())) {
                    holder.mEpisodeTitle.setVisibility(View.VISIBLE);
                    holder.mEpisodeTitle.setText(prog.getEpisodeTitle());
                } else {
                    holder.mEpisodeTitle.setVisibility(View.GONE);
                }

                // Movies keep the blank view INVISIBLE so it still takes space, other categories
                // collapse it; with an empty category its visibility is left as the recycled
                // holder last had it.
                if (!TextUtils.isEmpty(prog.getCategory())) {
                    if (prog.getCategory().equals("Movies")) {
                        holder.mTxtBlankView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mTxtBlankView.setVisibility(View.GONE);
                    }
                }
            }
            // Runs after the visibility set above, so it has the last word on the play button:
            // hidden when out of home and still recording, shown only for unblocked rows whose
            // channel passes checkForDVRChannel.
            if (folderCount == 0 || folderCount == 1) {
                if (!HydraAuthManagerUtils.isDeviceInHome() && prog.isRecording()) {
                    holder.mImgPlayButton.setVisibility(View.GONE);
                } else if (!isContentBlocked && tvlChannelManager.checkForDVRChannel(prog.getEPGServiceID())) {
                    holder.mImgPlayButton.setVisibility(View.VISIBLE);
                } else {
                    holder.mImgPlayButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the program at click time with the captured position, so it plays whatever entry sits
     * there when tapped.
     */
    private void handlePlayButtonClick(ViewHolder holder, final int position) {
        holder.mImgPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positionUnblocked != position) {
                    mDvrItemClickListener.onDvrItemClick();
                }
                mDVRCallbackListener.resetDVRManagerListener();
                DVRUtils.onPlayButtonClicked(mContext, (Program) mRecordedDataCombined.get(position), mApiRequestType);
            }
        });
    }

    /**
     * Stores mPosition and typeProgram before showPopUp, so the popup's later calls (deleteEpisode
     * and others) act on this row with this type.
     */
    private void handleOptionButtonClick(ViewHolder holder, final int position) {
        holder.mImgOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionUnblocked != position) {
                    mDvrItemClickListener.onDvrItemClick();
                }
                mDVRCallbackListener.resetDVRManagerListener();
                Object data = mRecordedDataCombined.get(position);
                Program program = (Program) data;
                mPosition = position;
                // Folders always give type 1; single recordings take their type from
                // DVRUtils.getProgramType.
                int type = program.getFolderCount() > 1 ? 1 : DVRUtils.getProgramType((program));
                typeProgram = type;
                dvrAdapterListner.showPopUp(v, type);
            }
        });
    }


    /**
     * Blocked rows ask for a PIN; unblocked rows open the folder screen for folders or the detail
     * screen for single recordings.
     */
    private void handleClickOnProgramItem(ViewHolder holder, final int position, final boolean isContentBlocked) {
        if (holder.mView != null) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking page and launch source are set before any branch, so both paths
                    // record them.
                    TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
                    CommonUtils.setLaunchFromValue("Recorded");
                    // A correct PIN stores this row as unblocked and rebinds everything, so
                    // onBindViewHolder then shows it in full; unlocking another row replaces it,
                    // and a failed PIN changes nothing.
                    if (isContentBlocked) {
                        if (positionUnblocked != position) {
                            mDvrItemClickListener.onDvrItemClick();
                        }
                        new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener() {

                            @Override
                            public void onPinValidationPass() {
                                setPositionUnblocked(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onPinValidationFail() {
                            }
                        }, false).showDialog(2);

                    } else {
                        Object data = mRecordedDataCombined.get(position);
                        Program program = (Program) data;
                        if (program.getFolderCount() > 1) {

                            Intent progSeries = new Intent(mContext, DVRRecordedFolderLevelActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context
                            // is not an Activity.
                            progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            String progname = "";
                            // With request type 1 the name's UTF-8 bytes are read back as
                            // ISO-8859-1, so each non-ASCII character becomes two or more
                            // characters while ASCII text is unchanged; if encoding fails,
                            // progname stays empty.
                            if (mApiRequestType == 1) {
                                try {
                                    progname = new String(program.getName().getBytes("UTF-8"), "ISO-8859-1");
                                } catch (UnsupportedEncodingException e) {
                                    MsvLog.e(CLASSTAG, e);
                                }
                            } else {
                                progname = new String(program.getName());
                            }
                            progSeries.putExtra("progName", progname);
                            progSeries.putExtra("isFromOnMobile", false);
                            mContext.startActivity(progSeries);
                        } else if (!isContentBlocked) {
                            // Single recordings open the program detail screen.
                            launchDetailsScreen(program);
                        }
                    }
                }
            });
        }
    }

    /**
     * function to set position which is unblocked
     *
     * @param position param
     */
    public void setPositionUnblocked(int position) {
        // One slot only; setting it does not rebind, so callers outside the PIN flow must notify
        // the adapter themselves.
        positionUnblocked = position;
    }

    /**
     * function to get the position which is unblocked
     *
     * @return int
     */
    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    public void resetPositionUnblocked() {
        // Clearing to -1 makes every row go through the parental check again on the next bind.
        setPositionUnblocked(-1);
    }

    /**
     * function to get position
     *
     * @return int
     */
    public int getPosition() {
        // Returns -1 until an option button has been clicked.
        return mPosition;
    }

    /**
     * Unlike the row click, passes the folder name unchanged and adds the file name to the folder
     * screen's extras.
     */
    public void showDVRRecordEpisode(int position) {
        Program program = (Program) mRecordedDataCombined.get(position);
        int folderCount = 0;
        if (null != program) {
            folderCount = program.getFolderCount();
        }
        if (folderCount > 1) {
            Intent progSeries = new Intent(mContext, DVRRecordedFolderLevelActivity.class);
            progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progSeries.putExtra("progName", program.getName());
            progSeries.putExtra("fileName", program.getFileName());
            mContext.startActivity(progSeries);
        } else {
            launchDetailsScreen(program);
        }
    }

    /**
     * Deletes the program at the given position using the type stored by the last option click; a
     * null entry returns silently.
     */
    public void deleteEpisode(int position) {
        mDeletedPositions = new ArrayList<>();
        Program program;
        try {
            program = (Program) mRecordedDataCombined.get(position);
            if (program == null) {
                return;
            }
        } catch (Exception e) {
            // When the position no longer exists, the user sees an alert and the list is reloaded
            // from the cache and rebound.
            MsvLog.e("FiOS", e);
            // This is an exceptional case, handle it gracefully
            CommonUtils.showFiOSAlertDialog(1,
                    null, null, "Programe not found", 0, "Ok", null, null,
                    false, true, (Activity) mContext);
            // m_recordedData is refreshed here and copied into the combined list through
            // updateDvrRecordedList, which the rows are rebound from.
            m_recordedData = dvrCache.getRecordedDvrList();
            updateDvrRecordedList(typeProgram);
            notifyDataSetChanged();
            return;
        }

        // The delete type must be set before processDVRRecord runs on the program.
        mDVRManager.setDelType(typeProgram);
        mDVRManager.processDVRRecord(program);

    }

    /**
     * function to stop dvr recording
     *
     * @param position
     */
    public void stopRecording(int position) {
        // Same lookup and recovery as deleteEpisode, but the DVRManager's delete type is left
        // unchanged before processing.
        mDeletedPositions = new ArrayList<>();
        Program program;

        try {
            program = (Program) mRecordedDataCombined.get(position);
            if (program == null) {
                return;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
            // This is an exceptional case, handle it gracefully
            CommonUtils.showFiOSAlertDialog(1,
                    null, null, "Programe not found", 0, "Ok", null, null,
                    false, true, (Activity) mContext);
            m_recordedData = dvrCache.getRecordedDvrList();
            updateDvrRecordedList(typeProgram);
            notifyDataSetChanged();
            return;
        }
        mDVRManager.processDVRRecord(program);
    }

    /**
     * function to play dvr recording
     *
     * @param position param
     */
    public void playDvrRecording(int position) {
        // No bounds handling here; a position outside the list throws.
        Program program = (Program) mRecordedDataCombined.get(position);
        DVRUtils.playDvrRecording(program, mContext);
    }


    public void launchDetailsScreen(Program program) {
        // Opens the detail screen through DVRUtils, passing the recorded-program-details method
        // name read from application resources.
        DVRUtils.launchProgramDetailActivity(program, mContext,
                FiosTVApplication.getInstance().getApplicationContext()
                        .getResources()
                        .getString(R.string.vms_method_getrecordedpgmdetails),
                true, false);
    }


}
