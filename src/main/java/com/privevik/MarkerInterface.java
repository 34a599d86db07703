package com.privevik;

/**
 * Empty marker interface.
 */
public interface MarkerInterface {

}
