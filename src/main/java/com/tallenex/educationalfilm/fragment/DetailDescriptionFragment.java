/*
 * Shows a product's full description and specs in a panel with its own toolbar: categories,
 * producer, and, for movies, the directors and cast. newInstance wraps the product with Parceler
 * into the arguments, onCreate unwraps it, and onCreateView fills every view once. The cast and
 * running-time rows are made visible only when there is something to show. Running time is
 * computed only for MOVIE and MUSIC products, by summing their file lengths.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.Movie;
import com.tallenex.educationalfilm.model.Music;
import com.tallenex.educationalfilm.model.Person;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.model.ProductFile;

import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

public class DetailDescriptionFragment extends Fragment {

    private static final String TAG = DetailDescriptionFragment.class.getSimpleName();
    public static final String FRAGMENT_NAME = DetailDescriptionFragment.class.getName();

    /**
     * Null if the arguments lack the product key. onCreateView reads it without a check, so the
     * fragment has to be built through newInstance.
     */
    private Product fetchedProduct;

    private TextView mDescriptionTextView;
    private TextView mLengthTextView;
    private TextView mLengthTitleTextView;
    private TextView mProducerTextView;
    private TextView mCategoryTextView;
    private TextView mCastTextView;
    private TextView mCastTitleTextView;
    private ImageView mCloseImageView;
    private TextView mToolbarTitleTextView;
    private View root;

    public static DetailDescriptionFragment newInstance(Product fetchedProduct) {
        Bundle args = new Bundle();
        DetailDescriptionFragment detailDescriptionFragment = new DetailDescriptionFragment();
        args.putParcelable(Product.class.getName(), Parcels.wrap(fetchedProduct));
        detailDescriptionFragment.setArguments(args);
        return detailDescriptionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(Product.class.getName())) {
            fetchedProduct = Parcels.unwrap(getArguments().getParcelable(Product.class.getName()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_detail_description, container, false);

        // Toolbar
        Toolbar toolbar = root.findViewById(R.id.detail_description_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        mToolbarTitleTextView = root.findViewById(R.id.detail_description_toolbar_title);
        mToolbarTitleTextView.setText(fetchedProduct.getName());

        mCloseImageView = root.findViewById(R.id.detail_description_toolbar_close_image_view);

        mCloseImageView.setOnClickListener(new OnCloseClickListener());

        mDescriptionTextView = root.findViewById(R.id.detail_description_text_view);
        mDescriptionTextView.setText(fetchedProduct.getDescription());

        mLengthTextView = root.findViewById(R.id.detail_specs_length);
        mLengthTitleTextView = root.findViewById(R.id.detail_specs_length_title);
        mProducerTextView = root.findViewById(R.id.detail_specs_producer);
        mCategoryTextView = root.findViewById(R.id.detail_specs_category);
        mCastTextView = root.findViewById(R.id.detail_specs_cast);
        mCastTitleTextView = root.findViewById(R.id.detail_specs_cast_title);

        // A null or empty category list gives an empty string.
        mCategoryTextView.setText(getCategories(fetchedProduct.getCategories()));

        mProducerTextView.setText(fetchedProduct.getProducer().getName());

        // Only MOVIE and MUSIC change the layout; other types leave the cast and length rows in
        // their layout state.
        switch (fetchedProduct.getType()) {
            case MOVIE:
                // Cast
                String cast = getCasts(((Movie) fetchedProduct));
                // The cast rows are shown only when at least one director or cast name exists.
                if (!TextUtils.isEmpty(cast)) {
                    mCastTextView.setVisibility(View.VISIBLE);
                    mCastTitleTextView.setVisibility(View.VISIBLE);
                    mCastTextView.setText(cast);
                }
                // Length
                showFilesLength(((Movie) fetchedProduct).getMovieProductFiles());
                break;

            case MUSIC:
                showFilesLength(((Music) fetchedProduct).getFiles());
                break;
        }

        return root;
    }

    // *************************
    //          METHODS
    // *************************

    private String getCasts(Movie movie) {
        // The same separator resource that getCategories uses.
        String separator = getString(R.string.title_cast_separator);
        StringBuilder builder = new StringBuilder();

        // Directors come first, then cast members, all in one separator-joined line.
        for (Person p : movie.getMovieDirectors()) {
            builder.append(p.getName()).append(separator);
        }

        for (Person p : movie.getMovieCast()) {
            builder.append(p.getName()).append(separator);
        }

        // Cuts the separator left after the last name, e.g. names A and B build "A<sep>B<sep>",
        // which becomes "A<sep>B".
        if (builder.length() > 0) {
            int lastIndex = builder.lastIndexOf(separator);
            builder.delete(lastIndex, builder.length());
        }

        return builder.toString();
    }

    private void showFilesLength(List<ProductFile> files) {
        if (files != null && !files.isEmpty()) {
            mLengthTextView.setVisibility(View.VISIBLE);
            mLengthTitleTextView.setVisibility(View.VISIBLE);

            // Sum of every file's length, which the Calendar step below treats as seconds.
            int lengthInt = 0;

            for (ProductFile file : files) {
                lengthInt += file.getLength();
            }

            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field so that only the seconds set next count. Calendar rolls
            // the overflow into minutes and hours, e.g. 5400 gives hour 1, minute 30. HOUR_OF_DAY
            // runs from 0 to 23, so whole days are not shown.
            calendar.clear();
            calendar.set(Calendar.SECOND, lengthInt);

            // Hours and minutes are joined with fixed literal labels rather than string resources.
            String length = calendar.get(Calendar.HOUR_OF_DAY) + " " + "ساعت و" + " " + calendar.get(Calendar.MINUTE) + " " + "دقیقه";
            mLengthTextView.setText(length);
        }
    }

    private String getCategories(List<Category> categories) {
        String categoryName = "";

        if (categories != null && !categories.isEmpty()) {
            String separator = getString(R.string.title_cast_separator);
            StringBuilder builder = new StringBuilder();

            for (Category category : categories) {
                builder.append(category.getTitle()).append(separator);
            }
            // Strips the separator appended after the last title.
            int lastIndex = builder.lastIndexOf(separator);
            builder.delete(lastIndex, builder.length());

            categoryName = builder.toString();
        }
        return categoryName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference held on the fragment.
        root = null;
    }

    // *********************************
    //          LISTENERS
    // *********************************

    private class OnCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            getActivity().onBackPressed();
        }
    }
}
