/*
 * Static slot holding one NetworkManager.RequestFilter, shared by the whole process.
 */
package com.nearme.network.util;

import com.nearme.network.NetworkManager;

@SuppressWarnings("WeakerAccess")
public final class DelegateHolder {

    public static NetworkManager.RequestFilter delegate;
}
