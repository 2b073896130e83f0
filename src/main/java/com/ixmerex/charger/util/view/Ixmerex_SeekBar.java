/*
 * Draws a stepped selector: a bar bitmap centred across the view, evenly spaced tick marks with
 * text labels beneath it, and a dot thumb over the selected tick. Lifting a finger over the bar
 * selects the nearest tick through responseTouch, which updates cur_sections, notifies the
 * listener and redraws. setProgress sets both the on/off look and the selected index from outside.
 * Touch mapping reads the view size that onDraw records, so touches rely on at least one prior
 * draw.
 */
package com.ixmerex.charger.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixmerex.charger.R;

public class Ixmerex_SeekBar extends View {
    private static final String TAG = "CustomSeekBar";

    private Paint mPaint;
    private Context mContext;
    /**
     * The on or off variant is chosen by isDraw, and its width is the track length that the ticks
     * span.
     */
    private final Bitmap bar_on, bar_off;
    private final Bitmap thumb_off, thumb_on;
    private Rect mBound;
    /**
     * Converts 14sp to pixels for the current display density.
     */
    private int textSize;
    private int[] scaleX;

    /**
     * Serves only as a sample label whose bounds give onMeasure a text height.
     */
    private String mTitleText = "2小时";
    private String[] section_title = null;
    /**
     * Index into section_title of the tick that carries the thumb.
     */
    private int cur_sections = 0;
    /**
     * screenWidth and screenHeight are filled in by onDraw and read by responseTouch.
     */
    private int scale = 0, screenWidth, screenHeight;
    /**
     * Chooses pressed or normal bitmaps and label colours.
     */
    private boolean isDraw = false;
    private ResponseOnTouch responseOnTouch;

    public Ixmerex_SeekBar(Context context) {
        this(context, null);
    }

    public Ixmerex_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        bar_on = BitmapFactory.decodeResource(getResources(), R.mipmap.seekbar_thumb_pressed);
        bar_off = BitmapFactory.decodeResource(getResources(), R.mipmap.seekbar_thumb_normal);

