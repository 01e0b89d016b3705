/*
 * Drives MainActivity under Robolectric against the API server that AppRule starts and points the
 * app at before each test. It covers the start-up dialogs (update, offline, store message), the
 * home rows, the bottom tabs, search, the paged product list and the bookmarks tab. Each test
 * builds the activity and then polls with AppRule.waitFor, which idles the main looper until
 * background answers have been posted. Results are read from the fragment on top of
 * R.id.main_container through top, productNames and the text helpers. The last three tests start
 * the activity in unusual ways: recreated, created but not yet shown, or after a message request
 * whose screen is gone.
 */
package com.tallenex.educationalfilm;

import static com.tallenex.educationalfilm.AppRule.tap;
import static com.tallenex.educationalfilm.AppRule.texts;
import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.fragment.CategoryListFragment;
import com.tallenex.educationalfilm.fragment.DownloadedFilesFragment;
import com.tallenex.educationalfilm.fragment.HomeFragment;
import com.tallenex.educationalfilm.fragment.MagazineFragment;
import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.fragment.ProfileFragment;
import com.tallenex.educationalfilm.message.MessageHandler;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start, its tabs and the browsing screens, with the bookmarks tab, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new server is started and wired in for each test, so a test can change its data, as
     * publishVersion does, without affecting the next test.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aNewerVersionOffersAnUpdateThenGoesHome() {
        // Version 2 with the flag false must lead to an update dialog that can be declined; the
        // next test passes true and expects the app to close instead.
        app.api.publishVersion(2, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the latest dialog is showing and contains the title view, so the text
        // read next belongs to the update dialog.
        Dialog dialog = dialogShowing(R.id.toaster_title);
        assertEquals("نسخه تازه برنامه آماده است", text(dialog, R.id.toaster_text));
        dialog.findViewById(R.id.toaster_yes).performClick();
        // The yes button must start an activity whose data is the download link; the shadow
        // records it without launching anything.
        assertEquals("http://service.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.toaster_no).performClick();
        // Declining lets the start-up go on, so the home fragment must end up on top with its
        // heading row loaded.
        waitFor(() -> top(activity) instanceof HomeFragment && texts(top(activity).getView()).contains("تازه‌ها"));
    }

    @Test
    public void aForcedUpdateClosesTheAppOnCancel() {
        app.api.publishVersion(2, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogShowing(R.id.toaster_title).findViewById(R.id.toaster_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOffersToTryAgainOrShowTheDownloads() {
        // Nothing listens on port 1 of the loopback address, so every API call fails quickly and
        // the app takes its offline path.
        ServiceGenerator.setBaseUrl("http://127.0.0.1:1/"); // nothing answers
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = dialogShowing(R.id.toaster_yes);
        assertEquals("اتصال به اینترنت برقرار نیست", text(first, R.id.toaster_text));
        first.findViewById(R.id.toaster_yes).performClick();
        // Trying again fails again, so a second dialog must appear; comparing it with first tells
        // the new dialog from the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.toaster_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing no on the offline dialog must open the downloads fragment with its title set
        // and the profile tab selected.
        assertTrue(top(activity) instanceof DownloadedFilesFragment);
        assertEquals("دانلودها", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.tab_profile).isSelected());
    }

    @Test
    public void homePageShowsItsHomesHeaderRowsAndMessage() {
        MainActivity activity = app.startHome();
        List<String> shown = texts(top(activity).getView());
        // The first six texts are compared in layout order: the header, the chips, the first
        // product names and then the heading. The rest are only checked for presence.
        assertEquals(Arrays.asList("خانه", "کودکان", "مجله", "آموزش ریاضی پایه", "کتاب فیزیک", "تازه‌ها"), shown.subList(0, 6));
        assertTrue(shown.containsAll(Arrays.asList("اشتراک یک‌ماهه", "همه محصولات", "بیشتر")));
        assertEquals(View.VISIBLE, top(activity).getView().findViewById(R.id.banner_avatar).getVisibility());
        // The store's welcome message arrives as its own dialog with an OK button, separate from
        // the home page.
        Dialog message = dialogShowing(R.id.toaster_ok);
        assertEquals("به فروشگاه فیلم آموزشی خوش آمدید", text(message, R.id.toaster_text));

        tap(top(activity).getView(), "آوازهای کودکانه");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product travels through Parceler under the SimpleProduct class name as its key;
        // unwrapping it must give id 2 for the tapped name.
        assertEquals(2L, (long) Parcels.<SimpleProduct>unwrap(detail.getParcelableExtra(SimpleProduct.class.getName())).getId());

        app.startHome(); // the store's message is shown once
        // A second start must show no new dialog, so the latest dialog is still the first message.
        assertSame(message, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeChipOpensItsSubHome() {
        MainActivity activity = app.startHome();
        tap(top(activity).getView(), "کودکان");
        waitFor(() -> texts(top(activity).getView()).containsAll(Arrays.asList("قصه", "آوازهای کودکانه")));
        // The sub-home's fragment tag is HomeFragment.CLASS_NAME followed by 20, and its first
        // shown text is its own first row rather than the main home's header.
        assertEquals(HomeFragment.CLASS_NAME + 20, top(activity).getTag());
        assertEquals("قصه", texts(top(activity).getView()).get(0));
        assertEquals("کودکان", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void bannerOpensItsActionUrl() {
        // The banner's click listener sits on the avatar's parent, so the click goes there and not
        // to the image.
        MainActivity activity = app.startHome();
        ((View) top(activity).getView().findViewById(R.id.banner_avatar).getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://service.example/product/4", intent.getDataString());
    }

    @Test
    public void categoriesTabListsAChildCategorysProducts() {
        MainActivity activity = app.startHome();
        // tap finds the label under the bottom bar and climbs to the nearest parent with a click
        // listener, here the tab itself.
        tap(activity.findViewById(R.id.main_bottomBar), "دسته‌بندی‌ها");
        tap(top(activity).getView(), "علوم");
        assertTrue(top(activity) instanceof CategoryListFragment);
        tap(top(activity).getView(), "فیزیک");
        // productNames reads only the rows laid out on screen, so exactly one product must be
        // listed under the child category.
        assertEquals(Arrays.asList("کتاب فیزیک"), productNames(activity));
        assertEquals("دسته‌بندی‌ها", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void moreButtonListsTheRowsModulePageByPage() {
        MainActivity activity = app.startHome();
        tap(top(activity).getView(), "بیشتر");
        assertEquals(Arrays.asList("آموزش ریاضی پایه", "آوازهای کودکانه"), productNames(activity).subList(0, 2));
        RecyclerView list = top(activity).getView().findViewById(R.id.product_list);
        // The first page holds 20 items, so the list's last index is 19.
        assertEquals(20, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(19); // the end of the first page loads the next
        // Reaching index 19 must request the next page; the wait ends once the adapter holds 21
        // items, one past the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void aFlingStoppedAtTheListsEndLoadsTheNextPageOnce() throws Exception {
        MainActivity activity = app.startHome();
        tap(top(activity).getView(), "بیشتر");
        productNames(activity);
        RecyclerView list = top(activity).getView().findViewById(R.id.product_list);
        // Jumps straight to the last row of the first page, and the idle lays it out before the
        // fling starts.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(0, -10); // settling at the end asks for the next page,
        list.stopScroll(); // and going idle while it is asked for asks no more
        waitFor(() -> list.getAdapter().getItemCount() >= 21);
        // Makes one more request for the same page, so that a second page request sent by the list
        // would have its answer posted before the final idle.
        ServiceGenerator.createService(ApiService.class, "").getModuleProducts(103, 20, 20).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 21 proves the page was appended once; a duplicate request would have pushed the
        // count past 21.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFromTheToolbar() {
        MainActivity activity = app.startHome();
        // The search view lives in the toolbar's menu item, which must be expanded before its
        // action view accepts a query.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("جبر", true);
        assertEquals(Arrays.asList("آموزش ریاضی پایه"), productNames(activity));
        // Search results replace the top fragment with a ProductListFragment tagged
        // CLASS_NAME_SEARCH.
        assertEquals(ProductListFragment.CLASS_NAME_SEARCH, top(activity).getTag());

        ((SearchView) item.getActionView()).setQuery("شیمی", true);
        // A query with no results is reported only by a toast, so the test waits on the latest
        // toast's text.
        waitFor(() -> "محصولی یافت نشد".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void magazineTabShowsItsArticles() {
        MainActivity activity = app.startHome();
        tap(activity.findViewById(R.id.main_bottomBar), "مجله");
        waitFor(() -> texts(top(activity).getView()).contains("چگونه بهتر یاد بگیریم"));
        assertTrue(top(activity) instanceof MagazineFragment);
        // The magazine page hides its category strip at the top level.
        assertEquals(View.GONE, top(activity).getView().findViewById(R.id.magazine_category_list).getVisibility());
        assertEquals("مجله", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void bookmarksTabWithoutLoginOpensTheProfile() {
        MainActivity activity = app.startHome();
        tap(activity.findViewById(R.id.main_bottomBar), "نشان‌شده‌ها");
        assertEquals("ابتدا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof ProfileFragment);
        // The clock is moved 500 ms before the profile tab is checked, so that work posted with a
        // delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.findViewById(R.id.tab_profile).isSelected());
    }

    @Test
    public void bookmarksTabListsTheUsersBookmarks() throws Exception {
        app.signIn("09121111111");
        // The bookmark is made through the API with the new user's token before the activity
        // starts, so the bookmarks tab can list it on its first load.
        ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken()).bookmark(3).execute();
        MainActivity activity = app.startHome();
        tap(activity.findViewById(R.id.main_bottomBar), "نشان‌شده‌ها");
        assertEquals(Arrays.asList("کتاب فیزیک"), productNames(activity));
        assertEquals("نشان‌شده‌ها", activity.getSupportActionBar().getTitle());
    }

    /** The fragment on top of MainActivity's container. */
    private static Fragment top(MainActivity activity) {
        // Returns null while no fragment is added; callers test it with instanceof, which is false
        // for null, before they use it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The names in the product list on top, once it has loaded. */
    private static List<String> productNames(MainActivity activity) {
        // Waits for a ProductListFragment and at least one laid-out row; getChildCount counts
        // laid-out rows, not the adapter's items.
        waitFor(() -> top(activity) instanceof ProductListFragment
                && ((RecyclerView) top(activity).getView().findViewById(R.id.product_list)).getChildCount() > 0);
        RecyclerView list = top(activity).getView().findViewById(R.id.product_list);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.product_name));
        }
        return names;
    }

    private static Dialog dialogShowing(int viewId) {
        // The view id check tells dialogs apart, since an earlier dialog may still be the latest
        // one while the awaited dialog is being built.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The cast is not checked, so an id that is missing or not a TextView fails the test with
        // an exception.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ---- the start when the screen is rotated or left ----

    @Test
    public void afterARotationInOfflineModeTheHomeTabLoadsTheHomePage() {
        ServiceGenerator.setBaseUrl("http://127.0.0.1:1/"); // nothing answers
        // Only the controller is kept, so the same activity can be recreated later as a rotation
        // would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        dialogShowing(R.id.toaster_no).findViewById(R.id.toaster_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceGenerator.setBaseUrl(app.api.url()); // back online
        // Recreating after the connection is back must not leave the home tab stuck in the offline
        // state chosen before.
        MainActivity activity = controller.recreate().get();
        View tabs = activity.findViewById(R.id.main_bottomBar);
        tap(tabs, "دسته‌بندی‌ها");
        // Switching away and back forces the home tab to load its page, which the first offline
        // start never did.
        tap(tabs, "خانه");
        waitFor(() -> top(activity) instanceof HomeFragment && texts(top(activity).getView()).contains("تازه‌ها"));
    }

    @Test
    public void aVersionCheckAnsweredWhileTheAppIsLeftShowsTheHomePageOnReturn() {
        // create() alone leaves the activity unstarted, so the version check can be answered while
        // nothing is on screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create(); // not yet shown
        MainActivity activity = controller.get();
        // The progress bar hides when the answer arrives, which marks the point where the answer
        // has been handled off screen.
        waitFor(() -> activity.findViewById(R.id.main_pb).getVisibility() == View.GONE); // the answer came
        controller.start().postCreate(null).resume().visible();
        // The home page must still appear once the activity is started and shown after that
        // answer.
        waitFor(() -> top(activity) instanceof HomeFragment && texts(top(activity).getView()).contains("تازه‌ها"));
    }

    @Test
    public void theStoresMessageAnsweredAfterItsScreenIsGoneShowsOnTheNextOne() {
        // A plain Activity that has been set up and fully destroyed stands for the screen that
        // asked for the message.
        Activity rotated = Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get();
        MessageHandler.getInstance().request(rotated); // its answer comes once the screen is gone
        MainActivity activity = app.startHome();
        // The message dialog must be built on the new MainActivity; its context wraps the
        // activity, so the base context is compared.
        assertSame(activity, ((ContextWrapper) dialogShowing(R.id.toaster_ok).getContext()).getBaseContext());
    }
}
