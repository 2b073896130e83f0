/*
 * Draws a circular time dial and turns it one label step per swipe, reporting the chosen minute
 * value. onMeasure must run before onDraw: it creates the paint and derives every radius from the
 * view's width, scaled from the styled attributes by ratio. onDraw lays itemSize labels along the
 * outer circle's path, offset by changePar, and bolds whichever label falls in a fixed window just
 * before half the path length. A touch release picks a direction and posts AutoRunnable, which
 * steps changePar ten times at 30 ms and then passes selectItemIndex to the SwitchTimeListener.
 */
package com.ixmerex.charger.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixmerex.charger.R;

public class CustomView extends View {
    private String TAG = "CustomView";

    int centerX = 0;//圆心X坐标
    int centerY = 0;//圆心Y坐标
    float perimeter = 0;//周长
    int outerRadius = 0;//外圆半径
    int innerRadius = 0;//内圆半径
    int arcRadius = 0;
    int arcTangent = 0;
    int arrowHeight;//箭头高度
    int arrowWidth;//箭头宽度

    private int circleRaduisDifference;
    private int innerArcRaduisDifference;
    private int innerArcWidth;
    private int innerArcStartAngle;
    private int innerArcSweepAngle;
    private int itemSize;
    private int itemTextSize;
    private int itemMargin;
    private int outerCircleColor;
    private int innerCircleColor;
    private int selectItemColor;
    private int unSelectItemColor;

    private int lastX = 0;
    private int lastY = 0;
    /**
     * Running shift along the circle's path that onDraw adds to every label's offset; it is never
     * bounded here because onDraw wraps each offset with a modulo.
     */
    private float changePar = 0;
    /**
     * Scale from a 1080x1920 reference screen; every integer attribute is treated as reference
     * pixels and multiplied by this.
     */
    private float ratio = 0;

    private int width;
    private int height;
    private Paint paint;
    /**
     * Swipe direction: true makes AutoRunnable shrink changePar, false makes it grow it.
     */
    private boolean operate;

    private Path path;
    private int widthPixels;
    private int heightPixels;
    Bitmap bitmap = null;
    private AutoRunnable runnable;

    /**
     * Milliseconds left in the current animation; the 30 ms ticks give ten steps before it reaches
     * zero.
     */
    private int totalTime = 300;

    //滚动动画是否结束
    private boolean isFinish = true;
    private SwitchTimeListener switchTimeListener;
    private int selectItemIndex = 0;

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
        Log.i(TAG, "CustomView------,displayMetrics width:" + displayMetrics.widthPixels + ",displayMetrics height:" + displayMetrics.heightPixels);
        getPixelsRatio(widthPixels, heightPixels);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void getPixelsRatio(int widthPixels, int heightPixels) {
        // The smaller axis ratio wins, e.g. a 1080x2340 screen gives min(1.0, 1.22) = 1.0, so a
        // tall screen does not enlarge the dial.
        ratio = Math.min(widthPixels / 1080f, heightPixels / 1920f);
        Log.i(TAG, "ratio:" + ratio);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_turntable);
        outerCircleColor = typedArray.getColor(R.styleable.custom_turntable_outerCircleColor, 0);
        innerCircleColor = typedArray.getColor(R.styleable.custom_turntable_innerCircleColor, 0);
        selectItemColor = typedArray.getColor(R.styleable.custom_turntable_selectItemColor, 0);
        unSelectItemColor = typedArray.getColor(R.styleable.custom_turntable_unSelectItemColor, 0);

        circleRaduisDifference = typedArray.getInt(R.styleable.custom_turntable_circleRaduisDifference, 0);
        innerArcRaduisDifference = typedArray.getInt(R.styleable.custom_turntable_innerArcRaduisDifference, 0);
        innerArcWidth = typedArray.getInt(R.styleable.custom_turntable_innerArcWidth, 0);
        innerArcStartAngle = typedArray.getInt(R.styleable.custom_turntable_innerArcStartAngle, 0);
        innerArcSweepAngle = typedArray.getInt(R.styleable.custom_turntable_innerArcSweepAngle, 0);

