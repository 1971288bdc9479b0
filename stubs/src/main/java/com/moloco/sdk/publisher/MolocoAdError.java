/* Stand-in for the Moloco SDK (outside code that can't be had here): a load or show error. */
package com.moloco.sdk.publisher;

public class MolocoAdError {

    private final ErrorType errorType;
    private final String description;

    public MolocoAdError(ErrorType errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }

    public enum ErrorType {
        SDK_NOT_INITIALIZED(1, "SDK is not initialized"),
        AD_LOAD_FAILED(2, "Ad failed to load"),
        AD_SHOW_FAILED(3, "Ad failed to show");

        private final int errorCode;
        private final String description;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum AdCreateError {
        SDK_NOT_INITIALIZED(101, "SDK is not initialized"),
        INVALID_AD_UNIT_ID(102, "Ad unit id is empty");

        private final int errorCode;
        private final String description;

        AdCreateError(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }
}
