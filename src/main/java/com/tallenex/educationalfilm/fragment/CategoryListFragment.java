/*
 * Fetches the category tree from the server and builds one row per visible parent category, each
 * holding a nested list of that parent's visible children. onCreate prepares a progress dialog and
 * the API service, and onCreateView keeps the inflater and container for later. onViewCreated
 * shows the dialog and starts the asynchronous request. CategoryCallback then stores the result
 * and calls showCategories to build the rows. Tapping a parent's name or expand icon shows or
 * hides its child list. Selecting a child asks the hosting activity, which must implement
 * MainContract, to open the product list for that category.
 */
package com.tallenex.educationalfilm.fragment;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.adapter.CategoryChildAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.CategoryListContract;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is used for showing list of categories and their children
 *
 */
public class CategoryListFragment extends Fragment implements CategoryListContract.CategorySelectListener {
    private static final String TAG = CategoryListFragment.class.getSimpleName();
    public static final String CLASS_NAME = CategoryListFragment.class.getName();

    /**
     * Holds the body of the last successful response and stays null until one arrives.
     */
    private List<Category> categories;
    private ApiService apiService;
    private ProgressDialog pDialog;

    /**
     * Both arrays are indexed like categories; slots for invisible parents stay null because the
     * loop skips them before assigning.
     */
    CategoryChildAdapter[] childAdapters;
    RecyclerView[] rvChilds;
    private LinearLayout container;
    private LayoutInflater inflater;

    /**
     * The arguments bundle is empty; the fragment needs no input.
     */
    public static CategoryListFragment newInstance() {
        Bundle args = new Bundle();
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle of fragment, is used for initializing variables
     *
     * @param savedInstanceState Bundle of data which restored when fragment dismissed temporary,i.e.
     *                           can be null in first creating
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage(getString(R.string.message_waiting));
        pDialog.setCancelable(false);
        // The API token is read once, when the fragment is created.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflater is kept because showCategories runs later, from the network callback, and
        // must inflate rows then.
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.fragment_category_list, container, false);
        this.container = root.findViewById(R.id.category_list_container);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // shows nothing without response of server
        //for running the changing transition we need to enable it explicitly
        pDialog.show();
        // The container's layout must declare a LayoutTransition, since getLayoutTransition
        // returns null otherwise.
        container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // The progress dialog stays up until CategoryCallback dismisses it in either onResponse or
        // onFailure.
        apiService.getCategories(7).enqueue(new CategoryCallback());
    }


    private void showCategories() {
        // A null or empty response adds no rows and only logs.
        if (categories == null || categories.size() == 0) {
            Log.d(TAG, "showCategories: [categories] is empty");
            return;
        }

        // The arrays are sized to the full list, invisible parents included, so index i always
        // matches categories.get(i).
        rvChilds = new RecyclerView[categories.size()];//we should keep reference to them to set their gone
        childAdapters = new CategoryChildAdapter[categories.size()];

        for (int i = 0; i < categories.size(); i++) {
            Category parentCategory = categories.get(i);
            if (!parentCategory.isVisible()) {
                Log.d(TAG, "showCategories: " + parentCategory.getTitle() + " is invisible");
                continue;
            }
            //shown parent inside its group layout
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.item_category_parent, container, false);
            // The row layout must also declare a LayoutTransition for this call to work.
            row.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

            TextView tvParentName = row.findViewById(R.id.category_parent_name);
            String categoryTitle = parentCategory.getTitle();
            tvParentName.setText(categoryTitle);

            //set children and show them
            rvChilds[i] = row.findViewById(R.id.category_parent_list);
            // A null child list stays null, while a non-null one becomes a new list holding only
            // the visible children.
            List<Category> childCategories = hideInvisibleCategories(parentCategory.getChildCategories());
            childAdapters[i] = new CategoryChildAdapter(childCategories, this);
            rvChilds[i].setAdapter(childAdapters[i]);
            rvChilds[i].setLayoutManager(new LinearLayoutManager(getContext()));
            rvChilds[i].setNestedScrollingEnabled(false);
            //hide the expand icon when there are no children
            ImageView ivExpand = row.findViewById(R.id.category_parent_expand);
            // For example, a parent whose children are all invisible gets an empty list, so its
            // icon is hidden, though its name still toggles the empty list.
            if (childCategories==null || childCategories.isEmpty()) {
                ivExpand.setVisibility(View.GONE);
            }

            // One listener is shared by the name and the icon so that both toggle the same child
            // list and rotate the same icon.
            OnParentCategoryClickListener clickListener = new OnParentCategoryClickListener(rvChilds[i], ivExpand);
            ivExpand.setOnClickListener(clickListener);
            tvParentName.setOnClickListener(clickListener);

            //show group to user using container
            container.addView(row);
        }
    }

    /**
     * Returns a new filtered list and leaves the input untouched; for example, [A visible, B
     * hidden, C visible] gives [A, C], and null gives null.
     */
    private List<Category> hideInvisibleCategories(List<Category> newCategories) {
        List<Category> categories = null;

        if (newCategories == null) return null;

        categories = new ArrayList<>();
        for (Category category : newCategories) {
            if (category.isVisible()) categories.add(category);
        }

        return categories;
    }

    /**
     * Casts the host activity to MainContract, so a host that does not implement it causes a
     * ClassCastException here.
     */
    @Override
    public void onChildCategorySelected(Category childCategory) {
        ((MainContract) getActivity()).showProductList(childCategory, ProductListFragment.RequestType.category);
    }

    /**
     * Is a click handler for both its parents icon and category name
     * Here when user clicks on a parent category, its children are shown or hidden
     * and the expand icon is rotated
     *
     */
    private static class OnParentCategoryClickListener implements View.OnClickListener {
        /**
         * Duration is in milliseconds.
         */
        static final int ROTATE_DURATION = 250;
        private final RecyclerView rvChild;
        private final ImageView ivExpand;

        OnParentCategoryClickListener(RecyclerView rvChild, ImageView ivExpand) {
            this.rvChild = rvChild;
            this.ivExpand = ivExpand;
        }

        @Override
        public void onClick(View view) {
            Log.i("charge fragment","onclick");
            // The expanded state is read from the list's own visibility, with no separate flag. A
            // visible list is hidden and the icon turns from 180 to 360 degrees; the next click
            // shows it again and turns the icon from 0 to 180. setFillAfter keeps each final
            // angle, and 360 looks the same as 0, so the icon alternates cleanly.
            boolean wasExpanded = rvChild.getVisibility() == View.VISIBLE;
            rvChild.setVisibility(wasExpanded ? View.GONE : View.VISIBLE);

            //rotate the expand icon around its center
            RotateAnimation rotate = new RotateAnimation(wasExpanded ? 180 : 0,
                    wasExpanded ? 360 : 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(ROTATE_DURATION);
            rotate.setFillAfter(true);
            ivExpand.startAnimation(rotate);
        }
    }

    /**
     * Is used by [CategoryListFragment.onViewCreated]
     * to fill [CategoryListFragment.container] according the data of server
     */
    private class CategoryCallback implements Callback<List<Category>> {
        @Override
        public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
            // When the fragment is no longer attached, no context-dependent work runs.
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            Log.d(TAG, "onResponse: " + response.body());

            // A non-success status shows a toast and leaves categories unchanged.
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            // A null body is passed through, and showCategories handles it by logging.
            categories = response.body();
            showCategories();
        }

        @Override
        public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
            // Same detachment guard as onResponse.
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }
}
