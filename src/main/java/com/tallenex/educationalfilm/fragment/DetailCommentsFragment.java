/*
 * Shows a product's rating breakdown and its list of user comments in a full-screen panel with its
 * own toolbar. newInstance wraps the product with Parceler into the arguments, and onCreate
 * unwraps it and builds the API client with the stored token. onViewCreated first fills the rank,
 * comment count and five rating bars from the product. It then either reuses the comments list
 * already held by the fragment or requests it, and CommentsCallback stores the result and hands
 * off to showComments. The add button opens a comment dialog only when a token exists; otherwise
 * it passes the login prompt to DetailFragment.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.adapter.DetailCommentsAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.ProductComment;
import com.tallenex.educationalfilm.model.Rating;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type parameter only narrows the held product; newInstance builds a raw instance, so any
 * Product subtype can be passed.
 */
public class DetailCommentsFragment<T extends Product> extends Fragment {

    private static final String TAG = DetailCommentsFragment.class.getSimpleName();
    public static final String FRAGMENT_NAME = DetailCommentsFragment.class.getName();

    /**
     * Unwrapped from the arguments in onCreate; it stays null if no arguments were set, and
     * showDetails then leaves the rating section blank.
     */
    private T product;

    private TextView mToolbarTitleTextView;
    private ImageView mCloseImageView;
    private TextView tvRank;
    private TextView tvCommentsCount;
    private TextView tvRate5;
    private TextView tvRate4;
    private TextView tvRate3;
    private TextView tvRate2;
    private TextView tvRate1;
    private ProgressBar pbRate1;
    private ProgressBar pbRate2;
    private ProgressBar pbRate3;
    private ProgressBar pbRate4;
    private ProgressBar pbRate5;
    private RecyclerView rvComment;
    private Button btnAddComment;
    private ApiService apiService;
    private ProgressBar mProgressBar;
    /**
     * Held on the fragment rather than the view, so it outlives a view rebuild while the fragment
     * sits on the back stack. Null means not loaded yet or the last request failed, and the next
     * onViewCreated then requests it again.
     */
    private List<ProductComment> comments;

    public static DetailCommentsFragment newInstance(Product product){
        DetailCommentsFragment commentsFragment = new DetailCommentsFragment();
        Bundle args = new Bundle();
        // Wrapping with the runtime class rather than Product lets Parceler use the concrete
        // subtype's wrapper, so the subtype's own fields survive the round trip.
        args.putParcelable(Product.class.getName(), Parcels.wrap(product.getClass(), product));
        commentsFragment.setArguments(args);

        return commentsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            product = Parcels.unwrap(getArguments().getParcelable(Product.class.getName()));
        }

        // The token is read once here, and the service is not rebuilt later in this fragment.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root  = inflater.inflate(R.layout.fragment_detail_comments, container, false);

        // Toolbar
        Toolbar toolbar = root.findViewById(R.id.detail_comments_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        mToolbarTitleTextView = root.findViewById(R.id.detail_comments_toolbar_title);
        mToolbarTitleTextView.setText(getString(R.string.comments));
        mCloseImageView = root.findViewById(R.id.detail_comments_toolbar_close_image_view);
        mCloseImageView.setOnClickListener(new OnCloseClickListener());

        tvRank = root.findViewById(R.id.detail_comments_rank);
        tvCommentsCount = root.findViewById(R.id.detail_comments_comment_count);

        tvRate5 = root.findViewById(R.id.rate_5_count);
        tvRate4 = root.findViewById(R.id.rate_4_count);
        tvRate3 = root.findViewById(R.id.rate_3_count);
        tvRate2 = root.findViewById(R.id.rate_2_count);
        tvRate1 = root.findViewById(R.id.rate_1_count);

        pbRate5 = root.findViewById(R.id.rate_5_bar);
        pbRate4 = root.findViewById(R.id.rate_4_bar);
        pbRate3 = root.findViewById(R.id.rate_3_bar);
        pbRate2 = root.findViewById(R.id.rate_2_bar);
        pbRate1 = root.findViewById(R.id.rate_1_bar);

        mProgressBar = root.findViewById(R.id.detail_comments_pb);

        rvComment = root.findViewById(R.id.detail_comments_list);

        btnAddComment = root.findViewById(R.id.detail_comments_add);

        btnAddComment.setOnClickListener(new OnAddCommentClickListener());

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showDetails();

        // The spinner is shown even when comments are already held; showComments hides it again
        // straight away.
        mProgressBar.setVisibility(View.VISIBLE);

        if(comments != null){
            showComments();
        }else {
            // Asynchronous: the result comes back through CommentsCallback, possibly after the
            // view or fragment is gone.
            apiService.getComments(product.getId()).enqueue(new CommentsCallback());
        }
    }

