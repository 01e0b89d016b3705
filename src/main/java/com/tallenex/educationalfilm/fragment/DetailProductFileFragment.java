/*
 * Shows the files of one product in a collapsible list and sends each tap to purchase, login,
 * playback, file viewing or a DownloadManager download. The product and a mode are passed in as
 * Parcel-wrapped arguments by newInstance and unwrapped in onCreate. loadView then picks the file
 * list and builds a ProductFilesAdapter, which calls back into this fragment as both its
 * file-select listener and its quality-select listener. A download first asks the API for a URL or
 * a list of qualities. Next the user confirms in a toaster or picks from a quality dialog, and
 * then onDownloadQualitySelected enqueues the request and stores a DownloadResult through the DAO
 * session. The fields product, productFiles, filesAdapter and mApiService are shared by all these
 * steps, and after a login the product is fetched again and loadView rebuilds the list.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.VideoPlayerActivity;
import com.tallenex.educationalfilm.adapter.FileQualityAdapter;
import com.tallenex.educationalfilm.adapter.ProductFilesAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.MovieJsonTypeAdapter;
import com.tallenex.educationalfilm.api.ProductFileJsonTypeAdapter;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthContract;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.callback.OnProductDetailCallback;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.DaoSession;
import com.tallenex.educationalfilm.model.DownloadQuality;
import com.tallenex.educationalfilm.model.DownloadResult;
import com.tallenex.educationalfilm.model.GenericProduct;
import com.tallenex.educationalfilm.model.Mode;
import com.tallenex.educationalfilm.model.Movie;
import com.tallenex.educationalfilm.model.Music;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.VideoLog;
import com.tallenex.educationalfilm.model.VideoSource;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.PlayerService;
import com.tallenex.educationalfilm.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the two contract listeners so the file adapter and the quality dialog can report taps
 * back here; the host activity must also implement OnProductDetailCallback, which onAttach
 * enforces.
 */
