/*
 * Drives an ad SDK end to end under Robolectric and prints each step instead of asserting.
 * openHost points the SDK's config at a running DalleroAdServer, makes every media file report 8
 * s, and starts Host. Host's onCreate hands the SDK its player view, the HLS content and the key,
 * and its lifecycle callbacks forward resume, pause, configuration changes and destroy to
 * VodController. The run test then calls showAd twice and steps the main looper through runUntil.
 * It finds the ad's player with adPlayer, which looks at the first child of the host's player
 * view, and find, which searches the view tree. The server must be started before openHost,
 * because its URLs are read there.
 */
package com.dallero.sdk.inadvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.sdk.inadvideo.ADView.ADsReceiver;
import com.dallero.sdk.inadvideo.ADView.Dallero;
import com.dallero.sdk.inadvideo.ADView.VodController;
import com.dallero.sdk.inadvideo.Store.ConfigStore;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.View.Video.DalleroVideoController;
import com.dallero.server.DalleroAdServer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Dallero SDK's example (README): a host activity plays a film in its SimpleExoPlayerView and lets the SDK show
 * an ad in it, against the ad server's stand-in, in Robolectric; it prints the ad's steps and the trackers that
 * arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DalleroExample {

    /** The publisher key the host was given. */
    public static final String KEY = "publisher-key";

    /** What a host does: its player with the content, the SDK's calls and lifecycle hooks. */
    public static class Host extends Activity {
        /**
         * Made in onCreate; adPlayer treats a SimpleExoPlayerView as this view's first child as
         * the sign that an ad is on screen.
         */
        public SimpleExoPlayerView playerView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            playerView = new SimpleExoPlayerView(this);
            // The content player is created here and released in onDestroy; the track selector
            // picks bitrates from the bandwidth meter's estimates.
            playerView.setPlayer(ExoPlayerFactory.newSimpleInstance(this,
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()))));
            setContentView(playerView);
            // The film URL comes from the "content" extra, which openHost always sets.
            MediaSource content = new HlsMediaSource(Uri.parse(getIntent().getStringExtra("content")),
                    new DefaultDataSourceFactory(this, Util.getUserAgent(this, "DalleroExample")), null, null);
            // The player view and the content are handed over before setToken; after the token,
            // the test waits for a device id and an initialize-vod request.
            Dallero dallero = Dallero.newInstance(this);
            dallero.setUserExoPLayer(playerView, content);
            dallero.setToken(KEY);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Runs after super.onResume, while onPause calls its counterpart before super.onPause,
            // so the SDK hears of a pause while the activity is still resumed.
            VodController.playerStateChange(true);
        }

        @Override
        protected void onPause() {
            VodController.playerStateChange(false);
            super.onPause();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            VodController.configurationChanged();
        }

        @Override
        protected void onDestroy() {
            // The SDK is let go before the content player is released and before super.onDestroy.
            VodController.destroy(this);
            playerView.getPlayer().release();
            super.onDestroy();
        }
    }

    /** Points the SDK at the server, lets the device play any media (8 s long) and opens the host with a film. */
    public static ActivityController<Host> openHost(DalleroAdServer server) {
        // Both base URLs are taken from the running server, so the server must be started before
        // this call; the VAST base is a sub-path of the same server.
        ConfigStore.setSdkBaseUrl(RuntimeEnvironment.getApplication(), server.url("/"));
        ConfigStore.setVastBaseUrl(RuntimeEnvironment.getApplication(), server.url("/api/vast/"));
        // Every data source gets an 8000 ms duration and a 200 ms preparation delay, so an ad ends
        // after 8 s of looper clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .putExtra("content", server.url("/films/film.m3u8"));
        // setup() runs create, start, postCreate, resume and visible, so onResume has already
        // reached VodController when this returns.
        return Robolectric.buildActivity(Host.class, intent).setup();
    }

    /** Runs the main looper on (100 ms of its clock a step) until the condition holds, for at most 30 s. */
    public static void runUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock, so the
        // looper clock can run well past 30 s before this gives up.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Each step runs the tasks due in the next 100 ms of looper time; the ad's 2000 ms
            // mark and its end are reached this way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short sleep gives background threads and network replies time to land
                // between looper steps.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking the root before its children, so the first match in child
        // order wins; returns null when no view matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        DalleroAdServer server = new DalleroAdServer();
        server.start();
        // Sets up one rewarded unit, VOD-1, serving ad 101; the package named last is the one the
        // PACKAGE_ADDED broadcast below names before the test waits for /install/101.
        server.addUnit("VOD-1", "rewarded", "count", "1", 101, "00:08", "00:03", "com.example.advertised");
        ActivityController<Host> controller = openHost(server);
        Host host = controller.get();
        System.out.println("Dallero SDK " + Dallero.newInstance(host).getDalleroVersion() + " in a host activity,"
                + " ad server stand-in at " + server.url("/"));
        // The test treats -1 as no device id yet, and it also waits until the server has logged an
        // initialize-vod request.
        runUntil(() -> DataStore.getDeviceId(host) != -1 && !server.requests("initialize-vod").isEmpty());
        System.out.println("1. setToken: resource pack on disk " + FileHandler.canGetZipFile(host)
                + ", device registered as " + DataStore.getDeviceId(host) + ", SDK initialised");

        Dallero.newInstance(host).showAd("VOD-1");
        System.out.println("2. showAd(\"VOD-1\"): loading shown over the film");
        // adPlayer is null until an ad view is the first child, so the null check comes first;
        // STATE_READY means the ad video has been prepared.
        runUntil(() -> adPlayer(host) != null && adPlayer(host).getPlaybackState() == Player.STATE_READY);
        System.out.println("   unit config, VAST of ad 101, its video ready in the host's view");
        // At 2000 ms into the ad, the host is paused and then resumed, so the prints show what the
        // lifecycle hooks did to the ad's playWhenReady.
        runUntil(() -> adPlayer(host).getCurrentPosition() >= 2000);
        controller.pause();
        System.out.println("   host paused at " + adPlayer(host).getCurrentPosition() + " ms: ad playing "
                + adPlayer(host).getPlayWhenReady());
        controller.resume();
        System.out.println("   host resumed: ad playing " + adPlayer(host).getPlayWhenReady());
        // The film's playWhenReady turns true once the ad has finished and playback is handed
        // back.
        runUntil(() -> host.playerView.getPlayer().getPlayWhenReady());
        System.out.println("3. the ad played to its end: the film plays, from "
                + host.playerView.getPlayer().getCurrentPosition() + " ms");

        // The film is paused first, so step 4 can show it comes back still paused.
        host.playerView.getPlayer().setPlayWhenReady(false);
        Dallero.newInstance(host).showAd("VOD-1");
        // Taps only once the call-to-action view is fully opaque (alpha 1).
        runUntil(() -> adPlayer(host) != null && find(host.playerView, DalleroVideoController.class) != null
                && find(host.playerView, DalleroVideoController.class).getLinAction().getAlpha() == 1f);
        find(host.playerView, DalleroVideoController.class).getLinAction().performClick();
        // Takes the activity the tap started right after the tap.
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The ad is over once the first child is no longer a SimpleExoPlayerView and the film's
        // player is ready again.
        runUntil(() -> !(host.playerView.getChildAt(0) instanceof SimpleExoPlayerView)
                && host.playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        System.out.println("4. second ad (the film paused for it), its call to action tapped: opens "
                + opened.getAction() + " " + opened.getData() + "; the film is back, paused at "
                + host.playerView.getPlayer().getCurrentPosition() + " ms");
        // the system hands PACKAGE_ADDED to the manifest's receiver (Robolectric's own delivery ignores its data scheme)
        new ADsReceiver().onReceive(host, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.advertised")));
        // Both the install tracker and the click tracker of ad 101 must reach the server before
        // step 5 is printed.
        runUntil(() -> !server.requests("/install/101").isEmpty() && !server.requests("/t/101/click").isEmpty());
        System.out.println("5. the advertised app installed: its install attribution sent");

        // destroy runs Host.onDestroy, which lets the SDK go and releases the content player.
        controller.pause().stop().destroy();
        System.out.println("6. host closed: the SDK let go of it, error logs left to upload "
                + new MySqliteHandler(host).getAllLogs().size());

        System.out.println("requests that reached the ad server:");
        for (String request : server.requests("")) System.out.println("   " + request);
        System.out.println("trackers that arrived:");
        for (String request : server.requests(" /t/")) System.out.println("   " + request);
        for (String request : server.requests(" /install/")) System.out.println("   " + request);
        server.stop();
    }

    /** The ad's player, while the SDK shows an ad in the host's view. */
    public static SimpleExoPlayer adPlayer(Host host) {
        // Any first child other than a SimpleExoPlayerView gives null, meaning no ad is shown.
        View first = host.playerView.getChildAt(0);
        return first instanceof SimpleExoPlayerView ? ((SimpleExoPlayerView) first).getPlayer() : null;
    }
}
