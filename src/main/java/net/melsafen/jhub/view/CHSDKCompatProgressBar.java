/*
 * A ProgressBar that tints its drawables with SRC_ATOP colour filters, using the theme's accent
 * colour by default. Every constructor calls applyTints. applyTints resolves the accent colour and
 * lets the CH_SDK_CustomView attributes override it. It then filters the indeterminate drawable
 * and the progress drawable, and also the first two layers of the progress drawable when that
 * drawable is a LayerDrawable. The two setters later replace the filter on a single drawable.
 */
package net.melsafen.jhub.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import net.melsafen.jhub.inappsdk.R;

public class CHSDKCompatProgressBar extends ProgressBar {

    public CHSDKCompatProgressBar(Context context) {
        super(context);
        applyTints(null);
    }

    public CHSDKCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTints(attrs);
    }

    public CHSDKCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTints(attrs);
    }

    /**
     * The four-argument ProgressBar constructor exists only from Lollipop on, so this constructor
     * can only be used there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)

    public CHSDKCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTints(attrs);
    }

    public void applyTints(@Nullable AttributeSet attrs) {
        // The platform colorAccent attribute exists only from Lollipop; older versions resolve the
        // library attribute of the same name instead.
        int colorAccent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorAccent : R.attr.colorAccent;
        // -1 means no layer colour was given, and then that layer keeps its own colour.
        int secondaryProgressColor = -1;
        int progressBackgroundColor = -1;
        int indeterminateColor;
        int progressColor;
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so data normally holds the colour
        // itself rather than a resource id.
        getContext().getTheme().resolveAttribute(colorAccent, typedValue, true);
        progressColor = typedValue.data;
        indeterminateColor = typedValue.data;
        if (attrs != null) {
            // hasValue separates an attribute that is absent from one that is given, so only the
            // attributes written in the XML replace the accent defaults.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CH_SDK_CustomView);
            progressColor = a.hasValue(R.styleable.CH_SDK_CustomView_CH_SDK_progressTintCompat) ? a.getColor(R.styleable.CH_SDK_CustomView_CH_SDK_progressTintCompat, progressColor) : progressColor;
            indeterminateColor = a.hasValue(R.styleable.CH_SDK_CustomView_CH_SDK_indeterminateTintCompat) ? a.getColor(R.styleable.CH_SDK_CustomView_CH_SDK_indeterminateTintCompat, indeterminateColor) : indeterminateColor;
            progressBackgroundColor = a.hasValue(R.styleable.CH_SDK_CustomView_CH_SDK_progressBackgroundTintCompat) ? a.getColor(R.styleable.CH_SDK_CustomView_CH_SDK_progressBackgroundTintCompat, -1) : -1;
            secondaryProgressColor = a.hasValue(R.styleable.CH_SDK_CustomView_CH_SDK_secondaryProgressTintCompat) ? a.getColor(R.styleable.CH_SDK_CustomView_CH_SDK_secondaryProgressTintCompat, -1) : -1;
            // The TypedArray goes back to the framework pool here and must not be touched
            // afterwards.
            a.recycle();
        }
        // mutate gives this view its own drawable state, so the filter does not spread to other
        // views that share the same drawable resource.
        if (getIndeterminateDrawable() != null)
            getIndeterminateDrawable().mutate().setColorFilter(indeterminateColor, PorterDuff.Mode.SRC_ATOP);
        if (getProgressDrawable() != null) {
            getProgressDrawable().mutate().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
            // Per-layer tints need a LayerDrawable; any other drawable type keeps only the overall
            // filter set above.
            if ((progressBackgroundColor != -1 || secondaryProgressColor != -1) & getProgressDrawable().mutate() instanceof LayerDrawable) {
                LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable().mutate();
                // layer 0 is the background, layer 1 the secondary progress
                if (progressBackgroundColor != -1) {
                    // If fetching or tinting layer 0 throws, the exception is dropped and the
                    // layer stays as it was.
                    try {
                        progressDrawable.getDrawable(0).setColorFilter(progressBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignore) {
                    }
                }
                if (secondaryProgressColor != -1) {
                    try {
                        progressDrawable.getDrawable(1).setColorFilter(secondaryProgressColor, PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Unlike applyTints, this method does not check for null, so an indeterminate drawable must
     * already exist.
     */
    public void setIndeterminateTintColor(int color) {
        getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setProgressTintColor(int color) {
        getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

}
