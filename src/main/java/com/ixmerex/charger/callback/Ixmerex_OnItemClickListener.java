/*
 * Reports a click on a list item with its view and position.
 */
package com.ixmerex.charger.callback;

import android.view.View;

/**
 * 描述：参数一：view,视图  参数二：position,位置
 */
public interface Ixmerex_OnItemClickListener {
    
    void on_Ixmerex_Item_Click(View view,int position);
}
