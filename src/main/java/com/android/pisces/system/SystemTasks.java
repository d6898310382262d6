package com.android.pisces.system;

import java.util.TimerTask;

/**
 * Interface containing functions used to read and monitor current playback Status
 * across device platforms.
 */

public interface SystemTasks {

	/**
	 *  Creates a scheduled event to be called in background process
	 * @param timerTask object of Timer task class having run method, run method gets continue calling until the timer is canceled
	 * @param delay
	 * @param period
	 */
	public void createTimer(TimerTask timerTask , int delay , int period );
	/**
	 * Counterpart to createTimer; it declares no checked exception, so implementations cannot
	 * report a failed cleanup that way.
	 */
	public void cleanup();
}
