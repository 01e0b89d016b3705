package com.tallenex.educationalfilm.activity;

import static com.tallenex.educationalfilm.AppRule.texts;
import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.tallenex.educationalfilm.AppRule;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.model.ProductComment;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.VideoSource;
import com.tallenex.educationalfilm.repository.UserRepository;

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
import org.robolectric.shadows.ShadowToast;

/** The product page (jobs A10-A16), opened by the intent that the product lists build. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public final AppRule app = new AppRule();
    private ActivityController<ProductDetailActivity> page;

    @Test
    public void showsAMovieAMusicACollectionAndAGenericProduct() throws Exception {
        ProductDetailActivity movie = open(1);
        assertEquals(Arrays.asList("فایل ها", "صوتی ها", "ویدیوها"), tabs(movie));
        assertEquals(2, ((TabLayout) movie.findViewById(R.id.detail_files_tab_layout)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.detail_purchase_layout).getVisibility());
        waitFor(() -> ((RecyclerView) movie.findViewById(R.id.detail_comments_recycler_view)).getChildCount() == 2);
        waitFor(() -> texts(movie.findViewById(R.id.detail_related_list_related)).contains("کتاب فیزیک"));
        assertEquals("دیگر محصولات استودیو دانش", text(movie, R.id.detail_related_producer_title));

        ProductDetailActivity music = open(2);
        assertEquals(Arrays.asList("صوتی ها"), tabs(music));
        assertEquals(View.GONE, music.findViewById(R.id.detail_purchase_layout).getVisibility());

        ProductDetailActivity collection = open(4);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.detail_collection_list).getVisibility());
        assertTrue(texts(collection.findViewById(R.id.detail_collection_list))
                .containsAll(Arrays.asList("آموزش ریاضی پایه", "کتاب فیزیک")));

        ProductDetailActivity generic = open(3);
        assertEquals(Arrays.asList("فایل ها"), tabs(generic));
        waitFor(() -> texts(generic.findViewById(R.id.detail_files_view_pager)).contains("کتاب"));
    }

    @Test
    public void bookmarksOnlyWhenLoggedIn() throws Exception {
        ProductDetailActivity guest = open(3);
        int requests = app.api.requestCount();
        guest.findViewById(R.id.detail_bookmark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ابتدا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        assertNotNull(guest.getSupportFragmentManager().findFragmentByTag(AuthDialog.FRAGMENT_NAME));
        assertEquals(requests, app.api.requestCount());

        app.signIn("09121111111");
        ProductDetailActivity user = open(3);
        user.findViewById(R.id.detail_bookmark).performClick();
        waitFor(() -> "به نشان‌شده‌ها افزوده شد".equals(ShadowToast.getTextOfLatestToast()));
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_text)).setText("زیبا بود");
        ((RatingBar) dialog.findViewById(R.id.dialog_comment_rate_bar)).setRating(4);
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
        waitFor(() -> "نظر شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        ProductComment comment = api().getComments(2).execute().body().get(0);
        assertEquals(Arrays.asList("زیبا بود", 4), Arrays.asList(comment.getText(), comment.getScore()));
    }

    @Test
    public void fullDescriptionAndSpecs() throws Exception {
        ProductDetailActivity activity = open(1);
        activity.findViewById(R.id.detail_specs_description_more_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>آموزش گام به گام ریاضی</p>", text(activity, R.id.detail_description_text_view));
        assertEquals("استودیو دانش", text(activity, R.id.detail_specs_producer));
        assertEquals("علوم، ریاضی، دبستان", text(activity, R.id.detail_specs_category));
        assertEquals("مریم احمدی، علی رضایی", text(activity, R.id.detail_specs_cast));
        assertEquals("0 ساعت و 22 دقیقه", text(activity, R.id.detail_specs_length));
    }

    @Test
    public void promotionsPagerPlaysAPromotionVideo() throws Exception {
        ProductDetailActivity activity = open(1);
        RecyclerView strip = activity.findViewById(R.id.detail_specs_promotion_list);
        waitFor(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.promotions_pager_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        List<VideoSource> sources = Parcels.unwrap(video.getParcelableExtra(VideoSource.class.getName()));
        assertEquals("http://service.example/promo/901.m3u8", sources.get(0).getUrl());
        assertEquals("pc", sources.get(0).getVideoLog().getType());
    }

    /** Opens a product's page as a product list does (the last page opened is closed), and waits until it loads. */
    private ProductDetailActivity open(long id) throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        for (SimpleProduct product : api().getModuleProducts(103, 10, 0).execute().body()) {
            if (product.getId() == id) {
                page = Robolectric.buildActivity(ProductDetailActivity.class,
                        ProductDetailActivity.getNewIntent(RuntimeEnvironment.getApplication(), product)).setup();
                waitFor(() -> page.get().findViewById(R.id.detail_pb).getVisibility() == View.GONE);
                return page.get();
            }
        }
        throw new AssertionError("no product " + id);
    }

    private static ApiService api() {
        return ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    private static List<String> tabs(ProductDetailActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.detail_files_tab_layout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i).getText().toString());
        }
        return tabs;
    }

    private static String text(ProductDetailActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