public class DetailProductFileFragment extends Fragment
        implements ProductDetailContract.SelectFileListener,
        ProductDetailContract.DownloadQualitySelectListener {
    public static final String FRAGMENT_NAME = DetailProductFileFragment.class.getName();
    private static final String TAG = DetailProductFileFragment.class.getSimpleName();
    /**
     * Sent as the file-type argument when a Movie or Music product holds a file whose own type is
     * GENERIC_PRODUCT, instead of the product's file type.
     */
    private static final String GENERIC_FILE = "generic_file";
    /**
     * Flipped by OnFilesMoreClickListener; true means the adapter was told to show every row, and
     * it also picks the up or down arrow icon.
     */
    boolean allFilesLoaded = false;
    private ApiService mApiService;
    private OnProductDetailCallback mCallback;
    private DownloadManager downLoadManager;
    private Product product;
    private View root;
    private RecyclerView rvFiles;
    private ImageView ivFilesMore;
    private RelativeLayout layoutFiles;
    private DaoSession daoSession;
    private ProgressDialog pDialog;
    private ProductFilesAdapter filesAdapter;
    private List<ProductFile> productFiles;
    private Gson mGson;
    /**
     * For a Movie, it selects which of the movie's three file lists loadView shows and whether a
     * tap plays through the music service or the video player.
     */
    private Mode mMode;


    /**
     * The argument keys are the class names of Product and Mode, and onCreate reads the same keys
     * back, so the two must stay in step.
     */
    public static DetailProductFileFragment newInstance(Product product, Mode mode) {

        Bundle args = new Bundle();

        DetailProductFileFragment fragment = new DetailProductFileFragment();
        args.putParcelable(Product.class.getName(), Parcels.wrap(product));
        args.putParcelable(Mode.class.getName(), Parcels.wrap(mode));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message that names the required interface, so a
            // host without it fails as soon as it attaches.
            mCallback = (OnProductDetailCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnProductDetailCallback!");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is built with the token that exists now; onDownloadFile and
        // AuthDismissListener build it again because the user may log in later.
        mApiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
        daoSession = MainApplication.getDaoSession();
        downLoadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // This Gson, with the custom Movie and ProductFile adapters, is used only by
        // GetProductCallback; DownloadGenericFileCallback uses a plain Gson for its flat JSON
        // object.
        mGson = new GsonBuilder()
                .registerTypeAdapter(Movie.class, new MovieJsonTypeAdapter())
                .registerTypeAdapter(ProductFile.class, new ProductFileJsonTypeAdapter())
                .create();
        // Both arguments are optional here, but loadView needs a Movie, Music or GenericProduct
        // product to build an adapter, and a Movie also needs a mode.
        if (getArguments() != null && getArguments().containsKey(Product.class.getName())) {
            product = Parcels.unwrap(getArguments().getParcelable(Product.class.getName()));
        }
        if (getArguments() != null && getArguments().containsKey(Mode.class.getName())) {
            mMode = Parcels.unwrap(getArguments().getParcelable(Mode.class.getName()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_detail_product_file, container, false);
        ivFilesMore = root.findViewById(R.id.detail_specs_files_more);
        layoutFiles = root.findViewById(R.id.detail_specs_files_container);
        rvFiles = root.findViewById(R.id.detail_specs_files_list);
        // Turns off the list's own nested scrolling so it moves with the enclosing scrolling
        // layout instead of on its own.
        rvFiles.setNestedScrollingEnabled(false);
        rvFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage(getString(R.string.message_waiting));
        // Made non-cancelable so the user waits for the download request; onDownloadFile shows it
        // and both network callbacks dismiss it.
        pDialog.setCancelable(false);
        ivFilesMore.setOnClickListener(new OnFilesMoreClickListener());
        // Must run after the views above are found and bound, because loadView sets their
        // visibility and the adapter.
        loadView();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadView() {
        // Chooses the file source by the runtime type of product, and each branch tells the
        // adapter which ProductType it is showing. For a Movie, a mode outside MOVIE, MUSIC and
        // FILE leaves productFiles as it was.
        if (product instanceof Movie) {
            Log.d(TAG, "Movie loadView() called");
            Movie movie = (Movie) product;
            Log.d(TAG, " >>> mode: " + mMode + " <<<<");
            switch (mMode) {
                case MOVIE:
                    productFiles = movie.getMovieProductFiles();
                    break;
                case MUSIC:
                    productFiles = movie.getMusicProductFiles();
                    break;
                case FILE:
                    productFiles = movie.getGenericProductFiles();
                    break;
            }
            filesAdapter = new ProductFilesAdapter(productFiles, this, ProductType.MOVIE, downLoadManager);

        } else if (product instanceof Music) {
            Log.d(TAG, "Music loadView() called");
            Music music = (Music) product;
            productFiles = music.getFiles();
            filesAdapter = new ProductFilesAdapter(productFiles, this, ProductType.MUSIC, downLoadManager);

        } else if (product instanceof GenericProduct) {
            Log.d(TAG, "GenericProduct loadView() called");
            GenericProduct genericProduct = (GenericProduct) product;
            productFiles = genericProduct.getFiles();
            filesAdapter = new ProductFilesAdapter(productFiles, this, ProductType.GENERIC_PRODUCT, downLoadManager);
        }

        // An empty list hides the whole files container. Otherwise the arrow appears only when
        // there are more files than MIN_ROWS_COUNT: a total equal to MIN_ROWS_COUNT keeps it
        // hidden, and one more file shows it.
        if (filesAdapter.getTotalSize() == 0) {
            layoutFiles.setVisibility(View.GONE);
        } else {
            rvFiles.setAdapter(filesAdapter);
            if (filesAdapter.getTotalSize() <= ProductFilesAdapter.MIN_ROWS_COUNT) {
                ivFilesMore.setVisibility(View.GONE);
            } else {
                ivFilesMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The checks run in a fixed order. First any video is paused. Then a paid file that has not
     * been bought starts the purchase flow, a missing token leads to login, and only then does the
     * file's own type pick the handler. A file with price 0 skips the purchase check even when
     * isPurchased is false.
     */
    @Override
    public void onProductFileSelected(ProductFile file) {
        Log.d(TAG, "onProductFileSelected() called with: file = [" + file.getProductType() + "]");
        // The detail fragment is found by its tag and may be absent; in that case both the pause
        // and the purchase attempt are skipped without any message.
        DetailFragment detailFragment = (DetailFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(DetailFragment.CLASS_NAME);
        if (detailFragment != null) {
            detailFragment.pauseVideo();
        }

        if (file.getPrice() != 0 && !file.isPurchased()) {
            if (detailFragment != null) {
                detailFragment.attemptForPurchaseProduct();
            }
        } else if (!UserRepository.hasApiToken()) {
            Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG).show();
            userMustBeLoggedIn();
        } else {


            // A file with no product type is only logged, and the user gets no feedback.
            if (file.getProductType() == null) {
                Log.d(TAG, ">>>>>>>>>> NULL PRODUCT <<<<<<<<<");
                return;
            }
            switch (file.getProductType()) {

                case APK:
                    Log.e(TAG, "We Don`t know how to deal with it!!");
                    return;
                case MOVIE:
                    movieOrMusicFileSelected(file);
                    break;
                case MUSIC:
                    movieOrMusicFileSelected(file);
                    break;
                case GENERIC_PRODUCT:
                    genericFileSelected(file);
                    break;
            }
        }
    }


    /**
     * Each guard below shows a toast and returns before anything is enqueued, so a failure leaves
     * no database record and no download behind.
     */
    @Override
    public void onDownloadQualitySelected(ProductFile productFile, DownloadQuality quality) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(getContext(), R.string.error_external_storage_unmounted, Toast.LENGTH_LONG).show();
            return;
        }

        // Reads the enabled state of the system downloads provider package, which DownloadManager
        // depends on; any of the three disabled states stops the download here.
        int downloadManagerState = getContext().getPackageManager().getApplicationEnabledSetting("com" +
                ".android.providers.downloads");
        if (downloadManagerState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || downloadManagerState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                downloadManagerState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            Toast.makeText(getContext(), R.string.error_download_manager, Toast.LENGTH_SHORT).show();
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(quality.getPathUrl()));
        // The quality's file path is appended to the app's external files directory with no
        // separator added, so it must start with one: a directory ending in /files plus
        // /movies/a.mp4 gives /files/movies/a.mp4.
        String path = getContext().getExternalFilesDir(null) + quality.getFilePath();
        Log.d(TAG, "onDownloadQualitySelected: path: " + path);
        File file = new File(path);
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        boolean mkdirs = file.getParentFile().exists();
        Log.d(TAG, "onDownloadQualitySelected: mkdirs: " + mkdirs);
        if (!mkdirs) {
            Toast.makeText(getContext(), R.string.error_download_mkdirs, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sends the API token as an Authorization header so the server accepts the download, keeps
        // the download out of the system downloads UI, and writes it to the file prepared above.
        request.addRequestHeader("Authorization", "TOKEN " + UserRepository.getApiToken())
                .setDescription(product.getName() + " - " + productFile.getName())
                .setTitle(productFile.getName())
                .setVisibleInDownloadsUi(false)
                .setDestinationUri(Uri.fromFile(file));
        // The returned ID is stored in the DownloadResult, so OnDownloadCancelClickListener can
        // later remove this exact download from DownloadManager.
        long downloadId = downLoadManager.enqueue(request);

        DownloadResult result = new DownloadResult();
        result.setDownloadId(downloadId);
        result.setFileId(productFile.getId());
        result.setProductId(product.getId());
        result.setProductName(product.getName());
        // Saving the record and attaching it to the file is what marks the file as in progress.
        // Later taps see a DownloadResult that is not downloaded and offer to cancel instead of
        // starting again.
        daoSession.getDownloadResultDao().insert(result);
        productFile.setDownloadResult(result);

        filesAdapter.notifyFileDownloadStatus(productFile);
    }


    /**
     * Three paths by download state: no DownloadResult asks the server for download data; an
     * unfinished one offers to cancel; a finished one is handled the same as tapping the file.
     */
    @Override
    public void onDownloadFile(ProductFile file) {
        Log.d(TAG, "onDownloadFile() called with: file = [" + file + "]");
        if (!UserRepository.hasApiToken()) {
            Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG).show();
            userMustBeLoggedIn();
        } else {
            DownloadResult result = file.getDownloadResult();
            if (result == null) {
                pDialog.show();
                // Built again so the request carries the current token, which can differ from the
                // one used in onCreate.
                mApiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
                // Switches on the product's type, not the file's. Inside a Movie or Music, a file
                // of type GENERIC_PRODUCT gets one direct URL using GENERIC_FILE, and other files
                // get a list of qualities using the product's file type.
                switch (product.getType()) {
                    case MOVIE:
                    case MUSIC:
                        if (file.getProductType() == ProductType.GENERIC_PRODUCT) {
                            mApiService.requestDownloadGenericFile(file.getId(), GENERIC_FILE, 1)
                                    .enqueue(new DownloadGenericFileCallback(file));
                        } else {
                            mApiService.getDownloadQuality(file.getId(), product.getFileType(), 1)
                                    .enqueue(new RequestDownloadCallback(file));
                        }
                        break;
                    case GENERIC_PRODUCT:
                        mApiService.requestDownloadGenericFile(file.getId(), product.getFileType(), 1)
                                .enqueue(new DownloadGenericFileCallback(file));
                        break;
                    case APK:
                    case COLLECTION:
                        Log.e(TAG, "Product Type Not Known !!!");
                        break;
                }

            } else {
                if (!result.isDownloaded()) {
                    attemptCancelDownload(file);
                } else {
                    onProductFileSelected(file);
                }
            }
        }
    }


    /**
     * Opens the auth dialog only while the fragment is attached; when it closes,
     * AuthDismissListener fetches the product again with the new token.
     */
    public void userMustBeLoggedIn() {
        Log.i(TAG, "userMustBeLoggedIn: <<< Token >>>" + UserRepository.hasApiToken());
        if (getActivity() != null) {
            AuthDialog.newInstance(getActivity().getSupportFragmentManager(), new AuthDismissListener());
        }
    }

    /**
     * Asks in a two-button toaster whether to stop the download; yes goes to
     * OnDownloadCancelClickListener and no just closes the toaster.
     */
    private void attemptCancelDownload(ProductFile productFile) {
        Toaster toaster = new Toaster();
        toaster.from(getContext())
                .setLayout(R.layout.toaster_two_button)
                .setText(R.id.toaster_text, "دانلود فایل متوقف شود ؟")
                .setCancelable(true)
                .setButton(R.id.toaster_yes, getString(R.string.btn_yes), new OnDownloadCancelClickListener
                        (productFile))
                .setButton(R.id.toaster_no, getString(R.string.btn_no),
                        (v, d) -> {
                            d.dismiss();
                        }).show();


    }

    /**
     * A null or empty list from the server shows an error toast. Otherwise a dialog lists the
     * qualities, and FileQualityAdapter gets the dialog, the file and this fragment as its quality
     * listener.
     */
    private void attemptDownload(ProductFile productFile, List<DownloadQuality> configs) {

        if (configs == null || configs.isEmpty()) {
            Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_file_qualities, null);
        RecyclerView rvQualities = dialogView.findViewById(R.id.dialog_quality_list);
        dialog.setContentView(dialogView);
        rvQualities.setLayoutManager(new LinearLayoutManager(getContext()));
        rvQualities.setAdapter(new FileQualityAdapter(dialog, configs, productFile, this));
        dialog.show();
    }


    /**
     * A generic file has only the one quality that DownloadGenericFileCallback built. The user is
     * shown its name and formatted size, and the start button passes both on through
     * OnDownloadGenericClickListener.
     */
    private void attemptDownloadGenericFile(ProductFile productFile, DownloadQuality downloadQuality) {
        Log.i(TAG, "attemptDownloadGenericFile: size: " + downloadQuality.getFileSizeFormatted(getContext()));
        String msg = "فایل " + productFile.getName() + " با حجم " + downloadQuality.getFileSizeFormatted(getContext()) + " " +
                "دریافت شود ؟";

        Toaster toaster = new Toaster();
        toaster.from(getContext())
                .setLayout(R.layout.toaster_default)
                .setText(R.id.toaster_text, msg)
                .setButton(R.id.toaster_ok, "شروع دانلود", new OnDownloadGenericClickListener(productFile,
                        downloadQuality))
                .show();
    }


    /**
     * The DAO session is attached first so the file's DownloadResult relation can be loaded from
     * the database by the getDownloadResult calls below.
     */
    private void movieOrMusicFileSelected(ProductFile productFile) {
        productFile.__setDaoSession(daoSession);
        String uri;
        int type;
        // An unfinished download offers to cancel. A finished record whose file is gone is
        // cleared. A file that exists plays from its local URI with type 3, and a file with no
        // record streams its remote URL with type 2.
        if (productFile.getDownloadResult() != null) {
            if (!productFile.getDownloadResult().isDownloaded()) {
                attemptCancelDownload(productFile);
                return;
            }
            if (!productFile.getDownloadResult().fileExists()) {
                Log.d(TAG, "onDownloadFile: file downloaded but not exists");
                try {
                    // Deletes both database rows and the in-memory link, so the next tap treats
                    // the file as never downloaded and the adapter refreshes its state.
                    daoSession.getDownloadResultDao().delete(productFile.getDownloadResult());
                    daoSession.getProductFileDao().delete(productFile);

                    productFile.setDownloadResult(null);
                    Toast.makeText(getContext(), R.string.error_downloaded_file_not_exists, Toast.LENGTH_LONG).show();
                    filesAdapter.notifyFileDownloadStatus(productFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            uri = productFile.getDownloadResult().getUri();
            type = 3;
        } else {
            uri = productFile.getFile();
            type = 2;
        }


        Log.d(TAG, "movieOrMusicFileSelected: " + uri);


        // A Movie in MUSIC mode plays through the music service and in any other mode opens the
        // video player; a Music product always plays as music.
        if (product instanceof Movie) {
            switch (mMode) {
                case MUSIC:
                    playMusic(productFile, uri, type);
                    break;
                case MOVIE:
                default:
                    // Resumes only if the movie's last watched file has this file's ID; any other
                    // file starts at 0.
                    long lastSeek = 0L;
                    if (((Movie) product).getLastCheckedFile() != null && productFile.getId().equals(((Movie)
                            product).getLastCheckedFile().getFileId())) {
                        lastSeek = ((Movie) product).getLastCheckedFile().getWatchedLength();
                    }
                    Log.d(TAG, "movieOrMusicFileSelected: " + productFiles.indexOf(productFile));
                    // The start index comes from indexOf on the source list, so it depends on how
                    // VideoSource compares the entry built below; the player gets a list from a
                    // second getSourceSet call.
                    List<VideoSource> sourceFiles = getSourceSet();
                    VideoSource selectedSource = new VideoSource(productFile.getId(), 3,
                            productFile.getFile(), productFile.getName(), null, productFile.isFree());

                    Intent intent = VideoPlayerActivity.getNewIntent(getActivity(), getSourceSet(), sourceFiles
                            .indexOf(selectedSource), lastSeek);
                    startActivity(intent);
                    break;
            }
        } else if (product instanceof Music) {
            playMusic(productFile, uri, type);
        }

    }

    /**
     * Starts PlayerService with the URI, its type, the file, the product ID and the xhdpi avatar
     * URL. It then tells the host activity, which is cast to PlayMusicListener and so must
     * implement it.
     */
    private void playMusic(ProductFile productFile, String uri, int type) {
        if (getActivity() != null) {
            Intent intent = PlayerService.getNewIntent(getActivity(), uri, type, productFile, product.getId(), product.getFeatureAvatar().getXhdpiUrl());
            getActivity().startService(intent);
        }
        ProductDetailContract.PlayMusicListener listener = (ProductDetailContract.PlayMusicListener) getActivity();
        if (listener != null) {
            listener.onPlayMusic(productFile, product.getFeatureAvatar().getXhdpiUrl());
        }
    }

    /**
     * Builds the player's playlist from productFiles and skips any file with no remote URL. A
     * downloaded file that still exists uses its local URI with type 3, and any other uses the
     * remote URL with type 2. For example, three files where one has no URL and one is downloaded
     * give two entries, one of them local.
     */
    private List<VideoSource> getSourceSet() {
        List<VideoSource> videoSources = new ArrayList<>();
        VideoSource source;
        for (ProductFile file : productFiles) {
            if (TextUtils.isEmpty(file.getFile())) {
                continue;
            }
            file.__setDaoSession(daoSession);
            DownloadResult result = file.getDownloadResult();
            if (result != null && result.isDownloaded() && result.fileExists()) {
                source = new VideoSource(file.getId(), 3, result.getUri(),
                        file.getName(), new VideoLog(file.getId(), "av"), file.isFree());
            } else {
                if (TextUtils.isEmpty(file.getFile())) {
                    continue;
                }
                source = new VideoSource(file.getId(), 2, file.getFile(),
                        file.getName(), new VideoLog(file.getId(), "av"), file.isFree());
            }
            videoSources.add(source);
        }

        return videoSources;
    }


    /**
     * Refuses files that cannot be downloaded. It starts a download when there is no record,
     * offers to cancel an unfinished one, clears a record whose file has gone missing, and opens a
     * finished file in an external viewer.
     */
    private void genericFileSelected(ProductFile productFile) {
        if (!productFile.canBeDownloaded()) {
            Toast.makeText(getContext(), R.string.error_cannot_be_downloadable, Toast.LENGTH_LONG).show();
        } else {
            productFile.__setDaoSession(daoSession);
            if (productFile.getDownloadResult() == null) {
                onDownloadFile(productFile);
            } else if (!productFile.getDownloadResult().isDownloaded()) {
                attemptCancelDownload(productFile);
            } else if (!productFile.getDownloadResult().fileExists()) {
                Log.d(TAG, "onDownloadFile: file downloaded but not exists");
                try {
                    daoSession.getDownloadResultDao().delete(productFile.getDownloadResult());
                    daoSession.getProductFileDao().delete(productFile);
                    productFile.setDownloadResult(null);
                    Toast.makeText(getContext(), R.string.error_downloaded_file_not_exists, Toast.LENGTH_LONG).show();
                    filesAdapter.notifyFileDownloadStatus(productFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String uri = productFile.getDownloadResult().getUri();
                Log.d(TAG, "genericFileSelected: " + uri);
                // The MIME type is looked up from the URI's extension. If no app can handle the
                // view intent, startActivity throws, and the catch shows that MIME type in a
                // toast.
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                String mimeType = myMime.getMimeTypeFromExtension(getFileExtension(uri));
                newIntent.setDataAndType(Uri.parse(uri), mimeType);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(newIntent);
                    // Both analytics events are sent only after startActivity returns without
                    // throwing.
                    if (getActivity() != null) {
                        AHelp.getInstance().sendEvent(getActivity(), "View", "View GenericFile", productFile
                                .getName(), 0);
                    }

                    ((MainApplication) getActivity().getApplication()).sendAnalyticsEvent("View", "View GenericFile", productFile
                            .getName(), 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), String.format(getString(R.string.holder_error_mimetype), mimeType),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the text after the last dot, so a URI ending in a.pdf gives pdf. With no dot,
     * lastIndexOf gives -1, the start index becomes 0, and the whole URI is returned.
     */
    private String getFileExtension(String uri) {
        String extension = uri.substring(uri.lastIndexOf(".") + 1, uri.length());
        Log.d(TAG, "getFileExtension: " + extension);
        return extension;
    }

    /**
     * Stops the adapter's timers when the fragment is destroyed; the adapter is null only if
     * loadView never built one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filesAdapter != null) {
            filesAdapter.cancelTimers();
        }
    }

    /**
     * Handles the single-URL reply for generic files. It reads download_url and size from a JSON
     * object, wraps them in a DownloadQuality labelled Original and asks the user to confirm.
     */
    private class DownloadGenericFileCallback implements Callback<ResponseBody> {
        private ProductFile productFile;

        DownloadGenericFileCallback(ProductFile productFile) {
            this.productFile = productFile;
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // Returns early once the fragment is detached, because the toasts and dialogs below
            // need a context.
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            if (!response.isSuccessful()) {
                try {
                    ResponseBody err = response.errorBody();
                    if (err != null) {
                        Log.d(TAG, "onResponseError: " + err.string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            String res;
            try {
                ResponseBody body = response.body();
                if (body == null) {
                    // An empty body returns without any toast.
                    return;
                }
                res = body.string();
                Log.d(TAG, "onResponse: download generic : " + res);
                JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
                if (jsonObject == null) {
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                    return;
                }
                DownloadQuality downloadQuality = new DownloadQuality();
                // A missing key makes get return null, and the call on it throws; the catch below
                // turns that into the same error toast.
                downloadQuality.setPath(jsonObject.get("download_url").getAsString());
                downloadQuality.setSize(jsonObject.get("size").getAsLong());
                downloadQuality.setQuality("Original");
                attemptDownloadGenericFile(productFile, downloadQuality);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Passes the quality list on to attemptDownload, which itself handles a null or empty body.
     */
    private class RequestDownloadCallback implements Callback<List<DownloadQuality>> {
        private final ProductFile productFile;

        RequestDownloadCallback(ProductFile productFile) {
            this.productFile = productFile;
        }

        @Override
        public void onResponse(@NonNull Call<List<DownloadQuality>> call, @NonNull Response<List<DownloadQuality>>
                response) {
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            if (!response.isSuccessful()) {
                try {
                    ResponseBody err = response.errorBody();
                    if (err != null) {
                        Log.d(TAG, "onResponseError: " + err.string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            attemptDownload(productFile, response.body());
        }

        @Override
        public void onFailure(@NonNull Call<List<DownloadQuality>> call, @NonNull Throwable t) {
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removing the download and deleting the record each have their own try, so a failure in one
     * still lets the other run. The in-memory link is then cleared and the adapter refreshed
     * either way.
     */
    private class OnDownloadCancelClickListener implements Toaster.ClickListener {
        private final ProductFile productFile;

        OnDownloadCancelClickListener(ProductFile productFile) {
            this.productFile = productFile;
        }

        @Override
        public void onClick(View v, Dialog dialog) {
            dialog.dismiss();
            try {
                downLoadManager.remove(productFile.getDownloadResult().getDownloadId());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                daoSession.getDownloadResultDao().delete(productFile.getDownloadResult());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            productFile.setDownloadResult(null);
            filesAdapter.notifyFileDownloadStatus(productFile);
            Toast.makeText(getContext(), R.string.message_download_canceled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Links the generic-file confirmation button to the same enqueue path that the quality dialog
     * uses.
     */
    private class OnDownloadGenericClickListener implements Toaster.ClickListener {
        ProductFile productFile;
        DownloadQuality quality;

        OnDownloadGenericClickListener(ProductFile productFile, DownloadQuality downloadQuality) {
            this.productFile = productFile;
            quality = downloadQuality;
        }

        @Override
        public void onClick(View v, Dialog dialog) {
            dialog.dismiss();
            onDownloadQualitySelected(productFile, quality);
        }
    }

    /**
     * Handles the product reload after login. An error response returns to the previous screen,
     * and a usable body is parsed into the matching product class before loadView rebuilds the
     * list.
     */
    private class GetProductCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            Log.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");
            if (getContext() == null || getActivity() == null) return;

            if (!response.isSuccessful()) {
                try {
                    ResponseBody err = response.errorBody();
                    if (err != null) {
                        Log.d(TAG, "ProductCallback onResponseError: " + err.string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                return;
            }

            String res = "";
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    res = body.string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(res)) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            // The body is parsed twice: first as SimpleProduct only to read its type, then in full
            // as the concrete class for that type.
            SimpleProduct simpleProduct = mGson.fromJson(res, SimpleProduct.class);
            if (simpleProduct == null) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                return;
            }

            switch (simpleProduct.getType()) {

                case MOVIE:
                    product = mGson.fromJson(res, Movie.class);
                    break;
                case MUSIC:
                    product = mGson.fromJson(res, Music.class);
                    break;
                case GENERIC_PRODUCT:
                    product = mGson.fromJson(res, GenericProduct.class);
                    break;
                case COLLECTION:
                    product = mGson.fromJson(res, Collection.class);
                    break;
                default:
                    product = null;
            }


            loadView();


        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Tells the adapter the new state before flipping the flag, so the adapter and the arrow icon
     * both end up showing the state after the click.
     */
    private class OnFilesMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            filesAdapter.setRowsCount(!allFilesLoaded);
            allFilesLoaded = !allFilesLoaded;
            ivFilesMore.setImageResource(allFilesLoaded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }
    }

    private class AuthDismissListener implements AuthContract.AuthDismissListener {
        @Override
        public void onAuthDismiss() {
            Log.i(TAG, "onAuthDismiss: ");
            // Rebuilds the service with whatever token the login left, then fetches the product
            // again; GetProductCallback replaces product and reloads the view.
            mApiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken()); //update api
            mApiService.getProductDetails(product.getId(), "ios").enqueue(new GetProductCallback());
        }
    }

}
