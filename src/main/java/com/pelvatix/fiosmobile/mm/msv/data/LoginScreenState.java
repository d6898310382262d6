/*
 * Holds the login screen's remember-me flag and the full user name and password; each setter
 * stores its value as given, and each getter returns it unchanged, with no validation.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class LoginScreenState extends BaseFilter {

    private boolean rememberMe;
    private String passwordFull;
    private String userNameFull;
    
    public boolean getRememberMe() {
        return rememberMe;
    }
    
    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
    
    public String getPasswordFull() {
        return passwordFull;
    }
    
    public void setPasswordFull(String password) {
        this.passwordFull = password;
    }
    
    public String getUserNameFull() {
        return userNameFull;
    }
    
    public void setUserNameFull(String name) {
        this.userNameFull = name;
    }
}
