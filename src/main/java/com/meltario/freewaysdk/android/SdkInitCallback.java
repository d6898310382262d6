/*
 * Receives the eligibility outcome for an SdkInitializer and finishes start-up, reaching the
 * initializer's state only through its static accessors. onComplete marks the SDK initialized,
 * starts metric uploads, applies an optional force-eligible option and releases the init handler.
 * onFailure marks the state uninitialized, stops eligibility and also releases the handler. Both
 * then report the init to metrics with the stored or generated user id and the start and end
 * times. They also pass the error code, NONE on success, to the initializer. onResult forwards
 * changed custom attributes to a delegate that supports them.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.meltario.freewaysdk.android.utils.Utils;
import com.meltario.freewaysdk.android.web.SdkInitializer;

/**
 * The callback class for the SDK initializer to respond to eligibility requests.
 */
public class SdkInitCallback implements EligibilityListener {
	final SdkInitializer initializer;
	final String appId;
	final String appVersion;
	
	/**
	 * The constructor for the initializer callback
	 * @param initializer The initializer to send responses to
	 * @param appId The application id of this request
	 * @param appVersion the version of the application
	 */
	public SdkInitCallback(SdkInitializer initializer, String appId,String appVersion) {
		this.initializer = initializer;
		this.appId = appId;
		this.appVersion = appVersion;
	}
	
	@Override
	public void onComplete() {
		SdkInitializer.setInitialized(initializer, true);
		SdkStateHolder.setState(SdkState.INITIALIZED);
		ModuleRegistry.getComponent(FreewayMetricsTracker.class).startEventUploadTimer();
		
		//Check for any properties in the override config file
		if (SdkInitializer.getOptions(initializer) != null) {
			String key = Utils.decode("");
			if (SdkInitializer.getOptions(initializer).containsKey(key)) {
				String forceEligibleVal = (String) SdkInitializer.getOptions(initializer).get(key);
				
				// Only a non-empty value that parses as true, ignoring case, triggers forcing:
				// "TRUE" forces, while "yes" or an empty value does not.
				boolean forceEligible = TextUtils.isEmpty(forceEligibleVal) ? false : Boolean.parseBoolean(forceEligibleVal);
				if (forceEligible) {
					boolean success = SdkInitializer.getEligibilityManager(initializer).forceEligibleIfNotProduction(forceEligible);
					FreewayLogger.debug(SdkInitializer.getLogTag(), "", "Set force eligible from config file success? " + success);
				}
			}
		} 
		// As SdkMessageHandler handles it, RELEASE clears the init handler's pending messages and
		// quits its looper.
		SdkInitializer.getInitHandler(initializer).sendMessage(SdkInitializer.getInitHandler(initializer).obtainMessage(SdkMessageType.RELEASE.ordinal()));
		
		//Get the user id if it exists
		String userId = SdkInitializer.getDataManager(initializer).get(StorageKey.USER_ID);
		// An explicitly stored user id wins; the generated id is used only when that one is null
		// or empty.
		if(TextUtils.isEmpty(userId)){
			userId = SdkInitializer.getDataManager(initializer).get(StorageKey.GENERATED_USER_ID);
		}
					
		SdkInitializer.getMetricsReporter(initializer).reportInit(
				SdkInitializer.getContext(initializer), 
				appId, 
				userId, 
				appVersion, 
				SdkInitializer.getStartTime(), 
				System.currentTimeMillis(), 
				ErrorCode.NONE);
		
		SdkInitializer.reportErrorTo(initializer, ErrorCode.NONE);
	}

	@Override
	public void onFailure(ErrorCode errorCode) {
		SdkStateHolder.setState(SdkState.UNIITIALIZED);
		SdkInitializer.setInitialized(initializer, true);
		
		//Clean up SDK
		SdkInitializer.getEligibilityManager(initializer).stop((Status) null);
		SdkInitializer.getInitHandler(initializer).sendMessage(SdkInitializer.getInitHandler(initializer).obtainMessage(SdkMessageType.RELEASE.ordinal()));
		
		//Get the user id if it exists
		String userId = SdkInitializer.getDataManager(initializer).get(StorageKey.USER_ID);
		if(TextUtils.isEmpty(userId)){
			userId = SdkInitializer.getDataManager(initializer).get(StorageKey.GENERATED_USER_ID);
		}
			
		SdkInitializer.getMetricsReporter(initializer).reportInit(
				SdkInitializer.getContext(initializer), 
				appId, 
				userId, 
				appVersion, 
				SdkInitializer.getStartTime(), 
				System.currentTimeMillis(), 
				errorCode);
		
		SdkInitializer.reportErrorTo(initializer, errorCode);
	}

	@Override
	public void onResult(String result) {
		if (CustomAttributes.isAttributeChanged(result)) {
			Delegate delegate = SdkInitializer.getDelegate(initializer);
			if (delegate != null && delegate instanceof DelegateWithAttributes) {
				SdkInitializer.getMainHandler(initializer).post(new AttributeChangeTask(this, delegate, result));
				// consumeAttribute is called only after the task has been posted to a delegate
				// that is a DelegateWithAttributes; with a null or other delegate it is not
				// called.
				CustomAttributes.consumeAttribute(result);
			}
		}
	}

}
