/*
 * Gives the edit text the typeface from CharkhoneSdkApp.getTypeface() while it is constructed, and
 * makes it bold only when the layout's android:textStyle holds the raw bold value. The
 * constructors that take an attribute set read that attribute first and then apply the typeface.
 * The context-only constructor leaves textStyle null, which gives the plain typeface.
 */
package net.melsafen.jhub.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import net.melsafen.jhub.CharkhoneSdkApp;

public class CHSDKEditText extends AppCompatEditText {
    private String textStyle;

    public CHSDKEditText(Context context) {
        super(context);
        applyTypeface();
    }

    public CHSDKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTextStyle(context, attrs);
        applyTypeface();
    }

    public CHSDKEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readTextStyle(context, attrs);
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

    private void readTextStyle(Context context, AttributeSet attrs) {
        // The value is the uninterpreted XML string, or null when the layout omits the attribute.
        textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "textStyle");
    }

}
