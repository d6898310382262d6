/*
 * Lists past voice searches from a cursor supplied by VoiceSearchManager, with an empty-text view
 * and a clear button that shows only when the cursor has rows. Pressing clear notifies the host
 * activity. If history exists, it also opens a confirmation dialog whose answer arrives in
 * clearListResultReceiver. Confirming wipes the history, logs the event and swaps in a freshly
 * queried cursor. Tapping a row reads its stored text and voice JSON and replays that search
 * through VoiceSearchManager. This fragment holds the cursor and closes it in cleanUpResources.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.search.SearchConstants;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.ui.adapter.VoiceRecentSearchAdapter;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class VoiceRecentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = VoiceRecentFragment.class.getSimpleName();
	/**
	 * The host activity, cast in onAttach. It is null after cleanUpResources, and the clear button
	 * then does nothing.
	 */
	private OnVoiceRecentActionListener mCallBack;
	private VoiceRecentSearchAdapter mVoiceRecentSearchAdapter;
	/**
	 * The cursor behind the list. It is replaced after history is cleared and closed in
	 * cleanUpResources.
	 */
	private Cursor mCursor;
	private FIOSButton mClearRecentSearchBtn;

	public interface OnVoiceRecentActionListener {

		/**
		 * Called on every press of the clear button, before any confirmation dialog and whether or
		 * not one opens.
		 */
		void clearRecentClicked();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.voice_recent_fragment_layout, null);
		initializeComponents(view);
		return view;
	}

	/**
	 * get Components for fragment
	 *
	 * @param view
	 */
	private void initializeComponents(View view) {
		ListView mListView = (ListView) view.findViewById(R.id.list_recent);
		FIOSTextView mEmptyMsg = (FIOSTextView) view.findViewById(R.id.empty_text);
		mListView.setEmptyView(mEmptyMsg);
		// This same cursor is handed to the adapter and kept here, so row clicks read from the
		// rows the list shows.
		mCursor = VoiceSearchManager.getInstance().getRecentVoiceSearchCursor();
		mVoiceRecentSearchAdapter = new VoiceRecentSearchAdapter(getActivity(), mCursor);
		mListView.setAdapter(mVoiceRecentSearchAdapter);
		mClearRecentSearchBtn = (FIOSButton) view.findViewById(R.id.clear_recent_btn);
		// The button's clicks go to the onClick override below.
		mClearRecentSearchBtn.setOnClickListener(this);

		// A null cursor counts as empty and hides the button.
		if (mCursor != null && mCursor.getCount() > 0) {
			setClearButtonVisibility(true);
		} else {
			setClearButtonVisibility(false);
		}

		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the clear button is handled here; any other click goes no further than the base
		// class.
		if (mCallBack != null && (R.id.clear_recent_btn == v.getId())) {
			mCallBack.clearRecentClicked();
			// With no rows, the host is still notified but no dialog opens.
			if (mCursor != null && mCursor.getCount() > 0) {
				FiosError fiosError = AppUtils.getErrorObject("SEAR_CLEAR_HISTORY");
				// Dialog id 1 here matches the id that clearListResultReceiver checks before
				// acting.
				CommonUtils.showFiOSAlertDialog(1, clearListResultReceiver, fiosError.getErrorTitle(),
						fiosError.getErrorMessage(), 0, mActivity.getString(R.string.btn_str_yes),
						mActivity.getString(R.string.btn_string_dismiss), null, true, true, mActivity, true);
			}
		}

	}

	// Handles the buttons of the clear-history confirmation dialog (dialog id 1)
	private ResultReceiver clearListResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Built with no Handler, so results run on the thread that sends them. The dialogId
			// entry keeps results from other dialogs from acting here.
			int dialogID = resultData.getInt("dialogId");
			switch (resultCode) {
			// Code 101 performs the clear, codes 102 and 104 only dismiss dialog 1, and any other
			// code is ignored.
			case 101:
				if (1 == dialogID) {
					handlePositiveButtonClick();
				}
				break;

			case 102:
			case 104:
				if (1 == dialogID) {
					FiOSDialogFragment.dismissAlertDialog(1);
				}
				break;

			default:
				break;
			}
		}
	};

	private void handlePositiveButtonClick() {
		MsvLog.prodLogging(TAG,"S#: VS history cleared");
		// The stored history is cleared first, so the cursor queried afterwards reflects the
		// now-empty list.
		VoiceSearchManager.getInstance().clearRecentVoiceSearchList();
		HydraAnalytics.getInstance().logVoiceHistoryCleared("voice recent history cleared", VoiceSearchManager.getVoiceSessionId());
		mCursor = VoiceSearchManager.getInstance().getRecentVoiceSearchCursor();
		// Points the adapter at the new cursor and redraws, so the list and the click handler read
		// the same data.
		mVoiceRecentSearchAdapter.changeCursor(mCursor);
		mVoiceRecentSearchAdapter.notifyDataSetChanged();
		if (mCursor != null && mCursor.getCount() > 0) {
			setClearButtonVisibility(true);
		} else {
			setClearButtonVisibility(false);
		}
	}

	private void setClearButtonVisibility(boolean flag) {
		if (flag) {
			mClearRecentSearchBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			mClearRecentSearchBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// An activity that does not implement the interface fails at attach time, with a
			// message naming it.
			mCallBack = (OnVoiceRecentActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnVoiceRecentActionListener");
		}

	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
		if (mCallBack != null) {
			mCallBack = null;
		}
		if (mVoiceRecentSearchAdapter != null) {
			mVoiceRecentSearchAdapter = null;
		}
		if (mClearRecentSearchBtn != null) {
			mClearRecentSearchBtn = null;
		}
		if (mCursor != null) {
			// The cursor belongs to this fragment, so it is closed here before the reference is
			// dropped.
			mCursor.close();
			mCursor = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// the cursor is left on the last bound row, so move it to the clicked one
		mCursor.moveToPosition(position);
		// Both columns are looked up by name in the current row.
		String displayText = mCursor.getString(mCursor.getColumnIndex("displaytext"));
		String voiceJson = mCursor.getString(mCursor.getColumnIndex("voicejson"));
		
		
		String intent = null;
		String entity = null;
		JsonParser parser = new JsonParser();
	             
		// The stored voice JSON must be an object. intent is the string value of the TYPE field,
		// while entity is the ENTITIES element written back out as JSON text, so a nested object
		// or array stays intact.
		JsonObject o = parser.parse(voiceJson).getAsJsonObject();
		intent = o.get(SearchConstants.TYPE).getAsString();
		entity = o.get(SearchConstants.ENTITIES).toString();		                   
		
		TrackingHelper.trackNLPSuccess("History", displayText, intent, entity);
		// The history flag is set, the recent page is turned off and listening stops before the
		// saved JSON and text are replayed as a new search.
		HydraAnalytics.setmHistory("y");
		VoiceSearchManager.getInstance().setRecentPage(false);
		VoiceSearchManager.getInstance().stopListening();
		VoiceSearchManager.getInstance().makeVoiceSearch(voiceJson,displayText,true,intent,entity);

	}
}
