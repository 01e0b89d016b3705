/*
 * Supplies card rows to a list view. Each row shows the card number, drawn in the configured font
 * when one is set, and the bank avatar loaded by Picasso. The adapter keeps a reference to the
 * caller's list and reads every position from it rather than from a copy. Its filter never narrows
 * the list, and it converts a chosen card to its number string.
 */
package com.tallenex.payment.main;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallenex.payment.R;
import com.tallenex.payment.YaraPayment;
import com.tallenex.payment.model.Card;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends ArrayAdapter<Card> {
    private static final String TAG = CardsAdapter.class.getSimpleName();
    private List<Card> allCards;
    private List<Card> cards;
    private Filter numberFilter = new Filter() {

        // Never changed, so performFiltering always reports a count of 1.
        private boolean mHasResults = true;

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Card) resultValue).getCardNumber();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Reports a match without filtering, so the full card list stays shown
            FilterResults filterResults = new FilterResults();
            filterResults.count = mHasResults ? 1 : 0;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    };

    public CardsAdapter(@NonNull Context context, List<Card> cards) {
        super(context, R.layout.yarapayment_item_card, cards);
        // Shares the caller's list with ArrayAdapter, so getView and getItem index the same list
        // that getCount sizes.
        this.cards = cards;
        allCards = new ArrayList<>();
        allCards.addAll(cards);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        // Inflates a new row only when no recycled view is offered; a recycled row has its font,
        // avatar and text rewritten below.
        if (null == v) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.yarapayment_item_card, parent, false);
        }

        Card card = cards.get(position);

        TextView tv = v.findViewById(R.id.item_card_number);
        // A null or empty font path keeps the layout's default typeface.
        if (!TextUtils.isEmpty(YaraPayment.getInstance().getFontPath())) {
            Typeface typeface = Typeface.createFromAsset(v.getContext().getAssets(), YaraPayment.getInstance().getFontPath());
            tv.setTypeface(typeface);
        }
        ImageView iv = v.findViewById(R.id.item_card_avatar);
        // The placeholder drawable shows while the avatar loads.
        Picasso.with(getContext()).load(card.getBankAvatar())
                .placeholder(R.drawable.yarapayment_bg_card_avatar).into(iv);

        tv.setText(card.getCardNumber());
        return v;
    }

    @Override
    @Nullable
    public Card getItem(int position) {
        // Indexes the shared list directly, matching the rows that getView builds.
        return cards.get(position);
    }

   @Override
    @NonNull
    public Filter getFilter() {
        return numberFilter;
    }
}
