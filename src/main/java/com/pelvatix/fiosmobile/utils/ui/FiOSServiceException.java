/*
 * Checked exception for a service failure, holding a ServiceErrorType and a string error code. It
 * can also hold optional extras: the code as received, a title, a reason, an Android Message and a
 * flag for HTTP handling. Each constructor overload fills a different subset of these. Fields an
 * overload does not set stay null or false. Afterwards only the title and the HTTP flag can
 * change, through their setters.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.os.Message;

public class FiOSServiceException extends Exception {

    /**
     * Explicit serialization version, so the serialized form is identified by this value and not
     * by a computed one.
     */
    private static final long serialVersionUID = -283023494534752436L;

    /**
     * Each constant carries a numeric code, and all but three share the same value. Overloads that
     * take no code argument store this number as a decimal string in errorCode, e.g.
     * REQUEST_TIMEOUT gives "408".
     */
    public enum ServiceErrorType {
        INVALID_URL_ENCODING(598), HOST_CONNECTION_UNRESOLVED(300), INVALID_HTTP_RESPONSE(
                598), INVALID_PROTOCOL(598), INVALID_RETURNCODE(598), PARSING_ERROR(
                598), WEBSERVICE_ERROR(598), NO_DATA_RETURNED(598),
        ENTITY_IS_NULL(598), REQUEST_TIMEOUT(408), NO_INTERNET(598), TASK_ALREADY_RUNNING(
                598), ERROR_GENERAL(598), ERROR_TOS_NOT_ACCEPTED(598), ERROR_UNAUTHORIZED(401);

        private int errorCode;

        ServiceErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Holds either the enum's code as a string or a code passed by the caller. It stays null after
     * the (type, Message) overload.
     */
    private String errorCode;
    /**
     * Filled only by overloads that accept it separately; never derived from the enum.
     */
    private String actualErrorCode;
    private ServiceErrorType errorType;
    private Message message;
    private String reason = null;
    private String errorTitle;
    private boolean isHttpHandlingRequired = false;

    public FiOSServiceException(ServiceErrorType errorType) {
        // The detail message reads e.g. "Service error for method: NO_INTERNET", and no cause is
        // attached.
        super("Service error for method: "
                + errorType);
        this.errorType = errorType;
        this.errorCode = String.valueOf(this.errorType
                .getErrorCode());
    }
    
    /**
     * @param errorType
     * @param msg
     */
    public FiOSServiceException(ServiceErrorType errorType, Message msg) {
        super("Service error for method: "
                + errorType);
        // This overload leaves errorCode null, so readers of getErrorCode must handle null for
        // exceptions built this way.
        this.errorType = errorType;
        this.message = msg;
    }
    
    /**
     * @param errorType
     * @param errorCode
     */
    public FiOSServiceException(ServiceErrorType errorType,
            String errorCode) {
        super("Service error for method: "
                + errorType);
        this.errorType =  errorType;
        // The caller's code is stored as given and may differ from errorType's own code.
        this.errorCode = errorCode;
    }
    
    /**
     * @param errorType
     * @param errorCode
     * @param reason
     */
    public FiOSServiceException(ServiceErrorType errorType,
            String errorCode, String reason) {
        super("Service error for method: "
                + errorType);
        this.errorType =  errorType;
        this.errorCode = errorCode;
        this.reason = reason;
    }
    
    /**
     * @param errorType
     * @param errorCode
     * @param actualErrorCode
     * @param errorTitle
     * @param isHttpHandlingRequired
     */
    public FiOSServiceException(ServiceErrorType errorType,
            String errorCode, String actualErrorCode, String errorTitle,
            boolean isHttpHandlingRequired) {
        super("Service error for method: "
                + errorType);
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.actualErrorCode = actualErrorCode;
        this.errorTitle = errorTitle;
        this.isHttpHandlingRequired = isHttpHandlingRequired;
    }
    
    /**
     * @param errorType
     * @param errorCode
     * @param errorTitle
     * @param isHttpHandlingRequired
     */
    public FiOSServiceException(ServiceErrorType errorType,
            String errorCode, String errorTitle, boolean isHttpHandlingRequired) {
        super("Service error for method: "
                + errorType);
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorTitle = errorTitle;
        this.isHttpHandlingRequired = isHttpHandlingRequired;
    } 
    
    /**
     * 
     * @param errorType
     * @param actualErrorCode
     * @param isHttpHandlingRequired
     */
    public FiOSServiceException(ServiceErrorType errorType,
            String actualErrorCode, boolean isHttpHandlingRequired) {
        super("Service error for method: "
                + errorType);
        this.errorType = errorType;
        // errorCode comes from the enum while the caller's code goes to actualErrorCode, so both
        // stay readable.
        this.errorCode = String.valueOf(this.errorType
                .getErrorCode());
        this.actualErrorCode = actualErrorCode;
        this.isHttpHandlingRequired = isHttpHandlingRequired;
    }


    /**
     * 
     * @param errorType
     * @param e
     */
    public FiOSServiceException(ServiceErrorType errorType, Throwable e) {
        // The detail message is only the enum name, e.g. "PARSING_ERROR", and e is kept as the
        // cause, reachable through getCause.
        super(errorType.toString(), e);
        this.errorType = errorType;
        this.errorCode = String.valueOf(this.errorType
                .getErrorCode());
    }
    
    /**
     * 
     * @param errorType
     * @param e
     * @param errorCode
     */
    public FiOSServiceException(ServiceErrorType errorType, Throwable e, String errorCode) {
        super(errorType.toString(), e);
        this.errorType = errorType;
        // Keeps the cause but replaces the enum's code with the caller's.
        this.errorCode = errorCode;
    }

    public ServiceErrorType getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getActualErrorCode() {
        return actualErrorCode;
    }

    public boolean isHttpHandlingRequired() {
        // False unless an overload taking the flag, or the setter, made it true.
        return isHttpHandlingRequired;
    }

    /**
     * 
     * @param isHttpHandlingRequired
     */
    public void setIsHttpHandlingRequired(boolean isHttpHandlingRequired) {
        this.isHttpHandlingRequired = isHttpHandlingRequired;
    }
    
    /**
     * @return the msg
     */
    public Message getMessageObject() {
        // Non-null only when built through the (type, Message) overload.
        return message;
    }
    
    public String getReason() {
        // Set only by the overload taking a reason; null otherwise.
        return reason;
    }
    
    /**
     * @return the errorTitle
     */
    public String getErrorTitle() {
        return errorTitle;
    }

    /**
     * @param errorTitle the errorTitle to set
     */
    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }
}
