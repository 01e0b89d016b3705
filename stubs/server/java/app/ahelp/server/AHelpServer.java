// Replacement for AHelp's server (the SDK's own server, not to be had), on 127.0.0.1: POST /register registers a
// device of an app and answers its user id and token (a device that sends its user id back keeps it); POST /events
// takes a batch of events from a registered device's token (Authorization header) and keeps it, for a run to read.
package app.ahelp.server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHelpServer extends Dispatcher {
    /** the last registration of each device, by user id */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** the batches of events that arrived, in order */
    public final List<JSONArray> batches = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    /** @return the base URL to give RemoteRepository.setBaseUrl */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            if ("/register".equals(request.getPath())) {
                String userId = tokens.containsKey(body.optString("device_id")) ? body.getString("device_id") : UUID.randomUUID().toString();
                if (!tokens.containsKey(userId)) tokens.put(userId, UUID.randomUUID().toString());
                devices.put(userId, body);
                return answer(new JSONObject().put("user_id", userId).put("token", tokens.get(userId)));
            }
            if ("/events".equals(request.getPath())) {
                if (!tokens.containsValue(String.valueOf(request.getHeader("Authorization"))))
                    return new MockResponse().setResponseCode(401);
                batches.add(body.getJSONArray("events"));
                return answer(new JSONObject().put("success", true));
            }
            return new MockResponse().setResponseCode(404);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private static MockResponse answer(JSONObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }
}
