package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.CreditItem;
import com.tallenex.educationalfilm.model.EditType;
import com.tallenex.educationalfilm.model.PaymentType;
import com.tallenex.educationalfilm.model.Profile;

/**
 * Is used to request for different actions to updating current profile
 *
 */
public interface ProfileContract {

    /**
     * Is triggered when current profile changed
     */
    interface ProfileChangeListener {

        /**
         * Is called when profile of user updated
         *
         * @param newProfile is the updated [Profile]
         */
        void onProfileChanged(Profile newProfile);
    }

    /**
     * Is triggered when [Profile] updated
     */
    interface ProfileUpdateListener {

        /**
         * Is called after profile of current user is updated
         *
         * @param profile Profile of current user
         * @param editType is the kind of profile which will be changed
         */
        void onProfileUpdated(Profile profile, EditType editType);

        /**
         * Is called after change mobile number
         */
        void onMobileVerifyReset();

        /**
         * Is triggered after [Profile] verified
         */
        void onMobileVerified();
    }

    /**
     * Is triggered when user select a [CreditItem]
     */
    interface SelectCreditListener {

        /**
         * Is used by [CreditItem] to buy charge
         *
         * @param creditItem is score card which user want to buy
         */
        void onCreditSelected(CreditItem creditItem);
    }

    /**
     * Is triggered when user select a [PaymentType]
     */
    interface SelectPaymentTypeListener {

        /**
         * Is run after user selects its [PaymentType]
         *
         * @param selectedPaymentType is selected payment type by user
         */
        void onPaymentTypeSelected(PaymentType selectedPaymentType);
    }

    /**
     * Notifies its listener when a Charkhune payment flow has ended, whatever its outcome.
     */
    interface CharkhunePaymentListener {
        /**
         * success is true only when the payment finished well; false covers every other ending, so
         * the listener must handle both without assuming a profile change.
         */
        void onCharkhunePaymentFinished(boolean
                                                success);
    }
}
