/*
 * Shows a two-page swipeable intro with a row of dots below it, where the enabled dot marks the
 * current page, and opens MainActivity when the user swipes left on the last page. The pager's
 * page-change listener keeps the dots in step through lastIndex. A touch listener on the same
 * pager records where a finger went down and came up, to detect that final swipe. Pages and dots
 * are both sized from the images array, so adding an image adds a page and a dot.
 */
package com.ixmerex.charger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.log.YLog;

/**
 * 描述：引导界面
 */

public class GuideActivity extends BaseActivity implements View.OnTouchListener {

    private ViewPager vp_guide;

    /**
     * Drawable IDs in page order; the array's length sets the page count, the dot count and which
     * page counts as the last.
     */
    private int[] images = new int[]{R.mipmap.guide_first, R.mipmap.guide_second};
    private LinearLayout ll_point;
    /**
     * Page whose dot is enabled; it starts at 0 to match the dot that initBottomPoint enables.
     */
    private int lastIndex = 0;
    private ImageView[] bottom_points = new ImageView[images.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        vp_guide.setAdapter(adapter);
        vp_guide.setCurrentItem(0);
        vp_guide.addOnPageChangeListener(guidePageChangeListener);
        vp_guide.setOnTouchListener(this);
        initBottomPoint();
    }

    /**
     * Builds one dot per image, each with a 20-pixel left margin; only the first starts enabled,
     * so the selector drawable shows it as the current page.
     */
    private void initBottomPoint() {
        for (int i = 0; i < images.length; i++) {
            ImageView point = new ImageView(GuideActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 20;
            point.setLayoutParams(layoutParams);

            point.setBackgroundResource(R.drawable.guide_bottom_selector);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            bottom_points[i] = point;
            ll_point.addView(bottom_points[i]);

        }
    }

    ViewPager.OnPageChangeListener guidePageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Enables the new page's dot, then disables the previous one; for example, moving from
        // page 0 to 1 enables dot 1, disables dot 0 and sets lastIndex to 1.
        @Override
        public void onPageSelected(int position) {
            vp_guide.setCurrentItem(position);
            bottom_points[position].setEnabled(true);
            bottom_points[lastIndex].setEnabled(false);
            lastIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Each page is a new ImageView cropped to fill the pager; returning the view itself lets
         * isViewFromObject match pages by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv_guide = new ImageView(GuideActivity.this);
            iv_guide.setImageResource(images[position]);
            iv_guide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(iv_guide);
            return iv_guide;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so each page's view is freed when
            // the pager drops it.
            container.removeView((ImageView) object);
        }
    }

    /**
     * X positions in whole pixels of the last press and release on the pager, compared when the
     * finger lifts.
     */
    int startX = 0;
    int endX = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Example: pressing at 600 and releasing at 200 on page index 1 gives 400 > 0, so
                // MainActivity opens; the same swipe on page 0 does not.
                endX = (int) event.getX();

                // 需要同时满足  向左 和  当前为pagerview的最后一页
                if ((startX - endX) > 0 && vp_guide.getCurrentItem() == images.length - 1) {
                    YLog.writeLog("向左滑**" + startX + "," + endX);
                    // 进入
                    enterMainActivity();

                }
                break;

        }

        // Returns false so the pager still receives the event and scrolls as usual.
        return false;
    }

    /**
     * finish removes the guide from the back stack, so pressing Back in MainActivity does not
     * return here; the transition slides the new screen in from the right.
     */
    private void enterMainActivity() {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
        );
        finish();
    }

    /**
     * The title-bar hooks are empty because the guide layout is set without using them.
     */
    @Override
    public void set_Title_Text_Center(String text) {
    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImage_Visible, boolean isLeftText_Visible, boolean isRightImage_Visible, boolean isRightText_Visible) {

    }

    @Override
    public void set_Title_Text_Right(String text) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener titleListener) {

    }

    @Override
    public void handleMsg(Message msg) {

    }
}
