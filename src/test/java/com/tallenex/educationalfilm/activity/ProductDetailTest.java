/*
 * Tests ProductDetailActivity and the video player, music service and downloads it starts, against
 * AppRule's API server. The page field holds the product page currently built; open() destroys it,
 * then builds the next page from one of the first ten products of module 103 and waits until
 * detail_pb is hidden. Tests that need a user call app.signIn first, so api() and the app both
 * carry the user's token. Media lengths come from ShadowMediaPlayer's info provider, downloads
 * from ShadowDownloadManager with a download package installed and storage mounted. Saved state is
 * read back through MainApplication's DAO session or from the server.
 */
package com.tallenex.educationalfilm.activity;

import static com.tallenex.educationalfilm.AppRule.tap;
import static com.tallenex.educationalfilm.AppRule.texts;
import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallenex.educationalfilm.AppRule;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.model.DownloadResult;
import com.tallenex.educationalfilm.model.ProductComment;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.VideoSource;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.PlayerService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The product page, its players and the downloads, opened by the intent that the product lists build. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Each test gets its own server and database, so bookmarks, comments, orders and watched
     * lengths start empty.
     */
    @Rule
    public final AppRule app = new AppRule();
    /**
     * The controller of the last page opened; open() destroys it before building the next one, and
     * null means there is nothing to close.
     */
    private ActivityController<ProductDetailActivity> page;

    @Test
    public void showsAMovieAMusicACollectionAndAGenericProduct() throws Exception {
        // Product 1 is a movie: it has three file tabs, and the last one, index 2, is selected on
        // open.
        ProductDetailActivity movie = open(1);
        assertEquals(Arrays.asList("فایل ها", "صوتی ها", "ویدیوها"), tabs(movie));
        assertEquals(2, ((TabLayout) movie.findViewById(R.id.detail_files_tab_layout)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.detail_purchase_layout).getVisibility());
        // Comments and related products load after the page itself, so they are polled rather than
        // read at once.
        waitFor(() -> ((RecyclerView) movie.findViewById(R.id.detail_comments_recycler_view)).getChildCount() == 2);
        waitFor(() -> texts(movie.findViewById(R.id.detail_related_list_related)).contains("کتاب فیزیک"));
        assertEquals("دیگر محصولات استودیو دانش", text(movie, R.id.detail_related_producer_title));

        ProductDetailActivity music = open(2);
        // The music product has only the audio tab and no purchase layout.
        assertEquals(Arrays.asList("صوتی ها"), tabs(music));
        assertEquals(View.GONE, music.findViewById(R.id.detail_purchase_layout).getVisibility());

        ProductDetailActivity collection = open(4);
        // Product 4 shows a collection list that holds both of its products.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.detail_collection_list).getVisibility());
        assertTrue(texts(collection.findViewById(R.id.detail_collection_list))
                .containsAll(Arrays.asList("آموزش ریاضی پایه", "کتاب فیزیک")));

        ProductDetailActivity generic = open(3);
        assertEquals(Arrays.asList("فایل ها"), tabs(generic));
        // The generic product has only the files tab, and its pager loads the file rows after the
        // page does.
        waitFor(() -> texts(generic.findViewById(R.id.detail_files_view_pager)).contains("کتاب"));
    }

    @Test
    public void aSecondProductPageLeavesTheFirstPagesTabs() throws Exception {
        ProductDetailActivity movie = open(1);
        // The first page is paused and stopped but not destroyed, and page is cleared so open()
        // leaves it alive under the next page.
        page.pause().stop(); // kept under the next page
        page = null;
        open(3);
        // Opening product 3, which has one tab, must leave the first page's pager with its 3
        // pages.
        assertEquals(3, ((ViewPager) movie.findViewById(R.id.detail_files_view_pager)).getAdapter().getCount());
    }

    @Test
    public void bookmarksOnlyWhenLoggedIn() throws Exception {
        ProductDetailActivity guest = open(3);
        // The server's request count is taken before the click, so an equal count afterwards
        // proves a guest's bookmark sends no request.
        int requests = app.api.requestCount();
        guest.findViewById(R.id.detail_bookmark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ابتدا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        // A guest's bookmark tap must open the AuthDialog fragment as well as showing the toast.
        assertNotNull(guest.getSupportFragmentManager().findFragmentByTag(AuthDialog.FRAGMENT_NAME));
        assertEquals(requests, app.api.requestCount());

        app.signIn("09121111111");
        ProductDetailActivity user = open(3);
        user.findViewById(R.id.detail_bookmark).performClick();
        waitFor(() -> "به نشان‌شده‌ها افزوده شد".equals(ShadowToast.getTextOfLatestToast()));
        // The bookmark is checked on the server through the signed-in token: one entry after
        // adding, none after the toolbar button removes it.
        assertEquals(1, api().getBookmarks().execute().body().size());
        user.findViewById(R.id.detail_toolbar_bookmark).performClick();
        waitFor(() -> "از نشان‌شده‌ها برداشته شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().getBookmarks().execute().body().isEmpty());
    }

    @Test
    public void sharesItsNameAndLink() throws Exception {
        ProductDetailActivity activity = open(1);
        activity.findViewById(R.id.detail_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the product name, a newline, then the product's link.
        assertEquals("آموزش ریاضی پایه\nhttp://service.example/product/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void allCommentsWithTheRatings() throws Exception {
        ProductDetailActivity activity = open(1);
        waitFor(() -> activity.findViewById(R.id.detail_comments_more_text_view).isShown());
        activity.findViewById(R.id.detail_comments_more_text_view).performClick();
        waitFor(() -> activity.findViewById(R.id.detail_comments_list) != null
                && ((RecyclerView) activity.findViewById(R.id.detail_comments_list)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.detail_comments_list)).getAdapter().getItemCount());
        assertEquals("4.5", text(activity, R.id.detail_comments_rank));
        // The rank is the mean of the scores: one 5 and one 4 give (5 + 4) / 2 = 4.5, matching the
        // counts of 1, 1 and 0 below.
        assertEquals("2 نظر", text(activity, R.id.detail_comments_comment_count));
        assertEquals(Arrays.asList("1", "1", "0"), Arrays.asList(text(activity, R.id.rate_5_count),
                text(activity, R.id.rate_4_count), text(activity, R.id.rate_3_count)));
        assertTrue(texts(activity.findViewById(R.id.detail_comments_list)).containsAll(Arrays.asList("رضا", "مفید بود")));
    }

    @Test
    public void ratesAndComments() throws Exception {
        app.signIn("09121111111");
        ProductDetailActivity activity = open(2);
        activity.findViewById(R.id.detail_add_comment_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The comment dialog is the latest dialog once the click has run on the looper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_text)).setText("زیبا بود");
        ((RatingBar) dialog.findViewById(R.id.dialog_comment_rate_bar)).setRating(4);
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
        waitFor(() -> "نظر شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        ProductComment comment = api().getComments(2).execute().body().get(0);
        // The server's first comment for product 2 must hold the typed text and the rating of 4 as
        // its score.
        assertEquals(Arrays.asList("زیبا بود", 4), Arrays.asList(comment.getText(), comment.getScore()));
    }

    @Test
    public void fullDescriptionAndSpecs() throws Exception {
        ProductDetailActivity activity = open(1);
        activity.findViewById(R.id.detail_specs_description_more_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The description is shown as raw HTML, tags included, once the full text is opened.
        assertEquals("<p>آموزش گام به گام ریاضی</p>", text(activity, R.id.detail_description_text_view));
        assertEquals("استودیو دانش", text(activity, R.id.detail_specs_producer));
        assertEquals("علوم، ریاضی، دبستان", text(activity, R.id.detail_specs_category));
        assertEquals("مریم احمدی، علی رضایی", text(activity, R.id.detail_specs_cast));
        assertEquals("0 ساعت و 22 دقیقه", text(activity, R.id.detail_specs_length));
    }

    @Test
    public void promotionsPagerPlaysAPromotionVideoOnAPageOpenedByItsLink() throws Exception {
        // The page is opened by its link rather than by a list's intent, so it must read the
        // product id from the URI.
        page = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/product/1"))).setup();
        ProductDetailActivity activity = page.get();
        RecyclerView strip = activity.findViewById(R.id.detail_specs_promotion_list);
        // The promotion strip fills after the page loads and must hold two entries.
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.promotions_pager_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        List<VideoSource> sources = Parcels.unwrap(video.getParcelableExtra(VideoSource.class.getName()));
        assertEquals("http://service.example/promo/901.m3u8", sources.get(0).getUrl());
        // The video player receives a Parceler-wrapped list of sources; the first carries the
        // promotion's stream URL and a log of type pc.
        assertEquals("pc", sources.get(0).getVideoLog().getType());
    }

    @Test
    public void thePromotionVideosPlayerIsReleasedWhenThePageLoadsAgain() throws Exception {
        // Each MediaPlayer reports a 60000 ms duration with no preparation delay, so playback can
        // reach its ready state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProductDetailActivity activity = open(1);
        activity.findViewById(R.id.detail_promotion_controller).performClick();
        // The first player is kept so it can be compared with the player built when the page loads
        // again.
        SimpleExoPlayer first = ((SimpleExoPlayerView) activity.findViewById(R.id.detail_promotional_video)).getPlayer();
        waitFor(() -> first.getPlaybackState() == Player.STATE_READY);
        activity.findViewById(R.id.detail_specs_description_more_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed(); // back from the description, the page loads again
        // Coming back from the description loads the page again, which must build a new player and
        // leave the old one idle.
        waitFor(() -> ((SimpleExoPlayerView) activity.findViewById(R.id.detail_promotional_video)).getPlayer() != first);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void playsAVideoFileAndResumesItWhereItWasLeft() throws Exception {
        // The file is 600000 ms long, so 90 seconds of playback stays well inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        app.signIn("09121111111");
        tap(open(1).findViewById(R.id.detail_files_view_pager), "قسمت اول");
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        // The first play starts from position 0, since nothing has been watched yet.
        assertEquals(0L, intent.getLongExtra("key_seek_position_extra", -1));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        player.pause().stop().destroy();
        // Destroying the player after 90 seconds on the clock must report 90 as the watched length
        // to the server.
        waitFor(() -> watchedLength(1) == 90);

        tap(open(1).findViewById(R.id.detail_files_view_pager), "قسمت اول");
        intent = shadowOf(page.get()).getNextStartedActivity();
        // The second play starts at 90, and one more second followed by a pause must raise the
        // watched length to 91.
        assertEquals(90L, intent.getLongExtra("key_seek_position_extra", -1));
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.pause();
        waitFor(() -> watchedLength(1) == 91);
    }

    @Test
    public void aPaidEpisodeIsQueuedOnlyOnceItsProductIsBought() throws Exception {
        app.signIn("09121111111");
        // Before any purchase only episode 101 is handed to the player.
        assertEquals(Arrays.asList(101L), queuedFiles());
        api().purchase(7, "device", 1, "product", new JsonObject()).execute();
        app.api.markPaid(app.api.lastOrderId()); // the billing stand-in: this test's own call
        // The first purchase call creates an order, markPaid marks it paid, and the second call
        // then completes the purchase.
        api().purchase(7, "device", 1, "product", new JsonObject()).execute();
        // Once the product is bought the paid episode 102 joins the queue after 101.
        assertEquals(Arrays.asList(101L, 102L), queuedFiles());
    }

    @Test
    public void playsMusicInTheBackgroundWithItsControls() throws Exception {
        // The track is 150000 ms long, which the seek bar must use as its maximum.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 0));
        app.signIn("09121111111");
        ProductDetailActivity activity = open(2);
        tap(activity.findViewById(R.id.detail_files_view_pager), "آواز باران");
        // The tap only starts PlayerService; the test builds the service from that intent by hand
        // and delivers later commands with onStartCommand.
        PlayerService service = Robolectric.buildService(PlayerService.class, nextPlayerIntent()).create()
                .startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("آواز باران", notification.extras.getString(Notification.EXTRA_TITLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SeekBar progress = activity.findViewById(R.id.player_progress);
        // Five seconds on the clock give a progress of 5000 ms, which is 5 in whole seconds.
        waitFor(() -> progress.getMax() == 150000 && progress.getProgress() / 1000 == 5);

        activity.findViewById(R.id.player_forward).performClick();
        service.onStartCommand(nextPlayerIntent(), 0, 2);
        // The forward button skips ahead, so 5 seconds become 15.
        waitFor(() -> progress.getProgress() / 1000 == 15);
        activity.findViewById(R.id.player_toggle).performClick();
        service.onStartCommand(nextPlayerIntent(), 0, 3);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // After pausing, the notification's second action must read as the play label.
        assertEquals("پخش", shadowOf(manager).getNotification(PlayerService.NOTIFICATION_ID).actions[1].title);

        activity.findViewById(R.id.player_toolbar_close).performClick(); // first it collapses to its toolbar
        assertTrue(activity.isPlayerCollapsed());
        activity.findViewById(R.id.player_toolbar_close).performClick(); // then it stops the music
        // Each button sends a new command to the service; it is delivered with the next start id,
        // here 4.
        service.onStartCommand(nextPlayerIntent(), 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The second close must stop the service itself, not just collapse the player.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aProductLinkOpensItsPageAsThePlayersNotificationDoes() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/product/4"));
        assertEquals(ProductDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        page = Robolectric.buildActivity(ProductDetailActivity.class, link).setup();
        waitFor(() -> texts(page.get().findViewById(R.id.detail_collection_list)).contains("کتاب فیزیک"));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 0));
        ProductFile file = new ProductFile();
        file.setName("آواز باران");
        PlayerService service = Robolectric.buildService(PlayerService.class, PlayerService.getNewIntent(
                RuntimeEnvironment.getApplication(), "http://service.example/hls/201.m3u8", 2, file, 2L, "")).create()
                .startCommand(0, 1).get();
        // The main action, as the player's notification sends it, must open the page of product 2,
        // the id passed to getNewIntent.
        service.onStartCommand(new Intent(service, PlayerService.class).setAction("com.tallenex.educationalfilm.action.main"), 0, 2);
        assertEquals("http://service.example/product/2", shadowOf(service).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLinkWithoutAProductIdClosesThePage() {
        page = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/product/"))).setup();
        // A link with nothing after /product/ finishes the page at once.
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void downloadsAFileCancelsADownloadAndOpensADownloadedFile() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo downloads = new PackageInfo(); // the device's download service
        downloads.packageName = "com.android.providers.downloads";
        // Installing the download provider package makes the app see the device's download service
        // as present.
        shadowOf(context.getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // The shadow download manager records requests, so the test can read their URIs, headers
        // and destinations and set their progress.
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        app.signIn("09121111111");

        ProductDetailActivity movie = open(1); // a video in the quality chosen, then cancelled
        row(movie.findViewById(R.id.detail_files_view_pager), "قسمت اول").findViewById(R.id.detail_file_download_icon)
                .performClick();
        // The download icon asks for a quality first, and the chosen 480p must give a single
        // request for the matching file.
        tap(dialogShowing(R.id.dialog_quality_list).findViewById(R.id.dialog_quality_list), "480p");
        assertEquals(1, downloadManager.getRequestCount());
        DownloadManager.Request request = downloadManager.getRequest(downloadResults().get(0).getDownloadId());
        // The request's URI joins the server URL, media/file/, the file id 101 and the chosen
        // quality.
        assertEquals(app.api.url() + "media/file/101_480p.mp4", shadowOf(request).getUri().toString());
        tap(movie.findViewById(R.id.detail_files_view_pager), "قسمت اول");
        // Tapping the row while it downloads asks whether to cancel, and yes removes both the
        // request and its DownloadResult row.
        dialogShowing(R.id.toaster_yes).findViewById(R.id.toaster_yes).performClick();
        assertEquals("دانلود لغو شد", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloadManager.getRequestCount());
        assertTrue(downloadResults().isEmpty());

        ProductDetailActivity article = open(5); // a file: asked, downloaded by the device, kept and opened
        tap(article.findViewById(R.id.detail_files_view_pager), "مقاله");
        dialogShowing(R.id.toaster_ok).findViewById(R.id.toaster_ok).performClick();
        request = downloadManager.getRequest(downloadResults().get(0).getDownloadId());
        // The request carries the user's API token in the Authorization header as TOKEN followed
        // by the token.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("Authorization", "TOKEN " + UserRepository.getApiToken())));
        File file = new File(shadowOf(request).getDestination().getPath());
        // The test writes the bytes itself, because the shadow download manager only records the
        // request and fetches nothing.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(request).setTotalSize(3);
        shadowOf(request).setBytesSoFar(3);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Once the status is successful, the app must record the finished file in the ProductFile
        // table.
        waitFor(() -> MainApplication.getDaoSession().getProductFileDao().loadAll().size() == 1);
        tap(article.findViewById(R.id.detail_files_view_pager), "مقاله");
        Intent view = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A downloaded file opens in another app through ACTION_VIEW with its mime type and its
        // local file URI.
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void aPausedDownloadIsFollowedUntilItEnds() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(context.getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        app.signIn("09121111111");
        ProductDetailActivity article = open(5);
        tap(article.findViewById(R.id.detail_files_view_pager), "مقاله");
        dialogShowing(R.id.toaster_ok).findViewById(R.id.toaster_ok).performClick();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager)
                .getRequest(downloadResults().get(0).getDownloadId()));
        request.setTotalSize(3);
        request.setBytesSoFar(1);
        // A paused download must still be followed rather than dropped.
        request.setStatus(DownloadManager.STATUS_PAUSED); // the device waits for the network
        waitFor(() -> ((DonutProgress) row(article.findViewById(R.id.detail_files_view_pager), "مقاله")
                .findViewById(R.id.detail_file_download_progress)).getProgress() == 33);
        request.setBytesSoFar(3);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Success after the pause must be noticed, so the file row appears just as for a download
        // that never paused.
        waitFor(() -> MainApplication.getDaoSession().getProductFileDao().loadAll().size() == 1);
    }

    @Test
    public void downloadsListOpensEachKindOffline() throws Exception {
        // Files for a movie, a track and a PDF are stored as the product page keeps them, so the
        // list can open them without the server.
        saveDownloaded(101, "قسمت اول", ProductType.MOVIE, ".mp4");
        saveDownloaded(201, "آواز باران", ProductType.MUSIC, ".mp3");
        saveDownloaded(501, "مقاله", ProductType.GENERIC_PRODUCT, ".pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        // With no server reachable, the start offers the downloads list, chosen on the dialog
        // below.
        ServiceGenerator.setBaseUrl("http://127.0.0.1:1/"); // offline
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogShowing(R.id.toaster_no).findViewById(R.id.toaster_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View list = main.findViewById(R.id.downloaded_files_list);

        tap(list, "قسمت اول");
        List<VideoSource> sources = Parcels.unwrap(shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(VideoSource.class.getName()));
        // A local video is passed as a source of type 3, with a URL that ends in the stored file's
        // name.
        assertEquals(3, (int) sources.get(0).getType());
        assertTrue(sources.get(0).getUrl().endsWith("/101.mp4"));
        tap(list, "آواز باران");
        // The track goes to PlayerService with its local path, and the music player activity is
        // then started with its own intent.
        assertTrue(nextPlayerIntent().getStringExtra("key_url_extra").endsWith("/201.mp3"));
        Intent musicPlayer = shadowOf(main).getNextStartedActivity();
        MusicPlayerActivity music = Robolectric.buildActivity(MusicPlayerActivity.class, musicPlayer).setup().get();
        assertEquals("آواز باران", ((TextView) music.findViewById(R.id.player_toolbar_title)).getText().toString());
        tap(list, "مقاله");
        // The PDF opens in another app with its mime type.
        assertEquals("application/pdf", shadowOf(main).getNextStartedActivity().getType());
    }

    /** Opens a product's page as a product list does (the last page opened is closed), and waits until it loads. */
    private ProductDetailActivity open(long id) throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Only the first ten products of module 103 are searched, so any id opened here must be
        // among them.
        for (SimpleProduct product : api().getModuleProducts(103, 10, 0).execute().body()) {
            if (product.getId() == id) {
                page = Robolectric.buildActivity(ProductDetailActivity.class,
                        ProductDetailActivity.getNewIntent(RuntimeEnvironment.getApplication(), product)).setup();
                // detail_pb hides once the page's data has loaded, so callers can read the page
                // straight away.
                waitFor(() -> page.get().findViewById(R.id.detail_pb).getVisibility() == View.GONE);
                return page.get();
            }
        }
        // An id not found among the listed products fails the test here.
        throw new AssertionError("no product " + id);
    }

    /** The files that the video player is handed when product 1's first episode is tapped. */
    private List<Long> queuedFiles() throws Exception {
        // Opening product 1 again closes the last page, and tapping its first episode starts the
        // video player with the queue.
        tap(open(1).findViewById(R.id.detail_files_view_pager), "قسمت اول");
        List<VideoSource> sources = Parcels.unwrap(shadowOf(page.get()).getNextStartedActivity()
                .getParcelableExtra(VideoSource.class.getName()));
        List<Long> ids = new ArrayList<>();
        for (VideoSource source : sources) {
            ids.add(source.getId());
        }
        return ids;
    }

    /** The watched length of a product's last watched file, as the server keeps it. */
    private static long watchedLength(long productId) {
        try {
            // The details body is parsed as raw JSON, because only the last_checked_file field is
            // needed.
            JsonObject product = new JsonParser().parse(api().getProductDetails(productId, "ios").execute().body()
                    .string()).getAsJsonObject();
            // Returns -1 while nothing has been watched, which keeps callers' waitFor polling
            // rather than failing.
            return product.has("last_checked_file")
                    ? product.getAsJsonObject("last_checked_file").get("watched_length").getAsLong() : -1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The next intent that started PlayerService. */
    private static Intent nextPlayerIntent() {
        Intent intent;
        // Consumes started-service intents in order until one is for PlayerService; intents for
        // other services are dropped.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PlayerService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static List<DownloadResult> downloadResults() {
        // Reads all download rows from the DAO session; tests with one download use the first
        // row's download id.
        return MainApplication.getDaoSession().getDownloadResultDao().loadAll();
    }

    /** A downloaded file as the product page keeps it: its file, its download and the file's row. */
    private static void saveDownloaded(long id, String name, ProductType type, String extension) throws Exception {
        // The file is created under the external files directory at .dl/file/ followed by the id
        // and extension, for example .dl/file/101.mp4.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".dl/file/" + id + extension);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // id / 100 gives 1, 2 and 5 for the three files used here.
        DownloadResult result = new DownloadResult(null, id, id, id / 100, "محصول", Uri.fromFile(file).toString());
        MainApplication.getDaoSession().getDownloadResultDao().insert(result);
        // result.getId() is read after the insert, which fills in the row's key, so the file row
        // points at its download.
        MainApplication.getDaoSession().getProductFileDao().insert(new ProductFile(id, name,
                "http://service.example/hls/" + id + ".m3u8", null, false, null, 0, true, 60, null, true, null, result.getId(), type));
    }

    /** The row of a list under root that shows this text. */
    private static View row(View root, String text) {
        // Returns the RecyclerView's direct child that holds the text; above a RecyclerView it
        // searches each child in turn.
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) root).getChildCount(); i++) {
                if (texts(((RecyclerView) root).getChildAt(i)).contains(text)) return ((RecyclerView) root).getChildAt(i);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        // Returns null when no list row shows the text.
        return null;
    }

    private static Dialog dialogShowing(int viewId) {
        // The id check makes sure the latest dialog is the one with the awaited view, not an
        // earlier one still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static ApiService api() {
        // Reads the token at each call, so calls made after signIn carry the user's token and
        // calls before it go as a guest.
        return ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    private static List<String> tabs(ProductDetailActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.detail_files_tab_layout);
        List<String> tabs = new ArrayList<>();
        // Reads the tab titles in order, so tests can compare both which tabs a product has and
        // where each one sits.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i).getText().toString());
        }
        return tabs;
    }

    private static String text(ProductDetailActivity activity, int id) {
        // Reads a TextView on the page; an id that is missing or not a TextView fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
