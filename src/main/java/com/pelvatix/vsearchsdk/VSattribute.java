package com.pelvatix.vsearchsdk;

/**
 * Data structure for session attributes
 *
 */
public class VSattribute {
   public String m_devId = null; //Device ID
   public String m_tzId = null; //Timezone ID passed to server
   public String m_headendId = null; //Headend ID passed to server
   public String m_postalCode = null; //Postal code passed to server
   /**
    * Defaults to true, while the String fields stay null until the app sets them before
    * VSsetParams.
    */
   public boolean m_enableMultiStageQuery = true;
}
