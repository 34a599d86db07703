/*
 * Generic base for TagReader implementations, parameterised by the TagcardBean subtype they
 * produce; it declares no members of its own.
 */
package com.nearme.wallet.tagcard;

public abstract class AbstractTagReader<T extends TagcardBean> implements TagReader {
}
