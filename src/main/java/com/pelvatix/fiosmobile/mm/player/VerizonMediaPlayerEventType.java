package com.pelvatix.fiosmobile.mm.player;

/**
 * This class holds constants for all precreated event types.
 */
public class VerizonMediaPlayerEventType {
	/**
	 * Event when subtitle data want to response.
	 */
	public final static int EVENTTYPE_CLOSEDCAPTIONDATA 	= 10;
	/**
	 * Event when HTTP download encounter some errors.
	 */
	public final static int EVENTTYPE_HTTP_DOWNLOAD_FAILED  = 9;   
	/**
	 * Event when playback operation is 'stop' or 'pause'.
	 */
	public final static int EVENTTYPE_VIDEOSTOPBUFF      	= 8;    
	/**
	 * Event when playback operation is 'resume' or 'start' 
	 */
	public final static int EVENTTYPE_VIDEORENDERSTART      = 7;
	/**
	 * Event when video buffer is going to empty.
	 */
	public final static int EVENTTYPE_BUFFER_STATUS         = 6;   
	/**
	 * Event when completion seek operation.
	 */
	public final static int EVENTTYPE_SEEKCOMPLETE       	= 5;	
	/**
	 * Event when completion stream playback.
	 */
	public final static int EVENTTYPE_COMPLETION            = 4;	
	/**
	 * Event when error occur in playback.
	 */
	public final static int EVENTTYPE_ERROR                 = 3;	
	/**
	 * Event when media type change notification.
	 */
	public final static int EVENTTYPE_MEDIATYPE_CHANGED     = 2;	
	/**
	 * Event when HLS streaming bitrate change notification. 
	 */
	public final static int EVENTTYPE_BITRATE_CHANGE        = 1;
	
	/**
	 * Event when video size changes.
	 */
	public final static int EVENTTYPE_VIDEOSIZECHANGED      = 11;
	/**
	 * Event when need start the loading animation.
	 */
	public final static int EVENTTYPE_VIDEOSTARTBUFF        = 12;	
	/**
	 * Event when audio&video stream available.
	 */
	public final static int EVENTTYPE_AVAILABLE_AUDIOVIDEO  = 13;	
	/**
	 * Event when only video stream available.
	 */
	public final static int EVENTTYPE_AVAILABLE_PUREVIDEO   = 14;
	/**
	 * Event when only audio stream available.
	 */
	public final static int EVENTTYPE_AVAILABLE_PUREAUDIO	= 15; 
	/**
	 * Event when player is prepared.
	 */
	public final static int EVENTTYPE_PREPARED          	= 16;	
	/**
	 * Event when player is in specify state.
	 */
	public final static int EVENTTYPE_INFO              	= 17;

	/**
	 * Events for the VMS player path. Values 18 to 22 carry on from the generic range 1 to 17, so
	 * a new generic event must not reuse them.
	 */
	public final static int EVENTTYPE_VMS_CONNECTION_ERROR = 18;
	
	public final static int EVENTTYPE_VMS_UNKNOWN_ERROR = 19;
	
	/**
	 * A DRM failure is kept apart from connection and unknown errors so each can be handled on its
	 * own.
	 */
	public final static int EVENTTYPE_VMS_DRM_ERROR = 20;
	
	public final static int EVENTTYPE_VMS_SHOW_INLINE_MESSAGE = 21;
	
	/**
	 * Separate from EVENTTYPE_BITRATE_CHANGE (1), which is the generic HLS bitrate notice.
	 */
	public final static int EVENTTYPE_VMS_BITRATE = 22;
	
    /**
     * Event when the player is open, and buffering is about to start
     */
    public final static int EVENTTYPE_OPENFINISHED          = 101;
    /**
     * Event when initial actual video size is available
     */
    public final static int EVENTTYPE_VIDEOASPECTRATIO      = 100;
    
    /***** ESPN specific ERROR ********/
	/**
	 * Cannot init the SDK error
	 */
	public final static int ESPN_SDK_INIT_FAIL_EXCEPTION  = 7610;

	/**
	 * Cannot play the stream as it is blacked out
	 */
	public final static int ESPN_SDK_BLACK_OUT_EXCEPTION  = 7613;
	/**
	 * General/Unrecognized Exception
	 */
	public final static int ESPN_SDK_GENERAL_EXCEPTION  = 7614;
	/**
	 * Authorization Exception
	 */
	public final static int ESPN_SDK_STREAM_AUTH_FAIL_EXCEPTION  = 7615;
	/**
	 * Gatekeeper API failure
	 */
	public final static int ESPN_SDK_GATEKEEPER_API_FAIL_EXCEPTION  = 7616;
	
	/******* Disney SDK ERROR *****************/
	/**
	 *  ABC SDK is not supported on this Android API level
	 */
	public final static int DISNEY_ANDROID_SDK_UNSUPPORTED_APILEVEL_ERROR = 1004;
	/**
	 *  ABC SDK is not supported in some android devices
	 */
	public final static int DISNEY_ANDROID_SDK_UNSUPPORTED_DEVICE_ERROR = 1007;
	/**
	 * Disney Media SDK Exception
	 */
	public final static int DISNEY_SDK_GENERAL_EXCEPTION = 1010;
	/**
	 * ABC media not available
	 */
	public final static int DISNEY_SDK_ABC_NOT_AVAILABLE_EXCEPTION = 1011;
}
