/*
 * Sends three requests through HttpUtils to the AdServer that CoreTestSupport starts: a GET of a
 * known unit's config, a POST of a one-entry map to the event URL, and a GET of an unknown unit.
 * Each callback writes its success value or error into its own slot of answers. waitFor therefore
 * ends once all three have answered either way, and the assertions then tell which path each one
 * took.
 */
package com.tradplus.ads.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.base.common.TPURLManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void getReadsTheAnswerAsTheCallbacksType_postSendsJson_anHttpErrorReachesOnError() throws Exception {
        AdServer server = CoreTestSupport.start();
        // Slot 0 is the config GET, slot 1 the POST and slot 2 the failing GET; each holds a
        // result object or an error value.
        final Object[] answers = new Object[3];

        // The callback's type argument is ConfigResponse, so the body arrives already parsed into
        // that type.
        HttpUtils.get(TPURLManager.getInstance().getConfigUrl("bid_a"), new BaseCallback<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse config) {
                answers[0] = config;
            }

            @Override
            public void onError(int code, String message) {
                answers[0] = code;
            }
        });
        // The cast to Object sends the map as a plain object body, which the assertions below
        // expect to reach the server as JSON.
        HttpUtils.post(TPURLManager.getInstance().getEventUrl(), (Object) Collections.singletonMap("key", "value"), new BaseCallback<String>() {
            @Override
            public void onSuccess(String body) {
                answers[1] = body;
            }

            @Override
            public void onError(int code, String message) {
                answers[1] = code;
            }
        });
        HttpUtils.get(TPURLManager.getInstance().getConfigUrl("no_such_unit"), new BaseCallback<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse config) {
                answers[2] = config;
            }

            @Override
            public void onError(int code, String message) {
                // The code and message are joined with a space, so the check below tests the
                // prefix "404 ".
                answers[2] = code + " " + message;
            }
        });
        CoreTestSupport.waitFor(() -> answers[0] != null && answers[1] != null && answers[2] != null);

        // The bid_a config served from test resources has three waterfall entries.
        assertEquals(3, ((ConfigResponse) answers[0]).getWaterfall().size());
        assertEquals("{}", answers[1]);
        AdServer.Call post = server.calls("/api/v2/event").get(0);
        assertEquals("POST", post.method);
        // The map was serialised to JSON as the POST body.
        assertEquals("{\"key\":\"value\"}", post.body);
        assertTrue(((String) answers[2]).startsWith("404 "));
    }
}
