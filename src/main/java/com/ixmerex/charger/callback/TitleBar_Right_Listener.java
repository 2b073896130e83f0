/*
 * Notifies a click on the right area of the title bar.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：标题栏右边布局监听器
 */
public interface TitleBar_Right_Listener {
    
    void onClick_Right();
}
