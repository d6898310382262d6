package com.vz.android.service.mira;

import android.app.Activity;

/**
 * The Class VzMobileRemoteServiceConfig
 */
public class VzMobileRemoteServiceConfig extends Activity
{
	/** Internal instance of Class(Singleton class) */
	private static VzMobileRemoteServiceConfig config = null;
	
	private String credo[][] = {{"USER_ID_PLACEHOLDER","PASSWORD_PLACEHOLDER"}};
	private String envSupported[] = {"Dev","PROD","sit","stage","marketplace","dummy"};
	
	/**
	 * Method : VzMobileRemoteServiceConfig()
	 * Private constructor, use getObject()
	 */
	
	private VzMobileRemoteServiceConfig()
	{
		
	}
	
	/**
	 * Method : synchronized getObject()
	 * @return VzMobileRemoteServiceConfig instance
	 */
	public static synchronized VzMobileRemoteServiceConfig getObject()
	{
		if(config == null)
			config = new VzMobileRemoteServiceConfig();
		return config;
	}
	
	/**
	 * Method : getNoOfClientSupported()
	 * @return no of Client Supported
	 */
	public int getNoOfClientSupported()
	{
		return 5;
	}
	
	/**
	 * Method : getAppKeepAliveDuration()
	 * @return keep alive duration
	 */
	public int getAppKeepAliveDuration()
	{
		return 10;
	}
	
	/**
	 * Method : isAuthenticated(String uid,String pwd)
	 * @param uid to pass the id for which authentication required
	 * @param pwd to pass the password for which authentication done
	 * @return true if both uid and pwd are non-null
	 * 			 false otherwise
	 */	
	public boolean isAuthenticated(String uid,String pwd)
	{
		if((uid != null) && (pwd != null))
			return true;
		return false;
	}
	
	
	/**
	 * Method : isEnvSupported(String env)
	 * @param env environment name to check (case-insensitive)
	 * @return true if env is supported
	 * 			 false otherwise
	 */	
	public boolean isEnvSupported(String env)
	{
		for(int i=0;i<envSupported.length;i++)
		{
			if(env.equalsIgnoreCase(envSupported[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Method : getSetpPort()
	 * @return int stpPort
	 */	
	public static int getSetpPort()
	{
		return 4531+1;
	}
	
	/**
	 * Method : getNoOfThreadSupported()
	 * @return int number of worker threads
	 */	
	public int getNoOfThreadSupported()
	{
		return 10;
	}
	
	/**
	 * Method : getMaxSessionsSupported()
	 * @return int max sessions
	 */	
	public int getMaxSessionsSupported()
	{
		return 5;
	}


}
