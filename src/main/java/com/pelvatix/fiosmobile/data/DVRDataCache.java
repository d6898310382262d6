package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * In-memory cache of DVR data: the schedule by day and by series, the recorded and active lists,
 * the on-mobile buckets keyed by transcode status, and disk usage per STB. Each section has its
 * own dirty flag. Most save methods rebuild their section and then clear that flag.
 */
public class DVRDataCache {
	// Store all recorded DVR content
	private Vector<DVRProgram> m_recorded;
	// Store the active recordings
	private Vector<DVRProgram> m_recorded_active;

	/* Folder level recorded items */
	private Vector<DVRProgram> m_recorded_file_series;

	// Sorted DVR schedule based on day
	public final static String DATEKEY_FMT = "%tD";
	// Orders DATEKEY_FMT keys by year first, then month and day; other keys fall back to text order.
	private static final Comparator<String> DATEKEY_ORDER = new Comparator<String>() {
		public int compare(String a, String b) {
			if (a.length() == 8 && b.length() == 8) {
				int c = a.substring(6).compareTo(b.substring(6));
				if (c != 0) return c;
			}
			return a.compareTo(b);
		}
	};
	/**
	 * Keys come from DATEKEY_FMT, which gives two-digit month/day/year with slashes. The map
	 * orders them with DATEKEY_ORDER, so year comes first, then month, then day.
	 */
	private ConcurrentSkipListMap<String, List<DVRProgram>> m_schedule;
	/**
	 * Store scheduled DVR items based on series id, for items that have a
	 * series id.
	 */
	private ConcurrentSkipListMap<String, List<DVRProgram>> m_schedule_series_list;

	/**
	 * Store the programs that have a series id based on day - This is used only for Schedule Screen
	 */
	private ConcurrentSkipListMap<String, List<DVRProgram>> m_schedule_dvr_schedule_list;

	private boolean m_dirtySchedule;
	private boolean m_dirtyRecorded;
	private boolean m_dirtyActiveRecording;
	private boolean m_dirtyActiveRecordingForDashBoard;
	private boolean m_dirtyOnMobile;
	private boolean m_dirtyRecordedFolderData;
	/**
	 * While a recorded or active list is being rebuilt, isProgramRecording and isProgramRecorded
	 * report no match.
	 */
	private boolean mFlagRecordUpdate = false;
	/**
	 * While the schedule is being rebuilt, the schedule lookups report no match and
	 * getScheduledProgram returns null.
	 */
	private boolean mFlagScheduleUpdate = false;
	private ArrayList<DVRProgram> syncInProgressPrograms = new ArrayList<DVRProgram>();

	private boolean isDetailPageLaunched = false;

	private boolean mSeriesDirty = false;
	private Vector<DVRProgram> mSeriesList;
	private String mStbId;

	// Table of DVR status for each STB
	private ConcurrentSkipListMap<String, DVRDiskUsageData> mStbMap;
	private ConcurrentSkipListMap<Integer, List<DVRProgram>> mOnMobile; // holds DVRMap for On Mobile DVR

	// Sync on mobile programs, keyed by transcode status
	private ConcurrentSkipListMap<Integer, List<DVRProgram>> mOnMobileSyncData;

	private static final String CLASSTAG = DVRDataCache.class.getSimpleName();

	/**
	 * Constructor
	 */
	public DVRDataCache() {
		// Every section starts dirty because nothing has been loaded yet.
		setScheduleDirty(true);
		setRecordedDirty(true);
		setActiveRecordingDirty(true);
		setOnMobileDirty(true);
		// set series to dirty
		setSeriesDirty(true);
		m_recorded_active = new Vector<DVRProgram>();
		mStbMap = new ConcurrentSkipListMap<String, DVRDiskUsageData>();
		m_schedule = new ConcurrentSkipListMap<String, List<DVRProgram>>(DATEKEY_ORDER);
		m_schedule_series_list = new ConcurrentSkipListMap<String, List<DVRProgram>>();
		m_schedule_dvr_schedule_list = new ConcurrentSkipListMap<String, List<DVRProgram>>(DATEKEY_ORDER);
		mSeriesList = new Vector<DVRProgram>();
		m_recorded = new Vector<DVRProgram>();
		m_recorded_file_series = new Vector<DVRProgram>();
		mSeriesList = new Vector<DVRProgram>();
		mOnMobile = new ConcurrentSkipListMap<Integer, List<DVRProgram>>();
		mOnMobileSyncData = new ConcurrentSkipListMap<Integer, List<DVRProgram>>();
	}

