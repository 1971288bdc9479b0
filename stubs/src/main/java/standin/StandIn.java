/*
 * Stand-in support shared by the ad network SDK stand-ins in stubs/ (they replace the networks'
 * SDKs, which can't be had here): answers go to the main looper, and bid prices and tokens are
 * computed from the request.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandIn {

    private static final Map<String, Double> PRICES = new ConcurrentHashMap<>();

    private StandIn() {
    }

    /** Runs the SDK's callback on the main looper, as the networks' SDKs answer. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** An empty or missing placement id, which every stand-in refuses through its failure callback. */
    public static boolean isEmpty(String placementId) {
        return TextUtils.isEmpty(placementId);
    }

    /** The bid price for a placement: the one a test set, else one derived from the id (1.00 to 10.99). */
    public static double price(String placementId) {
        Double set = PRICES.get(String.valueOf(placementId));
        if (set != null) {
            return set;
        }
        return 1 + (String.valueOf(placementId).hashCode() & 0x7fffffff) % 1000 / 100.0;
    }

    /** Sets the price that {@link #price} answers for a placement. */
    public static void setPrice(String placementId, double price) {
        PRICES.put(placementId, price);
    }

    /** A bid token built from the network and the request. */
    public static String token(String network, String placementId) {
        return network + "-token-" + placementId;
    }
}
