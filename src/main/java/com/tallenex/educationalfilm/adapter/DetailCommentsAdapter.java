/*
 * RecyclerView adapter over a fixed list. Each row inflates item_detail_comment, and a
 * CommentViewHolder looks up its four views once, so binding only sets values. The list is held by
 * reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.tallenex.educationalfilm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.ProductComment;

import java.util.List;

/**
 * Lists the comments of a product: the writer's nickname, the date, the score and the text
 */
public class DetailCommentsAdapter extends RecyclerView.Adapter<DetailCommentsAdapter.CommentViewHolder> {

    private final List<ProductComment> comments;

    public DetailCommentsAdapter(List<ProductComment> comments) {
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false: RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNickname, tvDate, tvText;
        private RatingBar rbScore;

        CommentViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused when the row is recycled for other
            // comments.
            tvNickname = itemView.findViewById(R.id.comment_nickname);
            tvDate = itemView.findViewById(R.id.comment_date);
            rbScore = itemView.findViewById(R.id.comment_rate_bar);
            tvText = itemView.findViewById(R.id.comment_text);
        }

        void bind(ProductComment comment) {
            tvNickname.setText(comment.getUserNickname());
            tvDate.setText(comment.getFormattedDate());
            // The score goes straight to the rating bar as its number of stars.
            rbScore.setRating(comment.getScore());
            tvText.setText(comment.getText());
        }
    }
}
