/*
 * Applies the typeface from CharkhoneSdkApp.getTypeface() to the text view during construction,
 * and adds bold only when the layout sets android:textStyle to the raw bold value. The two
 * constructors that take an attribute set read that value and then apply the typeface. The
 * context-only constructor keeps the empty initial value, which falls through to the plain
 * typeface.
 */
package net.melsafen.jhub.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.melsafen.jhub.CharkhoneSdkApp;

public class CHSDKTextView extends AppCompatTextView {
    private String textStyle = "";

    public CHSDKTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public CHSDKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTextStyle(attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        // "0x1" is the raw android:textStyle value for bold
        if (textStyle != null && textStyle.equals("0x1")) {
            setTypeface(CharkhoneSdkApp.getTypeface(), Typeface.BOLD);
        } else {
            setTypeface(CharkhoneSdkApp.getTypeface());
        }
    }

    private void readTextStyle(AttributeSet attrs) {
        // This overwrites the empty default, and gives null when the tag has no textStyle; both
        // null and the empty string count as not bold.
        textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "textStyle");
    }

    public CHSDKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readTextStyle(attrs);
        applyTypeface();
    }

}
