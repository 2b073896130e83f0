/*
 * A view that draws a random addition or subtraction question over a light grey background crossed
 * by four random lines, and keeps the question's answer in result. invalidateCheckNum picks a new
 * question and requests a redraw. The constructor calls it, so a question exists before the first
 * draw.
 */
package com.ixmerex.charger.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 算术验证码：画出一道加减法题（如 "7 + 5 = ?"），getResult() 给出它的答案。
 * invalidateCheckNum() 换一道新题并重画。
 */
public class CheckCoderView extends View {

    private final Random random = new Random();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String question = "";
    private int result;

    public CheckCoderView(Context context) {
        this(context, null);
    }

    public CheckCoderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckCoderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(2);
        invalidateCheckNum();
    }

    /**
     * 生成新的算式并重画
     */
    public void invalidateCheckNum() {
        // a lies in 1..20 and b in 1..10, so sums range from 2 to 30.
        int a = random.nextInt(20) + 1;
        int b = random.nextInt(10) + 1;
        if (random.nextBoolean()) {
            result = a + b;
            question = a + " + " + b + " = ?";
        } else {
            // The larger number goes first, so a difference is never negative: a=3, b=8 shows "8 -
            // 3 = ?" with result 5.
            if (a < b) {
                int t = a;
                a = b;
                b = t;
            }
            result = a - b;
            question = a + " - " + b + " = ?";
        }
        invalidate();
    }

    /**
     * @return 当前算式的答案
     */
    public int getResult() {
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        // 干扰线
        for (int i = 0; i < 4; i++) {
            // Colours and positions are drawn anew on every onDraw, so the lines move whenever the
            // view redraws while the question stays the same.
            linePaint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // The + 1 keeps the bound positive, so a zero-sized view gets nextInt(1) = 0 instead
            // of an exception.
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), linePaint);
        }
        textPaint.setTextSize(h * 0.5f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically: ascent -30 and descent 8 put the baseline at h/2 + 11.
        canvas.drawText(question, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
