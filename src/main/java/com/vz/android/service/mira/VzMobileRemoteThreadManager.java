package com.vz.android.service.mira;

import com.vz.android.service.mira.util.VzMobileRemoteLogger;

import java.util.LinkedList;

/**
 * The Class VzMobileRemoteThreadManager which dispatches queued jobs to worker threads
 */
public class VzMobileRemoteThreadManager extends Thread 
{
	private static VzMobileRemoteSessionManager sManager = null;
	private static VzMobileRemoteThreadManager threadMngr = null;
	
	private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;
	
	VzMobileRemoteThread thread[] = null;
	LinkedList<VzRemoteServiceThreadJob> jobList = new LinkedList<VzRemoteServiceThreadJob>();
	
	/**Method : VzMobileRemoteThreadManager()
	 * Creates the worker slots and starts the dispatch loop
	 */
	private VzMobileRemoteThreadManager()
	{
		
		thread = new VzMobileRemoteThread[IVzFiOSMobileRemoteService.config.getNoOfThreadSupported()];
		
		for(int i = 0; i < thread.length; i++)
			thread[i] = null;
		super.start();
	}
	
	/**Method : getObject()
	 * @return VzMobileRemoteThreadManager object
	 */
	public static VzMobileRemoteThreadManager getObject()
	{
		if(threadMngr == null)
			threadMngr = new VzMobileRemoteThreadManager();
		return threadMngr;
	}
	
	public void setSessionManager(VzMobileRemoteSessionManager sManager)
	{
		this.sManager = sManager;
	}
	
	public static VzMobileRemoteSessionManager getSessionManager()
	{
		return sManager;
	}
	
	/**Method start() : Overrided method of Thread
	 * Does nothing; the thread is started by the constructor
	 */
	@Override
	public void start()
	{
		
	}
	
	/**Method process() : queues a job for execution
	 * @see VzRemoteServiceThreadJob.java to get know how jobs are defined
	 */
	public void process(VzRemoteServiceThreadJob job)
	{
		synchronized(jobList)
		{
			jobList.add(job);
		}
	}
	
	/**Method run() : Overrided method of Thread
	 * Hands queued jobs to free worker threads  
	 * @see VzRemoteServiceThreadJob.java to get know how jobs are defined
	 */
	@Override
	public void run()
	{
		VzRemoteServiceThreadJob job = null;
		
		while(IVzFiOSMobileRemoteService.loopFlag)
		{
			job = null;
			synchronized(jobList)
			{
				if(jobList.size() > 0)
					job = (VzRemoteServiceThreadJob)jobList.remove(0);
			}
			
			if(job == null)
			{
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch(Exception e)
				{
					
				}
				continue;
			}
			
			boolean jobAssignedFlag = false;
			
			for(int i = 0; i < thread.length; i++)
			{
				if(thread[i] == null)
				{
					thread[i] = new VzMobileRemoteThread(job);
					jobAssignedFlag = true;
					break;
				}
				
				if(thread[i].isFree())
				{
					thread[i] = new VzMobileRemoteThread(job);
					jobAssignedFlag = true;
					break;
				}
			}
			
			if(!jobAssignedFlag)
			{
				synchronized(jobList)
				{
					jobList.add(job);
				}
			}
		}
	}
}
