/*
 * Generic callback with select, three-value choose and two-value confirm events.
 */
package com.nearme.wallet.entrance.callback;

public interface ActionCallback<T,R,S,Q,W,Y> {
    void onSelect(T info);
    void onChoose(R back, S next, Q edit);
    void onConfirm(W visible, Y gone);
}
