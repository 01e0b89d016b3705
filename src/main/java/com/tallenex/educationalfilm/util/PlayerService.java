/*
 * Runs a background media player as a started service driven entirely by intent actions:
 * getNewIntent builds the start request, onStartCommand sends each action string to a private
 * handler, and every handler works on the one SimpleExoPlayer created in onCreate. A start
 * prepares a media source from the intent extras, posts an ongoing foreground notification whose
 * stop and play/pause buttons send further actions back to this service, and begins playback.
 * While playing, a Timer broadcasts position, duration and play state locally once a second under
 * the update action. Stopping cancels the timer, removes the notification and broadcasts a stop
 * flag.
 */
package com.tallenex.educationalfilm.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.model.ProductFile;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class PlayerService extends Service {

    private static final String TAG = PlayerService.class.getSimpleName();
    /**
     * One id is shared by startForeground, notify and cancel, so every update replaces the same
     * notification.
     */
    public static final int NOTIFICATION_ID = 1204;
    /**
     * Keys for extras on the local update broadcast, read by whoever registers for that action.
     */
    public static final String KEY_SERVICE_STOP_EXTRA = "key_service_stop_extra";
    public static final String KEY_DURATION_EXTRA = "key_duration_extra";
    public static final String KEY_CURRENT_POSITION_EXTRA = "key_current_position_extra";
    public static final String KEY_SEEK_PROGRESS_EXTRA = "key_seek_progress_extra";
    public static final String KEY_AVATAR_EXTRA = "key_avatar_extra";
    public static final String KEY_NOW_PLAYING_EXTRA = "key_now_playing_extra";
    public static final String KEY_PRODUCT_ID_EXTRA = "key_player_product_id_extra";

    /**
     * Private keys: only getNewIntent writes these extras and only readyMediaSource reads them.
     */
    private static final String KEY_EXTRA_VIDEO_URL = "key_url_extra";
    private static final String KEY_TYPE_EXTRA = "key_source_type_extra";

    /**
     * Created once per service instance in onCreate and released in onDestroy; each later start
     * re-prepares this same player instead of building a new one.
     */
    private SimpleExoPlayer mExoPlayer;
    /**
     * Ticks every second while playing; a new one is made on each resume and it is cancelled on
     * pause (after a delay), on stop and on destroy.
     */
    private Timer mTimer;
    private MediaSource mediaSource;
    private String uri;
    /**
     * Source kind from the start intent: 2 selects HLS, 3 a progressive extractor source; any
     * other value leaves mediaSource as it was.
     */
    private int type;
    private String avatar;
    private ProductFile productFile;
    /**
     * Null until a start intent arrives; openDetailActivity treats null or 0 as no product.
     */
    private Long productId;
    private MediaSessionCompat mediaSessionCompat;

    public static Intent getCurrentIntent(Context context) {
        Log.d(TAG, "getCurrentIntent: ");
        return new Intent(context, PlayerService.class);
    }

    /**
     * Stops any running instance first, so the returned start intent begins a fresh service with
     * its own player; the caller still has to pass it to startService. productFile must be
     * non-null, since its name is logged here.
     */
    public static Intent getNewIntent(Context context, String url, int sourceType, ProductFile productFile, Long productId, String productAvatar) {
        Log.d(TAG, "getNewIntent: " + url + " , " + productFile.getName() + " , " + sourceType);
        Intent killIntent = new Intent(context, PlayerService.class);
        context.stopService(killIntent);

        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("com.tallenex.educationalfilm.action.startforeground");
        intent.putExtra(KEY_EXTRA_VIDEO_URL, url);
        intent.putExtra(KEY_TYPE_EXTRA, sourceType);
        intent.putExtra(KEY_AVATAR_EXTRA, productAvatar);
        intent.putExtra(ProductFile.class.getName(), Parcels.wrap(ProductFile.class, productFile));
        intent.putExtra(KEY_PRODUCT_ID_EXTRA, productId);
        return intent;
    }

    NotificationManagerCompat mNotificationManager;

    /**
     * Kept after start so toggle can swap the play/pause action and re-post; null until the first
     * start.
     */
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        mNotificationManager =
                NotificationManagerCompat.from(this);
        // The player exists before any command arrives, so the handlers use mExoPlayer without
        // creating it.
        readyPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.d(TAG, "onStartCommand() called with: intent = [" + intent.getAction() + "], flags = [" + flags + "], startId = [" + startId + "]");
            String action = intent.getAction();
            switch (action) {
                // Order matters here: readyMediaSource sets productFile, which start needs for the
                // notification title.
                case "com.tallenex.educationalfilm.action.startforeground":
                    readyMediaSource(intent);
                    start();
                    break;
                case "com.tallenex.educationalfilm.action.toggle":
                    toggle();
                    break;
                case "com.tallenex.educationalfilm.action.seek":

                    // The value goes straight to the player as a position in milliseconds; for
                    // example 90000 jumps to 1:30.
                    int progress = intent.getExtras().getInt(KEY_SEEK_PROGRESS_EXTRA);
                    seekTo(progress);
                    break;

                case "com.tallenex.educationalfilm.action.forward":
                    forward();
                    break;

                case "com.tallenex.educationalfilm.action.replay":
                    replay();
                    break;

                // Sent when the notification body is tapped.
                case "com.tallenex.educationalfilm.action.main":
                    Log.d(TAG, "onStartCommand: action main called");
                    openDetailActivity();
                    break;


                case "com.tallenex.educationalfilm.action.stopforeground":
                    stop();
                    break;

                default:
                    Log.d(TAG, "onStartCommand: action not handled");
                    break;
            }

            return START_STICKY;
        }

        return START_NOT_STICKY;
    }

    /**
     * Opens the product page as a VIEW intent on the URI from getUri. NEW_TASK is needed to start
     * an activity from a service, and CLEAR_TASK clears the task that will hold the activity
     * before it starts.
     */
    private void openDetailActivity() {
        if (productId == null || productId == 0) {
            return;
        }
        Intent mainActivityIntent = new Intent(this, ProductDetailActivity.class);
        mainActivityIntent.setAction(Intent.ACTION_VIEW);
        mainActivityIntent.setData(Uri.parse(getUri(this)));
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A launch failure is only printed, so playback carries on.
        try {
            startActivity(mainActivityIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public String getUri(Context context) {
        String uri = "";
        if (context != null) {
            uri = "http://"
                    + context.getString(R.string.filter_domain)
                    + context.getString(R.string.filter_prefix) + "/" +
                    productId;
            Log.d(TAG, "getUri: " + uri);
        }
        return uri;
    }

    private void readyPlayer() {
        Handler mainHandler = new Handler();

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection lets the track selector switch renditions based on measured
        // bandwidth.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

    }

    /**
     * Copies the start extras into fields that start, checkLength and openDetailActivity read
     * later, then builds the source matching type and prepares the player with it.
     */
    private void readyMediaSource(Intent intent) {
        Log.d(TAG, "readyMediaSource: ");
        if (intent.getExtras() != null) {
            uri = intent.getExtras().getString(KEY_EXTRA_VIDEO_URL);
            type = intent.getExtras().getInt(KEY_TYPE_EXTRA);
            avatar = intent.getExtras().getString(KEY_AVATAR_EXTRA);
            productFile = Parcels.unwrap(intent.getExtras().getParcelable(ProductFile.class.getName()));
            // getLong gives 0 when the extra is absent, which openDetailActivity treats as no
            // product.
            productId = intent.getExtras().getLong(KEY_PRODUCT_ID_EXTRA);
        }
        Log.d(TAG, "readyMediaSource: " + uri + " , " + type + " , " + productFile.getName());
        Handler mainHandler = new Handler();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.tallenex.educationalfilm"), bandwidthMeter);

        switch (type) {

            // HLS stream
            case 2:
                mediaSource = new HlsMediaSource(Uri.parse(uri), dataSourceFactory, null, null);
                break;

            // progressive download
            case 3:
                // Only the progressive source gets an event listener, with its callbacks posted
                // through the main-thread handler.
                mediaSource = new ExtractorMediaSource(Uri.parse(uri), dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, new MusicEventListener());
                break;

            default:
                break;
        }
        mExoPlayer.prepare(mediaSource);
    }

    /**
     * All three PendingIntents use request code 0, but their actions differ, so the system keeps
     * them as separate intents.
     */
    private void start() {
        Log.d(TAG, "start: ");

        Intent switchIntent = new Intent(this, PlayerService.class);
        switchIntent.setAction("com.tallenex.educationalfilm.action.toggle");
        PendingIntent switchPendingIntent = PendingIntent.getService(this, 0,
                switchIntent, 0);

        Intent contentIntent = new Intent(this, PlayerService.class);
        contentIntent.setAction("com.tallenex.educationalfilm.action.main");
        PendingIntent contentPendingIntent = PendingIntent.getService(this, 0,
                contentIntent, 0);

        Intent stopIntent = new Intent(this, PlayerService.class);
        stopIntent.setAction("com.tallenex.educationalfilm.action.stopforeground");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                stopIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.pargar_logo);

        // Action order is fixed: index 0 is stop and index 1 is play/pause. toggle relies on this
        // when it removes index 1, and the compact view shows both.
        mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(productFile.getName())
                .setTicker(productFile.getName())
                .setSmallIcon(R.drawable.ic_stat_ahelp_default)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 512, 512, false))
                .setContentIntent(contentPendingIntent)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_stop_white_png, getString(R.string.action_stop),
                        stopPendingIntent)
                .addAction(R.drawable.ic_pause_white_png, getString(R.string.action_pause),
                        switchPendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        // The media session and MediaStyle are only set up from Lollipop on; the session made on
        // the first start is reused on later starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSessionCompat == null)
                mediaSessionCompat = new MediaSessionCompat(this, "PlayerService");
            mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSessionCompat.setActive(true);

            mBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSessionCompat.getSessionToken())
                    .setShowActionsInCompactView(0, 1));
        }
        startForeground(NOTIFICATION_ID,
                mBuilder.build());
        // Forcing play-when-ready to false makes the toggle below take its resume branch, which
        // starts playback, the timer and the pause button.
        mExoPlayer.setPlayWhenReady(false);
        toggle();
    }

    /**
     * stopSelf only asks for destruction, so the timer cancel and the broadcast below still run;
     * onDestroy then releases the player and session.
     */
    private void stop() {
        Log.d(TAG, "stop: ");
        Log.i(TAG, "Received Stop Foreground Intent");
        mNotificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
        stopSelf();

        if (mTimer != null) {
            mTimer.cancel();
        }

        // Only this message carries KEY_SERVICE_STOP_EXTRA true; the periodic updates never set
        // it.
        Intent intent = new Intent("com.tallenex.educationalfilm.action.update");
        intent.putExtra(KEY_SERVICE_STOP_EXTRA, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Flips play-when-ready and keeps the notification's play/pause button in step. Resume
     * schedules a new timer that ticks at once and then every 1000 ms; pause stops it.
     */
    private void toggle() {
        Log.d(TAG, "toggle: ");
        if (mExoPlayer != null) {
            Intent switchIntent = new Intent(this, PlayerService.class);
            switchIntent.setAction("com.tallenex.educationalfilm.action.toggle");
            PendingIntent switchPendingIntent = PendingIntent.getService(this, 0,
                    switchIntent, 0);

            if (!mExoPlayer.getPlayWhenReady()) {
                mExoPlayer.setPlayWhenReady(true);
                mTimer = new Timer();
                mTimer.scheduleAtFixedRate(new LengthTimerTask(), 0, 1000L);

                if (mBuilder != null) {
                    // Removes the old play/pause action at index 1 and appends the new one, which
                    // puts it back at index 1 behind stop.
                    mBuilder.mActions.remove(1);
                    mBuilder.addAction(R.drawable.ic_pause_white_png, getString(R.string.action_pause),
                            switchPendingIntent);
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

                }

            } else {
                if (mTimer != null) {
                    // Cancelling 2000 ms later lets the timer send a few more updates after the
                    // pause, so listeners see the paused state. The local copy keeps the delayed
                    // cancel aimed at this timer even if a resume replaces mTimer in the meantime.
                    final Timer timer = mTimer;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                        }
                    }, 2000);
                }
                mExoPlayer.setPlayWhenReady(false);
                if (mBuilder != null) {
                    mBuilder.mActions.remove(1);
                    mBuilder.addAction(R.drawable.ic_play_white_png, getString(R.string.action_play),
                            switchPendingIntent);
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


                }

            }
        }
    }

    /**
     * Skips 10 s ahead only when at least 10 s remain; with duration 60000, position 52000 does
     * nothing, while 50000 seeks to 60000.
     */
    private void forward() {
        long duration = mExoPlayer.getDuration();
        long currentPosition = mExoPlayer.getCurrentPosition();
        if (currentPosition <= duration - 10 * 1000) {

            long nextSeek = (currentPosition + 10 * 1000);
            mExoPlayer.seekTo(nextSeek);
        }
    }

    /**
     * Seeks 10 s back from the current position; for example 25000 becomes 15000.
     */
    private void replay() {
        long currentPosition = mExoPlayer.getCurrentPosition();
        long nextSeek = (currentPosition - 10 * 1000);
        mExoPlayer.seekTo(nextSeek);

    }

    private void seekTo(int progress) {
        Log.d(TAG, "seekTo() called with: progress = [" + progress + "]");
        mExoPlayer.seekTo(progress);
    }

    /**
     * Runs on the Timer thread each tick and broadcasts position and duration (both cast to int
     * milliseconds), play state, avatar and the product file to local receivers of the update
     * action.
     */
    private void checkLength() {
        if (mExoPlayer == null) {
            Log.d(TAG, "checkLength: exo player is null");
            return;
        }
        int currentPosition = (int) mExoPlayer.getCurrentPosition();
        int duration = (int) mExoPlayer.getDuration();
        Log.d(TAG, "checkLength: " + duration + " , " + currentPosition);
        Intent intent = new Intent("com.tallenex.educationalfilm.action.update");
        intent.putExtra(KEY_DURATION_EXTRA, duration);
        intent.putExtra(KEY_CURRENT_POSITION_EXTRA, currentPosition);
        intent.putExtra(KEY_NOW_PLAYING_EXTRA, mExoPlayer.getPlayWhenReady());
        intent.putExtra(KEY_AVATAR_EXTRA, avatar);
        intent.putExtra(ProductFile.class.getName(), Parcels.wrap(ProductFile.class, productFile));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        // Started-only service: binding returns no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Releases what onCreate and start acquired: the player, any running timer and the media
        // session.
        mExoPlayer.release();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mediaSessionCompat != null) {
            mediaSessionCompat.release();
        }
        super.onDestroy();
    }


    /**
     * Attached only to the progressive source; load errors are ignored.
     */
    private class MusicEventListener implements ExtractorMediaSource.EventListener {

        @Override
        public void onLoadError(IOException error) {

        }
    }

    private class LengthTimerTask extends TimerTask {
        @Override
        public void run() {
            checkLength();

        }
    }
}
