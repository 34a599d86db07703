/*
 * ExtraBaseModel variant that adds no fields of its own.
 */
package com.nearme.wallet.bus.model.extra;

public final class ExtraPlainModel extends ExtraBaseModel {
}
