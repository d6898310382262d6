/*
 * Keeps one shared, lazily created object that holds tracking values: durations recorded for
 * startup and service steps such as EULA checks, bootstrap, login and token calls, a flag about
 * the APK's signing key, and the last search term. Callers set each value when its step finishes
 * and read it back later through getInstance(). Every number starts at 0 and the search term
 * starts as an empty string, so a read before any set returns those defaults. The static
 * getDataConnectionType() does not use that state; it reports the current connection as a label
 * built from CommonUtils network checks.
 */
package com.pelvatix.fiosmobile.utils.common;

/**
 * Blackboard for Tracking Purpose. Contains all flags and variables necessary for Omniture tracking
 */
public class TrackingBlackBoard{

    /**
     * Created on the first getInstance() call and reused after that; nothing here resets it, so
     * the values last as long as the process.
     */
    private static TrackingBlackBoard m_Instance;

    public double getEulaCheckExecutionTime() {
        return eulaCheckExecutionTime;
    }

    public void setEulaCheckExecutionTime(double eulaCheckExecutionTime) {
        this.eulaCheckExecutionTime = eulaCheckExecutionTime;
    }

    private double eulaCheckExecutionTime = 0;

    public double getEulaSetExecutionTime() {
        return eulaSetExecutionTime;
    }

    public void setEulaSetExecutionTime( double setEulaSetExecutionTime) {
        eulaSetExecutionTime = setEulaSetExecutionTime;
    }

    private double eulaSetExecutionTime = 0;

    public double getAppUpgradeExecutionTime() {
        return appUpgradeExecutionTime;
    }

    public void setAppUpgradeExecutionTime(double appUpgradeExecutionTime) {
        this.appUpgradeExecutionTime = appUpgradeExecutionTime;
    }

    private double appUpgradeExecutionTime = 0;

    public double getBootStrapExecutionTime() {
        return bootStrapExecutionTime;
    }

    public void setBootStrapExecutionTime(double bootStrapExecutionTime) {
        this.bootStrapExecutionTime = bootStrapExecutionTime;
    }

    private double bootStrapExecutionTime = 0;

    public double getServerErrorCodeExecutionTime() {
        return serverErrorCodeExecutionTime;
    }

    public void setServerErrorCodeExecutionTime(double serverErrorCodeExecutionTime) {
        this.serverErrorCodeExecutionTime = serverErrorCodeExecutionTime;
    }

    private double serverErrorCodeExecutionTime = 0;

    public double getLoginExecutionTime() {
        return loginExecutionTime;
    }

    public void setLoginExecutionTime(double loginExecutionTime) {
        this.loginExecutionTime = loginExecutionTime;
    }

    private double loginExecutionTime = 0;

    public boolean isAPKSignedByVZKey() {
        return isAPKSignedByVZKey;
    }

    public void setAPKSignedByVZKey(boolean APKSignedByVZKey) {
        isAPKSignedByVZKey = APKSignedByVZKey;
    }

    /**
     * Stays false until setAPKSignedByVZKey is called; nothing in this class computes it.
     */
    private boolean isAPKSignedByVZKey = false;

    private double hydraActivationExecutionTime = 0;

    public double getHydraActivationExecutionTime() {
        return hydraActivationExecutionTime;
    }

    public void setHydraActivationExecutionTime(double hydraActivationExecutionTime) {
        this.hydraActivationExecutionTime = hydraActivationExecutionTime;
    }

    private double tosSetExecutionTime = 0;

    public double getTosSetExecutionTime() {
        return tosSetExecutionTime;
    }

    public void setTosSetExecutionTime(double tosSetExecutionTime) {
        this.tosSetExecutionTime = tosSetExecutionTime;
    }

    private double tosGetExecutionTime = 0;

    public double getTosGetExecutionTime() {
        return tosGetExecutionTime;
    }

    public void setTosGetExecutionTime(double tosGetExecutionTime) {
        this.tosGetExecutionTime = tosGetExecutionTime;
    }

    private double startupConfigExecutionTime = 0;

    public double getStartupConfigExecutionTime() {
        return startupConfigExecutionTime;
    }

    public void setStartupConfigExecutionTime(double startupConfigExecutionTime) {
        this.startupConfigExecutionTime = startupConfigExecutionTime;
    }

    private double regionIDGetExecutionTime = 0;

    public double getRegionIDGetExecutionTime() {
        return regionIDGetExecutionTime;
    }

    public void setRegionIDGetExecutionTime(double regionIDGetExecutionTime) {
        this.regionIDGetExecutionTime = regionIDGetExecutionTime;
    }

    /**
     * Starts empty rather than null, so readers can use it before any search; setSearchTerm stores
     * whatever it is given, including null.
     */
    private String searchTerm = "";

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public static TrackingBlackBoard getInstance()
    {
        // Builds the instance only on first use; later calls return the same object, so a value
        // set by one caller is seen by all.
        if(m_Instance == null)
        {
            m_Instance = new TrackingBlackBoard();
        }
        return m_Instance;
    }


    /**
     * This function returns the internet connection type.
     * The possible return values are wifi,2G,3G,4G,offline,unknown.
     */
    public static String getDataConnectionType() {
        // Kept when neither Wi-Fi nor any other internet connection is reported.
        String dataConnectionType = "offline";
        // Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports "wifi".
        if (CommonUtils.isConnectedToWiFi()) {
            dataConnectionType = "wifi";

        } else if (CommonUtils.isConnectedToInternet()) {
            // Only reached when connected but not on Wi-Fi; the type is compared ignoring case, so
            // "3g" maps to "3G", while any other value such as "LTE" or null maps to "unknown".
            String networkType = CommonUtils.getNetworkType();
            if ("2G".equalsIgnoreCase(networkType)) {
                dataConnectionType = "2G";
            } else if ("3G".equalsIgnoreCase(networkType)) {
                dataConnectionType= "3G";
            } else if ("4G".equalsIgnoreCase(networkType)) {
                dataConnectionType = "4G";
            } else {
                dataConnectionType = "unknown";
            }
        }
        return dataConnectionType;
    }

}
