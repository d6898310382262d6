/*
 * Links a shared list of per-session call-event entries (sid, stb, mute and pause flags) to a
 * telephony call-state listener, so that phone calls send remote-control commands through the
 * service interface. register(sid, ...) replaces any entry with the same sid, appends the new one
 * and starts listening if not already; unRegister(sid, ...) drops matching entries and stops
 * listening once the list is empty. On each call-state change the listener captures sid and stb
 * for mute and pause from the list. It sends commands when the call goes off-hook, and sends them
 * again and clears the flags when it returns to idle. register(int) and unRegister(int) set or
 * clear the flags directly.
 */
package com.vz.android.service.mira.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.IVzMobileRemoteServiceInterface;

import java.util.LinkedList;
import java.util.List;

public class VzMobilePhoneUtil {

	static VzMobileRemoteLogger mrLogger = null;
	
	/**
	 * Static, so every instance and its listener share one list; registering in one instance
	 * affects callbacks in all.
	 */
	private static List<VzMobileCallEventInfo> callEventList = new LinkedList<VzMobileCallEventInfo>();
	MyPhoneStateListener listener = null;
	TelephonyManager manager = null;
	
	/**
	 * Set when the call goes off-hook, so the idle branch runs only after a call that was actually
	 * off-hook, not on every idle report.
	 */
	boolean isCallStateConnected = false;
	/**
	 * Once true, later entries cannot overwrite the captured sid and stb until the flag is cleared
	 * on idle or by unRegister(int).
	 */
	boolean isTeleTvMuteOn = false;
	boolean isTeleTvPauseOn = false;
	/**
	 * Tracked only by the no-argument register and unRegister; register(int) starts listening
	 * without setting it.
	 */
	boolean isRegistered = false;
	
	IVzMobileRemoteServiceInterface.Stub mrServiceInterface = null;
	String muteSid="";
	String pauseSid="";
	String muteStb="";
	String pauseStb="";
	
	
	public final int PHONEEVENT_ACTION_PAUSE = 1;
	public final int PHONEEVENT_ACTION_MUTE = 2;
	/**
	 * unRegister(int) treats this value like PAUSE and clears the pause flag.
	 */
	public final int PHONEEVENT_ACTION_PAUSE_OFF = 0;
	public final int PHONEEVENT_ACTION_NOACTION = 1;
	Context mContext;
	
	VzMobilePhoneUtil(){
		// mrLogger is static, so each construction reassigns it from the service's shared log.
		mrLogger = IVzFiOSMobileRemoteService.log;
		mrLogger.info("PhoneUtils: PhoneUtils: Initializing Telephony Manager");
		listener = new MyPhoneStateListener();
	}

	/**
	 * The telephony manager is obtained here from the context; the register and unRegister methods
	 * call listen on it.
	 */
	public VzMobilePhoneUtil(IVzMobileRemoteServiceInterface.Stub serviceInterface, Context context){
		mrLogger = IVzFiOSMobileRemoteService.log;
		mrLogger.info("PhoneUtils: PhoneUtils: Initializing Telephony Manager");
		mrServiceInterface = serviceInterface;
		mContext = context;
		listener = new MyPhoneStateListener();
		manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	void register(){		 
		manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);		
		isRegistered = true;
	}
	
	void unRegister(){
		// LISTEN_NONE stops all callbacks for this listener.
		manager.listen(listener, PhoneStateListener.LISTEN_NONE);
		isRegistered = false;
	}

	public class MyPhoneStateListener extends PhoneStateListener{

		Context context;

