/*
 * ExtraBaseModel variant that carries one extra free-text info string.
 */
package com.nearme.wallet.bus.model.extra;

public final class ExtraInfoModel extends ExtraBaseModel {

    public String info;
}
