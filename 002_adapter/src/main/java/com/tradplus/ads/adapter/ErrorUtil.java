/*
 * Reports bidding failures for server-to-server token requests by passing an empty token and an
 * error map to the listener. Each error is wrapped in a TPError, and the message it reports is
 * stored under the "bidding_error" key. The Throwable overload reports code "-1" together with the
 * exception's message.
 */
package com.tradplus.ads.adapter;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class ErrorUtil {

    public static final String BIDDING_ERROR = "bidding_error";
    //Bidding时发生异常
    public static final String TOKEN_CRASH = "-1";

    public static Map<String, Object> getBiddingErrorMap(String errorCode, String error) {
        TPError tpError = new TPError();
        tpError.setErrorCode(errorCode);
        tpError.setErrorMessage(error);
        Map<String, Object> map = new HashMap<>();
        map.put(BIDDING_ERROR, tpError.getEmsg());
        return map;
    }

    /**
     * A null listener makes this a no-op. An error object that is neither String nor Integer,
     * including null, leaves the code empty.
     */
    public static void biddingTokenError(TPBaseAdapter.OnS2STokenListener onS2STokenListener, Object errorObject, String errorMessage) {
        if (onS2STokenListener != null) {
            String errorCode = "";
            if (errorObject instanceof String){
                errorCode = (String) errorObject;
            }else if (errorObject instanceof Integer){
                // For example, Integer 404 becomes "404".
                errorCode = String.valueOf((int)errorObject);
            }
            onS2STokenListener.onTokenResult("", getBiddingErrorMap(errorCode, errorMessage));
        }
    }

    public static void biddingTokenError(TPBaseAdapter.OnS2STokenListener onS2STokenListener,Throwable throwable){
            biddingTokenError(onS2STokenListener,TOKEN_CRASH,getThrowableErrorMessage(throwable));
    }

    public static String getThrowableErrorMessage(Throwable throwable){
        if (throwable != null){
            String message = throwable.getMessage();
            if (message != null){
                return message;
            }
        }
        // This fallback is used when the throwable or its message is null.
        return "Bidding Crash.unknow error";
    }
}
