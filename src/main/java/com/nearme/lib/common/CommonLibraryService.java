/*
 * ARouter provider that forwards a result bundle to observers added through addObserver;
 * CommonLibraryEntranceAty fetches it at "/public/proxyService".
 */
package com.nearme.lib.common;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Observer;

public interface CommonLibraryService extends IProvider{

    /**
     * 添加观察者
     * 会在 {@link #dispatchResult(Bundle)} 中回调
     */
    void addObserver(Observer observer);

    /**
     * 触发回调
     */
    void dispatchResult(Bundle result);
}
