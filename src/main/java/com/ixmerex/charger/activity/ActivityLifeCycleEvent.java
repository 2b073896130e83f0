package com.ixmerex.charger.activity;

/**
 * BaseActivity itself emits only CREATE, PAUSE, STOP and DESTORY.
 */
public enum ActivityLifeCycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTORY
}
