/*
 * Stand-in for the ad server's server-side bidding of the newer core (an ad service, not rebuilt
 * here): it prices each source's token and answers with a payload and win and loss notice URLs
 * for each source it prices, on top of the stand-in AdServer.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

public final class ServerBidding {

    /** The path the newer core posts its tokens to. */
    public static final String PATH = "/api/v2/bidding";

    private ServerBidding() {
    }

    /** The running AdServer, answering server-side bids too. */
    public static AdServer start() throws Exception {
        return AdServer.start().route(PATH, new AdServer.Route() {
            @Override
            public AdServer.Reply answer(AdServer.Call call) {
                return new AdServer.Reply(200, bid(call));
            }
        });
    }

    /**
     * A bid for each source with a token, priced by {@link StandIn#price} of its network placement
     * id ("asu"); the payload names the token and the price, and the notice URLs come back here
     * with their macros for the core to fill in.
     */
    private static String bid(AdServer.Call call) {
        JSONObject request = JSONObject.parseObject(call.body);
        String notice = "https://" + call.host + "/api/v1/notice?id=";
        JSONArray payloads = new JSONArray();
        JSONArray sources = request.getJSONArray("sources");
        for (int i = 0; sources != null && i < sources.size(); i++) {
            JSONObject source = sources.getJSONObject(i);
            String token = source.getString("token");
            double price = StandIn.price(source.getString("asu"));
            if (token == null || token.isEmpty() || price <= 0) {
                continue;
            }
            String id = source.getString("id");
            JSONObject payload = new JSONObject();
            payload.put("id", id);
            payload.put("payload", token + "@" + price);
            payload.put("nurl", notice + id + "&event=win&price=${NOTIFY_VALUE}&auction=${AUCTION_ID}");
            payload.put("lurl", notice + id + "&event=loss&reason=${AUCTION_LOSS}&price=${NOTIFY_VALUE}");
            payload.put("ext", Collections.singletonMap("value", String.valueOf(price)));
            payloads.add(payload);
        }
        JSONObject answer = new JSONObject();
        answer.put("payloads", payloads);
        return answer.toJSONString();
    }
}
