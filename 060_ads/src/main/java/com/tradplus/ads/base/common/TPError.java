package com.tradplus.ads.base.common;

import com.tradplus.ads.mobileads.TradPlusErrorCode;

/**
 * A load or show failure: the core's message, plus the network's own code and message.
 */
public class TPError {

    private String errorType;
    private String errorCode;
    private String errorMessage;

    public TPError() {
    }

    public TPError(String errorType) {
        this.errorType = errorType;
    }

    /** The failure that an older adapter reports as a code: its message and code. */
    public TPError(TradPlusErrorCode errorCode) {
        this(errorCode.getErrormessage());
        this.errorCode = errorCode.getCode();
    }

    public String getErrorType() {
        return errorType;
    }

    /** The network's error code. */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** The same as setErrorCode, in the form some adapters call it. */
    public void setTpErrorCode(String errorCode) {
        setErrorCode(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The network's error message. */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The message to report: the network's own, else the core's. */
    public String getEmsg() {
        return errorMessage != null ? errorMessage : errorType;
    }

    @Override
    public String toString() {
        return errorType + " (" + errorCode + ": " + errorMessage + ")";
    }
}
