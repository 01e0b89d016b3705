/*
 * Exercises the Dallero video ad SDK in Robolectric against a local DalleroAdServer, through the
 * example's Host activity. The server's rewarded unit "REWARDED" uses ad 101, whose trackers are
 * paths under /t/101/. Each test starts with the MainProcessor singleton cleared and
 * VodController.adView null, then waits until the host has a device id and the initialize-vod call
 * has arrived. server.requests(text) lists recorded request lines containing text, such as "GET
 * /t/101/start", and runUntil drives the host until a condition holds.
 */
package com.dallero.sdk.inadvideo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.ADView.ADsReceiver;
import com.dallero.sdk.inadvideo.ADView.Dallero;
import com.dallero.sdk.inadvideo.ADView.VodController;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Connections.AD.AdUnitTypes;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.System.InitResponse;
import com.dallero.sdk.inadvideo.Connections.Tracker.Tracker;
import com.dallero.sdk.inadvideo.Connections.Tracker.TrackerHandler;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;
import com.dallero.sdk.inadvideo.Store.StoreHandler;
import com.dallero.sdk.inadvideo.Store.TrackerTableItem;
import com.dallero.sdk.inadvideo.View.Video.DalleroVideoController;
import com.dallero.server.DalleroAdServer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.dallero.sdk.inadvideo.DalleroExample.Host;
import static com.dallero.sdk.inadvideo.DalleroExample.adPlayer;
import static com.dallero.sdk.inadvideo.DalleroExample.find;
import static com.dallero.sdk.inadvideo.DalleroExample.openHost;
import static com.dallero.sdk.inadvideo.DalleroExample.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dallero SDK's jobs and the rules they rest on, from its public calls in the example's host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DalleroTest {

    /**
     * The advertised app's package; the install and removal broadcasts name it.
     */
    private static final String PACKAGE = "com.example.advertised";

    private final DalleroAdServer server = new DalleroAdServer();
    /**
     * The host activity; one test replaces it with a freshly opened host.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // the SDK's singleton outlives a test: each test starts as a new app process would
        Field processor = MainProcessor.class.getDeclaredField("ourInstance");
        // With the field cleared, the next getInstance builds a new processor, as a new process
        // would.
        processor.setAccessible(true);
        processor.set(null, null);
        // adView is static, so an ad left by the last test would otherwise remain.
        VodController.adView = null;
        server.start();
        // Unit "REWARDED" is of type rewarded, capped by "count" with "1", uses ad id 101 and
        // advertises PACKAGE.
        server.addUnit("REWARDED", "rewarded", "count", "1", 101, "00:08", "00:03", PACKAGE);
        host = openHost(server).get();
        // The device id stays -1 until registration succeeds, so both conditions are needed before
        // tests run.
        runUntil(() -> DataStore.getDeviceId(host) != -1 && !server.requests("initialize-vod").isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private SimpleExoPlayer content() {
        // The host's own content player, which the ad takes over while it plays.
        return host.playerView.getPlayer();
    }

    private boolean contentShown() {
        // The content counts as shown when the player view holds just its own SurfaceView again,
        // with the ad's view gone.
        return host.playerView.getChildCount() == 1 && host.playerView.getChildAt(0) instanceof SurfaceView;
    }

    /** Shows the rewarded unit's ad until its bar is on and its start tracker arrived. */
    private DalleroVideoController startAd() {
        Dallero.newInstance(host).showAd("REWARDED");
        // The start tracker arriving means the ad is playing and its control bar has been added.
        runUntil(() -> !server.requests("/t/101/start").isEmpty());
        return find(host.playerView, DalleroVideoController.class);
    }

    private List<String> trackers() {
        // The leading space anchors the match to the path right after the method, so only paths
        // starting with /t/101/ count.
        return server.requests(" /t/101/");
    }

    @Test
    public void setTokenFetchesTheResourcePackRegistersAndInitialises() {
        // After setup the resource pack is available, the first registration got device id 1, and
        // the token travelled in the initialize-vod call.
        assertTrue(FileHandler.canGetZipFile(host));
        assertEquals(1, DataStore.getDeviceId(host));
        assertTrue(server.requests("initialize-vod").get(0).contains("token=" + DalleroExample.KEY));
    }

    @Test
    public void answersReachTheirReadersAsTheServerSentThem() {
        // Bodies come back unchanged, including the trailing newline; a second registration is
        // given id 2.
        assertEquals("true\n", MainConnection.tryToGetConnect(host, server.url("/t/101/start")));
        String registered = MainConnection.tryToPostConnect(host, new JSONObject(), server.url("/api/v1/setdeviceid"));
        assertEquals(2, new InitResponse().parse(host, registered).getDeviceId());
    }

    @Test
    public void clientCodesNameTheirConnectionState() {
        assertEquals("NO NETWORK CONNECT", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_NETWORK_CONNECT));
        assertEquals("NO INTERNET ACCESS", ErrorCodes.serverCodeMapper(ErrorCodes.CODE_NO_INTERNET_ACCESS));
    }

    @Test
    public void aResourcePackCutShortLeavesNoHalfFileBehind() throws Exception {
        // 8192 random bytes from a fixed seed barely compress, so the zip is larger than 4096
        // bytes and the cut lands inside the font entry.
        byte[] font = new byte[8192];
        new Random(1).nextBytes(font);
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry(FileHandler.font));
            zip.write(font);
        }
        File extracted = FileHandler.getResource(host, FileHandler.font);
        // The file from setup's download is deleted first, so the check below concerns only this
        // write.
        extracted.delete();
        // Only the first 4096 bytes of the pack are written, and no partial font may remain
        // afterwards.
        FileHandler.writeFile(host, new ByteArrayInputStream(Arrays.copyOf(pack.toByteArray(), 4096)));
        assertFalse(extracted.exists());
    }

    @Test
    public void theStartPictureIsSavedAsDownloaded() throws Exception {
        String url = server.url("/icon.png");
        StoreHandler.syncStartPic(host, url);
        runUntil(() -> StoreHandler.isStartPicExist(host, url) != null);
        try (InputStream sent = new URL(url).openStream()) {
            // The saved start picture must match the served bytes exactly.
            assertArrayEquals(sent.readAllBytes(), Files.readAllBytes(StoreHandler.isStartPicExist(host, url).toPath()));
        }
    }

    @Test
    public void showAdPlaysTheAdInTheHostViewThenTheContent() {
        Dallero.newInstance(host).showAd("REWARDED");
        // The whole tracker sequence must have reached complete before the content is checked.
        runUntil(() -> !trackers().isEmpty() && trackers().get(trackers().size() - 1).endsWith("complete"));
        runUntil(() -> content().getPlaybackState() == Player.STATE_READY && contentShown());
        assertTrue(content().getPlayWhenReady());
        // Trackers arrive in play order: impression, start, the three quartiles, then complete.
        assertEquals(Arrays.asList("GET /t/101/impression", "GET /t/101/start", "GET /t/101/firstQuartile",
                "GET /t/101/midpoint", "GET /t/101/thirdQuartile", "GET /t/101/complete"), trackers());
    }

    @Test
    public void tapPausesTheAdAndSkipWorksOnlyOnceItsTimeCame() {
        DalleroVideoController bar = startAd();
        View adView = host.playerView.getChildAt(0);
        // A tap on the ad's view pauses it and a second tap resumes it.
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(adPlayer(host).getPlayWhenReady());
        adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(adPlayer(host).getPlayWhenReady());

        // A skip pressed before its time changes nothing: the ad keeps playing.
        bar.getLinSkip().performClick();
        assertTrue(adPlayer(host).getPlayWhenReady());
        // Once play is past 4500 ms, the skip button works.
        runUntil(() -> adPlayer(host).getCurrentPosition() > 4500);
        bar.getLinSkip().performClick();
        runUntil(() -> !server.requests("/t/101/skip").isEmpty() && contentShown() && content().getPlayWhenReady());
        // A skipped ad sends the skip tracker and never complete; the content resumes playing.
        assertTrue(server.requests("/t/101/complete").isEmpty());
    }

    @Test
    public void trackersKeptOnDestroyAreSentAgainAtTheNextStart() {
        startAd();
        // Destroying mid-ad stores the trackers still unsent, and the last kept row has type 7.
        VodController.destroy(host);
        List<TrackerTableItem> kept = new MySqliteHandler(host).getUnsentTrackers();
        assertEquals(7, kept.get(kept.size() - 1).getTrackerType());

        // A new setToken sends the kept rows; the test waits for the skip request and an empty
        // table.
        Dallero.newInstance(host).setToken(DalleroExample.KEY);
        runUntil(() -> !server.requests("/t/101/skip").isEmpty() && new MySqliteHandler(host).getUnsentTrackers().isEmpty());
    }

    @Test
    public void clickThroughOpensTheLinkAndTheInstallOrRemovalIsAttributed() {
        // The click opens the landing page with ACTION_VIEW, sends the click tracker and returns
        // to the content, paused.
        startAd().getLinAction().performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url("/landing/101"), opened.getDataString());
        runUntil(() -> !server.requests("/t/101/click").isEmpty() && contentShown());
        assertFalse(content().getPlayWhenReady());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE));
        // ADsReceiver must be declared for package-added broadcasts; it is also called directly
        // because Robolectric does not deliver the broadcast here.
        List<ResolveInfo> receivers = host.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(ADsReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new ADsReceiver().onReceive(host, added);
        // An install of the advertised package is reported against ad 101.
        runUntil(() -> !server.requests("/install/101").isEmpty());
        new ADsReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        // A removal deletes the package row and reports the package in setremovestat.
        runUntil(() -> new MySqliteHandler(host).getAllPackageInstalledSpecifiedByPackageName(PACKAGE) == null);
        assertTrue(server.requests("setremovestat").get(0).contains("uninstallAppPack=" + PACKAGE));
    }

    @Test
    public void theAppsCleanupGoesOnPastARowWithoutItsDate() {
        MySqliteHandler db = new MySqliteHandler(host);
        // The undated row goes in first, so the cleanup meets it before the removed one.
        for (String name : new String[]{"com.example.undated", "com.example.removed"}) {
            PackageTableItem item = new PackageTableItem();
            item.setPackageName(name);
            db.tryToInsertNewPackage(item);
        }
        int removed = db.getAllPackageInstalledSpecifiedByPackageName("com.example.removed").getId();
        // Marked removed and its removal sent, this row is one the cleanup deletes.
        db.updateAppRemoved(removed);
        db.updateAppRemoveSent(removed);
        db.databaseCleanUps(host, 20250101);
        // The cleanup must get past the row without a date and still delete the removed one.
        assertNull(db.getAllPackageInstalledSpecifiedByPackageName("com.example.removed"));
    }

    @Test
    public void errorLogsAreUploadedWhenTheHostLeaves() {
        // A unit with no ad makes the show fail with an error log whose text holds Code:404.
        server.addUnitWithoutAd("NO-AD", "rewarded");
        Dallero.newInstance(host).showAd("NO-AD");
        runUntil(() -> !new MySqliteHandler(host).getAllLogs().isEmpty());
        VodController.destroy(host);
        // Destroying the host uploads the logs through setsdklog and empties the table.
        runUntil(() -> new MySqliteHandler(host).getAllLogs().isEmpty());
        assertTrue(server.requests("setsdklog").get(0).contains("Code:404"));
    }

    @Test
    public void hostLifecycleHooksPauseHideAndEndTheAd() {
        DalleroVideoController bar = startAd();
        // The host's playerStateChange hook pauses the ad on false and resumes it on true.
        VodController.playerStateChange(false);
        assertFalse(adPlayer(host).getPlayWhenReady());
        VodController.playerStateChange(true);
        assertTrue(adPlayer(host).getPlayWhenReady());

        // After a configuration change the bar hides at once and reappears later.
        VodController.configurationChanged();
        assertEquals(View.INVISIBLE, bar.getVisibility());
        runUntil(() -> bar.getVisibility() == View.VISIBLE);

        // Destroy clears adView and brings the content back ready but paused.
        VodController.destroy(host);
        assertNull(VodController.adView);
        runUntil(() -> contentShown() && content().getPlaybackState() == Player.STATE_READY);
        assertFalse(content().getPlayWhenReady());
    }

    @Test
    public void anAdShownFromANewHostActivityIsBuiltInIt() {
        host = openHost(server).get();
        // The ad's controller is built in the newer host, not the one setup opened.
        assertSame(host, startAd().getContext());
    }

    @Test
    public void cappingByCountShowsTheAdEverySecondTime() {
        // Unit "CAPPED" is an interstitial capped by "count" with "2", using ad id 102.
        server.addUnit("CAPPED", "interstitial", "count", "2", 102, "00:08", "00:03", PACKAGE);
        int[] vastRequests = new int[3];
        for (int i = 0; i < 3; i++) {
            // A copy of the call number, because the lambda cannot capture the changing loop
            // index.
            int showing = i + 1;
            Dallero.newInstance(host).showAd("CAPPED");
            // Each round waits for its own getunitad call and for the processor to finish before
            // counting VAST requests.
            runUntil(() -> server.requests("getunitad").size() == showing && !MainProcessor.getInstance(host).isProcessRun());
            vastRequests[i] = server.requests("/api/vast/").size();
        }
        // VAST counts after each call: 0, 1, 1, so only the second of three calls fetched an ad.
        assertEquals("[0, 1, 1]", Arrays.toString(vastRequests));
    }

    @Test
    public void cappingByTimeShowsTheAdOnceItsIntervalHasPassed() throws Exception {
        server.addUnit("TIMED", "interstitial", "time", "1", 102, "00:08", "00:03", PACKAGE);
        Dallero.newInstance(host).showAd("TIMED"); // the first call keeps its time: then an ad a minute at most
        runUntil(() -> server.requests("getunitad").size() == 1 && !MainProcessor.getInstance(host).isProcessRun());
        MySqliteHandler units = new MySqliteHandler(host);
        // The three spaces match the layout the unit's stored date uses, so parse and format read
        // and write the same text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        long kept = format.parse(units.getAdUnit("TIMED").getDate()).getTime();
        // The kept time moves back 330000 ms, that is, 5.5 minutes, past the interval.
        units.updateAdUnit(format.format(new Date(kept - 330000)), "TIMED", AdUnitTypes.INTERSTITIAL, "TIMED", true);
        Dallero.newInstance(host).showAd("TIMED"); // five and a half minutes later
        runUntil(() -> server.requests("getunitad").size() == 2 && !MainProcessor.getInstance(host).isProcessRun());
        // One VAST request in total: the first call fetched none, and the second, after the
        // interval, fetched one.
        assertEquals(1, server.requests("/api/vast/").size());
    }

    @Test
    public void aFailedUnitOrVastReturnsToTheContent() {
        server.addUnitWithoutAd("NO-AD", "rewarded");
        for (String unit : new String[]{"UNKNOWN", "NO-AD"}) {
            // The content is paused first, so its playing again shows that the SDK resumed it.
            content().setPlayWhenReady(false);
            Dallero.newInstance(host).showAd(unit);
            runUntil(() -> !MainProcessor.getInstance(host).isProcessRun() && contentShown()
                    && content().getPlayWhenReady());
        }
        // An unknown unit fails before any VAST call, and the unit without an ad makes the single
        // one.
        assertEquals(1, server.requests("/api/vast/").size());
    }

    @Test
    public void aTerminalTrackerClosesTheQueueAndItsAnswerEndsTheAd() {
        MainProcessor processor = MainProcessor.getInstance(host);
        // The processor is marked running so its end can be observed.
        processor.changeProcessStatus(true);
        TrackerHandler tracker = new TrackerHandler(host, processor, true);
        tracker.setAdItems("7", "U", server.url("/t/7/skip"));
        tracker.addTrackerToList(server.url("/t/7/start"), Tracker.TRACK_START);
        tracker.addTrackerToList(server.url("/t/7/complete"), Tracker.TRACK_COMPLETE);
        tracker.addTrackerToList(server.url("/t/7/firstQuartile"), Tracker.TRACK_FIRST_QUARTILE);
        // A tracker added after the terminal complete is not queued, so only 2 of the 3 calls add
        // one.
        assertEquals(2, tracker.getTrackerListSize());
        tracker.startTracking();
        runUntil(() -> !processor.isProcessRun());
        // Start and complete go in order, and the complete's answer ends the process.
        assertEquals(Arrays.asList("GET /t/7/start", "GET /t/7/complete"), server.requests(" /t/7/"));
    }

    @Test
    public void aTerminalTrackerThatKeepsFailingStillEndsTheAd() {
        MainProcessor processor = MainProcessor.getInstance(host);
        processor.changeProcessStatus(true);
        TrackerHandler tracker = new TrackerHandler(host, processor, true);
        tracker.setAdItems("7", "U", server.url("/t/7/skip"));
        // The /gone/ path keeps this complete tracker failing.
        tracker.addTrackerToList(server.url("/gone/7/complete"), Tracker.TRACK_COMPLETE);
        tracker.startTracking();
        runUntil(() -> !processor.isProcessRun());
        // The failing terminal tracker still ends the process and leaves the list empty.
        assertEquals(0, tracker.getTrackerListSize());
    }

    @Test
    public void unsentTrackersArePersistedOnDestroyUnlessTheAdWasClicked() {
        // A null processor and false flag are enough here, as only the trackers' persistence on
        // destroy is checked.
        TrackerHandler played = new TrackerHandler(host, null, false);
        played.setAdItems("8", "U", server.url("/t/8/skip"));
        played.addTrackerToList(server.url("/t/8/impression"), Tracker.TRACK_IMPRESSION);
        played.destroy();
        TrackerHandler clicked = new TrackerHandler(host, null, false);
        clicked.setAdItems("9", "U", server.url("/t/9/skip"));
        clicked.addTrackerToList(server.url("/t/9/click"), Tracker.TRACK_CLICK);
        clicked.destroy();
        List<String> kept = new ArrayList<>();
        for (TrackerTableItem item : new MySqliteHandler(host).getUnsentTrackers()) {
            kept.add(item.getAdId() + ":" + item.getTrackerType());
        }
        // The played ad kept its impression (type 1) plus a type-7 row, while the clicked ad kept
        // nothing.
        assertEquals(Arrays.asList("8:1", "8:7"), kept);
    }
}
