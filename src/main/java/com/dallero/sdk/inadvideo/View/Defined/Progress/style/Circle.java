/*
 * A Drawable that draws 12 dots in a ring inside its bounds. While started, it advances a head
 * index every 100 ms through scheduleSelf and redraws each time. draw fades each dot by how many
 * steps it sits behind the head, scaled by the alpha from setAlpha, and the paint's color and
 * color filter apply to every dot.
 */
package com.dallero.sdk.inadvideo.View.Defined.Progress.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/*
* the loading spinner: a ring of dots whose brightest dot turns around while it runs
* */
public class Circle extends Drawable implements Animatable, Runnable {

    private static final int DOTS = 12;
    private static final long STEP_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private int head;
    private boolean running;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The dot radius is one twelfth of the shorter side. Each dot's center sits one radius
        // below the top edge before being rotated about the center, so the ring stays inside the
        // bounds.
        float dotRadius = Math.min(bounds.width(), bounds.height()) / 12f;
        for (int i = 0; i < DOTS; i++) {
            // the dot at the head is the brightest, the ones behind it fade
            int age = (head - i + DOTS) % DOTS;
            // With alpha 255 and head 3, dot 3 has age 0 and gets 255, dot 2 has age 1 and gets
            // 255*11/12 = 233, and dot 4 has age 11 and gets 255*1/12 = 21.
            paint.setAlpha(alpha * (DOTS - age) / DOTS);
            canvas.save();
            canvas.rotate(360f * i / DOTS, bounds.exactCenterX(), bounds.exactCenterY());
            canvas.drawCircle(bounds.exactCenterX(), bounds.top + dotRadius, dotRadius, paint);
            canvas.restore();
        }
    }

    @Override
    public void start() {
        // The flag stops a second start from scheduling a second chain of steps.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        head = (head + 1) % DOTS;
        invalidateSelf();
        // Reschedules only while running, and stop clears the flag and removes the pending step.
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + STEP_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
