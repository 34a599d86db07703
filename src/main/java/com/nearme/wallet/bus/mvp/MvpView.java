/*
 * Marker interface for the views handed to BasePresenter; it declares no methods.
 */
package com.nearme.wallet.bus.mvp;

public interface MvpView {
}
