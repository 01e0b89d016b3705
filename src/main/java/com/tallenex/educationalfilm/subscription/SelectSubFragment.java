/*
 * Lists purchasable subscriptions in a grid and opens the checkout screen for the one the user
 * taps. onViewCreated shows a progress bar and asks the API for the list. SubscribesListCallback
 * hides the bar and hands a non-empty result to showSubs, which appends it to the list that
 * SubsAdapter shares. A tap arrives through onSelectSubscribe. Without an API token an AuthDialog
 * is shown first, and LoginDismissListener continues only if a token exists once it closes; with a
 * token, SubscriptionFragment is added over this fragment on the back stack.
 */
package com.tallenex.educationalfilm.subscription;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthContract;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.FirebaseEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSubFragment extends Fragment implements ProductDetailContract.PurchaseListener {

    public static final String FRAGMENT_NAME = SelectSubFragment.class.getName();
    private static final String TAG = SelectSubFragment.class.getSimpleName();

    private ProgressBar mProgressBar;
    private RecyclerView rvPurchases;

    private List<Collection> collections;
    private SubsAdapter purchaseAdapter;
    private ApiService apiService;

    public static SelectSubFragment newInstance() {
        Bundle args = new Bundle();

        SelectSubFragment fragment = new SelectSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The token is read once, when the fragment is created; because the instance is retained,
        // this client is reused across configuration changes.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_sub, container, false);

        mProgressBar = (ProgressBar) root.findViewById(R.id.select_sub_progress);

        rvPurchases = (RecyclerView) root.findViewById(R.id.select_sub_list);
        rvPurchases.setLayoutManager(new GridLayoutManager(getContext(), getResources()
                .getInteger(R.integer.list_span_count)));

        // A fresh list is made for each view, and the adapter keeps this same list object, so
        // showSubs can add to it and notify without handing over a new list.
        collections = new ArrayList<>();
        purchaseAdapter = new SubsAdapter(collections, this);
        rvPurchases.setAdapter(purchaseAdapter);

        // Keeps this instance, and with it apiService, across configuration changes, while the
        // views and list are rebuilt on each onCreateView and onViewCreated fetches again.
        setRetainInstance(true);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar.setVisibility(View.VISIBLE);
        // The request runs asynchronously, and the progress bar stays visible until
        // SubscribesListCallback hides it in onResponse (while attached) or onFailure.
        apiService.getSubscribes(7).enqueue(new SubscribesListCallback());
    }

    /**
     * Adds to the current items rather than replacing them, and does nothing once the fragment is
     * detached, so the adapter of a torn-down view is not touched.
     */
    private void showSubs(List<Collection> subs) {
        if (isAdded()) {
            collections.addAll(subs);
            purchaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectSubscribe(Collection collection) {
        Log.d(TAG, "onSelectSubscribe() called with: collection = [" + collection + "]");

        // A missing token means the user must log in before checkout; the chosen collection is
        // carried into the dismiss listener so the flow can resume.
        if (!UserRepository.hasApiToken()) {
            AuthDialog.newInstance(getActivity().getSupportFragmentManager(), new LoginDismissListener(collection));
        } else {
            FirebaseEvent.with(getContext()).addToCart(collection.getType().name(),
                    collection.getId().toString(), collection.getName(), collection.getPrice());

            // add keeps this fragment under the new one, and the back-stack entry lets Back return
            // to the list.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.subscription_container, SubscriptionFragment.newInstance(collection),
                            SubscriptionFragment.FRAGMENT_NAME)
                    .addToBackStack(SubscriptionFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    private class SubscribesListCallback implements Callback<List<Collection>> {

        @Override
        public void onResponse(Call<List<Collection>> call, Response<List<Collection>> response) {
            Log.d(TAG, "onResponse() called with: response = [" + response.code() + "]");
            // Responses can arrive after the fragment is detached; returning first avoids touching
            // views or getContext() then.
            if (!isAdded()) return;

            mProgressBar.setVisibility(View.GONE);
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            // A null or empty body leaves the grid empty and shows no message.
            if (response.body() != null && !response.body().isEmpty()) {
                showSubs(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<Collection>> call, Throwable t) {
            if (!isAdded()) return;

            mProgressBar.setVisibility(View.GONE);
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    private class LoginDismissListener implements AuthContract.AuthDismissListener {

        private final Collection collection;

        LoginDismissListener(Collection collection) {
            this.collection = collection;
        }

        @Override
        public void onAuthDismiss() {
            // The dialog may close without a login, so the token is checked again and nothing
            // happens if it is still absent. Unlike the direct path in onSelectSubscribe, no
            // add-to-cart event is logged here.
            if (UserRepository.hasApiToken()) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.subscription_container, SubscriptionFragment.newInstance(collection),
                                SubscriptionFragment.FRAGMENT_NAME)
                        .addToBackStack(SubscriptionFragment.FRAGMENT_NAME)
                        .commit();
            }
        }
    }
}