	/**
	 * @return the scheduledDvrs
	 */
	public List<DVRProgram> getScheduledDvrs() {
		// The result is a new list, so changing it leaves the cache alone. Items follow the date
		// order of the day keys, and each day's items are already sorted by start time.
		Collection<List<DVRProgram>> buckets = m_schedule.values();
		List<DVRProgram> mergedBuckets = new ArrayList<DVRProgram>();
		for (Iterator<List<DVRProgram>> itr = buckets.iterator(); itr.hasNext();)
			mergedBuckets.addAll(itr.next());
		return mergedBuckets;
	}

	/**
	 * Returns the On Mobile DVR map.
	 * 
	 * @return On Mobile DVR programs keyed by transcode status.
	 */
	public ConcurrentSkipListMap<Integer, List<DVRProgram>> getOnMobileDVRMap() {
		return mOnMobile;
	}
	
	/**
	 * Setting the mobile dvr map to cache
	 * @param onMobileMap
	 */
	public void setmOnMobileDVRMap(ConcurrentSkipListMap<Integer, List<DVRProgram>> onMobileMap) {
	    // This swaps in the caller's map itself. Anyone holding the map from an earlier
	    // getOnMobileDVRMap call keeps the old one.
	    mOnMobile =onMobileMap;
	}

	/**
	 * Returns the Sync on Mobile DVR map.
	 * 
	 * @return Sync on Mobile DVR programs keyed by transcode status.
	 */
	public ConcurrentSkipListMap<Integer, List<DVRProgram>> getmOnMobileSyncDvrMap() {
		return mOnMobileSyncData;
	}

	/**
	 * Set the Sync on Mobile cache
	 * @param syncDataMap
	 */
	public void setmOnMobileSyncDvrMap(ConcurrentSkipListMap<Integer, List<DVRProgram>> syncDataMap) {
		mOnMobileSyncData= syncDataMap;
	}
	
	/**
	 * @return the scheduledDvrs
	 */
	public final ConcurrentSkipListMap<String, List<DVRProgram>> getScheduleDvrMap() {
		// This returns the live map, not a copy, so changes made by the caller change the cache.
		return m_schedule;
	}

	/**
	 * @return All dates of which programs are scheduled for recording.
	 */
	public Set<String> getScheduleDates() {
		// This is a live key view and follows later changes to the schedule.
		return m_schedule.keySet();
	}

	/**
	 * @return the scheduled DVR Schedules
	 */
	public final ConcurrentSkipListMap<String, List<DVRProgram>> getScheduleDvrMapForScheduleScreen() {
		return m_schedule_dvr_schedule_list;
	}

	/**
	 * @return All dates of which Schedules are scheduled for recording.
	 */
	public Set<String> getScheduleDatesForScheduleScreen() {
		return m_schedule_dvr_schedule_list.keySet();
	}

	/**
	 * @return The scheduled DVR series.
	 */
	public final ConcurrentSkipListMap<String, List<DVRProgram>> getScheduleDvrSeriesMap() {
		return m_schedule_series_list;
	}

	/**
	 * @return All series Ids of which programs are scheduled for recording.
	 */
	public Set<String> getScheduleSeriesID() {
		return m_schedule_series_list.keySet();
	}

	/**
	 * @return the active recordingDvr
	 */
	public Vector<DVRProgram> getActiveRecordingFileDVRs() {
		return m_recorded_active;
	}

