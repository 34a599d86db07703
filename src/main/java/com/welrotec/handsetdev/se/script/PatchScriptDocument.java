/*
 * Holds a parsed patch script's blocks, title, root section and settings. All fields start null
 * and are package-visible so code in this package can fill them.
 */
package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.SeCallback;

import java.util.List;


public final class PatchScriptDocument {
    List<ScriptBlock>           blocks      = null;
    String                      title       = null;
    ScriptSection               rootSection = null;
    ScriptSettings              settings    = null;
    private SeCallback          logger      = null;


    public PatchScriptDocument () {
    }

}
