/*
 * Backs a list of scheduled DVR recordings grouped under date headers, flattening a sorted map of
 * date keys and programs into one list of mixed String and program rows. getView picks a header or
 * program layout for each row and applies parental-control blocking, using a single unblocked
 * position shared with the click handlers. Row and option-button clicks either open a PIN dialog,
 * launch program details, or ask the hosting listener for a popup. The popup's follow-up actions
 * (cancel, delete, series options) are public methods that read the row by position.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public class DVRScheduleListAdapter extends BaseAdapter{

	/**
	 * Position of the row whose option button was last tapped, so popup actions chosen later can
	 * find the program.
	 */
	private int mPosition;

	private static final int VIEW_TYPE_SELECTED = 0;
	private static final int VIEW_TYPE_SECTION_DEVIDER = 1;

	/**
	 * Indexed by the constants themselves, so mViewTypes[VIEW_TYPE_SECTION_DEVIDER] is 1;
	 * getViewTypeCount reports its length of 2.
	 */
	private static final int [] mViewTypes = {
		VIEW_TYPE_SELECTED,
		VIEW_TYPE_SECTION_DEVIDER
	};

	private ConcurrentSkipListMap<String, List<DVRProgram>> mScheduleData;
	private List<Object> mScheduleDataCombined;
	private Vector<String> mKeys;
	private Context mContext;
	private DvrAdapterListner dvrAdapterListner;
	private DVRCallbackListener mDVRCallbackListener;
	private DVRManager mDVRManager;
	private Calendar calender;
	/**
	 * The one row that passed the PIN check; -1 after resetPositionUnblocked means no row is
	 * unblocked.
	 */
	private int positionUnblocked;
	/**
	 * Set true just before this adapter starts another screen, so the host can tell that its pause
	 * came from that launch.
	 */
	private boolean isNewActivityStarted;
	private boolean mIsVmsRegisteredBox=false;

	private static final String CLASSTAG = DVRScheduleListAdapter.class.getSimpleName();

	public DVRScheduleListAdapter(Context context) {
		mContext = context;
		calender = CommonUtils.GetSTBTime(0);
	}
	public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
		this.dvrAdapterListner = dvrAdapterListner;
	}

	public void setDVRCallbackListener(DVRCallbackListener DVRCallbackListener) {
		mDVRCallbackListener = DVRCallbackListener;
	}
	public void setDVRManager(DVRManager dvrManager) {
		mDVRManager= dvrManager;
	}
	public void setIsVmsRegistered(boolean mIsVmsRegistered) {
		mIsVmsRegisteredBox=mIsVmsRegistered;
	}
	public boolean isNewActivityStarted() {
		return isNewActivityStarted;
	}

	/**
	 * This method will set the newActivity started
	 * @param isNewActivityStarted
	 */
	public void setNewActivityStarted(boolean isNewActivityStarted) {
		this.isNewActivityStarted = isNewActivityStarted;
	}

	/**
	 * Must be called before the list is shown: getItem and getItemViewType read the combined list
	 * without a null check. The skip-list map iterates keys in ascending String order, and each
	 * key is followed by its own programs, so {k1:[a,b], k2:[c]} flattens to [k1, a, b, k2, c]
	 * with a count of 5.
	 */
	public void setDvrScheduleListData(ConcurrentSkipListMap<String, List<DVRProgram>> scheduledData) {
		mScheduleData = scheduledData;
		mKeys=new Vector<String>();
		mKeys.addAll( mScheduleData.keySet());
		mScheduleDataCombined=  new ArrayList<Object>();
		for(int i = 0;i<mKeys.size();i++) {
			mScheduleDataCombined.add(mKeys.get(i));
			for(int j = 0; j < mScheduleData.get(mKeys.elementAt(i)).size(); j++ )	
			{
				mScheduleDataCombined.add(mScheduleData.get(mKeys.elementAt(i)).get(j));
			}
		}
	}
	
	public List<Object> getDvrScheduledListData() {
		return mScheduleDataCombined;
	}
	/**
	 * This method will get the current click position
	 * @return the current click position
	 */
	public int getPosition() {
		return mPosition;
	}

	@Override
	public int getCount() {
		return mScheduleDataCombined != null ? mScheduleDataCombined.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return mScheduleDataCombined.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View concertView, ViewGroup parent) {

		final Object data = getItem(position);		
		// Header rows are the String keys; they are inflated fresh each time rather than reused.
		if (getItemViewType(position)==VIEW_TYPE_SECTION_DEVIDER){
			RelativeLayout dateSaperator = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.dvr_scheduled_list_separator, null);
			TextView dateSaperatorTextView = (TextView)dateSaperator.findViewById(R.id.title);
			dateSaperatorTextView.setText(getFormattedDate(data.toString()));
			dateSaperatorTextView.setFocusableInTouchMode(false);
			return dateSaperator;			
		}else{
			final boolean isContentBlocked;			

			Program prog = (Program) data;
			// A row is checked against parental controls only if it has a rating and is not the
			// row unlocked by PIN. A rating of -1 skips the check, so such a program is always
			// shown.
			if ((prog == null || ((DVRProgram)prog).getDvrProgramRating() != -1) && (position != getPositionUnblocked())) {
				isContentBlocked = ParentalControlHelper.isLinearContentBlockedGeneric(DVRUtils.
						getRatingValueInStringFormat(""+((DVRProgram)prog).getDvrProgramRating()),
						DVRUtils.isScheduledDVRTVShowProgram((DVRProgram)prog));
			} else {
				isContentBlocked = false;
			}
			ViewHolder holder = null;
			if (concertView == null) {
				concertView = LayoutInflater.from(mContext).inflate(R.layout.my_stuff_dvr_scheduled_list_item, null);
				holder = new ViewHolder();
				holder.mProgName = (TextView) concertView.findViewById(R.id.dvr_prog_name);
				holder.mScheduledTime = (TextView) concertView.findViewById(R.id.dvr_scheduled_time);
				holder.mOptionBtn = (ImageView) concertView.findViewById(R.id.btn_option);
				holder.mNewIcon = (ImageView) concertView.findViewById(R.id.iv_new);
				holder.mRatingIcon = (ImageView) concertView.findViewById(R.id.iv_rating);
				holder.mCCIcon = (ImageView) concertView.findViewById(R.id.iv_closedCaption);
				holder.mStereoIcon = (ImageView) concertView.findViewById(R.id.iv_stereo);
				holder.mScheduledDate = (TextView) concertView.findViewById(R.id.dvr_scheduled_date);
				holder.mParentalControlImage = (ImageView) concertView.findViewById(R.id.unlock_option);
				concertView.setTag(holder);
			} else {
				holder = (ViewHolder) concertView.getTag();
			}

			// The row view's id becomes its list position.
			concertView.setId(position);
			//set Click event for option btn.
			handleClickOnOptionBtn(holder, position);
			//set Click event for item view.
			handleClickOnItemView(concertView, position, isContentBlocked);

			//populate data on view.
			populateData(holder, position, isContentBlocked);
			return concertView;
		}
	}

	@Override
	public int getItemViewType(int position) {

		int viewType=0;		
		// String entries are date headers; every other entry is treated as a program.
		if (mScheduleDataCombined.get(position) instanceof String)
		{viewType=mViewTypes[VIEW_TYPE_SECTION_DEVIDER];
		}
		else{
			viewType=mViewTypes[VIEW_TYPE_SELECTED];
			
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypes.length;
	}

	public class ViewHolder {
		public TextView mProgName;
		public ImageView mRatingIcon;
		public ImageView mCCIcon;
		public ImageView mNewIcon;
		public ImageView mStereoIcon;
		public TextView mScheduledTime;
		public TextView mScheduledDate;
		public ImageView mOptionBtn;
		public ImageView mParentalControlImage;
	}




	/**
	 * This method will populate data to views.
	 * @param holder View Holder class
	 * @param position item position
	 * @param isContentBlocked flag to indicate the data need to be blocked.
	 */
	private void populateData(ViewHolder holder, final int position, boolean isContentBlocked) {		
		// A blocked row hides every detail and icon and shows only the blocked-content text and a
		// lock image; an unblocked row must turn those views back on, because recycled views keep
		// the state from their last row.
		final Program prog = (Program) mScheduleDataCombined.get(position);

		if (isContentBlocked) {
			holder.mProgName.setVisibility(View.VISIBLE);
			holder.mProgName.setText(mContext.getResources().getString(R.string.blocked_content));
			holder.mProgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.mScheduledTime.setVisibility(View.GONE);
			holder.mOptionBtn.setVisibility(View.GONE);
			holder.mRatingIcon.setVisibility(View.GONE);
			holder.mNewIcon.setVisibility(View.GONE);
			holder.mScheduledDate.setVisibility(View.GONE);
			//show parental control icon
			holder.mParentalControlImage.setVisibility(View.VISIBLE);
			holder.mCCIcon.setVisibility(View.GONE);
			holder.mStereoIcon.setVisibility(View.GONE);
		} else {

			holder.mParentalControlImage.setVisibility(View.GONE);
			holder.mProgName.setVisibility(View.VISIBLE);
			holder.mScheduledTime.setVisibility(View.VISIBLE);
			holder.mOptionBtn.setVisibility(View.VISIBLE);
			holder.mScheduledDate.setVisibility(View.VISIBLE);
			holder.mOptionBtn.setVisibility(View.VISIBLE);
			
			if (prog.isInConflict()) {
				holder.mProgName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conflict, 0, 0, 0);
			} else {
				holder.mProgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			String programName = prog.getName();
			holder.mProgName.setText(programName);

			// User type 0 takes the episode title, types 1 and 2 take the episode name, and any
			// other type appends nothing. The suffix is added only when it is non-empty and not
			// numeric, so "Show" with "Pilot" becomes "Show, Pilot", while an episode value of
			// "12" is left off.
			switch(DVRUtils.getUserType()){
			case 0:
				if (!TextUtils.isEmpty(prog.getEpisodeTitle()) && !CommonUtils.isNumeric(prog.getEpisodeTitle())) {
					holder.mProgName.setText(holder.mProgName.getText() + ", " + prog.getEpisodeTitle());
				}
				break;

			case 1:
			case 2:
				if (!TextUtils.isEmpty(prog.getEpiName()) && !CommonUtils.isNumeric(prog.getEpiName())) {
					holder.mProgName.setText(holder.mProgName.getText() + ", " + prog.getEpiName());
				}
				break;
			}
			//set scheduled Date
			calender = CommonUtils.GetSTBTime(0);
			calender.setTimeInMillis(prog.getStartTime());
			String recordedDateText=DVRUtils.getFormattedDateForDvrProgram(calender);
			holder.mScheduledDate.setText(recordedDateText);
			//set airing time
			String startTime = getTime(calender);
			holder.mScheduledTime.setText(startTime);

			//set rating
			int dvrRatingIconImageId = DVRUtils.getRatingImageId(""+((DVRProgram)prog).getDvrProgramRating());
			if (dvrRatingIconImageId != -1) {
				holder.mRatingIcon.setVisibility(View.VISIBLE);
				holder.mRatingIcon.setImageResource(dvrRatingIconImageId);
			} else {
				holder.mRatingIcon.setVisibility(View.GONE);
			}

			//set qualifier (new program flag)
			int qualifier = prog.getQualifiers();
			if ((qualifier & 0x40) == 64) {
				holder.mNewIcon.setVisibility(View.VISIBLE);
			} else {
				holder.mNewIcon.setVisibility(View.GONE);
			}

			//set caption icon
			if ((qualifier & 2) == 2) {
				holder.mCCIcon.setVisibility(View.VISIBLE);
				holder.mCCIcon.setImageResource(R.drawable.cc);
			} else {
				holder.mCCIcon.setVisibility(View.GONE);
			}

			//set stereo icon
			if ((qualifier & 1) == 1) {
				holder.mStereoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.mStereoIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This method will handle the event of click on item View.
	 * @param convertView item view
	 * @param position Position of item.
	 */
	private void handleClickOnItemView(final View convertView, final int position, final boolean isContentBlocked) {
		// The listener captures the blocked flag from this binding, so a recycled view always acts
		// on the state it was last bound with.
		if (convertView != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					if (isContentBlocked) {
						// Only one row stays unblocked: tapping a different blocked row first
						// re-blocks the previous one and refreshes the list.
						if (positionUnblocked != position) {
							resetPositionUnblocked();
							notifyDataSetChanged();
						}
						//start activity parental control pin check dialog
						new ParentalControlPinDialog(mContext, new ParentalControlPinResponseListener() {							
							@Override
							public void onPinValidationPass() {
								// A correct PIN unblocks this row; getView then skips the parental
								// check for it on the next refresh.
								setPositionUnblocked(position);
								notifyDataSetChanged();								
							}
							@Override
							public void onPinValidationFail() {								
							}
						}, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
					} else {
						final Object data = mScheduleDataCombined.get(position);
						Program program = (Program)data;
						// The flag is raised before the detail activity starts, so the host sees
						// it when it is paused.
						setNewActivityStarted(true);
						DVRUtils.launchProgramDetailActivity(program, mContext,FiosTVApplication.getInstance().getApplicationContext().
								getResources().getString(R.string.vms_method_getschedulelistwdetails),false,false);
					}
				}
			});
		}
	}

	/**
	 * This method implements the click event for the option button event handling.
	 * @param holder
	 * @param position
	 */
	private void handleClickOnOptionBtn(final ViewHolder holder, final int position) {
		holder.mOptionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is saved before the popup opens, because the popup reports only a
				// menu choice and the action methods need the row.
				mPosition = position;
				if (positionUnblocked != position) {
					resetPositionUnblocked();
					notifyDataSetChanged();
				}
				mDVRCallbackListener.resetDVRManagerListener();
				Object data = mScheduleDataCombined.get(position);
				Program prog = (Program) data;
				
				if (getItemViewType(position)!=VIEW_TYPE_SECTION_DEVIDER)
				{   int popupMenuLayout = 1;
			
			
				// Series schedules get popup layout 2 and single recordings get layout 1, so the
				// listener can offer series-level options.
				boolean isSeriesRecord = FiosTVApplication.getDvrCache().isSeriesSchedule(prog);
				if (isSeriesRecord) {
					popupMenuLayout=2;
				} else {
					popupMenuLayout=1;
				}
				dvrAdapterListner.showPopUp(v, popupMenuLayout);
				
				}
			}
		});
	}

	/**
	 * This method will return the time in hours and minute formatted string
	 * @param cal Calender 
	 * @return time in hours and minute formatted string
	 */


	private String getTime(Calendar cal) {
		// %tl is the hour from 1 to 12 without padding, %tM the two-digit minute and %Tp an
		// upper-case AM/PM marker, so 14:05 gives "2:05 PM".
		return String.format("%tl:%tM %Tp",cal,cal,cal);
	}
	/**
	 * Header keys are parsed as MM/dd/yy and shown as the weekday name plus MM/dd/yyyy. Today's
	 * set-top-box date is formatted with %tD (also MM/dd/yy) and converted the same way, so a key
	 * matching today shows "Today". A key that cannot be parsed shows "Date not found".
	 */
	private String getFormattedDate(String dateText) {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
		String todaysDate = String.format("%tD",CommonUtils.GetSTBTime(0));
		SimpleDateFormat currentFormatterToString = new SimpleDateFormat("EEEE MM/dd/yyyy");
		SimpleDateFormat formatterToDate = new SimpleDateFormat("MM/dd/yy");
		SimpleDateFormat formatterToString = new SimpleDateFormat("EEEE MM/dd/yyyy");
		String formattedDate = null; 
		try {
			if(formatterToString.format(formatterToDate.parse(dateText)).equalsIgnoreCase(currentFormatterToString.format(df.parse(todaysDate)))) {
				formattedDate = "Today";
			} else {
				formattedDate = formatterToString.format(formatterToDate.parse(dateText));
			}
		} catch (ParseException e) {			
			formattedDate = "Date not found";
			MsvLog.e("DVRScheduledListAdapter", e.getMessage());
		}			
		return formattedDate;
	}
	/**
	 * Setter method for unblocked position.
	 * @param mPos
	 */
	public void setPositionUnblocked(int mPos) {
		positionUnblocked = mPos;
	}

	/**
	 * Getter method for unblocked position.
	 * @return
	 */
	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	/**
	 * Reset the positionUnblocked.
	 */
	public void resetPositionUnblocked() {
		setPositionUnblocked(-1);
	}
	
	public void  cancelRecording(Program prog) {
		// The DVR type is set even when prog is null; the task type and the record request happen
		// only for a real program.
		mDVRManager.setDVRType(1);
		if (prog != null) {
			mDVRManager.setDVRTaskType(3);
			mDVRManager.processDVRRecord(prog);
		}
	}
	
	/**
	 * This method will send the delete single episode to server.
	 * @param position Item position
	 */
	public void deleteEpisode(int position) {
		// Sends the program to the manager as it stands and sets no DVR type or task type here, so
		// the type already on the manager is used.
		Object data = mScheduleDataCombined.get(position);
		Program prog = (Program) data;
		if(prog != null) {
			mDVRManager.processDVRRecord(prog);
		}
	}
	/**
	 * This method will launch the activity to show series options screen.
	 * @param position Item position
	 */
	public void showSeriesOptionsScreen(int position, int ruleIdType) {
		Object data = mScheduleDataCombined.get(position);
		Program program = (Program) data;
		setNewActivityStarted(true);
		Intent intent = new Intent(mContext, DVRSettingsPreferencesActivity.class);
		intent.putExtra("dvr_settings_load_series_options_details", true);
		int dvrId=0;
        // Rule type 0 parses the series ID as an int, and types 1 and 2 use the parent ID. Any
        // other type, or a series ID that fails to parse, leaves the id at 0.
        switch(ruleIdType){
        case 0:
        {
        	try {
				dvrId=Integer.parseInt((program.getSeriesID()));
			}catch (Exception e) {
				MsvLog.e(CLASSTAG,e.getMessage());
			}
        }
        break;
        case 1:
        case 2:
        {
        	try {
        		dvrId=program.getParentID();	
			}catch (Exception e) {
				MsvLog.e(CLASSTAG,e.getMessage());
			}
        }	
        }
		intent.putExtra("dvr_settings_dvr_id", dvrId);
		intent.putExtra("dvr_settings_program", program);
		mContext.startActivity(intent);
	}

	
	
}
