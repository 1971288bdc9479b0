/*
 * Checks when TPNotification's app-triggered win, display and loss notices reach the ad server. A
 * unit with customize_notification set sends only the notices the app asks for. A unit without it
 * sends its own win notice and ignores the app's calls. After a show, a display notice still
 * reaches the source whose ad was taken. The notices helper counts the recorded notice calls per
 * source id so duplicates would show.
 */
package com.tradplus.ads.mgr;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TPNotificationTest {

    /**
     * Counts notice calls whose query starts with id=<id>&. The trailing & keeps one source id
     * from also matching a longer id that begins with it.
     */
    private static int notices(AdServer server, String id) {
        int count = 0;
        for (AdServer.Call call : server.calls("/api/v1/notice")) {
            if (call.query.startsWith("id=" + id + "&")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void appSendsTheNoticesOfItsReadyAdOnlyWhereTheUnitLetsIt() throws Exception {
        AdServer server = CoreTestSupport.start();

        // customize_notification 1: the SDK sends no win notice of its own; the app's reach the bid's URLs
        CoreTestSupport.load("notice_custom");
        TPNotification.sendWinOrDisplayNotification("notice_custom", 2.5, 2.0, "auction-1");
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-notice-custom&event=win&price=2.5&auction=auction-1"));
        TPNotification.sendLosNotification("notice_custom", 3.5, "user-1");
        // The app's loss notice carries reason 102 and its 3.5 price.
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-notice-custom&event=loss&reason=102&price=3.5"));
        // Exactly two notices, the app's win and loss, so the SDK sent none of its own for this
        // unit.
        assertEquals(2, notices(server, "as-notice-custom"));

        // without it, the SDK sent the win notice itself, and the app's calls send nothing
        CoreTestSupport.load("notice_auto");
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-notice-auto&event=win"));
        TPNotification.sendWinOrDisplayNotification("notice_auto", 2.5, 2.0, "auction-2");
        TPNotification.sendLosNotification("notice_auto", 3.5, "user-1");
        // Nothing should arrive, so there is nothing to poll for. A fixed wait gives any notice
        // from the app's calls time to reach the server before the count.
        Thread.sleep(500);
        assertEquals(1, notices(server, "as-notice-auto"));
    }

    @Test
    public void aDisplayNoticeAfterTheShowReachesTheAdTheAppTook() throws Exception {
        AdServer server = CoreTestSupport.start();
        CoreTestSupport.load("notice_shown");
        CoreTestSupport.show(AdCacheManager.getInstance().getAdCacheToShow("notice_shown"));
        TPNotification.sendWinOrDisplayNotification("notice_shown", 3.0, 2.0, "auction-3");
        CoreTestSupport.waitFor(CoreTestSupport.noticed(server, "id=as-notice-shown&event=win&price=3.0&auction=auction-3"));
        // One notice only: the app's display notice after the show, with its 3.0 price and auction
        // id.
        assertEquals(1, notices(server, "as-notice-shown"));
    }
}
