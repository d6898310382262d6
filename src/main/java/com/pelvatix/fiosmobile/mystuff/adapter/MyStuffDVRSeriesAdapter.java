/*
 * Binds up to three series recordings into list rows that show only the program name. Tapping a
 * row opens the settings screen in series-options mode with that program's DVR ID. Tapping the
 * option button stores the row in mPosition and asks the DvrAdapterListner for a type 1 popup. The
 * host then reads getPosition and calls deleteEpisode, which cancels the series through the
 * DVRManager given to setDVRManager, or reloads the list from the DVR cache when the row can't be
 * read.
 */
package com.pelvatix.fiosmobile.mystuff.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;

import java.util.ArrayList;
import java.util.List;

public class MyStuffDVRSeriesAdapter extends RecyclerView.Adapter<MyStuffDVRSeriesAdapter.ViewHolder> {
    private List<DVRProgram> mSeriesDataList;
    private DVRCallbackListener mDVRCallbackListener;
    /**
     * Stays -1 until an option button is tapped, then holds that row for getPosition.
     */
    private int mPosition = -1;
    private DvrAdapterListner dvrAdapterListner;
    private List<Object> mDeletedPositions;
    /**
     * Cache that deleteEpisode uses to reload the series list when a row can't be read.
     */
    private DVRDataCache dvrCache;
    private final Context mContext;
    private DVRManager mDVRManager;
    private OnDvrItemClickListener mDvrItemClickListener;
    private static final String TAG = MyStuffDVRSeriesAdapter.class.getSimpleName();

    public MyStuffDVRSeriesAdapter(Context context, OnDvrItemClickListener onDvrItemClickListener) {
        mDvrItemClickListener = onDvrItemClickListener;
        mContext = context;
        dvrCache = FiosTVApplication.getDvrCache();
        mDeletedPositions = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder vh = new ViewHolder(
                (LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.mystuff_dvr_series_item_layout, viewGroup, false)));
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Program currentProgram = (Program) mSeriesDataList.get(position);
        handleOptionButtonClick(viewHolder, position);
        handleClickOnView(viewHolder, position);
        viewHolder.progName.setText(currentProgram.getName());
    }

    @Override
    public long getItemId(int position) {
        // IDs follow the row position rather than the program, so an ID changes when the list is
        // reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // Capped at three rows, so four series give 3; the list must be set before the adapter is
        // asked for its count.
        return mSeriesDataList.size() < 3 ? mSeriesDataList.size() : 3;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView progName;
        ImageView mOptionBtn;
        RelativeLayout mParentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            progName = (TextView) itemView.findViewById(R.id.dvr_series_name);
            mOptionBtn = (ImageView) itemView.findViewById(R.id.btn_option);
            mParentLayout = (RelativeLayout) itemView.findViewById(R.id.mystuff_dvr_series_parent_layout);
        }
    }

    public void setDvrSeriesListData(List<DVRProgram> mSeriesList) {
        // Stored as a reference without notifying the adapter, so the caller must refresh it.
        mSeriesDataList = mSeriesList;
    }

    public List<DVRProgram> getAdapterList() {
        return mSeriesDataList;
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


    /**
     * Get the current position of the item clicked
     */
    public int getPosition() {
        return mPosition;
    }

    private void handleOptionButtonClick(ViewHolder holder, final int position) {
        holder.mOptionBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the scheduled adapter, every tap calls the item-click callback, and the
                // popup type is always 1.
                mDvrItemClickListener.onDvrItemClick();
                mDVRCallbackListener.resetDVRManagerListener();
                mPosition = position;
                int type = 1;
                dvrAdapterListner.showPopUp(view, type);
            }
        });
    }

    private void handleClickOnView(ViewHolder holder, final int position) {
        holder.mParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSeriesOptionsScreen(position);
            }
        });
    }

    public void deleteEpisode(int position) {

        // A fresh list replaces the previous one on each call.
        mDeletedPositions = new ArrayList<Object>();
        Program prog;
        try {
            // List.get throws on an out-of-range index, for example position 3 in a list of 3. The
            // catch logs the error, shows the not-found alert, reloads the list from the cache and
            // redraws.
            prog = mSeriesDataList.get(position);
            if (prog == null) {
                return;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
            // The alert casts mContext to Activity, so this path needs the adapter to have been
            // built with an Activity.
            CommonUtils.showFiOSAlertDialog(1, null, null,
                    (mContext.getResources().getString(R.string.err_prg_not_found)),
                    0, "Ok", null, null, false, true, (Activity) mContext);
            mSeriesDataList = dvrCache.getSeriesList();
            notifyDataSetChanged();
            return;
        }
        // Needs setDVRManager to have been called; a null entry returned earlier, so this runs
        // only for a real program.
        mDVRManager.processDvrSeriesCancel(prog);
    }

    public void showSeriesOptionsScreen(int position) {

        Program program = mSeriesDataList.get(position);

        Intent intent = new Intent(mContext, DVRSettingsPreferencesActivity.class);
        intent.putExtra("dvr_settings_load_series_options_details", true);
        // Unlike the scheduled adapter, the DVR ID comes straight from getDvrID, and
        // dvr_settings_from_series marks the series list as the source.
        intent.putExtra("dvr_settings_dvr_id", program.getDvrID());
        intent.putExtra("dvr_settings_program", program);
        intent.putExtra("dvr_settings_from_series", true);
        mContext.startActivity(intent);

    }
}
