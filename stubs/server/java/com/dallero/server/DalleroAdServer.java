package com.dallero.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in of the Dallero ad server (an ad service, not rebuilt), on 127.0.0.1. It answers what the SDK asks of
 * ConfigStore's base URLs: the resource pack, device registration, initialise, unit config, the VAST of a unit's ad
 * (durations "MM:SS"), the ad's icon, its trackers and install URL (answering "true"), remove stats and SDK logs.
 * Every request is kept, so that a run can read which trackers arrived.
 */
public class DalleroAdServer extends Dispatcher {

    /** The stand-in's art and font (the resource pack's files and the ad's icon): one solid shape each, DejaVu Sans. */
    private static final String ART_DIR = "stubs/server/dallero/";
    private static final String[] RESOURCE_PACK = {"ic_unmute.png", "ic_mute.png", "ic_play.png", "ic_pause.png",
            "ic_download.png", "ic_close.png", "fake_bg.png", "font.ttf"};

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Unit> units = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int lastDeviceId;

    /** An ad unit of a publisher: its type ("rewarded" or another), its capping and the ad it serves, if any. */
    private static final class Unit {
        final int id;
        final String type, valueType, value;
        final Ad ad;

        Unit(int id, String type, String valueType, String value, Ad ad) {
            this.id = id;
            this.type = type;
            this.valueType = valueType;
            this.value = value;
            this.ad = ad;
        }
    }

    /** A video ad: its id, length and skip offset ("MM:SS"), and the package of the app it advertises. */
    private static final class Ad {
        final int id;
        final String duration, skipOffset, packageName;

        Ad(int id, String duration, String skipOffset, String packageName) {
            this.id = id;
            this.duration = duration;
            this.skipOffset = skipOffset;
            this.packageName = packageName;
        }
    }

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** This server's URL of a path, such as the base URLs for ConfigStore. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Adds a unit that serves an ad ("MM:SS" times) for the given app package; valueType "count" or "time". */
    public void addUnit(String unitCode, String type, String valueType, String value, int adId, String duration,
            String skipOffset, String packageName) {
        units.put(unitCode, new Unit(units.size() + 1, type, valueType, value,
                new Ad(adId, duration, skipOffset, packageName)));
    }

    /** Adds a unit that has no ad to serve: its VAST is not found. */
    public void addUnitWithoutAd(String unitCode, String type) {
        units.put(unitCode, new Unit(units.size() + 1, type, "count", "1", null));
    }

    /** The requests that arrived ("METHOD /path form"), those whose line holds the given text. */
    public List<String> requests(String containing) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(containing)) found.add(request);
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        synchronized (requests) {
            requests.add(request.getMethod() + " " + path + (form.isEmpty() ? "" : " " + form));
        }
        if (path.equals("/img/vodResources.zip")) return new MockResponse().setBody(new Buffer().write(resourcePack()));
        if (path.equals("/icon.png")) return new MockResponse().setBody(new Buffer().write(read("icon.png")));
        if (path.startsWith("/t/") || path.startsWith("/install/")) return new MockResponse().setBody("true");
        if (path.equals("/api/v1/setdeviceid")) return json(2001, "\"deviceId\":" + nextDeviceId() + ",");
        if (path.equals("/api/v1/initialize-vod") || path.equals("/api/v1/setremovestat")
                || path.equals("/api/v1/setsdklog")) return json(2001, "");
        if (path.equals("/api/getunitad")) return unitConfig(form.get("unitCode"));
        if (path.startsWith("/api/vast/")) return vast(path.split("/"));
        return new MockResponse().setResponseCode(404);
    }

    private synchronized int nextDeviceId() {
        return ++lastDeviceId;
    }

    private MockResponse unitConfig(String unitCode) {
        Unit unit = unitCode == null ? null : units.get(unitCode);
        if (unit == null) return json(4002, "");
        return json(2001, "\"id\":" + unit.id + ",\"style_id\":1,\"name\":\"" + unitCode + "\",\"unitCode\":\""
                + unitCode + "\",\"type\":\"" + unit.type + "\",\"close_enable\":1,\"sub_type\":\"video\","
                + "\"value\":{\"type\":\"" + unit.valueType + "\",\"value\":\"" + unit.value + "\"},");
    }

    /** GET vast/{token}/{package}/{unitCode}/{deviceId}/{sdk}/{vastVersion}/{test}/{lat}/{lon}/ */
    private MockResponse vast(String[] segments) {
        Unit unit = segments.length > 5 ? units.get(decode(segments[5])) : null;
        if (unit == null || unit.ad == null) return new MockResponse().setResponseCode(404);
        Ad ad = unit.ad;
        String t = url("/t/" + ad.id + "/");
        StringBuilder tracking = new StringBuilder();
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip",
                "mute", "unmute"}) {
            tracking.append("<Tracking event=\"").append(event).append("\">").append(t).append(event)
                    .append("</Tracking>");
        }
        return new MockResponse().setHeader("Content-Type", "application/xml").setBody(
                "<VAST version=\"3.0\"><Ad id=\"" + ad.id + "\"><InLine><AdTitle>Ad " + ad.id + "</AdTitle>"
                + "<Impression>" + t + "impression</Impression><Error>" + t + "error</Error>"
                + "<Creatives><Creative><Linear skipoffset=\"" + ad.skipOffset + "\"><Duration>" + ad.duration
                + "</Duration><TrackingEvents>" + tracking + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + url("/landing/" + ad.id) + "</ClickThrough><ClickTracking>" + t
                + "click</ClickTracking></VideoClicks><MediaFiles><MediaFile type=\"application/x-mpegURL\">"
                + url("/media/" + ad.id + ".m3u8") + "</MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion><StaticResource>" + url("/icon.png")
                + "</StaticResource></Companion></CompanionAds></Creative></Creatives><Extensions><Extension>"
                + "<UnitType>vod</UnitType><TargetText>Install</TargetText><packageName>" + ad.packageName
                + "</packageName><install>" + url("/install/" + ad.id) + "</install></Extension></Extensions>"
                + "</InLine></Ad></VAST>");
    }

    /** The SDK's common answer. */
    private static MockResponse json(int responseCode, String fields) {
        Date now = new Date();
        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{" + fields
                + "\"responseCode\":" + responseCode + ",\"responseMessage\":\""
                + (responseCode / 1000 == 2 ? "SUCCESS" : "NO Ad AVAILABLE") + "\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(now) + "\",\"time\":\""
                + new SimpleDateFormat("HH:mm:ss").format(now) + "\"}");
    }

    private static byte[] resourcePack() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : RESOURCE_PACK) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(read(name));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] read(String name) {
        try {
            return Files.readAllBytes(Paths.get(ART_DIR, name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
