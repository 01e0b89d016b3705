/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, so
 * everything it draws gets 10 dp corners.
 */
package com.dallero.sdk.inadvideo.View.Defined;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/*
* an image view whose image is drawn with rounded corners (the call-to-action icon of the ad)
* */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 10;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converted on each draw: 10 dp is 10 px at density 1 and 30 px at density 3.
        float radius = Utils.dp2px(getResources(), CORNER_RADIUS_DP);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
