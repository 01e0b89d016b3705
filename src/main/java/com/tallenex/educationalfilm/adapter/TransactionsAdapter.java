/*
 * Lists a user's transactions or subscriptions in rows that share one layout. The TYPE passed to
 * the constructor applies to every row: holders are built and bound with that same value, so one
 * adapter never mixes the two kinds. Subscription rows show the expiry date and, for auto-renewing
 * items, a cancel button whose tap hands that transaction to the listener. Transaction rows show
 * the status message instead.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.TransactionsContract;
import com.tallenex.educationalfilm.model.Transaction;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder> {

    public enum TYPE {
        TRANSACTION,
        SUBSCRIPTION
    }

    private List<Transaction> transactions;
    private final TransactionsContract.TransactionSelectListener transactionSelectListener;
    /**
     * Fixed for the adapter's lifetime, and with no getItemViewType override every holder is
     * created as this type.
     */
    private TYPE rowType;

    public TransactionsAdapter(TransactionsContract.TransactionSelectListener transactionSelectListener, List<Transaction> transactions, TYPE type) {
        this.transactionSelectListener = transactionSelectListener;
        this.transactions = transactions;
        this.rowType = type;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transaction, viewGroup, false);
        return new TransactionViewHolder(view, rowType);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder viewHolder, int i) {
        viewHolder.bind(transactions.get(i), rowType);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvPrice;
        TextView tvCreatedDate;
        TextView tvStatus;
        View viewStatus;
        TextView btnCancel;

        TransactionViewHolder(View itemView, TYPE type) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.trans_target_title);
            tvPrice = itemView.findViewById(R.id.trans_price);
            tvCreatedDate = itemView.findViewById(R.id.trans_date);
            tvStatus = itemView.findViewById(R.id.trans_status);
            viewStatus = itemView.findViewById(R.id.trans_view_status);
            if (type == TYPE.SUBSCRIPTION) {
                // Only subscription holders look up the cancel button; in transaction holders
                // btnCancel stays null, and bind relies on that to skip it.
                btnCancel = itemView.findViewById(R.id.subs_cancel);
            }
        }

        void bind(Transaction item, TYPE type) {
            tvTitle.setText(item.getTargetTitle());
            tvPrice.setText(item.getFormattedPrice());
            tvCreatedDate.setText(item.getFormattedCreatedDate(tvCreatedDate.getContext()));
            // The status strip takes the successful or the unsuccessful color resource according
            // to isSuccessful.
            viewStatus.setBackgroundColor(item.isSuccessful() ? viewStatus.getContext().getResources().getColor(R.color.successful) : viewStatus.getContext().getResources().getColor(R.color.unsuccessful));
            if (type == TYPE.SUBSCRIPTION) {// for Subscriptions
                tvStatus.setText(item.getFormattedExpireDate(tvStatus.getContext()));
            } else {  // for Transactions
                tvStatus.setText(item.getStatusMessage());
            }

            // the cancel button only exists on subscription rows
            if (item.isAutoRecharge() && btnCancel != null) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setOnClickListener(new OnSubscriptionClickListener());
            } else if (btnCancel != null) {
                btnCancel.setVisibility(View.GONE);
            }
        }

        private class OnSubscriptionClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                if (transactionSelectListener != null) {
                    // Sends the whole Transaction at the current adapter position; this listener
                    // is attached only to the cancel button.
                    transactionSelectListener.onTransactionSelected(transactions.get(getAdapterPosition()));
                }
            }
        }
    }
}