        // Every attribute defaults to 0 except itemSize, which defaults to 8 labels; itemSize / 2
        // later sets how many distinct values repeat around the dial.
        itemSize = typedArray.getInt(R.styleable.custom_turntable_itemSize, 8);
        itemTextSize = typedArray.getInt(R.styleable.custom_turntable_itemTextSize, 0);
        itemMargin = typedArray.getInt(R.styleable.custom_turntable_itemMargin, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        // The spec sizes are taken as they are, and the radius comes from width alone.
        width = sizeW;
        height = sizeH;
        setMeasuredDimension(width, height);
        centerX = width / 2;
        centerY = height / 2;

        paint = new Paint();

        //定义各种半径
        int radius = width / 2;
        outerRadius = radius;
        // Path length that drawTextOnPath offsets are measured in; a 1080 px width gives
        // outerRadius 540 and a perimeter near 3393.
        perimeter = (float) (2 * Math.PI * outerRadius);
        innerRadius = outerRadius - Math.round(circleRaduisDifference * ratio);
        arcRadius = innerRadius - Math.round(innerArcRaduisDifference * ratio);

        // With centerY 540 and arcRadius 380, this is 160 / √2 ≈ 113, the 45-degree offset used to
        // place the two glyphs.
        arcTangent = (int) ((centerY - arcRadius) / Math.sqrt(2));

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.arrow);
        if (bitmap != null) {
            arrowHeight = bitmap.getHeight();
            arrowWidth = bitmap.getWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画外圆
        paint.setAntiAlias(true);
        paint.setColor(outerCircleColor);
        // The end of onDraw leaves the paint in STROKE mode, so FILL must be set again before the
        // circle is drawn.
        paint.setStyle(Paint.Style.FILL);
        // This circle path is also the baseline the labels follow.
        path = new Path();
        path.addCircle(centerX, centerY, outerRadius, Path.Direction.CCW);
        path.close();
        canvas.drawPath(path, paint);
        //画内圆
        paint.setColor(innerCircleColor);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
        //设置文字  画竖排文字
        for (int i = 0; i < itemSize; i++) {
            //l为水平起点
            float l = 0;
            // 第i项在外圆周长上的位置
            l += (i * perimeter / itemSize);
            //changePar为点击时周长改变量
            l += changePar;
            //mPerimeter / 2为(0,0)坐标的移动
            l += (perimeter / 2);
            //mPerimeter / 32为字体坐标的移动
            l -= (perimeter / 32);
            //看最终结果处在一个什么样的周长，如果小于0，画到右边像正数运动，如果大于perimeter 那么回到开始，再像后运动
            l = l % perimeter;
            // Java's float remainder keeps the sign of the dividend, so a negative changePar gives
            // a negative l, and this wrap brings it back into [0, perimeter).
            if (l < 0) {
                l += perimeter;
            }
            //处在选中区域 (perimeter / 2 - perimeter / 16, perimeter / 2) 时加粗并高亮
            if (l > perimeter / 2 - perimeter / 16 && l < perimeter / 2) {
                // With 8 items and no shift, item 0 sits at 15P/32 inside the window (14P/32,
                // 16P/32). Items are 4P/32 apart and the window is open and 2P/32 wide, so it can
                // hold no more than one item.
                paint.setTextSize(Math.round(itemTextSize * ratio));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(selectItemColor);
                // This keeps the label value that was in the window during the latest draw.
                // AutoRunnable reads it once the animation ends.
                selectItemIndex = i % (itemSize / 2);
            } else {
                paint.setTextSize(Math.round(itemTextSize * ratio));
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(unSelectItemColor);
            }
            // The values repeat around the dial: with 8 items, i = 0..7 maps to 0,1,2,3,0,1,2,3.
            int index = i % (itemSize / 2);
            switch (index) {
                case 0:
                    // Int-to-string concatenation turns index 2 into "30", followed by the minute
                    // characters.
                    canvas.drawTextOnPath(String.valueOf(index + 1) + 0 + "\n分\n钟", path, l, Math.round(itemMargin * ratio), paint);
                    break;
                default:
                    canvas.drawTextOnPath(String.valueOf(index + 1) + 0 + "\n分\n钟", path, l, Math.round(itemMargin * ratio), paint);
            }
        }
        paint.setColor(selectItemColor);
        paint.setTypeface(Typeface.DEFAULT);
        int arcLeft = centerX - arcRadius;
        int textTop = centerY - arcTangent;
        Rect rect = new Rect();
        paint.getTextBounds("加", 0, 1, rect);
        // Horizontal start shared by both glyphs: twice the arc's left edge minus the 45-degree
        // offset.
        int textX = arcLeft * 2 - arcTangent;
        canvas.drawText("减", textX - arcTangent + arcTangent, textTop - rect.height(), paint);
        // Mirrors textTop below the center; the "加" glyph is then dropped two text heights
        // further.
        int y = (int) (centerY + (centerY - arcRadius) / Math.sqrt(2));
        Rect rect1 = new Rect();
        paint.getTextBounds("加", 0, 1, rect1);
        canvas.drawText("加", textX, y + (rect1.height() * 2), paint);
        paint.setStyle(Paint.Style.STROKE);
        // The inner arc is drawn as an outline whose thickness also scales with ratio.
        paint.setStrokeWidth(Math.round(innerArcWidth * ratio));
        int arcTop = centerY - arcRadius;
        RectF rectF = new RectF(arcLeft, arcTop, centerX + arcRadius, centerY + arcRadius);
        canvas.drawArc(rectF, innerArcStartAngle, innerArcSweepAngle, false, paint);
        if (bitmap != null) {
            // arcTop + arcRadius equals centerY, so the arrow is centered vertically, one and a
            // half arrow widths left of the arc.
            canvas.drawBitmap(bitmap, arcLeft - arrowWidth * 3 / 2, arcTop + arcRadius - arrowHeight / 2, paint);
        }
    }

