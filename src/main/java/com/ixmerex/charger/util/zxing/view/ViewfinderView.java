/*
 * An overlay that dims everything outside a centred square, draws L-shaped marks at the square's
 * four corners and moves a scan line down through it. The line jumps back to the top once it
 * reaches the bottom. onSizeChanged computes the square from the view's size. Each onDraw advances
 * the line by one step and, while the view is visible, schedules the next draw 20 ms later over
 * the square only.
 */
package com.ixmerex.charger.util.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner overlay above the camera preview: darkens everything outside a centred square,
 * marks the square's corners and runs a scan line down through it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    /**
     * Black at alpha 0x60 (96 of 255).
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF1E9E6E;
    private static final int LINE_COLOR = 0xFF1E9E6E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final int cornerLength;
    private final int cornerWidth;
    private final int lineStep;
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
        // Clamped to at least 1 so that the line still moves at very low densities, where 3 *
        // density would truncate to 0.
        lineStep = Math.max(1, (int) (3 * density));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square's side is 5/8 of the shorter side: a 1080x1920 view gives side 675, left 202
        // and top 622.
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
        // A value of -1 makes the next draw restart the line at the top of the new square.
        lineTop = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square stays empty until the first size change, so nothing is drawn before layout.
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        drawCorner(canvas, frame.left, frame.top, 1, 1);
        drawCorner(canvas, frame.right, frame.top, -1, 1);
        drawCorner(canvas, frame.left, frame.bottom, 1, -1);
        drawCorner(canvas, frame.right, frame.bottom, -1, -1);

        // A lineTop of -1 or one too close to the bottom restarts the line at frame.top. With top
        // 622, bottom 1297 and step 9, the line wraps once lineTop reaches 1288.
        if (lineTop < frame.top || lineTop >= frame.bottom - lineStep) {
            lineTop = frame.top;
        } else {
            lineTop += lineStep;
        }
        paint.setColor(LINE_COLOR);
        // The line is inset by cornerWidth on each side so that it sits between the corner marks.
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + lineStep, paint);

        if (getVisibility() == VISIBLE) {
            // Only the square is invalidated; the mask and the corners are redrawn only when
            // something else invalidates the whole view.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * dx and dy (±1) point from the corner into the square. min and max order the edges for the
     * negative directions, so each call draws a cornerLength-by-cornerWidth horizontal bar and a
     * cornerWidth-by-cornerLength vertical bar. For example, a top-right corner at x=877 with a
     * 60-px length spans x from 817 to 877.
     */
    private void drawCorner(Canvas canvas, int x, int y, int dx, int dy) {
        canvas.drawRect(Math.min(x, x + dx * cornerLength), Math.min(y, y + dy * cornerWidth),
                Math.max(x, x + dx * cornerLength), Math.max(y, y + dy * cornerWidth), paint);
        canvas.drawRect(Math.min(x, x + dx * cornerWidth), Math.min(y, y + dy * cornerLength),
                Math.max(x, x + dx * cornerWidth), Math.max(y, y + dy * cornerLength), paint);
    }
}
