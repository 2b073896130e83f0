package com.ixmerex.charger.util.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Tab icon of the main screen's bottom bar. The checked tab is shown selected, so a selector
 * drawable (state_selected) draws it in its checked look.
 */
public class BottomImage extends AppCompatImageView {

    public BottomImage(Context context) {
        super(context);
    }

    public BottomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
