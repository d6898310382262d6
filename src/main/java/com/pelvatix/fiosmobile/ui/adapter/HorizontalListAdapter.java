/*
 * Binds HydraChannel rows into a horizontal live TV list, caching each cell's child views in a
 * ViewHolder stored as the view's tag. getView inflates a new cell or reuses an old one. For view
 * type 0 it shows a fixed title and a poster. For other types it hands off to
 * setListItemViewValues, which fills the title, channel number, tablet-only up-next text, poster
 * and lock or play icons. Parental-control blocking, the canLoadImage flag and unblockedIndex come
 * from the LiveTVAdapter base and decide what each bind shows, while cleanup drops the adapter's
 * references.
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
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

public class HorizontalListAdapter extends LiveTVAdapter {

    public static final String TAG = HorizontalListAdapter.class.getSimpleName();
    /**
     * One MATCH_PARENT by WRAP_CONTENT params object, built once in the constructor and applied to
     * every bound title view, so all titles share the same instance.
     */
    private RelativeLayout.LayoutParams mLayoutParams = null;
    /**
     * Scratch field overwritten on each bind with that row's poster URL and read right after being
     * set, so it carries no meaning between calls.
     */
    private String channelPosterUrl;

    public HorizontalListAdapter(Activity activity, CommandListener commandListener) {
        super(activity, commandListener, null);
        // Uses an inflater tied to the given activity; getView relies on it whenever no recycled
        // cell is available.
        mInflater = LayoutInflater.from(activity);
        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Item and program are read before the view is built; type-0 rows use the program only to
        // pick their poster.
        final HydraChannel rowViewItem = getItem(position);
        int type = getItemViewType(position);
        final HydraProgram program = rowViewItem.getProgram();
        // A null convertView means no recycled cell exists, so a layout for the row's type is
        // inflated and its children are looked up once into the holder; otherwise the tagged
        // holder is reused, which relies on the recycled view matching this row's type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    // Disney/ABC out-of-home row
                    convertView = mInflater.inflate(R.layout.livetv_grid_item_cell_horizontal_disney_abc,
                            null);
                    holder.thumbView = (FadeInNetworkImageView) convertView
                            .findViewById(R.id.thumbnail_image_view);
                    holder.channelNumView = (TextView) convertView
                            .findViewById(R.id.channel_number_text_view);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.livetv_grid_item_cell_horizontal,
                            null);
                    holder.thumbView = (FadeInNetworkImageView) convertView
                            .findViewById(R.id.thumbnail_image_view);
                    holder.titleView = (TextView) convertView
                            .findViewById(R.id.title_text_view);
                    holder.seasonView = (TextView) convertView
                            .findViewById(R.id.season_name_text_view);
                    holder.channelNumView = (TextView) convertView
                            .findViewById(R.id.channel_number_text_view);
                    // The up-next view is looked up only on tablets, so on phones
                    // holder.upNextView stays null and every later use of it sits behind the same
                    // tablet check.
                    if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                        holder.upNextView = (TextView) convertView
                                .findViewById(R.id.upnext_text_view);
                    }
                    holder.progrssBar = (ProgressBar) convertView
                            .findViewById(R.id.prog_loading);
                    holder.ivPLayIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                    holder.ivLockIcon = (ImageView) convertView.findViewById(R.id.lock_icon);
                    holder.posterTitle = (TextView) convertView
                            .findViewById(R.id.poster_title);
                    break;

                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type-0 rows show only the fixed title resource and a poster; every other row is filled
        // by setListItemViewValues.
        if (type == 0) {
            holder.channelNumView.setText(R.string.abc_ooh_program_title);
            convertView.setId(position);

            if (null != program) {
                // Out-of-home Disney/ABC channels use the channel's logo URL; other channels use
                // the program's channel poster from getChannelPosterUrl(1).
                if (LiveTVUtils.isOOHDisneyABCChannel(rowViewItem)) {
                    channelPosterUrl = rowViewItem.getChannelLogoUrlComplete();
                } else {
                    channelPosterUrl = program.getChannelPosterUrl(1);
                }
                // While canLoadImage is false no poster request is made, so the cell keeps
                // whatever image it last held.
                if (canLoadImage){
                FiOSVollyHelper.loadImage(channelPosterUrl,
                        holder.thumbView, R.drawable.place_holder,
                        R.drawable.horizontal_poster_image, new NetworkImageErrorListener() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSucess() {

                            }
                        });
                }
            }
        } else {
            setListItemViewValues(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * Fills a non-type-0 cell from the channel at position; it reads the ViewHolder from
     * convertView's tag, so getView must have attached the holder first, and parent is not used.
     */
    public void setListItemViewValues(int position, View convertView,
                                      ViewGroup parent) {
        final HydraChannel item = getItem(position);
        // A null item leaves the cell unchanged apart from a debug log.
        if (item == null) {
            MsvLog.d(TAG, "HydraChannel data item is null, Adding empty view");
        } else {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final HydraProgram program = item.getProgram();
            // Loading a null URL first resets the thumbnail so a recycled cell does not keep the
            // previous row's poster, and both callbacks clear any poster title left over from that
            // row.
            FiOSVollyHelper.loadImage(null, holder.thumbView, R.drawable.place_holder, R.drawable.place_holder,
                    new NetworkImageErrorListener() {
                        @Override
                        public void onError() {
                            holder.posterTitle.setText("");
                        }

                        @Override
                        public void onSucess() {
                            holder.posterTitle.setText("");
                        }
                    });
            // The season line is hidden for every row.
            holder.seasonView.setVisibility(View.GONE);
            if (null != program) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.channelNumView.setVisibility(View.VISIBLE);
                if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                    holder.upNextView.setVisibility(View.VISIBLE);
                }
                // The row shows as blocked only when the channel is not an out-of-home Disney/ABC
                // channel, its program's ratings are blocked by parental controls, and the row is
                // not the one at unblockedIndex.
                if (!LiveTVUtils.isOOHDisneyABCChannel(item)
                        && ParentalControlHelper
                        .isContentBlockedWatchNowOrTVL(
                                program.getTvrat(),
                                program.getMprat(),
                                program.isTvShow(), mContext.getApplicationContext())
                        && unblockedIndex != position) {
                    holder.titleView.setText(mContext
                            .getString(R.string.blocked_content));
                    // Channel number and call sign are joined with one space, e.g. number 504 and
                    // call sign ABC give "504 ABC".
                    final String channelNumName = (item.getNumber() + " " + item
                            .getCallSign());
                    if (!TextUtils.isEmpty(channelNumName)) {
                        holder.channelNumView.setText(channelNumName);
                    }
                    if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                        holder.upNextView.setText("");
                    }
                    // The parental-controls icon replaces the poster and no URL is loaded.
                    FiOSVollyHelper.loadImage(null, holder.thumbView,
                            R.drawable.icon_parentalcontrols_black, R.drawable.icon_parentalcontrols_black);
                } else {

                    // Episode title is preferred; the program title is used when the episode title
                    // is null or empty.
                    if (!TextUtils.isEmpty(program.getEpisodeTitle())) {
                        holder.titleView.setText(program.getEpisodeTitle());
                    } else {
                        holder.titleView.setText(program.getTitle());
                    }

                    final String channelNumName = item.getNumber() + " " + item.getCallSign();
                    if (!TextUtils.isEmpty(channelNumName)) {
                        holder.channelNumView.setText(channelNumName);
                    }
                    // Poster URL choice follows the same out-of-home rule as the type-0 branch in
                    // getView.
                    if (canLoadImage) {
                        if (LiveTVUtils.isOOHDisneyABCChannel(item)) {
                            channelPosterUrl = item.getChannelLogoUrlComplete();
                        } else {
                            channelPosterUrl = program.getChannelPosterUrl(1);
                        }
                        FiOSVollyHelper.loadImage(channelPosterUrl, holder.thumbView,
                                R.drawable.place_holder, R.drawable.horizontal_poster_image,
                                new NetworkImageErrorListener() {
                                    // When the poster fails, the program name is written over the
                                    // image using the same episode-title-first rule, so the cell
                                    // still says what is on.
                                    @Override
                                    public void onError() {
                                        holder.posterTitle.setText("");
                                        if (!TextUtils.isEmpty(program
                                                .getEpisodeTitle())) {
                                            holder.posterTitle.setText(program
                                                    .getEpisodeTitle());
                                        } else {
                                            holder.posterTitle.setText(program
                                                    .getTitle());
                                        }
                                        holder.posterTitle.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onSucess() {
                                        // On success the overlay text is cleared so it does not
                                        // cover the poster.
                                        holder.posterTitle.setText("");
                                    }
                                });
                    }
                    if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                        if (!TextUtils.isEmpty(program.getUpnext())) {
                            // The highlight span runs from index 0 to 7, covering "Up Next" but
                            // not the colon; e.g. up-next "News" gives "Up Next: News" with only
                            // its first seven characters highlighted.
                            SpannableString ss = new SpannableString(
                                    "Up Next: " + program.getUpnext());
                            ss.setSpan(highlightTextSpan, 0,
                                    "Up Next".length(), 0);
                            holder.upNextView.setText(ss);
                        } else {
                            // With no up-next text the view is hidden, so the "NA" placeholder is
                            // not seen.
                            holder.upNextView.setText("NA");
                            holder.upNextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // The lock icon shows only for an unsubscribed channel when
                // CommonUtils.isFiOSActiveCustomerOnly() holds; otherwise both icons are hidden,
                // the play icon as GONE so it takes no space.
                if (isUnSubscribedChannel(item) && CommonUtils.isFiOSActiveCustomerOnly()) {
                    holder.ivLockIcon.setVisibility(View.VISIBLE);
                    holder.ivPLayIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivLockIcon.setVisibility(View.INVISIBLE);
                    holder.ivPLayIcon.setVisibility(View.GONE);
                }

                // With a program present the loading spinner is hidden.
                holder.progrssBar.setVisibility(View.INVISIBLE);

            } else {
                // With no program yet, the text views are hidden, the spinner shows and the
                // thumbnail gets the placeholder, marking the row as still loading.
                holder.titleView.setText("NA");
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.channelNumView.setText("NA");
                holder.channelNumView.setVisibility(View.INVISIBLE);
                if (AppUtils.isTabletDevice(FiosTVApplication.getAppContext())) {
                    holder.upNextView.setText("NA");
                    holder.upNextView.setVisibility(View.INVISIBLE);
                }
                holder.progrssBar.setVisibility(View.VISIBLE);
                holder.ivPLayIcon.setVisibility(View.INVISIBLE);
                holder.ivLockIcon.setVisibility(View.INVISIBLE);

                FiOSVollyHelper.loadImage(null, holder.thumbView,
                        R.drawable.place_holder, R.drawable.place_holder);
            }
            // Replaces the title's layout params with the shared instance on every bind, in both
            // the program and no-program cases.
            holder.titleView.setLayoutParams(mLayoutParams);
        }

    }

    /**
     * Releases the inflater, context, PIN dialog and list references; the list is cleared before
     * being dropped, which also empties that list object for any other code holding it.
     */
    @Override
    public void cleanup() {

        if (mInflater != null) {
            mInflater = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mPinDialog != null) {
            mPinDialog = null;
        }

        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }
}
