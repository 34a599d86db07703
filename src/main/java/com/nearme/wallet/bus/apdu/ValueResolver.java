package com.nearme.wallet.bus.apdu;

/**
 * Interface for resolving a value from an origin string and an instruction set.
 */
public interface ValueResolver {
    /**
     * Returns the value resolved from originString using instructionSet.
     */
    String resolveValue(String originString, String instructionSet);
}
