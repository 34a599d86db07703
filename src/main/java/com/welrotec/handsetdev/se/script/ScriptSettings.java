/*
 * Script settings defaulting to three retries and an unknown protocol.
 */
package com.welrotec.handsetdev.se.script;

public final class ScriptSettings {

    int                         retryCount  = 3;
    ESIMPatchScriptProtocol     protocol    = ESIMPatchScriptProtocol.UNKNOWN;

}
