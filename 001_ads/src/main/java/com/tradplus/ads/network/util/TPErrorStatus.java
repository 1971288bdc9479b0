package com.tradplus.ads.network.util;

import com.tradplus.ads.pushcenter.ECUtil;
import com.tradplus.ads.volley.VolleyError;

import java.net.SocketTimeoutException;

/** The event code of a failed bid or bid notice. */
public class TPErrorStatus {

    /**
     * The server's status when it answered, -40 when the request timed out and -60 when it could
     * not reach the server, as ECUtil.convertBid maps them; a missing error maps as unspecified.
     */
    public static String getErrorCode(VolleyError error) {
        int code = -1;
        if (error != null && error.networkResponse != null) {
            code = error.networkResponse.statusCode;
        } else if (error != null && error.getCause() instanceof SocketTimeoutException) {
            code = -40;
        } else if (error != null && error.getCause() instanceof java.io.IOException) {
            code = -60;
        }
        return ECUtil.convertBid(code);
    }
}
