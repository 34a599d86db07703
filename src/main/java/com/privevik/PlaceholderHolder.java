/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.privevik;

public class PlaceholderHolder {
}
