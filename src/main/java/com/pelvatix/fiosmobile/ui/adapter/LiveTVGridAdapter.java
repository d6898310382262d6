/*
 * Builds the cells of a live TV channel grid, picking one of two layouts from the view type. Type
 * 0 is a single poster cell with a fixed label and its own click listener. Type 1 shows the
 * channel's current program: title, an "Up Next" line, a new badge, a lock icon and a poster, or a
 * loading state while the program is missing. A layout listener is attached to one cell, kept as
 * origin, and copies that cell's size onto destination whenever destination is set;
 * resetQuantomViews clears both. Clicks go to listeners from the base class, which tell rows apart
 * by position tags on the views.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.manager.QuantumUserManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

/**
 * The UI Adapter class for displaying the GRID interface of Live.
 */
public class LiveTVGridAdapter extends LiveTVAdapter {

    /**
     * Log tag passed to MsvLog.
     */
    private static final String TAG = LiveTVGridAdapter.class.getSimpleName();
    /**
     * Attached to origin. On each layout pass it gives destination origin's size. For example,
     * origin laid out from left 0 to right 320 and top 0 to bottom 180 makes destination 320 wide
     * and 180 high.
     */
    private View.OnLayoutChangeListener mLayoutChangeListner;
    /**
     * Cell whose size is tracked. getView sets it from the first type 1 cell when it is null, and
     * from every bound type 0 cell that has a program.
     */
    private View origin;
    /**
     * View sized to match origin. The layout listener does nothing while this is null, and
     * resetQuantomViews sets it back to null.
     */
    private View destination;
    /**
     * Shared across getView calls and overwritten on every bind that has a program; each image
     * load reads it right after it is assigned.
     */
    private String channelPosterUrl;

