package com.vz.android.service.mira;

import com.vz.android.service.mira.util.VzMobileRemoteLogger;

/**
 * The Class VzMobileRemoteThread used by thread manager by default 
 * @see VzMobileRemoteThreadManager.java
 */
public class VzMobileRemoteThread extends Thread implements VzMobileRemoteReturnCode
{
	private volatile boolean isFree = false;
	private VzRemoteServiceThreadJob job = null;
	
	private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;
	
	public VzMobileRemoteThread(VzRemoteServiceThreadJob job)
	{
		this.job = job;
		start();
	}
	
	/**Method run() : Overrided method of Thread
	 * Executes the job; responds with 204 when the job has no device
	 */
	@Override
	public void run()
	{
		isFree = false;
		VzMobileRemoteSessionManager sManager = VzMobileRemoteThreadManager.getSessionManager();
		
		try
		{
			if(job.sDevice == null)
			{
				VzMobileRemoteSession mSess = (VzMobileRemoteSession)job.oName;
				mSess.postResponse(job.reqId, 204, false, null);
			}
			else
			{
				job.method.invoke(job.oName, job.args);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		isFree = true;
	}
	
	public boolean isFree()
	{
		return isFree;
	}
	
	/**Method process() : assigns the job and starts the thread
	 * @see VzRemoteServiceThreadJob.java to get know how jobs are defined
	 */
	private void process(VzRemoteServiceThreadJob job)
	{
		isFree = false;
		this.job = job;
		super.start();
	}
}
