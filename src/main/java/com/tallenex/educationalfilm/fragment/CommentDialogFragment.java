/*
 * Shows a dialog where the user rates a product and writes a comment, then posts both to the
 * server. newInstance packs the product (wrapped with Parceler) and an initial rating into the
 * arguments, and onCreate unpacks them and builds the API service and progress dialog. setupDialog
 * inflates the layout, wires the submit button, tints the stars and presets the rating. Submitting
 * needs a non-zero rating and sends a JSON body; ResponseBodyCallback closes the dialog on success
 * or shows an error toast and keeps it open.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.Product;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.AppConstants;

import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is responsive for adding a comment with a rating in a dialog
 *
 */
public class CommentDialogFragment<T extends Product> extends DialogFragment {
    private static final String TAG = CommentDialogFragment.class.getSimpleName();
    /**
     * Arguments key for the initial rating; the product is stored under Product's class name.
     */
    private static final String RATING = "RATING";

    private ProgressDialog pDialog;
    private ApiService apiService;

    EditText editComment;
    RatingBar mRatingBar;
    Button btnSubmit;

    /**
     * Stays null when the arguments carry no product.
     */
    private T product;
    /**
     * Defaults to 0 when absent, which leaves the rating bar empty.
     */
    private float rating;

    public static CommentDialogFragment newInstance(Product product, float rating) {
        Bundle args = new Bundle();
        args.putParcelable(Product.class.getName(), Parcels.wrap(product));
        args.putFloat(RATING, rating);

        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle of fragment, is used for initializing variables
     *
     * @param savedInstanceState Bundle of data which restored when fragment dismissed temporary,i.e.
     *                           can be null in first creating
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());

        // Each value is read only if its key is present, so missing arguments leave the field
        // defaults.
        if (getArguments() != null && getArguments().containsKey(Product.class.getName()))
            product = Parcels.unwrap(getArguments().getParcelable(Product.class.getName()));
        if (getArguments() != null && getArguments().containsKey(RATING))
            rating = getArguments().getFloat(RATING);

        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage(getString(R.string.message_waiting));
        pDialog.setCancelable(false);
    }

    /**
     * Sets our own layout as the content of the dialog
     * <p>
     * Here we find its views, set the submit listener, rating bar color and initial rating
     *
     * @param dialog is backing dialog which handles its view
     * @param style  is style of its shown dialog
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // requestFeature must run before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_dialog_add_comment, null);
        dialog.setContentView(contentView);

        editComment = contentView.findViewById(R.id.dialog_comment_text);
        btnSubmit = contentView.findViewById(R.id.dialog_comment_submit);
        mRatingBar = contentView.findViewById(R.id.dialog_comment_rate_bar);

        btnSubmit.setOnClickListener(new OnSubmitClickListener());

        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        //tint the filled stars with the primary color
        try {
            // A failure in the layer lookup or tint is caught and printed, so the dialog still
            // opens with the default star colors.
            stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        mRatingBar.setRating(rating);

        //show the product name in the hint of its edit text
        if (product != null)
            editComment.setHint(String.format(getString(R.string.holder_add_comment), product.getName()));
    }

    private void submitComment() {
        AppConstants.closeKeyboard(getActivity());

        // Zero stars blocks submission, while an empty comment text is allowed.
        if (mRatingBar.getRating() == 0) {
            Toast.makeText(getContext(), R.string.error_set_rating, Toast.LENGTH_LONG).show();
        } else {
            pDialog.show();
            // Needs the product that newInstance supplied, since its id picks the target on the
            // server.
            apiService.addComment(product.getId(), getRequestBody()).enqueue(new ResponseBodyCallback());
        }
    }

    /**
     * The score is the rating cast to int, so 3.5 stars is sent as 3.
     */
    public JsonObject getRequestBody() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", "");
        jsonObject.addProperty("score", (int) mRatingBar.getRating());
        jsonObject.addProperty("comment_text", editComment.getText().toString());
        return jsonObject;
    }

    /**
     * Is used by [CommentDialogFragment.submitComment] to handle the server response of the comment
     */
    private class ResponseBodyCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // When the fragment is detached, the response is ignored.
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            Log.d(TAG, "onResponse: " + response.body());

            // On success the dialog closes before the toast; on failure it stays open with the
            // text intact, so the user can retry.
            if (response.isSuccessful()) {
                dismiss();
                Toast.makeText(getContext(), R.string.message_add_comment_successful, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            // Same detachment guard as onResponse.
            if (getContext() == null || getActivity() == null) return;
            pDialog.dismiss();
            t.printStackTrace();
            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Simple listener which handles submit button
     */
    private class OnSubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Validation and sending both happen in submitComment.
            submitComment();
        }
    }
}
