/*
 * Groups three title bar callbacks, zuobian, zhongjian and youbian, in one listener.
 */
package com.ixmerex.charger.callback;

public interface TitleBarListener {

    void zuobian();

    void zhongjian();

    void youbian();


}
