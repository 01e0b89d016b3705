/*
 * Lists the download qualities offered for one product file inside a dialog, each row showing a
 * title and a formatted size. Tapping a row closes the dialog and reports the file together with
 * the chosen quality to the listener. The dialog, the quality list, the file and the listener are
 * all fixed at construction.
 */
package com.tallenex.educationalfilm.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.DownloadQuality;
import com.tallenex.educationalfilm.model.ProductFile;

import java.util.List;

public class FileQualityAdapter extends RecyclerView.Adapter<FileQualityAdapter.QualityViewHolder> {

    private List<DownloadQuality> qualities;
    private Dialog dialog;
    private ProductDetailContract.DownloadQualitySelectListener listener;
    /**
     * Every quality row refers to this single file, and the file is passed back with whichever
     * quality is chosen.
     */
    private ProductFile productFile;

    public FileQualityAdapter(Dialog dialog, List<DownloadQuality> qualities,
                              ProductFile productFile, ProductDetailContract.DownloadQualitySelectListener listener) {
        this.dialog = dialog;
        this.qualities = qualities;
        this.listener = listener;
        this.productFile = productFile;
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new QualityViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, int position) {
        holder.bind(qualities.get(position));
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvSize;

        QualityViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.item_quality_title);
            tvSize = (TextView) itemView.findViewById(R.id.item_quality_size);

            itemView.setOnClickListener(new OnQualityClickListener());
        }

        void bind(DownloadQuality config) {
            tvTitle.setText(config.getQuality());
            // Size formatting needs a Context, which is taken from the size view itself.
            tvSize.setText(config.getFileSizeFormatted(tvSize.getContext()));
        }

        private class OnQualityClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing and the dialog stays open.
                if (listener != null) {
                    // The dialog is asked to close before the listener is called, so the callback
                    // runs with the picker already dismissed.
                    dialog.dismiss();
                    // The quality is read by the holder's current adapter position from the same
                    // list used to bind the row.
                    listener.onDownloadQualitySelected(productFile, qualities.get(getAdapterPosition()));
                }
            }
        }
    }
}
