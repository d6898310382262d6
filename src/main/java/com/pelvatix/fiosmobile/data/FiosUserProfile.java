/*
 * Tracks the user's set-top boxes and which one is selected. copyAllStbList builds two lists from
 * the stored box list, and removeInactiveDVRs then trims dvrBoxes. The selected box is saved as an
 * index into dvrBoxes under the preference "stbbox_in_use_index", so every instance shares it.
 * Most getters and setters call updateDvrBoxListIfNull first, which can replace dvrBoxes, and then
 * act on the box at the saved index. The static fields isDVRAvailable, CALENDAR and STB_TIMEZONE
 * are also shared across all instances.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Contains entire information about user profile 
 *
 */
public class FiosUserProfile {
	
	private final static String TAG = FiosUserProfile.class.getSimpleName();
	
	private String accountName;	
	/**
	 * Positions in this list are what the saved in-use index points to. updateDvrBoxListIfNull can
	 * replace the whole list, which can shift what an index refers to.
	 */
	private List<SettopBox> dvrBoxes = new ArrayList<SettopBox>();
	private List<SettopBox> allBoxes = new ArrayList<SettopBox>();
	/**
	 * Only removeInactiveDVRs changes this, so it stays true until that method runs.
	 */
	public static boolean isDVRAvailable = true;
	private int mOffset;
	/**
	 * This stays null until setTimeOffset runs. Because it is static, every instance sees the
	 * latest offset.
	 */
	public static Calendar CALENDAR;
	public static TimeZone STB_TIMEZONE;
	/**
	 * Constructor for FiosUserProfile class
	 */
	public FiosUserProfile() {
		clearSetupBoxes();
	}
	/**
	 * Clearing setup boxes
	 */
	public void clearSetupBoxes() {
		// Only dvrBoxes is emptied; allBoxes keeps its contents.
		dvrBoxes.clear();
	}
	/**
	 * Gets the account name
	 * @return String
	 */
	public String getAccountName() {
		return accountName;
	}
	/**
	 * Sets the account name
	 * @param val
	 */
	public void setAccountName(String val) {
		accountName = val;
	}
	
	/**
	 * Rebuilds both lists from the stored box list, copying each box once. dvrBoxes gets every
	 * copy with a non-null STB id, while allBoxes gets only copies with a non-empty STB id. Both lists hold the same
	 * copies, so editing a box through one list shows in the other.
	 */
	public void copyAllStbList() {
		MsvLog.d(TAG, "STBLIST----------copyAllStbList()---------- " );
		dvrBoxes.clear();
		allBoxes.clear();
		List<SettopBox> settopBoxList = CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
		if (settopBoxList != null && !settopBoxList.isEmpty()) {
			for (SettopBox box :  settopBoxList) {				
				// The copy is shared by both lists, so at most one new object exists per stored
				// box.
				SettopBox dvrBox = new SettopBox(box);
				if (dvrBox.getStbId() != null) {
					dvrBoxes.add(dvrBox);
				}
				if (dvrBox.getStbId() != null && !dvrBox.getStbId().isEmpty()) {
					allBoxes.add(dvrBox);
				}
				// This log line runs for every box, including boxes that were added to neither
				// list.
				MsvLog.d(TAG, "STBLIST----------fetchDvrBoxesFromPrefs()---------- " + "added a new settopBox: " + dvrBox.getDisplayName());			
			}
		}else{
			MsvLog.d(TAG, "STBLIST----------fetchDvrBoxesFromPrefs()---------- " + "settopBoxList is NULL. " );
		}
		
	}
	/**
	 * Removes inactive DVRs
	 */
	public void removeInactiveDVRs() {
		MsvLog.d(TAG, "STBLIST----------removeInactiveDVRs()---------- ");  
		Iterator<SettopBox> dvrIterator = null;
			
		dvrIterator = dvrBoxes.iterator();
		MsvLog.v(FiosUserProfile.class.getSimpleName(), "STBLIST  removeInactiveDVRs(): dvrBoxes size before inactive removal: "+ dvrBoxes.size());
		while(dvrIterator.hasNext()) {
			SettopBox checkSettopBox = dvrIterator.next();
			
			// The first pass drops boxes with a null or empty region id, and the second pass drops
			// boxes that are not DVR-enabled. Both passes use Iterator.remove so the list can be
			// changed while it is walked.
			if(checkSettopBox.getRegionId() == null
					|| (checkSettopBox.getRegionId() != null
							&& checkSettopBox.getRegionId()
									.equals(""))) {  
				dvrIterator.remove();				
			}
		}
		MsvLog.d(FiosUserProfile.class.getSimpleName(), "STBLIST  removeInactiveDVRs(): dvrBoxes size after inactive removal:" + dvrBoxes.size());
		
		if(!dvrBoxes.isEmpty()) {
			Iterator<SettopBox> activeIterator = dvrBoxes.iterator();
			while (activeIterator.hasNext()) {
				SettopBox box = activeIterator.next();
				if (!box.getDVREnabled()) {
					activeIterator.remove();
				}
			}
		}
		
		if (dvrBoxes.isEmpty()){  
			isDVRAvailable = false;
		}else{
			isDVRAvailable = true;
		}
	
		MsvLog.v("FiosTV", "STBLIST  Active DVR size:" + dvrBoxes.size());  		
	}
	
