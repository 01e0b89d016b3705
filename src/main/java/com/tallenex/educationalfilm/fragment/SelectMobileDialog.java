/*
 * Dialog that asks for a mobile number, checks it against a fixed pattern and passes it to a
 * SelectMobileListener before closing. The listener comes from newInstance or, failing that, from
 * a parent fragment that implements the interface.
 */
package com.tallenex.educationalfilm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tallenex.educationalfilm.R;

import java.io.Serializable;

public class SelectMobileDialog extends DialogFragment {
    private static final String TAG = SelectMobileDialog.class.getSimpleName();

    private EditText editMobile;
    private SelectMobileListener selectMobileListener;

    /**
     * Creates and shows the dialog itself and returns nothing. The listener is kept only in a
     * field, not in the arguments, so it is lost if the fragment is recreated.
     */
    public static void newInstance(FragmentManager fragmentManager,
                                   SelectMobileListener selectMobileListener) {
        Bundle args = new Bundle();
        SelectMobileDialog fragment = new SelectMobileDialog();
        fragment.selectMobileListener = selectMobileListener;
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for a recreated dialog whose field is null: it uses the parent fragment when
        // that parent implements the interface.
        if (selectMobileListener == null && getParentFragment() instanceof SelectMobileListener) {
            selectMobileListener = (SelectMobileListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Removing the title bar has to be requested before content is added to the window, which
        // is why it precedes the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_enter_mobile, container, false);
        editMobile = root.findViewById(R.id.dialog_enter_mobile_text);

        Button btnSubmit = root.findViewById(R.id.dialog_enter_mobile_submit_btn);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSubmitMobile();
            }
        });

        Button btnCancel = root.findViewById(R.id.dialog_enter_mobile_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    private void attemptSubmitMobile() {
        String mobile = editMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            editMobile.setError(getString(R.string.error_enter_mobile));
            editMobile.requestFocus();
        } else if (!mobile.matches("^(\\+?98|0)9[01239]\\d{8}$")) {
            editMobile.setError(getString(R.string.error_mobile_wrong));
            editMobile.requestFocus();
        } else {
            editMobile.setError(null);
            // Without a listener, a valid number clears the error but leaves the dialog open.
            if (selectMobileListener != null) {
                selectMobileListener.onMobileSelected(mobile);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Declared Serializable, though the shown code never puts the listener into a Bundle.
     */
    public interface SelectMobileListener extends Serializable {
        void onMobileSelected(String mobile);
    }
}
