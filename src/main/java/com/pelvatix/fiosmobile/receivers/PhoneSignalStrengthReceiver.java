package com.pelvatix.fiosmobile.receivers;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class PhoneSignalStrengthReceiver extends PhoneStateListener {
  public static final String SIGNAL_STRENGTH_NONE_OR_UNKNOWN = "SIGNAL_STRENGTH_NONE_OR_UNKNOWN";
  public static final String SIGNAL_STRENGTH_POOR = "SIGNAL_STRENGTH_POOR";
  public static final String SIGNAL_STRENGTH_MODERATE = "SIGNAL_STRENGTH_MODERATE";
  public static final String SIGNAL_STRENGTH_GOOD = "SIGNAL_STRENGTH_GOOD";
  public static final String SIGNAL_STRENGTH_GREAT = "SIGNAL_STRENGTH_GREAT";
  /**
   * Both fields are static, so all instances share them and the last callback wins.
   */
  private static int signalStrengthValue = 0;
  private static String mSignalQuality = "NA";

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    
   
    super.onSignalStrengthsChanged(signalStrength);
   if(signalStrength.isGsm())
   {
    int signalStrength_ASU = signalStrength.getGsmSignalStrength();
    // GSM ASU converts to dBm as 2*ASU - 113. For example, ASU 10 gives -93 dBm.
    // ASU 99 (not detectable) and negative values are stored as the lowest level, -113 dBm.
    if (signalStrength_ASU >= 99 || signalStrength_ASU < 0)
      signalStrengthValue = -113;
    else
      signalStrengthValue = (signalStrength_ASU * 2) - 113;
   }
   else
    signalStrengthValue = signalStrength.getCdmaDbm();
   
   // Quality is derived from the same SignalStrength right after the numeric value.
   notePhoneSignalStrength(signalStrength);

  }

  public static int getSignalStrengthValue() {
    return signalStrengthValue;
  }
  
  /**
   * Public and static, so it can classify a SignalStrength without a registered listener.
   */
  public static void notePhoneSignalStrength(SignalStrength signalStrength) {

	    if (!signalStrength.isGsm()) {// Note the cdma and other signal strengths that show as cdma uses cdma signal
	                                                                                                                        // strength
	      final int dBm = signalStrength.getCdmaDbm(); // contains dBm value of the signal
	      // CDMA bands in dBm: -75 and up is great, -85 good, -95 moderate, -100 poor. Anything
	      // lower counts as none or unknown.
	      if (dBm >= -75)
	        mSignalQuality = SIGNAL_STRENGTH_GREAT;
	      else if (dBm >= -85)
	        mSignalQuality = SIGNAL_STRENGTH_GOOD;
	      else if (dBm >= -95)
	        mSignalQuality = SIGNAL_STRENGTH_MODERATE;
	      else if (dBm >= -100)
	        mSignalQuality = SIGNAL_STRENGTH_POOR;
	      else
	        mSignalQuality = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;

	    } else {// GSM only uses ASU steps of 2dB instead of absolute value in dBm
	      final int asu = signalStrength.getGsmSignalStrength();// ASU value in steps of 2dB
	      // ASU 99 means not detectable. Negative values are treated the same way.
	      if (asu >= 99 || asu < 0) {// Unknown /not detectable

	        mSignalQuality = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
	      } else if (asu >= 16)
	        mSignalQuality = SIGNAL_STRENGTH_GREAT;
	      else if (asu >= 8)
	        mSignalQuality = SIGNAL_STRENGTH_GOOD;
	      else if (asu >= 4)
	        mSignalQuality = SIGNAL_STRENGTH_MODERATE;
	      else
	        mSignalQuality = SIGNAL_STRENGTH_POOR;
	    }
	  }

  /**
   * getter for singnal quality value
   */
  public static String getSignalQuality() {
    return mSignalQuality;
  }

}
