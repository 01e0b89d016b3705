/*
 * Launches the app's home screen through AppRule and prints what it shows: the toolbar title, the
 * home list, the header pager, each product row and the message dialog. Reading starts only once
 * some dialog is showing. names builds one row's product names.
 */
package com.tallenex.educationalfilm;

import static com.tallenex.educationalfilm.AppRule.texts;
import static com.tallenex.educationalfilm.AppRule.waitFor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the API and AHelp replacements on 127.0.0.1, the app launched from MainActivity in
 * Robolectric, and what its first screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void run() {
        MainActivity activity = app.startHome();
        // The views are read only after a dialog appears; its toaster_text is printed last as the
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("homes: " + texts(activity.findViewById(R.id.main_home_list_recycler_view)));
        System.out.println("header: " + texts(activity.findViewById(R.id.main_header_pager)));
        RecyclerView rows = activity.findViewById(R.id.main_home_items_list_recycler_view);
        // Only the rows laid out as children are visited, not every adapter item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row holding banner_avatar is a banner; every other row is read as a product row
            // with a title, a product list and a more button.
            if (row.findViewById(R.id.banner_avatar) != null) {
                System.out.println("banner row");
            } else {
                System.out.println("row \"" + ((TextView) row.findViewById(R.id.item_home_title)).getText() + "\": "
                        + names(row.findViewById(R.id.item_home_product_list))
                        + (row.findViewById(R.id.item_home_more_btn).getVisibility() == View.VISIBLE ? " [more]" : ""));
            }
        }
        System.out.println("message: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toaster_text)).getText());
    }

    private static String names(RecyclerView products) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < products.getChildCount(); i++) {
            View name = products.getChildAt(i).findViewById(R.id.product_normal_name);
            // A product is laid out either as a normal item or as a featured one, so the name
            // comes from product_normal_name or else from product_feature_name.
            if (name == null) name = products.getChildAt(i).findViewById(R.id.product_feature_name);
            names.append(i > 0 ? ", " : "").append(((TextView) name).getText());
        }
        // Appends ", ..." when the adapter holds more items than are laid out; for example, 10
        // items with 4 visible children gives "a, b, c, d, ...".
        return names + (products.getAdapter().getItemCount() > products.getChildCount() ? ", ..." : "");
    }
}
