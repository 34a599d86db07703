/*
 * A process-wide singleton, created lazily through the holder idiom, that forwards getArrayRes to
 * the IResID last passed to setResID. setResID must be called before getArrayRes, or the forward
 * call throws NullPointerException.
 */
package com.platform.usercenter.support.ids;

public class ResIDMananger implements IResID {

    private ResIDMananger() {
    }

    private static class SingletonHolder {
        private static ResIDMananger INSTANCE = new ResIDMananger();
    }

    public static ResIDMananger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private IResID resID;

    public void setResID(IResID resID) {
        this.resID = resID;
    }

    public void existResID() {
        if (resID == null) {
        }
    }

    @Override
    public String[] getArrayRes() {
        existResID();
        return resID.getArrayRes();
    }
}
