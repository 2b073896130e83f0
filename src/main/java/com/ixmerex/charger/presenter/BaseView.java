package com.ixmerex.charger.presenter;

/**
 * Marker for the views a presenter attaches to (see mvp.BasePresenter).
 */
public interface BaseView {
}