        thumb_off = BitmapFactory.decodeResource(getResources(), R.mipmap.seekbar_thumb_dot_un);
        thumb_on = BitmapFactory.decodeResource(getResources(), R.mipmap.seekbar_thumb_dot);

        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                .getDisplayMetrics());

        Log.i(TAG, "CustomSeekBar: bar_on width:" + bar_on.getWidth() + " bar_on height:" + bar_on.getHeight());
        Log.i(TAG, "CustomSeekBar: bar_off width:" + bar_off.getWidth() + " bar_off height:" + bar_off.getHeight());
        Log.i(TAG, "CustomSeekBar: thumb_on width:" + thumb_on.getWidth() + " thumb_on height:" + thumb_on.getHeight());
        Log.i(TAG, "CustomSeekBar: thumb_off width:" + thumb_off.getWidth() + " thumb_off height:" + thumb_off.getHeight());

        mPaint = new Paint(Paint.DITHER_FLAG);

        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);

        mBound = new Rect();

        // mBound keeps this sample height until onDraw re-measures each label into it.
        mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);

        Log.i(TAG, "CustomSeekBar: " + " mBound.width():" + mBound.width() + "  mBound.height():" + mBound.height());

        // Installs the default labels so onDraw always has titles, even if the caller never calls
        // initData.
        initData(null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0, heightSize = 0;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Log.i(TAG, "CustomSeekBar: widthSize:" + widthSize + " heightSize:" + heightSize);

        Log.i(TAG, "EXACTLY");

        // Width is taken straight from the spec. For height, EXACTLY keeps the given size, AT_MOST
        // computes a content height, and UNSPECIFIED gets padding only.
        if (heightMode != MeasureSpec.EXACTLY) {

            heightSize = getPaddingTop() + getPaddingBottom();

            if (heightMode == MeasureSpec.AT_MOST) {

                // With a 20px bar and a 40px thumb this gives 40 + 20 * 2 plus twice the label
                // height, on top of the padding.
                heightSize += Math.max(bar_on.getHeight(), thumb_on.getHeight()) + ((Math.abs
                        (bar_on.getHeight() - thumb_on.getHeight())) * 2) + mBound.height() * 2;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 获取控件的测量宽高
         */
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        Log.i(TAG, "onDraw: scrrenWidth " + screenWidth + " scrrenHeight" + screenHeight);
        /**
         * 绘制滑块背景
         * 1、根据父容器大小，设置背景图片绘制位置的X坐标，使背景图片在父容器中央;
         * 2、根据滑块的高度得到滑块Y轴坐标中心线位置;
         */
        //设置背景图片绘制位置的X坐标，使背景图片在父容器中央
        int leftPading = (screenWidth - bar_on.getWidth()) / 2 + getPaddingLeft();

        //得到滑块Y轴坐标中心线位置
        int center = thumb_on.getHeight() / 2;

        Log.i(TAG, "onDraw: leftPading " + leftPading + " getPaddingTop " + getPaddingTop());
        // The thumb is drawn with its top at y = 0, so centring the bar on the thumb's half height
        // lines the two up.
        if (isDraw)
            canvas.drawBitmap(bar_on, leftPading, center - bar_on.getHeight() / 2, mPaint);
        else
            canvas.drawBitmap(bar_off, leftPading, center - bar_off.getHeight() / 2, mPaint);

        //根据滑块图片和背景图片得到在Y轴方向上的差值
        int offSet = Math.abs(bar_off.getHeight() - thumb_on.getHeight());
        Log.i(TAG, "onDraw: margin_barOfthumb " + offSet);

        //标号的个数
        int SectionCount = section_title.length;

        // Dividing the bar width by count - 1 puts the first and last ticks at the bar's ends. For
        // example, 5 labels on a 400px bar give 100px steps. Integer division can leave the last
        // tick slightly short of the bar's end.
        Log.i(TAG, "onDraw: size()=" + SectionCount);

        //得到X方向上每个标号之间的距离
        int perWidth = bar_on.getWidth() / (SectionCount - 1);
        Log.i(TAG, "onDraw: perWidth:" + perWidth);

        /**
         * 绘制标号
         * 1、当前标号的X坐标 = 当前位置 * 标号间距 + 背景图的起始X坐标;
         */
        for (int i = 0; i < section_title.length; i++) {
            //滑块中心线位置 + 滑块和背景的差值 + 标线的长度就是标线下端位置
            int station = center + offSet + 22;

            // Each label is measured so it can be centred under its tick and placed one text
            // height below the tick's lower end.
            mPaint.getTextBounds(section_title[i], 0, section_title[i].length(), mBound);
            if (isDraw) {
                // The colour must be set before both the line and the text, because one shared
                // paint draws everything.
                mPaint.setColor(ActivityCompat.getColor(mContext, R.color.bottom_color_pressed));
                canvas.drawLine(i * perWidth + leftPading,
                        center + offSet, i * perWidth + leftPading,
                        station,
                        mPaint);
                canvas.drawText(section_title[i],
                        i * perWidth + leftPading - mBound.width() / 2,
                        station + mBound.height(),
                        mPaint);
            } else {
                mPaint.setColor(ActivityCompat.getColor(mContext, R.color.bottom_color_normal));
                canvas.drawLine(i * perWidth + leftPading,
                        center + offSet, i * perWidth + leftPading,
                        station,
                        mPaint);
                canvas.drawText(section_title[i],
                        i * perWidth + leftPading - mBound.width() / 2,
                        station + mBound.height(),
                        mPaint);
            }

            // Only the selected tick gets a thumb, centred on it and drawn after that tick's line
            // and label so it sits on top.
            if (i == cur_sections) {
                if (isDraw)
                    canvas.drawBitmap(thumb_on, i * perWidth + leftPading - thumb_on.getWidth() / 2, 0, mPaint);
                else
                    canvas.drawBitmap(thumb_off, i * perWidth + leftPading - thumb_off.getWidth() / 2, 0, mPaint);
            }
        }
    }


    /**
     * 按标号个数分配标号X坐标数组
     */
    private void calculateScaleXPosition(int startPosition, int endPosition) {
        // Sizes scaleX to the current label count.
        scaleX = new int[section_title.length];
    }


    /**
     * 初始化标号数据，为空时使用默认标号
     */
    public void initData(String[] titles) {
        // The caller's array is kept by reference. No redraw is requested here, so new labels show
        // up only on the next draw.
        if (titles != null) {
            section_title = titles;
        } else {
            section_title = new String[]{"2小时", "4小时", "6小时", "8小时", "10小时"};
        }
    }


    private void responseTouch(float x, float y) {
        // This must match the spacing in onDraw so that touches map onto the drawn ticks.
        int perWidth = bar_on.getWidth() / (section_title.length - 1);

        Log.i(TAG, "responseTouch: scrrenHeight:" + screenHeight + "scrrenWidth:" + screenWidth);

        // This relies on the size that the last onDraw stored.
        if (y < screenHeight) {
            int startX = (screenWidth - bar_on.getWidth()) / 2 + getPaddingLeft();
            int endX = startX + perWidth * (section_title.length - 1);

            // The bounds are strict, so a touch exactly on the first or last tick's x is ignored.
            if (x > startX && x < endX) {
                //得到触摸点应该对应的标号下标
                cur_sections = Math.round((x - startX) / perWidth);
                Log.i(TAG, "responseTouch: cur_sections=" + cur_sections);
                // The listener receives both the new index and its label text.
                if (responseOnTouch != null)
                    responseOnTouch.onTouchResponse(cur_sections, section_title[cur_sections]);
                //重新绘制视图
                invalidate();
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Only a finger lift selects a tick. Down and move just log, so the thumb does not follow
        // a drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "ACTION_DOWNx: " + x + "y: " + y);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "ACTION_MOVEx: " + x + "y: " + y);
                break;

            case MotionEvent.ACTION_UP:
                Log.i(TAG, "ACTION_UPx: " + x + "y: " + y);

                //判断当前触摸点在X轴坐标是否在有效的滑动区域中
                responseTouch(x, y);

                break;
        }

        // Claiming every event keeps this view receiving the gesture until its ACTION_UP arrives.
        return true;
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    /**
     * progress is used as the label index, so it must run from 0 to the label count minus 1.
     */
    public void setProgress(boolean on_off, int progress) {
        isDraw = on_off;
        cur_sections = progress;
        invalidate();
    }

    /**
     * Callback for selections made by touch. It is not called by setProgress.
     */
    public interface ResponseOnTouch {
        void onTouchResponse(int position, String content);
    }
}