    /**
     * 按下时记录坐标，抬起时根据滑动方向开始滚动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //传入X , Y坐标
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            //按下时候 触发的事件
            case MotionEvent.ACTION_DOWN:
                //Touching the screen
                Log.i(TAG, "ACTION_down------");
                lastX = x;//按下时的横向位置
                lastY = y;//按下时的纵向位置
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "ACTION_UP------x:" + x + "y:" + y);
                // A release only starts a turn when no animation is running, so a release during a
                // turn is dropped.
                if (isFinish) {
                    // Only vertical movement decides the direction: an upward or level release (a
                    // plain tap included) sets true, a downward one sets false.
                    if (x >= lastX && y <= lastY) {//第一象限
                        operate = true;
                    } else if (x <= lastX && y <= lastY) {//第二象限
                        operate = true;
                    } else if (x <= lastX && y >= lastY) {//第三象限
                        operate = false;
                    } else if (x >= lastX && y >= lastY) {//第四象限
                        operate = false;
                    }
                    runnable = new AutoRunnable();
                    post(runnable);
                }
                break;
        }
        // Consuming every event keeps this view receiving the gesture, so ACTION_UP reaches it
        // after ACTION_DOWN.
        return true;
    }

    /**
     * Shifts the dial by one tenth of an item spacing without animating or notifying the listener.
     * π·width matches perimeter when width is even.
     */
    public void switchOperate(int operate) {
        //一周的周长
        float total = (float) (2 * Math.PI * width / 2);
        //改变移动的周长
        if (operate == 0) {
            // Code 0 moves the same way as operate == true in AutoRunnable.
            changePar -= (total / (itemSize * 10));
        } else {
            changePar += (total / (itemSize * 10));
        }
        //重画
        invalidate();
    }

    class AutoRunnable implements Runnable {
        @Override
        public void run() {
            // Each tick moves perimeter / (itemSize·10). Ten ticks therefore add up to exactly one
            // item spacing, landing the next label where the previous one sat.
            if (totalTime > 0) {
                isFinish = false;
                if (operate) {
                    //每次移动的周长距离为 perimeter / (itemSize * 10)
                    changePar -= (perimeter / (itemSize * 10));
                } else {
                    changePar += (perimeter / (itemSize * 10));
                }
                invalidate();
                totalTime -= 30;
                postDelayed(this, 30);
            } else {
                // Ends the turn: clears the reference, lets new touches start a turn and restores
                // the 300 ms budget for the next swipe.
                CustomView.this.removeCallbacks(this);
                runnable = null;
                isFinish = true;
                totalTime = 300;
                Log.i(TAG, "selectItemIndex : " + (selectItemIndex + 1) * 10 + "分钟");
                if (switchTimeListener != null) {
                    // For selectItemIndex 2 the listener receives 2 and "30" with the minute
                    // characters.
                    switchTimeListener.switchTime(selectItemIndex, (selectItemIndex + 1) * 10 + "分钟");
                }
            }
        }
    }

    public void setSwitchTimeListener(SwitchTimeListener switchTimeListener) {
        this.switchTimeListener = switchTimeListener;
    }

    /**
     * Callback that AutoRunnable invokes once at the end of every turn, with the label index and
     * its display text.
     */
    public interface SwitchTimeListener {
        public void switchTime(int switchItem, String text);
    }
}
