/*
 * Declares an empty package-private final class with no members and no behavior.
 */
package com.nearme.mcs.proto;

final class ProtoPlaceholder
{}