	/**
	 * @return All folder level recorded programs.
	 */
	public Vector<DVRProgram> getRecordedProgramSeriesDvrList() {
		return m_recorded_file_series;
	}

	/**
	 * Returns all the recorded programs/events
	 * 
	 * @return
	 */
	public Vector<DVRProgram> getRecordedDvrList() {
		return m_recorded;
	}

	/**
	 * Updates the recorded DVR cache.
	 * 
	 * @param recordedList
	 *            latest list of recorded items.
	 */
	public void setRecordedDvrList(Vector<DVRProgram> recordedList) {
		m_recorded = recordedList;
	}

	/**
	 * @param m_dirtySchedule
	 *            the m_dirtySchedule to set
	 */
	public void setScheduleDirty(boolean m_dirtySchedule) {
		this.m_dirtySchedule = m_dirtySchedule;
	}

	/**
	 * Reset all the dvr data cache.
	 */
	public void clearDvrCache() {
		// Dirty flags are left as they are, and the on-mobile maps and the sync-in-progress list
		// are not touched.
		m_recorded.clear();
		m_recorded_file_series.clear();
		m_schedule.clear();
		mStbMap.clear();
		m_schedule_series_list.clear();
		m_schedule_dvr_schedule_list.clear();
		m_recorded_active.clear();
		mSeriesList.clear();
	}

	/**
	 * @return the m_dirtySchedule
	 */
	public boolean isScheduleDirty() {
		return m_dirtySchedule;
	}

	/**
	 * @param m_dirtyRecorded
	 *            the m_dirtyRecorded to set
	 */
	public void setRecordedDirty(boolean m_dirtyRecorded) {
		this.m_dirtyRecorded = m_dirtyRecorded;
	}

	/**
	 * @param m_dirtyOnMobile
	 *            the m_dirtyOnMobile to set
	 */
	public void setOnMobileDirty(boolean m_dirtyOnMobile) {
		this.m_dirtyOnMobile = m_dirtyOnMobile;
	}

	/**
	 * @return the m_dirtyOnMobile
	 */
	public boolean isOnMobileDirty() {
		return m_dirtyOnMobile;
	}

	/**
	 * Return a list of programs whose sync to mobile is in progress.
	 * 
	 * @return ArrayList<Program>
	 */
	public ArrayList<DVRProgram> getSynInProgressProgramsList() {
		return syncInProgressPrograms;
	}

	/**
	 * Maintain list of all programs whose sync is in progress.
	 * 
	 * @param program
	 */
	public void addSynInProgressProgramsList(DVRProgram program) {
		syncInProgressPrograms.add(program);
	}

	/**
	 * Check if dvr records cache is dirty.
	 * 
	 * @return true if records cache is dirty
	 */
	public boolean isRecordedDirty() {
		return m_dirtyRecorded;
	}

	/**
	 * Check if active dvr record cache is dirty.
	 * 
	 * @return true if active record cache is dirty
	 */
	public boolean isActiveRecordingDirty() {
		return m_dirtyActiveRecording;
	}

	/**
	 * Set the active recording dirty
	 * 
	 * @param m_dirtyActiveRecording
	 *            true to make dvr record cache dirty
	 */
	public void setActiveRecordingDirty(boolean m_dirtyActiveRecording) {
		this.m_dirtyActiveRecording = m_dirtyActiveRecording;
	}

	/**
	 * Is series retrieval service needs to be called.
	 * 
	 * @return true if call to series recording service should be made.
	 */
	public boolean isSeriesDirty() {
		return mSeriesDirty;
	}

	/**
	 * @param mSeriesDirty
	 *            true to make call to series service dirty/ false to make call
	 *            to series service not dirty
	 */
	public void setSeriesDirty(boolean mSeriesDirty) {
		this.mSeriesDirty = mSeriesDirty;
	}

	/**
	 * Check whether the active recording data is dirty for dashboard
	 * 
	 * @return true if it is dirty
	 */
	public boolean isActiveRecordingDirtyForDashboard() {
		return m_dirtyActiveRecordingForDashBoard;
	}

