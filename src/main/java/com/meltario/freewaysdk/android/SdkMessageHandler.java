package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.os.Message;

import com.meltario.freewaysdk.android.web.SdkInitializer;

/**
 * The Class SdkMessageHandler is the handler for dealing with incoming SDK messages. 
 */
public class SdkMessageHandler implements Handler.Callback{
	final SdkInitializer sdkInitializer;
	
	/**
	 * Create the constructor for the SDK Handler
	 * @param sdkInitializer the initializer object for the SDK
	 */
	public SdkMessageHandler(SdkInitializer sdkInitializer) {
		this.sdkInitializer = sdkInitializer;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (SdkInitializer.getActions()[msg.what]) {
        case RELEASE:
        	//Stop every pending calls
        	SdkInitializer.getInitHandler(sdkInitializer).removeCallbacksAndMessages(null);
        	SdkInitializer.getInitHandler(sdkInitializer).getLooper().quit();
            break;
        case START:
            SdkInitParams sdkParams = (SdkInitParams) msg.obj;
            sdkInitializer.performStart(sdkParams.name, sdkParams.value, sdkParams.extra);
            break;
        case STOP:
        	SdkInitializer.getEligibilityManager(sdkInitializer).stop((Status) null);
        	SdkInitializer.getInitHandler(sdkInitializer).sendEmptyMessage(SdkMessageType.RELEASE.ordinal());
            break;
        default:
            break;
		}
        return false;
	}
}
