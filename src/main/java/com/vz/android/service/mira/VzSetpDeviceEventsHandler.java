/*
 * Receives SETP replies for one request and forwards them to a VzMobileRemoteSession, tagged with
 * the request id and set-top box given to the constructor. Most callbacks turn the parallel arrays
 * of a reply into lists of CategoryInfo, ChannelInfo or WidgetInfo, built index by index so list
 * position i matches array index i, then hand the list to the matching session method. Device info
 * updates the shared device array in VzMobileRemoteSessionManager instead, physical remote events
 * go to the manager, a timeout posts an error response, and several events are ignored.
 */
package com.vz.android.service.mira;

import com.pelvatix.wifios.kave.db.Constants;
import com.pelvatix.wifios.kave.setp.SetpDevice;
import com.pelvatix.wifios.kave.setp.SetpDeviceEvents;
import com.pelvatix.wifios.kave.setp.SetpErrorCommands;
import com.pelvatix.wifios.kave.setp.SetpGTPData;
import com.vz.android.service.mira.util.CategoryInfo;
import com.vz.android.service.mira.util.ChannelInfo;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;
import com.vz.android.service.mira.util.WidgetInfo;

import java.util.ArrayList;

/**
 * This class is implements from SetpDevice Events, which will handle the response
 * received through setp communication.
 * 
 * In this subclass, update VzMobileRemoteSession UI objects
 * 
 *
 */
