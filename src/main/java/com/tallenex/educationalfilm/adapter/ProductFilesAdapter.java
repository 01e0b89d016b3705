/*
 * Renders a product's files as a collapsible list of rows, each showing a number, name, length, a
 * type icon, a price label for unpaid files and a download control. Binding a downloadable row
 * looks up its DownloadResult in the database. For an unfinished download it starts a Timer that
 * every two seconds hops to the UI thread, queries DownloadManager by download id and updates the
 * donut progress. When the download ends, the poller writes or deletes the DownloadResult and
 * calls notifyFileDownloadStatus to rebind the row. Pollers are kept in a map keyed by file id
 * that all holders share, and cancelTimers stops them all.
 */
package com.tallenex.educationalfilm.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.DownloadResult;
import com.tallenex.educationalfilm.model.DownloadResultDao;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductFilesAdapter extends RecyclerView.Adapter<ProductFilesAdapter.FileViewHolder> {
    private static final String TAG = ProductFilesAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType; free files also use FILE_PURCHASED, so the two
     * types differ only in whether the price label shows.
     */
    private static final int FILE_PURCHASED = 1;
    private static final int FILE_NOT_PURCHASED = 2;
    /**
     * Number of rows shown while collapsed; with ten files the list shows four until
     * setRowsCount(true) is called.
     */
    public static final int MIN_ROWS_COUNT = 4;

    private final List<ProductFile> files;
    private ProductDetailContract.SelectFileListener selectFileListener;
    private final ProductType productType;
    /**
     * Cap on visible rows, switched by setRowsCount between MIN_ROWS_COUNT and the full list size.
     */
    private int rowsCount = MIN_ROWS_COUNT;
    private DownloadManager mDownloadManager;
    /**
     * One polling Timer per file id, shared across holders, so that binding a file in another
     * recycled holder cancels the earlier poller before starting a new one.
     */
    private ArrayMap<Long, Timer> mTimers;

    public ProductFilesAdapter(List<ProductFile> files,
                               ProductDetailContract.SelectFileListener selectFileListener,
                               ProductType productType,
                               DownloadManager downloadManager) {
        this.files = files;
        this.selectFileListener = selectFileListener;
        this.productType = productType;
        this.mDownloadManager = downloadManager;
        this.mTimers = new ArrayMap<>();
    }

    /**
     * Cancels every poller registered in mTimers and empties the map; holders still reference the
     * cancelled timers in their timer field, but bind only calls cancel on them again, and
     * repeated Timer.cancel calls have no effect.
     */
    public void cancelTimers() {
        for (Timer timer : mTimers.values()) {
            timer.cancel();
        }
        mTimers.clear();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileViewHolder viewHolder = null;
        // Both view types inflate the same layout and differ only in the purchased flag passed to
        // the holder, which sets the price visibility once at creation; getItemViewType only
        // returns these two codes.
        switch (viewType) {
            case FILE_PURCHASED:
                viewHolder = new FileViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_detail_file, parent, false), true, productType);
                break;
            case FILE_NOT_PURCHASED:
                viewHolder = new FileViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_detail_file, parent, false), false, productType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows: with 10 files and rowsCount 4 this returns 4, and with 2 files it
        // returns 2 even while collapsed.
        return Math.min(rowsCount, files.size());
    }

    public int getTotalSize() {
        // Unlike getItemCount, this tolerates a null list and reports 0.
        return files == null ? 0 : files.size();
    }

    public void setRowsCount(boolean expanded) {
        // Expanding shows every file and collapsing returns to four rows; notifyDataSetChanged
        // rebinds all rows because the count change is not reported item by item.
        rowsCount = expanded ? files.size() : MIN_ROWS_COUNT;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A file counts as purchased when it is flagged so or when its price is 0, so free files
        // show no price label.
        return files.get(position).isPurchased() ? FILE_PURCHASED : (files.get(position).getPrice() == 0 ? FILE_PURCHASED : FILE_NOT_PURCHASED);
    }

    public void notifyFileDownloadStatus(ProductFile productFile) {
        // Matches by id rather than by reference, so a separate ProductFile object with the same
        // id still refreshes the row; every matching index is notified.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getId().equals(productFile.getId())) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds one row's views; because holders are recycled, bind resets every view state that
     * differs between files and cancels the poller from the previous binding.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        TextView tvName;
        TextView tvLength;
        TextView tvPrice;
        ImageView ivDownload;
        ImageView ivIcon;
        DonutProgress pbDownloading;
        TextView tvDownloadProgress;
        View verticalLine;
        /**
         * The poller started by the most recent checkFile on this holder, which is also registered
         * in mTimers.
         */
        Timer timer;

        FileViewHolder(View itemView, boolean purchased, ProductType productType) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.detail_file_number);
            tvName = (TextView) itemView.findViewById(R.id.detail_file_name);
            tvLength = (TextView) itemView.findViewById(R.id.detail_file_length);
            tvPrice = (TextView) itemView.findViewById(R.id.detail_file_price);
            ivDownload = (ImageView) itemView.findViewById(R.id.detail_file_download_icon);
            ivIcon = (ImageView) itemView.findViewById(R.id.detail_file_icon);
            pbDownloading = (DonutProgress) itemView.findViewById(R.id.detail_file_download_progress);
            tvDownloadProgress = (TextView) itemView.findViewById(R.id.detail_file_download_progress_text);
            verticalLine = itemView.findViewById(R.id.detail_file_vertical_line);

            // Price visibility is fixed per view type here, not in bind, which is why
            // getItemViewType must separate paid rows from free ones.
            if (purchased) {
                tvPrice.setVisibility(View.INVISIBLE);
            } else {
                tvPrice.setVisibility(View.VISIBLE);
            }
            // Per-product-type defaults; bind overrides the icon and length visibility again when
            // the file has an extension.
            if (productType == ProductType.GENERIC_PRODUCT) {
                tvLength.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.ic_generic_file);
            } else {
                tvLength.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.ic_play_arrow_gray);
            }
        }

        void bind(ProductFile productFile) {
            Log.d(TAG, ">>>> isPurchased : " + productFile.isPurchased());
            // Stops the poller of whatever file this recycled holder showed before, so it no
            // longer writes into these views.
            if (timer != null) {
                timer.cancel();
            }
            // Listeners are recreated on each bind so that they capture the file now shown.
            itemView.setOnClickListener(new OnFileClickListener(productFile));
            ivDownload.setOnClickListener(new OnDownloadClickListener(productFile));
            pbDownloading.setOnClickListener(new OnDownloadClickListener(productFile));

            // Numbers appear only when there is more than one file; position 0 is shown as "1- ".
            if (files.size() > 1) {
                tvNumber.setText(getAdapterPosition() + 1 + "- ");
            }
            tvName.setText(productFile.getName());

            Log.d(TAG, "bind: length : " + productFile.getLength());
            tvLength.setText(productFile.getUserFriendlyLength());

            // Files that cannot be downloaded hide both the download icon and the progress donut;
            // otherwise checkFile chooses between them from the stored DownloadResult.
            if (productFile.canBeDownloaded()) {
                checkFile(productFile);
            } else {
                ivDownload.setVisibility(View.GONE);
                pbDownloading.setVisibility(View.GONE);
            }
            // Compares with the total file count, not the visible count, so only the very last
            // file hides its connecting line; in a collapsed list of ten, the fourth row keeps it.
            if (getAdapterPosition() == files.size() - 1) {
                verticalLine.setVisibility(View.GONE);
            } else {
                verticalLine.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(productFile.getExtension())) {
                // Matching is exact, including the leading dot and letter case, so ".MP4" falls to
                // the default generic icon with no length.
                switch (productFile.getExtension()) {
                    case ".pdf":
                        tvLength.setVisibility(View.GONE);
                        ivIcon.setImageResource(R.drawable.ic_file_pdf);
                        break;
                    case ".mp3":
                        tvLength.setVisibility(View.VISIBLE);
                        ivIcon.setImageResource(R.drawable.ic_file_music);
                        break;
                    case ".mp4":
                    case ".avi":
                    case ".mkv":
                        tvLength.setVisibility(View.VISIBLE);
                        ivIcon.setImageResource(R.drawable.ic_file_movie);
                        break;
                    default:
                        tvLength.setVisibility(View.GONE);
                        ivIcon.setImageResource(R.drawable.ic_generic_file);
                        break;
                }
            }
        }

        private void checkFile(ProductFile productFile) {
            // Attaches the DAO session so that the entity can resolve its related DownloadResult.
            productFile.__setDaoSession(MainApplication.getDaoSession());
            DownloadResult downloadResult = productFile.getDownloadResult();
            // Falls back to a direct query by file id; unique() yields null when no row exists,
            // and the answer is cached on the file either way.
            if (downloadResult == null) {
                downloadResult = MainApplication.getDaoSession().getDownloadResultDao()
                        .queryBuilder()
                        .where(DownloadResultDao.Properties.FileId.eq(productFile.getId()))
                        .unique();
                productFile.setDownloadResult(downloadResult);
            }

            // Progress is reset before a state is chosen, so a recycled holder does not show
            // another file's percentage.
            ivDownload.setVisibility(View.VISIBLE);
            pbDownloading.setProgress(0);
            tvDownloadProgress.setText("");
            // There are three states: no record means not downloaded (download icon); a finished
            // record shows the downloaded icon and drops any poller entry; anything else is in
            // progress and gets a poller.
            if (downloadResult == null) {
                ivDownload.setImageResource(R.drawable.ic_file_download);
                pbDownloading.setVisibility(View.GONE);
            } else if (downloadResult.isDownloaded()) {
                mTimers.remove(downloadResult.getFileId());
                pbDownloading.setVisibility(View.GONE);
                ivDownload.setImageResource(R.drawable.ic_file_downloaded);
            } else {
                // Cancels a poller for the same file started by another holder, so at most one
                // timer per file id stays registered.
                if (mTimers.containsKey(downloadResult.getFileId())) {
                    Timer timer = mTimers.get(downloadResult.getFileId());
                    timer.cancel();
                }

                // Assigns the holder's timer field; the first run is immediate and later runs
                // follow every 2000 ms.
                timer = new Timer();
                timer.scheduleAtFixedRate(new ProgressTimerTask(productFile, downloadResult), 0, 2000);
                mTimers.put(downloadResult.getFileId(), timer);

                ivDownload.setVisibility(View.GONE);
                pbDownloading.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Converts byte counts to a whole percentage for the donut; 1,500,000 of 3,000,000 bytes
         * gives 50, and 1 of 3 truncates to 33 because the division is done on longs before
         * widening to double. When total is not positive, the donut is set to 0 and the text is
         * cleared.
         */
        private void showDownloadProgress(long total, long downloaded, boolean hideProgress) {
            Log.d(TAG, "showDownloadProgress() called with: total = [" + total + "], downloaded = [" + downloaded + "], hideProgress = [" + hideProgress + "]");
            double progress = 0;
            if (total > 0) {
                progress = 100L * downloaded / total;
                float downloadedMb = (float) downloaded / (1024 * 1024);
                float totalMb = (float) total / (1024 * 1024);
            } else {
                tvDownloadProgress.setText("");
            }

            pbDownloading.setProgress((int) progress);
            // circleprogress 1.1.0 (the served one) has no setText: it draws the progress with its "%" itself
        }

        /**
         * Maps a DownloadManager failure reason to a message resource and shows it as a long
         * toast; any code not listed gets the generic failure message, and no toast is shown when
         * the row has no context.
         */
        private void checkFailedReason(int reason) {
            if (this.itemView.getContext() == null) {
                return;
            }

            int errorMsg;
            switch (reason) {
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    errorMsg = R.string.error_insufficient_space;
                    break;
                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                    errorMsg = R.string.error_download_http;
                    break;
                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                    errorMsg = R.string.error_download_many_redirects;
                    break;
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    errorMsg = R.string.error_download_file_exists;
                    break;
                case DownloadManager.ERROR_CANNOT_RESUME:
                    errorMsg = R.string.error_download_resume;
                    break;
                // Handle DownloadManager.ERROR_UNKNOWN,DownloadManager.ERROR_DEVICE_NOT_FOUND etc.
                default:
                    errorMsg = R.string.error_download_failed;
                    break;
            }
            Toast.makeText(this.itemView.getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }

        /**
         * Persists the outcome of a download. A null or empty URI deletes the stored
         * DownloadResult, unlinks it and rebinds the row so the download icon shows again. A real
         * URI is written off the main thread by DbTask, which rebinds the row when it finishes.
         */
        private void saveDownloadResult(final ProductFile productFile, String fileUri) {
            Log.d(TAG, "saveDownloadResult() called with: productFile = [" + productFile + "], fileUri = [" + fileUri + "]");
            if (this.itemView.getContext() == null) {
                return;
            }

            if (TextUtils.isEmpty(fileUri)) {
                if (productFile.getDownloadResult() != null) {
                    MainApplication.getDaoSession().getDownloadResultDao()
                            .delete(productFile.getDownloadResult());
                }
                productFile.setDownloadResult(null);
                notifyFileDownloadStatus(productFile);
            } else {
                // Stamps the file with the adapter's product type before DbTask stores it.
                productFile.setType(productType);
                new DbTask(productFile, fileUri).execute();
            }
        }

        /**
         * Polls DownloadManager for one file's download; it runs on the Timer thread but does all
         * view and cursor work on the UI thread.
         */
        private class ProgressTimerTask extends TimerTask {
            private ProductFile productFile;
            private DownloadResult result;

            ProgressTimerTask(ProductFile productFile, DownloadResult result) {
                this.productFile = productFile;
                this.result = result;
            }

            @Override
            public void run() {
                // A holder without a context stops polling and drops its map entry.
                if (itemView.getContext() == null) {
                    cancel();
                    mTimers.remove(result.getFileId());
                    return;
                }

                // The item view's context must be an Activity for this cast and for runOnUiThread.
                Activity activity = (Activity) itemView.getContext();
                // Inside this Runnable, cancel() resolves to the enclosing ProgressTimerTask and
                // stops further runs of this poll.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(result.getDownloadId());
                        Cursor cursor = mDownloadManager.query(q);
                        // A null cursor skips only this tick, and polling continues.
                        if (cursor == null) {
                            return;
                        }

                        // No row for the download id means DownloadManager no longer knows the
                        // download, so it is handled like a failure: the record is removed,
                        // progress is zeroed and polling stops.
                        if (!cursor.moveToFirst()) {
                            Log.d(TAG, "dl task: cursor is empty");
                            saveDownloadResult(productFile, null);
                            showDownloadProgress(0, 0, true);
                            cancel();
                            cursor.close();
                            return;
                        }

                        int bytesTotalColIndex = cursor.getColumnIndex(
                                DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int bytesSoFarColIndex = cursor.getColumnIndex(
                                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                        long total = cursor.getLong(bytesTotalColIndex);
                        long downloaded = cursor.getLong(bytesSoFarColIndex);
                        // Progress is shown on every tick; pending, paused and running states only
                        // update the donut and keep the timer going.
                        showDownloadProgress(total, downloaded, false);

                        int colIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(colIndex);
                        Log.d(TAG, "onReceive: status : " + status);
                        // On success the local URI is saved through DbTask; on failure the reason
                        // is toasted first and then the record is deleted.
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            int colUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            String downloadedFile = cursor.getString(colUriIndex);
                            Log.d(TAG, "onReceive: file " + result.getDownloadId()
                                    + " downloaded to : " + downloadedFile);
                            saveDownloadResult(productFile, downloadedFile);
                            showDownloadProgress(0, 0, true);
                            cancel();
                        } else if (DownloadManager.STATUS_FAILED == status) {
                            Log.d(TAG, "onReceive: file download failed");
                            int colReasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                            int reason = cursor.getInt(colReasonIndex);
                            Log.d(TAG, "onReceive: reason" + reason);
                            checkFailedReason(reason);
                            saveDownloadResult(productFile, null);
                            showDownloadProgress(0, 0, true);
                            cancel();
                        }
                        // Terminal states draw the final progress from the real byte counts, for
                        // example 100 on success after the 0 drawn above, and remove this file's
                        // entry from mTimers.
                        if (status == DownloadManager.STATUS_FAILED
                                || status == DownloadManager.STATUS_SUCCESSFUL) {
                            showDownloadProgress(total, downloaded, true);
                            mTimers.remove(result.getFileId());
                            cancel();
                        }
                        cursor.close();

                    }
                });
            }
        }

        /**
         * A click on the whole row reports the file to the selection listener when one is set.
         */
        private class OnFileClickListener implements View.OnClickListener {
            private final ProductFile productFile;

            OnFileClickListener(ProductFile productFile) {
                this.productFile = productFile;
            }

            @Override
            public void onClick(View v) {
                if (selectFileListener != null) {
                    selectFileListener.onProductFileSelected(productFile);
                }
            }
        }

        private class OnDownloadClickListener implements View.OnClickListener {
            private final ProductFile productFile;

            OnDownloadClickListener(ProductFile productFile) {
                this.productFile = productFile;
            }

            @Override
            public void onClick(View v) {
                // Download requests are forwarded only for files that carry a product type.
                if (productFile.getProductType() != null) {
                    selectFileListener.onDownloadFile(productFile);
                }
            }
        }

        /**
         * Stores the downloaded file's URI in the background. The file must already have a
         * DownloadResult; otherwise setUri throws, and the exception is caught and reported as
         * false.
         */
        private class DbTask extends AsyncTask<Void, Void, Boolean> {
            private ProductFile productFile;
            private String uri;

            DbTask(ProductFile productFile, String uri) {
                this.productFile = productFile;
                this.uri = uri;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result;
                try {
                    Log.d(TAG, "doInBackground: start inserting downloaded file");
                    DownloadResult downloadResult = productFile.getDownloadResult();
                    downloadResult.setUri(uri);
                    MainApplication.getDaoSession().getDownloadResultDao().update(downloadResult);

                    // insertOrReplace writes the ProductFile whether or not a row for it already
                    // exists.
                    MainApplication.getDaoSession().getProductFileDao().insertOrReplace(productFile);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    Log.d(TAG, "onPostExecute: insert downloaded file failed");
                } else {
                    Log.d(TAG, "onPostExecute: downloaded file inserted");
                    notifyFileDownloadStatus(productFile);
                }
            }
        }

    }

}
