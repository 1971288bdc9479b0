/*
 * Stand-in for the ad server (an ad service, not rebuilt here): serves unit configs from the JSON
 * files a run hands it, answers header-bidding POSTs with a price per bidder computed from the
 * request, and records every request it gets so a run can read them. It listens over HTTPS on port
 * 443 of the address that its host names resolve to (the hosts file that stubs/pom.xml writes), with
 * the self-signed key made at build time; runs trust that key through javax.net.ssl.trustStore.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {

    /** The host that the bidder URL names; the config and event host names point at the same address. */
    public static final String HOST = "bidder.adnetwork.example";

    /** One request the server got. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        /** The decoded query, "" when there is none. */
        public final String query;
        public final String body;

        Call(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query parameter's value, or null. */
        public String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** An answer: a status and a JSON body. */
    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Answers the requests under a path. */
    public interface Route {
        Reply answer(Call call) throws IOException;
    }

    private static AdServer sInstance;

    private final List<Call> mCalls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Route> mBuiltIn = new LinkedHashMap<>();
    private final Map<String, Route> mRoutes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
    private volatile File mConfigDir;

    /** Starts the server once; later calls return the running one. */
    public static synchronized AdServer start() throws Exception {
        if (sInstance == null) {
            AdServer server = new AdServer();
            server.listen();
            sInstance = server;
        }
        return sInstance;
    }

    private AdServer() {
        mBuiltIn.put("/api/v1/config", new Route() {
            @Override
            public Reply answer(Call call) throws IOException {
                File file = mConfigDir == null ? null : new File(mConfigDir, call.param("adUnitId") + ".json");
                if (file == null || !file.isFile()) {
                    return new Reply(404, "{\"error\":\"unknown ad unit\"}");
                }
                return new Reply(200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        });
        mBuiltIn.put("/api/v1/headbidding", new Route() {
            @Override
            public Reply answer(Call call) {
                return new Reply(200, bid(call));
            }
        });
    }

    /** Serves the config of unit U from the file U.json in this folder. */
    public AdServer configs(File dir) {
        mConfigDir = dir;
        return this;
    }

    /**
     * Answers the requests whose path starts with this prefix, before the server's own answers; a
     * later route for the same prefix replaces it, and null takes it away.
     */
    public AdServer route(String pathPrefix, Route route) {
        if (route == null) {
            mRoutes.remove(pathPrefix);
        } else {
            mRoutes.put(pathPrefix, route);
        }
        return this;
    }

    /** Every request so far, oldest first. */
    public List<Call> calls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    /** The requests so far whose path starts with this prefix. */
    public List<Call> calls(String pathPrefix) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls()) {
            if (call.path.startsWith(pathPrefix)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Forgets the requests so far. */
    public void clear() {
        mCalls.clear();
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String query = exchange.getRequestURI().getQuery();
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getPath(), query == null ? "" : query, read(exchange.getRequestBody()));
            mCalls.add(call);
            Route found = find(mRoutes, call.path);
            if (found == null) {
                found = find(mBuiltIn, call.path);
            }
            reply = found == null ? new Reply(200, "{}") : found.answer(call);
        } catch (Exception e) {
            reply = new Reply(500, JSONObject.toJSONString(Collections.singletonMap("error", String.valueOf(e))));
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Route find(Map<String, Route> routes, String path) {
        synchronized (routes) {
            for (Map.Entry<String, Route> route : routes.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    return route.getValue();
                }
            }
        }
        return null;
    }

    /**
     * One bid for each ad source placement of the request whose price ({@link StandIn#price} of its
     * network placement id) is above 0, with win, loss and impression notice URLs back to this
     * server (their macros URL-encoded); the auction order puts every bid and every price the
     * request names, highest first.
     */
    private static String bid(Call call) {
        JSONObject request = JSONObject.parseObject(call.body);
        String notice = "https://" + call.host + "/api/v1/notice?id=";
        JSONArray bids = new JSONArray();
        final Map<String, Double> prices = new LinkedHashMap<>();
        JSONArray placements = request.getJSONArray("adsourceplacements");
        for (int i = 0; placements != null && i < placements.size(); i++) {
            JSONObject placement = placements.getJSONObject(i);
            double price = StandIn.price(placement.getString("asu"));
            if (price <= 0) {
                continue;
            }
            String id = placement.getString("id");
            String value = String.valueOf(price);
            JSONObject bid = new JSONObject();
            bid.put("id", id);
            bid.put("isbid", 1);
            bid.put("nbr", 0);
            bid.put("ext", Collections.singletonMap("value", value));
            bid.put("nurl", notice + id + "&event=win&price=%24%7BNOTIFY_VALUE%7D");
            bid.put("lurl", notice + id + "&event=loss&reason=%24%7BAUCTION_LOSS%7D&price=%24%7BNOTIFY_VALUE%7D");
            bid.put("impurl", notice + id + "&event=imp&price=%24%7BNOTIFY_VALUE%7D");
            bids.add(bid);
            prices.put(id, price);
        }
        JSONArray waterfall = request.getJSONArray("waterfall");
        for (int i = 0; waterfall != null && i < waterfall.size(); i++) {
            JSONObject entry = waterfall.getJSONObject(i);
            if (!prices.containsKey(entry.getString("id"))) {
                prices.put(entry.getString("id"), Double.parseDouble(entry.getString("price")));
            }
        }
        List<String> order = new ArrayList<>(prices.keySet());
        Collections.sort(order, (a, b) -> Double.compare(prices.get(b), prices.get(a)));
        JSONArray auction = new JSONArray();
        for (String id : order) {
            auction.add(Collections.singletonMap("id", id));
        }
        JSONObject answer = new JSONObject();
        answer.put("adsourceplacements", bids);
        answer.put("biddingwaterfall", auction);
        return answer.toJSONString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
