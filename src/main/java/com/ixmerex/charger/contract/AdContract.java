/*
 * Holds the ad screen's view, model and presenter interfaces; only the view declares methods, one
 * for the image and one for a time value.
 */
package com.ixmerex.charger.contract;

import android.graphics.Bitmap;

import com.ixmerex.charger.presenter.BaseView;

/**
 * 描述：广告契约类
 */
public class AdContract {

    public interface View extends BaseView {

        void setAdImg(Bitmap bitmap);

        void setAdTime(int time);
    }

    public interface Model {


    }

    public interface Presenter {
    }

}
