/*
 * Keys for the three result lists that ListDiffer builds and dispatches.
 */
package com.nearme.utils.listdiff;

public enum PolicyKey {
    ADD,
    UPDATE,
    DELETE;
}
