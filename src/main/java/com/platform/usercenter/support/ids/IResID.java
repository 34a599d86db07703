/*
 * Contract for a supplier of a string array, which ResIDMananger delegates to.
 */
package com.platform.usercenter.support.ids;

public interface IResID {
    String[] getArrayRes();
}
