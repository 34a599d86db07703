/*
 * Script command with a text, name, priority and enabled flag; getDescription returns the text
 * setDescription stored, and isVerdict reports the flag, which is true unless changed.
 */
package com.welrotec.handsetdev.se.script;

public final class ToggleScriptItem implements ScriptCommand {
    String  value       = null;
    String  name        = null;
    String  description = null;
    int     priority    = 0;
    boolean enabled     = true;


    public ToggleScriptItem () {
    }

    @Override
    public final void setDescription(String value) {
        this.value = value;
    }


    @Override
    public final String getDescription () {
        return this.value;
    }

    @Override
    public final boolean isVerdict() {
        return(this.enabled);
    }


}
