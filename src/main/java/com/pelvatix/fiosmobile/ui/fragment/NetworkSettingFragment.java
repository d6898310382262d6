/*
 * Shows a three-section radio list of video settings (playback option, network use and transfer
 * warning) and saves each tapped choice straight to the preference store. onActivityCreated sets
 * the toolbar title and fetches the preference manager before init finds the ListView and initPref
 * builds the adapter, and that order must hold. The inner adapter lays out headers at positions 0,
 * 4 and 7, with option rows at 1-3, 5-6 and 8-9. It keeps a position-to-selected map seeded from
 * the saved preferences. On each tap it clears the tapped section, writes the new value and
 * redraws. onDestroyView releases the adapter, list, preference and activity references.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.HashMap;

public class NetworkSettingFragment extends SettingBaseFragment {
	private static final String TAG = NetworkSettingFragment.class.getSimpleName();
	private ListView mListView;
	private NetworkListAdapter mNetworkAdapter_network;
	private ActionBarActivity mActivity;
	/**
	 * View-type ids returned by getItemViewType. They must stay between 0 and getViewTypeCount() -
	 * 1 (here 0 and 1) because ListView recycles views per type.
	 */
	public static final int NETWORK_LIST_ITEM = 0;
	public static final int NETWORK_SUB_HEADER = 1;
	private FiosPrefManager mPrefs;
	/**
	 * Playback choice parsed from the saved string preference. initPref lowers a non-zero value by
	 * one, but the adapter constructor later re-reads the preference and stores the raw value back
	 * into this field.
	 */
	private int mUser_choice_playback = 0;
	/**
	 * Network-use choice as a saved int; the adapter adds 5 to it to find the row to mark.
	 */
	private int mUser_choice_wifiOnlyPref;
	/**
	 * Transfer-warning choice as a saved int; the adapter adds 8 to it to find the row to mark.
	 */
	private int mUser_choice_transferWarningPref;

    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.network_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        TrackingUtils.setCurrentPage(new OmniNames("network setting"));
		mActivity = (ActionBarActivity) getActivity();
		FIOSTextView title=(FIOSTextView)mActivity.findViewById(com.pelvatix.fiosmobile.R.id.toolbar).findViewById(com.pelvatix.fiosmobile.R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.action_bar_settings_manage_video_quality_title));
		// Tracks the page load only on a fresh creation, not when the fragment is restored from
		// saved state.
		if(savedInstanceState == null){
			TrackingHelper.trackPageLoad();
		}
		mPrefs = FiosTVApplication.getInstance()
				.getPrefManager();
		// init must run before initPref, which sets the adapter on the ListView that init finds.
		// mPrefs must already be set because initPref reads from it.
		init();
		initPref();
		setIndex(3);
		mCurrFragment = this;

	}
	@Override
	public void onResume(){
	       TrackingUtils.setCurrentPage(new OmniNames("network setting"));
		   super.onResume();
	}

	private void init() {
		mListView = (ListView) mActivity.findViewById(R.id.list_network);
	}

	private void initPref() {
		mUser_choice_playback = Integer.parseInt(mPrefs.getPrefString(
				"videoPlaybackPref",
				"2"));
		mUser_choice_wifiOnlyPref = mPrefs.getPrefInt(
				"wifiOnlyPref", 0);
		mUser_choice_transferWarningPref = mPrefs.getPrefInt(
				"transferWarningPref", 0);

		 // Example: a saved playback value of "2" becomes 1 here. A value of 0 is left alone, so
		 // it never goes negative.
		 if(mUser_choice_playback != 0) {
			mUser_choice_playback-- ;
		}
		mNetworkAdapter_network = new NetworkListAdapter(mActivity,getResources()
				.getStringArray(R.array.listNetworkSettings), mUser_choice_wifiOnlyPref, 1);
		mListView.setAdapter(mNetworkAdapter_network);
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

	/**
	 * Caches a row's views in the convertView tag. Header rows fill only title, so rdbImageView
	 * stays null for them.
	 */
	static class ViewHolder {
		TextView title;
		ImageView rdbImageView;
	}
	
    /**
     * Maps list positions to three sections. Labels come from mArray with the number of headers
     * before the row subtracted: rows 1-3 use index 0-2, rows 5-6 use 3-4, and rows 8-9 use 5-6.
     */
    private class NetworkListAdapter extends BaseAdapter {

    	private LayoutInflater mLayoutInflator;
    	/**
    	 * Keyed by list position, where true marks the selected option row. initializeMap puts
    	 * every position from 0 to getCount() - 1, so unboxing get(position) in getView never
    	 * meets a missing key.
    	 */
    	private HashMap< Integer, Boolean> mMapSettings;
    	
    	private String[] mArray;

		public NetworkListAdapter(Context context, String[] array,int wifiOnlychoiceselection, int applicationType) {

			mArray = array;

			mLayoutInflator = LayoutInflater.from(context);
			// initializeMap must run before getDefaultPrefsValues, which overwrites some entries
			// with true. Both need mArray to be set first because getCount depends on it.
			initializeMap();
			getDefaultPrefsValues();
		}

		/**
		 * create a map and set the keys and reset .
		 */
		private void initializeMap() {
			mMapSettings = new HashMap< Integer, Boolean>(getCount() - 1);

			for(int index =0 ; index <= getCount()-1; index++)
			{
				mMapSettings.put(index, false);
			}
		}

		/**
		 * get the default preference values for playback, network use and transfer warning, and mark
		 * the corresponding rows as selected in the map.
		 */
		private void getDefaultPrefsValues() {
			// The playback value is used as a row position without change: the default "2" marks
			// position 2, the second playback row.
			mUser_choice_playback = Integer.parseInt(mPrefs.getPrefString("videoPlaybackPref" , "2"));
			mMapSettings.put(mUser_choice_playback, true);
			mUser_choice_wifiOnlyPref = mPrefs.getPrefInt("wifiOnlyPref" , 0);
			// Offset to the network-use rows: a saved 0 marks position 5 and a saved 1 marks
			// position 6.
			mMapSettings.put(mUser_choice_wifiOnlyPref+5 , true);
			mUser_choice_transferWarningPref = mPrefs.getPrefInt("transferWarningPref", 0);
			// Offset to the transfer-warning rows: a saved 0 marks position 8 and a saved 1 marks
			// position 9.
			mMapSettings.put(mUser_choice_transferWarningPref+8, true); 
			MsvLog.d(TAG , mUser_choice_playback+" - user_choice_wifiOnlyPref "+ mUser_choice_wifiOnlyPref+" user_choice_transferWarningPref:"+mUser_choice_transferWarningPref);
		}

		private static final int PLAYBACK_OPTION_LIST = 0;
		private static final int NETWORK_USE_LIST = 1;
		private static final int TRANSFER_WARNING_LIST = 2;

		@Override
		public int getCount() {
			return mArray.length + 3; // 3 for headers
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// These header positions must match the header checks in getView and the section
			// ranges in onClick.
			return (position == 0 || position == 4 || position == 7) ? NETWORK_SUB_HEADER : NETWORK_LIST_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			ViewHolder holder;
			// A recycled convertView always has this position's view type, because
			// getViewTypeCount and getItemViewType are declared. Its tag therefore holds a holder
			// with the right fields.
			if (convertView == null) {
				holder = new ViewHolder();
				if (viewType == NETWORK_SUB_HEADER) {
					convertView = mLayoutInflator.inflate(R.layout.setting_network_subheader, null);
					holder.title = (TextView) convertView.findViewById(R.id.sub_heading);

	            } else if (viewType == NETWORK_LIST_ITEM) {
	                convertView = mLayoutInflator.inflate(R.layout.network_setting_listview_row, null);
					holder.title = (TextView) convertView.findViewById(R.id.managevideoquality_lbl);
					holder.rdbImageView = (ImageView) convertView.findViewById(R.id.managevideoquality_radiobtn);
	            }
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (position == 0) {
				holder.title.setText(getString(R.string.playback_option_title));
			} else if (position == 4) {
			    holder.title.setText(getString(R.string.network_use_title));
            }else if (position == 7) {
				holder.title.setText(getString(R.string.transferwarning_title));
			} else {

				
				// check the list type and set text , for transferWarning list
				// item is increased by 3 and for networkuse item increased by 2
				if (position >= 1 && position <= 3) {
					holder.title.setText(mArray[position - 1]);
				} else if (position >= 5 && position <= 6) {
					holder.title.setText(mArray[position - 2]);
				} else if (position >= 8 && position <= 9) {
					holder.title.setText(mArray[position - 3]);
				}
				
				// The drawable is picked from the map on every bind. This lets
				// notifyDataSetChanged after a tap redraw the radio state of every visible row.
				if(mMapSettings.get(position)){
					holder.rdbImageView.setBackgroundResource(R.drawable.opt_btn_selected);
				}else{
					holder.rdbImageView.setBackgroundResource(R.drawable.opt_btn_normal);
				}
				
				// A new listener is set on every bind so that it captures this call's position,
				// even on a recycled row.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MsvLog.i(TAG, "positionClicked........."+ position);
						if(position>=1 && position<=3) {
							// Only the tapped section is cleared, so the other two sections keep
							// their selections. The index within the section picks the value to
							// save. Example: tapping position 6 clears 5 and 6, saves index 1 and
							// then marks 6.
							for (int index = 1; index <= 3; index++) {
								mMapSettings.put(index, false);
							}
							setValue(PLAYBACK_OPTION_LIST, position-1);
						} else if (position >= 5 && position <= 6) {
							for (int index = 5;index <= 6;index++){
								mMapSettings.put(index, false);
							}
							setValue(NETWORK_USE_LIST, position-5);
						} else if (position >= 8 && position <= 9) {
							for (int index = 8;index <= 9;index++){
								mMapSettings.put(index, false);
							}
							setValue(TRANSFER_WARNING_LIST, position-8);
						}

						mMapSettings.put(position, true);
						notifyDataSetChanged();
						
					}
				});
			}
			return convertView;
		}
		
		/**
		 * sets the value , depending on the type of list (playback, network use or transfer warning) and position clicked.
		 * @param typeOfList
		 * @param positionToSet
		 */
		private void setValue(int typeOfList ,  int positionToSet) {
			// The playback value is stored as a string, while the other two values are parsed to
			// ints before saving.
			if (typeOfList == PLAYBACK_OPTION_LIST) {
				String[] value = getResources().getStringArray(
						R.array.video_playback_values);
				mPrefs.setPrefString("videoPlaybackPref",value[positionToSet]);
			} else if (typeOfList == NETWORK_USE_LIST) {
				String[] value = getResources().getStringArray(
						R.array.listValuesTransferWarningSettings);
			
				mPrefs.setPrefInt("wifiOnlyPref", Integer.parseInt(value[positionToSet]));
			}else if (typeOfList == TRANSFER_WARNING_LIST) {
				String[] value = getResources().getStringArray(
						R.array.listValuesTransferWarningSettings);
				mPrefs.setPrefInt("transferWarningPref", Integer.parseInt(value[positionToSet]));
			}
		}
		
	}
    
	@Override
	public void onDestroyView() {
		// Detaches the adapter before nulling the list so the ListView no longer references it.
		// Any exception is logged, and super.onDestroyView still runs.
		try {
			MsvLog.i(TAG , "cleanup NetworkSettingFragment resouces");
			mNetworkAdapter_network = null;
			if (mListView != null) {
				mListView.setAdapter(null);
			}
			mListView = null;
			mPrefs = null;			
			mActivity = null;
		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources", e);
		}

		super.onDestroyView();
	}
    
}
