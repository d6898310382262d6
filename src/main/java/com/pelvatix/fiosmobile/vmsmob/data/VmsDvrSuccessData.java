package com.pelvatix.fiosmobile.vmsmob.data;

import com.pelvatix.fiosmobile.data.ResponseData;

/**
 * VMS specific data class that holds the success response data that is returned when VMS DVR APIs are successful
 */
public class VmsDvrSuccessData extends ResponseData {
    /**
     * Int fields default to 0 when never set, so a 0 cannot be told apart from a missing value.
     */
    private int StatusCode;

    private String Reason;

    private int NumOfSolutions;

    private int ErrorCode;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.StatusCode = statusCode;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        this.Reason = reason;
    }

    public int getNumOfSolutions() {
        return NumOfSolutions;
    }

    public void setNumOfSolutions(int numOfSolutions) {
        this.NumOfSolutions = numOfSolutions;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }
}
