/*
 * Builds a home screen with three parts: a paged strip of header products, a horizontal row of
 * either sibling homes or sub-categories, and a vertical list of item rows. When the arguments
 * hold no Home, it fetches the store, adopts the store's default home and home list, and then
 * renders. When the arguments hold a Home, it sends two independent requests, one for that home's
 * items and one for its sub-categories, and each callback fills its own part of the screen. The
 * callbacks work on shared fields (selectedHome, homes, subCategories) and on the views bound in
 * onCreateView, so requests start only in onViewCreated. Rendering the item rows triggers a config
 * fetch that saves a "url" value to default preferences, and picking a home stacks a new instance
 * of this fragment on top.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.adapter.HeaderPagerAdapter;
import com.tallenex.educationalfilm.adapter.HomeItemsAdapter;
import com.tallenex.educationalfilm.adapter.HomeSubCategoryAdapter;
import com.tallenex.educationalfilm.adapter.HomesListAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.HeaderPagerContract;
import com.tallenex.educationalfilm.contract.HomeListContract;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.message.MessageHandler;
import com.tallenex.educationalfilm.model.Banner;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.Home;
import com.tallenex.educationalfilm.model.HomeItem;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.Store;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.FirebaseEvent;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment
        implements HeaderPagerContract.HeaderSelectListener,
        HomeListContract.ParentSelectListener,
        HomeProductsContract.ProductSelectListener,
        HomeProductsContract.BannerSelectListener,
        HomeListContract.HomeSubCategorySelectListener,
        HomeProductsContract.MoreClickListener {

    /**
     * Joined with a home id, this forms both the fragment tag and the back stack name in
     * onHomeSelected, so each stacked home gets its own entry.
     */
    public static final String CLASS_NAME = HomeFragment.class.getName();

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Static, so a value set once applies to every instance for the life of the process.
     */
    private static String configUrl = "https://config.example/api/configs/5/?format=json";
    RelativeLayout layoutHomes;
    /**
     * Shows sibling homes on the store path and sub-categories on the selected-home path;
     * layoutHomes around it is hidden when there is nothing to show.
     */
    RecyclerView listHomesRecyclerView;
    RecyclerView listHomeItemsRecyclerView;
    private ProgressBar mProgressBar;
    ApiService apiService;
    PagerAdapter headerAdapter;
    private View root;
    private ViewPager headerPager;
    /**
     * Set only from the store response, so it stays null on the selected-home path.
     */
    private List<Home> homes;
    /**
     * Comes from the arguments or from the store's default home; the home-items callback fills its
     * lists in place.
     */
    private Home selectedHome;
    private List<Category> subCategories;


    /** The address of the app's config (its custom URL); runs and tests point it at the replacement server. */
    public static void setConfigUrl(String url) {
        configUrl = url;
    }

    /**
     * The Home is wrapped with Parceler under its class name, the same key that onCreate reads
     * back.
     */
    public static HomeFragment newInstance(Home home) {

        Bundle args = new Bundle();
        args.putParcelable(Home.class.getName(), Parcels.wrap(Home.class, home));
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance; selectedHome
        // then stays null and onViewCreated takes the store path.
        if (getArguments() != null) {
            selectedHome = Parcels.unwrap(getArguments().getParcelable(Home.class.getName()));
        }

        // getApiToken is read once here, so this instance keeps the token that was current at
        // creation.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.home_nested_scroll_view);
        // Keeps child views from taking focus, so a RecyclerView filled later cannot pull the
        // scroll position to itself.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layoutHomes = (RelativeLayout) root.findViewById(R.id.main_home_list_layout);
        listHomesRecyclerView = (RecyclerView) root.findViewById(R.id.main_home_list_recycler_view);
        listHomeItemsRecyclerView = (RecyclerView) root.findViewById(R.id.main_home_items_list_recycler_view);
        mProgressBar = (ProgressBar) root.findViewById(R.id.home_progress_bar);
        headerPager = (ViewPager) root.findViewById(R.id.main_header_pager);

        // The pager's size depends only on screen metrics, so it is set before any data arrives.
        initialHeaderPager();

        return root;
    }

    private void initialHeaderPager() {
        // Both resource integers are dp values converted to pixels for the current display.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getInteger(R.integer.home_header_padding), getResources().getDisplayMetrics());
        int firstLastMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getInteger(R.integer.home_header_margin), getResources().getDisplayMetrics());

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The visible page is the screen minus side padding, with a 3:2 shape; for example, a
        // 1080px screen with a 48px margin gives a width of 984 and a height of 656.
        int width = screenWidth - margin * 2;
        int height = width * 2 / 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);

        // The pager spans the full screen width. Side padding with clipToPadding off lets the
        // edges of neighbouring pages show, and the page margin separates them.
        headerPager.setLayoutParams(layoutParams);
        headerPager.setPadding(margin, 0, margin, 0);
        headerPager.setClipToPadding(false);
        headerPager.setPageMargin(firstLastMargin);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays visible until a render or error path calls hideProgress.
        mProgressBar.setVisibility(View.VISIBLE);

        // The path depends on whether a home came in the arguments. On the home path the two
        // requests run in parallel with no ordering between their callbacks.
        if (selectedHome == null) {
            apiService.getStoreData(7).enqueue(new GetStoreDataCallback());
        } else {
            apiService.getHomeItems(7, selectedHome.getId()).enqueue(new GetHomeItemsCallback());
            apiService.getCategories(7, selectedHome.getId()).enqueue(new GetSubCategoriesCallback());
        }
    }

    /**
     * No homes only logs; one or zero homes hides the strip. Only the many-homes branch hides
     * progress and requests MessageHandler; the other branches rely on showHomeItems, which
     * GetStoreDataCallback calls right after this.
     */
    private void showHomes() {

        if (homes == null) {
            Log.d(TAG, "showParents: homes is null");
        } else if (homes.size() <= 1) {
            layoutHomes.setVisibility(View.GONE);
        } else {
            layoutHomes.setVisibility(View.VISIBLE);
            HomesListAdapter homesListAdapter = new HomesListAdapter(homes, this);

            listHomesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            listHomesRecyclerView.setAdapter(homesListAdapter);
            listHomesRecyclerView.setNestedScrollingEnabled(false);

            hideProgress();

            MessageHandler.getInstance().request(getActivity());
        }
    }

    /**
     * Called only from GetSubCategoriesCallback; a null or empty list hides the strip.
     */
    private void showSubCategories() {
        Log.d(TAG, "showSubCategories() called");
        if (subCategories == null || subCategories.isEmpty()) {
            layoutHomes.setVisibility(View.GONE);
        } else {
            layoutHomes.setVisibility(View.VISIBLE);
            HomeSubCategoryAdapter categoryAdapter = new HomeSubCategoryAdapter(subCategories, this);

            listHomesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            listHomesRecyclerView.setAdapter(categoryAdapter);
            listHomesRecyclerView.setNestedScrollingEnabled(false);
        }

    }

    private void showHomeItems() {
        // Progress is hidden first, so every branch, including a missing home, clears the spinner.
        hideProgress();
        if (selectedHome == null) {
            Log.d(TAG, "showHomeItems: selected parent is null");
        } else {
            headerAdapter = new HeaderPagerAdapter(getChildFragmentManager(), this,
                    selectedHome.getHeaderItems());
            headerPager.setAdapter(headerAdapter);
            // The pager opens on index 1 rather than 0 whenever at least one header item exists.
            if (headerAdapter.getCount() > 0) {
                headerPager.setCurrentItem(1);
            }

            // Without home items, neither the list nor the config fetch runs.
            if (selectedHome.getHomeItems() != null) {

                // Filters into a new list so selectedHome's own list is untouched; rows with
                // rowMode at most 7, except 6, are kept, so 3 stays while 6 and 8 are dropped.
                List<HomeItem> homeItems = new ArrayList<>();
                for (HomeItem item : selectedHome.getHomeItems()) {
                    if (item.getRowMode() <= 7 && item.getRowMode() != 6)
                        homeItems.add(item);
                }

                // This fragment acts as the adapter's product, banner and more-click listener.
                HomeItemsAdapter itemsAdapter = new HomeItemsAdapter(homeItems, this, this, this);

                listHomeItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                listHomeItemsRecyclerView.setAdapter(itemsAdapter);
                listHomeItemsRecyclerView.setNestedScrollingEnabled(false);

                // Fetched again on every call that reaches this point, for example after each
                // home-items response.
                apiService.getCustomUrl(configUrl).enqueue(new GetCustomUrlCallback());
            }
        }
    }


    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onHeaderSelected(SimpleProduct selectedHeaderItem) {
        Log.d(TAG, "onHeaderSelected: " + selectedHeaderItem);

        // A header tap opens the product detail exactly as a product tap does.
        onProductSelected(selectedHeaderItem);
    }

    @Override
    public void onHomeSelected(Home home) {
        Log.d(TAG, "onHomeSelected: " + home);
        ((MainApplication) getActivity().getApplication()).sendAnalyticsEvent("View", "View Home", home.getTitle(), 0l);
        AHelp.getInstance().sendEvent(getActivity(), "View", "View Home", home.getTitle(), 0);

        FirebaseEvent.with(getContext()).viewItem("category", "parent category", home.getId().toString(), home.getTitle(), 0l);

        // Uses add rather than replace, so this fragment stays underneath and pressing back pops
        // to it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, HomeFragment.newInstance(home), CLASS_NAME + home.getId())
                .addToBackStack(CLASS_NAME + home.getId())
                .commit();

        ((MainActivity) getActivity()).setActionBarTitle(home.getTitle(), true);

    }

    @Override
    public void onProductSelected(SimpleProduct simpleProduct) {
        startActivity(ProductDetailActivity.getNewIntent(getActivity(), simpleProduct));
    }

    @Override
    public void onBannerSelected(Banner banner) {
        // A null banner is only logged; otherwise its action URL is opened with a generic view
        // intent.
        if (banner == null) {
            Log.d(TAG, "onBannerSelected: banner is null");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(banner.getActionUrl()));
            startActivity(intent);
        }
    }

    @Override
    public void onSubCategorySelected(Category category, ProductListFragment.RequestType requestType) {
        Log.d(TAG, "onSubCategorySelected() called with: category = [" + category + "]");
        ((MainContract) getActivity()).showProductList(category, requestType);
    }

    @Override
    public void onMoreClicked(int moduleId, String title) {
        Log.d(TAG, "onMoreClicked() called with: moduleId = [" + moduleId + "], title = [" + title + "]");

        // The module id is widened to long and carried as a Category id, tagged as a module
        // request rather than a category request.
        Category category = new Category();
        category.setId((long) moduleId);
        category.setTitle(title);

        onSubCategorySelected(category, ProductListFragment.RequestType.module);
    }


    private class GetStoreDataCallback implements Callback<Store> {

        @Override
        public void onResponse(@NonNull Call<Store> call, @NonNull Response<Store> response) {

            // Skips all work once the fragment is detached.
            if (getContext() == null || getActivity() == null) return;

            Log.d(TAG, "onResponse: " + response.code() + " , " + String.valueOf(response.body()));

            // Only exactly 200 counts as success; any other code, including other 2xx codes, shows
            // an error and leaves the screen.
            if (response.code() == 200) {
                Store store = response.body();
                // A null body leaves the fields untouched, so showHomes logs null homes and
                // showHomeItems logs a missing home.
                if (store != null) {
                    selectedHome = store.getDefaultHome();
                    homes = store.getHomes();
                }
                showHomes();
                showHomeItems();
            } else {
                hideProgress();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
                // Backs out of this screen after a failed store load.
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onFailure(@NonNull Call<Store> call, @NonNull Throwable t) {

            t.printStackTrace();

            // The stack trace is printed before the detach check, so it appears even after the
            // fragment is gone.
            if (getActivity() == null || getContext() == null) return;

            hideProgress();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
        }
    }

    private class GetHomeItemsCallback implements Callback<Home> {

        @Override
        public void onResponse(@NonNull Call<Home> call, @NonNull Response<Home> response) {

            // Logged before the detach check, so the raw response is recorded even after detach.
            Log.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");
            if (getContext() == null || getActivity() == null) return;

            Log.d(TAG, "onHomeItemsResponse: " + String.valueOf(response.body()));

            if (response.code() == 200) {
                Home result = response.body();
                if (result != null) {
                    // Copies the three lists onto the Home from the arguments, keeping its id and
                    // title. selectedHome is non-null here because this request is sent only on
                    // that path.
                    selectedHome.setSubCategories(result.getSubCategories());
                    selectedHome.setHeaderItems(result.getHeaderItems());
                    selectedHome.setHomeItems(result.getHomeItems());
                }

                showHomeItems();
            } else {
                // Unlike the store callback, an error here leaves the user on the screen.
                hideProgress();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<Home> call, @NonNull Throwable t) {

            if (getContext() == null || getActivity() == null) return;

            t.printStackTrace();
            hideProgress();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    private class GetSubCategoriesCallback implements Callback<List<Category>> {

        @Override
        public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // Ignores the response once the fragment is no longer added.
            if (isAdded()) {
                if (!response.isSuccessful()) {
                    try {
                        // errorBody may be null or its string() may throw; the Throwable catch
                        // covers both, and the toast still shows.
                        Log.d(TAG, "onResponse: errorBody : " + response.errorBody().string());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                } else {
                    // The body may be null, in which case showSubCategories hides the strip.
                    subCategories = response.body();
                    showSubCategories();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
            // A failure is only logged, leaving the strip in its current state.
            t.printStackTrace();
        }
    }

    private class GetCustomUrlCallback implements Callback<JsonObject> {
        @Override
        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");

            if (isAdded()) {
                // A missing "url" key makes get return null and the following call throw; that and
                // any other read failure are caught, and nothing is saved.
                if (response.body() == null) {
                    Log.d(TAG, "onResponse: custom json is null");
                } else {
                    try {
                        JsonObject result = response.body();
                        if (result != null) {
                            String url = result.get("url").getAsString();

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putString("key_pref_custom_url", url);
                            // apply writes to preferences asynchronously, so a read straight after
                            // it in memory still sees the new value.
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            t.printStackTrace();
        }
    }


}
