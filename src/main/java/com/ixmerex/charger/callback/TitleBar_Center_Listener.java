/*
 * Notifies a click on the centre area of the title bar.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：标题栏中间布局监听器
 */
public interface TitleBar_Center_Listener {
    
    void onClick_Center();
}
