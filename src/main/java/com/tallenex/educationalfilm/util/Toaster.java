/*
 * Fluent builder around one Dialog. from must come first, because it creates the dialog that every
 * other call uses. setLayout must come before setText, setTitle or setButton, since those look
 * views up in the inflated content. Button clicks reach the caller's ClickListener together with
 * the dialog, so the callback can dismiss it.
 */
package com.tallenex.educationalfilm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Toaster {
    Dialog dialog;
    Context context;

    /**
     * Calling from again replaces the dialog, so later calls affect only the new one.
     */
    public Toaster from(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        return this;
    }

    public Toaster setLayout(int layout) {
        // requestWindowFeature has to run before setContentView, which is why the two calls sit
        // together here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return this;
    }

    public Toaster setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public Toaster setText(int view, String text) {
        TextView tv = (TextView) dialog.findViewById(view);
        tv.setText(text);
        return this;
    }

    /**
     * Unlike setText, this also makes the view visible, so a title view hidden in the layout only
     * appears once a title is set.
     */
    public Toaster setTitle(int view, String title) {
        TextView tv = (TextView) dialog.findViewById(view);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
        return this;
    }

    public Toaster setButton(int button, String text, ClickListener listener) {
        Button btn = (Button) dialog.findViewById(button);
        btn.setText(text);
        btn.setOnClickListener(new OnButtonClickListener(listener));
        return this;
    }

    public Toaster setOnDismiss(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class OnButtonClickListener implements View.OnClickListener {

        ClickListener listener;

        OnButtonClickListener(ClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Hands over the dialog as well, so the listener can dismiss it.
            listener.onClick(v, dialog);
        }
    }

    public interface ClickListener {
        void onClick(View v, Dialog dialog);
    }
}
