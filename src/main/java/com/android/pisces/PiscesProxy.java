package com.android.pisces;

import com.android.pisces.observer.IObserverDispatch;
import com.android.pisces.utils.SystemUtils;

/**
 * This interface represents a proxy class between PiscesSDK client API's and
 * Business logic.
 *
 */
public interface PiscesProxy {

	/**
	 * The observer dispatch and the shared SystemUtils are passed together, so the implementation
	 * reports through the same utilities the client API uses.
	 */
	public void observationStart(IObserverDispatch observerDispatch,
			SystemUtils systemUtil);
	
	public void Cleanup();

	public long getAccumulatedBufferingDurationTime();

	public void getAccumulatedDurationWatched();

	public void clearBitRateList();

	public void setAverageBitRate(long avgBitRate);

	/*******************  Discrete Buffering {DBD} (Begin) Starts here *******************/
	public void setDiscreteBufferingDurationStartTime(long startTime);

	public long getDiscreteBufferingDurationStartTime();

	public long getDiscreteBufferingDurationTime();
	/*******************  Discrete Buffering {DBD} (End) Ends here *******************/

   /*******************  Average Bit Rate {ABR} (Begin) Starts here *******************/
	public long getAverageBitRate();

	public long getMaxBitRate();

	public long getMinBitRate();

	/*******************  Average Bit Rate {ABR} (End) Ends here *******************/

	/******************* Heartbeat {HRT} (Begin) Starts here *******************/
	public int GetPlayheadTimeMs();
	/**
	 * Takes the live flag as a boolean and also returns a boolean.
	 */
	public boolean contentLive(boolean contentLive);

	/******************* Heartbeat {HRT} (End) Ends here *******************/

}
