package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.Transaction;

/**
 * Is used to request for showing a selected [Transaction]
 *
 */
public interface TransactionsContract {

    /**
     * Triggers a listener when a [Transaction] is selected
     */
    interface TransactionSelectListener {

        /**
         * Is called when a [Transaction] is selected
         *
         * @param selectedData is info of selected [Transaction]
         */
        void onTransactionSelected(Transaction selectedData);
    }
}
