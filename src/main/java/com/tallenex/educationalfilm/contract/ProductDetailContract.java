/*
 * Groups the callbacks a product detail screen uses to report its user actions to whoever
 * implements them: picking or downloading a file, choosing a promotion or download quality, asking
 * for a reload, playing music and subscribing to a collection. Each nested interface stands alone,
 * so an implementer takes on only the ones it needs.
 */
package com.tallenex.educationalfilm.contract;

import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.DownloadQuality;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.PromotionalContainer;

/**
 * Is used to request for different actions such as showing selected files,
 * downloading selected files, selecting download quality or music,etc.
 */
public interface ProductDetailContract {

    interface SelectFileListener {

        void onProductFileSelected(ProductFile productFile);

        void onDownloadFile(ProductFile productFile);
    }

    interface PromotionSelectListener {
        void onPromotionSelected(PromotionalContainer promotionalContainer, int position);
    }

    interface DownloadQualitySelectListener {
        void onDownloadQualitySelected(ProductFile productFile, DownloadQuality downloadQuality);
    }

    interface  ReloadActivityListener{
        void onReloadCalled();
    }

    interface PlayMusicListener {

        void onPlayMusic(ProductFile productFile, String url);

        void toggleSlider();

        boolean isPlayerCollapsed();
    }

    interface PurchaseListener {
        void onSelectSubscribe(Collection collection);
    }
}
