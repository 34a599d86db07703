/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.api;

/** Outcome of a subscribe / unsubscribe call. */
public enum CallResult {
    RESULT_SUCCESS,
    RESULT_FAIL
}
