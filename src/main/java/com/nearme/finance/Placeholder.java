/*
 * Empty final class with no members or behaviour of its own.
 */
package com.nearme.finance;

public final class Placeholder {
}
