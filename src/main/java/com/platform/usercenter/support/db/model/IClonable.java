package com.platform.usercenter.support.db.model;

/**
 * A result that can be turned into (a copy of its data as) another type, e.g. a sign-in or
 * registration result into a LoginResult.
 */
public interface IClonable<T> {
    T copy();
}
