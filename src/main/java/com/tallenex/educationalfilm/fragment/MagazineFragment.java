/*
 * Shows a magazine screen: a horizontal row of categories above a grid of products that loads page
 * by page, both fetched for the magazine home id. Products are requested in pages of limit items
 * starting at offset. Each response appends to simpleProducts, the list the adapter shares, and
 * then either advances offset or, on a short page, stops further loading. A scroll listener
 * requests the next page as the user nears the end, and the non-cancelable progress dialog doubles
 * as an in-flight flag, so the listener never starts a second request while one is showing.
 * Picking a product opens its detail screen; picking a category hands it to the host as a category
 * product list.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.adapter.HomeSubCategoryAdapter;
import com.tallenex.educationalfilm.adapter.MagazineAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.HomeListContract;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagazineFragment extends Fragment
        implements HomeProductsContract.ProductSelectListener,
        HomeListContract.HomeSubCategorySelectListener {

    public static final String FRAGMENT_NAME = MagazineFragment.class.getName();
    private static final String TAG = MagazineFragment.class.getSimpleName();
    private RecyclerView rvCategories, rvMagazine;
    private ApiService apiService;
    private ProgressDialog pDialog;
    /**
     * Null until the first page arrives; because it lives on the fragment, a recreated view
     * reattaches it in onCreateView.
     */
    private MagazineAdapter magazineAdapter;
    /**
     * One growing list shared with the adapter and never cleared, so a recreated view still shows
     * earlier pages.
     */
    private List<SimpleProduct> simpleProducts;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean canLoadMore = true;
    /**
     * Start index of the next page, advanced only by full page sizes.
     */
    private int offset = 0;
    /**
     * The default is overwritten from resources in onCreate.
     */
    private int limit = 20;

    public static MagazineFragment newInstance() {

        Bundle args = new Bundle();

        MagazineFragment fragment = new MagazineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
        // The dialog is not cancelable, so it blocks input while a page loads; its isShowing state
        // gates the scroll listener.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage(getString(R.string.message_waiting));
        pDialog.setCancelable(false);

        simpleProducts = new ArrayList<>();

        limit = getResources().getInteger(R.integer.list_limit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_magazine, container, false);
        rvCategories = (RecyclerView) root.findViewById(R.id.magazine_category_list);
        rvMagazine = (RecyclerView) root.findViewById(R.id.magazine_list);
        rvMagazine.addOnScrollListener(new OnListScrollListener());
        // On the first view this is still null; later views get the existing adapter back.
        rvMagazine.setAdapter(magazineAdapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The categories and the first page are requested in parallel.
        apiService.getCategories(7, AppConstants.MAGAZINE_HOME_ID).enqueue(new GetCategoriesCallback());
        callApi();
    }

    /**
     * Requests the page at the current offset; callers must check pDialog.isShowing first to avoid
     * overlapping pages.
     */
    void callApi() {
        pDialog.show();
        apiService.getCategoryProducts(AppConstants.MAGAZINE_HOME_ID, limit, offset).enqueue(new MagazineCallback());
    }

    private void showCategories(List<Category> categories) {

        // Needs at least two categories; a single one is logged as empty, and the row's visibility
        // is left unchanged.
        if (categories != null && categories.size() > 1) {
            rvCategories.setVisibility(View.VISIBLE);
            rvCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            HomeSubCategoryAdapter categoryAdapter = new HomeSubCategoryAdapter(categories, this);
            rvCategories.setAdapter(categoryAdapter);
        } else {
            Log.d(TAG, "showCategories: [categories] is empty");
        }
    }

    private void showMagazine(List<SimpleProduct> products) {

        // Appends to the shared list. The first call creates the adapter over that same list, so
        // later calls only need a notify.
        simpleProducts.addAll(products);

        if (magazineAdapter != null) {
            magazineAdapter.notifyDataSetChanged();
        } else {
            magazineAdapter = new MagazineAdapter(simpleProducts, this);
            rvMagazine.setAdapter(magazineAdapter);
        }
    }

    @Override
    public void onProductSelected(SimpleProduct simpleProduct) {
        startActivity(ProductDetailActivity.getNewIntent(getContext(), simpleProduct));
    }


    @Override
    public void onSubCategorySelected(Category category, ProductListFragment.RequestType requestType) {
        Log.d(TAG, "onSubCategorySelected() called with: category = [" + category + "]");

        ((MainContract) getActivity()).showProductList(category, ProductListFragment.RequestType.category);
    }

    private class OnListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Checks on idle and settling states, not while the finger is still dragging.
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                // The cast expects the magazine list to use a GridLayoutManager; any other manager
                // throws here.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Triggers within the last three items; for example, with 20 items (positions 0 to
                // 19), a last visible position of 17 loads more and 16 does not.
                if (lastPosition >= simpleProducts.size() - 3) {
                    Log.d(TAG, "onScrollStateChanged: end of the list");

                    if (canLoadMore && !pDialog.isShowing())
                        callApi();
                }
            }
        }
    }

    private class MagazineCallback implements Callback<List<SimpleProduct>> {
        @Override
        public void onResponse(Call<List<SimpleProduct>> call, Response<List<SimpleProduct>> response) {
            if (getContext() == null || getActivity() == null) return;

            // The dialog is dismissed first, which frees the scroll listener to request again.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            Log.d(TAG, "onResponse: " + String.valueOf(response.body()));

            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            } else {

                // With a limit of 20, a full page of 20 moves offset from 0 to 20; a later page of
                // 12 sets canLoadMore to false and leaves offset at 20, though those 12 items are
                // still shown.
                if (response.body().size() < limit)
                    canLoadMore = false;
                else
                    offset = offset + response.body().size();

                showMagazine(response.body());
            }

        }

        @Override
        public void onFailure(Call<List<SimpleProduct>> call, Throwable t) {

            // On failure offset is unchanged, so the next trigger from the scroll listener retries
            // the same page.
            if (getContext() == null || getActivity() == null) return;

            t.printStackTrace();

            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    private class GetCategoriesCallback implements Callback<List<Category>> {
        @Override
        public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            if (isAdded()) {
                // Errors are only logged, with no toast, and the category row is left as it is.
                if (!response.isSuccessful()) {
                    try {
                        Log.d(TAG, "onResponse: errorBody : " + response.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showCategories(response.body());
                }

            }
        }

        @Override
        public void onFailure(Call<List<Category>> call, Throwable t) {
            // A failure is only logged; the category row stays in its layout's initial state.
            t.printStackTrace();
        }
    }
}
