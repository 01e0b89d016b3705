/*
 * Draws a filled triangle that spans the whole view: its base is the left edge and its tip is the
 * middle of the right edge, rotated about the view's centre by the chosen direction's angle. Both
 * setters invalidate the view, so the next onDraw repaints with the new colour or direction.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/*
* the play sign of the pause view: a filled triangle that points in its direction
* */
public class TriangleView extends View {

    public enum Direction {
        RIGHT(0f);

        /**
         * Angle in degrees passed to canvas.rotate; RIGHT is 0, so the unrotated triangle, whose
         * tip is on the right edge, is drawn as is.
         */
        private final float degrees;

        Direction(float degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Direction direction = Direction.RIGHT;

    public TriangleView(Context context) {
        super(context);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, height / 2f);
        path.lineTo(0, height);
        path.close();
        // Saving and restoring keeps the rotation from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.rotate(direction.degrees, width / 2f, height / 2f);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