    private void showDetails() {
        if(product != null) {
            tvRank.setText(String.valueOf(product.getRank()));

            tvCommentsCount.setText(String.format(getString(R.string.holder_comments_count), product.getCommentNums()));

            // Sum of all rating counts, used as the denominator for each bar's percentage.
            float ratesCount = 0f;
            for (Rating rating : product.getRatings()) {
                ratesCount += rating.getCount();
            }

            for (Rating rating : product.getRatings()) {

                String count = String.valueOf(rating.getCount());
                // Share of all votes for this score, e.g. counts 3 and 1 give 75 and 25. A zero
                // total yields 0 instead of dividing by zero.
                float progress = ratesCount == 0 ? 0 : (float) rating.getCount() / ratesCount * 100f;

                // Scores outside 1 to 5 match no case and are skipped. Bars with no matching
                // rating keep their layout defaults.
                switch (rating.getScore()) {
                    case 5:
                        setProgress(pbRate5, progress, getResources().getColor(R.color.rate_5_color));
                        tvRate5.setText(count);
                        break;
                    case 4:
                        setProgress(pbRate4, progress, getResources().getColor(R.color.rate_4_color));
                        tvRate4.setText(count);
                        break;
                    case 3:
                        setProgress(pbRate3, progress, getResources().getColor(R.color.rate_3_color));
                        tvRate3.setText(count);
                        break;
                    case 2:
                        tvRate2.setText(count);
                        setProgress(pbRate2, progress, getResources().getColor(R.color.rate_2_color));
                        break;
                    case 1:
                        tvRate1.setText(count);
                        setProgress(pbRate1, progress, getResources().getColor(R.color.rate_1_color));
                        break;
                }
            }
        }
    }

    private void setProgress(ProgressBar pb, float progress, int color){
        // setProgressTintList exists only from Lollipop on; older devices keep the bar's default
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            pb.setProgressTintList(ColorStateList.valueOf(color));
        }
        // Truncates toward zero, so 33.3 percent shows as 33. The value is read against the
        // ProgressBar's maximum, which defaults to 100.
        pb.setProgress((int)progress);
    }

    private void showComments() {
        // Skips all view work once the fragment is no longer attached.
        if(getContext() != null) {
            mProgressBar.setVisibility(View.GONE);
            DetailCommentsAdapter commentsAdapter = new DetailCommentsAdapter(comments);
            rvComment.setAdapter(commentsAdapter);
            rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
            rvComment.setNestedScrollingEnabled(false);
        }
    }

    private class OnCloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            getActivity().onBackPressed();
        }
    }

    private class CommentsCallback implements Callback<List<ProductComment>> {

        @Override
        public void onResponse(@NonNull Call<List<ProductComment>> call, @NonNull Response<List<ProductComment>> response) {
            Log.d(TAG,"onCommentsResponse: "+ String.valueOf(response.body()));
            // The reply can arrive after the fragment has detached; returning here avoids touching
            // a missing context or views.
            if(getContext() == null || getActivity() == null) return;
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            }else {
                // Stored on the fragment, so a later view rebuild skips the network call.
                comments = response.body();
                showComments();
            }
        }

        @Override
        public void onFailure(@NonNull Call<List<ProductComment>> call, @NonNull Throwable t) {
            t.printStackTrace();
            // A failure leaves comments null, so the next onViewCreated retries the request.
            if(getContext() == null || getActivity() == null) return;
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private class OnAddCommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Without a token no dialog opens. DetailFragment, looked up by its tag, is told the
            // user must log in; if it is not in the manager, only the toast appears.
            if(!UserRepository.hasApiToken()){
                Toast.makeText(getContext(), R.string.error_must_login_first, Toast.LENGTH_LONG).show();
                DetailFragment fragment = (DetailFragment)getActivity().getSupportFragmentManager().findFragmentByTag(DetailFragment.CLASS_NAME);
                if(fragment != null) fragment.userMustBeLoggedIn();
                return;
            }
            // The product's current rank is passed to the dialog along with the product.
            CommentDialogFragment fragment = CommentDialogFragment.newInstance(product, product.getRank());
            fragment.show(getActivity().getSupportFragmentManager(), null);
        }
    }
}
