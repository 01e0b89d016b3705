/*
 * Fetches either the subscriptions or the transactions list, depending on the TYPE argument, and
 * shows it through TransactionsAdapter, which calls back onTransactionSelected to cancel a
 * subscription's renewal. Loading and cancelling share one progress bar. A successful cancel
 * reloads the list so that it reflects the server. Every callback returns early once the fragment
 * is detached, since its views and context would no longer be usable.
 */
package com.tallenex.educationalfilm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.adapter.TransactionsAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.TransactionsContract;
import com.tallenex.educationalfilm.model.Transaction;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's transactions, or active subscriptions whose auto-renewal can be cancelled
 */
public class TransactionsFragment extends Fragment implements TransactionsContract.TransactionSelectListener {

    public static final String CLASS_NAME = TransactionsFragment.class.getName();
    private static final String TAG = TransactionsFragment.class.getSimpleName();
    /**
     * Argument key for the list type, stored as a Serializable enum.
     */
    private static final String KEY_TYPE = "key_type";

    private TransactionsAdapter.TYPE type;
    private ApiService apiService;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    public static Fragment newInstance(TransactionsAdapter.TYPE type) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, type);
        TransactionsFragment fragment = new TransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null and the transactions list is loaded.
        if (getArguments() != null) {
            type = (TransactionsAdapter.TYPE) getArguments().getSerializable(KEY_TYPE);
        }
        // The service carries the user's API token on each request.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transactions, container, false);
        mRecyclerView = root.findViewById(R.id.transactions_list);
        mProgressBar = root.findViewById(R.id.transactions_progress);
        // Loading starts on each view creation, so returning from the back stack fetches the list
        // again.
        loadTransactions();
        return root;
    }

    private void loadTransactions() {
        mProgressBar.setVisibility(View.VISIBLE);
        // SUBSCRIPTION requests the subscriptions; any other type, including null, requests the
        // transactions.
        Call<List<Transaction>> call = type == TransactionsAdapter.TYPE.SUBSCRIPTION
                ? apiService.getUserSubscriptions() : apiService.getUserTransactions();
        call.enqueue(new TransactionsCallback());
    }

    @Override
    public void onTransactionSelected(Transaction selectedData) {
        Log.d(TAG, "onTransactionSelected() called with: selectedData = [" + selectedData + "]");
        mProgressBar.setVisibility(View.VISIBLE);
        // The selected item's id identifies the subscription whose renewal is cancelled.
        apiService.deActiveSubscription(selectedData.getId()).enqueue(new DeactivateCallback());
    }

    private class TransactionsCallback implements Callback<List<Transaction>> {
        @Override
        public void onResponse(@NonNull Call<List<Transaction>> call, @NonNull Response<List<Transaction>> response) {
            // The response can arrive after the fragment is removed; in that case nothing is
            // touched.
            if (!isAdded()) return;
            mProgressBar.setVisibility(View.GONE);
            // A failed status and an empty body both count as a server error.
            if (!response.isSuccessful() || response.body() == null) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }
            // A new adapter is built on each load, with the fragment passed as its selection
            // listener.
            mRecyclerView.setAdapter(new TransactionsAdapter(TransactionsFragment.this, response.body(), type));
        }

        @Override
        public void onFailure(@NonNull Call<List<Transaction>> call, @NonNull Throwable t) {
            if (!isAdded()) return;
            t.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    private class DeactivateCallback implements Callback<Transaction> {
        @Override
        public void onResponse(@NonNull Call<Transaction> call, @NonNull Response<Transaction> response) {
            if (!isAdded()) return;
            mProgressBar.setVisibility(View.GONE);
            // Any unsuccessful status shows the server-error message and leaves the list as it is.
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getContext(), R.string.message_renew_canceled, Toast.LENGTH_LONG).show();
            // Reloading shows the subscription's new state from the server.
            loadTransactions();
        }

        @Override
        public void onFailure(@NonNull Call<Transaction> call, @NonNull Throwable t) {
            if (!isAdded()) return;
            t.printStackTrace();
            // The progress bar is hidden on failure too, so a failed cancel does not leave it
            // spinning.
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }
}