	/**
	 * Activer recording is dirty for dashboard 
	 * @param m_dirtyActiveRecordingForDashBoard
	 */
	public void setActiveRecordingDirtyForDashboard(boolean m_dirtyActiveRecordingForDashBoard) {

		this.m_dirtyActiveRecordingForDashBoard = m_dirtyActiveRecordingForDashBoard;
	}

	/**
	 * Refresh DVR Schedule data.
	 * 
	 * @param dvrList
	 *            all the scheduled recordings.
	 */
	public void saveDvrScheduleData(List<DVRProgram> dvrList) {
		// The day and series maps are rebuilt from scratch on each call.
		m_schedule.clear();
		m_schedule_series_list.clear();
		m_schedule_dvr_schedule_list.clear();
		ListIterator<DVRProgram> iter = dvrList.listIterator();
		// One Calendar is reused for every item. Each day key is the item's start time seen in
		// this calendar's time zone.
		Calendar date = CommonUtils.GetSTBTime(0L);
		while (iter.hasNext()) {
			mFlagScheduleUpdate = true;
			DVRProgram item = iter.next();

			date.setTimeInMillis(item.getStartTime());
			String dateString = String.format(DATEKEY_FMT, date);
			String seriesId = item.getSeriesID();
			// An item with a series id always goes into the series map. Only the first item seen
			// for each series id is also added to the schedule-screen map, under that item's day.
			// Items with a null series id appear only in m_schedule.
			if (null != seriesId && m_schedule_series_list.containsKey(seriesId)) {
				m_schedule_series_list.get(seriesId).add(item);
			} else if (null != seriesId) {
				Vector<DVRProgram> seriesIdBasedBucket = new Vector<DVRProgram>();
				seriesIdBasedBucket.add(item);
				m_schedule_series_list.put(seriesId, seriesIdBasedBucket);
				if (m_schedule_dvr_schedule_list.containsKey(dateString)) {
					m_schedule_dvr_schedule_list.get(dateString).add(item);
				} else {
					Vector<DVRProgram> bucket = new Vector<DVRProgram>();
					bucket.add(item);
					m_schedule_dvr_schedule_list.put(dateString, bucket);
				}
			}
			// Every item goes into its day bucket, whether or not it has a series id.
			if (m_schedule.containsKey(dateString)) {
				m_schedule.get(dateString).add(item);
			} else {
				Vector<DVRProgram> bucket = new Vector<DVRProgram>();
				bucket.add(item);
				m_schedule.put(dateString, bucket);
			}
		}
		
		/*
		 * Sort each schedule bucket based on start time.
		 */
		Vector<String> dateKeys = new Vector<String>();
        dateKeys.addAll(m_schedule.keySet());
        for (String dateString :dateKeys) {
            List<DVRProgram> dayPrograms = m_schedule.get(dateString);
            // Each day bucket is sorted in place into ascending start time.
            Collections.sort(dayPrograms, new Comparator<DVRProgram>() {
                public int compare(DVRProgram program1, DVRProgram program2) {
                    return (int) (program1.getStartTime() - program2.getStartTime());
                }
            });
            m_schedule.remove(dateString);
            m_schedule.put(dateString, dayPrograms);
        }
        
		mFlagScheduleUpdate = false;
		setScheduleDirty(false);
	}

	/**
	 * Refresh DVR active recording data.
	 * 
	 * @param dvrList
	 *            current recordings.
	 */
	public void saveActiveDvrRecordingData(List<DVRProgram> dvrList) {
		m_recorded_active.clear();
		ListIterator<DVRProgram> iter = dvrList.listIterator();
		while (iter.hasNext()) {
			// The flag is raised only once at least one item is present. An empty list clears the
			// cache without ever setting it.
			mFlagRecordUpdate = true;
			DVRProgram item = iter.next();
			m_recorded_active.add(item);
		}
		mFlagRecordUpdate = false;
		setActiveRecordingDirty(false);
	}

