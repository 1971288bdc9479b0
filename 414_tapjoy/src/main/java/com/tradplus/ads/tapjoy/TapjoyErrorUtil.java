/*
 * Writes a Tapjoy error's code, as text, and its message into the given TradPlus error object,
 * then returns that same object.
 */
package com.tradplus.ads.tapjoy;

import com.tapjoy.TJError;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

public class TapjoyErrorUtil {
    public static TradPlusErrorCode getTradPlusErrorCode(TradPlusErrorCode tradPlusErrorCode, TJError tjError){
        tradPlusErrorCode.setCode(tjError.code+"");
        tradPlusErrorCode.setErrormessage(tjError.message);
        return tradPlusErrorCode;
    }
}
