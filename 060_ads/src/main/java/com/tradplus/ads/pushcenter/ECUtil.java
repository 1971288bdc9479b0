/*
 * Turns integer error codes into short string codes, and one method also into an error object with
 * a message. The timeout code -40 maps to "3" and the network error -60 maps to "7". Anything
 * unmatched falls back to "2".
 */
package com.tradplus.ads.pushcenter;

import com.tradplus.ads.mobileads.TradPlusErrorCode;

public class ECUtil {
    
    /**
     * 0 gives "12", and any code of 500 or more is grouped with the timeout as "3", so 503 gives
     * "3".
     */
    public static String convert(int errorCode) {
        if (errorCode == 0) {
            return "12";
        } else if (errorCode == -40) {//CODE 请求超时
            return "3";
        } else if (errorCode >= 500) {
            return "3";
        } else if (errorCode == -60) { //网络错误
            return "7";
        } else {
            return "2";
        }
    }

    public static TradPlusErrorCode getErrorCode(int errorCode) {
        // Code and message are written onto the object held in NO_CONFIG, and that object is
        // returned, so callers share it.
        TradPlusErrorCode tradPlusErrorCode = TradPlusErrorCode.NO_CONFIG;
        if (errorCode == 0) {
            tradPlusErrorCode.setCode("12");
            tradPlusErrorCode.setErrormessage("Can not init config data.");
        } else if (errorCode == -40) {
            tradPlusErrorCode.setCode("3");
            tradPlusErrorCode.setErrormessage("Third-party network failed to respond in a timely manner.");
        } else if (errorCode == -60) { //网络错误
            tradPlusErrorCode.setCode("7");
            tradPlusErrorCode.setErrormessage("No internet connection detected.");
        } else {
            tradPlusErrorCode.setCode("2");
            tradPlusErrorCode.setErrormessage("Unspecified error.");
        }
        return tradPlusErrorCode;
    }
    
    /**
     * Same as convert but without the 0 case, so 0 gives "2".
     */
    public static String convertBid(int errorCode) {
        if (errorCode == -40) {
            return "3";
        } else if (errorCode >= 500) {
            return "3";
        } else if (errorCode == -60) { //网络错误
            return "7";
        } else {
            return "2";
        }
    }
}
