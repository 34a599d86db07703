/*
 * Initialisation section holding a text, a key and a parameter list; setDescription stores only
 * the text, and everything starts null.
 */
package com.welrotec.handsetdev.se.script;

import java.util.List;


public final class ModernScriptSection implements ScriptInitCommand {

    String	    value           	= null;

    String	    key 	= null;
    List<ScriptParameter>	    parameters      	= null;


    public ModernScriptSection () {}

    @Override
    public final void setDescription(String value) {
        this.value = value;
    }

}
