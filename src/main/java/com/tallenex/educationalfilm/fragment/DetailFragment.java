/*
 * Shows the detail screen for one product, starting from the SimpleProduct in the fragment
 * arguments. onViewCreated first shows the cached name and image, then callApi fetches the full
 * record. ProductCallback reads the type from the JSON and decodes it into Movie, Music,
 * Collection or GenericProduct. showDetails then fills the header, purchase and bookmark state,
 * and sends collections to a plain list while other types get description, promotions, comments,
 * related lists and file tabs. fetchedProduct, the finishedProductCalls counter and the player
 * fields are shared between the asynchronous callbacks and the click handlers.
 */
package com.tallenex.educationalfilm.fragment;

import static android.support.v7.widget.LinearLayoutManager.HORIZONTAL;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ahelp.AHelp;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.MainApplication;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.adapter.DetailCommentsAdapter;
import com.tallenex.educationalfilm.adapter.DetailPagerAdapter;
import com.tallenex.educationalfilm.adapter.HomeItemsProductsNormalAdapter;
import com.tallenex.educationalfilm.adapter.ProductListAdapter;
import com.tallenex.educationalfilm.adapter.PromotionListAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.MovieJsonTypeAdapter;
import com.tallenex.educationalfilm.api.ProductFileJsonTypeAdapter;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthContract;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.callback.OnProductDetailCallback;
import com.tallenex.educationalfilm.contract.HomeProductsContract;
import com.tallenex.educationalfilm.contract.ProductDetailContract;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.GenericProduct;
import com.tallenex.educationalfilm.model.Movie;
import com.tallenex.educationalfilm.model.Music;
import com.tallenex.educationalfilm.model.PaymentType;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.ProductComment;
import com.tallenex.educationalfilm.model.ProductFile;
import com.tallenex.educationalfilm.model.ProductType;
import com.tallenex.educationalfilm.model.PromotionalContainer;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.SummaryComment;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.subscription.SubscriptionActivity;
import com.tallenex.educationalfilm.util.CustomViewPager;
import com.tallenex.educationalfilm.util.FirebaseEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Generic over the product type; implements the promotion and product selection listeners because
 * the promotion, collection and related-product adapters are all given this fragment as their
 * listener.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DetailFragment<T extends  Product> extends Fragment implements
    ProductDetailContract.PromotionSelectListener, HomeProductsContract.ProductSelectListener {

  /**
   * Full product decoded by ProductCallback. It is null until a successful response, and stays
   * null when the response type matches no case. The bookmark, share, comment, promotion and
   * description handlers read it.
   */
  private Product fetchedProduct;
  /**
   * Used as the fragment tag and back stack name; the rating and add-comment listeners look a
   * DetailFragment up by this tag to show the login prompt.
   */
  public static final String CLASS_NAME = DetailFragment.class.getName();
  private static final String TAG = DetailFragment.class.getSimpleName();

  /**
   * Converted to pixels in OnAppBarOffsetChangedListener to size the range over which the toolbar
   * background fades in.
   */
  private static final int TOOLBAR_HEIGHT_IN_DP = 56;
  private static final int CHARKHUNE_REQUEST_CODE = 538;

  private RelativeLayout mDetailContainer;
  private TextView mMoreDescriptionTextView;
  private TextView mShortDescriptionTextView;
  private TextView mMoreCommentsTextView;
  private TextView mAddCommentTextView;
  private RatingBar mAddCommentRatingBar;
  private RecyclerView mRecyclerView;
  private ProgressBar mProgressBar;
  private Toolbar mToolbar;
  private AppBarLayout mAppBarLayout;
  private RelativeLayout mDetailCommentsContainer;
  private NestedScrollView mDetailNestedScrollView;
  private FrameLayout mDetailRelatedProductsContainer;

  /**
   * Starts as the argument passed to newInstance and is replaced by the SimpleProduct parse of the
   * detail response. Its id drives callApi, the comments page and the reload after login.
   */
  private SimpleProduct simpleProduct;


  /**
   * One player per preparePromotionalVideo call; an older one is released there, and the last one
   * in onDestroy. playing records whether playback was last requested or paused by this fragment.
   */
  SimpleExoPlayer player;
  boolean playing = false;
  /**
   * Unwrapped from the same argument key as simpleProduct, with an unchecked cast to T.
   */
  private T product;
  private FrameLayout layoutPurchase;
  /**
   * Gson with the custom Movie and ProductFile adapters, used by ProductCallback to decode the
   * detail response.
   */
  private Gson mGson;
  private TextView tvPrice;
  private TextView tvTitle;
  private TextView tvToolbarTitle;
  private ImageView ivPromotion;
  private SimpleExoPlayerView exoPlayerPromotion;
  private ImageView ivVideoController;
  private ImageView mActionBack;
  private ImageView mActionBookmark;
  private ImageView mActionShare;
  private ImageView ivShare;
  private ImageView ivBookmark;
  private CustomViewPager mViewPager;
  private TabLayout mTabLayout;
  private Movie movie;
  private Collection collection;
  private Collection subscribeItem;
  private RecyclerView rvCollection;
  private RelativeLayout mDescriptionContainer;
  private RelativeLayout layoutPromotions;
  private RecyclerView rvPromotions;
  /**
   * Built in preparePromotionalVideo but prepared only in playOrPauseVideo, when the player
   * position is 0.
   */
  private MediaSource promotionSource;
  private int appBarHeightPx;
  private TextView tvProducerTitle;
  private RecyclerView rvProducer;
  private RecyclerView rvRelated;
  /**
   * Producer and related lists, filled by their callbacks on success. While either is null,
   * showProducts skips that list.
   */
  private List<SimpleProduct> producerSimpleProducts;
  private List<SimpleProduct> relatedSimpleProducts;
  private DetailCommentsAdapter mLastCommentsAdapter;
  private OnProductDetailCallback mCallback;
  ApiService apiService;
  private SummaryComment summaryComment;
  private ProgressDialog pDialog;
  /**
   * The same list instance backs mLastCommentsAdapter, so CommentsCallback refills it in place and
   * notifies instead of replacing it.
   */
  private List<ProductComment> lastComments = new ArrayList<>();
  /**
   * Request code for the subscription activity; onActivityResult reloads details only for this
   * code with RESULT_OK.
   */
  public static final int SUB_REQUEST_CODE = 1208;
  boolean moreDescriptionLoaded = false;

  private boolean firstTime = true;

  /**
   * Counts finished producer and related requests, successes and failures alike. A value of 2
   * means both are done and the lists can be shown. Nonzero on a later load means earlier results
   * are reused.
   */
  private int finishedProductCalls = 0;



  /**
   * Returns null when simpleProduct is null or its id is null or 0; for example an id of 0 gives
   * no fragment. onProductSelected and AuthDismissListener pass the result straight into a replace
   * transaction.
   */
  public static DetailFragment newInstance(SimpleProduct simpleProduct) {
    DetailFragment fragment = null;
    if (simpleProduct != null) {
      if (simpleProduct.getId() != null && simpleProduct.getId() != 0) {
        Bundle args = new Bundle();
        args.putParcelable(SimpleProduct.class.getName(),
            Parcels.wrap(SimpleProduct.class, simpleProduct));
        fragment = new DetailFragment();
        fragment.setArguments(args);
      }
    }
    return fragment;
  }

  /**
   * Public no-argument constructor, so the framework can re-create the fragment and restore it
   * from its arguments.
   */
  public DetailFragment() {
  }

  /**
   * The host activity must implement OnProductDetailCallback, or attaching throws
   * ClassCastException. mCallback is later used to open the full description page.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof OnProductDetailCallback) {
      mCallback =  (OnProductDetailCallback) context;
    } else {
      throw new ClassCastException(context.toString() + " must implement OnProductDetailCallback!");
    }

  }

  /**
   * Both product and simpleProduct come from the same parcel. The ApiService is built with the
   * token UserRepository returns at this moment.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      product = (T) Parcels.unwrap(getArguments().getParcelable(SimpleProduct.class.getName()));
      apiService = ServiceGenerator.createService(ApiService.class,
          UserRepository.getApiToken());
    }

    // The custom type adapters apply whenever the detail JSON is decoded into Movie or into the
    // ProductFile objects it holds.
    mGson = new GsonBuilder()
        .registerTypeAdapter(Movie.class, new MovieJsonTypeAdapter())
        .registerTypeAdapter(ProductFile.class, new ProductFileJsonTypeAdapter())
        .create();

    // Non-cancelable waiting dialog. ProductCallback dismisses it on both response and failure.
    pDialog = new ProgressDialog(getContext());
    pDialog.setMessage(getString(R.string.message_waiting));
    pDialog.setCancelable(false);

    if (getArguments() != null) {
      simpleProduct =
          Parcels.unwrap(getArguments().getParcelable(SimpleProduct.class.getName()));
    }

    // Built without checking for arguments, so loadComments, the bookmark calls and the related
    // requests always have a service.
    apiService = ServiceGenerator.createService(
        ApiService.class,
        UserRepository.getApiToken());

    pDialog = new ProgressDialog(getContext());
    pDialog.setMessage(getString(R.string.message_waiting));
    pDialog.setCancelable(false);
  }

  /**
   * Inflates the layout and binds every view. The toolbar and body copies of bookmark and share
   * get the same listener classes, so both act alike. The comments adapter is bound once here to
   * lastComments.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_detail,container,false);

    mAppBarLayout = v.findViewById(R.id.app_bar);
    mToolbar = v.findViewById(R.id.toolbar);
    // Back, bookmark, share and title are looked up inside the toolbar; the body has separate
    // share and bookmark icons.
    mActionBack = mToolbar.findViewById(R.id.detail_toolbar_back);
    mActionBookmark = mToolbar.findViewById(R.id.detail_toolbar_bookmark);
    mActionShare = mToolbar.findViewById(R.id.detail_toolbar_share);
    tvToolbarTitle = mToolbar.findViewById(R.id.detail_toolbar_title);

    ivShare = v.findViewById(R.id.detail_share);
    ivBookmark = v.findViewById(R.id.detail_bookmark);

    mActionBack.setOnClickListener(new OnBackClickListener());
    mActionBookmark.setOnClickListener(new OnBookmarkClickListener());
    ivBookmark.setOnClickListener(new OnBookmarkClickListener());
    mActionShare.setOnClickListener(new OnShareClickListener());
    ivShare.setOnClickListener(new OnShareClickListener());
    // Casts the host to AppCompatActivity so the inflated toolbar becomes the support action bar;
    // the home item then reaches onOptionsItemSelected.
    if(getActivity() != null) {
      ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }
    rvCollection = v.findViewById(R.id.detail_collection_list);

    tvTitle = v.findViewById(R.id.detail_title);

    ivPromotion = v.findViewById(R.id.detail_promotional_image);
    ivVideoController = v.findViewById(R.id.detail_promotion_controller);
    exoPlayerPromotion = v.findViewById(R.id.detail_promotional_video);
    tvTitle = v.findViewById(R.id.detail_title);
    layoutPurchase = v.findViewById(R.id.detail_purchase_layout);
    tvPrice = v.findViewById(R.id.detail_purchase_price);
    layoutPurchase.setOnClickListener(new OnPurchaseClickListener());

    mProgressBar = v.findViewById(R.id.detail_pb);
    mDescriptionContainer = v.findViewById(R.id.detail_specs_description_container);
    mShortDescriptionTextView = v.findViewById(R.id.detail_specs_show_description_text_view);
    mMoreDescriptionTextView = v.findViewById(R.id.detail_specs_description_more_text_view);
    layoutPromotions = v.findViewById(R.id.detail_specs_promotion_container);
    rvPromotions = v.findViewById(R.id.detail_specs_promotion_list);
    tvProducerTitle = v.findViewById(R.id.detail_related_producer_title);
    rvProducer = v.findViewById(R.id.detail_related_list_producer);
    rvRelated = v.findViewById(R.id.detail_related_list_related);
    mViewPager = v.findViewById(R.id.detail_files_view_pager);
    mTabLayout = v.findViewById(R.id.detail_files_tab_layout);

    mRecyclerView = v.findViewById(R.id.detail_comments_recycler_view);
    // The comments list starts empty; CommentsCallback fills it once the summary arrives.
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mLastCommentsAdapter = new DetailCommentsAdapter(lastComments);
    mRecyclerView.setAdapter(mLastCommentsAdapter);

    mMoreCommentsTextView = v.findViewById(R.id.detail_comments_more_text_view);
    mMoreCommentsTextView.setOnClickListener(new OnMoreCommentsClickListener());

    mAddCommentTextView = v.findViewById(R.id.detail_add_comment_text_view);
    mAddCommentTextView.setOnClickListener(new OnAddCommentClickListener());
    mAddCommentRatingBar = v.findViewById(R.id.detail_add_comment_rating_bar);
    mAddCommentRatingBar.setOnRatingBarChangeListener(new OnCommentRatingBarChangeListener());

    mDetailCommentsContainer = v.findViewById(R.id.detail_comments_container);
    mDetailRelatedProductsContainer = v.findViewById(R.id.detail_related_products_container);
    mDetailContainer = v.findViewById(R.id.detail_container);
    mDetailNestedScrollView = v.findViewById(R.id.detail_nested_scroll_view);

    return v;
  }

  /**
   * Needs simpleProduct to be non-null, which holds when the fragment came from newInstance. The
   * name and avatar from the argument are shown at once, so the header is filled before the
   * network reply.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (simpleProduct.getFeatureAvatar() != null) {
      preparePromotionalImage(simpleProduct.getFeatureAvatar().getHdpiUrl());
    }
    tvTitle.setText(simpleProduct.getName());
    tvToolbarTitle.setText(simpleProduct.getName());

    // Add app bar offset changed listener
    mAppBarLayout.addOnOffsetChangedListener(new OnAppBarOffsetChangedListener());

    callApi();

  }

  /**
   * call product details api
   */
  private void callApi() {
    mViewPager.setAdapter(null);
    mViewPager.clearOnPageChangeListeners();
    mProgressBar.setVisibility(VISIBLE);
    apiService.getProductDetails(this.simpleProduct.getId(), "ios")
        .enqueue(new ProductCallback());
  }

  /**
   * setRetainInstance keeps this instance, with fetchedProduct, the player and the counters,
   * across configuration changes. setHasOptionsMenu lets onOptionsItemSelected receive the home
   * item.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    setRetainInstance(true);
  }

  /**
   * show product details
   */
  private void showDetails() {
    if (fetchedProduct == null) {
      Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
    } else {
      // Returns if the fragment was detached while the request ran, since the analytics calls and
      // views below need the activity and context.
      if (getActivity() == null || getContext() == null) {
        return;
      }

      AHelp.getInstance().sendEvent(getActivity(), "View",
          "View Product", fetchedProduct.getName(), 0);
      ((MainApplication) getActivity().getApplication())
          .sendAnalyticsEvent("View",
              "View Product", fetchedProduct.getName(), 0L);

      FirebaseEvent.with(getContext()).viewItem("product",
          fetchedProduct.getType().name(),
          fetchedProduct.getId().toString(),
          fetchedProduct.getName(),
          0L
      );

      AdjustEvent event = new AdjustEvent("tqjt68");
      Adjust.trackEvent(event);

      mDetailContainer.setVisibility(VISIBLE);
      mMoreDescriptionTextView.setOnClickListener(new OnMoreDescriptionTextClickListener(fetchedProduct));
      tvTitle.setText(fetchedProduct.getName());
      tvToolbarTitle.setText(fetchedProduct.getName());

      // This programmatic setRating reaches the rating listener with fromUser false, which the
      // listener ignores, so no comment dialog opens here.
      mAddCommentRatingBar.setRating(fetchedProduct.getRank());

      // Checks fetchedProduct but loads from simpleProduct. Both were parsed from the same
      // response in ProductCallback, so they carry the same avatar.
      if (fetchedProduct.getFeatureAvatar() != null) {
        preparePromotionalImage(simpleProduct.getFeatureAvatar().getHdpiUrl());
      }

      // Only the first promotional's video feeds the header player. This runs after
      // preparePromotionalImage, which hides the video controller, so the order lets
      // preparePromotionalVideo show it again.
      if (fetchedProduct.getPromotionals() != null &&
          fetchedProduct.getPromotionals().size() != 0) {
        PromotionalContainer promotion = fetchedProduct.getPromotionals().get(0);
        if (!TextUtils.isEmpty(promotion.getVideo())) {
          preparePromotionalVideo(promotion.getVideo());
        }
      }

      // The purchase button shows only for an unpurchased product with a nonzero price. A price of
      // 0 hides it, and so does any purchased product.
      if (fetchedProduct.isPurchased() == false && fetchedProduct.getPrice() != 0) {
        layoutPurchase.setVisibility(VISIBLE);
      } else {
        layoutPurchase.setVisibility(GONE);
      }

      // Both bookmark icons are set from the same flag; BookmarkResponseCallback updates them the
      // same way after a toggle.
      ivBookmark.setImageResource(fetchedProduct.isBookmarked() ? R.drawable.ic_bookmark_gray_full :
          R.drawable.ic_bookmark_gray_border);
      mActionBookmark.setImageResource(fetchedProduct.isBookmarked() ? R.drawable.ic_bookmark_white_full :
          R.drawable.ic_bookmark_white_border);

      if (fetchedProduct instanceof Collection) {
        showCollection((Collection) fetchedProduct);
      } else {
        initializeDetailByOtherProductType(fetchedProduct);
      }
    }
  }

  /**
   * Binds whichever of the producer and related lists are non-null to horizontal adapters that
   * report taps to onProductSelected. The container is made visible even when both lists are null.
   */
  private void showProducts() {

    if (getContext() == null) {
      return;
    }

    if (producerSimpleProducts != null) {
      final HomeItemsProductsNormalAdapter producerAdapter = new HomeItemsProductsNormalAdapter(producerSimpleProducts,this);
      rvProducer.setAdapter(producerAdapter);
      rvProducer.setLayoutManager(
          new LinearLayoutManager(getContext(), HORIZONTAL,false));
    }

    if (relatedSimpleProducts != null){
      final HomeItemsProductsNormalAdapter relatedAdapter = new HomeItemsProductsNormalAdapter(relatedSimpleProducts,this);
      rvRelated.setAdapter(relatedAdapter);
      rvRelated.setLayoutManager(
          new LinearLayoutManager(getContext(), HORIZONTAL,false));
    }

    mDetailRelatedProductsContainer.setVisibility(VISIBLE);

  }

  /**
   * Synchronized increment of the counter shared by the producer and related callbacks.
   */
  private synchronized void increaseResult() {
    finishedProductCalls++;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Handles only the home item, by pressing back; other items go to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case android.R.id.home: {
        if (getActivity() != null) {
          getActivity().onBackPressed();
        }
        handled = true;
      }
      break;
    }
    return handled ? handled : super.onOptionsItemSelected(item);
  }

  /**
   * show collection details
   */

  private void showCollection(Collection collection) {
    mDetailNestedScrollView.setVisibility(GONE);
    rvCollection.setVisibility(VISIBLE);
    ProductListAdapter adapter = new ProductListAdapter(collection.getProducts(),this);
    rvCollection.setAdapter(adapter);
  }

  /**
   * init detail by other product type
   */
  private void initializeDetailByOtherProductType(Product product) {
    Log.d(TAG, "initializeDetailByOtherProductType() called with: product = [" + product + "]");
    // if any description exists, show description, else hide description
    loadDescription(product);

    loadSpecsView(product);

    // load summary comment
    loadComments(product);

    // load related products
    loadRelatedProducts(product);

    // Reads fetchedProduct while the pager is built from the product parameter; showDetails passes
    // fetchedProduct itself, so both are the same object.
    mTabLayout.setVisibility(isNotExistAnyFile(fetchedProduct) ? GONE : VISIBLE);
    // show files
    DetailPagerAdapter<?> adapter = new DetailPagerAdapter<>(
        getChildFragmentManager(),
        product);
    mViewPager.setAdapter(adapter);
    mTabLayout.setupWithViewPager(mViewPager);

    // Gives each tab the tab_title custom view and then its title. OnProductPageChangeListener
    // later finds the text1 view inside that custom view.
    for (int i = 0; i < adapter.getCount(); i++) {
      TabLayout.Tab tab = mTabLayout.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(R.layout.tab_title);
        tab.setText(adapter.tabItemList.get(i).getTitle());
      }
    }

    // Added before selecting the last tab, so the move fires onPageSelected and colours the tabs.
    // With three tabs setCurrentItem(2) fires it; with a single tab index 0 is already current and
    // no callback fires.
    mViewPager.addOnPageChangeListener(new OnProductPageChangeListener());

    // Select the last tab
    mViewPager.setCurrentItem(adapter.tabItemList.size() - 1);
  }

  /**
   * load description
   */
  private void loadDescription(Product product) {
    if (!product.hasShortDescription() && !product.hasDescription()) {
      mDescriptionContainer.setVisibility(GONE);
    } else {
      if (!product.hasDescription()) {
        mMoreDescriptionTextView.setVisibility(GONE);
      }
      mShortDescriptionTextView.setText(Html.fromHtml(fetchedProduct.getShortDescription()));
    }
  }

  /**
   * check whether the product has no files
   */
  private boolean isNotExistAnyFile(Product product) {
    boolean notExistAnyFile = true;

    if (product.getType() == ProductType.GENERIC_PRODUCT) {
      notExistAnyFile = !((GenericProduct) product).hasProductFiles();
    } else if (product.getType() == ProductType.MUSIC) {
      notExistAnyFile = !((Music) product).hasProductFiles();
    } else {
      notExistAnyFile = !((Movie) product).hasProductFiles();
    }
    return notExistAnyFile;
  }

  /**
   * load comments
   */
  private void loadComments(Product product){
    apiService.getSummaryComments(product.getId())
        .enqueue(new CommentsCallback());
  }

  /**
   * load related products
   */

  private void loadRelatedProducts(Product product){

    if (apiService == null) {
      Log.d(TAG, "onViewCreated: api service is null");
    }else {
      tvProducerTitle.setText(String.format(getString(R.string.holder_producer_simpleProducts),
          product.getProducerName()));
      rvProducer.setNestedScrollingEnabled(false);
      rvRelated.setNestedScrollingEnabled(false);

      if (finishedProductCalls != 0){
        showProducts();
      }else {

        if (producerSimpleProducts == null || producerSimpleProducts.isEmpty()) {
          apiService.getProducerProducts(product.getProducer().getId())
              .enqueue(new ProducerProductsCallback());
        }

        if (relatedSimpleProducts == null || relatedSimpleProducts.isEmpty()) {
          apiService.getRelatedProducts(product.getId())
              .enqueue(new RelatedProductsCallback());
        }

      }

    }


  }


  /**
   * The promotion strip is shown only with two or more promotionals. For example, a size of 1
   * returns here, and that single one only drives the header image or video.
   */
  private void loadSpecsView(Product product){
    if(product == null || product.getPromotionals() == null ||
        product.getPromotionals().size() <= 1){
      return;
    }
    layoutPromotions.setVisibility(VISIBLE);
    rvPromotions.setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL,false));
    rvPromotions.setNestedScrollingEnabled(false);
    PromotionListAdapter promotionListAdapter = new PromotionListAdapter(this,product.getPromotionals());
    rvPromotions.setAdapter(promotionListAdapter);
  }

  /**
   * show selected promotion media ( video / image )
   */

  @Override
  public void onPromotionSelected(PromotionalContainer promotion, int position) {
    if(getActivity() != null){
      getActivity().getSupportFragmentManager()
          .beginTransaction()
          .add(R.id.detail_container, DetailPromotionsFragment.newInstance( fetchedProduct.getPromotionals(),position),
              DetailPromotionsFragment.CLASS_NAME)
          .addToBackStack(DetailPromotionsFragment.CLASS_NAME)
          .commit();
    }
  }

  /**
   * prepare promotion video player and media source
   */

  private void preparePromotionalVideo(String url) {
    Log.d(TAG, "preparePromotionalVideo: " + url);
    ivVideoController.setVisibility(VISIBLE);
    ivVideoController.setOnClickListener(new OnVideoControllerClickListener());

    Handler mainHandler = new Handler();

    // Create a default TrackSelector
    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    TrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory(bandwidthMeter);
    TrackSelector trackSelector =
        new DefaultTrackSelector(videoTrackSelectionFactory);

    // Create a default LoadControl and the player
    LoadControl loadControl = new DefaultLoadControl();
    if (player != null) {
      player.release();
      playing = false;
    }
    // The bandwidth meter feeds both the adaptive track selection and the data source factory
    // below.
    player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, loadControl);
    exoPlayerPromotion.setPlayer(player);


    // Music uses the player's own controls. Other types hide them and toggle playback through the
    // touch listener instead.
    if (fetchedProduct instanceof Music) {
      exoPlayerPromotion.setUseController(true);
    } else {
      exoPlayerPromotion.setUseController(false);
      exoPlayerPromotion.setOnTouchListener(new OnPromotionTouchListener());
    }

    Uri videoUri = Uri.parse(url);

    //Produces DataSource instances through which media data is loaded.
    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
        Util.getUserAgent(getContext(), "com.tallenex.educationalfilm"), (DefaultBandwidthMeter)
        bandwidthMeter);
    //This is the MediaSource representing the media to be played.
    promotionSource = new HlsMediaSource(videoUri, dataSourceFactory, null, null);
  }

  /**
   * prepare promotion image
   */

  private void preparePromotionalImage(String url) {
    Log.d(TAG, "preparePromotionalImage: " + url);
    ivPromotion.setVisibility(VISIBLE);
    exoPlayerPromotion.setVisibility(GONE);
    ivVideoController.setVisibility(GONE);

    GlideApp
        .with(getContext())
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(ivPromotion);
  }

  /**
   * release exo player
   */

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (player != null) {
      player.release();
    }
  }

  /**
   * play or pause the promotion video
   */

  private void playOrPauseVideo() {
    Log.d(TAG, "playOrPauseVideo: " + playing);
    if (exoPlayerPromotion.getVisibility() != VISIBLE) {
      ivPromotion.setVisibility(GONE);
      exoPlayerPromotion.setVisibility(VISIBLE);
    }
    if (playing) {
      player.setPlayWhenReady(false);
      playing = false;
      ivVideoController.setVisibility(VISIBLE);
    } else {
      // Position 0 means the source has not been played yet, so it is prepared only then; a paused
      // player resumes without re-preparing.
      if (player.getCurrentPosition() == 0) {
        player.prepare(promotionSource);
      }
      // Start playing
      player.setPlayWhenReady(true);
      ivVideoController.setVisibility(GONE);
      playing = true;
      if (firstTime) {
        firstTime = false;
      }
    }
  }

  /**
   * Public pause that does nothing unless playback is running, and then shows the play control
   * again.
   */
  public void pauseVideo() {
      if (playing) {
        player.setPlayWhenReady(false);
        playing = false;
        ivVideoController.setVisibility(VISIBLE);
      }
  }

  /**
   * build purchase request body
   */
  public JsonObject getRequestBody(PaymentType paymentType) {
    JsonObject body = new JsonObject();
    body.addProperty("payment_type", paymentType.getValue());
    body.addProperty("can_debt", false);
    return body;
  }

  /**
   * Without a token it shows the login dialog. Otherwise it opens the subscription screen, and
   * onActivityResult handles the outcome.
   */
  public void attemptForPurchaseProduct() {
    Log.d(TAG, "attemptForPurchaseProduct() called");
    if (!UserRepository.hasApiToken()) {
      Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG).show();
      userMustBeLoggedIn();
    } else {
      startActivityForResult(SubscriptionActivity.getIntent(getContext()), SUB_REQUEST_CODE);

      AdjustEvent event = new AdjustEvent("ndagx2");
      Adjust.trackEvent(event);

    }
  }

  /**
   * A successful subscription result reloads the details, so the purchased flag and purchase
   * button are refreshed from the server.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == SUB_REQUEST_CODE) {
        Log.d(TAG, "onActivityResult: payment successful");
        callApi();
      }

    }
  }


  /**
   * show login dialog
   */

  public void userMustBeLoggedIn() {
    if(getActivity() != null){
      AuthDialog.newInstance( getActivity().getSupportFragmentManager(),
          new AuthDismissListener());
    }

  }

  /**
   * show specs page of selected product
   */
  @Override
  public void onProductSelected(SimpleProduct simpleProduct) {

    if(getActivity() != null){
      getActivity().getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.detail_container,  newInstance(simpleProduct),
              DetailFragment.CLASS_NAME )
          .addToBackStack(CLASS_NAME)
          .commit();
    }

  }



  /**
   * show product details
   */
  private class ProductCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(
        @NonNull Call<ResponseBody> call,
        @NonNull Response<ResponseBody> response) {
      Log.d(TAG, "ProductCallback onResponse() called with: call = [" + call + "], response = ["+ response.raw() +"]");
      Log.d(TAG, "ProductCallback onResponse: " + response.body());
      // Dismissed before the detach check, so the dialog is closed even when the fragment is gone.
      pDialog.dismiss();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      mProgressBar.setVisibility(GONE);
      if (!response.isSuccessful()) {
        try {
          ResponseBody errorBody = response.errorBody();
          if (errorBody != null) {
            Log.d(TAG, "ProductCallback onResponseError: " + errorBody.string());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
        getActivity().onBackPressed();
      } else {
        String result = "";
        try {
          ResponseBody body = response.body();
          if (body != null) {
            result = body.string();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)){
          Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
          return;
        }

        // Overwrites simpleProduct with the server copy, so later uses of it, such as the comments
        // page and the reload after login, see the fetched fields.
        simpleProduct = mGson.fromJson(result, SimpleProduct.class);

        if (simpleProduct == null){
          Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
          return;
        }

        // For example, a MUSIC type decodes the same string into Music. An unmatched type leaves
        // fetchedProduct null, and showDetails then shows the error toast.
        switch (simpleProduct.getType()) {

          case MOVIE:
            fetchedProduct = mGson.fromJson(result, Movie.class);
            break;

          case MUSIC:
            fetchedProduct = mGson.fromJson(result, Music.class);
            break;

          case COLLECTION:
            fetchedProduct = mGson.fromJson(result, Collection.class);
            break;

          case GENERIC_PRODUCT:
            fetchedProduct = mGson.fromJson(result, GenericProduct.class);
            break;

          default:
            fetchedProduct = null;
            break;

        }

        showDetails();

      }
    }

    @Override
    public void onFailure(
        @NonNull Call<ResponseBody> call,
        @NonNull Throwable t) {
      pDialog.dismiss();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      t.printStackTrace();
      Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
      getActivity().onBackPressed();
    }
  }

  /**
   *  show related products
   */
  private class RelatedProductsCallback implements Callback<List<SimpleProduct>>{
    @Override
    public void onResponse(@NonNull Call<List<SimpleProduct>> call,
        @NonNull Response<List<SimpleProduct>> response) {

      increaseResult();

      Log.d(TAG, "onRelatedResponse: " + response.body());

      if (getContext() == null || getActivity() == null) {
        return;
      }
      if (!response.isSuccessful()) {
        Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
      } else {
        relatedSimpleProducts = response.body();
        if (finishedProductCalls == 2) {
          showProducts();
        }
      }
    }

    @Override
    public void onFailure(
        @NonNull Call<List<SimpleProduct>> call,
        @NonNull Throwable t) {

      increaseResult();
      t.printStackTrace();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();

      if (finishedProductCalls == 2) {
        showProducts();
      }

    }
  }

  /**
   * show comment details
   */
  private class CommentsCallback implements Callback<SummaryComment>{
    @Override
    public void onResponse(
        @NonNull Call<SummaryComment> call,
        @NonNull Response<SummaryComment> response) {
      Log.d(TAG, "CommentsCallback onResponse() called with: call = [" + call + "], response = [" + response.raw() + "]");
      Log.d(TAG, "onCommentsResponse: " + response.body());
      if (getContext() == null || getActivity() == null) {
        return;
      }
      if (!response.isSuccessful()) {
        Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
      } else {
        mDetailCommentsContainer.setVisibility(VISIBLE);
        summaryComment = response.body();
        if (summaryComment != null) {
          if (summaryComment.getLastComments() == null
              || summaryComment.getLastComments().isEmpty()) {

            mRecyclerView.setVisibility(GONE);

            mMoreCommentsTextView.setVisibility(GONE);

          } else {

            mRecyclerView.setVisibility(VISIBLE);
            mMoreCommentsTextView.setVisibility(VISIBLE);


            lastComments.clear();
            lastComments.addAll(summaryComment.getLastComments());
            mLastCommentsAdapter.notifyDataSetChanged();
          }

        }
      }
    }

    @Override
    public void onFailure(
        @NonNull Call<SummaryComment> call,
        @NonNull Throwable t) {
      t.printStackTrace();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
      // Also hides the main progress bar, which ProductCallback normally hides first.
      mProgressBar.setVisibility(GONE);
    }
  }

  /**
   * show comment details
   */
  private class OnMoreCommentsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (getActivity() != null) {
        getActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.detail_container, DetailCommentsFragment
                    .newInstance(simpleProduct),
                DetailCommentsFragment.FRAGMENT_NAME)
            .addToBackStack(DetailCommentsFragment.FRAGMENT_NAME)
            .commit();
      }
    }
  }

  /**
   * rate product
   */
  private class OnCommentRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
      if (!fromUser) {
        return;
      }
      if (UserRepository.hasApiToken()) {
        CommentDialogFragment
            .newInstance(fetchedProduct, ratingBar.getRating())
            .show(getActivity().getSupportFragmentManager(), null);
      } else {
        Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG)
            .show();
        DetailFragment detailFragment = (DetailFragment) getActivity()
            .getSupportFragmentManager()
            .findFragmentByTag(DetailFragment.CLASS_NAME);
        if (detailFragment != null) {
          detailFragment.userMustBeLoggedIn();
        }
      }
    }
  }

  /**
   * open add comment dialog
   */
  private class OnAddCommentClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (UserRepository.hasApiToken()) {
        CommentDialogFragment
            .newInstance(fetchedProduct, mAddCommentRatingBar != null ?
                mAddCommentRatingBar.getRating() : 5
            )
            .show(getActivity().getSupportFragmentManager(), null);
      } else {
        Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG)
            .show();
        DetailFragment detailFragment = (DetailFragment) getActivity()
            .getSupportFragmentManager()
            .findFragmentByTag(DetailFragment.CLASS_NAME);
        if (detailFragment != null) {
          detailFragment.userMustBeLoggedIn();
        }
      }
    }
  }


  /**
   * show producer product list
   */
  private class ProducerProductsCallback implements Callback<List<SimpleProduct>> {
    @Override
    public void onResponse(
        @NonNull Call<List<SimpleProduct>> call,
        @NonNull Response<List<SimpleProduct>> response) {
      Log.d(TAG, "onResponse: " + response.body());
      increaseResult();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      if (!response.isSuccessful()) {
        Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
      } else {
          producerSimpleProducts = response.body();
          if (finishedProductCalls == 2) {
            showProducts();
          }
        }
    }

    @Override
    public void onFailure(
        @NonNull Call<List<SimpleProduct>> call,
        @NonNull Throwable t) {

      increaseResult();

      t.printStackTrace();
      if (getContext() == null || getActivity() == null) {
        return;
      }
      Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();

      if (finishedProductCalls == 2) {
        showProducts();
      }

    }
  }

  /**
   *  fade in the toolbar background and move the toolbar actions while the app bar scrolls
   */
  private class OnAppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    Drawable toolbarBackground;
    private final static float MIN_ALPHA = 0.3f;
    /**
     * 56dp in pixels for this display, computed once when the listener is created in
     * onViewCreated.
     */
    private int toolbarHeight =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOOLBAR_HEIGHT_IN_DP,
                    DetailFragment.this.getResources().getDisplayMetrics());

    OnAppBarOffsetChangedListener() {
      mActionShare.setAlpha(1f);
      mActionBookmark.setAlpha(1f);
      tvToolbarTitle.setAlpha(1f);
      toolbarBackground = mToolbar.getBackground();
      toolbarBackground.setAlpha(0);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      appBarHeightPx = mAppBarLayout.getTotalScrollRange();
      float alpha = Math.abs(verticalOffset) / (float) (appBarHeightPx - toolbarHeight);
      alpha *= 255;

      toolbarBackground.setAlpha(Math.min(255, (int) alpha));

      mActionShare.setTranslationY(appBarHeightPx + verticalOffset);
      mActionBookmark.setTranslationY(appBarHeightPx + verticalOffset);
      tvToolbarTitle.setTranslationY(appBarHeightPx + verticalOffset);
    }
  }

  /**
   * After the auth dialog closes with a token present, the screen is replaced by a fresh instance
   * for simpleProduct. The new instance builds its ApiService with the new token and loads details
   * again. No back stack entry is added.
   */
  private class AuthDismissListener implements
      AuthContract.AuthDismissListener {
    @Override
    public void onAuthDismiss() {
      if (isAdded() && UserRepository.hasApiToken() && getActivity() != null) {
        getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.detail_container, DetailFragment.newInstance(simpleProduct),
                CLASS_NAME)
            .commit();
      }
    }
  }

  /**
   * Re-colours every tab title on each page change. Each tab is assumed to have the custom view
   * with text1 set in initializeDetailByOtherProductType.
   */
  private class OnProductPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      Log.d(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
    }

    @Override
    public void onPageSelected(int position) {
      Log.d(TAG, "onPageSelected() called with: position = [" + position + "]");
      for (int i = 0; i < mTabLayout.getTabCount(); i++) {
        TextView tv = (TextView) mTabLayout.getTabAt(i).getCustomView().findViewById(android.R.id.text1);
        // Compares with the tab layout's selected position, which setupWithViewPager keeps in step
        // with the pager.
        if (i == mTabLayout.getSelectedTabPosition()) {
          tv.setTextColor(getResources().getColor(R.color.tab_color_selected));
        } else {
          tv.setTextColor(getResources().getColor(R.color.tab_color_normal));
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      Log.d(TAG, "onPageScrollStateChanged() called with: state = [" + state + "]");
    }
  }

  /**
   * event listeners
   */
  private class OnPurchaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      attemptForPurchaseProduct();
    }
  }

  /**
   * Shared by add and remove, since the click handler picks the request from the current flag. The
   * message is chosen from the flag before flipping it: a bookmarked product gets "removed". Then
   * both icons are redrawn.
   */
  private class BookmarkResponseCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(
        @NonNull Call<ResponseBody> call,
        @NonNull Response<ResponseBody> response) {
      if (getContext() == null || getActivity() == null) {
        return;
      }
      Log.d(TAG, "onResponse: " + response.body());
      mProgressBar.setVisibility(GONE);
      if (!response.isSuccessful()) {
        if (getContext() != null) {
          Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG)
              .show();
        }
      } else {
        if (getContext() != null) {
          Toast.makeText(
              getContext(),
              fetchedProduct.isBookmarked() ?
                  R.string.message_bookmark_removed : R.string.message_bookmark_added,
              Toast.LENGTH_LONG
          ).show();
          fetchedProduct.setBookmarked(fetchedProduct.isBookmarked() ? false : true);
          ivBookmark.setImageResource(fetchedProduct.isBookmarked() ?
              R.drawable.ic_bookmark_gray_full : R.drawable.ic_bookmark_gray_border);
          mActionBookmark.setImageResource(fetchedProduct.isBookmarked() ?
              R.drawable.ic_bookmark_white_full : R.drawable.ic_bookmark_white_border);
        }
      }
    }

    @Override
    public void onFailure(
        @NonNull Call<ResponseBody> call,
        @NonNull Throwable t) {
      if (getContext() == null || getActivity() == null) {
        return;
      }
      t.printStackTrace();
      mProgressBar.setVisibility(GONE);
      t.printStackTrace();
      Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG)
          .show();
    }
  }

  private class OnBackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (getActivity() != null) {
        getActivity().onBackPressed();
      }
    }
  }

  /**
   * Requires login first. With no details loaded it only logs. Otherwise it sends bookmark or
   * removeBookmark depending on the current flag and shows the progress bar until
   * BookmarkResponseCallback hides it.
   */
  private class OnBookmarkClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (!UserRepository.hasApiToken()) {
        Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG)
            .show();
        userMustBeLoggedIn();
        return;
      }
      if (fetchedProduct == null) {
        Log.d(TAG, "onClick: fetched product is null");
      } else if (!fetchedProduct.isBookmarked()) {
        mProgressBar.setVisibility(VISIBLE);
        apiService.bookmark(fetchedProduct.getId())
            .enqueue(new BookmarkResponseCallback());
      } else {
        mProgressBar.setVisibility(VISIBLE);
        apiService.removeBookmark(fetchedProduct.getId())
            .enqueue(new BookmarkResponseCallback());
      }

    }
  }

  /**
   * Sends the product's share text as a plain-text intent; it does nothing until details have
   * loaded.
   */
  private class OnShareClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      if (fetchedProduct != null) {
        Log.d(TAG, "onClick: share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fetchedProduct.getShareText(getContext()));
        startActivity(intent);
      }
    }
  }

  private class OnVideoControllerClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        playOrPauseVideo();
    }
  }

  /**
   * Toggles playback once for each touch event delivered, whatever its action. Returning false
   * leaves the event unconsumed, so the player view still receives it.
   */
  private class OnPromotionTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      playOrPauseVideo();
      return false;
    }
  }

  /**
   * Holds the product captured when showDetails ran, hiding the outer field of the same name. The
   * host callback then opens the description page for that product.
   */
  private class OnMoreDescriptionTextClickListener implements View.OnClickListener {

    private final Product fetchedProduct;

    public OnMoreDescriptionTextClickListener(Product fetchedProduct) {
      this.fetchedProduct = fetchedProduct;
    }


    @Override
    public void onClick(View v) {
      mCallback.showDetailDescriptionPage(fetchedProduct);
    }
  }
}
