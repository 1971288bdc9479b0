/*
 * Checks the four biddingTokenError overloads: a string code, an int code, an exception with a
 * message and one without. Each must call the token listener once with an empty token and put a
 * message in the extra map under ErrorUtil.BIDDING_ERROR.
 */
package com.tradplus.ads.adapter;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErrorUtilTest {

    @Test
    public void tokenErrorsSendAnEmptyTokenWithTheMessage() {
        final List<String> tokens = new ArrayList<>();
        final List<Map<String, Object>> extras = new ArrayList<>();
        // Records each call's token and extra in call order, so index i of either list matches the
        // i-th error call below.
        TPBaseAdapter.OnS2STokenListener listener = (token, extra) -> {
            tokens.add(token);
            extras.add(extra);
        };

        ErrorUtil.biddingTokenError(listener, "1001", "no fill");
        ErrorUtil.biddingTokenError(listener, 1002, "timeout");
        ErrorUtil.biddingTokenError(listener, new IllegalStateException("sdk crashed"));
        ErrorUtil.biddingTokenError(listener, new NullPointerException());

        assertEquals(4, tokens.size());
        for (String token : tokens) {
            assertEquals("", token);
        }
        assertEquals("no fill", extras.get(0).get(ErrorUtil.BIDDING_ERROR));
        assertEquals("timeout", extras.get(1).get(ErrorUtil.BIDDING_ERROR));
        assertEquals("sdk crashed", extras.get(2).get(ErrorUtil.BIDDING_ERROR));
        // An exception with no message produces this fixed fallback text instead of null.
        assertEquals("Bidding Crash.unknow error", extras.get(3).get(ErrorUtil.BIDDING_ERROR));
    }
}
