/*
 * Shows payment gateways as a list of rows, each with an icon, title and message, and reports a
 * tapped row to a listener. Each holder finds its views once, bind fills them from the gateway at
 * a position, and the click handler reads the gateway back from the same list at the position
 * current when the row is tapped.
 */
package com.tallenex.educationalfilm.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.model.Gateway;

import java.util.List;

public class SubscriptionGatewaysAdapter extends RecyclerView.Adapter<SubscriptionGatewaysAdapter.GatewayViewHolder> {

    /**
     * Read on every bind, count and click, so its order must match the rows shown.
     */
    private List<Gateway> gateways;
    /**
     * May be null; taps are then ignored.
     */
    private SelectGatewayListener listener;

    public SubscriptionGatewaysAdapter(List<Gateway> gateways, SelectGatewayListener listener) {
        this.gateways = gateways;
        this.listener = listener;
    }

    @Override
    public GatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gateway, parent, false);
        return new GatewayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GatewayViewHolder holder, int position) {
        holder.bind(gateways.get(position));
    }

    @Override
    public int getItemCount() {
        return gateways.size();
    }

    class GatewayViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvTitle;
        private TextView tvDescription;

        public GatewayViewHolder(final View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.item_gateway_icon);
            tvTitle = itemView.findViewById(R.id.item_gateway_title);
            tvDescription = itemView.findViewById(R.id.item_gateway_description);

            // One listener per holder, set once; it looks up the gateway at tap time rather than
            // capturing it, so a recycled holder reports the gateway now bound to it.
            itemView.setOnClickListener(new OnGatewayClickListener());
        }

        void bind(Gateway g) {

            tvTitle.setText(g.getTitle());
            tvDescription.setText(g.getMessage());

            // Icons are chosen by equality with each constant; MCI_VAS and MCI_SMS share one icon,
            // as do CHARKHUNE and MTN_SMS.
            if (g.equals(Gateway.SHAPARAK)) {
                ivAvatar.setImageResource(R.drawable.ic_saman);
            } else if (g.equals(Gateway.FINO)) {
                ivAvatar.setImageResource(R.drawable.ic_fino);
            } else if (g.equals(Gateway.CAFEBAZAAR)) {
                ivAvatar.setImageResource(R.drawable.ic_bazaar);
            } else if (g.equals(Gateway.CHARKHUNE)) {
                ivAvatar.setImageResource(R.drawable.ic_irancell);
            } else if (g.equals(Gateway.MCI_VAS)) {
                ivAvatar.setImageResource(R.drawable.ic_mci);
            } else if (g.equals(Gateway.MCI_SMS)) {
                ivAvatar.setImageResource(R.drawable.ic_mci);
            } else if (g.equals(Gateway.MTN_SMS)) {
                ivAvatar.setImageResource(R.drawable.ic_irancell);
            } else if (g.equals(Gateway.TCT)) {
                ivAvatar.setImageResource(R.drawable.ic_tct);
            } else if (g.equals(Gateway.HAMRAHCARD)) {
                ivAvatar.setImageResource(R.drawable.ic_hamrahkart);
            }
        }

        private class OnGatewayClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's position in the adapter at this moment,
                    // which is then used as an index into gateways.
                    listener.onGatewaySelected(gateways.get(getAdapterPosition()));
                }
            }
        }
    }

    interface SelectGatewayListener {
        void onGatewaySelected(Gateway gateway);
    }
}
