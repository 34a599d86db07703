/*
 * Initialisation section with a key, a text and a parameter list; setDescription stores only the
 * text, and every field starts null.
 */
package com.welrotec.handsetdev.se.script;

import java.util.List;

public final class LegacyScriptSection implements ScriptInitCommand {

    String	    key                 = null;

    String	    value               = null;

    List<ScriptParameter>	    parameters      	= null;

    public LegacyScriptSection () {}


    @Override
    public final void setDescription(String value) {
        this.value = value;
    }

}
