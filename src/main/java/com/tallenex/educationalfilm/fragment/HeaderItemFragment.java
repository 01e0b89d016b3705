/*
 * Shows one product as a page of the header pager: its avatar image and name. The product travels
 * in the fragment arguments, wrapped with Parceler under the SimpleProduct class name. onAttach
 * finds the HomeFragment by its tag and uses it as the listener, and a tap on the page passes the
 * product to it.
 */
package com.tallenex.educationalfilm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.contract.HeaderPagerContract;
import com.tallenex.educationalfilm.model.SimpleProduct;

import org.parceler.Parcels;

public class HeaderItemFragment extends Fragment {
    private SimpleProduct headerItem;
    private HeaderPagerContract.HeaderSelectListener listener;

    /**
     * Uses the same key that onCreate reads when unwrapping.
     */
    public static HeaderItemFragment newInstance(SimpleProduct headerItem) {
        Bundle args = new Bundle();
        args.putParcelable(SimpleProduct.class.getName(), Parcels
                .wrap(SimpleProduct.class, headerItem));
        HeaderItemFragment fragment = new HeaderItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment registered under HomeFragment's tag must implement HeaderSelectListener, or
        // the cast throws. If no such fragment exists, listener stays null and taps are ignored.
        listener = (HeaderPagerContract.HeaderSelectListener) getActivity()
                .getSupportFragmentManager().findFragmentByTag(HomeFragment.CLASS_NAME);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            headerItem = Parcels.unwrap(getArguments()
                    .getParcelable(SimpleProduct.class.getName()));

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_header, container, false);

        ImageView ivAvatar = (ImageView) root.findViewById(R.id.header_avatar);
        TextView tvTitle = (TextView) root.findViewById(R.id.header_title);

        if (headerItem != null) {
            // Loads the xhdpi image URL and lets Glide cache both the original and the resized
            // image on disk.
            GlideApp.with(getContext()).load(headerItem.getFeatureAvatar().getXhdpiUrl()).diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(ivAvatar);
            tvTitle.setText(headerItem.getName());
        }

        // Sends the item given at creation, which is null if the arguments held none.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onHeaderSelected(headerItem);
                }
            }
        });

        return root;
    }
}
