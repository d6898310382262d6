package com.android.pisces.system;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The platform API that Session loads by its name (AppConstant.PLATFORM_API_NAME): runs the
 * interval beacon task on a java.util.Timer. One task runs at a time; scheduling a new one
 * cancels the previous timer.
 */
public class AndroidSystemAPI implements SystemTasks {
	private Timer timer;

	/**
	 * The host is the observed player; timers do not need it.
	 */
	public AndroidSystemAPI(Object host) {
	}

	@Override
	public synchronized void createTimer(TimerTask timerTask, int delay, int period) {
		cleanup();
		timer = new Timer("PiscesBeacon", true);
		timer.schedule(timerTask, delay, period);
	}

	@Override
	public synchronized void cleanup() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
