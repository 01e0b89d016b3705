package com.tallenex.educationalfilm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tallenex.educationalfilm.adapter.TransactionsAdapter;

/**
 * The user's transactions or active subscriptions. Only how it is made is here so far: the list comes with the
 * account screens.
 */
public class TransactionsFragment extends Fragment {

    public static final String CLASS_NAME = TransactionsFragment.class.getName();

    private static final String KEY_TYPE = "key_type";

    public static Fragment newInstance(TransactionsAdapter.TYPE type) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, type);
        TransactionsFragment fragment = new TransactionsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
