/*
 * Binds to MessengerService through a Messenger and sends it Bundles. The Bundles turn event
 * reporting off, then turn it on with a batch size and a timer, then ask for an immediate send.
 * Between steps the test queues load events for named units and counts the event batches the
 * AdServer received for each one. It checks that the disabled unit is never sent, that the
 * requested send goes out, and that the timer sends the rest.
 */
package com.tradplus.ads.base.event.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tradplus.ads.core.CoreTestSupport;
import com.tradplus.ads.core.track.LoadLifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    /**
     * Idling the main looper after each send makes the service handle the message before the
     * test's next step reads the new setting.
     */
    private static void send(Messenger messenger, Bundle data) throws Exception {
        Message message = Message.obtain();
        message.setData(data);
        messenger.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts POSTs to the event path whose body holds "unit":"<unit>", so one batch carrying
     * events_on counts as 1.
     */
    private static int eventBatches(AdServer server, String unit) {
        int count = 0;
        for (AdServer.Call call : server.calls("/api/v2/event")) {
            if (call.body.contains("\"unit\":\"" + unit + "\"")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void boundClientSwitchesTheEventQueueAndSendsIt() throws Exception {
        AdServer server = CoreTestSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessengerService.class);
        // the manifest declares the service
        assertEquals(MessengerService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(intent.getComponent(), 0).name);
        Messenger messenger = new Messenger(Robolectric.buildService(MessengerService.class, intent).create().get().onBind(intent));

        Bundle off = new Bundle();
        off.putBoolean("event_enable", false);
        send(messenger, off);
        // Queued while reporting is off; the assertion below expects no batch for this unit ever.
        new LoadLifecycleCallback("events_off", null).isReady(null);

        Bundle on = new Bundle();
        on.putBoolean("event_enable", true);
        on.putInt("event_maxnum", 50);
        on.putBoolean("event_timer_init", true);
        send(messenger, on);
        new LoadLifecycleCallback("events_on", null).isReady(null);
        Bundle sendNow = new Bundle();
        sendNow.putBoolean("event_send_messenger", true);
        send(messenger, sendNow);
        // Waits until exactly one batch for events_on arrives after the explicit send request.
        CoreTestSupport.waitFor(() -> eventBatches(server, "events_on") == 1);
        assertEquals(0, eventBatches(server, "events_off"));

        // the timer sends what is queued a minute later
        new LoadLifecycleCallback("events_timer", null).isReady(null);
        // Advancing the looper clock 61 seconds is just past the minute timer, which fires and
        // sends the queued events_timer event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        CoreTestSupport.waitFor(() -> eventBatches(server, "events_timer") == 1);
    }
}