    /**
     * Passes null for the command listener and user manager to the base class; otherwise it
     * matches the three-argument constructor.
     */
    public LiveTVGridAdapter(Activity context) {
        super(context, null, null);
        // Copies origin's new bounds into destination's existing layout params, then reapplies
        // them so destination is laid out again at that size.
        mLayoutChangeListner = new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                if (destination != null) {
                    ViewGroup.LayoutParams dparams = destination
                            .getLayoutParams();
                    dparams.height = bottom - top;
                    dparams.width = right - left;
                    destination.setLayoutParams(dparams);
                    destination.refreshDrawableState();
                }
            }

        };
        // getView inflates every new cell through this inflater.
        mInflater = LayoutInflater.from(context);

    }

    public LiveTVGridAdapter(Activity context, CommandListener cmdListener,
            QuantumUserManager quantumUserManager) {
        super(context, cmdListener, quantumUserManager);
        // Same size-copying listener as the one-argument constructor builds.
        mLayoutChangeListner = new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (destination != null) {
                    ViewGroup.LayoutParams dparams = destination
                            .getLayoutParams();
                    dparams.height = bottom - top;
                    dparams.width = right - left;
                    destination.setLayoutParams(dparams);
                    destination.refreshDrawableState();
                }
            }

        };
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Reuses the holder stored in a recycled view's tag, or inflates a layout for the row's view
     * type. It then fills the cell from the channel and its current program. A null program is
     * shown as a loading cell.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HydraChannel item = getItem(position);
        // programItem is null both when the row has no channel and when the channel has no program
        // yet.
        final HydraProgram programItem = item != null ? item.getProgram() : null;
        final int cellType = getItemViewType(position);
        ViewHolder viewHolder;
        // A new cell is inflated only when there is no recycled view. Its view lookups are stored
        // in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (cellType) {
                // Type 0 cells hold only a thumbnail and a channel number view.
                case 0:
                    convertView = mInflater
                            .inflate(R.layout.livetv_grid_item_cell_disney_abc, null);
                    viewHolder.thumbView = (FadeInNetworkImageView) convertView
                            .findViewById(R.id.thumbnail_image_view);
                    viewHolder.channelNumView = (TextView) convertView
                            .findViewById(R.id.channel_number_text_view);
                    break;

                case 1:
                    convertView = mInflater.inflate(R.layout.livetv_grid_item_cell,
                            null);
                    // The first type 1 cell inflated becomes origin if none is set.
                    if (origin == null) {
                        origin = convertView;

                        origin.addOnLayoutChangeListener(mLayoutChangeListner);
                    }
                    viewHolder.thumbView = (FadeInNetworkImageView) convertView
                            .findViewById(R.id.thumbnail_image_view);
                    viewHolder.titleView = (TextView) convertView
                            .findViewById(R.id.title_text_view);

                    viewHolder.seasonView = (TextView) convertView
                            .findViewById(R.id.season_name_text_view);
                    // The season line is hidden at inflation, and nothing in getView shows it
                    // again.
                    viewHolder.seasonView.setVisibility(View.GONE);
                    viewHolder.channelNumView = (TextView) convertView
                            .findViewById(R.id.channel_number_text_view);
                    viewHolder.ivNewView = (ImageView) convertView
                            .findViewById(R.id.iv_new);
                    viewHolder.progrssBar = (ProgressBar) convertView
                            .findViewById(R.id.prog_loading);
                    viewHolder.upNextView = (TextView) convertView
                            .findViewById(R.id.upnext_text_view);
                    viewHolder.optMenu = (ImageView)convertView.findViewById(R.id.overflow_menu_item);
                    viewHolder.posterTitle= (TextView)convertView.findViewById(R.id.poster_title);
                    // The menu, thumbnail, detail section, lock icon and whole cell all share one
                    // click listener. It uses the position tags set during binding to find the
                    // row.
                    viewHolder.optMenu.setOnClickListener(mOnClickListener);
                    viewHolder.detailSection = (RelativeLayout) convertView
                            .findViewById(R.id.channel_detail_section);
                    viewHolder.thumbView.setOnClickListener(mOnClickListener);
                    viewHolder.detailSection.setOnClickListener(mOnClickListener);
                    viewHolder.ivLockIcon = (ImageView) convertView.findViewById(R.id.lock_icon);
                    viewHolder.ivLockIcon.setOnClickListener(mOnClickListener);
                    convertView.setOnClickListener(mOnClickListener);
                    convertView.setTag(viewHolder);
                    break;

                default:
                    break;

            }
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final copy so the anonymous image callbacks below can reach this row's views.
        final ViewHolder viewHolder1 = viewHolder;
        if(cellType == 0) {
            // The view id is set to the row position for type 0 cells.
            convertView.setId(position);
            viewHolder.channelNumView
                    .setText(R.string.abc_ooh_program_title);
            if (programItem != null) {
                // Channels that LiveTVUtils.isOOHDisneyABCChannel accepts use the channel logo
                // URL; others use the program's poster URL for argument 2.
                if(LiveTVUtils.isOOHDisneyABCChannel(item)) {
                    channelPosterUrl = item.getChannelLogoUrlComplete();
                } else {
                    channelPosterUrl = programItem.getChannelPosterUrl(2);
                }
                // Each bound type 0 cell with a program replaces origin and gets the size listener
                // added.
                origin = convertView;
                origin.addOnLayoutChangeListener(mLayoutChangeListner);
                // Replaces the shared mOnClickListener on this cell with disneyABCOnClickListener.
                convertView.setOnClickListener(disneyABCOnClickListener);
                // Images load only while the base class's canLoadImage is true. Both callbacks
                // ignore the result.
                if (canLoadImage) {
                    FiOSVollyHelper.loadImage(channelPosterUrl, viewHolder.thumbView,
                            R.drawable.large_poster, R.drawable.large_poster,
                            new NetworkImageErrorListener() {
                                @Override
                                public void onError() {
                                    /* Do nothing */
                                }

                                @Override
                                public void onSucess() {
                                    /* Do nothing */
                                }
                            });
                }
            }
        } else {
            // A type 1 cell becomes origin only when origin is still null, for example right after
            // resetQuantomViews.
            if (origin == null) {
                origin = convertView;
                origin.addOnLayoutChangeListener(mLayoutChangeListner);
            }

            // The row position is stored on the whole cell, under the thumbnail's id as the key.
            convertView.setTag(R.id.thumbnail_image_view, position);
            if (item == null) {
                MsvLog.d(TAG, "HydraChannel data item is null, Adding empty view");
            } else {
                // Loading a null URL first resets the thumbnail to the large_poster placeholder.
                // Either callback blanks the poster title left from an earlier bind.
                FiOSVollyHelper.loadImage(null,
                        viewHolder.thumbView, R.drawable.large_poster,
                        R.drawable.large_poster, new NetworkImageErrorListener() {
                                    @Override
                                    public void onError() {
                                        viewHolder1.posterTitle.setText("");
                                    }

                                    @Override
                                    public void onSucess() {
                                            viewHolder1.posterTitle.setText("");
                                    }
                                });
                if (programItem != null) {
                    if(LiveTVUtils.isOOHDisneyABCChannel(item)) {
                        channelPosterUrl = item.getChannelLogoUrlComplete();
                    } else {
                        channelPosterUrl = programItem.getChannelPosterUrl(2);
                    }
                    // Both lines are made visible again, because a loading or no-"Up Next" bind
                    // may have hidden them on this recycled cell.
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.upNextView.setVisibility(View.VISIBLE);
                    // The program is shown as blocked only when all three hold: the channel is not
                    // one isOOHDisneyABCChannel accepts, parental controls block its TV or movie
                    // rating, and the row is not unblockedIndex. unblockedIndex lets one row show
                    // through.
                    if (!LiveTVUtils.isOOHDisneyABCChannel(item) &&
                            ParentalControlHelper.isContentBlockedWatchNowOrTVL(
                            programItem.getTvrat(),programItem.getMprat(),
                            programItem.isTvShow(), mContext.getApplicationContext())
                            && unblockedIndex != position) {

                        // A blocked row shows the blocked text in both lines and the parental
                        // control image, and no poster URL is loaded.
                        viewHolder.titleView.setText(mContext.getString(R.string.blocked_content));
                        FiOSVollyHelper.loadImage(null, viewHolder.thumbView,
                                R.drawable.icon_parentalcontrols_portrait_black,
                                R.drawable.icon_parentalcontrols_portrait_black);
                        viewHolder.upNextView.setText(mContext.getString(R.string.blocked_content));
                    } else {

                        // The episode title wins over the program title. An empty episode title
                        // shows the program title.
                        if (!(TextUtils.isEmpty(programItem.getEpisodeTitle()))) {
                            viewHolder.titleView.setText(programItem.getEpisodeTitle());
                        } else {
                            viewHolder.titleView.setText(programItem.getTitle());
                        }

                        // For an up-next value "News" the text is "Up Next: News". The span covers
                        // positions 0 to 7, so only "Up Next" is highlighted, not the colon.
                        if (!TextUtils.isEmpty(programItem.getUpnext())) {
                            SpannableString highlightedName = new SpannableString(
                                    "Up Next: " + programItem.getUpnext());
                            highlightedName.setSpan(highlightTextSpan, 0, "Up Next".length(), 0);
                            viewHolder.upNextView.setText(highlightedName);
                        } else {
                            // "NA" is set but hidden with INVISIBLE, which keeps the line's space
                            // in the layout.
                            viewHolder.upNextView.setText("NA");
                            viewHolder.upNextView.setVisibility(View.INVISIBLE);
                        }

                        if (canLoadImage) {

                            // If the poster fails, the poster_image fallback is shown and the
                            // callback writes the episode or program title over it. On success the
                            // title is cleared so only the poster shows.
                            FiOSVollyHelper.loadImage(channelPosterUrl,
                                    viewHolder.thumbView,
                                    R.drawable.large_poster,
                                    R.drawable.poster_image,
                                    new NetworkImageErrorListener() {
                                        @Override
                                        public void onError() {
                                            viewHolder1.posterTitle.setText("");
                                            if (!(TextUtils.isEmpty(programItem.getEpisodeTitle()))) {
                                                viewHolder1.posterTitle.setText(programItem.getEpisodeTitle());
                                            } else {
                                                viewHolder1.posterTitle.setText(programItem.getTitle());
                                            }
                                            viewHolder1.posterTitle.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onSucess() {
                                                viewHolder1.posterTitle.setText("");
                                        }
                                    });
                        }
                    }
                    if (programItem.isNew()) {
                        viewHolder.ivNewView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivNewView.setVisibility(View.GONE);
                    }
                    // A loaded program hides the spinner and shows the overflow menu. The menu is
                    // tagged with the position as an Integer for the click listener.
                    viewHolder.progrssBar.setVisibility(View.INVISIBLE);
                    viewHolder.optMenu.setVisibility(View.VISIBLE);
                    viewHolder.optMenu.setTag(Integer.valueOf(position));
                } else {
                    // No program yet: the text is hidden as "NA", the spinner is shown, the menu
                    // is hidden and the thumbnail is reset to the placeholder.
                    viewHolder.titleView.setText("NA");
                    viewHolder.titleView.setVisibility(View.INVISIBLE);
                    viewHolder.upNextView.setText("NA");
                    viewHolder.upNextView.setVisibility(View.INVISIBLE);
                    viewHolder.ivNewView.setVisibility(View.GONE);
                    viewHolder.progrssBar.setVisibility(View.VISIBLE);
                    viewHolder.optMenu.setVisibility(View.INVISIBLE);
                    FiOSVollyHelper.loadImage(null, viewHolder.thumbView,
                            R.drawable.large_poster,
                            R.drawable.large_poster);
                }

                // The lock shows only for a channel that isUnSubscribedChannel accepts, and only
                // when CommonUtils.isFiOSActiveCustomerOnly is true. INVISIBLE keeps its space.
                if (isUnSubscribedChannel(item) && CommonUtils.isFiOSActiveCustomerOnly()) {
                    viewHolder.ivLockIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivLockIcon.setVisibility(View.INVISIBLE);
                }

                // Position tags on the views that share mOnClickListener let it find the row that
                // was clicked.
                viewHolder.thumbView.setTag(position);
                viewHolder.detailSection.setTag(position);
                viewHolder.ivLockIcon.setTag(position);
                // Label is the number, a space, then the call sign; number 7 with call sign XYZ
                // gives "7 XYZ".
                viewHolder.channelNumView.setText(item.getNumber() + " "
                        + item.getCallSign());
            }
        }
        return convertView;
    }

    /**
     * After this, the next type 1 cell bound becomes origin and gets the size listener. Until
     * destination is set again, the listener does nothing.
     */
    public void resetQuantomViews() {
        origin = null;
        destination = null;
    }

    /**
     * Releases the inflater, context, PIN dialog and channel list held by the base class.
     */
    @Override
    public void cleanup() {
        mInflater = null;
        mContext = null;
        mPinDialog = null;
        // The list is cleared before the reference is dropped, so any other holder of the same
        // list object also sees it empty.
        if(mList!=null){
            mList.clear();
            mList=null;
        }
    }

}
