/*
 * A chain-of-responsibility contract in which each step may pass updated data onward through
 * proceed and report to a view.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

/**
 * @description 增加了data交换的 责任连
 */
public interface Interceptor<T, V> {

  void intercept(Chain<T, V> chain);

  interface Chain<T, V> {

    void proceed(T data);

    T getData();

    V getView();
  }
}
