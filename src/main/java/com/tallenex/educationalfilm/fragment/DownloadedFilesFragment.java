/*
 * Lists every downloaded product file stored in the local database and opens the one the user
 * picks. onViewCreated loads all ProductFile rows into downloadedFiles, which also backs the
 * adapter; the fragment is the adapter's selection listener. On selection, onProductFileSelected
 * checks the file's download record, removes records whose file is gone, and then acts by file
 * type. Movies open the video player with a playlist built by getSourceSet from the whole list,
 * music starts PlayerService and the music player screen, and generic files go to an outside
 * viewer through showGenericFile. daoSession must be set in onCreate and the list loaded in
 * onViewCreated before any selection can arrive.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.MusicPlayerActivity;
import com.tallenex.educationalfilm.activity.VideoPlayerActivity;
import com.tallenex.educationalfilm.adapter.DownloadedFilesAdapter;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.DaoSession;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.DownloadResult;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.VideoLog;
import com.tallenex.educationalfilm.model.VideoSource;
import com.tallenex.educationalfilm.util.PlayerService;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFilesFragment extends Fragment
        implements ProductDetailContract.SelectFileListener {
    public static final String FRAGMENT_NAME = DownloadedFilesFragment.class.getName();

    private static final String TAG = DownloadedFilesFragment.class.getSimpleName();

    /**
     * The same list instance is handed to the adapter, so removing an entry here and calling
     * notifyDataSetChanged updates the screen; its order also sets the movie start index.
     */
    private List<ProductFile> downloadedFiles;
    private RecyclerView rvFiles;
    private TextView tvEmpty;
    /**
     * Created only when the list is non-empty, so it is null while the empty label is shown.
     */
    private DownloadedFilesAdapter filesAdapter;
    /**
     * Package-private session, set in onCreate and read by onViewCreated and the selection
     * handler.
     */
    DaoSession daoSession;

    public static DownloadedFilesFragment newInstance() {
        Bundle args = new Bundle();
        DownloadedFilesFragment fragment = new DownloadedFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication application = (MainApplication) getActivity().getApplication();
        // Fetched here so it is ready before onViewCreated loads the rows.
        daoSession = MainApplication.getDaoSession();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_downloaded_files, container, false);
        rvFiles = (RecyclerView) root.findViewById(R.id.downloaded_files_list);
        tvEmpty = (TextView) root.findViewById(R.id.downloaded_files_tv_empty);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadAll returns every ProductFile row, with no filter on download state, so entries
        // without a usable local file can appear; the selection checks and getSourceSet handle
        // those.
        downloadedFiles = daoSession.getProductFileDao().loadAll();

        // Each branch makes only one view visible and hides neither, so both views start with the
        // visibility set in the layout.
        if (downloadedFiles == null || downloadedFiles.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rvFiles.setVisibility(View.VISIBLE);
            filesAdapter = new DownloadedFilesAdapter(downloadedFiles, this);
            rvFiles.setAdapter(filesAdapter);
        }
    }


    @Override
    public void onDownloadFile(ProductFile productFile) {

    }

    @Override
    public void onProductFileSelected(ProductFile productFile) {

        // The three checks run in order and stop at the first failure: no download record,
        // download not finished, then file missing from storage.
        if (productFile.getDownloadResult() == null) {
            Log.d(TAG, "onProductFileSelected: no download result");
            return;
        }

        if (!productFile.getDownloadResult().isDownloaded()) {
            Log.d(TAG, "onProductFileSelected: file not downloaded");
            return;
        }

        if (!productFile.getDownloadResult().fileExists()) {
            Log.d(TAG, "onDownloadFile: file downloaded but not exists");
            // A stale record is removed from both tables, detached from the file object, removed
            // from the list and the adapter refreshed. The download record is deleted first, while
            // productFile still holds it. If any step throws, the error is only logged and no
            // toast appears.
            try {
                daoSession.getDownloadResultDao().delete(productFile.getDownloadResult());
                daoSession.getProductFileDao().delete(productFile);
                productFile.setDownloadResult(null);
                downloadedFiles.remove(productFile);
                filesAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), R.string.error_downloaded_file_not_exists, Toast.LENGTH_LONG).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        String fileUri = productFile.getDownloadResult().getUri();
        // 3 marks a local (downloaded) source
        int mediaType = 3;

        DbUser user = null;

        // A type outside these three cases starts nothing.
        switch (productFile.getType()){
            case MOVIE:
                // getSourceSet builds one source per list entry in the same order, so the selected
                // file's list position is its playlist position, e.g. the third row gives index 2
                // and starts the third source.
                startActivity(VideoPlayerActivity.getNewIntent(getActivity(), getSourceSet(),
                        downloadedFiles.indexOf(productFile), 0L));
                break;
            case MUSIC:
                // The service gets the local uri, the local media type, the file and its product
                // id; the music screen is opened after the service is started.
                getActivity().startService(PlayerService.getNewIntent(getActivity(), fileUri, mediaType, productFile,productFile.getDownloadResult().getProductId(), ""));
                startActivity(MusicPlayerActivity.getNewIntent(getActivity(), productFile, ""));
                break;
            case GENERIC_PRODUCT:
                showGenericFile(productFile, fileUri);
                break;
        }

        MainApplication application = (MainApplication) getActivity().getApplication();
        DaoSession daoSession = MainApplication.getDaoSession();
        // Reads at most one DbUser row: limit(1) with unique().
        user = daoSession.getDbUserDao().queryBuilder().limit(1).unique();

    }

    /**
     * Builds a playlist with one VideoSource per entry of downloadedFiles, in list order. An entry
     * uses its local uri only when its download record exists, is finished and the file is
     * present; otherwise it falls back to the remote address from getFile(). Each source carries a
     * VideoLog keyed by the file id.
     */
    private List<VideoSource> getSourceSet() {
        List<VideoSource> videoSources = new ArrayList<>();
        for (ProductFile pf : downloadedFiles) {
            DownloadResult downloadResult = pf.getDownloadResult();
            // source type 3 plays the local file, 2 streams the remote one
            if (downloadResult != null && downloadResult.isDownloaded() && downloadResult.fileExists()) {
                videoSources.add(new VideoSource(pf.getId(), 3,
                        downloadResult.getUri(), pf.getName(), new VideoLog(pf.getId(), "av"), pf.isFree()));
            } else {
                videoSources.add(new VideoSource(pf.getId(), 2,
                        pf.getFile(), pf.getName(), new VideoLog(pf.getId(), "av"), pf.isFree()));
            }
        }
        return videoSources;
    }

    /**
     * Asks the system to open the file with any app that handles its MIME type, which is looked up
     * from the uri's extension and is null for an unknown extension. If no activity can take the
     * intent, startActivity throws, the error is logged and a toast names the MIME type; analytics
     * are sent only after a successful start.
     */
    private void showGenericFile(ProductFile productFile, String fileUri) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(getFileExtension(fileUri));
        intent.setDataAndType(Uri.parse(fileUri), mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            sendAnalytics("View", "View GenericFile", productFile.getName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(),
                    String.format(getString(R.string.holder_error_mimetype), mimeType),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text after the last dot, e.g. "lesson.pdf" gives "pdf"; with no dot, lastIndexOf
     * returns -1, so the whole uri is returned.
     */
    private String getFileExtension(String uri){
        String ext=uri.substring(uri.lastIndexOf(".")+1,uri.length());
        Log.d(TAG, "getFileExtension: "+ext);
        return ext;
    }

    /**
     * Sends the same event to the application's analytics and to AHelp, both with a value of 0.
     */
    private void sendAnalytics(String category, String action, String label) {
        ((MainApplication) getActivity().getApplication())
                .sendAnalyticsEvent(category, action, label, 0L);
        AHelp.getInstance().sendEvent(getActivity(), category, action, label, 0);
    }
}