public class VzSetpDeviceEventsHandler implements SetpDeviceEvents, 
                                                  Constants, 
                                                  SetpErrorCommands,VzMobileRemoteReturnCode
{
    /**
     * Uses the service-wide static logger.
     */
    private VzMobileRemoteLogger log    = IVzFiOSMobileRemoteService.log;
    /**
     * session, stb and reqId are set once in the constructor and passed unchanged with every
     * forwarded result, so each result reaches the session tagged with the same request and
     * device.
     */
    private VzMobileRemoteSession session   = null;
    private SetpDevice stb              = null;
    private int reqId                   = -1;
    
    /**
     * Constructor
     * @param s - Session
     * @param tStb - STB device info
     * @param reqId - Request Id
     */
    public VzSetpDeviceEventsHandler(VzMobileRemoteSession s, SetpDevice tStb, int reqId) 
    {
        session = s;        
        stb = tStb;
        this.reqId  = reqId;
    }

    
    /***************************************************************************
     * Inherited Abstract Methods
     **************************************************************************/

       
    @Override
    public void onCancelTransferReceived(int transaction) 
    {
    }

    /**
     * Builds one CategoryInfo per entry of category, taking the name from the same index, and
     * forwards the list with status 0; category must be non-null and categoryName at least as
     * long, or indexing throws.
     */
    @Override
    public void onCategoryResponseReceived(byte[] category, String[] categoryName) 
    {
        //send the channel category list available
        log.debug("=====VzSetpDeviceEventsHandler :: onCategoryResponseReceived - channel category======");

    	//*************************Transformation of data Logic Goes below************************
        ArrayList<CategoryInfo> channelCategoryList = new ArrayList<CategoryInfo>();
        // An empty category array yields an empty list, which is still forwarded to the session.
        int noOfCategories = category.length;

        CategoryInfo categoryInfo[] = new CategoryInfo[noOfCategories];
        for(int i = 0; i < noOfCategories; i++) 
        {
            categoryInfo[i] = new CategoryInfo();
            categoryInfo[i].setId(category[i]);
            categoryInfo[i].setName(categoryName[i]);
            channelCategoryList.add(i, categoryInfo[i]);
        }
    	//***************************************************************************************
        // update UI
        session.onChannelCategoryReceived(reqId, 0, channelCategoryList, stb);
    	//***************************************************************************************
    }

    /**
     * The arrays are parallel, index i of each describing one channel; for channelNumber {5, 12}
     * the list gets two ChannelInfo entries, the first with number 5, service id channelId[0] and
     * logo logoId[0].
     */
    @Override
    public void onChannelResponseReceived(short[] channelNumber, 
                                          short[] channelId, 
                                          String[] channelName, 
                                          int[] logoId) 
    {
        //send the channel list available
        log.debug("=====VzSetpDeviceEventsHandler :: onChannelResponseReceived  ======");

    	//*************************Transformation of data Logic Goes below************************
        ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
        
        // A null or empty reply still calls onChannelsReceived, with an empty list and the same
        // other arguments as the filled case, so the session gets an answer either way.
        if(channelNumber == null || channelNumber.length == 0)
        {
            log.debug("VzSetpDeviceEvents :: onChannelResponseReceived ----> calling onChannelsReceived  for (number == null || number.length == 0)"); 
            session.onChannelsReceived(reqId, 1, channelList, true, stb);
        }
        else
        {                
            // The other three arrays must be at least as long as channelNumber, or the loop throws
            // ArrayIndexOutOfBoundsException.
            int no = channelNumber.length;                	
        	ChannelInfo chanInfo[] = new ChannelInfo[no];
        	
        	for(int i=0; i<no; i++) {
        		chanInfo[i] = new ChannelInfo();
        		chanInfo[i].setName(channelName[i]);
        		chanInfo[i].setNumber(channelNumber[i]);
        		chanInfo[i].setServiceId(channelId[i]);
        		chanInfo[i].setLogoId(logoId[i]);
        		channelList.add(i, chanInfo[i]);
        	}      	
        	//***************************************************************************************
        	
        	 log.debug("VzSetpDeviceEvents :: onChannelResponseReceived ----> calling onChannelsReceived ");

             // update UI
             session.onChannelsReceived(reqId, 1, channelList, true, stb);
             //***************************************************************************************
        }
    }
    

    
    /**
     * No session update is made for a general response.
     */
    @Override
    public void onGeneralResponseReceived() 
    {
    }
    
    /**
     * Builds one WidgetInfo per widget id from the five parallel arrays, storing the category text
     * as the widget description; a null or empty widgetId array forwards an empty list.
     */
    @Override
    public void onWidgetResponseReceived(int[] widgetId, 
                                         int[] widgetLogoId, 
                                         String[] widgetTitle, 
                                         String[] widgetCategory,
                                         int[] widgetRetrict) 
    {
        ArrayList<WidgetInfo> widgetList = new ArrayList<WidgetInfo>();
        
        if(widgetId == null || widgetId.length == 0)
        {
            session.onWidgetListReceived(reqId, widgetList, stb);
        }
        else
        {
        	//*************************Transformation of data Logic Goes below************************
            int no = widgetId.length;                	
        	WidgetInfo widgetInfo[] = new WidgetInfo[no];

        	for(int i=0; i<no; i++) {
        		widgetInfo[i] = new WidgetInfo();
        		widgetInfo[i].setId(widgetId[i]);
        		widgetInfo[i].setLogoId(widgetLogoId[i]);
        		widgetInfo[i].setName(widgetTitle[i]);
        		widgetInfo[i].setDescription(widgetCategory[i]);
        		// Each widget takes its password protection from the restriction array.
        		widgetInfo[i].setIsPassWordProtected(widgetRetrict[i]);
        		widgetList.add(i, widgetInfo[i]);
        	}      	
        	//***************************************************************************************
            session.onWidgetListReceived(reqId, widgetList, stb);
        }
    }
    
    /**
     * Same conversion as the channel categories, but the list goes to onWidgetCategoryListReceived
     * with no status argument; widgetCategoryId must be non-null and widgetCategory at least as
     * long.
     */
    @Override
    public void onWidgetCategoryResponseReceived(byte[] widgetCategoryId, String[] widgetCategory) 
    {
        //send the widget category list available
    	log.debug("=====onWidgetCategoryResponseReceived:: widget category======");
    	
    	//*************************Transformation of data Logic Goes below************************

        ArrayList<CategoryInfo> widgetCategoryList = new ArrayList<CategoryInfo>();
        int noOfCategories = widgetCategoryId.length;

        CategoryInfo categoryInfo[] = new CategoryInfo[noOfCategories];
        for(int i = 0; i < noOfCategories; i++) 
        {
            categoryInfo[i] = new CategoryInfo();
            categoryInfo[i].setId(widgetCategoryId[i]);
            categoryInfo[i].setName(widgetCategory[i]);
            widgetCategoryList.add(i, categoryInfo[i]);
        }
               
        //***************************************************************************************
        session.onWidgetCategoryListReceived(reqId, widgetCategoryList, stb);
    }
        
    /**
     * GTP errors and the two program-data callbacks below are ignored, so no result reaches the
     * session for them.
     */
    @Override
    public void onGTPError() 
    {
    }

    @Override
    public void onProgramDetailInfoReceived(SetpGTPData[] programData) 
    {
    }

    @Override
    public void onProgramInfoResponseReceived(SetpGTPData[] programData) 
    {
    }
    
    /**
     * Updates the shared device array rather than the session: the first device whose ip equals
     * name, ignoring case, gets deviceName; with no match or no array nothing changes.
     */
    @Override
    public void onDeviceInfoReceived(String name, String deviceName, String macAddress,
                                     String firmwareVersion, String model, String intStorage,
                                     String extStorage, int avStorage)
    {    	
    	// This local stb hides the field, so the handler's own device is not used here.
    	SetpDevice[] stb = VzMobileRemoteSessionManager.getSetpDeviceArray();
    	
        if (stb != null ){
        	for(int i=0;i<stb.length;i++){
        		if(stb[i].ip.equalsIgnoreCase(name)){
        			stb[i].deviceName = deviceName;
        			break;
        		}
        	}
        }
      log.debug("@@@@@@@@ onDeviceInfoReceived @@@@@@@@"+";"+
      		name+":"+deviceName+":"+macAddress+":"+firmwareVersion+
      		":"+model+":"+intStorage+":"+extStorage+":"+avStorage+";");
    }

    /**
     * Ends this request with a fixed error response of -3, false and an empty list, the same for
     * every timeout.
     */
    @Override
    public void onTimeOut() 
    {      
        session.postResponse(reqId, -3, false, new ArrayList<>());
    }

	@Override
	public void onFiosTvInfoReceived(String widgetName, String vodName, String dvrName, 
	                                 String channelName, int count) 
	{
        log.debug("Widget = "+widgetName);
        log.debug("VOD = "+vodName);
        log.debug("DVR = "+dvrName);
        log.debug("channelInfo = "+channelName);
        log.debug("Count = "+count);

        // Packs the five values into one semicolon-separated string in fixed order; widget "W",
        // VOD "V", DVR "D", channel "C" and count 3 give "W;V;D;C;3", and a null value appears as
        // "null".
        String fiostvContext = widgetName + ";" + vodName + ";" + dvrName + ";" + channelName + ";" + count; 
        
		log.debug(">>>> Sending the Fios Callback<<<<");

		session.onFiosTvInfoReceived(reqId, fiostvContext, stb);
		
	}

	/**
	 * Routes the event to the session manager rather than this handler's session, and drops it
	 * when getObject returns null.
	 */
	@Override
	public void onPhysicalRemoteEvent(int event
			, String DeviceName) 
	{
		VzMobileRemoteSessionManager tMgr = VzMobileRemoteSessionManager.getObject(null, null);
		if (tMgr != null)
		{
			tMgr.onPhysicalRemoteActivity(event, DeviceName);		
		}		
	}
	
    /**
     * Forwards the response code as received, with this handler's request id and device; the DVR
     * callback below does the same.
     */
    @Override
    public void onFiosTvLaunchVODResponseReceived(short resCode)
    {
       session.onFiosTvLaunchVODResponseReceived(reqId, stb, resCode);
    }
    
	@Override
	public void onFiosTvLaunchDVRResponseReceived(short resCode)
	{
       session.onFiosTvLaunchDVRResponseReceived(reqId, stb, resCode);		
	}
}
