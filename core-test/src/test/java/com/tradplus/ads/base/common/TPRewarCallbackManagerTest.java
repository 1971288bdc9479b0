/*
 * Checks the reward callback request. The test server's /api/v2/reward route answers 500 for pid
 * "unit-fail" and 200 for any other pid. A TPRewarCallbackManager is started per unit with the
 * same loaded adapter and TPAdInfo, and the recorded calls are read back by pid. The successful
 * call must carry network, asid, user id, eCPM and reward fields. The failing one must be sent
 * exactly three times.
 */
package com.tradplus.ads.base.common;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.mobileads.TradPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TPRewarCallbackManagerTest {

    @Test
    public void rewardCallbackCarriesTheRewardsFields_aFailingOneIsSentTwiceMore() throws Exception {
        AdServer server = CoreTestSupport.start();
        // The reply is chosen by the pid parameter, so one route serves both the succeeding and
        // the failing unit.
        server.route("/api/v2/reward", call -> "unit-fail".equals(call.param("pid"))
                ? new AdServer.Reply(500, "{}") : new AdServer.Reply(200, "{}"));
        // Set before any request so that it is sent as the uid parameter.
        TradPlus.setUserId("user-7");
        // the adapter of a loaded ad
        TPBaseAdapter adapter = CoreTestSupport.load("reward_unit").loaded.getAdapter();
        TPAdInfo info = new TPAdInfo();
        info.ecpm = "2.5";
        info.rewardName = "coins";
        info.rewardNumber = 10;

        new TPRewarCallbackManager("unit-ok", adapter, info).startCallbackRequest();
        CoreTestSupport.waitFor(() -> calls(server, "unit-ok").size() == 1);
        AdServer.Call call = calls(server, "unit-ok").get(0);
        assertEquals("columbus", call.param("network"));
        assertEquals("as-reward", call.param("asid"));
        assertEquals("user-7", call.param("uid"));
        assertEquals("2.5", call.param("ecpm"));
        assertEquals("coins", call.param("rewardName"));
        assertEquals("10", call.param("rewardNumber"));

        new TPRewarCallbackManager("unit-fail", adapter, info).startCallbackRequest();
        CoreTestSupport.waitFor(() -> calls(server, "unit-fail").size() == 3);
        // After the third call, a further 300 ms wait would let a fourth attempt be counted; the
        // count must stay at 3.
        Thread.sleep(300);
        assertEquals(3, calls(server, "unit-fail").size());
    }

    /**
     * Keeps the recorded reward calls whose pid matches, in the order the server recorded them.
     */
    private static List<AdServer.Call> calls(AdServer server, String pid) {
        List<AdServer.Call> found = new ArrayList<>();
        for (AdServer.Call call : server.calls("/api/v2/reward")) {
            if (pid.equals(call.param("pid"))) {
                found.add(call);
            }
        }
        return found;
    }
}