	/**
	 * Sets the slected setop box 
	 * @param stbid
	 * @return boolean
	 */
	public boolean setSettopBoxinUseByStbId(String stbid) {
		boolean ret = false;
		MsvLog.d(TAG, "Changing DVR Box: setSettopBoxinUseByStbId:" + stbid);
		
		// A null id returns false and leaves the saved index untouched. Otherwise the first box
		// with a matching id is selected.
		if (stbid!=null) {
			updateDvrBoxListIfNull();			
			for (int i = 0; i < dvrBoxes.size(); i++) {
				if (dvrBoxes.get(i).getStbId().equals(stbid)) {
					ret = true;
					setSettopBoxInUseIndex(i);
					break;
				}
			}			
		}
		return ret;
	}	
	
	/**
	 * Set Settop Box inuse
	 * @return boolean
	 */
	public boolean setSettopBoxinUse(int index) {
		boolean ret = false;
		MsvLog.d(TAG, "Changing DVR Box: setSettopBoxinUse:" + index);
		updateDvrBoxListIfNull();
		// An out-of-range index still resets the selection to 0 but returns false. For example,
		// with 3 boxes, index 3 saves 0 and returns false.
		if (index<=(dvrBoxes.size()-1) && index>=0) {
			setSettopBoxInUseIndex(index);
			ret = true;
		} else {
			setSettopBoxInUseIndex(0);
		}
			
		return ret;
	}	
	
	/**
	 * Gets the settop box in use 
	 * @return int
	 */
	public int getSettopBoxinUse() {
		MsvLog.d(TAG, "Settop Box in use index :"+ getSettopBoxInUseIndex());
		return getSettopBoxInUseIndex();		
	}
	