	/**
	 * Save series list.
	 * 
	 * @param seriesList
	 *            all the series
	 */
	public void saveSeriesList(List<DVRProgram> seriesList) {
		mSeriesList.clear();
		// The elements are copied into the cached Vector, so later changes to seriesList do not
		// reach the cache. A null list throws NullPointerException after the old list has already
		// been cleared.
		mSeriesList.addAll(seriesList);
		setSeriesDirty(false);
	}

	/**
	 * @return all the series
	 */
	public Vector<DVRProgram> getSeriesList() {
		return mSeriesList;
	}

	/**
	 * Refresh DVR Recorded Data.
	 * 
	 * @param dvrList
	 *            current recorded program list.
	 */
	public void saveDvrRecordedData(List<DVRProgram> dvrList) {
		m_recorded.clear();
		// The folder-level list is emptied too, so it stays empty until
		// saveDvrRecordedFolderLevelData runs again.
		m_recorded_file_series.clear();
		mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
		}
		ListIterator<DVRProgram> iter = dvrList.listIterator();
		while (iter.hasNext()) {
			mFlagRecordUpdate = true;
			DVRProgram item = iter.next();
			m_recorded.add(item);
		}
		mFlagRecordUpdate = false;
		setRecordedDirty(false);
	}

	/**
	 * Refresh DVR On Mobile.
	 * 
	 * @param dvrList
	 *            current on mobile program list.
	 */

	public void saveOnMobileData(List<DVRProgram> dvrList) {
		mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
		}
		// mOnMobile is not cleared first, so each call appends to the existing buckets.
		ListIterator<DVRProgram> iter = dvrList.listIterator();
		while (iter.hasNext()) {
			mFlagRecordUpdate = true;
			DVRProgram item = iter.next();
			int trnsdStatus = item.getTrnsdStatus();
			if (mOnMobile.containsKey(trnsdStatus)) {
				mOnMobile.get(trnsdStatus).add(item);
			} else {
				Vector<DVRProgram> bucket = new Vector<DVRProgram>();
				bucket.add(item);
				mOnMobile.put(trnsdStatus, bucket);
			}
		}
		mFlagRecordUpdate = false;
		setOnMobileDirty(false);
	}

	/**
	 * Refresh folder level recorded data
	 * 
	 * @param dvrList
	 *            all the series
	 */
	public void saveDvrRecordedFolderLevelData(List<DVRProgram> dvrList) {

		// Unlike the other save methods, this one leaves the folder dirty flag unchanged.
		m_recorded_file_series.clear();
		mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
		}
		ListIterator<DVRProgram> iter = dvrList.listIterator();
		while (iter.hasNext()) {
			mFlagRecordUpdate = true;
			DVRProgram item = iter.next();
			m_recorded_file_series.add(item);
		}
		mFlagRecordUpdate = false;

	}

	/**
	 * Check whether a program is scheduled or not.
	 * 
	 * @param target
	 *            program target
	 * @return true if it is a scheduled program
	 */
	public boolean isProgramScheduled(final Program target) {
		boolean result = false;
		if (!mFlagScheduleUpdate) {
			ConcurrentSkipListMap<String, List<DVRProgram>> bucketMap = m_schedule;
			// Only the bucket under the target's start-time key is searched. That key has to be
			// built in the same form as the DATEKEY_FMT keys made in saveDvrScheduleData, or
			// nothing is found.
			List<DVRProgram> bucket = bucketMap.get(target.getStartTimeKey());
			if (null != bucket) {
				for (DVRProgram prog : bucket) {
					// A match needs the same channel and FiOS id, and the cached program must lie
					// inside the target's start and end times.
					if (target.getChannelNumber() == prog.getChNum()
							&& target.getFiosId().equals(prog.getFiosId())
							&& prog.getStartTime() >= target.getStartTime()
							&& prog.getEndTime() <= target.getEndTime()) {
						result = true;
						break;
					}
				}
			}

		}

		return result;
	}

	/**
	 * Check if given program is recording or not.
	 * 
	 * @param target
	 *            program to be checked.
	 * @return true if this program is recording.
	 */
	public boolean isProgramRecording(final Program target) {
		boolean result = false;

		if (!mFlagRecordUpdate) {
			Vector<DVRProgram> recorded = m_recorded_active;
			// Holding the Vector's lock while iterating makes other threads' Vector operations on
			// this list wait until the loop ends.
			synchronized (recorded) {
				List<DVRProgram> recordings = recorded;
				if (null != recordings) {
					final long ONE_MINUTE_IN_MILLISECS = 60 * 1000L;
					for (DVRProgram prog : recordings) {
						if (target.getChannelNumber() == prog.getChNum()
								&& target.getFiosId().equals(prog.getFiosId())
								&& prog.getStartTime() >= target.getStartTime() - ONE_MINUTE_IN_MILLISECS
								&& prog.getEndTime() <= target.getEndTime()
								&& prog.isRecording()
								) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Check if a scheduled program is in conflict.
	 * 
	 * @param target
	 *            program
	 * @return true if the matching scheduled program is in conflict
	 */
	public boolean isProgramConflicting(final Program target) {
		boolean result = false;

		if (!mFlagScheduleUpdate) {
			ConcurrentSkipListMap<String, List<DVRProgram>> bucketMap = m_schedule;
			List<DVRProgram> bucket = bucketMap.get(target.getStartTimeKey());
			if (null != bucket) {
				for (DVRProgram prog : bucket) {
					if (target.getChannelNumber() == prog.getChNum()
							&& target.getFiosId().equals(prog.getFiosId())
							&& prog.getStartTime() >= target.getStartTime()
							&& prog.getEndTime() <= target.getEndTime()
							&& prog.isInConflict()
							) {
						result = true;
						break;
					}
				}
			}

		}

		return result;
	}

	/**
	 * Check if program is a series program or not.
	 * 
	 * @param target
	 *            program
	 * @return true if this program is a series program
	 */
	public boolean isSeriesSchedule(final Program target){
		boolean result = false;
		// Any series id other than "0", in any case, counts as a series. That includes null,
		// because equalsIgnoreCase(null) returns false.
		if(!"0".equalsIgnoreCase(target.getSeriesID())){
		    result = true;
		}
		return result;
	}
	
	/**
	 * Check if program is already recorded in STB.
	 * 
	 * @param target
	 *            program
	 * @return true is this programm has been already recorded.
	 */
	public boolean isProgramRecorded(final Program target) {
		boolean result = false;
		if (!mFlagRecordUpdate) {
			// Only the active-recording list is searched, not m_recorded, and only entries flagged
			// by isRecorded() count.
			Vector<DVRProgram> recorded = m_recorded_active;
			List<DVRProgram> recordings = recorded;

			if (null != recordings) {
				final long ONE_MINUTE_IN_MILLISECS = 60 * 1000L;
				for (DVRProgram prog : recordings) {
					if (target.getChannelNumber() == prog.getChNum()
							&& target.getFiosId().equals(prog.getFiosId())
							&& prog.getStartTime() >= target.getStartTime() - ONE_MINUTE_IN_MILLISECS
							&& prog.getEndTime() <= target.getEndTime()
							&& prog.isRecorded()
							) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get the scheduled program from DVRProgramCache
	 * 
	 * @param target
	 *            program
	 * @return the matching scheduled program, or null if none matches.
	 */
	public Program getScheduledProgram(final Program target) {
		boolean result = false;
		DVRProgram program = null;
		if (!mFlagScheduleUpdate) {
			ConcurrentSkipListMap<String, List<DVRProgram>> bucketMap = m_schedule;
			List<DVRProgram> bucket = bucketMap.get(target.getStartTimeKey());
			if (null != bucket) {
				for (final Iterator< DVRProgram > itr = bucket.iterator(); itr.hasNext();) {
                    program = itr.next();
                    if (target.getChannelNumber() == program.getChNum() && target.getFiosId().equals(program.getFiosId()) && program.getStartTime() >= target.getStartTime() && program.getEndTime() <= target.getEndTime()) {
                        result = true;
                        break;
                    }
                }
			}

		}
		// After a loop with no match, program still holds the last item visited, so it is reset to
		// null here.
		if (!result) program = null;
		return program;

	}

	/**
	 * Get the recording program from DVRProgramCache
	 * 
	 * @param target
	 *            program
	 * @return the matching active program, or null if none matches.
	 */
	public Program getActiveProgram(final Program target) {
		boolean result = false;
		final long ONE_MINUTE_IN_MILLISECS = 60 * 1000L;
		DVRProgram program = null;
		List<DVRProgram> activerecording = m_recorded_active;
		if (null != activerecording) {
			for (final Iterator<DVRProgram> itr = activerecording.iterator(); itr.hasNext();) {
				program = itr.next();
				if (target.getChannelNumber() == program.getChNum() && target.getFiosId().equals(program.getFiosId()) && program.getStartTime() >= target.getStartTime() - ONE_MINUTE_IN_MILLISECS
						&& program.getEndTime() <= target.getEndTime()) {
					result = true;
					break;
				}
			}
		}
		// As in getScheduledProgram, this drops the last item visited when nothing matched.
		if (!result) program = null;
		return program;
	}

	/**
	 * Save the program details when sync is initiated.
	 * 
	 * @param program
	 */
	public void saveOnMobileSyncDataCache(Program program) {
		mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
		}
		// The argument must be a DVRProgram, or this cast throws ClassCastException.
		DVRProgram item = (DVRProgram) program;
		mFlagRecordUpdate = true;
		int trnsdStatus = program.getTrnsdStatus();
		// The bucket is chosen by the transcode status at the time of saving.
		if (mOnMobileSyncData.containsKey(trnsdStatus)) {
			mOnMobileSyncData.get(trnsdStatus).add(item);
		} else {
			Vector<DVRProgram> bucket = new Vector<DVRProgram>();
			bucket.add(item);
			mOnMobileSyncData.put(trnsdStatus, bucket);
		}
		mFlagRecordUpdate = false;
		setOnMobileDirty(false);
	}

	/**
	 * Remove the program details from the sync on mobile cache.
	 * 
	 * @param program
	 */
	public void removeOnMobileSyncDataCache(DVRProgram program) {
		ConcurrentSkipListMap<Integer, List<DVRProgram>> states = mOnMobileSyncData;
		// Only the bucket for the program's current transcode status is searched. If the status
		// changed after saving, the entry stays in its old bucket.
		int trnsdStatus = program.getTrnsdStatus();
		if (states.containsKey(trnsdStatus)) {
			List<DVRProgram> progs = states.get(trnsdStatus);
			// Every entry in the bucket with the same DVR id is removed. A bucket left empty stays
			// in the map.
			for (Iterator<DVRProgram> itr = progs.iterator(); itr.hasNext();) {
				DVRProgram p = itr.next();
				if (p.getDvrID() == program.getDvrID()) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Check if program details need to be displayed or not.
	 * 
	 * @return true if details needs to be displayed else false
	 */
	public boolean isDetailPageLaunched() {
		return isDetailPageLaunched;
	}

	/**
	 * Set the details page to be launched or not.
	 * 
	 * @param isDvrDetailedLaunched
	 *            true to make the details page as launched
	 */
	public void setDetailPageLaunched(boolean isDvrDetailedLaunched) {
		this.isDetailPageLaunched = isDvrDetailedLaunched;
	}

	/**
	 * Set whether the recorded folder level data needs to be refreshed or not.
	 * 
	 * @param m_dirtyRecordedFolderData
	 */
	public void setRecordedFolderDataDirty(boolean m_dirtyRecordedFolderData) {
		this.m_dirtyRecordedFolderData = m_dirtyRecordedFolderData;
	}

	/**
	 * Check if the recorded folder level data is dirty.
	 * 
	 * @return true if folder level data is dirty.
	 */
	public boolean isRecordedFolderDataDirty() {
		return m_dirtyRecordedFolderData;
	}

	/**
	 * Clear the active recording cache
	 */
	public void clearActiveRecordingData() {
		m_recorded_active.clear();
	}

	/**
	 * Clear the recording list cache.
	 */
	public void clearRecordingListData() {
		m_recorded.clear();
		m_recorded_file_series.clear();

	}

	/**
	 * Clear the list of scheduled programs.
	 */
	public void clearScheduleListData() {
		m_schedule.clear();
		m_schedule_series_list.clear();
	}

	/**
	 * Clear the list of folder level recorded series.
	 */
	public void clearRecordedFolderData() {
		m_recorded_file_series.clear();
	}

	/**
	 * Check if an active recording matches the given FiOS id and times.
	 * 
	 * @param targetFiOSId
	 *            FiOS id of the program
	 * @param targetStartTime
	 *            start time as a date string
	 * @param targetEndTime
	 *            end time as a date string
	 * @return true if a matching active recording exists.
	 */
	public boolean getActiveProgramForDashboard(String targetFiOSId, String targetStartTime, String targetEndTime) {
		boolean result = false;
		List<DVRProgram> activerecording = m_recorded_active;
		// Both strings are parsed as GMT in "M/d/yyyy hh:mm:ss a" form and passed through
		// CommonUtils.GetSTBTime. A string that fails to parse becomes the current time.
		long startTimeInMilliSeconds = getTimeFromDate(targetStartTime).longValue();
		long startTime = CommonUtils.GetSTBTime(startTimeInMilliSeconds).getTimeInMillis();
		long endTImeInMilliSeconds = getTimeFromDate(targetEndTime).longValue();

		long endTime = CommonUtils.GetSTBTime(endTImeInMilliSeconds).getTimeInMillis();
		if (null != activerecording) {

			for (final Iterator<DVRProgram> itr = activerecording.iterator(); itr.hasNext();) {
				DVRProgram program = itr.next();
				if (targetFiOSId.equals(program.getFiosId())) {

					// Start and end must equal the cached values to the millisecond. No one-minute
					// tolerance applies here.
					if (startTime == program.getStartTime() && endTime == program.getEndTime()) {
						result = true;
						break;

					}
				}

			}
		}

		return result;
	}

	/**
	 * Return STB information from cache.
	 * 
	 * @param stbId
	 *            unique id of the STB
	 * @return DVRDiskUsageData dvr disk usage information
	 */
	public DVRDiskUsageData getStbInfo(String stbId) {
		DVRDiskUsageData diskUsageData = new DVRDiskUsageData();
		// An unknown STB gets a fresh empty DVRDiskUsageData, so callers receive an object rather
		// than null.
		if (mStbMap != null && !mStbMap.isEmpty() && mStbMap.containsKey(stbId)) {
			diskUsageData = mStbMap.get(stbId);
		}
		return diskUsageData;
	}

	/**
	 * Set STB information
	 * 
	 * @param stbId
	 * @param diskUsageData
	 */
	public void setStbInfo(String stbId, DVRDiskUsageData diskUsageData) {
		if (mStbMap == null)
			mStbMap = new ConcurrentSkipListMap<String, DVRDiskUsageData>();
		// ConcurrentSkipListMap rejects a null STB id or null data with NullPointerException.
		if (!mStbMap.isEmpty() && mStbMap.containsKey(stbId)) {
			mStbMap.remove(stbId);
			mStbMap.put(stbId, diskUsageData);
		} else {
			mStbMap.put(stbId, diskUsageData);
		}

	}

	// Parses a GMT date string; falls back to the current time on failure
	private Long getTimeFromDate(String date) {
		Long timeMillis = null;
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// Only ParseException is caught. A null string throws NullPointerException instead of
			// falling back to the current time.
			Date dt = format.parse(date);
			timeMillis = dt.getTime();
		} catch (ParseException e) {
			timeMillis = new Date().getTime();
		}
		return timeMillis;
	}

	/**
	 * Clear the list series.
	 */
	public void clearSeriesListData() {
		mSeriesList.clear();
	}

}
