/*
 * Splash ad lifecycle callbacks: shown, dismissed, no ad with an error code, clicked, and
 * countdown tick.
 */
package com.ixmerex.charger.callback;

/**
 * 描述：开屏广告
 */
public interface SplashADListener {
    
    void onADPresent();

    void onADDismissed();

    void onNoAD(int errorCode, String errorMsg);

    void onADClicked();

    void onADTick(long millisUntilFinished);

}