	/**
	 * Gets settop names
	 * @return String []
	 */
	public String[] getSetTopNames() {
		List<String> setTopNames = new ArrayList<String>();
		updateDvrBoxListIfNull();
		
		if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
			for (int i = 0; i < dvrBoxes.size(); i++) {
				setTopNames.add(dvrBoxes.get(i).getDisplayName());
			}
					
		}
		// Names come in dvrBoxes order, so position i in this array matches index i for
		// setSettopBoxinUse. With no boxes, the result is an empty array.
		return setTopNames.toArray(new String[0]);
	}
	
	public String getSetTopName(String stbId) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
			for (int i = 0; i < dvrBoxes.size(); i++) {
				if(dvrBoxes.get(i).getStbId().equals(stbId)) {
					return dvrBoxes.get(i).getDisplayName();
				}
			}
		}
		// Returns null when no box has that id.
		return null;
	}
	
	public SettopBox getSetTopBoxInstance(String stbId) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
			for (int i = 0; i < dvrBoxes.size(); i++) {
				if(dvrBoxes.get(i).getStbId().equals(stbId)) {
					// Returns the list's own object, so changes made through it show up in
					// dvrBoxes.
					return dvrBoxes.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the region id
	 * @return String
	 */
	public String getRegionId() {
		// Tries three sources in order: the selected DVR box, then the first entry of allBoxes,
		// then CommonUtils.getRegionId(). If an exception is thrown, it is logged and null is
		// returned.
		String regionID = null;
		try {			
			if (allBoxes == null) {
				allBoxes = CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
			}
			
			updateDvrBoxListIfNull();
			if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
				regionID = dvrBoxes.get(getSettopBoxInUseIndex()).getRegionId();
			} else if (allBoxes != null && !allBoxes.isEmpty()) {
				regionID = allBoxes.get(0).getRegionId();
			} else {
				regionID = CommonUtils.getRegionId();
			}
		
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
			
		return regionID;
	}
	
	public boolean isSTBAvailalble() {
		
		if (allBoxes == null) {
			allBoxes = CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
		}
		
		// True when at least one box is in allBoxes, whether or not any DVR remains.
		if (allBoxes != null && !allBoxes.isEmpty()) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Sets the region id
	 * @param regionId type String
	 */
	public void setRegionId(String regionId) {
		updateDvrBoxListIfNull();
		// Writes to the selected box object itself and does nothing when the list is empty.
		if (dvrBoxes != null && !dvrBoxes.isEmpty())
			dvrBoxes.get(getSettopBoxInUseIndex()).setRegionId(regionId);
	}
	
	/**
	 * Gets the Model of the STB
	 * @return String
	 */
	public String getStbModel() {
		updateDvrBoxListIfNull();
		// Returns "" for an empty list. The null branch is reached only if dvrBoxes itself is
		// null.
		if ((dvrBoxes != null) && dvrBoxes.isEmpty())
			return "";
		else if (dvrBoxes != null && !dvrBoxes.isEmpty())
			return dvrBoxes.get(getSettopBoxInUseIndex()).getModel();
		else
			return null;
	}
	/**
	 * Sets the status 
	 * @param status
	 */
	public void setStatus(String status) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty())
			dvrBoxes.get(getSettopBoxInUseIndex()).setStatus(status);
	}
	
	/**
	 * Gets the stb id
	 * @return String
	 */
	public String getStbId() {
		updateDvrBoxListIfNull();
		// Returns "" when there are no DVR boxes. Otherwise it returns the id of the box at the
		// clamped saved index.
		return ((dvrBoxes != null) && dvrBoxes.isEmpty()) ? ""
				: dvrBoxes.get(getSettopBoxInUseIndex()).getStbId();
	}
	
	/**
	 * Set the stb id
	 */
	public void setStbId(String stbId) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty())
			dvrBoxes.get(getSettopBoxInUseIndex()).setStbId(stbId);
	}
	
	/**
	 * Gets the display name
	 * @return String
	 */
	public String getDisplayName() {
		String name = "";
		try {
			updateDvrBoxListIfNull();
			if (dvrBoxes.isEmpty()) {
				name = "";
			} else {
				name = dvrBoxes.get(getSettopBoxInUseIndex()).getDisplayName();						
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return name;
	}
	
	/**
	 * Gets the display
	 * @return String
	 */
	public String getDisplay() {
		String display = "";
		try {
			updateDvrBoxListIfNull();
			
			if (dvrBoxes.isEmpty()) {
				display = "";
			} else {
				String text = dvrBoxes.get(getSettopBoxInUseIndex()).getDisplayName();
				// Names longer than 12 characters are cut to 10 characters plus " ...". For
				// example, "Living Room Box" (15 characters) becomes "Living Roo ...". A name of
				// 12 or fewer characters is returned unchanged.
				display = text.length() > 12 ? text.substring(0, 10) + " ..." : dvrBoxes.get(getSettopBoxInUseIndex()).getDisplayName();
			}		
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return display;
	}	

	public void setDisplay(String display) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty())
			dvrBoxes.get(getSettopBoxInUseIndex()).setDisplayName(display);
	}
	
	/**
	 * Gets the vho id
	 * @return String
	 */
	public String getVhoId() {
		updateDvrBoxListIfNull();

		if (allBoxes == null) {
			allBoxes = CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
		}
		
		// Uses the selected DVR box's VHO. With no DVR boxes it falls back to the first box in
		// allBoxes, and then to "".
		return ((dvrBoxes != null) && dvrBoxes.isEmpty()) ? ((allBoxes != null && !allBoxes.isEmpty()) ? allBoxes.get(0).getVho() : "") : dvrBoxes.get(getSettopBoxInUseIndex()).getVho();
	}	
	 
	/**
	 * Besides storing the offset, this rebuilds the static time zone and calendar, which every
	 * instance shares.
	 */
	public void setTimeOffset(int timeOffset) {
		mOffset = timeOffset;
		STB_TIMEZONE = CommonUtils.getTimeZone(timeOffset);
		CALENDAR = Calendar.getInstance(STB_TIMEZONE);
	}
	
	public int getTimeOffset() {
		return mOffset;
	}
	
	/**
	 * Set the status of specified ID
	 * @param stbId
	 * @param status
	 */
	public void setStatus(String stbId, String status) {
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
			for (int i = 0; i < dvrBoxes.size(); i++) {
				// Only the first box with a matching id is updated.
				if(dvrBoxes.get(i).getStbId().equals(stbId)) {
					dvrBoxes.get(i).setStatus(status);
					return;
				}
			}
		}
	}

	/**
	 * Get the status of specified ID
	 * @param stbId
	 * @return status
	 */
	public String getStatus(String stbId) {
		
		// Returns "" when no box matches or the list is empty.
		String status = "";
		updateDvrBoxListIfNull();
		if (dvrBoxes != null && !dvrBoxes.isEmpty()) {
			for (int i = 0; i < dvrBoxes.size(); i++) {
				if(dvrBoxes.get(i).getStbId().equals(stbId)) {
					status = dvrBoxes.get(i).getStatus();
					return status;
				}
			}
		}
		return status;
	}
	/**
	 * Replaces dvrBoxes with the active list when dvrBoxes is null and the active list has
	 * entries, or when the two sizes differ. For example, if dvrBoxes holds 3 boxes and the active
	 * list holds 2, dvrBoxes becomes that 2-entry list.
	 */
	private void updateDvrBoxListIfNull() {
		List<SettopBox> dvrSetTopBoxList = CommonUtils.getAciveSettopBoxList();
		if (dvrBoxes == null && dvrSetTopBoxList!=null && !dvrSetTopBoxList.isEmpty()) {
			dvrBoxes = dvrSetTopBoxList ;
		} else if((dvrSetTopBoxList!=null) && (dvrSetTopBoxList.size() != dvrBoxes.size())) {
			dvrBoxes = dvrSetTopBoxList;
		}
	}
	
	private void setSettopBoxInUseIndex(int index) {		
		// Stored in app preferences, so the selection is shared by all instances rather than kept
		// per object.
		FiosTVApplication.getInstance().getPrefManager().setIntegerPrefValue("stbbox_in_use_index", index);
	}
	
	private int getSettopBoxInUseIndex() {
		int index = -1;
		updateDvrBoxListIfNull();
		// For example, a saved -1 becomes 0 and is written back. With 2 boxes, a saved 5 also
		// becomes 0. With an empty list, a saved 5 is returned unchanged, which is why callers
		// check for emptiness first.
		index = FiosTVApplication.getInstance().getPrefManager().getIntegerPrefValue("stbbox_in_use_index");
		// an out-of-range or unset stored index falls back to the first box
		if ((dvrBoxes != null && !dvrBoxes.isEmpty()
				&& index > -1 && index > (dvrBoxes.size()-1)) || index == -1) {
			index = 0;
			setSettopBoxInUseIndex(index);
		}
		return index;
	}
}
