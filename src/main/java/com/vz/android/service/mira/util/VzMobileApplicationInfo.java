package com.vz.android.service.mira.util;

/**
 * 
 * * This class defines the application/client fields information linked to the mobile app
 */
public class VzMobileApplicationInfo 
{
    private String uid; // app/client uid
    private String pwd; // app/client pwd
    private String sid; // app/client sid
    private String flag;
    private String env;
    /**
     * Whole seconds since the epoch. Set at construction and refreshed only by updateTimestamp.
     */
    private long ts; // timestamp in seconds

    /**
     * Constructor.
     * 
     * @param uid application/client uid
     * @param pwd  application/client pwd
     * @param flag flag
     * @param env  environment
     */
    public VzMobileApplicationInfo(String uid, String pwd, String flag, String env)
    {
        this.uid = uid;
        this.pwd = pwd;
        this.flag = flag;
        this.env = env;

        ts = (System.currentTimeMillis()/1000);
    }

    /**
     * Sets the session id obtained during login process into local variable sid.
     * @param s  - Session id.
     */
    public void setSessionId(String s) 
    {
        sid = s;
    }
    
    /**
     * Keys are matched ignoring case. An unknown key returns null, and a null key throws. sid is
     * null until setSessionId is called.
     */
    public String getInfo(String key)
    {
        if ( key.equalsIgnoreCase ( "sid") )
        {
            return sid;
        }
        else if ( key.equalsIgnoreCase ( "uid") )
        {
            return uid;
        }
        else if ( key.equalsIgnoreCase ( "pwd") )
        {
            return pwd;
        }
        else if ( key.equalsIgnoreCase ( "flag") )
        {
            return flag;
        }
        else if ( key.equalsIgnoreCase ( "env") )
        {
            return env;
        }
      
        return null;
    }
    
    public void updateTimestamp()
    {
        ts = (System.currentTimeMillis() / 1000);   
    }
    
    public long getTimeStamp()
    {
        return ts;
    }
}
