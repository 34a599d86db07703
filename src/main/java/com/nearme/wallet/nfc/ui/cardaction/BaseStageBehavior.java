package com.nearme.wallet.nfc.ui.cardaction;

/**
 * <p>
 * 功效：整个页面做的事情基本类,所有的行为继承自该类,并实现或者复写预留方法
 * </p>
 */
public abstract class BaseStageBehavior implements StageBehavior {

}
