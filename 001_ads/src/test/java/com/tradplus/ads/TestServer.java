package com.tradplus.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** The stand-in ad server for the core's tests, serving the configs in test resources' configs/. */
public final class TestServer {

    private TestServer() {
    }

    /** The running server, with the test configs, no extra routes and no requests recorded. */
    public static AdServer start() throws Exception {
        AdServer server = AdServer.start();
        server.configs(new File(TestServer.class.getResource("/configs").toURI()));
        server.route("/api/v1/headbidding", null).route("/api/v1/config", null);
        server.clear();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The tracking events the server got with this event id, oldest first. */
    public static List<JSONObject> events(AdServer server, String eventId) {
        List<JSONObject> found = new ArrayList<>();
        for (AdServer.Call call : server.calls("/api/v1/event")) {
            JSONObject event = JSONObject.parseObject(call.body);
            if (eventId.equals(event.getString("ev"))) {
                found.add(event);
            }
        }
        return found;
    }
}
