/*
 * Shows downloaded product files with their name, size text and owning product name, and passes a
 * tapped file to an optional listener. A new click listener is attached on every bind and holds
 * the bound file itself. A click therefore delivers the file captured at bind time instead of
 * looking up a position.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.ProductFile;

import java.util.List;

public class DownloadedFilesAdapter extends RecyclerView.Adapter<DownloadedFilesAdapter.FileViewHolder> {

    private List<ProductFile> productFiles;

    /**
     * May be null, in which case taps are ignored.
     */
    ProductDetailContract.SelectFileListener selectFileListener;

    public DownloadedFilesAdapter(List<ProductFile> productFiles, ProductDetailContract.SelectFileListener selectFileListener) {
        this.productFiles = productFiles;
        this.selectFileListener = selectFileListener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloaded_file, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.bind(productFiles.get(position));
    }

    @Override
    public int getItemCount() {
        return productFiles.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvProductName, tvLength;

        FileViewHolder(View itemView) {
            super(itemView);

            this.tvName = (TextView) itemView.findViewById(R.id.downloaded_file_name);
            this.tvProductName = (TextView) itemView.findViewById(R.id.downloaded_file_product_name);
            this.tvLength = (TextView) itemView.findViewById(R.id.downloaded_file_length);
        }

        void bind(ProductFile file) {
            tvName.setText(file.getName());
            tvLength.setText(file.getUserFriendlyLength());
            // The product name comes from the download result, which may be absent. In that case
            // this text view is not written during this bind.
            if (file.getDownloadResult() != null) {
                tvProductName.setText(file.getDownloadResult().getProductName());
            }

            // Replacing the listener on each bind keeps a recycled row's click tied to the file it
            // now shows.
            itemView.setOnClickListener(new OnFileClickListener(file));
        }

        private class OnFileClickListener implements View.OnClickListener {

            /**
             * Captured when the row is bound, so later changes to list positions do not affect
             * which file is reported.
             */
            private final ProductFile file;

            OnFileClickListener(ProductFile file) {
                this.file = file;
            }

            @Override
            public void onClick(View v) {
                if (selectFileListener != null) {
                    selectFileListener.onProductFileSelected(file);
                }
            }
        }
    }
}