		public void onCallStateChanged(int state,String incomingNumber){
			System.out.println("============== on call state changed========");
			
			try {
				for(int i = 0; i < callEventList.size(); i ++){
					VzMobileCallEventInfo callEvent = callEventList.get(i);				
					// Only the first mute-flagged entry seen while mute is off is captured; for
					// entries A(mute) then B(mute), muteSid stays A.
					if(callEvent.tvMuteFlag && !isTeleTvMuteOn){
						muteSid = callEvent.sid;
						muteStb = callEvent.stb;
						System.out.println("Mute : Sid : " + muteSid + "STB : " + muteStb);
						isTeleTvMuteOn = true;
					}			
					if(callEvent.tvPauseFlag && !isTeleTvPauseOn){
						pauseSid = callEvent.sid;
						pauseStb = callEvent.stb;
						System.out.println("Pause : Sid : " + pauseSid + "STB : " + pauseStb);
						isTeleTvPauseOn = true;
					}
				}
				// state 2: off-hook (call in progress), state 0: idle
				if(state == 2){
					System.out.println("============== in call state 2=========");
					isCallStateConnected = true;
					if(callEventList.size() > 0 ){
						if(isTeleTvMuteOn){
							System.out.println("Mute : State 2 : Sid : " + muteSid + "STB : " + muteStb);
							// Commands are sent only when the list still has entries, using
							// whatever sid and stb were captured.
							mrServiceInterface.iTSendRemoteControlCommand(muteSid, muteStb, (byte)1);
						}
						if(isTeleTvPauseOn){
							System.out.println("Pause : State 2 : Sid : " + pauseSid + "STB : " + pauseStb);
							mrServiceInterface.iTSendRemoteControlCommand(pauseSid, pauseStb, (byte)30);
						}
					}
	
				}
				else if((state == 0) && isCallStateConnected){
					System.out.println("================  in state 0 and call connected=========");
					if(callEventList.size() > 0 ){
						if(isTeleTvMuteOn){
							System.out.println("Mute : State 0 : Sid : " + muteSid + " STB : " + muteStb);
							// The same command value goes out again on idle, then the flag is
							// cleared so the next call rereads the list.
							mrServiceInterface.iTSendRemoteControlCommand(muteSid, muteStb, (byte)1);
							isTeleTvMuteOn = false;
						}
						if(isTeleTvPauseOn){
							System.out.println("Pause : State 0 : Sid : " + pauseSid + " STB : " + pauseStb);
							mrServiceInterface.iTSendRemoteControlCommand(pauseSid, pauseStb, (byte)30);
							isTeleTvPauseOn = false;
						}
					} 
					isCallStateConnected = false;
				}
			} catch (Exception e) {
				System.out.println("================ call listener exception ========");
				e.printStackTrace();
			}
		}
		
		
	}
		


	/**
	 * stb and the flags are stored in the entry, but only sid decides which older entries are
	 * replaced.
	 */
	public void register(String sid, String stb, boolean tvMuteFlag, boolean tvPauseFlag){
		System.out.println("===============Adding Session Related Call Event Info to CallEventInfo========= " + sid + ", " + stb + ", "
                + tvMuteFlag + " ," + tvPauseFlag);
		VzMobileCallEventInfo callEvent = new VzMobileCallEventInfo(sid, stb, tvMuteFlag, tvPauseFlag);
        for (int i = 0; i < callEventList.size(); i++) {
        	VzMobileCallEventInfo callEventObj = (VzMobileCallEventInfo) callEventList
                    .get(i);
            if (!sid.equals(callEventObj.sid)) {
            } else {
                callEventList.remove(callEventObj);
                // Stepping the index back after removal keeps it on the element that shifted into
                // the removed slot.
                i--;
            }
        }
        
        callEventList.add(callEvent);        
        // Listening starts only on the first registration.
        if (!isRegistered) {
            register();
        }
   }
    
   /**
    * Only sid is matched; the other arguments are not used.
    */
   public void unRegister(String sid, String stb, boolean tvMuteFlag, boolean tvPauseFlag){
   
        System.out.println("Removing Session Related Call Event Info from CallEventInfo" );
        for (int i = 0; i < callEventList.size(); i++) {
        	VzMobileCallEventInfo callEvent = (VzMobileCallEventInfo) callEventList
                    .get(i);
            if (!sid.equals(callEvent.sid)) {
            } else {            
                callEventList.remove(callEvent);
                i--;
            }
        }
             
        // Listening stops when no entries remain; the mute and pause flags are left as they are.
        if (callEventList.size() <= 0) {
            unRegister();
        }
    
   }

   void register(int action){
	   System.out.println("Registering Phone Listener");
	   // Sets a flag directly so the next off-hook state sends that command even when the list is
	   // empty is not required here; it is checked in the listener.
	   if(action == PHONEEVENT_ACTION_MUTE)
		   isTeleTvMuteOn = true;
	   else if(action ==  PHONEEVENT_ACTION_PAUSE)
		   isTeleTvPauseOn = true;
	   manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
   }

   void unRegister(int action){
	   System.out.println("UnRegistering Phone Listener");
	   if(action == PHONEEVENT_ACTION_MUTE)
		   isTeleTvMuteOn = false;
	   else if(action == PHONEEVENT_ACTION_PAUSE || action == PHONEEVENT_ACTION_PAUSE_OFF)
		   isTeleTvPauseOn = false;
	   // The listener stops only after both mute and pause are off; clearing one keeps call-state
	   // callbacks running.
	   if(!isTeleTvMuteOn && !isTeleTvPauseOn){
		   manager.listen(listener, PhoneStateListener.LISTEN_NONE);
	   }
   }
   
   
}
