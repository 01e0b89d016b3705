/*
 * Loads a paged grid of products from ApiService according to a RequestType: products of a
 * category or module by its id, bookmarks, purchases, or a tag search. Pages pile up in
 * simpleProducts and are shown through ProductListAdapter. Offset moves forward by each full page,
 * and canLoadMore is cleared when a page shorter than limit arrives. A scroll listener calls
 * loadMore near the end of the list, and the progress dialog doubles as the in-flight guard, so
 * loadMore never starts a second page while one is pending. Selecting a product opens
 * ProductDetailActivity, and onDestroy casts the host to MainContract.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.ProductDetailActivity;
import com.tallenex.educationalfilm.adapter.ProductListAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.FirebaseEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListFragment extends Fragment implements HomeProductsContract.ProductSelectListener {

    public static final String CLASS_NAME = ProductListFragment.class.getName();

    /**
     * Class name with a ".search" suffix, giving the search variant a name of its own.
     */
    public static final String CLASS_NAME_SEARCH = CLASS_NAME + "." + RequestType.search.name();

    private static final String KEY_REQUEST_TYPE = "key_request_type";

    private static final String KEY_SEARCH_QUERY_EXTRA = "key_search_query_extra";

    private static final String TAG = ProductListFragment.class.getSimpleName();
    private RecyclerView rvProducts;
    private Category category;
    private List<SimpleProduct> simpleProducts;
    /**
     * Null until the first results arrive, and set back to null on a new search so that
     * showProducts builds a fresh adapter.
     */
    ProductListAdapter adapter;
    private ProgressDialog pDialog;
    private RequestType requestType;
    private ApiService apiService;
    /**
     * Replaced in onCreate by R.integer.list_limit before any request is made, since requests
     * start only in onViewCreated.
     */
    private int limit = 20;
    private int offset = 0;
    /**
     * Cleared for good once a page comes back shorter than limit. Only search(String) sets it true
     * again.
     */
    private boolean canLoadMore = true;
    private String query;
    /**
     * Set by search(String) and cleared by showProducts after the old results are removed.
     */
    private boolean newSearch = false;


    /**
     * Non-search types pass an empty query. Search instead goes through newInstance(String), which
     * passes no category.
     */
    public static ProductListFragment newInstance(Category category, RequestType type) {
        return newInstance(category, type, "");
    }

    public static ProductListFragment newInstance(RequestType type) {
        return newInstance(null, type, "");
    }

    public static ProductListFragment newInstance(String query) {
        return newInstance(null, RequestType.search, query);
    }

    private static ProductListFragment newInstance(Category category, RequestType type, String query) {
        Bundle args = new Bundle();
        args.putParcelable(Category.class.getName(), Parcels.wrap(Category.class, category));
        args.putSerializable(KEY_REQUEST_TYPE, type);
        args.putString(KEY_SEARCH_QUERY_EXTRA, query);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends category 0 with the query as tag, plus the current paging state. For example, with
     * limit 20 the second page goes out with offset 20.
     */
    public JsonObject getSearchRequestBody(String query) {
        JsonObject body = new JsonObject();
        body.addProperty("category", 0);
        body.addProperty("tag", query);
        body.addProperty("limit", limit);
        body.addProperty("offset", offset);
        Log.d(TAG, "getSearchRequestBody: " + body.toString());
        return body;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = Parcels.unwrap(getArguments().getParcelable(Category.class.getName()));
            requestType = (RequestType) getArguments().getSerializable(KEY_REQUEST_TYPE);
            query = getArguments().getString(KEY_SEARCH_QUERY_EXTRA);
        }
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage(getString(R.string.message_waiting));
        pDialog.setCancelable(false);
        // The API token is read once here, so the service object keeps the token that was current
        // when the fragment was created.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
        simpleProducts = new ArrayList<>();
        limit = getResources().getInteger(R.integer.list_limit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_list, container, false);
        rvProducts = (RecyclerView) root.findViewById(R.id.product_list);
        rvProducts.addOnScrollListener(new OnListScrollListener());
        // On first creation the adapter is still null here and is attached later by showProducts.
        // A recreated view gets the existing adapter back.
        rvProducts.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Whenever a category is given, every type except module goes to the category endpoint.
        if (category != null) {
            pDialog.show();
            if (requestType == RequestType.module) {
                apiService.getModuleProducts(category.getId(), limit, offset).enqueue(new ProductListCallback());
            } else {
                apiService.getCategoryProducts(category.getId(), limit, offset).enqueue(new ProductListCallback());
            }
        } else {
            pDialog.show();
            switch (requestType) {
                case bookmarks:
                    apiService.getBookmarks().enqueue(new ProductListCallback());
                    break;
                case purchases:
                    apiService.getPurchasedProducts().enqueue(new ProductListCallback());
                    break;
                case search:
                    search(query);
                    break;
                // This branch is reached by category or module without a Category object, which
                // cannot be loaded, so the dialog is closed and the fragment backs out.
                default:
                    pDialog.dismiss();
                    getActivity().onBackPressed();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainContract) getActivity()).closeSearchBox();
    }

    /**
     * Public so the host can run a new search in the same fragment. It resets paging and sets
     * newSearch, so the first page replaces the old list instead of being appended, and it logs a
     * Firebase search event.
     */
    public void search(String query) {
        this.query = query;
        newSearch = true;
        canLoadMore = true;
        offset = 0;
        Log.d(TAG, "search: " + query);
        search();
        FirebaseEvent.with(getContext()).search(query);
    }

    private void search() {
        pDialog.show();
        apiService.search(7, getSearchRequestBody(query)).enqueue(new SearchResponseCallback());
    }

    /**
     * A null list is ignored. The empty-result toast shows only when a new adapter is built, for
     * example for a first page of 0 items. Later pages are appended and followed by
     * notifyDataSetChanged.
     */
    private void showProducts(List<SimpleProduct> newProducts) {
        if (newProducts != null) {
            if (newSearch) {
                simpleProducts.clear();
                adapter = null;
                newSearch = false;
            }
            simpleProducts.addAll(newProducts);
            if (adapter == null) {
                if (simpleProducts.size() == 0) {
                    Toast.makeText(getContext(), R.string.error_no_products, Toast.LENGTH_LONG).show();
                }
                adapter = new ProductListAdapter(simpleProducts, this);
                rvProducts.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProductSelected(SimpleProduct simpleProduct) {
        startActivity(ProductDetailActivity.getNewIntent(getActivity(), simpleProduct));
    }

    /**
     * Only category, search and module are paged, and bookmarks and purchases load once. A showing
     * dialog means a request is still pending, so no second one is started.
     */
    private void loadMore() {
        if (requestType == RequestType.category || requestType == RequestType.search || requestType == RequestType.module) {
            Log.d(TAG, "loadMore: can load more : " + canLoadMore + " , offset : " + offset);
            if (canLoadMore && !pDialog.isShowing()) {
                if (requestType == RequestType.search) {
                    search();
                } else {
                    pDialog.show();
                    if (requestType == RequestType.module) {
                        apiService.getModuleProducts(category.getId(), limit, offset).enqueue(new ProductListCallback());
                    } else {
                        apiService.getCategoryProducts(category.getId(), limit, offset).enqueue(new ProductListCallback());
                    }
                }
            }
        }
    }

    public enum RequestType {
        category,
        bookmarks,
        purchases,
        search,
        module
    }

    private class ProductListCallback implements Callback<List<SimpleProduct>> {

        @Override
        public void onResponse(Call<List<SimpleProduct>> call, Response<List<SimpleProduct>> response) {
            // Skips all UI work when the fragment is no longer attached by the time the response
            // arrives.
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                Log.d(TAG, "onResponse: " + response.body());
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                } else {
                    // With limit 20, a page of 20 moves offset to 20 and leaves paging on. A page
                    // of 7 turns paging off and leaves offset unchanged.
                    if (response.body().size() < limit) {
                        canLoadMore = false;
                    } else {
                        offset = offset + response.body().size();
                    }
                    showProducts(response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<List<SimpleProduct>> call, Throwable t) {
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The search endpoint returns a raw body, which is parsed as a JSON object with the product
     * list under "products".
     */
    private class SearchResponseCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: search result : " + result);

                        JsonObject object = new Gson().fromJson(result, JsonObject.class);
                        List<SimpleProduct> simpleProducts = new Gson().fromJson(object.get("products"), new TypeToken<List<SimpleProduct>>() {
                        }.getType());

                        // While newSearch is still set, offset counts from zero, so the first page
                        // of a new query starts the paging again. showProducts then clears the
                        // flag.
                        if (newSearch) {
                            offset = 0;
                        }

                        if (simpleProducts.size() < limit) {
                            canLoadMore = false;
                        } else {
                            offset = offset + simpleProducts.size();
                        }

                        showProducts(simpleProducts);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fires whenever scrolling is not being dragged, that is when it settles or stops. For
     * example, with 20 items a last visible position of 17 meets 17 >= 20 - 3 and calls loadMore.
     * The layout manager is assumed to be a GridLayoutManager.
     */
    private class OnListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                int lastPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastPosition >= simpleProducts.size() - 3) {
                    Log.d(TAG, "onScrollStateChanged: end of the list");
                    loadMore();
                }
            }
        }
    }
}
