/*
 * Backs the list of DVR series recordings: each row shows a program name and an option button that
 * records its position and asks the hosting listener for a popup. The popup's actions then call
 * deleteEpisode or showSeriesOptionsScreen with that position. A map from each program to its list
 * index supplies the row ids. setDvrSeriesListData must be called before the list is drawn,
 * because getCount reads the list without a null check.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DVRSeriesListAdapter extends BaseAdapter{

	private static final String TAG = DVRSeriesListAdapter.class.getSimpleName();
	private List<DVRProgram> mSeriesDataList;
	private final Context m_context;
	
	private DVRManager mDVRManager;
	private DvrAdapterListner dvrAdapterListner;
	private DVRCallbackListener mDVRCallbackListener;
	
	/**
	 * Neither this field, childList nor editableRecordings is read by the code here.
	 */
	boolean mFlagUpdate = false;

	ArrayList<HashMap<String, String>> childList = null;
	int editableRecordings = 0;

	private DVRDataCache dvrCache;
	/**
	 * Replaced with a new empty list on each delete.
	 */
	private List<Object> mDeletedPositions;
	/**
	 * -1 until an option button is tapped.
	 */
	private int mPosition = -1;
	private boolean mIsNewActivityStarted = false;
	
	private HashMap<Object, Integer> mIdMap;
	//INVALID_ID cannot be an Index in an array list, so any hashmap that trys to
	//return it by default won't return a number that can be taken as a valid index
	static final int INVALID_ID = -1;
	
	/**
	 * DVRSeriesList Adapter Constructor
	 * @param context Context
	 * @param lineup user profile
	 */
	public DVRSeriesListAdapter(Context context, FiosUserProfile lineup) {
		this.m_context = context;
		this.dvrCache=FiosTVApplication.getDvrCache();
		
		mDeletedPositions = new ArrayList<Object>();
	}

	/**
	 * The id map is rebuilt from the new list. Programs that are equal by equals/hashCode share
	 * one key, and the later index wins.
	 */
	public void setDvrSeriesListData(List<DVRProgram> mSeriesList) {
		mSeriesDataList = mSeriesList;
		
		mIdMap=new HashMap<Object, Integer>();
		for (int i  = 0; i < mSeriesDataList.size(); i++){
			mIdMap.put(mSeriesDataList.get(i), i);
		}
	}

	
	public void setDVRManager(DVRManager dvrManager) {
		mDVRManager = dvrManager;
	}

	public int getPostion() {
		return mPosition;
	}
	@Override
	public int getCount() {
		return mSeriesDataList.size();
	}


	@Override
	public Object getItem(int position) {
		return mSeriesDataList.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Out-of-range positions return INVALID_ID. Otherwise the id is the index the item was
		// stored under when the data was set.
		if (position >= 0 && position < mIdMap.size()) {
            Object item = getItem(position);
            return mIdMap.get(item);
        } else {
            return INVALID_ID;
        }
	}

	public void setListView(ListView dvrSeriesListView) {
		MsvLog.i(TAG, "setListView");
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	static class ViewHolder {
		TextView progName;
		@SuppressWarnings("unused")
		TextView mTxtChbx;
		ImageView mOptionBtn;
		ImageView mChangePriority;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Program prog = (Program) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.dvr_series_list, null);

			holder = new ViewHolder();
			holder.progName = (TextView) convertView.findViewById(R.id.dvr_series_name);
			holder.mOptionBtn =(ImageView)convertView.findViewById(R.id.btn_option);
			holder.mChangePriority =(ImageView)convertView.findViewById(R.id.btn_change_priority);

			holder.mTxtChbx = (TextView)convertView.findViewById(R.id.txt_chbx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The priority button only logs a tap.
		holder.mChangePriority.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// Since it is not implemented.
				MsvLog.i(TAG, "onClick");
			}
		});

		// Listeners are attached again on every bind so a recycled row reports its current
		// position.
		holder.mOptionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDVRCallbackListener.resetDVRManagerListener();
				mPosition = position;
				// This adapter always asks for popup type 1.
				int mPoupupType=1;
				dvrAdapterListner.showPopUp(v,mPoupupType);
			}
		});
		
		holder.progName.setText(prog.getName());		
		
		return convertView;
	}

	public void deleteEpisode(int postion) {
		mDeletedPositions= new ArrayList<Object>();
		Program prog;
		// Casting m_context to Activity for the error dialog requires the adapter to be built with
		// an Activity. When the lookup fails, the list is reloaded from the DVR cache's series
		// list and refreshed instead of cancelling.
		try {
			prog = (Program) getItem(postion);
			if(prog == null) {
				return;
			}
		} catch(Exception e) {			
			MsvLog.e("FiOS", e);
			//show error dialog
			CommonUtils.showFiOSAlertDialog(1 ,null,null,m_context.getResources().getString(R.string.err_prg_not_found),0,"Ok",null,null, false, true, (Activity) m_context);
			setDvrSeriesListData(dvrCache.getSeriesList());
			notifyDataSetChanged();
			return;
		}
		// Cancels the whole series for the chosen program through the manager.
		mDVRManager.processDvrSeriesCancel(prog);
	}

	/**
	 * This method will set the list for DVR adapter listner.
	 * @param dvrAdapterListner
	 */
	public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
		this.dvrAdapterListner = dvrAdapterListner;
	}
	/**
	 * This method will set the dvr callback listner interface to the adapter.
	 * @param dvrCallbackListener
	 */
	public void setDVRCallbackListener(DVRCallbackListener dvrCallbackListener) {
		this.mDVRCallbackListener = dvrCallbackListener;
	}

	/**
	 * This method will launch the activity to show series options screen.
	 * @param position Item position
	 */
	public void showSeriesOptionsScreen(int position) {
		Program program = (Program) getItem(position);
		setNewActivityStarted(true);
		Intent intent = new Intent(m_context, DVRSettingsPreferencesActivity.class);
		intent.putExtra("dvr_settings_load_series_options_details", true);
		// Unlike the schedule adapter, the DVR ID comes straight from the program, and the extra
		// from_series flag is added.
		intent.putExtra("dvr_settings_dvr_id", program.getDvrID());
		intent.putExtra("dvr_settings_program", program);
		intent.putExtra("dvr_settings_from_series", true);		
		m_context.startActivity(intent);
	}

	/**
	 * This method will return the current data in the adapter.
	 * @return current data in the adapter.
	 */
	public List<DVRProgram> getAdapterList() {
		return mSeriesDataList;
	}
	
	/**
	 * This method will set the newActivity started
	 * @param isNewActivityStarted
	 */
	public void setNewActivityStarted(boolean isNewActivityStarted) {
		this.mIsNewActivityStarted = isNewActivityStarted;
	}
	
	public boolean isNewActivityStarted() {
		return mIsNewActivityStarted;
	}
	
}
