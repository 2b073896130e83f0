/*
 * Notifies a click on the left area of the title bar.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：标题栏左边布局监听器
 */
public interface TitleBar_Left_Listener {
    
    void onClick_Left();
}
