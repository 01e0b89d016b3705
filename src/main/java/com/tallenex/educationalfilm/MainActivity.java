/*
 * Hosts the main screen: a toolbar, a bottom tab bar and one fragment container whose back stack
 * drives all navigation. On first creation it asks the server for app configuration through
 * Retrofit. It then adds the home fragment, shows an update prompt, or, if the request fails,
 * offers a retry or the downloaded-files screen. Tab taps add or pop fragments, while back presses
 * and closing search pop them and then sync the tab and toolbar title to the name of the new top
 * back stack entry. Lifecycle flags decide when fragment commits and dialogs may run, and a check
 * that cannot run yet is parked until onResume.
 */
package com.tallenex.educationalfilm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.fragment.CategoryListFragment;
import com.tallenex.educationalfilm.fragment.DownloadedFilesFragment;
import com.tallenex.educationalfilm.fragment.HomeFragment;
import com.tallenex.educationalfilm.fragment.MagazineFragment;
import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.fragment.ProfileEditFragment;
import com.tallenex.educationalfilm.fragment.ProfileFragment;
import com.tallenex.educationalfilm.fragment.TransactionsFragment;
import com.tallenex.educationalfilm.model.AppConfig;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.otp.SignUpActivity;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.subscription.SubscriptionActivity;
import com.tallenex.educationalfilm.util.FirebaseEvent;
import com.tallenex.educationalfilm.util.RtlContextWrapper;
import com.tallenex.educationalfilm.util.Toaster;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements MainContract {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent action that makes CheckAppCallback send a user without an API token to sign-up once
     * the configuration arrives.
     */
    private static final String ACTION_LOGIN = "com.tallenex.educationalfilm.ACTION_LOGIN";
    /**
     * Intent action that onCreate checks to open SubscriptionActivity on top of this screen.
     */
    private static final String ACTION_SUBSCRIPTION = "com.tallenex.educationalfilm.ACTION_SUBSCRIPTION";

    /**
     * Marker appended to the bookmarks back stack name, so selectTab can tell the bookmarks list
     * apart from other product lists that share the same fragment tag.
     */
    private static final String TAG_BOOKMARK = "tag_bookmark";

    /**
     * Sets ACTION_SUBSCRIPTION, which onCreate matches with contains to open the subscription
     * screen right after this activity is created.
     */
    public static void startWithSubscriptionMode(@NotNull Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setAction(ACTION_SUBSCRIPTION);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // the push handlers start it from the application
        context.startActivity(starter);
    }

    /**
     * Sets ACTION_LOGIN, which is read only after the configuration request succeeds, because
     * sign-up needs the loaded AppConfig.
     */
    public static void startWithLoginMode(@NotNull Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setAction(ACTION_LOGIN);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // the push handlers start it from the application
        context.startActivity(starter);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task instead of stacking another copy on top.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Package-private so the listener inner classes and the delayed runnable in openBookmarks can
     * move the selection.
     */
    BottomBar bottomBar;
    private ProgressDialog pDialog;
    private ApiService apiService;
    private ProgressBar mProgressBar;
    private AppConfig mAppConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    private MenuItem searchItem;

    /**
     * One-shot flag: set just before the code selects a tab itself, so the next select or reselect
     * callback only clears it and does not open a fragment. Any call to selectTabWithId that
     * leaves it set will swallow the user's next tap.
     */
    boolean noAction = false;
    /**
     * True between onResume and onPause; dialogs are built only while it is set.
     */
    private boolean mActivityVisible = false;
    /**
     * True between onStart and onStop; every fragment commit and back stack read is guarded by it,
     * because committing after the state is saved throws IllegalStateException.
     */
    private boolean canCommit = false;
    /**
     * Records that a version check, update prompt or offline prompt could not run because the
     * activity was hidden or stopped. onResume replays it once.
     */
    private boolean mCheckPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Listeners are attached only when the bar is first looked up. Setting noAction beforehand
        // means the first selection callback after attaching is ignored rather than opening a
        // fragment.
        if (bottomBar == null) {
            bottomBar = findViewById(R.id.main_bottomBar);
            noAction = true;
            bottomBar.setOnTabSelectListener(new OnBottomTabSelectListener());
            bottomBar.setOnTabReselectListener(new OnBottomTabReselectListener());
        }

        mProgressBar = findViewById(R.id.main_pb);

        // Built once with the token that UserRepository holds at creation time, so a later login
        // does not change the token this service sends.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());

        // Only a fresh start fetches the configuration. On recreation the fragment manager
        // restores the back stack itself, and mAppConfig stays null.
        if (savedInstanceState == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.message_waiting));
            pDialog.setCancelable(false);

            mProgressBar.setVisibility(View.VISIBLE);
            attemptInitialize();
        }

        // Checked on every creation, including recreation, so a subscription launch can reopen the
        // subscription screen after a configuration change.
        if (getIntent() != null && getIntent().getAction() != null) {
            if (getIntent().getAction().contains(ACTION_SUBSCRIPTION)) {
                startActivity(SubscriptionActivity.getIntent(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        canCommit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityVisible = true;
        // Replays a parked step: with a loaded configuration the version check (and through it
        // initialize) runs again; without one, the offline prompt is shown.
        if (mCheckPending) {
            mCheckPending = false;
            if (mAppConfig != null) checkAppVersion(mAppConfig);
            else attemptOfflineMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        canCommit = false;
    }

    /**
     * Starts the configuration request. It is called on first creation, from the offline prompt's
     * retry button and from openHomePage when no home fragment exists. CheckAppCallback receives
     * the answer.
     */
    private void attemptInitialize() {
        if (isFinishing() || isDestroyed()) return;

        mProgressBar.setVisibility(View.VISIBLE);

        String operator;
        // Maps the build-time operator value to the code the server expects. Any value not listed
        // falls back to the same code as the second case.
        switch (BuildConfig.operator) {
            case "irancell":
                operator = "MTN";
                break;
            case "mci":
                operator = "MCI";
                break;
            case "mix":
                operator = "MIX";
                break;
            case "cafebazaar":
                operator = "BAZAR";
                break;
            case "tct":
                operator = "TCT";
                break;
            default:
                operator = "MCI";
        }

        // The first argument is a fixed number sent with every request; its meaning is set by the
        // server.
        apiService.checkAppUpdate(7, operator).enqueue(new CheckAppCallback());
    }

    /**
     * Continues straight to initialize when the installed version is at least the server's
     * version. For example, installed 12 against server 12 proceeds, but installed 12 against
     * server 13 prompts.
     */
    private void checkAppVersion(final AppConfig config) {
        if (BuildConfig.VERSION_CODE >= config.getVersion()) {
            initialize();
        } else {
            // The prompt needs a visible activity. Otherwise the check is parked, and onResume
            // calls this method again with the stored configuration.
            if (mActivityVisible) {
                final Toaster toaster = new Toaster();
                toaster.from(this)
                        .setLayout(R.layout.toaster_two_button)
                        .setTitle(R.id.toaster_title, getString(R.string.title_app_update))
                        .setText(R.id.toaster_text, config.getMessage())
                        .setCancelable(!config.isForce())
                        .setButton(R.id.toaster_yes, getString(R.string.btn_app_update), new Toaster.ClickListener() {
                            // Opens the download address in whatever app handles ACTION_VIEW. The
                            // dialog is left open, so on return the user still faces the prompt.
                            @Override
                            public void onClick(View v, Dialog dialog) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(config.getDownloadUrl()));
                                startActivity(intent);
                            }
                        })
                        .setButton(R.id.toaster_no, getString(R.string.btn_cancel), new Toaster.ClickListener() {
                            // A forced update leaves no way forward, so cancelling closes the
                            // activity. A soft update carries on with the current version.
                            @Override
                            public void onClick(View v, Dialog dialog) {
                                if (config.isForce()) {
                                    dialog.dismiss();
                                    MainActivity.this.finish();
                                } else {
                                    dialog.dismiss();
                                    initialize();
                                }
                            }
                        })
                        .show();
            } else {
                mCheckPending = true;
            }
        }
    }

    /**
     * Adds the home fragment as the first back stack entry, named with HomeFragment.CLASS_NAME.
     * Later popBackStack calls with that name return to it, and onBackPressed treats a single
     * entry as the bottom.
     */
    private void initialize() {

        // If the activity is stopped, the commit is parked. onResume then re-runs checkAppVersion,
        // which calls back here.
        if (!canCommit) {
            mCheckPending = true;
            return;
        }

        try {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, HomeFragment.newInstance(null), HomeFragment.CLASS_NAME)
                    .addToBackStack(HomeFragment.CLASS_NAME)
                    .commit();
        } catch (Throwable t) {
            // If the first fragment cannot be added, the screen would stay empty, so the activity
            // closes.
            t.printStackTrace();
            finish();
        }
    }

    /**
     * Shown when the configuration request fails or returns an error. Retry starts the whole
     * request again, while the second button opens the downloaded files without any server data.
     */
    private void attemptOfflineMode() {
        if (mActivityVisible) {
            new Toaster().from(this)
                    .setLayout(R.layout.toaster_two_button_vertical)
                    .setText(R.id.toaster_text, getString(R.string.error_no_internet_connection))
                    .setButton(R.id.toaster_yes,
                            getString(R.string.btn_try_again),
                            new Toaster.ClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    attemptInitialize();
                                }
                            })
                    .setButton(R.id.toaster_no,
                            getString(R.string.btn_show_downloads),
                            new Toaster.ClickListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    offlineMode();
                                }
                            })
                    .setCancelable(true)
                    .show();
        } else {
            mCheckPending = true;
        }
    }

    /**
     * Adds the downloaded-files fragment and marks the profile tab without triggering its
     * listener. The title has no back arrow because this may be the only entry on the stack.
     */
    private void offlineMode() {
        if (!canCommit) return;

        noAction = true;
        bottomBar.selectTabWithId(R.id.tab_profile);
        setActionBarTitle(getString(R.string.action_title_downloads), false);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, DownloadedFilesFragment.newInstance(),
                        DownloadedFilesFragment.FRAGMENT_NAME)
                .addToBackStack(DownloadedFilesFragment.FRAGMENT_NAME)
                .commit();
    }

    /**
     * Wires the search action view to this activity's searchable configuration. The listeners
     * below push, reuse or pop the search results fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Kept in a field so closeSearchBox can collapse the search box later from a fragment
        // call.
        searchItem = menu.findItem(R.id.search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new OnSearchActionExpandListener());

        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new OnSearchQueryTextListener());

        return true;
    }

    /**
     * Returns an empty string when the activity is stopped or the back stack is empty, so callers
     * can always run contains on the result.
     */
    public String getTopBackStackEntryName() {
        if (!canCommit) return "";
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) return "";
        FragmentManager.BackStackEntry entry = getSupportFragmentManager()
                .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
        return entry.getName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toolbar's up arrow acts exactly like the system back button, including tab and title
        // syncing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the activity is stopped or ending, because popping would be a
        // fragment transaction.
        if (isDestroyed() || isFinishing() || !canCommit) return;

        // With only the home entry or nothing left, popping would empty the container, so the
        // activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
            // After the pop, the tab and title are synced to the entry that is now on top, using
            // its back stack name.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                String selectedFragmentName = getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                        .getName();

                selectTab(selectedFragmentName);
            }
        }
    }

    /**
     * Maps a back stack name to a tab and a title. Each branch sets noAction first, so moving the
     * bar does not open another fragment. Matching uses contains, so the order of the checks
     * matters.
     */
    private void selectTab(String fragmentName) {

        Log.d(TAG, "selectTab() called with: fragmentName = [" + fragmentName + "]");

        // The back arrow shows only when the name contains the home name but is not exactly equal
        // to it.
        if (fragmentName.contains(HomeFragment.CLASS_NAME)) {

            noAction = true;
            bottomBar.selectTabWithId(R.id.tab_home);
            setActionBarTitle(getString(R.string.app_name), !fragmentName.equals(HomeFragment.CLASS_NAME));

        } else if (fragmentName.contains(CategoryListFragment.CLASS_NAME)) {

            noAction = true;
            bottomBar.selectTabWithId(R.id.tab_category);
            setActionBarTitle(getString(R.string.action_title_categories), true);

        } else if (fragmentName.contains(ProfileFragment.CLASS_NAME)) {

            noAction = true;
            bottomBar.selectTabWithId(R.id.tab_profile);
            setActionBarTitle(getString(R.string.action_title_profile), true);

        } else {
            // Product lists are told apart by the suffix added when they were pushed: the
            // bookmarks marker, profile, or the search request type name. A product list with none
            // of these falls through to the checks below.
            if (fragmentName.contains(ProductListFragment.CLASS_NAME)) {

                if (fragmentName.contains(CategoryListFragment.CLASS_NAME)) {

                    noAction = true;
                    bottomBar.selectTabWithId(R.id.tab_category);
                    setActionBarTitle(getString(R.string.action_title_categories), true);
                    return;

                } else if (fragmentName.contains(TAG_BOOKMARK)) {
                    noAction = true;
                    bottomBar.selectTabWithId(R.id.tab_bookmark);
                    setActionBarTitle(getString(R.string.title_tab_bookmarks), true);
                    return;

                } else if (fragmentName.contains(ProfileFragment.CLASS_NAME)) {

                    noAction = true;
                    bottomBar.selectTabWithId(R.id.tab_profile);
                    setActionBarTitle(getString(R.string.action_title_profile), true);
                    return;

                } else if (fragmentName.contains(ProductListFragment.RequestType.search.name())) {

                    noAction = true;
                    bottomBar.selectTabWithId(R.id.tab_home);
                    setActionBarTitle(getString(R.string.action_title_search), true);
                    return;

                }
            }

            if (fragmentName.contains(ProfileEditFragment.CLASS_NAME)) {

                noAction = true;
                bottomBar.selectTabWithId(R.id.tab_profile);
                setActionBarTitle(getString(R.string.action_title_profile_edit), true);

            } else if (fragmentName.equals(TransactionsFragment.CLASS_NAME)) {

                noAction = true;
                bottomBar.selectTabWithId(R.id.tab_profile);
                setActionBarTitle(getString(R.string.action_title_transactions), true);

            } else if (fragmentName.equals(MagazineFragment.FRAGMENT_NAME)) {

                noAction = true;
                bottomBar.selectTabWithId(R.id.tab_magazine);
                setActionBarTitle(getString(R.string.action_title_magazine), true);

            } else if (fragmentName.equals(DownloadedFilesFragment.FRAGMENT_NAME)) {

                noAction = true;
                bottomBar.selectTabWithId(R.id.tab_profile);
                setActionBarTitle(getString(R.string.action_title_downloads), false);

            }
        }
    }

    /**
     * Every resource lookup of this activity goes through the context returned by
     * RtlContextWrapper.wrap.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RtlContextWrapper.wrap(newBase));
    }

    /**
     * Two build flavors send the user to sign-up with the stored configuration. The others pop
     * back to the home entry and select the home tab without reopening it.
     */
    @Override
    public void onUserLoggedOut() {
        if (BuildConfig.FLAVOR.equals("irancellBase")
                || BuildConfig.FLAVOR.equals("mixBase")) {
            SignUpActivity.start(this, mAppConfig);
        } else {
            if (!canCommit) return;

            // A flag of 0 pops only the entries above the named home entry and keeps home itself.
            getSupportFragmentManager().popBackStack(HomeFragment.CLASS_NAME, 0);
            setActionBarTitle(getString(R.string.app_name), false);
            noAction = true;
            bottomBar.selectTabWithId(R.id.tab_home);
        }
    }

    /**
     * Analytics events are sent before the commit check, so they are recorded even when the
     * fragment is not added because the activity is stopped.
     */
    @Override
    public void showProductList(Category category, ProductListFragment.RequestType requestType) {
        ((MainApplication) getApplication()).sendAnalyticsEvent("View",
                "View SubCategory", category.getTitle(), 0L);
        AHelp.getInstance().sendEvent(this, "View",
                "View SubCategory", category.getTitle(), 0);
        FirebaseEvent.with(this).viewItem("category","child category", category.getId().toString(), category.getTitle(), 0L);

        if (!canCommit) return;
        // The fragment tag is the plain product-list name, but the back stack name has the
        // category name appended. selectTab matches that suffix to keep the category tab selected.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container,
                        ProductListFragment.newInstance(category, requestType),
                        ProductListFragment.CLASS_NAME)
                .addToBackStack(ProductListFragment.CLASS_NAME + "." + CategoryListFragment.CLASS_NAME)
                .commit();
    }

    @Override
    public void closeSearchBox() {
        Log.d(TAG, "closeSearchBox() called");

        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView.isIconified())
                searchView.setIconified(true);
            // Collapsing the action view also triggers onMenuItemActionCollapse, which pops the
            // search results if they are on top.
            MenuItemCompat.collapseActionView(searchItem);
        }
    }

    /**
     * If there is no home fragment, for instance after starting in offline mode, the whole
     * configuration flow runs again. Otherwise everything above home is popped.
     */
    private void openHomePage() {
        if (isDestroyed() || isFinishing() || !canCommit) return;

        if (getSupportFragmentManager().findFragmentByTag(HomeFragment.CLASS_NAME) == null) {
            attemptInitialize();
        } else {
            getSupportFragmentManager().popBackStack(HomeFragment.CLASS_NAME, 0);
            setActionBarTitle(getString(R.string.app_name), false);
        }
    }

    /**
     * Each call pushes a new profile fragment, even if one is already on the stack.
     */
    private void openProfile() {
        if (isDestroyed() || isFinishing() || !canCommit) return;

        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, ProfileFragment.newInstance(), ProfileFragment.CLASS_NAME)
                .addToBackStack(ProfileFragment.CLASS_NAME)
                .commit();
        setActionBarTitle(getString(R.string.action_title_profile), true);
    }

    /**
     * An existing category list is returned to by popping the entries above it. Only when none
     * exists is a new one pushed.
     */
    private void openCategoryList() {
        if (isDestroyed() || isFinishing() || !canCommit) return;

        setActionBarTitle(getString(R.string.action_title_categories), true);

        if (getSupportFragmentManager().findFragmentByTag(CategoryListFragment.CLASS_NAME) != null) {
            getSupportFragmentManager().popBackStack(CategoryListFragment.CLASS_NAME, 0);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, CategoryListFragment.newInstance(), CategoryListFragment.CLASS_NAME)
                    .addToBackStack(CategoryListFragment.CLASS_NAME)
                    .commit();
        }
    }

    private void openBookmarks() {
        // Without an API token, bookmarks cannot load, so the profile is opened instead. 500 ms
        // later the bar is moved to the profile tab with noAction set, so the move does not push a
        // second profile.
        if (!UserRepository.hasApiToken()) {
            Toast.makeText(MainActivity.this, R.string.error_must_login_first, Toast.LENGTH_LONG).show();
            openProfile();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noAction = true;
                    bottomBar.selectTabWithId(R.id.tab_profile);
                }
            }, 500);
        } else {
            if (!canCommit) return;
            // The TAG_BOOKMARK suffix on the back stack name lets selectTab restore the bookmarks
            // tab and title after a back press.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container,
                            ProductListFragment.newInstance(ProductListFragment.RequestType.bookmarks),
                            ProductListFragment.CLASS_NAME)
                    .addToBackStack(ProductListFragment.CLASS_NAME + "." + TAG_BOOKMARK)
                    .commit();
            setActionBarTitle(getString(R.string.title_tab_bookmarks), true);
        }
    }

    private void openMagazine() {
        if (isFinishing() || isDestroyed() || !canCommit) return;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, MagazineFragment.newInstance(), MagazineFragment.FRAGMENT_NAME)
                .addToBackStack(MagazineFragment.FRAGMENT_NAME)
                .commit();
        setActionBarTitle(getString(R.string.action_title_magazine), true);
    }

    /**
     * Sets the toolbar title and whether the up arrow is shown. Pressing that arrow goes through
     * onOptionsItemSelected to onBackPressed.
     */
    public void setActionBarTitle(String title, boolean showBack) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(title);
            mActionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    /**
     * Handles taps on a new tab. A selection made by the code arrives with noAction set and is
     * only consumed here, so it does not add a fragment.
     */
    private class OnBottomTabSelectListener implements OnTabSelectListener {
        @Override
        public void onTabSelected(@IdRes int tabId) {
            Log.d(TAG, "onTabSelected() called with: tabId = [" + tabId + "]");
            if (noAction) {
                noAction = false;
                return;
            }
            switch (tabId) {
                case R.id.tab_home:
                    openHomePage();
                    break;
                case R.id.tab_category:
                    openCategoryList();
                    break;
                case R.id.tab_magazine:
                    openMagazine();
                    break;
                case R.id.tab_bookmark:
                    openBookmarks();
                    break;
                case R.id.tab_profile:
                    openProfile();
                    break;
            }
        }
    }

    /**
     * Only the home and category tabs react to a second tap. Home pops to its entry, and category
     * returns to or pushes the category list.
     */
    private class OnBottomTabReselectListener implements OnTabReselectListener {
        @Override
        public void onTabReSelected(@IdRes int tabId) {
            Log.i(TAG, "onTabReSelected: " + tabId);
            if (noAction) {
                noAction = false;
                return;
            }
            switch (tabId) {
                case R.id.tab_home:
                    if (!canCommit) return;
                    getSupportFragmentManager().popBackStack(HomeFragment.CLASS_NAME, 0);
                    setActionBarTitle(getString(R.string.app_name), false);
                    break;
                case R.id.tab_category:
                    openCategoryList();
                    break;
            }
        }
    }

    /**
     * Receives the app configuration requested by attemptInitialize. Both paths first stop if the
     * activity is ending, because its views and fragment manager are no longer usable.
     */
    private class CheckAppCallback implements Callback<AppConfig> {

        @Override
        public void onResponse(@NonNull Call<AppConfig> call, @NonNull Response<AppConfig> response) {
            Log.d(TAG, "CheckAppCallback onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");

            if (isFinishing() || isDestroyed()) return;

            mProgressBar.setVisibility(View.GONE);

            // An HTTP error is handled like a network failure: a toast, the error body in the log,
            // then the offline prompt.
            if (!response.isSuccessful()) {
                Toast.makeText(MainActivity.this, R.string.error_response, Toast.LENGTH_LONG).show();
                try {
                    Log.d(TAG, "CheckAppCallback onResponseError: errorBody : " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                attemptOfflineMode();
            } else {
                Log.d(TAG, "CheckAppCallback onResponseBody: app config : " + response.body());
                // Stored so onResume and onUserLoggedOut can use it later. checkAppVersion reads
                // its version, message, force flag and download address.
                mAppConfig = response.body();

                checkAppVersion(mAppConfig);

                // A login-mode launch hands off to sign-up only when no API token is stored. A
                // logged-in user simply stays on this screen.
                if (getIntent() != null && getIntent().getAction() != null) {
                    if (getIntent().getAction().contains(ACTION_LOGIN) && !UserRepository.hasApiToken()) {
                        SignUpActivity.start(MainActivity.this, mAppConfig);
                        MainActivity.this.finish();
                    }
                }
            }
        }

        /**
         * Network or conversion failures also lead to the offline prompt, which may be parked
         * until onResume if the activity is hidden.
         */
        @Override
        public void onFailure(@NonNull Call<AppConfig> call, @NonNull Throwable t) {
            if (isFinishing() || isDestroyed()) return;

            mProgressBar.setVisibility(View.GONE);
            t.printStackTrace();
            attemptOfflineMode();
        }
    }

    /**
     * Closing the search box also removes the search results, by going back when the top entry is
     * the search list. Returning true allows both expand and collapse.
     */
    private class OnSearchActionExpandListener implements MenuItemCompat.OnActionExpandListener {

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            if (getTopBackStackEntryName().contains(ProductListFragment.CLASS_NAME_SEARCH))
                onBackPressed();
            return true;
        }
    }

    private class OnSearchQueryTextListener implements SearchView.OnQueryTextListener {

        /**
         * An empty query or a stopped activity does nothing. Every path returns false, which
         * leaves the SearchView's own submit handling in place.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            Log.d(TAG, "onQueryTextSubmit: " + query);
            if (TextUtils.isEmpty(query) || !canCommit) return false;

            ProductListFragment searchFragment = (ProductListFragment) getSupportFragmentManager()
                    .findFragmentByTag(ProductListFragment.CLASS_NAME_SEARCH);

            // The first search pushes a results fragment tagged and named with CLASS_NAME_SEARCH.
            // Later searches reuse that fragment.
            if (searchFragment == null) {

                searchFragment = ProductListFragment.newInstance(query);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_container, searchFragment, ProductListFragment.CLASS_NAME_SEARCH)
                        .addToBackStack(ProductListFragment.CLASS_NAME_SEARCH)
                        .commit();
            } else {
                // The entry read here is the last index, which is the top of the stack. If it is
                // not the search entry, everything above the search entry is popped so the reused
                // fragment is visible again before it gets the new query.
                int bottomBackStack = getSupportFragmentManager().getBackStackEntryCount() - 1;
                String bottomStackName = getSupportFragmentManager().getBackStackEntryAt(bottomBackStack).getName();
                if (!bottomStackName.contains(ProductListFragment.CLASS_NAME_SEARCH))
                    getSupportFragmentManager().popBackStack(ProductListFragment.CLASS_NAME_SEARCH, 0);
                searchFragment.search(query);
            }

            return false;
        }

        /**
         * Typing alone does nothing; results change only when the query is submitted.
         */
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }
}
