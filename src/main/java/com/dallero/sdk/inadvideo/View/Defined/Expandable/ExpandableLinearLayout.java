/*
 * Animates the view's layout width. expand measures the children with no width limit and runs a
 * 300 ms ValueAnimator from the current width to that measured width, and collapse runs it down to
 * 0. Each frame writes the animated value into the layout params. At the end, setExpanded fixes
 * the width at WRAP_CONTENT or 0, so an open layout keeps following its content. A listener, if
 * set, hears the pre-step, the animation start and end, then opened or closed.
 */
package com.dallero.sdk.inadvideo.View.Defined.Expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/*
* a horizontal layout that opens to the width of its children, or closes to none, animated;
* its listener hears each step
* */
public class ExpandableLinearLayout extends LinearLayout {

    private static final int DURATION = 300;

    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    // open or close at once
    public void setExpanded(boolean expanded) {
        setLayoutWidth(expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    private void move(final boolean open) {
        if (listener != null) {
            if (open) listener.onPreOpen();
            else listener.onPreClose();
        }
        int from = getWidth();
        // UNSPECIFIED specs let the layout report its full content width even while it is
        // collapsed to 0, which gives expand its target width.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = ValueAnimator.ofInt(from, open ? getMeasuredWidth() : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setLayoutWidth((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setExpanded(open);
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) listener.onOpened();
                    else listener.onClosed();
                }
            }
        });
        animator.start();
    }

    private void setLayoutWidth(int width) {
        // getLayoutParams is null until the view has layout params, as it does once added to a
        // parent, so every width change needs a view that has them.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }
}
